package unnamed;

/**
 * Told by SmsSender when a message has been sent.
 */
public interface SendCallback
{
	/**
	 * Invoked after a message was sent successfully.
	 */
	void markSubscribed();
}
