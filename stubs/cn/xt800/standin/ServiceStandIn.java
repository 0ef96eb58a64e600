/*
 * Stand-in for the sign-in and messaging service that the native client library talks to, and
 * for its HTTP side. Accounts (uid, password) each hold a roster of devices (jid, name, group,
 * access code). Registration (GET http://<server host>/reg?...) is served over HTTP on 127.0.0.1
 * and makes a new account from the request. Login checks uid and password; a roster query sent
 * with SendMessage is answered from the account's devices. XTEncode puts the registration data in
 * a query-safe form (URL encoding), which /reg reads back. Reports go out through XTService's own
 * OnStatic* callbacks on the main looper, after the call that caused them has returned, as the
 * library's do. After the roster, the presence of each online device follows.
 */
package cn.xt800.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.xt800.XTService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServiceStandIn
{
	/** A device (remote PC) in an account's roster. */
	public static class PcDevice
	{
		public String jid, name, group, accessCode;
		public boolean online = true;
	}

	static class Account
	{
		String password;
		List<PcDevice> devices = new ArrayList<PcDevice>();
	}

	/** The library's login states (GetLoginState): offline, logging in, online, rejected. */
	static final int OFFLINE = 0, LOGGING = 1, ONLINE = 3, REJECTED = 5;

	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static int loginState = OFFLINE;
	private static String loggedInUid;
	/** Counts login and logout calls, so a report of a superseded login is dropped. */
	private static int session;
	private static int registered;
	private static HttpServer server;

	public static synchronized void reset()
	{
		accounts.clear();
		loginState = OFFLINE;
		loggedInUid = null;
		session++;
	}

	public static synchronized void addAccount(String uid, String password)
	{
		Account account = new Account();
		account.password = password;
		accounts.put(uid, account);
	}

	public static synchronized void addDevice(String uid, String jid, String name, String group, String accessCode)
	{
		PcDevice device = new PcDevice();
		device.jid = jid;
		device.name = name;
		device.group = group;
		device.accessCode = accessCode;
		accounts.get(uid).devices.add(device);
	}

	public static synchronized PcDevice findDevice(String jid)
	{
		for (Account account : accounts.values())
		{
			for (PcDevice device : account.devices)
			{
				if (device.jid.equals(jid))
				{
					return device;
				}
			}
		}
		return null;
	}

	/** The HTTP server on 127.0.0.1 (started on first use); other stand-ins may add contexts. */
	public static synchronized HttpServer http()
	{
		if (server == null)
		{
			try
			{
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			}
			catch (java.io.IOException e)
			{
				throw new IllegalStateException(e);
			}
			server.createContext("/reg", ServiceStandIn::register);
			server.start();
		}
		return server;
	}

	public static int httpPort()
	{
		return http().getAddress().getPort();
	}

	/** Points the app's custom-server settings at this service (127.0.0.1:httpPort()). */
	public static void pointApp(Context context)
	{
		String port = String.valueOf(httpPort());
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("settings_server", true)
				.putString("settings_server_Edit", "127.0.0.1:" + port).putString("settings_server_Port_Edit", port).commit();
	}

	/** Delivers a stanza to the app, as the service pushes one. */
	public static void pushStanza(String xml)
	{
		post(() -> XTService.OnStaticXmppMessageReieved(xml));
	}

	private static void post(Runnable report)
	{
		new Handler(Looper.getMainLooper()).post(report);
	}

	/** GET /reg?t=..&v=..&timestamp=..&data=<encoded JSON with timestamp, name, mac>. */
	private static void register(HttpExchange exchange) throws java.io.IOException
	{
		JSONObject answer = new JSONObject();
		try
		{
			Map<String, String> query = new LinkedHashMap<String, String>();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					query.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			JSONObject data = new JSONObject(URLDecoder.decode(query.get("data"), "UTF-8"));
			if (query.get("t") == null || query.get("v") == null || !data.has("timestamp"))
			{
				answer.put("ret", 1);
			}
			else
			{
				String uid;
				String pwd = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36);
				synchronized (ServiceStandIn.class)
				{
					uid = String.valueOf(100000 + ++registered);
					addAccount(uid, pwd);
				}
				answer.put("ret", 0).put("uid", uid).put("pwd", pwd);
			}
		}
		catch (Exception e)
		{
			try
			{
				answer.put("ret", 2);
			}
			catch (org.json.JSONException ignored)
			{
			}
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static int init(int stateLimit)
	{
		post(XTService::OnStaticInit);
		return 0;
	}

	public static synchronized int login(String user, String domain, String resource, String password, String pluginXml, int port)
	{
		final int mySession = ++session;
		loginState = LOGGING;
		final Account account = accounts.get(user);
		final boolean accepted = account != null && account.password.equals(password);
		post(() -> XTService.OnStaticXmppStateChange(XTService.STATE_CONNECTING, XTService.RESULT_0, 0));
		post(() -> {
			synchronized (ServiceStandIn.class)
			{
				if (mySession != session)
				{
					return;
				}
				loginState = accepted ? ONLINE : REJECTED;
				loggedInUid = accepted ? user : null;
			}
			if (accepted)
			{
				XTService.OnStaticXmppStateChange(XTService.STATE_LOGGED_IN, XTService.RESULT_0, 0);
			}
			else
			{
				XTService.OnStaticXmppStateChange(XTService.STATE_LOGGED_OUT, XTService.RESULT_BAD_PASSWORD, 0);
			}
		});
		return 0;
	}

	public static synchronized int logout()
	{
		session++;
		boolean wasOnline = loginState == ONLINE || loginState == LOGGING;
		loginState = OFFLINE;
		loggedInUid = null;
		if (wasOnline)
		{
			post(() -> XTService.OnStaticXmppStateChange(XTService.STATE_LOGGED_OUT, XTService.RESULT_0, 0));
		}
		return 0;
	}

	public static synchronized int getLoginState()
	{
		return loginState;
	}

	public static String encode(String xmlStanza)
	{
		try
		{
			return URLEncoder.encode(xmlStanza, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Reads the stanza; a roster query (jabber:iq:roster get) is answered with the roster. */
	public static int sendMessage(String xmlStanza)
	{
		Element root;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xmlStanza.getBytes("UTF-8")));
			root = document.getDocumentElement();
		}
		catch (Exception e)
		{
			return -1;
		}
		Element query = firstChild(root, "query");
		if (!"iq".equals(root.getLocalName()) || !"get".equals(root.getAttribute("type")) || query == null
				|| !"jabber:iq:roster".equals(query.getNamespaceURI()))
		{
			return 0;
		}
		StringBuilder result = new StringBuilder();
		synchronized (ServiceStandIn.class)
		{
			if (loginState != ONLINE)
			{
				return -1;
			}
			result.append("<iq type=\"result\" id=\"").append(escape(root.getAttribute("id")))
					.append("\"><query xmlns=\"jabber:iq:roster\">");
			for (PcDevice device : accounts.get(loggedInUid).devices)
			{
				result.append("<item jid=\"").append(escape(device.jid)).append("\" name=\"").append(escape(device.name))
						.append("\" subscription=\"both\"><group>").append(escape(device.group)).append("</group></item>");
			}
			result.append("</query></iq>");
			pushStanza(result.toString());
			// then the presence of each online device, as the service sends it after the roster
			for (PcDevice device : accounts.get(loggedInUid).devices)
			{
				if (device.online)
				{
					pushStanza("<presence from=\"" + escape(device.jid) + "\"/>");
				}
			}
		}
		return 0;
	}

	private static Element firstChild(Element parent, String name)
	{
		for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && name.equals(node.getLocalName()))
			{
				return (Element) node;
			}
		}
		return null;
	}

	private static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
