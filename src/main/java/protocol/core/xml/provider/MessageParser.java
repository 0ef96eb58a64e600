package protocol.core.xml.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import protocol.core.xml.packet.MessageCodec;

/**
 * An IQ provider that reads the child element (the parser stands on its start tag) into a
 * MessageCodec.
 */
public interface MessageParser extends IQProvider
{
	MessageCodec parse(XmlPullParser parser) throws IOException, XmlPullParserException;

	@Override
	default IQ parseIQ(XmlPullParser parser) throws Exception
	{
		return parse(parser);
	}
}
