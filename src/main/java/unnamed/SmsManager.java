package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

/**
 * Manages the application's SMS connection and message handlers.
 */
public final class SmsManager
	implements SendCallback
{
	/**
	 * Message handlers registered per packet marker.
	 */
	private Hashtable markerHandlers;
	/**
	 * Our application port number for SMS messages.
	 */
	private int port;
	/**
	 * The active messaging connection.
	 */
	private MessageConnection connection;
	/**
	 * Determines the application port, opens the SMS connection
	 * and reports if push is not available.
	 * @return <b>true</b> if no usable push connection was found,
	 * <b>false</b> otherwise 
	 * @param listener listener for SMS
	 * @param successDelay not used
	 * @param failureDelay not used
	 */
	public final boolean openPort(
		MessageListener listener,
		int successDelay,
		int failureDelay
		)
	{
		// our push fail flag
		boolean pushFail = false;
		// check existing connections
		String[] connections;
		// Only the first registered push connection is looked at.
		if ((connections = PushRegistry.listConnections(false)).length == 0)
		{
			// no push connections registered
			pushFail = true;
			// Both ways out of the loop end it after one pass, so it never actually retries.
			int attempts = 2;
			while (attempts != 0)
			{
				try
				{
					// form connection URI
					final String pushUri = "sms://:" + Integer.toString(11731);
					PushRegistry.registerConnection(pushUri, AppHolder.getMidlet().getClass().getName(), "*");
					attempts = 0;
					// use default port
					port = 11731;
				}
				catch (Exception ex)
				{
					// When push registration is refused, the default port is still used, so the
					// connection below is opened anyway.
					ScreenNavigator.showError(null, "Your application will not run automatically when it's closed and a message from the game server is received.");
					port = 11731;
					break;
				}
			}
		}
		else
		{
			// push is supported; determine our port number
			final String pushConnection = connections[0];
			final int separator = pushConnection.lastIndexOf(':') + 1;
			try
			{
				// ensure that there's a port number after colon
				if (separator <= 0)
				{
					throw new NumberFormatException();
				}
				// parse
				port = Integer.parseInt(pushConnection.substring(separator));
			}
			catch (NumberFormatException nfex)
			{
				// fall back to the default port
				port = 11731;
				// set push fail flag
				pushFail = true;
			}
		}
		// form our connection URI
		final String uri = "sms://:" + Integer.toString(port);
		try
		{
			// open connection
			connection = (MessageConnection)Connector.open(uri);
			// set our listener
			connection.setMessageListener(listener);
		}
		catch (IOException ex)
		{
			// just report to client that we won't receive messages
			ScreenNavigator.showError(null, "Your application will not receive messages from the game server.");
		}
		catch (SecurityException ex)
		{
			// just report to client that we won't receive messages
			ScreenNavigator.showError(null, "Your application will not receive messages from the game server.");
		}
		// return result
		return pushFail;
	}
	/**
	 * Closes opened port; reports close errors.
	 */
	public final void closePort()
	{
		if (connection != null)
		{
			try
			{
				connection.setMessageListener(null);
				connection.close();
			}
			catch (IOException ex)
			{
				ScreenNavigator.showException("Close conn", ex);
			}
		}
		// Set to null even when close fails, so a later call will not try to close it again.
		connection = null;
	}
	/**
	 * Returns application port number.
	 * @return application port number
	 */
	public final int getPort()
	{
		return port;
	}
	/**
	 * Called on message arriving.
	 * @param conn active connection
	 */
	public final void onMessage(MessageConnection conn)
	{
		// verify caller
		if (conn != connection)
		{
			ScreenNavigator.showError("onMessage", "wrong connection");
			return;
		}
		// receive and process network packet in the calling thread
		MessageReceiver receiver = new MessageReceiver(this, conn);
		// This runs synchronously on the caller's thread, so the listener's thread is held until
		// processing ends.
		receiver.run();
	}
	/**
	 * Register SMS handler.
	 * @param markers packet markers to handle
	 * @param handler message handler for the screen
	 */
	public final void registerHandler(String markers, MessageHandler handler)
	{
		if (markerHandlers == null)
		{
			markerHandlers = new Hashtable();
		}
    	// Each character of the string is its own key, so "AB" registers the handler under 'A' and
    	// under 'B'.
    	for (int i = 0; i < markers.length(); i++)
    	{
    		Character c = new Character(markers.charAt(i));
    		Vector handlers;
    		Object h;
    		if ((h = markerHandlers.get(c)) == null)
    		{
    			markerHandlers.put(c, handlers = new Vector());
    		}
    		else
    		{
    			handlers = (Vector)h;
    		}
			// The same handler is added only once per key.
			if (handlers.indexOf(handler) == -1)
			{
				handlers.addElement(handler);
			}
    	}
	}
	/**
	 * Invoked after a message was sent successfully;
	 * sets the subscribed flag.
	 */
	public final void markSubscribed()
	{
		// get setting
		Settings records = AppHolder.getRecords();
		// set subscribed flag
		records.writeBoolean(
			Settings.subscribed, true);
	}
	/**
	 * Returns registered handlers.
	 * @param t host
	 * @return registered handlers
	 */
	static Hashtable getHandlers(SmsManager t)
	{
		return t.markerHandlers;
	}
}
