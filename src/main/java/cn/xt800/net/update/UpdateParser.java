/*
 * Turns the XML of an update reply into an UpdateInfo by walking pull-parser events. Each start
 * tag's following text is routed by tag name to the matching setter, values that fail to convert
 * are dropped, and walking stops at the closing xt tag.
 */
package cn.xt800.net.update;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于更新版本的 XML 解析
 * */
public final class UpdateParser implements IQProvider{

    public UpdateParser(){
    }

    @Override
    public final IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
        UpdateInfo ui=new UpdateInfo();
        boolean done=false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String text="";

                // Consumes exactly one event after the start tag; for an empty element like
                // <desc/> that event is the end tag, so text stays empty.
                if(parser.next()==XmlPullParser.TEXT)
                    text=parser.getText();
                // Any conversion failure leaves that field at its default, e.g. <ver>abc</ver>
                // keeps ver at 0 while later tags are still read.
                try {
                    if (name.equals("ret")) {
                    	ui.setRet(Integer.parseInt(text));
                    }
                    else if (name.equals("type")) {
                    	ui.setType(text);
                    }
                    else if (name.equals("ver")) {
                    	ui.setVer(Integer.parseInt(text));
                    }
                    else if (name.equals("date")){
                    	// Uses the Date(String) constructor; text it cannot parse throws and is
                    	// caught below.
                    	ui.setDate(new Date(text));
                    }
                    else if (name.equals("desc")){
                    	ui.setDesc(text);
                    }
                    else if (name.equals("uri")){
                    	ui.setUri(text);
                    }
                    else if (name.equals("hash")){
                    	ui.setHash(text);
                    }
                    else if (name.equals("delay")){
                    	ui.setDelay(Integer.parseInt(text));
                    }
                    else if (name.equals("force")){
                    	ui.setForce(Integer.parseInt(text));
                    }
                }
                catch (Exception e){
                    // malformed values are skipped
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                // Only the closing xt tag ends the loop; end tags of the inner elements are passed
                // over.
                if (parser.getName().equals("xt")) {
                    done = true;
                }
            }
        }
        // Returned even when tags were missing or malformed, so callers rely on isValid to reject
        // incomplete replies.
        return ui;
    }


}
