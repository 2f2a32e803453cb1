package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Central collection of instances of the MenuCommand class.
 */
public final class Commands {

    // ======================================================================
    // Command set
    // ======================================================================

    /**
     * Command to lay the game canvas out again, after a new board or new settings
     */
    public static final MenuCommand layoutCommand = new MenuCommand();

    /**
     * Command to update the game canvas' commands and repaint it
     */
    public static final MenuCommand refreshCommand   = new MenuCommand();

    /**
     * Command sent when the tower in play is built
     */
    public static final MenuCommand solvedCommand   = new MenuCommand();

    /**
     * Command to answer 'No' to a dialog question
     */
    public static final MenuCommand noCommand = new MenuCommand();

    /**
     * Command to send the Super Bowl participation request
     */
    public static final MenuCommand participateCommand = new MenuCommand();

    /**
     * Command to send the registration SMS
     */
    public static final MenuCommand registerCommand = new MenuCommand();

    /**
     * Command to resume a paused game
     */
    public static final MenuCommand resumeCommand = new MenuCommand();

    /**
     * Command to continue a level that was started before but not finished
     */
    public static final MenuCommand continueCommand    = new MenuCommand("Continue", Command.SCREEN, 1);

    /**
     * Command to start a new gaming level
     */
    public static final MenuCommand newGameCommand    = new MenuCommand("New Game", Command.SCREEN, 2);

    /**
     * Command to choose the tower
     */
    public static final MenuCommand chooseTowerCommand = new MenuCommand("Choose the Tower", Command.SCREEN, 3);

    /**
     * Main-menu screen commands take priorities 1 to 10 in menu order; a lower number marks a more
     * important command.
     */
    public static final MenuCommand superBowlCommand   = new MenuCommand("Super Bowl", Command.SCREEN, 4);

    public static final MenuCommand trainingCommand    = new MenuCommand("Training Mode", Command.SCREEN, 5);

    public static final MenuCommand difficultyCommand      = new MenuCommand("Difficulty Level", Command.SCREEN, 6);

    public static final MenuCommand rulesCommand       = new MenuCommand("Rules", Command.SCREEN, 7);

    public static final MenuCommand aboutCommand       = new MenuCommand("About", Command.SCREEN, 8);

    public static final MenuCommand helpCommand        = new MenuCommand("Help", Command.SCREEN, 9);

    public static final MenuCommand finishCommand      = new MenuCommand("Finish", Command.SCREEN, 10);

    /**
     * Priorities restart at 1 here; if these share a screen with the menu commands above, equal
     * numbers leave their order to the device.
     */
    public static final MenuCommand brickCommand       = new MenuCommand("Brick", Command.SCREEN, 1);

    public static final MenuCommand inviteCommand      = new MenuCommand("Invite", Command.SCREEN, 2);

    static {
        // Boast command instance, not kept in a field
        new MenuCommand("Boast", Command.SCREEN, 3);
    }

    /**
     * New Tower, Choose the Tower, Boast and Repeat Request all use priority 3.
     */
    public static final MenuCommand newTowerCommand       = new MenuCommand("New Tower", Command.SCREEN, 3);

    public static final MenuCommand deleteTowerCommand       = new MenuCommand("Delete Tower", Command.SCREEN, 4);

    public static final MenuCommand deleteAllTowersCommand       = new MenuCommand("Delete all Towers", Command.SCREEN, 5);

    public static final MenuCommand repeatRequestCommand       = new MenuCommand("Repeat Request", Command.SCREEN, 3);

    /**
     * Type BACK lets the device map Undo to its back key; priority 99 ranks it below every other
     * command here.
     */
    public static final MenuCommand undoCommand        = new MenuCommand("Undo", Command.BACK, 99);

    /**
     * Type EXIT lets the device place Exit on its exit key.
     */
    public static final MenuCommand exitCommand        = new MenuCommand("Exit", Command.EXIT, 10);

    /**
     * OK and Cancel use their own types so the device can map them to its confirm and dismiss
     * keys.
     */
    public static final MenuCommand okCommand      = new MenuCommand("OK", Command.OK, 1);

    public static final MenuCommand cancelCommand      = new MenuCommand("Cancel", Command.CANCEL, 2);

}
