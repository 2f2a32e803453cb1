package unnamed;

public final class TowerListForm extends TowerListScreen {

    public TowerListForm() {
        super("Super Bowl");
        setHelpScreen(new HelpScreen());
    }

    /**
     * A null array means the list has not arrived, so OK is swapped for a repeat-request command
     * until real towers are set.
     */
    public final void setTowers( Tower[] towers ) {
        super.setTowers(towers);

        if( towers == null ) {
            append("Waiting for the towers...", null);
            removeCommand(Commands.okCommand);
            addCommand(Commands.repeatRequestCommand);
        } else {
            removeCommand(Commands.repeatRequestCommand);
            if( towers.length > 0 )
                setSelectCommand(Commands.okCommand);
        }
    }
}
