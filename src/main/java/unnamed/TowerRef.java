package unnamed;

/**
 * Holds a Tower reference.
 */
public final class TowerRef extends MenuCommand
{
	/**
	 * Specified tower.
	 */
	public Tower tower;
	/**
	 * Initializes menu command as a dummy.<br>
	 * <i>tower</i> field set to <b>null</b>.
	 */
	public TowerRef()
	{
		tower = null;
	}
	/**
	 * Initializes object.
	 * @param towerRef associated Tower reference
	 */
	public TowerRef(Tower towerRef)
	{
		tower = towerRef;
	}
}
