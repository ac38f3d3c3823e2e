/*
 * Stand-in for the phone's SMS sending (a device is not rebuilt): MicroEmulator opens "sms://" URLs through
 * this class, and the one in microemu-jsr-120 sends nothing. Put it before that jar on the class path. It
 * builds text messages, counts their segments (160 characters in one, 153 a part when longer; 70 and 67 for
 * text outside ASCII), and "sends" each message by appending its number and text to a file, the system
 * property sms.file or sms-sent.txt, and printing them. An address that is not a phone number fails.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class Connection implements MessageConnection, org.microemu.cldc.ClosedConnection {
	private String address;

	/** A text message to an address. */
	static final class Text implements TextMessage {
		private String address;
		private String text;
		private Date sent;

		Text(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return sent;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}

	public javax.microedition.io.Connection open(String name) throws IOException {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("only text messages: " + type);
		}
		return new Text(address);
	}

	public int numberOfSegments(Message message) {
		String text = ((TextMessage) message).getPayloadText();
		if (text == null) {
			return 0;
		}
		boolean plain = true;
		for (int i = 0; i < text.length(); i++) {
			plain &= text.charAt(i) < 128;
		}
		int single = plain ? 160 : 70;
		int part = plain ? 153 : 67;
		return text.length() <= single ? 1 : (text.length() + part - 1) / part;
	}

	public void send(Message message) throws IOException {
		String to = message.getAddress();
		String number = to == null || !to.startsWith("sms://") ? "" : to.substring(6);
		if (number.indexOf(':') >= 0) {
			number = number.substring(0, number.indexOf(':'));
		}
		if (!number.matches("\\+?[0-9]{3,20}")) {
			throw new IOException("not a phone number: " + to);
		}
		String text = ((TextMessage) message).getPayloadText();
		Writer out = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.file", "sms-sent.txt"), true), "UTF-8");
		out.write(number + "\t" + text.replace('\n', ' ') + "\n");
		out.close();
		((Text) message).sent = new Date();
		System.out.println("SMS to " + number + " (" + numberOfSegments(message) + " segment(s)): " + text);
	}

	public Message receive() throws IOException {
		throw new IOException("receiving is not supported");
	}

	public void setMessageListener(MessageListener listener) throws IOException {
		throw new IOException("receiving is not supported");
	}

	public void close() {
	}
}
