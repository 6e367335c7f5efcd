/*
 * Joins the bodies of all parts of an incoming SMS broadcast into one string and passes it to the
 * listener. If no listener has been set, the text is dropped.
 */
package com.ac57.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * 短信广播接收：把收到的短信内容交给监听者（用于自动填写验证码）
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder body = new StringBuilder();
		// A long message arrives split into several parts, so their bodies are appended in order
		// to rebuild the full text.
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(message.getMessageBody());
		}
		if (mMessageListener != null) {
			mMessageListener.onReceived(body.toString());
		}
	}

	public interface MessageListener {
		void onReceived(String message);
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}
}
