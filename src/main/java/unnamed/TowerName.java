package unnamed;

/**
 * Holds a built tower's record with its move string.
 */
public final class TowerName extends MenuCommand
{
	/**
	 * Tower object.
	 */
	public PuzzleInfo tower;
	/**
	 * Move string.
	 */
	public char[] moves;
	/**
	 * Initializes object.
	 * All public fields are set to their default values.  
	 */
	public TowerName()
	{
	}
	/**
	 * Initializes object.
	 * @param objTower tower object
	 * @param objMoves move string
	 */
	public TowerName(PuzzleInfo objTower, char[] objMoves)
	{
		tower = objTower;
		moves = objMoves;
	}
}
