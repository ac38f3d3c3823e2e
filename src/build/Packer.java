/*
 * Converts text sources from a data directory into the game's binary resources: a header, five
 * chunk files of length-prefixed records, and some standalone files. Each producer method parses
 * one source through lines and range. It stores encoded bytes into the shared entries and types
 * arrays by id, so a later producer overwrites an id an earlier one set. main runs every producer
 * first, then gives unset ids one empty entry, and only then writes header and chunks from the
 * same arrays. adc and moreGames write their own files instead.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Builds the resource files the MIDlet reads (/header and the chunk files /r0../r4) from the text sources in
 * src/main/data. Run by the build: java src/build/Packer.java src/main/data target/res
 */
public class Packer {
	/**
	 * Ids run from 0 to COUNT - 1; the ranges in FILES must cover exactly this span.
	 */
	static final int COUNT = 467;
	/**
	 * This order fixes the order of a string id's records and the index text uses; index 0,
	 * English, is the fallback.
	 */
	static final String[] LANGS = {"en", "fr", "it", "de", "es", "pt", "nl"};
	/**
	 * Inclusive id ranges of /r0 to /r4; they follow on from each other, so every id lands in
	 * exactly one chunk.
	 */
	static final int[][] FILES = {{0, 109}, {110, 111}, {112, 244}, {245, 434}, {435, 466}};

	static File in;
	/** Per id: the entries (one, or one per language) and the type byte. */
	static byte[][][] entries = new byte[COUNT][][];
	/**
	 * The type byte for the header; 0 means untyped and gives the one-byte descriptor.
	 */
	static int[] types = new int[COUNT];

	public static void main(String[] args) throws Exception {
		in = new File(args[0]);
		File out = new File(args[1]);
		out.mkdirs();
		images();
		font(110, "font110.txt");
		font(111, "font111.txt");
		strings();
		raw("levels.txt");
		mazes();
		sounds();
		adc(new File(out, "adc"));
		moreGames(out);
		// Every id needs at least one entry, because the header loop reads entries[id].length and
		// each entry becomes one record.
		for (int id = 0; id < COUNT; id++) {
			if (entries[id] == null) {
				entries[id] = new byte[][] {new byte[0]};
			}
		}
		// Counts records, not ids: the 132 string ids have seven each, so the total is 335 + 924 =
		// 1259.
		int total = 0;
		for (byte[][] e : entries) {
			total += e.length;
		}
		DataOutputStream header = new DataOutputStream(new FileOutputStream(new File(out, "header")));
		header.writeInt(COUNT);
		header.writeInt(total);
		header.writeByte(1);
		header.writeByte(LANGS.length);
		// Descriptors vary in length (7, type, 1, 0 for per-language ids; 1, type for typed single
		// ones; a lone 0 otherwise), so they must be read in id order.
		for (int id = 0; id < COUNT; id++) {
			if (entries[id].length > 1) {
				header.writeByte(7);
				header.writeByte(types[id]);
				header.writeByte(1);
				header.writeByte(0);
			} else if (types[id] != 0) {
				header.writeByte(1);
				header.writeByte(types[id]);
			} else {
				header.writeByte(0);
			}
		}
		// Then each chunk's path and record count: /r2, ids 112 to 244, holds 1 + 132 × 7 = 925
		// records.
		header.writeShort(FILES.length);
		for (int f = 0; f < FILES.length; f++) {
			int n = 0;
			DataOutputStream chunk = new DataOutputStream(new FileOutputStream(new File(out, "r" + f)));
			// Records follow id order and, within a string id, LANGS order, matching the header so
			// a reader can walk them sequentially.
			for (int id = FILES[f][0]; id <= FILES[f][1]; id++) {
				for (byte[] e : entries[id]) {
					chunk.writeInt(e.length);
					chunk.write(e);
					n++;
				}
			}
			chunk.close();
			header.writeUTF("/r" + f);
			header.writeInt(n);
		}
		header.close();
	}

	static List<String> lines(String name) throws IOException {
		List<String> result = new ArrayList<>();
		for (String line : Files.readAllLines(new File(in, name).toPath(), StandardCharsets.UTF_8)) {
			// Only "# " with a space marks a comment; a token like "#FF0000" is kept.
			if (!line.startsWith("# ") && !line.trim().isEmpty()) {
				result.add(line);
			}
		}
		return result;
	}

