package unnamed;

/**
 * Variables accessed from different classes.
 */
public class Globals
{
	/**
	 * Shared instance.
	 */
	public static final ParticipationForm store = new ParticipationForm();
}
