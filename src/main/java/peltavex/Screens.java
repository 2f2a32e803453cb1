package peltavex;

import unnamed.Globals;
import unnamed.HelpScreen;

/**
 * These screens are created once when the class loads and are shared. Each use sets its own
 * content and listener again.
 */
public final class Screens extends Globals {

	/** Screen shown by the about command. */
	public static final AboutScreen aboutScreen = new AboutScreen();

	/** Screen shown by the rules command. */
	public static final HelpScreen rulesScreen = new HelpScreen("6, 8 or 10");

	/** Screen used to send user data to a server. */
	public static final ScoreScreen resultScreen = new ScoreScreen();

	public static final RegistrationScreen registrationScreen = new RegistrationScreen();

}
