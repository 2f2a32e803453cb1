/*
 * Part of the SMS network stand-in (see SmsNetwork): a text message.
 */
package smsnet;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

class SmsMessage implements TextMessage {

	private String address;
	private String text;
	private final Date timestamp = new Date();

	SmsMessage(String address, String text) {
		this.address = address;
		this.text = text;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getPayloadText() {
		return text;
	}

	public void setPayloadText(String text) {
		this.text = text;
	}
}
