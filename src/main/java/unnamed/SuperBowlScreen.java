package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Screen;

/**
 * Manages the state of the Super Bowl towers and selects the screen to show
 * for the current difficulty: either the screen offering to join the Super
 * Bowl or the list of the received Super Bowl towers.
 */
public final class SuperBowlScreen extends ResourceHolder implements MessageHandler, SendCallback {

    /**
     * Packet marker of Super Bowl messages
     */
    private static String packetTag = "$";

    /**
     * Screen to show the set of puzzle to the user
     */
    private TowerListForm towerList = null;

    /**
     * Screen to offer the user to join the Super Bowl
     */
    private ParticipationForm participationForm = null;

    /**
     * Expiration date of the current Super Bowl towers. If there is no
     * current towers, expiration is set to null. An expired selection is
     * cleared when the next screen is selected.
     */
    private Date expiry = null;

    /**
     * Flags that indicate whether the Super Bowl feature was used or not
     * for each difficulty.
     */
    private boolean[] bowlFlags = {false, false, false};

    /**
     * Store holding the Super Bowl tower records
     */
    private ScoreTable towerStore = null;

    /**
     * Difficulty that was last shown to the user. It is read from
     * setting 4 and can be changed with <code>setSelectedDifficulty</code>.
     */
    private int selectedDifficulty = -1;

    /**
     * Creates the Super Bowl related screen and reads its state from the
     * settings.
     *
     * @param towerStore Puzzle info manager for Super Bowl puzzles
     * @see #dispose
     */
    public SuperBowlScreen(ScoreTable towerStore) {
        // The difficulty was also read from the records
        Settings settings = AppHolder.getRecords();
        // Settings slots used here are 4 for the difficulty, 7 for the expiry minutes and 8 for
        // the flag bits. selectedDifficulty indexes bowlFlags, so it must be 0..2 before
        // nextScreen or markSubscribed runs.
        selectedDifficulty = settings.readByte(4);

        // Read the current expiration date, if any
        int minutes;
        // Expiry is stored as whole minutes since the epoch; 0 or less means none. 1000L makes the
        // product long, since minutes * 60000 in int would overflow after about 35,791 minutes.
        if ((minutes = settings.readInt(7)) > 0)
            expiry = new Date (minutes * 1000L * 60);

        // Read flags that mark Super Bowl as used
        byte flags = settings.readByte(8);
        // Bits 1, 2 and 4 belong to difficulties 0, 1 and 2; dispose writes the same layout.
        bowlFlags[0] = ((flags & 1) != 0);
        bowlFlags[1] = ((flags & 2) != 0);
        bowlFlags[2] = ((flags & 4) != 0);

        // Keep puzzle info source
        this.towerStore = towerStore;
    }

    /**
     * Stores the expiry date and the flags in the settings and releases
     * the resources held by this screen.
     */
    public final void dispose() {
        // Let the resource holder give up its item
        super.dispose();

        // Store expiry minutes and flags, then mark puzzle info source for GC
        Settings settings = AppHolder.getRecords();
        // The division truncates to whole minutes, so a restored expiry can be up to 59,999 ms
        // earlier than the one held in memory.
        settings.writeInt(7, ((expiry != null) ? (int) (expiry.getTime() / 60000L) : 0));
        settings.writeByte(8, (byte)
            ((bowlFlags[0] ? 1 : 0) | (bowlFlags[1] ? 2 : 0) | (bowlFlags[2] ? 4 : 0)));
        // After this the store is gone; nextScreen and onMessagePacket dereference it, so they
        // must not run afterwards.
        towerStore = null;
    }

    /**
     * Sets the screens that this class uses. The screens are presented
     * so that the common functionality between offering the setup and
     * displaying the list can remain common in this class. This pretty
     * much resembles dependency injection
     *
     * @param towerList Screen to display the puzzle set
     * @param participationForm Screen do decide to join the Super Bowl or not
     */
    public final void setScreens (TowerListForm towerList, ParticipationForm participationForm) {
        // Keep references in the screen
        this.towerList = towerList;
        // This must follow construction so the tower list gets the store, and it must run before
        // nextScreen, which uses both screens.
        this.towerList.setTowerStore(towerStore);
        this.participationForm = participationForm;
    }

    /**
     * Retrieves the currently selected tower difficulty.
     * It you haven't previously used <code>setSelectedDifficulty</code> in your
     * application, the initial value of this property will be the difficulty
     * that was last shown to the user.
     */
    public final int getSelectedDifficulty() {
        return selectedDifficulty;
    }

