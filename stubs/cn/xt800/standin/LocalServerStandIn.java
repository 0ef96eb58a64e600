/*
 * Stand-in for the local screen-sharing server program that LocalServerManager starts (outside
 * code). Run as a program: java cn.xt800.standin.LocalServerStandIn <port>. It takes viewers on
 * 127.0.0.1:<port> and reports to 127.0.0.1:1231 over UDP in the formats UdpListenerThread reads:
 * "~SERVERSTARTED|<port>|" once it listens, "~CONNECTED|<viewer>|" and "~DISCONNECTED|<viewer>|"
 * for each viewer, "~CLIP|<text>|" for each line a viewer sends as its clipboard, and
 * "~SERVERSTOPPED|<port>|" when it is ended.
 */
package cn.xt800.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LocalServerStandIn
{
	public static void main(String[] args) throws IOException
	{
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 5, InetAddress.getLoopbackAddress());
		String port = String.valueOf(server.getLocalPort());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> report("~SERVERSTOPPED|" + port + "|")));
		report("~SERVERSTARTED|" + port + "|");
		while (true)
		{
			Socket viewer = server.accept();
			new Thread(() -> serve(viewer)).start();
		}
	}

	static void serve(Socket viewer)
	{
		String who = viewer.getInetAddress().getHostAddress();
		report("~CONNECTED|" + who + "|");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(viewer.getInputStream(), "UTF-8")))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				report("~CLIP|" + line + "|");
			}
		}
		catch (IOException e)
		{
		}
		report("~DISCONNECTED|" + who + "|");
	}

	static synchronized void report(String message)
	{
		try (DatagramSocket socket = new DatagramSocket())
		{
			byte[] data = message.getBytes("UTF-8");
			socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 1231));
		}
		catch (IOException e)
		{
		}
	}
}
