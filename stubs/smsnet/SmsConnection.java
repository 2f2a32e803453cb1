/*
 * Part of the SMS network stand-in (see SmsNetwork): the sms:// connections.
 * "sms://:port" is the MIDlet's server connection, which receives; "sms://+number" is a client
 * connection, which sends. A sent message is printed as one line, "SMS to <address>: <text>".
 */
package smsnet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectorAdapter;

public class SmsConnection extends ConnectorAdapter implements MessageConnection {

	/** The open server connection, the one that incoming messages go to. */
	private static SmsConnection server;

	private final String url;
	private final Vector inbox = new Vector();
	private MessageListener listener;

	SmsConnection(String url) {
		this.url = url;
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		SmsConnection connection = new SmsConnection(name);
		if (name.startsWith("sms://:")) {
			synchronized (SmsConnection.class) {
				server = connection;
			}
		}
		return connection;
	}

	/**
	 * Delivers a text message from sms://sender to the open server connection and tells its
	 * listener on a thread of its own.
	 */
	static void deliver(String sender, String text) {
		final SmsConnection target;
		synchronized (SmsConnection.class) {
			target = server;
		}
		if (target == null) {
			System.out.println("SMS not delivered: no port is open");
			return;
		}
		final MessageListener listener;
		synchronized (target) {
			target.inbox.addElement(new SmsMessage("sms://" + sender, text));
			target.notifyAll();
			listener = target.listener;
		}
		if (listener != null) {
			new Thread("sms-incoming") {
				public void run() {
					listener.notifyIncomingMessage(target);
				}
			}.start();
		}
	}

	public Message newMessage(String type) {
		return newMessage(type, url.startsWith("sms://:") ? null : url);
	}

	public Message newMessage(String type, String address) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("only text messages are served: " + type);
		}
		return new SmsMessage(address, null);
	}

	/**
	 * Always 1 in this stub, whatever the text length; the WMA interface counts the segments the
	 * text needs.
	 */
	public int numberOfSegments(Message message) {
		return 1;
	}

	public synchronized Message receive() throws IOException {
		while (inbox.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new IOException("interrupted");
			}
		}
		Message message = (Message) inbox.firstElement();
		inbox.removeElementAt(0);
		return message;
	}

	/**
	 * This stub only prints the message and sends nothing, unlike a MessageConnection.
	 */
	public void send(Message message) throws IOException {
		System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
	}

	public synchronized void setMessageListener(MessageListener listener) {
		this.listener = listener;
	}

	public void close() {
		synchronized (SmsConnection.class) {
			if (server == this) {
				server = null;
			}
		}
	}
}
