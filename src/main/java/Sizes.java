/** Two lists of (column, row) byte pairs of one maze half, as ChunkTable.loadSizes reads them. */
public final class Sizes {
	public short firstCount;
	public byte[] firstData;
	public int secondCount;
	public byte[] secondData;
}
