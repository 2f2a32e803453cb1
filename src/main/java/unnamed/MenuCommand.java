package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Command class used for the application's commands.
 */
public class MenuCommand extends Command {

    /**
     * Creates a new command instance. This version creates a default
     * screen command labeled "internal".
     */
    public MenuCommand() {
        // Every internal command shares this label, type and priority, so only the instance tells
        // them apart.
        super("internal", Command.SCREEN, 1);
    }

    /**
     * Creates a new command instance. This version uses the specified label 
     * and other parameters.
     * 
     * @param label Label to use
     * @param commandType Screen or device type
     * @param priority Priority
     */
    public MenuCommand(String label, int commandType, int priority) {
        super(label, commandType, priority);

    }
}
