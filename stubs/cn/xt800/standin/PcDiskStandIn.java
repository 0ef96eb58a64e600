/*
 * Stand-in for the remote PC's file manager: the part of the native client library that opens a
 * file session on a PC, that PC's file service, and its file relay. A local folder plays each PC's
 * disk (setDisk); it is the PC's one volume, "C:", and "C:" is also the home folder the PC names.
 * InitRemoteFileManager checks the device and its access code (ServiceStandIn) and reports through
 * XTService.OnStaticRemoteFileResponse: ready with the root, then the relay port; a refused code
 * and UninitRemoteFileManager end the file session (SESSION_END). File-manager stanzas
 * (list, create, delete, rename) act on the folder and are answered as file-manager results
 * through XTService.OnStaticXmppMessageReieved. The relay is an HTTP server on 127.0.0.1 per
 * session (/file/get, /file/put) that checks the auth parameter against the app's own
 * AuthTokenUtil.sign(handle + path) and moves real bytes. Reports go out on the main looper after
 * the call that caused them has returned, as the library's do.
 */
package cn.xt800.standin;

import android.os.Handler;
import android.os.Looper;

import cn.xt800.AuthTokenUtil;
import cn.xt800.XTService;
import cn.xt800.dialog.XTUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class PcDiskStandIn
{
	/** The library's file-session reports (OnStaticRemoteFileResponse event types). */
	static final int OFFLINE = -1, WRONG_CODE = -2, READY = 0, SESSION_END = 5, RELAY_READY = 100;
	static final String VOLUME = "C:", OK = "Ok";

	static class Session
	{
		long handle;
		String jid;
		File disk;
		HttpServer relay;
	}

	private static final Map<String, File> disks = new HashMap<String, File>();
	private static final Map<String, Session> sessions = new HashMap<String, Session>();
	private static long lastHandle = 0x7000;

	public static synchronized void setDisk(String jid, File folder)
	{
		disks.put(jid, folder);
	}

	public static synchronized void reset()
	{
		for (Session session : sessions.values())
		{
			session.relay.stop(0);
		}
		sessions.clear();
		disks.clear();
	}

	public static synchronized long init(String targetJid, String password)
	{
		ServiceStandIn.PcDevice device = ServiceStandIn.findDevice(targetJid);
		if (device == null && targetJid != null && targetJid.indexOf('@') < 0)
		{
			device = ServiceStandIn.findDevice(XTUtils.withDomain(targetJid));
		}
		if (device == null || !device.online || disks.get(device.jid) == null)
		{
			report(targetJid, 0, OFFLINE, 0, "");
			return 0;
		}
		if (device.accessCode == null || !device.accessCode.equals(password))
		{
			report(device.jid, 0, WRONG_CODE, 0, "");
			report(device.jid, 0, SESSION_END, 0, "");
			return 0;
		}
		final Session session = new Session();
		session.handle = ++lastHandle;
		session.jid = device.jid;
		session.disk = disks.get(device.jid);
		try
		{
			session.relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		session.relay.createContext("/file/", exchange -> relay(session, exchange));
		session.relay.start();
		sessions.put(device.jid, session);
		report(device.jid, session.handle, READY, 0, VOLUME);
		report(device.jid, session.handle, RELAY_READY, session.relay.getAddress().getPort(), "");
		return session.handle;
	}

	public static synchronized int uninit(long fileHandle)
	{
		for (Session session : sessions.values())
		{
			if (session.handle == fileHandle)
			{
				session.relay.stop(0);
				sessions.remove(session.jid);
				report(session.jid, fileHandle, SESSION_END, 0, "");
				return 0;
			}
		}
		return -1;
	}

	/**
	 * A file-manager request: &lt;iq to="pc"&gt;&lt;query xmlns="xt:filemanager" path name/&gt;&lt;/iq&gt; with the
	 * operation in command (list) or kind (create, delete, rename); the answer names it in command.
	 */
	public static synchronized int sendMessage(String xmlStanza)
	{
		Element iq;
		try
		{
			iq = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xmlStanza.getBytes("UTF-8"))).getDocumentElement();
		}
		catch (Exception e)
		{
			return -1;
		}
		Session session = sessions.get(iq.getAttribute("to"));
		Element query = (Element) iq.getElementsByTagName("query").item(0);
		if (session == null || query == null)
		{
			return -1;
		}
		String command = query.hasAttribute("command") ? query.getAttribute("command") : query.getAttribute("kind");
		String path = query.getAttribute("path");
		StringBuilder items = new StringBuilder();
		String[] result = act(session, command, path, query.getAttribute("name"), items);
		final String answer = "<iq type=\"result\" id=\"" + esc(iq.getAttribute("id")) + "\" from=\"" + esc(session.jid)
				+ "\"><query xmlns=\"xt:filemanager\" command=\"" + esc(command) + "\" path=\"" + esc(path)
				+ "\" root=\"" + VOLUME + "\" result=\"" + esc(result[0]) + "\" error=\"" + result[1] + "\">" + items
				+ "</query></iq>";
		new Handler(Looper.getMainLooper()).post(() -> XTService.OnStaticXmppMessageReieved(answer));
		return 0;
	}

	/** Does the command on the disk; returns {result text, error id} (Windows error numbers). */
	private static String[] act(Session session, String command, String path, String name, StringBuilder items)
	{
		if (command.equals("list") && path.equals(""))
		{
			items.append(item(VOLUME, "LocalDisk", String.valueOf(session.disk.getTotalSpace()), "NTFS", null)
					.replace("<item ", "<item filevolume=\"Local Disk\" filefree=\"" + session.disk.getUsableSpace() + "\" "));
			return new String[] { OK, "0" };
		}
		File file = resolve(session, path);
		if (file == null || !file.exists() && !command.equals("create"))
		{
			return new String[] { "The system cannot find the file specified.", "2" };
		}
		try
		{
			if (command.equals("list") && !file.isDirectory())
			{
				return new String[] { "The directory name is invalid.", "267" };
			}
			else if (command.equals("list"))
			{
				File[] children = file.listFiles();
				Arrays.sort(children);
				for (File child : children)
				{
					String type = child.isDirectory() ? "File folder" : child.getName().replaceAll(".*\\.|^[^.]*$", "").toUpperCase() + " File";
					items.append(item(child.getName(), child.isDirectory() ? "folder" : "file",
							child.isDirectory() ? "" : String.valueOf(child.length()), type.trim(), child));
				}
			}
			else if (command.equals("create") || command.equals("rename"))
			{
				File target = command.equals("create") ? file : new File(file.getParentFile(), name);
				if (target.exists())
				{
					return new String[] { "Cannot create a file when that file already exists.", "183" };
				}
				if (command.equals("create") ? !target.mkdir() : !file.renameTo(target))
				{
					return new String[] { "Access is denied.", "5" };
				}
			}
			else if (command.equals("delete"))
			{
				delete(file);
			}
			else
			{
				return new String[] { "The request is not supported.", "50" };
			}
		}
		catch (IOException e)
		{
			return new String[] { "Access is denied.", "5" };
		}
		return new String[] { OK, "0" };
	}

	/** "C:" names the disk folder; "//" and "\" count as "/". Paths out of the disk resolve to null. */
	private static File resolve(Session session, String path)
	{
		String relative = path.replace('\\', '/').replaceAll("/+", "/");
		if (!relative.regionMatches(true, 0, VOLUME, 0, VOLUME.length()))
		{
			return null;
		}
		try
		{
			File file = new File(session.disk, relative.substring(VOLUME.length())).getCanonicalFile();
			String disk = session.disk.getCanonicalPath();
			return file.getPath().equals(disk) || file.getPath().startsWith(disk + File.separator) ? file : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static String item(String name, String style, String size, String type, File file)
	{
		String times = "";
		if (file != null)
		{
			try
			{
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
				times = " filemt=\"" + format.format(new Date(attributes.lastModifiedTime().toMillis())) + "\" filect=\""
						+ format.format(new Date(attributes.creationTime().toMillis())) + "\"";
			}
			catch (IOException e)
			{
			}
		}
		return "<item filename=\"" + esc(name) + "\" style=\"" + style + "\" filesize=\"" + size + "\" filetype=\""
				+ esc(type) + "\"" + times + "/>";
	}

	private static void delete(File file) throws IOException
	{
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			delete(children[i]);
		}
		Files.delete(file.toPath());
	}

	/** GET /file/get?auth=&path= sends the file, PUT /file/put?auth=&path= stores the body. */
	private static void relay(Session session, HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = query.get("path");
		File file = path == null ? null : resolve(session, path);
		int status;
		byte[] body = new byte[0];
		if (path == null || !AuthTokenUtil.sign(session.handle + path).equals(query.get("auth")))
		{
			status = 403;
		}
		else if (file == null)
		{
			status = 404;
		}
		else if (exchange.getRequestURI().getPath().equals("/file/get") && file.isFile())
		{
			status = 200;
			body = Files.readAllBytes(file.toPath());
		}
		else if (exchange.getRequestURI().getPath().equals("/file/put") && !file.isDirectory())
		{
			file.getParentFile().mkdirs();
			Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			status = 200;
		}
		else
		{
			status = 404;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void report(final String jid, final long handle, final int type, final int value, final String msg)
	{
		new Handler(Looper.getMainLooper()).post(() -> XTService.OnStaticRemoteFileResponse(jid, handle, type, value, msg));
	}

	private static String esc(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
