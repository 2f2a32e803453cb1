/*
 * Builds a confirmation screen that states the chosen difficulty and the SMS price, and turns its
 * own OK command into the participate command while passing every other command up to the parent
 * form.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

// Confirmation form for Super Bowl participation
public final class ParticipationForm extends SmsPriceForm {
    public int difficulty;

    public ParticipationForm() {
        super("Super Bowl");
        // -1 falls to the default case, so the first build reads "unknown"; a caller that sets
        // difficulty later must call buildContent again, because the text is fixed when it is
        // appended.
        difficulty = -1;

        buildContent();

        addCommand(Commands.okCommand);
        addCommand(Commands.cancelCommand);
        setHelpScreen(new HelpScreen());
    }

    public final void buildContent() {
        // Clearing first lets buildContent run repeatedly without stacking duplicate items.
        deleteAll();

        append(new StringItem( null,
                "Participation request will be sent to the game server.\n")
          );

        String text;
        switch( difficulty ) {
            case 0: text = "easy"; break;
            case 1: text = "medium"; break;
            case 2: text = "hard"; break;
            default: text = "unknown"; break;
        }

        text = "Chosen difficulty level: " + text + "\n\n";
        append(new StringItem(null, text));

        // The price lines come from the parent form and sit between the difficulty line and the
        // instructions.
        showPriceInfo();

        append(new StringItem( null, "Press Menu -> OK to continue\n\n")  );

        append( new StringItem( null,
                "Press Menu -> Help to view the Super Bowl's rules\n")  );
    }

    /**
     * Only OK on this form is turned into the participate command; commands from other screens and all
     * other commands go to the parent handler.
     */
    public final void commandAction(Command command, Displayable screen) {
        if( screen != this) {
            super.commandAction(command, screen);
            return;
        }

        if(command == Commands.okCommand) {
            forwardCommand(Commands.participateCommand, this);
            
        } else {                          
            super.commandAction(command, screen);
        }
    }
}