    /**
     * Sets the currently selected tower difficulty.
     *
     * @param selectedDifficulty Tower difficulty selection
     */
    public final void setSelectedDifficulty(int selectedDifficulty) {
        this.selectedDifficulty = selectedDifficulty;
    }

    // ======================================================================
    // Screen Navigation
    // ======================================================================

    /**
     * Implements screen selection based on the current state. First the
     * expiry date is checked for outdatedness. The screen then selects
     * either the participation or the tower list screens and sets up
     * content accordingly.
     *
     * @return Screen to show to the user based on the Tower setup
     */
    public final Screen nextScreen() {
        // If the current superbowl expired, mark state as such
        Date date;
        if (expiry != null) {
            // The Super Bowl counts as expired only once the current time is strictly past the
            // expiry.
            if ((date = new Date()).getTime() > expiry.getTime()) {
                // Remove expiration and set flags to unjoined
                expiry = null;
                // Expiry resets the joined flags of all three difficulties, not just the selected
                // one.
                bowlFlags[0] = false;
                bowlFlags[1] = false;
                bowlFlags[2] = false;

                // ... and also remove a created selection
                PuzzleInfo[] grids = towerStore.getSelected();
                // No tower stays selected once the Super Bowl has expired.
                towerStore.clearSelected(grids, false);
            }
        }

        // If Super Bowl is not used yet for the current difficulty ...
        if ((expiry == null) && !bowlFlags[selectedDifficulty]) {
            // ... then create screen to ask whether the user wants to join
            participationForm.difficulty = selectedDifficulty;
            // With no running Super Bowl and no join at this difficulty, the participation form is
            // shown.
            participationForm.buildContent();
            return participationForm;
        }

        // If there was a select for this level and not yet expired ...
        if (expiry != null) {
            // Count how many puzzles were selected at this level
            int count = 0;
            // Two passes are used: the first sizes the array, the second fills it in store order.
            for (int index = 0; index < towerStore.size(); ++index) {
                PuzzleInfo current = towerStore.get(index);
                if (current.selected && (current.difficulty == selectedDifficulty))
                    ++count;
            }

            // If we have Super Bowl puzzles at this level ...
            if (count > 0) {
                // Build up Super Bowl tower list
                Tower[] towers = new Tower[count];
                for (int index = 0, offset = 0; index < towerStore.size(); ++index) {
                    PuzzleInfo current = towerStore.get(index);
                    if (current.selected && (current.difficulty == selectedDifficulty)) {
                        towers[offset] = new Tower(current);
                        towers[offset].state = 1;
                        ++offset;
                    }
                }
                towerList.setTowers(towers);
            } else {
                // No towers at this level: offer joining if not done yet
                if (!bowlFlags[selectedDifficulty]) {
                    // A running Super Bowl with no towers at this difficulty still offers joining,
                    // unless this difficulty was already joined.
                    participationForm.difficulty = selectedDifficulty;
                    participationForm.buildContent();
                    return participationForm;
                }

                // Set the list content to null which will disable all commands.
                towerList.setTowers(null);
            }
        } else {
            // Set the list content to null which will disable all commands.
            towerList.setTowers(null);
        }

        // Return the tower list screen as fallback
        return towerList;
    }

    /**
     * Marks the currently selected difficulty level as played by the user.
     * The flags are written to the settings when the screen is disposed.
     */
    public final void markSubscribed() {
        // The flag is kept in memory only; the settings receive it when dispose runs.
        bowlFlags[selectedDifficulty] = true;
    }

    // ======================================================================
    // Message processing
    // ======================================================================

    /**
     * Registers this handler with the manager. This screen handles packets
     * with the "$" marker.
     *
     * @param manager Manager to register the handler with
     */
    public final void register(SmsManager manager) {
        manager.registerHandler(packetTag, this);
    }

