package unnamed;

/**
 * Holds Tower reference with its name.
 */
public final class TowerName extends MenuCommand
{
	/**
	 * Tower object.
	 */
	public PuzzleInfo tower;
	/**
	 * Tower name.
	 */
	public char[] name;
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
	 * @param objName tower name
	 */
	public TowerName(PuzzleInfo objTower, char[] objName)
	{
		tower = objTower;
		name = objName;
	}
}
