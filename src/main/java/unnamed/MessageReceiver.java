package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// ************************************************************************
// ***
// *** Message receiving thread
// ***
// *** - blocks until a message arrives
// *** - extracts the message payload
// *** - distributes packets at the registered handlers
// ***
// ************************************************************************

final class MessageReceiver implements Runnable
{
    // ======================================================================
    // ======================================================================
    // === Members and construction
    // ======================================================================
    // ======================================================================

    /** Connection to wait for arriving messages on */
    private final MessageConnection connection;
    /** Associated SMS manager holding the registered handlers */
    private final SmsManager registry; 

    /**
     * Initializes a new receiver
     * @param registry Registry which has the registered handlers
     * @param connection Connection that to wait for messages on
     */
    public MessageReceiver (SmsManager registry, MessageConnection connection) {
        this.registry = registry; 
        this.connection = connection; 
    }


    // ======================================================================
    // ======================================================================
    // === Message Receiving and Distribution
    // ======================================================================
    // ======================================================================

    /** Runs the receiving process */
    public final void run() {
        // Wait for a message (blocks until a message actually arrives)
        Message message = null;
        // One call handles exactly one message. If receive fails, message stays null and ends in
        // the unknown-format branch below.
        try {
            message = connection.receive();
        }  
        catch(IOException error) {
            ScreenNavigator.showException("Receive", error);
        }
        catch (SecurityException error) {
            ScreenNavigator.showException("Receive", error);
        }

        // Determine as what payload we should interpret the incoming message
        String payload;
        if (message instanceof TextMessage) {
            // Get as simple text message
            TextMessage text = (TextMessage)message;
            payload = text.getPayloadText();
            // A text message without payload is dropped without any notice.
            if (payload == null) return;
        } else if (message instanceof BinaryMessage) {
            // Get as binary message and walk the payload as byte data
            BinaryMessage binary = (BinaryMessage)message;
            byte[] data = binary.getPayloadData();
            if (data == null) return;
            StringBuffer buffer = new StringBuffer();
            for (int index=0; index<data.length; ++index) {
                byte entry = data[index];
                buffer.append ((char)entry);
            }
            payload = buffer.toString();
        } else {
            // Unknown message format (or no message received)
            ScreenNavigator.showError ("Receive", "unknown message format");
            return;
        }

        // Prepare a buffer to store all error strings in
        StringBuffer errors = new StringBuffer();

        // As long as the payload data contains new data, process it on
        int offset = 0;
        // The payload is a run of packets: a marker char, a length char, then that many chars of
        // text. A broken packet stops the loop, but errors from earlier packets are still shown.
        while (offset < payload.length()) {
            // Extract the next message from the stream
            RecordHolder packet = extractPacket (payload, offset);

            // If this is not a packet, stop processing the payload
            if (packet == null)
                break;

            // Fill in the incoming message address and advance
            packet.sender = message.getAddress();
            // packet.length counts the marker, the length char and the text, so offset lands on
            // the next marker; e.g. "$#abc" gives 2+3 = 5.
            offset += packet.length;

            // Is this a registered command message?
            Object handlerList;
            // Every handler registered for the marker sees the packet; their non-empty errors are
            // joined with ", ".
            if ((handlerList = SmsManager.getHandlers (registry).get (packet.marker)) != null) {
                // Explode the handler list and iterate through the entries
                Vector handlers = (Vector)handlerList;
                for (int handler = 0; handler < handlers.size(); ++handler) {
                    // Request next handler from the list and ask it to handle the packet
                    MessageHandler current = (MessageHandler)(handlers.elementAt(handler));
                    String error = current.onMessagePacket (packet);

                    // Add the error to the buffer if applicable
                    if ((error != null) && (error.length() > 0))
                        errors.append (error + ", ");
                }
            }
        }

        // If we have any error messages, show a popup with them
        if (errors.length() > 0) {
            // Drops the trailing ", " left by the last appended error.
            errors.deleteCharAt (errors.length()-1);
            errors.deleteCharAt (errors.length()-1);
            char initial = errors.charAt (0);
            initial = Character.toUpperCase (initial);
            // Convert letters left in lower case to upper case by hand
            if ((initial >= 'a' && initial <= 'z')
                    || (initial >= '\u00df' && initial <= '\u00f6')
                    || (initial >= '\u00f8' && initial <= '\u00ff')
                    || (initial >= '\u0430' && initial <= '\u045f')) {
                if (initial > 'z' && (initial < '\u0430' || initial > '\u044f')) {
                    initial = (initial > '\u042f') ? (char) (initial - 80) : (char) (initial - 32);
                } else {
                    initial = (char) (initial - 32);
                }
            }
            errors.setCharAt (0, initial);
            ScreenNavigator.showAlert (
                "Received:", errors.toString(),
                AlertType.CONFIRMATION, Alert.FOREVER);
        }
    }

    /**
     * Extracts the next packet from the payload
     * @param payload Payload that is walked
     * @param offset Offset into the payload
     * @return The next packet from the payload or null if no valid packet could be extracted
     */
    private final RecordHolder extractPacket (String payload, int offset) {
        // If this message ends at the end of the string, we have to end now
        if (offset == payload.length()) return (null);

        // If there are less than two bytes between the offset and the end of the
        // string, this is clearly a broken message and we have to end now.
        if (offset + 1 >= payload.length()) {
            // Only the marker fits before the end, so no length char can be read.
            ScreenNavigator.showError ("Receive", "broken message");
            return (null);
        }

        // Create a new packet
        RecordHolder packet = new RecordHolder();
        packet.length = 0;

        // Read in the packet command marker
        packet.marker = new Character (payload.charAt (offset));
        ++offset;
        ++packet.length;
 
        // Read in the packet length indicator (the space is deleted from the parameter)
        int length = (payload.charAt (offset) - ' ');
        ++offset;
        ++packet.length;
      
        // Make sure the content of this message fits in the specified string
        if ((length < 0) || (offset + length > payload.length())) {
            ScreenNavigator.showError ("Receive", "invalid packet");
            return (null);
        }
        packet.text = payload.substring (offset, offset + length);
        packet.length += length;

        // Return the loaded packet
        return packet;
    }
}
