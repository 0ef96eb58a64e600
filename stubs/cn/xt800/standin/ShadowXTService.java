/*
 * Stand-in for the native client libraries (xtclient and the libraries it loads), which are not
 * available here. A Robolectric shadow of cn.xt800.XTService: each native method is implemented
 * below and forwards to the stand-in for the party it talks to (the sign-in service, the remote
 * PC's screen session, the remote PC's file manager). Those answer through XTService's own
 * OnStatic* callbacks, as the library does.
 */
package cn.xt800.standin;

import cn.xt800.XTService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(XTService.class)
public class ShadowXTService
{
	@Implementation
	protected int Init(int stateLimit)
	{
		return ServiceStandIn.init(stateLimit);
	}

	@Implementation
	protected int Login(String user, String domain, String resource, String password, String pluginXml, int port)
	{
		return ServiceStandIn.login(user, domain, resource, password, pluginXml, port);
	}

	@Implementation
	protected int Logout()
	{
		return ServiceStandIn.logout();
	}

	@Implementation
	protected int GetLoginState()
	{
		return ServiceStandIn.getLoginState();
	}

	@Implementation
	protected String XTEncode(String xmlStanza)
	{
		return ServiceStandIn.encode(xmlStanza);
	}

	/** File-manager stanzas go to the PC's file manager, everything else to the service. */
	@Implementation
	protected int SendMessage(String xmlStanza)
	{
		if (xmlStanza != null && xmlStanza.contains("xt:filemanager"))
		{
			return PcDiskStandIn.sendMessage(xmlStanza);
		}
		return ServiceStandIn.sendMessage(xmlStanza);
	}

	@Implementation
	protected int QueryRemoteControl(String targetJid, String verificationPass, int flag, int connectType, int sessionLevel)
	{
		return RemotePcStandIn.queryRemoteControl(targetJid, verificationPass, flag, connectType, sessionLevel);
	}

	@Implementation
	protected int xtvConnect(String targetJid, String verificationPass, int connectType, int sessionLevel)
	{
		return RemotePcStandIn.xtvConnect(targetJid, verificationPass, connectType, sessionLevel);
	}

	@Implementation
	protected int xtvDisconnect(long sessionHandle)
	{
		return RemotePcStandIn.disconnect(sessionHandle);
	}

	@Implementation
	protected int xtvSendPointerEvent(long sessionHandle, int x, int y, int flags)
	{
		return RemotePcStandIn.pointerEvent(sessionHandle, x, y, flags);
	}

	@Implementation
	protected int xtvSendKeyEvent(long sessionHandle, long keycode, int flags)
	{
		return RemotePcStandIn.keyEvent(sessionHandle, keycode, flags);
	}

	@Implementation
	protected int xtvGetFrameWidth(long sessionHandle)
	{
		return RemotePcStandIn.frameWidth(sessionHandle);
	}

	@Implementation
	protected int xtvGetFrameHeight(long sessionHandle)
	{
		return RemotePcStandIn.frameHeight(sessionHandle);
	}

	@Implementation
	protected long InitRemoteFileManager(String targetJid, String password)
	{
		return PcDiskStandIn.init(targetJid, password);
	}

	@Implementation
	protected int UninitRemoteFileManager(long fileHandle)
	{
		return PcDiskStandIn.uninit(fileHandle);
	}
}
