/*
 * A PuzzleInfo plus a mutable state field, which NewTowerScreen sets to 1.
 */
package unnamed;

public final class Tower extends PuzzleInfo {

	public int state = 0;

	public Tower() {
		super();
	}

	public Tower(final PuzzleInfo tower) {
		super(tower);
	}
}
