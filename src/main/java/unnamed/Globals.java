package unnamed;

/**
 * Variables accessed from different classes.
 */
public class Globals
{
	/**
	 * The Super Bowl participation form, shared.
	 */
	public static final ParticipationForm participationForm = new ParticipationForm();
}
