/*
 * Built by the app for a request (fields set, then turned into the query element by
 * getChildElementXML). MessageCodec.parseIQ builds one for an answer, filling the fields from its
 * attributes and items. Only the request fields are written back out.
 */
package remote.protocol.file.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A request to the remote PC's file manager and its answer: one &lt;query xmlns="xt:filemanager"&gt;
 * stanza. A request names the path it acts on and its operation: command for a list, kind for
 * create, delete or rename (with name and extra, the entry's style); the answer names the operation
 * in command, repeats the path and adds the result text ("Ok" on success), the error id and, for a
 * list, one item per entry (the maps FileAdapter shows).
 */
public class FileOperationPacket extends IQ
{
	public String path = "";
	public String name;
	public String kind;
	public String extra;
	public String command;
	public String remotePath;
	public String result = "";
	public String errorId = "";
	/**
	 * Filled only by parsing; getChildElementXML never writes entries, result or errorId.
	 */
	public List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();

	@Override
	public String getChildElementXML()
	{
		StringBuilder xml = new StringBuilder("<query xmlns=\"xt:filemanager\"");
		// With only the defaults set, the output is <query xmlns="xt:filemanager" path=""/>. path
		// starts as "", so it is always written, while null fields are left out.
		attribute(xml, "command", command);
		attribute(xml, "path", path);
		attribute(xml, "name", name);
		attribute(xml, "kind", kind);
		attribute(xml, "extra", extra);
		// remotePath goes out under the attribute name "root".
		attribute(xml, "root", remotePath);
		return xml.append("/>").toString();
	}

	private static void attribute(StringBuilder xml, String key, String value)
	{
		if (value != null)
		{
			// escapeForXML stops quotes, ampersands and angle brackets in a value from breaking
			// the attribute.
			xml.append(' ').append(key).append("=\"").append(StringUtils.escapeForXML(value)).append('"');
		}
	}
}
