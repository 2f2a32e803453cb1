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
	 * Additional info for the server.
	 */
	public String code;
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
	 * @param confirmCode additional info for the server
	 */
	public PhoneRequest(
		String phoneNumber,
		String confirmCode
		)
	{
		number = phoneNumber;
		code = confirmCode;
	}
}
