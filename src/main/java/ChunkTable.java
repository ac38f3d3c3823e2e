/*
 * Loads binary resources by numeric key through GameCanvas2 helpers. Each loader first calls
 * setSlotByte(key, 1) and unloadAll and then reads the bytes with getResourceBytes. load turns a
 * little-endian count and two runs of 4-byte records into 7-byte link records that form two closed
 * chains, then copies the results into a GameTable. loadSizes reads two counted lists of byte
 * pairs into a Sizes. loadBlock and loadIndex choose one of two key ranges with their first flag.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ChunkTable {
	/**
	 * After a load with count above 1, this holds 14 * count bytes: the chain flagged 1, then the
	 * chain flagged 0.
	 */
	public byte[] data;
	/**
	 * First record of each chain, kept so the last link can point back to it.
	 */
	public byte firstA;
	public byte firstB;
	public byte footerA;
	public byte footerB;
	public byte tailA;
	public byte tailB;
	public byte lastA;
	public byte lastB;
	public int count;

	public final byte[] loadBytes(int key) {
		try {
			GameCanvas2.setSlotByte(key, 1);
			GameCanvas2.unloadAll();
			GameCanvas2.orFlag(key, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GameCanvas2.getResourceBytes(key);
	}

	public final void load(int baseKey, GameTable target) {
		DataInputStream dis;
		try {
			GameCanvas2.setSlotByte(271 + baseKey, 1);
			GameCanvas2.unloadAll();
			// The key is the base key offset by 271.
			dis = new DataInputStream(new ByteArrayInputStream(GameCanvas2.getResourceBytes(271 + baseKey)));
			GameCanvas2.orFlag(271 + baseKey, 1);
			GameCanvas2.unloadAll();

			// Entry count is stored little-endian
			int n = 0;
			n |= dis.readUnsignedByte();
			n |= dis.readUnsignedByte() << 8;
			n |= dis.readUnsignedByte() << 16;
			n |= dis.readUnsignedByte() << 24;
			count = n;

			// With a count of 0 or 1, data is not reassigned, so target gets whatever data already
			// held from an earlier load or null.
			if (n > 1) {
				// Two closed chains of 7-byte records: the first flagged 1, the second flagged 0
				data = new byte[n * 2 * 7];
				int packed = dis.readInt();
				// Each record packs four bytes into one int; the byte cast keeps only the low 8
				// bits, so sign extension from the shift does not matter.
				byte a = (byte) ((packed & 0xFF000000) >> 24);
				byte b = (byte) ((packed & 0xFF0000) >> 16);
				byte c = (byte) ((packed & 0xFF00) >> 8);
				byte d = (byte) (packed & 0xFF);
				firstA = a;
				firstB = b;
				tailA = c;
				lastA = d;
				int offset = 0;

				// Each 7-byte link is the previous record's first two bytes, a chain flag, and
				// then all four bytes of the current record. With n = 3, the loop writes 2 links
				// and the closing link below writes a 3rd, so 21 bytes per chain and 42 in total.
				for (int i = 0; i < n - 1; i++) {
					byte pa = a;
					byte pb = b;
					packed = dis.readInt();
					a = (byte) ((packed & 0xFF000000) >> 24);
					b = (byte) ((packed & 0xFF0000) >> 16);
					c = (byte) ((packed & 0xFF00) >> 8);
					d = (byte) (packed & 0xFF);
					data[offset++] = pa;
					data[offset++] = pb;
					data[offset++] = 1;
					data[offset++] = a;
					data[offset++] = b;
					data[offset++] = c;
					data[offset++] = d;
				}

				// The closing link joins the last record back to the first, so the chain forms a
				// loop.
				data[offset++] = a;
				data[offset++] = b;
				data[offset++] = 1;
				data[offset++] = firstA;
				data[offset++] = firstB;
				data[offset++] = tailA;
				data[offset++] = lastA;

				packed = dis.readInt();
				a = (byte) ((packed & 0xFF000000) >> 24);
				b = (byte) ((packed & 0xFF0000) >> 16);
				c = (byte) ((packed & 0xFF00) >> 8);
				d = (byte) (packed & 0xFF);
				footerA = a;
				footerB = b;
				tailB = c;
				lastB = d;

				for (int i = 0; i < n - 1; i++) {
					byte pa = a;
					byte pb = b;
					packed = dis.readInt();
					a = (byte) ((packed & 0xFF000000) >> 24);
					b = (byte) ((packed & 0xFF0000) >> 16);
					c = (byte) ((packed & 0xFF00) >> 8);
					d = (byte) (packed & 0xFF);
					data[offset++] = pa;
					data[offset++] = pb;
					data[offset++] = 0;
					data[offset++] = a;
					data[offset++] = b;
					data[offset++] = c;
					data[offset++] = d;
				}

				data[offset++] = a;
				data[offset++] = b;
				data[offset++] = 0;
				data[offset++] = footerA;
				data[offset++] = footerB;
				data[offset++] = tailB;
				data[offset++] = lastB;
			}

			dis.close();
			target.data = data;
			target.firstA = firstA;
			target.firstB = firstB;
			target.footerA = footerA;
			target.footerB = footerB;
			target.chainCount = count;
			// The chain cursor is reset so that a walk over the new data starts at its first link.
			target.chainCursor = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadSizes(int key, int unusedA, int unusedB, Sizes result) {
		DataInputStream dis;
		try {
			// The key is offset by 276, so key 1 maps to resource 277.
			key += 277 - 1;
			GameCanvas2.setSlotByte(key, 1);
			GameCanvas2.unloadAll();
			dis = new DataInputStream(new ByteArrayInputStream(GameCanvas2.getResourceBytes(key)));
			GameCanvas2.orFlag(key, 1);
			GameCanvas2.unloadAll();

			// The pellet count is one unsigned byte (0 to 255), and each pellet takes 2 bytes; a
			// count of zero leaves pellets null.
			result.pelletCount = (short) dis.readUnsignedByte();
			if (result.pelletCount != 0) {
				result.pellets = new byte[2 * result.pelletCount];
				dis.read(result.pellets, 0, 2 * result.pelletCount);
			} else {
				result.pellets = null;
			}

			// The dot count is two bytes, low byte first (0 to 65535): bytes 2C 01 give 300 dots,
			// which is 600 bytes.
			result.dotCount = 0;
			result.dotCount |= dis.readUnsignedByte();
			result.dotCount |= dis.readUnsignedByte() << 8;
			if (result.dotCount != 0) {
				result.dots = new byte[2 * result.dotCount];
				dis.read(result.dots, 0, 2 * result.dotCount);
			} else {
				result.dots = null;
			}

			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final byte[] loadBlock(int type, int unusedA, int unusedB, boolean first) {
		// first picks base 409 and otherwise 422, so type 2 maps to 411 or 424. Setup errors are
		// ignored and the bytes are fetched anyway.
		int key = 409 + type;
		if (!first)
			key = 422 + type;
		try {
			GameCanvas2.setSlotByte(key, 1);
			GameCanvas2.unloadAll();
		} catch (Exception e) {}
		return GameCanvas2.getResourceBytes(key);
	}

	public final byte[] loadIndex(int type, int unusedA, int unusedB, boolean first) {
		// Same scheme with bases 383 and 396, so type 0 maps to 383 or 396.
		int key = 383 + type;
		if (!first)
			key = 396 + type;
		try {
			GameCanvas2.setSlotByte(key, 1);
			GameCanvas2.unloadAll();
		} catch (Exception e) {}
		return GameCanvas2.getResourceBytes(key);
	}
}
