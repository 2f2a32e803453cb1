package unnamed;

/**
 * Represents menu command that is initialized by integer value.
 */
public final class IntValue extends MenuCommand
{
	/**
	 * Specified value.
	 */
	public int value;
	/**
	 * Initializes object.
	 * All public fields are set to their default values.  
	 */
	public IntValue()
	{
	}
	/**
	 * Initializes object.
	 * Public <i>value</i> field initialized with corresponding argument.
	 * @param theValue initial value for public <i>value</i> field
	 */
	public IntValue(int theValue)
	{
		value = theValue;
	}
}