	static int[] range(String s) {
		String[] p = s.split("-");
		// Takes the first and last pieces: "12-15" gives {12, 15}, a plain "7" gives {7, 7}.
		return new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[p.length - 1])};
	}

	/** "ids width height [frameWidth frameHeight] [colour ...]": a PNG whose frames are each one flat colour. */
	static void images() throws IOException {
		for (String line : lines("images.txt")) {
			String[] p = line.trim().split("\\s+");
			int[] ids = range(p[0]);
			for (int id = ids[0]; id <= ids[1]; id++) {
				// The id seeds the palette, so neighbouring ids without colours get successive
				// colours.
				entries[id] = new byte[][] {png(p, 1, id)};
				types[id] = 1;
			}
		}
	}

	/** "width height [frameWidth frameHeight] [colours]" from p[at] on: a PNG of flat-coloured frames. */
	static byte[] png(String[] p, int at, int seed) throws IOException {
		int[] palette = {0xFFE8D000, 0xFFE02020, 0xFFF080C0, 0xFF20D0E0, 0xFFF0A030, 0xFF2040E0, 0xFF30C030, 0xFFA040C0,
				0xFFFFFFFF, 0xFF808080};
		int w = Integer.parseInt(p[at]);
		int h = Integer.parseInt(p[at + 1]);
		int k = at + 2;
		int fw = w;
		int fh = h;
		// A frame size needs two more tokens, the first not a colour: "32 16 16 16" gives two 16 x
		// 16 frames, while "32 16 #FF0000" stays one 32 x 16 frame.
		if (p.length > k + 1 && !p[k].startsWith("#")) {
			fw = Integer.parseInt(p[k]);
			fh = Integer.parseInt(p[k + 1]);
			k += 2;
		}
		List<Integer> colours = new ArrayList<>();
		for (; k < p.length; k++) {
			String c = p[k].substring(1);
			// Six hex digits get an opaque alpha prepended; parsing as long lets eight-digit
			// values above the int range through before the cast.
			colours.add((int) Long.parseLong(c.length() == 6 ? "FF" + c : c, 16));
		}
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int frame = 0;
		// Frames are numbered left to right, then row by row; the frame size must divide the image
		// size or the fill runs past the edge.
		for (int y = 0; y < h; y += fh) {
			for (int x = 0; x < w; x += fw, frame++) {
				// Without colours the palette cycles from the seed: seed 3 gives palette[3], then
				// palette[4], wrapping after ten.
				int c = colours.isEmpty() ? palette[(seed + frame) % palette.length] : colours.get(frame % colours.size());
				for (int j = y; j < y + fh; j++) {
					for (int i = x; i < x + fw; i++) {
						image.setRGB(i, j, c);
					}
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** Glyphs in readFont's format: count, codes, five bytes each (w, h, y, x, spacing), then the pixels. */
	static void font(int id, String name) throws IOException {
		TreeMap<Integer, List<String>> glyphs = new TreeMap<>();
		List<String> rows = null;
		for (String line : lines(name)) {
			if (line.startsWith("char ")) {
				// The code is decimal, as in "char 65" for 'A'; the file must open with a char
				// line, since rows before it have no list.
				glyphs.put(Integer.parseInt(line.substring(5).trim()), rows = new ArrayList<>());
			} else {
				rows.add(line.trim());
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		data.writeShort(glyphs.size());
		// TreeMap keeps codes ascending, the order BitmapFont.indexOf's binary search needs.
		for (int c : glyphs.keySet()) {
			data.writeChar(c);
		}
		for (List<String> g : glyphs.values()) {
			// Width is the first row's length, height the row count; offsets are 0 and the advance
			// 1.
			data.write(new byte[] {(byte) g.get(0).length(), (byte) g.size(), 0, 0, 1});
		}
		for (List<String> g : glyphs.values()) {
			for (String row : g) {
				for (char ch : row.toCharArray()) {
					// All glyphs' pixels follow in code order, row by row: 0xFF for '#', 0 for
					// anything else.
					data.writeByte(ch == '#' ? 0xFF : 0);
				}
			}
		}
		entries[id] = new byte[][] {bytes.toByteArray()};
	}

	/** "@ids" (ids or ranges) then "lang text" lines; "\n" in a text is a line break. */
	static TreeMap<Integer, String[]> texts(String name) throws IOException {
		TreeMap<Integer, String[]> texts = new TreeMap<>();
		String[] current = null;
		for (String line : lines(name)) {
			if (line.startsWith("@")) {
				// All ids of one "@" line share this array, so the language lines after it fill
				// the whole group; text lines before any "@" have nothing to fill.
				current = new String[LANGS.length];
				for (String token : line.substring(1).trim().split("\\s+")) {
					int[] ids = range(token);
					for (int id = ids[0]; id <= ids[1]; id++) {
						texts.put(id, current);
					}
				}
			} else {
				int sp = line.indexOf(' ');
				// A line without a space gives that language an empty text; "*" sets every
				// language.
				String lang = sp < 0 ? line : line.substring(0, sp);
				String text = sp < 0 ? "" : line.substring(sp + 1).replace("\\n", "\n");
				for (int l = 0; l < LANGS.length; l++) {
					if (LANGS[l].equals(lang) || lang.equals("*")) {
						current[l] = text;
					}
				}
			}
		}
		return texts;
	}

	/** The text of an id in a language: a language left out takes the English one. */
	static String text(String[] t, int l) {
		// An id absent from the file still yields seven empty strings.
		return t == null ? "" : t[l] != null ? t[l] : t[0] != null ? t[0] : "";
	}

	/** Every string id gets all seven languages. */
	static void strings() throws IOException {
		TreeMap<Integer, String[]> texts = texts("strings.txt");
		// Ids 113 to 244 always get seven entries; their length above 1 selects the long header
		// descriptor.
		for (int id = 113; id <= 244; id++) {
			entries[id] = new byte[LANGS.length][];
			for (int l = 0; l < LANGS.length; l++) {
				entries[id][l] = text(texts.get(id), l).getBytes(StandardCharsets.UTF_8);
			}
			types[id] = 5;
		}
	}

	/** "ids zeros N" or "ids hex BYTES": raw data entries. */
	static void raw(String name) throws IOException {
		for (String line : lines(name)) {
			String[] p = line.trim().split("\\s+");
			int[] ids = range(p[0]);
			byte[] b;
			// "zeros N" gives N zero bytes; any other second word takes the remaining tokens as
			// hex, so "4 hex 0a ff" gives {10, -1}.
			if (p[1].equals("zeros")) {
				b = new byte[Integer.parseInt(p[2])];
			} else {
				b = new byte[(p.length - 2)];
				for (int i = 2; i < p.length; i++) {
					b[i - 2] = (byte) Integer.parseInt(p[i], 16);
				}
			}
			for (int id = ids[0]; id <= ids[1]; id++) {
				// All ids of the range share one array and keep type 0.
				entries[id] = new byte[][] {b};
			}
		}
	}

	/**
	 * "left N" / "right N" and 15 rows of a maze half: its tile map (245+N / 258+N), its wall map (409+N / 422+N)
	 * and its dot list (276 + key, key 1+N / 14+N); "chain MODE points / points": the layout chains (271+MODE).
	 */
	static void mazes() throws IOException {
		List<String> lines = lines("mazes.txt");
		for (int i = 0; i < lines.size(); i++) {
			String[] p = lines.get(i).trim().split("\\s+");
			if (p[0].equals("chain")) {
				String[] halves = lines.get(i).substring(lines.get(i).indexOf(p[1]) + p[1].length()).split("/");
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(bytes);
				// Only the first half's point count, written little-endian through reverseBytes.
				d.writeInt(Integer.reverseBytes(halves[0].trim().split("\\s+").length));
				for (String half : halves) {
					for (String point : half.trim().split("\\s+")) {
						String[] ab = point.split(",");
						// Each point is a big-endian int with a in the top byte and b next, so
						// "3,5" becomes bytes 3, 5, 0, 0.
						d.writeInt(Integer.parseInt(ab[0]) << 24 | Integer.parseInt(ab[1]) << 16);
					}
				}
				entries[271 + Integer.parseInt(p[1])] = new byte[][] {bytes.toByteArray()};
				continue;
			}
			boolean right = p[0].equals("right");
			int n = Integer.parseInt(p[1]);
			// Widths 15 and 14 match GameTable's 29 columns split at tile 15.
			int width = right ? 14 : 15;
			byte[] tiles = new byte[15 * width];
			ByteArrayOutputStream pellets = new ByteArrayOutputStream();
			ByteArrayOutputStream dots = new ByteArrayOutputStream();
			for (int row = 0; row < 15; row++) {
				String line = lines.get(i + 1 + row);
				for (int col = 0; col < width; col++) {
					char c = line.charAt(col);
					tiles[row * width + col] = (byte) (c == '#' ? 1 : 0);
					ByteArrayOutputStream list = c == 'o' ? pellets : c == '.' ? dots : null;
					if (list != null) {
						// Positions use GameTable's cell grid, twice the tile coordinates, the
						// right half shifted 15 tiles: right column 3, row 4 becomes (36, 8).
						list.write(2 * (col + (right ? 15 : 0)));
						list.write(2 * row);
					}
				}
			}
			i += 15;
			ByteArrayOutputStream sizes = new ByteArrayOutputStream();
			// Pellet count is one byte, dot count two bytes low first; each list holds byte pairs,
			// hence the halving.
			sizes.write(pellets.size() / 2);
			pellets.writeTo(sizes);
			sizes.write(dots.size() / 2 & 0xFF);
			sizes.write(dots.size() / 2 >> 8);
			dots.writeTo(sizes);
			entries[(right ? 258 : 245) + n] = new byte[][] {tiles};
			// One tile array serves as both tile map and wall map.
			entries[(right ? 422 : 409) + n] = new byte[][] {tiles};
			entries[276 + (right ? 14 : 1) + n] = new byte[][] {sizes.toByteArray()};
		}
	}

	/** "id text" lines: UTF nodes in the envelope the hiscore code reads (seed 0, so the body stays plain). */
	static void adc(File file) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream nodes = new DataOutputStream(body);
		for (String line : lines("adc.txt")) {
			int sp = line.indexOf(' ');
			// The decimal id precedes the first space and the text follows it, so every line needs
			// a space.
			byte[] text = line.substring(sp + 1).getBytes(StandardCharsets.UTF_8);
			nodes.writeShort(Integer.parseInt(line.substring(0, sp)));
			// The second short covers the text plus its own two-byte length prefix.
			nodes.writeShort(text.length + 2);
			nodes.writeShort(text.length);
			nodes.write(text);
		}
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(body.toByteArray());
		DataOutputStream d = new DataOutputStream(new FileOutputStream(file));
		// The envelope is four ints, the body, then the body's CRC32; the fixed numbers are
		// written as they stand.
		d.writeInt(0);
		d.writeInt(125);
		d.writeInt(0x2AAAAB);
		d.writeInt(body.size());
		body.writeTo(d);
		d.writeInt((int) crc.getValue());
		d.close();
	}

	/**
	 * The More Games files from moregames.txt and mgstrings.txt: "png NAME ..." a placeholder image file;
	 * "catalogue" then "section NAME", "table ID" and rows of "|"-separated fields: /gs_moregames.bin;
	 * "settings" then "ID text VALUE", "ID list A,B,..." or "ID image ...": /mg.bin; the texts: /mg_LANG.bin.
	 */
	static void moreGames(File out) throws IOException {
		ByteArrayOutputStream catalogue = new ByteArrayOutputStream();
		ByteArrayOutputStream settings = new ByteArrayOutputStream();
		ByteArrayOutputStream section = null;
		List<Object> table = null;
		String mode = "";
		String name = null;
		for (String line : lines("moregames.txt")) {
			String[] p = line.trim().split("\\s+");
			if (p[0].equals("png")) {
				// A png line writes a file named by its second token, seeded by the name's length,
				// in either mode.
				Files.write(new File(out, p[1]).toPath(), png(p, 2, p[1].length()));
			} else if (p[0].equals("catalogue") || p[0].equals("settings")) {
				mode = p[0];
			} else if (p[0].equals("section") || p[0].equals("table")) {
				// A new section or table first flushes the pending table, as an array of rows,
				// into the current section.
				if (table != null) {
					value(new DataOutputStream(section), table.toArray());
				}
				if (p[0].equals("section")) {
					// section skips while name is null, so the first section line writes nothing;
					// a table line before any section has no stream.
					section(catalogue, name, section);
					name = p[1];
					section = new ByteArrayOutputStream();
					table = null;
				} else {
					new DataOutputStream(section).writeInt(Integer.parseInt(p[1]));
					table = new ArrayList<>();
				}
			} else if (mode.equals("catalogue")) {
				// Limit -1 keeps trailing empty fields: "a||" gives three.
				table.add(line.trim().split("\\|", -1));
			} else {
				DataOutputStream d = new DataOutputStream(settings);
				d.writeInt(Integer.parseInt(p[0]));
				String rest = p.length > 2 ? line.trim().split("\\s+", 3)[2] : "";
				// Any type word besides text or list is read as an image from p[2] on, seed 0.
				value(d, p[1].equals("text") ? rest : p[1].equals("list") ? (Object) rest.split(",") : png(p, 2, 0));
			}
		}
		// The last table and section are flushed here, as no later section line does it.
		if (table != null) {
			value(new DataOutputStream(section), table.toArray());
		}
		section(catalogue, name, section);
		Files.write(new File(out, "gs_moregames.bin").toPath(), catalogue.toByteArray());
		Files.write(new File(out, "mg.bin").toPath(), settings.toByteArray());
		TreeMap<Integer, String[]> texts = texts("mgstrings.txt");
		for (int l = 0; l < LANGS.length; l++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bytes);
			// Ids ascend, each text through the English fallback.
			for (int id : texts.keySet()) {
				d.writeInt(id);
				value(d, text(texts.get(id), l));
			}
			Files.write(new File(out, "mg_" + LANGS[l] + ".bin").toPath(), bytes.toByteArray());
		}
	}

	static void section(ByteArrayOutputStream catalogue, String name, ByteArrayOutputStream section) throws IOException {
		if (name != null) {
			DataOutputStream d = new DataOutputStream(catalogue);
			value(d, name);
			d.writeInt(section.size());
			section.writeTo(d);
		}
	}

	/** A tagged value: 0 a UTF-8 string, 1 a PNG, 3 an array (its size counts the count and the elements). */
	static void value(DataOutputStream d, Object v) throws IOException {
		if (v instanceof Object[]) {
			ByteArrayOutputStream inner = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(inner);
			// The size covers the count int too: {"a", "bc"} gives 4 + 6 + 7 = 17, so byte 3, int
			// 17, then those 17 bytes.
			i.writeInt(((Object[]) v).length);
			for (Object o : (Object[]) v) {
				value(i, o);
			}
			d.writeByte(3);
			d.writeInt(inner.size());
			inner.writeTo(d);
		} else {
			byte[] b = v instanceof String ? ((String) v).getBytes(StandardCharsets.UTF_8) : (byte[]) v;
			d.writeByte(v instanceof String ? 0 : 1);
			d.writeInt(b.length);
			d.write(b);
		}
	}

	/** "sid instrument note note ...": a format 0 MIDI file playing the notes, an eighth each. */
	static void sounds() throws IOException {
		for (String line : lines("sounds.txt")) {
			String[] p = line.trim().split("\\s+");
			ByteArrayOutputStream track = new ByteArrayOutputStream();
			track.write(new byte[] {0, (byte) 0xC0, (byte) Integer.parseInt(p[1])});
			for (int i = 2; i < p.length; i++) {
				int note = Integer.parseInt(p[i]);
				// A note-on at velocity 100, then a note-off 48 ticks later: at 96 ticks per
				// quarter note, an eighth. Deltas 0 and 48 fit one variable-length byte.
				track.write(new byte[] {0, (byte) 0x90, (byte) note, 100, 48, (byte) 0x80, (byte) note, 0});
			}
			track.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
			ByteArrayOutputStream midi = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(midi);
			d.writeBytes("MThd");
			// Length 6, format 0, one track, 96 ticks per quarter note.
			d.writeInt(6);
			d.writeShort(0);
			d.writeShort(1);
			d.writeShort(96);
			d.writeBytes("MTrk");
			d.writeInt(track.size());
			track.writeTo(d);
			// Sound ids count from 435, the first id of the last chunk.
			entries[435 + Integer.parseInt(p[0])] = new byte[][] {midi.toByteArray()};
		}
	}
}
