/*
 * Callback that takes a received RecordHolder packet and returns a String.
 */
package unnamed;

public interface MessageHandler
{
	String onMessagePacket(RecordHolder packet);
}
