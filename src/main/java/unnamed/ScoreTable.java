package unnamed;

import java.util.Vector;

/**
 * Stores table of puzzles built.<br>
 * Each entry represents one puzzle.<br>
 * You should call <i>dispose</i> to flush changes to the record store and
 * free all allocated resources after changing the table.
 */
public final class ScoreTable extends ResourceHolder
{
	/**
	 * All information about stored towers.
	 */
	private Vector towers = null;
	/**
	 * Player IQ.
	 */
	private int iq = -1;
	/**
	 * Higest tower number.
	 */
	private int maxTowerNumber = -1;
	/**
	 * Loads score table or throw error if loading failed.
	 */
	public ScoreTable()
	{
		// get record store
		Settings records = AppHolder.getRecords();
		// load IQ
		iq = records.readInt(Settings.iq);
		// load max tower number
		maxTowerNumber = records.readInt(Settings.maxTowerNumber);
		// create vector of towers, if we have at least one entry in store
		byte[] serialized;
		// A missing or empty record leaves towers null, and the table then counts as empty.
		if ((serialized = records.readRecord(Settings.scoreTable)) != null &&				
			serialized.length > 0)
		{
			ScoreTable.deserialize(this, serialized);
		}
	}
	/**
	 * Serializes score table and save it to the record store.
	 */
	public final void dispose()
	{
		// Serialization happens after super.dispose, so the towers must still be present at that
		// point.
		super.dispose();
		// get settings
		Settings records = AppHolder.getRecords();
		// get serialized score table
		byte[] serialized = ScoreTable.serialize(this);
		// check if score table was created
		if (serialized != null)
		{
			// write score table to the record store
			records.writeRecord(Settings.scoreTable, serialized);
		}
		// release allocated resources in the score table
		if (towers != null)
		{
			towers.removeAllElements();
		}
		towers = null;
	}
	/**
	 * Reports if score table is empty.
	 * @return <b>true</b> if score table is empty; <b>false</b> otherwise
	 */
	public final boolean isEmpty()
	{
		if (towers == null)
		{
			return true;
		}
		else if (towers.size() == 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * Reports score table size.
	 * @return score table size
	 */
	public final int size()
	{
		if (towers != null)
		{
			return towers.size();
		}
		return 0;
	}
	/**
	 * Returns puzzle entry by its index.
	 * @param index position in the table
	 * @return puzzle record
	 */
	public final PuzzleInfo get(int index)
	{
		if (towers != null)
		{
			return (PuzzleInfo)towers.elementAt(index);
		}
		return null;
	}
	/**
	 * Merges score table with passed record.
	 * @param inserted merged puzzle record
	 * @return <b>true</b> if score was updated, <b>false</b> otherwise
	 */
	public final boolean mergeRecord(PuzzleInfo inserted)
	{
		boolean recordsChanged = false;
		// find corresponding puzzle
		PuzzleInfo stored;
		if ((stored = find(inserted.puzzleId, inserted.difficulty)) != null)
		{
			// This check repeats find's match, so it is always true here.
			if (stored.puzzleId == inserted.puzzleId &&
				stored.difficulty == inserted.difficulty)
			{
				// dispatch best scores
				int orig, merged;
				// dispatch score
				if ((merged = inserted.score) > 0 &&
					((orig = stored.score) <= 0 ||
					orig > merged))
				{
					stored.score = (short) merged;
					recordsChanged = true;
				}
				// dispatch moves
				if ((merged = inserted.moves) > 0 &&
					((orig = stored.moves) <= 0 ||
				    orig > merged))
				{
					stored.moves = (short) merged;
					recordsChanged = true;
				}
			}
		}
		// we've got new record
		else 
		{
			// create copy for editing
			PuzzleInfo copy = new PuzzleInfo(inserted);
			// create towers vector if needed
			if (towers == null)
			{
				// Capacity 0 only creates an empty vector, so the tower is appended at index 0.
				ensureCapacity(0);
			}
			// append tower to the end of the list
			towers.addElement(copy);
			// store updated towers
			recordsChanged = true;
		}
		// return result
		return recordsChanged;
	}
	/**
	 * Removes record from the table.
	 * @param puzzle record to remove
	 */
	public final void remove(PuzzleInfo puzzle)
	{
		// get matching tower
		PuzzleInfo removed;
		if ((removed = find(puzzle.puzzleId, puzzle.difficulty)) == null)
		{
			// record not found
			return;
		}
		// Removal is by the stored entry found through id and difficulty, not by the argument
		// itself.
		towers.removeElement(removed);
	}
	/**
	 * Returns player IQ.
	 * @return player IQ
	 */
	public final int getIq()
	{
		return iq;
	}
	/**
	 * Updates player IQ.
	 * Updates IQ in the record store.
	 * @param value IQ to write into record store
	 */
	public final void setIq(int value)
	{
		// update value
		iq = value;
		// get settings
		Settings records = AppHolder.getRecords();
		// write to the record store
		records.writeInt(Settings.iq, iq);
	}
	/**
	 * Returns higest tower number player reached.
	 * @return higest tower number player reached
	 */
	public final int getMaxTowerNumber()
	{
		return maxTowerNumber;
	}
	/**
	 * Updates higest tower number player reached.
	 * Updates higest tower number in the record store.
	 * @param value higest tower number player reached
	 */
	public final void setMaxTowerNumber(int value)
	{
		// update value
		maxTowerNumber = value;
		// get settings
		Settings records = AppHolder.getRecords();
		// write to the record store
		records.writeInt(Settings.maxTowerNumber, maxTowerNumber);
	}
	/**
	 * Sets the Super Bowl selection flag for the specified puzzles,
	 * adding puzzles missing from the table.
	 * @param puzzles puzzles to mark as selected
	 */
	public final void markSelected(PuzzleInfo[] puzzles)
	{
		for (int i = 0; i < puzzles.length; i++)
		{
			// create existing copy or merge record
			PuzzleInfo matching;
			final PuzzleInfo tower = puzzles[i];
			// A missing puzzle is added as a selected copy, so the caller's array is left unchanged.
			if ((matching = find(tower.puzzleId, tower.difficulty)) == null)
			{
				(matching = new PuzzleInfo(tower)).selected = true;
				mergeRecord(matching);
			}
			else
			{
				matching.selected = true;				
			}
		}
	}
	/**
	 * Clears the selection flag for the specified puzzles.
	 * @param puzzles registered puzzles; can contain <b>null</b> entries
	 * @param unsolved not used
	 */
	public final void clearSelected(PuzzleInfo[] puzzles, boolean unsolved)
	{
		for (int i = 0; i < puzzles.length; i++)
		{
			// find puzzle in this table
			final PuzzleInfo tower;
			if ((tower = puzzles[i]) != null)
			{
				final PuzzleInfo puzzle;
				if ((puzzle = find(tower.puzzleId, tower.difficulty)) != null)
				{
					// clear the selection flag
					puzzle.selected = false;
				}
			}
		}
	}
	/**
	 * Returns only the selected towers. 
	 * @return selected towers
	 */
	public final PuzzleInfo[] getSelected()
	{
		// find all our candidates
		Vector selected = new Vector();
		for (int i = 0; i < size(); i++)
		{
			// get puzzle
			final PuzzleInfo puzzle;
			if ((puzzle = get(i)).selected)
			{
				// we found a selected puzzle, save it
				selected.addElement(puzzle);				
			}
		}
		// convert vector to an array
		final PuzzleInfo[] array = new PuzzleInfo[selected.size()];
		selected.copyInto(array);
		return array;
	}
	/**
	 * Finds puzzle in the table.
	 * @param puzzleId search puzzle ID 
	 * @param difficulty search puzzle difficulty
	 * @return PuzzleInfo with the specified ID and difficulty
	 */
	private PuzzleInfo find(int puzzleId, int difficulty)
	{
		if (towers == null)
		{
			return null;
		}
		for (int i = 0; i < size(); i++)
		{
			// get puzzle
			final PuzzleInfo puzzle;
			if ((puzzle = get(i)).puzzleId == puzzleId &&
				puzzle.difficulty == difficulty)
			{
				// this is our target tower
				return puzzle;
			}
		}
		// entry not found
		return null;
	}
	/**
	 * Resizes tower vector.
	 * @param length tower length
	 */
	private void ensureCapacity(int length)
	{
		if (towers == null)
		{
			towers = new Vector(length);
		}
		// setSize pads with null entries, which deserialize then fills in.
		if (towers.size() != length)
		{
			towers.setSize(length);
		}
	}
	/**
	 * Serializes score table into byte array.
	 * @param table score table to serialize
	 */
	private static byte[] serialize(ScoreTable table)
	{
		// size of one tower entry
		final int ENTRY_LENGTH = 10;
		final byte[] serialized;
		// dispatch table type
		if (table.towers == null)
		{
			// no towers to store
			serialized = null;
		}
		else
		{
			// create target buffer
			serialized = new byte[table.towers.size() * ENTRY_LENGTH];
			// serialize towers to our target array
			for (int i = 0; i < table.towers.size(); i++)
			{
				((PuzzleInfo)table.towers.elementAt(i)).save(
					serialized, i * ENTRY_LENGTH);
			}
		}
		return serialized;
	}
	/**
	 * Deserializes table from passed array.
	 * @param table table containing all tower objects 
	 * @param serialized score table serialized into the buffer
	 * @throws RuntimeException if buffer length is not a multiple of the entry size
	 */
	private static void deserialize(ScoreTable table, byte[] serialized)
	{
		// size of one tower entry
		final int ENTRY_LENGTH = 10;
		// Example: 25 bytes is not a multiple of 10 and is rejected, while 30 bytes gives 3
		// entries.
		if (serialized != null &&
			serialized.length % ENTRY_LENGTH != 0)
		{
			throw new RuntimeException("Invalid score table byte serialization");
		}
		// parse serialized record store content and create objects
		final int towersCount = serialized.length / ENTRY_LENGTH;
		table.ensureCapacity(towersCount);
		for (int i = 0; i < towersCount; i++)
		{
			// parse each tower meta data
			table.towers.setElementAt(new PuzzleInfo(
				serialized, i * ENTRY_LENGTH), i);
		}
	}
}
