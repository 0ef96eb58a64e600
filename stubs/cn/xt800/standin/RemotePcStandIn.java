/*
 * Stand-in for the remote PC's screen session (the device and renderer the native library talks
 * to). Devices are the service stand-in's roster devices, looked up by jid (or, for a connection
 * by address, by that address). Connecting with the device's access code reports success
 * (LEVEL_CONNECTED) through XTService.OnStaticXTVStateChange; a wrong code reports
 * LEVEL_CONNECT_FAILED with ERR_AUTHCODE, an offline device LEVEL_SESSION_ENDED with
 * ERR_CLOSE_DIALOG and an unknown one LEVEL_CONNECT_FAILED with ERR_NEG_1. Once the viewer has
 * read the frame size, a plain frame of that size is sent through OnStaticXTVFrameUpdate. Pointer
 * and key events of the open session are recorded in order, and so are the connection requests
 * ("query jid code", "xtv address code"); "disconnect" ends the session and reports
 * LEVEL_DISCONNECTED. Reports arrive on the main looper, after the call that caused them has
 * returned, as the library's do.
 */
package cn.xt800.standin;

import android.os.Handler;
import android.os.Looper;

import cn.xt800.XTService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemotePcStandIn
{
	static final int LEVEL_CONNECTED = 5, LEVEL_DISCONNECTED = 6, LEVEL_CONNECT_FAILED = 7,
			LEVEL_SESSION_ENDED = 8;
	static final int ERR_NEG_1 = -1, ERR_AUTHCODE = -2, ERR_CLOSE_DIALOG = -3;

	/** Size and colour (0xRRGGBB) of the PC's screen. */
	public static int width = 320;
	public static int height = 200;
	public static int color = 0x0000FF;

	private static final List<String> events = new ArrayList<String>();
	private static long lastHandle = 0;
	private static long openHandle = 0;

	public static synchronized void reset()
	{
		events.clear();
		openHandle = 0;
		width = 320;
		height = 200;
		color = 0x0000FF;
	}

	/** Every connection request, pointer ("pointer x y flags"), key ("key code flags") and disconnect, in order. */
	public static synchronized List<String> events()
	{
		return new ArrayList<String>(events);
	}

	public static synchronized int queryRemoteControl(String targetJid, String verificationPass, int flag, int connectType, int sessionLevel)
	{
		events.add("query " + targetJid + " " + verificationPass);
		return open(ServiceStandIn.findDevice(targetJid), verificationPass);
	}

	public static synchronized int xtvConnect(String targetJid, String verificationPass, int connectType, int sessionLevel)
	{
		events.add("xtv " + targetJid + " " + verificationPass);
		// The address may carry a port ("127.0.0.1:5900"); the device is registered by its host.
		String host = targetJid == null ? null : targetJid.split(":")[0];
		return open(host == null ? null : ServiceStandIn.findDevice(host), verificationPass);
	}

	private static synchronized int open(ServiceStandIn.PcDevice device, String code)
	{
		final long handle = ++lastHandle;
		if (device == null)
		{
			report(LEVEL_CONNECT_FAILED, ERR_NEG_1);
		}
		else if (!device.online)
		{
			report(LEVEL_SESSION_ENDED, ERR_CLOSE_DIALOG);
		}
		else if (device.accessCode == null || !device.accessCode.equals(code))
		{
			report(LEVEL_CONNECT_FAILED, ERR_AUTHCODE);
		}
		else
		{
			openHandle = handle;
			report(LEVEL_CONNECTED, 0);
		}
		return (int) handle;
	}

	public static synchronized int disconnect(long sessionHandle)
	{
		if (sessionHandle == 0 || sessionHandle != openHandle)
		{
			return -1;
		}
		openHandle = 0;
		events.add("disconnect");
		report(LEVEL_DISCONNECTED, 0);
		return 0;
	}

	public static synchronized int pointerEvent(long sessionHandle, int x, int y, int flags)
	{
		return record(sessionHandle, "pointer " + x + " " + y + " " + flags);
	}

	public static synchronized int keyEvent(long sessionHandle, long keycode, int flags)
	{
		return record(sessionHandle, "key " + keycode + " " + flags);
	}

	public static synchronized int frameWidth(long sessionHandle)
	{
		return sessionHandle != 0 && sessionHandle == openHandle ? width : 0;
	}

	/** The viewer reads the size when it is ready to draw, so a full frame follows. */
	public static synchronized int frameHeight(final long sessionHandle)
	{
		if (sessionHandle == 0 || sessionHandle != openHandle)
		{
			return 0;
		}
		final int[] pixels = new int[width * height];
		Arrays.fill(pixels, color);
		final int w = width, h = height;
		post(new Runnable()
		{
			public void run()
			{
				if (sessionHandle == openHandle)
				{
					XTService.OnStaticXTVFrameUpdate(pixels, 0, 0, w, h);
				}
			}
		});
		return height;
	}

	private static int record(long sessionHandle, String event)
	{
		if (sessionHandle == 0 || sessionHandle != openHandle)
		{
			return -1;
		}
		events.add(event);
		return 0;
	}

	private static void report(final int level, final int code)
	{
		post(new Runnable()
		{
			public void run()
			{
				XTService.OnStaticXTVStateChange(level, 0, code);
			}
		});
	}

	private static void post(Runnable task)
	{
		new Handler(Looper.getMainLooper()).post(task);
	}
}
