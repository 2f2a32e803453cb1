package peltavex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import unnamed.AppHolder;
import unnamed.Commands;
import unnamed.PuzzleInfo;
import unnamed.Settings;
import unnamed.SmsPriceForm;
import unnamed.TowerName;

/**
 * Shows result of player.
 */
public final class ScoreScreen extends SmsPriceForm {

	/**
	 * Buffer where details of a new result will be stored.
	 */
    private PuzzleInfo result;

    /**
     * Move string sent to the server along with the result.
     */
    private char[] moves;

	/**
	 * Creates a screen for sending result.
	 */
    public ScoreScreen() {
		super("Score");

		addCommand(Commands.okCommand);
		addCommand(Commands.cancelCommand);
	}

	/**
	 * Builds a screen according result supplied.
	 */
    public final void showResult(PuzzleInfo result,
    		char[] moves) {

    	// The first call builds a PuzzleInfo from the argument. Later calls reuse it through
    	// copyFrom, so the field never refers to the caller's object.
    	if (this.result == null) {
    		this.result = new PuzzleInfo(result);
    	}
    	else {
    		this.result.copyFrom(result);
    	}

		this.moves = moves;

		deleteAll();

		// Puzzle id 0 is a training game. Training results offer no cancel and are never sent.
		if (this.result.puzzleId == 0) {
			removeCommand(Commands.cancelCommand);

			append(new StringItem("Congratulations", null));
			append(new StringItem(null, "\n\n" + "Training mode is completed."));
			return;
		}

		// Cancel is added back because the same screen instance may have been used for training
		// before.
		addCommand(Commands.cancelCommand);

		if (this.result.moves > 0) {
			// The moves field holds the world record. A positive score below it counts as a new
			// record.
			if (this.result.score < this.result.moves && this.result.score > 0) {
				String suffix1 = pluralSuffix(this.result.score);
				String suffix2 = pluralSuffix(this.result.moves);

				String text = "Super! You built the tower " + this.result.puzzleId
						+ " using " + this.result.score + " move" + suffix1
						+ ". You set the New World Record! "
						+ "The previous record was " + this.result.moves
						+ " move" + suffix2 + "!" + "\n\n";

				append(new StringItem(null, text));
			}
			else {
				String suffix1 = pluralSuffix(this.result.score);

				String text = "You built the tower " + this.result.puzzleId
						+ " using " + this.result.score + " move" + suffix1 + "."
						+ "\n\n";

				append(new StringItem(null, text));

				suffix1 = pluralSuffix(this.result.moves);

				text = "World record" + ": " + Integer.toString(this.result.moves)
						+ " move" + suffix1 + "."
						+ "\n\n";

				append(new StringItem(null, text));
			}
		}
		else if (this.result.moves <= 0) {
			String suffix1 = pluralSuffix(this.result.score);

			String text = "You built the tower " + this.result.puzzleId
					+ " using " + this.result.score + " move" + suffix1 + "."
					+ "\n\n";

			append(new StringItem(null, text));

			append(new StringItem(null, "The world record is unknown." +
					" Probably you are the 1st who built that tower." + "\n\n"));
		}

		append(new StringItem(null, "Select Menu -> OK to send your score to the server.\n\n"));
		showPriceInfo();
		append(new StringItem(null, "You score will be immediately shown in news column of "));
		append(new StringItem(null, "http://www" + ".game-site.example\n\n", Item.HYPERLINK));

		Settings settings = AppHolder.getRecords();

		String price = settings.readString(Settings.smsPrice);
		if (price.length() > 0) {
			append(new StringItem(null, "Moreover, your game IQ will be increased and you could build more towers."));
		}
    }

	/**
	 * Only a last digit of 1 gives no suffix, so 1 and 21 stay singular.
	 */
	private static String pluralSuffix(int i) {
		String suffix = "";

		String digits = String.valueOf(i);
		char digit = digits.charAt(digits.length() - 1);
		if (digit == '0' || digit >= '5') {
			suffix = "s";
		}
		else if (digit >= '2' && digit <= '4') {
			suffix = "s";
		}

		return suffix;
	}

    public final void commandAction(Command c, Displayable d) {
    	if (d == this) {
    		if (c == Commands.okCommand) {
    			if (this.result.puzzleId != 0) {
    				forwardCommand(new TowerName(this.result, moves), this);
    			}
    			else {
    				// OK on a training result just closes the screen, as cancel does.
    				forwardCommand(Commands.cancelCommand, this);
    			}
    		}

    		else super.commandAction(c, d);
    	}
    	else super.commandAction(c, d);
    }

}
