/*
 * Listens for text datagrams on loopback UDP port 1231 and dispatches them by prefix: clipboard
 * text, server start or stop notices turned into a broadcast, and client connect or disconnect
 * events when notifyclient is on. stopRequested is checked only after each received datagram. Any
 * IOException, including one from a closed socket, ends the thread after logging.
 */
package cn.xt800;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

final class UdpListenerThread extends Thread
{
    DatagramSocket socket = null;
    boolean stopRequested = false;
    final LocalServerManager manager;

    UdpListenerThread(final LocalServerManager lsm)
    {
	this.manager = lsm;
    }

    public final void run()
    {
	try
	{
	    // getByName(null) yields the loopback address, so only local processes can reach this
	    // socket.
	    socket = new DatagramSocket(1231, InetAddress.getByName(null));
	    LocalServerManager.log("listening...");
	    while (stopRequested == false)
	    {
		byte[] buffer = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		String str = new String(packet.getData(), 0, packet.getLength());
		LocalServerManager.log("rc: " + str);
		if ((str.length() > 6) && str.substring(0, 6).equals("~CLIP|"))
		{
		    // The payload is everything after the prefix minus the final character: "~CLIP|abcX"
		    // gives "abc".
		    String clipboard = str.substring(6, str.length() - 1);
		    ClipboardManager cm = (ClipboardManager) this.manager.getSystemService(Context.CLIPBOARD_SERVICE);
		    cm.setText(clipboard.toString());
		}
		else if ((str.length() > 6) && str.substring(0, 6).equals("~SHOW|"))
		{
		    String address = str.substring(6, str.length() - 1);
		}
		else if ((str.length() > 15) && (str.substring(0, 15).equals("~SERVERSTARTED|")
			|| str.substring(0, 15).equals("~SERVERSTOPPED|")))
		{
		    Intent intent = new Intent("cn.xt800.ACTIVITY_UPDATE");
		    this.manager.sendBroadcast(intent);
		}
		else if (this.manager.preferences.getBoolean("notifyclient", true))
		{
		    if ((str.length() > 10) && str.substring(0, 11).equals("~CONNECTED|"))
		    {
			String client = str.substring(11, str.length() - 1);
			this.manager.onClientConnected(client);
		    }
		    else if ((str.length() > 13) && str.substring(0, 14).equals("~DISCONNECTED|"))
		    {
			this.manager.onClientDisconnected();
		    }
		}
		else
		{
		    LocalServerManager.log("rc: " + str);
		}
	    }

	}
	catch (IOException e)
	{
	    LocalServerManager.log("listening error: " + e.getMessage());
	}
    }
}
