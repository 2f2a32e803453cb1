package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text or binary SMS and reports the result.
 */
final class SmsSender
	implements Runnable
{
	/**
	 * Milliseconds between retries after I/O failures; zero or less means no retry.
	 */
	public long retryDelay;
	public String address;
	public Object payload;
	public String successMessage;
	public String failureMessage;
	public SendCallback callback;

	public SmsSender()
	{
	}
    /**
     * Sends the payload to the address, retrying on I/O errors
     * while a retry delay is set, then shows the result message.
     */
    public final void run()
	{
		// open connection
		final MessageConnection mc;
		// A null result means the open failed and was already reported, so nothing is sent.
		if ((mc = openConnection(address)) == null)
		{
			// errors reported internally
			return;
		}
		final Message m;
		// dispatch type
		if (payload instanceof String)
		{
			// text message
			final String data = (String)payload;
	        // construct message object
	        final TextMessage tm;
	        (tm = (TextMessage)mc.newMessage(MessageConnection.TEXT_MESSAGE)).setPayloadText(data);
	        // save message
	        m = tm;
		}
		else if (payload instanceof byte[]) 
		{
			// binary message
			final byte[] data = (byte[])payload;
	        // construct message object
	        final BinaryMessage bm;
	        (bm = (BinaryMessage)mc.newMessage(MessageConnection.BINARY_MESSAGE)).setPayloadData(data);
	        // save message
	        m = bm;
		}
		else
		{
			ScreenNavigator.showError("Send", "unknown data type");
			return;
		}
		// set destination
		m.setAddress(address);
		// result
		boolean success = true;
		// send message
		for (;;)
		{
			// try to send message
			switch (trySend(mc, m))
			{
			case 0: // ok
				break;
			case 1: // retry
				continue;
			// A permission error ends the loop, and the failure message is shown.
			case 2: // auth error
				success = false;
				break;
			// When the attempt is given up, no result alert and no callback follow.
			case 3: // give up
				closeConnection(mc);
				return;
			default:
				continue;
			}
			// exit loop
			break;
		}
		// close session
		closeConnection(mc);
		// notify callback on successful SMS
        if (callback != null && success)
        {
        	// Only a successful send marks the subscription.
        	callback.markSubscribed();
        }
        // wait for a second
        try
        {
            // The one second pause comes before the result alert; an interrupt skips the alert.
            Thread.sleep(1000L);
        }
        catch (InterruptedException ex)
        {
            return;
        }
        // display result message
        if (success && successMessage != null)
        {
        	ScreenNavigator.showAlert(null, successMessage, AlertType.CONFIRMATION, 3000);
        }
        else if (!success && failureMessage != null)
        {
        	ScreenNavigator.showAlert(null, failureMessage, AlertType.WARNING, 3000);
        }
	}
    /**
	 * Opens message connection.
	 * @param address message address
	 * @return opened message connection, or <b>null</b> in case of errors
	 */
	private static MessageConnection openConnection(String address)
	{
        // open connection
		try
        {
            return (MessageConnection)Connector.open(address);
        }
        catch (IOException ex)
        {
			ScreenNavigator.showException("Conn open", ex);
        }
		// error
		return null;
	}
	/**
     * Try to send SMS message.
	 * @param mc open connection
	 * @param m message
	 * @return 0 if completed successfully, 1 if new attempt should be done,
	 * 2 on permission problem, 3 if sending should be given up
	 */
	private int trySend(final MessageConnection mc, final Message m)
	{
        // send message
		try
        {
            mc.send(m);
        }
		catch (SecurityException ex)
		{
			// permission problem
			return 2;
		}
		catch (IOException ex)
        {
			try
			{
				// return error if we have no more tries
				if (retryDelay <= 0)
				{
					return 3;
				}
				// sleep until next try
				Thread.sleep(retryDelay);
				// signal need to resend
				return 1;
			}
			catch (InterruptedException interrupted)
			{
				return 3;
			}
        }
		// completed successfully
		return 0;
	}
	/**
	 * Closes opened message connection.
	 * @param mc opened connection
	 */
	private static void closeConnection(final MessageConnection mc)
	{
        // close connection
		try
        {
            mc.close();
        }
		catch (IOException ex)
        {
			ScreenNavigator.showException("Close conn", ex);
        }
	}
}
