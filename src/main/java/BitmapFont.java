import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font as GameCanvas2.readFont reads it: per glyph its width, height, y offset, x offset and
 * advance, then one byte per pixel (0 clear, anything else ink), all drawn in the one colour it is made with.
 */
public final class BitmapFont {
	public int lineHeight;
	public int height;
	private final char[] glyphs;
	private final byte[] metrics;
	private final int[] offsets;
	private final byte[] pixels;
	private final int color;
	private final Image[] images;

	public BitmapFont(int size, char[] glyphs, byte[] metrics, int[] offsets, byte[] pixels, int width, boolean mono, int spacing, int color) {
		this.lineHeight = size;
		this.height = size;
		this.glyphs = glyphs;
		this.metrics = metrics;
		this.offsets = offsets;
		this.pixels = pixels;
		this.color = color;
		this.images = new Image[glyphs.length];
	}

	private int indexOf(char c) {
		int low = 0;
		int high = glyphs.length - 1;
		while (low <= high) {
			int mid = low + high >>> 1;
			if (glyphs[mid] < c) {
				low = mid + 1;
			} else if (glyphs[mid] > c) {
				high = mid - 1;
			} else {
				return mid;
			}
		}
		return -1;
	}

	public final int charWidth(char c) {
		int i = indexOf(c);
		return i < 0 ? 0 : metrics[i * 5 + 4];
	}

	public final int getStringWidth(String s) {
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += charWidth(s.charAt(i));
		}
		return width;
	}

	/** Sets height to the height of the tallest glyph of the text. */
	public final void measure(String s) {
		height = 0;
		for (int k = 0; k < s.length(); k++) {
			int i = indexOf(s.charAt(k));
			if (i >= 0 && metrics[i * 5 + 1] + metrics[i * 5 + 2] > height) {
				height = metrics[i * 5 + 1] + metrics[i * 5 + 2];
			}
		}
	}

	private Image glyphImage(int i) {
		if (images[i] == null) {
			int w = metrics[i * 5];
			int h = metrics[i * 5 + 1];
			int[] argb = new int[w * h];
			for (int p = 0; p < argb.length; p++) {
				argb[p] = pixels[offsets[i] + p] != 0 ? 0xFF000000 | color : 0;
			}
			images[i] = Image.createRGBImage(argb, w, h, true);
		}
		return images[i];
	}

	/** Draws the text with its top at y; the anchor's HCENTER (1), LEFT (4) or RIGHT (8) places it at x. */
	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= getStringWidth(s) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= getStringWidth(s);
		}
		for (int k = 0; k < s.length(); k++) {
			int i = indexOf(s.charAt(k));
			if (i < 0) {
				continue;
			}
			if (metrics[i * 5] > 0 && metrics[i * 5 + 1] > 0) {
				g.drawImage(glyphImage(i), x + metrics[i * 5 + 3], y + metrics[i * 5 + 2], Graphics.TOP | Graphics.LEFT);
			}
			x += metrics[i * 5 + 4];
		}
	}

	/** Draws as much of the text as fits in maxWidth pixels. */
	public final void drawStringLimited(Graphics g, String s, int x, int y, int anchor, int maxWidth) {
		int end = s.length();
		while (end > 0 && getStringWidth(s.substring(0, end)) > maxWidth) {
			end--;
		}
		drawString(g, s.substring(0, end), x, y, anchor);
	}
}
