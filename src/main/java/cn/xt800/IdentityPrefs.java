/*
 * Stores the given mid, uid and pwd values in Settings under three fixed keys.
 */
package cn.xt800;

import cn.xt800.dialog.Settings;

public final class IdentityPrefs
{
    public static void saveIdentity(final String mid, final String uid, final String pwd)
    {
	Settings.put("identity.mid", mid);
	Settings.put("identity.uid", uid);
	Settings.put("identity.pwd", pwd);
    }
}
