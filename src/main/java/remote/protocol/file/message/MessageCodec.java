/*
 * Requests go out through encode, and answers come in through parseIQ. deliver turns a parsed list
 * into screen rows, adding the home entry and an icon per entry, then hands the list to
 * ConnectingFileActivity.loadFiles. All the state it touches is static on other classes.
 */
package remote.protocol.file.message;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

import cn.xt800.AddFileClickActivity;
import cn.xt800.ConnectingFileActivity;
import cn.xt800.R;
import cn.xt800.XTApplication;
import cn.xt800.XTService;

/**
 * The file-manager stanza on the wire: encode addresses a request to the PC of the open file
 * session; as the provider of &lt;query xmlns="xt:filemanager"&gt; it reads an answer back into a
 * FileOperationPacket, one entry map per &lt;item&gt; (its attributes, plus "filepath", the folder
 * listed); deliver hands a list answer on to ConnectingFileActivity.
 */
public class MessageCodec implements IQProvider
{
	public static FileOperationPacket encode(FileOperationPacket packet)
	{
		// Every request goes to XTService.lastJid, the peer of the open file session, as a SET IQ.
		packet.setTo(XTService.lastJid);
		packet.setType(IQ.Type.SET);
		return packet;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception
	{
		FileOperationPacket packet = new FileOperationPacket();
		// The parser starts on the query start tag, so these read the query's own attributes;
		// missing ones become "" through attribute().
		packet.command = attribute(parser, "command");
		packet.path = attribute(parser, "path");
		packet.remotePath = attribute(parser, "root");
		packet.result = attribute(parser, "result");
		packet.errorId = attribute(parser, "error");
		// Reads events until the closing query tag, skipping nested tags other than item. Example:
		// <query path="C:"><item filename="a" style="file"/></query> gives one entry {filename=a,
		// style=file, filepath=C:}.
		while (parser.next() != XmlPullParser.END_TAG || !parser.getName().equals("query"))
		{
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("item"))
			{
				Map<String, Object> entry = new HashMap<String, Object>();
				for (int i = 0; i < parser.getAttributeCount(); i++)
				{
					entry.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				// Each entry records the folder it was listed in.
				entry.put("filepath", packet.path);
				packet.entries.add(entry);
			}
		}
		return packet;
	}

	private static String attribute(XmlPullParser parser, String name)
	{
		String value = parser.getAttributeValue(null, name);
		// A missing attribute becomes "", so callers can compare with equals without null checks.
		return value == null ? "" : value;
	}

	/**
	 * The top-level list (empty path) holds the PC's volumes; the home folder the PC names as its
	 * root goes first, labelled home, and is the screen's rootPath. Each entry gets its icon under
	 * its own file name. While AddFileClickActivity waits for folder listings, the list goes to the
	 * download instead.
	 */
	public static void deliver(FileOperationPacket packet)
	{
		Resources res = XTApplication.getInstance().getResources();
		if (packet.path.equals(""))
		{
			Map<String, Object> home = new HashMap<String, Object>();
			home.put("filevolume", res.getString(R.string.home));
			home.put("filename", packet.remotePath);
			home.put("style", "LocalDisk");
			home.put("filepath", "");
			// Index 0 puts home ahead of the volumes; its filename is the PC's root path.
			packet.entries.add(0, home);
			ConnectingFileActivity.rootPath = packet.remotePath;
		}
		for (Map<String, Object> entry : packet.entries)
		{
			int icon = "file".equals(entry.get("style")) ? R.drawable.path : R.drawable.paths;
			// The drawable is chosen by style: "file" gets R.drawable.path, and anything else,
			// folders and volumes included, gets R.drawable.paths. A bitmap is decoded for every
			// entry.
			entry.put(entry.get("filename").toString(), BitmapFactory.decodeResource(res, icon));
		}
		// The second argument is true exactly when folderCount is above 0.
		ConnectingFileActivity.loadFiles(packet.entries, AddFileClickActivity.folderCount > 0);
	}
}
