package unnamed;

public final class TowerListForm extends TowerListScreen {

    public TowerListForm() {
        super("Super Bowl");
        setHelpScreen(new HelpScreen());
    }

    /**
     * A null array means the list has not arrived, so a repeat-request command stands in until
     * real towers are set; the base list sets or removes OK.
     */
    public final void setTowers( Tower[] towers ) {
        super.setTowers(towers);

        if( towers == null ) {
            append("Waiting for the towers...", null);
            addCommand(Commands.repeatRequestCommand);
        } else {
            removeCommand(Commands.repeatRequestCommand);
        }
    }
}
