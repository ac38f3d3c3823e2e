/** The power pellets and the dots of one maze half, each a list of (column, row) byte pairs, as ChunkTable.loadSizes reads them. */
public final class Sizes {
	public short pelletCount;
	/**
	 * Entries alternate column and row bytes, so entry i sits at index 2*i and its row at 2*i+1.
	 */
	public byte[] pellets;
	public int dotCount;
	public byte[] dots;
}
