/*
 * Value type for a remote PC; it serializes to JSON and compares by account alone.
 */
package cn.xt800;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A remote PC as history, roster and the connect screen share it. The account doubles as the jid
 * and the access code as the password the connection is made with.
 */
public class Device implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String account;
	public String accessCode;
	public String jid;
	public String password;
	public String name;
	public String groupName = "";
	public String category;
	public boolean online;

	public Device(String account)
	{
		this.account = account;
		// The jid starts equal to the account.
		this.jid = account;
	}

	public Device(JSONObject json)
	{
		this(json.optString("account"));
		// A missing name or accessCode becomes null rather than empty, while a missing account
		// becomes "" through optString.
		name = json.optString("name", null);
		accessCode = json.optString("accessCode", null);
		password = accessCode;
	}

	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("account", account);
			json.put("name", name);
			json.put("accessCode", accessCode);
		}
		catch (JSONException e)
		{
		}
		return json;
	}

	@Override
	public boolean equals(Object o)
	{
		// Two devices with null accounts are never equal, so DeviceGroupManager's remove finds no
		// match for a device without an account.
		return o instanceof Device && account != null && account.equals(((Device) o).account);
	}

	@Override
	public int hashCode()
	{
		return account == null ? 0 : account.hashCode();
	}
}
