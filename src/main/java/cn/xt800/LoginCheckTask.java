/*
 * Timer task that polls the login state. While no status has been reported and the state is
 * EVENT_OFFLINE or EVENT_5, it asks XTService to show the login error; failures are only printed.
 */
package cn.xt800;

import java.util.TimerTask;

final class LoginCheckTask extends TimerTask {
    final XTService service;
    LoginCheckTask(XTService service){
        this.service = service;
    }
    
    @Override
    public final void run() {
        int loginState = XTService.getInstance().GetLoginState();
        if (!XTService.statusReported
                && (loginState == XTService.EVENT_OFFLINE || loginState == XTService.EVENT_5)) {
            try {
                service.showLoginError();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
