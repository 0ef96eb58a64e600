package cn.xt800;

import java.security.MessageDigest;

/**
 * Signs the file relay's requests: the relay recomputes the value from its session handle and the
 * path asked for, and refuses a request whose auth parameter differs.
 */
public final class AuthTokenUtil
{
	/** Lower-case hex SHA-256 of the UTF-8 text, e.g. of handle + path. */
	public static String sign(String text)
	{
		StringBuilder hex = new StringBuilder();
		try
		{
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")))
			{
				hex.append(String.format("%02x", b));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return hex.toString();
	}
}
