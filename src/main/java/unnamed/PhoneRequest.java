package unnamed;

/**
 * Holds phone number for the command.
 */
public final class PhoneRequest extends MenuCommand
{
	/**
	 * Target phone number.
	 */
	public String number;
	/**
	 * Invitation text.
	 */
	public String text;
	/**
	 * Initializes object.
	 * All public fields are set default values.
	 */
	public PhoneRequest()
	{
	}
	/**
	 * Initializes object.
	 * Public fields initialized with corresponding arguments.
	 * @param phoneNumber phone number
	 * @param invitationText invitation text
	 */
	public PhoneRequest(
		String phoneNumber,
		String invitationText
		)
	{
		number = phoneNumber;
		text = invitationText;
	}
}
