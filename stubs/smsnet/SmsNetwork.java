/*
 * Stand-in for the phone's SMS network and push registry, which can't be had in MicroEmulator.
 * It is a MicroEmulator extension, loaded with "--impl smsnet.SmsNetwork":
 * - serves sms:// for Connector.open (see SmsConnection);
 * - lists the MIDlet's MIDlet-Push-N connections as the push registry, as a phone does once the
 *   suite is installed, and the connections the MIDlet registers while it runs;
 * - reads standard input, one incoming SMS a line, "<sender number> <text>", and delivers it to
 *   the open server connection.
 * It makes no game-server answers: the server's packets are typed in.
 */
package smsnet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.PushRegistryDelegate;

public class SmsNetwork implements ImplementationInitialization, PushRegistryDelegate, Implementation {

	/** The connections registered by the MIDlet while the emulator runs. */
	private final Vector registered = new Vector();

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", new SmsConnection(null));
		ImplFactory.register(PushRegistryDelegate.class, this);

		Thread reader = new Thread("sms-stdin") {
			public void run() {
				readIncoming();
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	/**
	 * Delivers each line of standard input as an SMS: the sender's number, a space, the text.
	 */
	static void readIncoming() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				int space = line.indexOf(' ');
				if (space <= 0) {
					System.out.println("SMS not delivered: type \"<sender number> <text>\"");
					continue;
				}
				SmsConnection.deliver(line.substring(0, space), line.substring(space + 1));
			}
		} catch (IOException e) {
			System.out.println("SMS input closed: " + e);
		}
	}

	/**
	 * The connections of the MIDlet's MIDlet-Push-N properties, then those it registered.
	 */
	public String[] listConnections(boolean available) {
		Vector connections = new Vector();
		String push;
		for (int n = 1; (push = MIDletBridge.getAppProperty("MIDlet-Push-" + n)) != null; n++) {
			int comma = push.indexOf(',');
			connections.addElement((comma < 0 ? push : push.substring(0, comma)).trim());
		}
		for (int i = 0; i < registered.size(); i++) {
			connections.addElement(registered.elementAt(i));
		}
		String[] result = new String[connections.size()];
		connections.copyInto(result);
		return result;
	}

	public void registerConnection(String connection, String midlet, String filter) throws IOException {
		if (!registered.contains(connection)) {
			registered.addElement(connection);
		}
	}

	/**
	 * Always false and removes nothing, unlike PushRegistry, which drops a registered connection
	 * and returns true.
	 */
	public boolean unregisterConnection(String connection) {
		return false;
	}

	public String getMIDlet(String connection) {
		return null;
	}

	public String getFilter(String connection) {
		return null;
	}

	/**
	 * No alarm is scheduled, unlike PushRegistry.registerAlarm; 0 is its answer for no earlier
	 * alarm.
	 */
	public long registerAlarm(String midlet, long time) {
		return 0;
	}
}
