package protocol.core.xml.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * An IQ whose child element is the text a subclass writes in toText.
 */
public abstract class MessageCodec extends IQ
{
	public abstract String toText();

	@Override
	public String getChildElementXML()
	{
		return toText();
	}
}
