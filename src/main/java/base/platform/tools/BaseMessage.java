/*
 * Sends one SMS through the default SmsManager, which splits long text into parts that go out as
 * one multipart send.
 */
package base.platform.tools;

import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 短信发送
 */
public class BaseMessage {

	/** 发送一条短信，过长的内容分条发送 */
	public static final void sendMsg(String number, String text) {
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> parts = sms.divideMessage(text);
		sms.sendMultipartTextMessage(number, null, parts, null, null);
		Tools.println("BaseMessage sendMsg " + number + " " + text);
	}
}
