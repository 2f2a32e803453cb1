/*
 * Pairs a PuzzleInfo with its cell bytes. The two-argument constructor accepts only 42, 56 or 70
 * bytes (14 times 3, 4 or 5) and throws otherwise.
 */
package unnamed;

public class PuzzleData {

	public byte[] cells;
	public PuzzleInfo info;

	public PuzzleData() {
		this.cells = null;
		this.info = null;
	}

	public PuzzleData(final PuzzleInfo info, final byte[] matrix) {
		this.info = info;
		if (matrix.length != 14 * 3 && matrix.length != 14 * 4 && matrix.length != 14 * 5) {
			throw new IllegalArgumentException("Puzzle: invalid data size");
		}
		this.cells = matrix;
	}
}
