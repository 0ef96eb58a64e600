/*
 * Holds the fields of an update reply as a Smack IQ packet: a parser fills them through the
 * setters, and callers read them back through isValid, isForce and the getters.
 */
package cn.xt800.net.update;

import org.jivesoftware.smack.packet.IQ;

import cn.xt800.dialog.Settings;

import java.util.Date;

/**
 * 升级信息
 *
 */
public final class UpdateInfo extends IQ {
    private int ret;
	private String type;
	private int ver;
	private Date date;
	private String desc;
	private String uri;
	private String hash;
	private int delay;
	private int force;

    public final void setHash(String hash){this.hash=hash;}
    public final void setRet(int ret){this.ret=ret;}
    public final void setType(String type){this.type=type;}
    public final void setVer(int ver){this.ver=ver;}
    public final void setDate(Date date){this.date=date;}
    public final void setDesc(String desc){this.desc=desc;}
    public final void setUri(String uri){this.uri=uri;}
    public final void setDelay(int delay){this.delay=delay;}
    public final void setForce(int force){this.force=force;}

    /**
     * Valid only when ret is exactly 1 and type matches Settings.appPrefix; a reply for another
     * prefix or with ret 0 is rejected.
     */
    public final boolean isValid(){
        return (this.ret==1&&Settings.appPrefix.equals(type));
    }
	
	/**
	 * Only the value 1 means forced; any other number, including the default 0 when no force tag
	 * arrived, means optional.
	 */
	public final boolean isForce(){
		return this.force==1;
	}
	
	public final String getUri(){
		return this.uri;
	}
	
	public final int getVer(){
		return this.ver;
	}
	
	public final String getDesc(){
		return this.desc;
	}
	
	/**
	 * Serializes no child element, so this packet carries nothing of its own when written out.
	 */
	@Override
	public final String getChildElementXML(){
		return "";
	}
	
}