    /**
     * Processes the incoming message packet. If the message is broken, an
     * error text is returned. Otherwise the expiry date is set from the
     * expiry minutes field of the message, the tower info strings are parsed
     * and handed over to the tower store.
     *
     * @param packet Incoming packet
     * @return Error message, a notice if the towers changed, or null
     * @see ScoreTable#markSelected
     */
    public final String onMessagePacket(RecordHolder packet) {
        // Split the packet text by the # character
        String[] tokens;
        // The packet text holds expiry minutes, difficulty and three tower entries, separated by
        // '#'; tokens beyond the fifth are ignored.
        if ((tokens = ScreenNavigator.split(packet.text, '#')).length < 5) return "Superbowl error";

        // Parse the expiry timeout and the level
        int timeout;
        byte difficulty;
        try {
            timeout = Integer.parseInt(tokens[0]);
            // Byte.parseByte also rejects values outside -128..127 with NumberFormatException, so
            // out-of-range text yields the same error.
            difficulty = Byte.parseByte (tokens[1]);
        } catch (NumberFormatException error) {
            return "Superbowl error";
        }
        // The difficulty is checked before any state changes, so a bad value leaves expiry and
        // store untouched.
        if ((difficulty < 0) || (difficulty >= bowlFlags.length)) return "Superbowl error";

        // Convert the expiry timeout in mintes to an expiry date
        expiry = new Date();
        // The expiry is set before the towers are parsed, so a broken tower entry still leaves the
        // new expiry in place. E.g. timeout 90 gives now plus 5,400,000 ms; a negative timeout
        // gives a date already past.
        expiry.setTime (expiry.getTime() + (timeout * 60L * 1000));

        // Create puzzle info records out of the remaining three entries
        PuzzleInfo[] grids = new PuzzleInfo[3];
        // Tokens 2 to 4 fill grids 0 to 2.
        for (int index = 2; index < 5; ++index)
        {
            PuzzleInfo current = parseTower (tokens[index]);
            if (current == null) return "Superbowl error";
            current.difficulty = difficulty;
            grids[index - 2] = current;
        }

        // See if the received list is different to the ones presently known
        PuzzleInfo[] existing = towerStore.getSelected();
        boolean changed = false;
        // The list counts as changed only when some received tower has no selected match with the
        // same id and difficulty. Extra selected entries beyond these three do not count.
        for (int newItem = 0; newItem < grids.length; ++newItem) {
            boolean found = false;
            PuzzleInfo entry = grids[newItem];
            for (int oldItem = 0; (oldItem < existing.length) && !found; ++oldItem) {
                PuzzleInfo oldInfo = existing[oldItem];
                if ((entry.puzzleId == oldInfo.puzzleId) && (entry.difficulty == oldInfo.difficulty))
                    found =  true;
            }
            if (!found) {
                changed = true;
                break;
            }
        }

        // If there was a change, replace the old selection
        if (changed) {
            // Remove selected puzzle for a different difficulty
            for (int index = 0; index < existing.length; ++index) {
                // Entries of another difficulty are nulled out of this array, so the clearing and
                // removal below leave them alone.
                if (existing[index].difficulty != grids[0].difficulty)
                    existing[index] = null;
            }

            // Remove selection for the current difficulty and insert new one
            towerStore.clearSelected(existing, false);
            towerStore.markSelected(grids);

            // If none of them are solved, remove them from the database
            boolean noScore = true;
            // Removal is all or nothing: one remaining old entry with a score above 0 keeps every
            // one of them in the store.
            for (int index = 0; (index < existing.length) && noScore; ++index) {
                PuzzleInfo current = existing[index];
                if ((current != null) && (current.score >  0)) noScore = false;
            }
            if (noScore) {
                for (int index = 0; index < existing.length; ++index) {
                    PuzzleInfo current = existing[index];
                    if (current != null) towerStore.remove (current);
                }
            }
        }

        // Merge the received records into the store
        for (int index = 0; index < grids.length; ++index)
            towerStore.mergeRecord(grids[index]);

        // If we're on the selection screen, refresh it
        Display display = Display.getDisplay (AppHolder.getMidlet());
        // getCurrent() may return null before a screen is shown, so equality alone does not prove
        // towerList is set; the check below covers that. nextScreen may replace the list with the
        // participation form.
        if (display.getCurrent() == towerList) {
            if (towerList != null)
                display.setCurrent(nextScreen());
        }

        // Report new towers if something changed
        return changed ? "Super Bowl towers" : null;
    }

    /**
     * Parses the next tower entry from the received SMS notification
     *
     * @return Puzzle info that has been parsed from the string
     */
    private static PuzzleInfo parseTower(String item) {
        // Split the tower ifo string and abort on errors
        String data[];
        // A tower entry holds puzzle id, score and moves separated by '%'; at least four fields
        // are required, though only the first three are read.
        if ((data = ScreenNavigator.split(item,'%')).length < 4) return null;

        // Create puzzle info and set its values
        PuzzleInfo current = new PuzzleInfo();
        try {
            current.puzzleId = Integer.parseInt(data[0]);
            // Score and moves must fit in a short, -32768..32767; anything else makes the entry
            // invalid.
            current.score    = Short.parseShort (data[1]);
            current.moves    = Short.parseShort (data[2]);
        } catch (NumberFormatException error) { current = null;  }
        return current;
    }

}
