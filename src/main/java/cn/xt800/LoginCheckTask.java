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
        if (!XTService.serverSettingsFlag && (loginState == 0 || loginState == 5)) {
            try {
                service.notifyReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
