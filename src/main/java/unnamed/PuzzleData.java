package unnamed;

public class PuzzleData {

	public byte[] data;
	public PuzzleInfo tower;

	public PuzzleData() {
		this.data = null;
		this.tower = null;
	}

	public PuzzleData(final PuzzleInfo info, final byte[] matrix) {
		this.tower = info;
		// Only 42, 56 or 70 bytes are accepted, that is 14 bytes times 3, 4 or 5.
		if (matrix.length != 14 * 3 && matrix.length != 14 * 4 && matrix.length != 14 * 5) {
			throw new IllegalArgumentException("Puzzle: invalid data size");
		}
		this.data = matrix;
	}
}
