/*
 * Wraps Smack's StringUtils.hash so that every relay request is signed the same way, from one
 * place.
 */
package cn.xt800;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Signs the file relay's requests: the relay recomputes the value from its session handle and the
 * path asked for, and refuses a request whose auth parameter differs.
 */
public final class AuthTokenUtil
{
	/** The hex digest of the text, e.g. of handle + path. */
	public static String sign(String text)
	{
		return StringUtils.hash(text);
	}
}
