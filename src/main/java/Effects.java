import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/** The death particles, the burst when a ghost is eaten, and the timer digits. */
public final class Effects {
	/** The particle frames, one per step of the death effect (resource 45). */
	public byte[] particleFrames;
	private byte[][] pattern;
	private int age;

	/** Starts the particles: rows of {x, y, dx, dy, gravity period, life}, moved in place as they are drawn. */
	public final void setPattern(byte[][] pattern) {
		this.pattern = pattern;
		age = 0;
		// Only the offsets restart. dx and dy keep whatever earlier drawing did to them.
		for (int i = 0; i < pattern.length; i++) {
			pattern[i][0] = 0;
			pattern[i][1] = 0;
		}
	}

	public final void reset() {
		age = 0;
	}

	/** The burst: count rings growing by step around (x, y), no wider than maxRadius, in a colour picked by shade. */
	public final void drawBurst(Graphics g, int x, int y, int step, int maxRadius, int shade, int count) {
		// Red stays full while green and blue follow shade: 0 is red, 0x80 gives 0xFF8080, 255 is
		// white.
		g.setColor(0xFF0000 | (shade & 0xFF) << 8 | shade & 0xFF);
		for (int i = 0; i < count; i++) {
			// Rings are 4 pixels apart, and those clamped at maxRadius are drawn over each other.
			int r = Math.min(step + i * 4, maxRadius);
			g.drawArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
		}
	}

	/** Draws each particle at (x, y) plus its offset, then moves it; gravity pulls it down. */
	public final void drawPattern(Graphics g, int x, int y, byte[][] pattern, Sprite sprite, int frameStep) {
		age++;
		for (int i = 0; i < pattern.length; i++) {
			byte[] p = pattern[i];
			if (particleFrames != null && particleFrames.length > 0) {
				// The frame moves on every 4 draws and holds on the last: age 9 gives
				// particleFrames[2].
				sprite.setFrame(particleFrames[Math.min(age / 4, particleFrames.length - 1)] * frameStep % sprite.getRawFrameCount());
			}
			sprite.setPosition(x + p[0], y + p[1]);
			sprite.paint(g);
			p[0] += p[2];
			p[1] += p[3];
			// The gravity period must not be 0. dy is a byte and wraps past 127.
			if (age % p[4] == 0) {
				p[3]++;
			}
		}
	}

	/** Draws the seconds left as m:ss with the digit sprite. */
	public final void drawTimer(Graphics g, int x, int y, int seconds, Sprite digits, int frame) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Only the units digit of the minutes is shown, so 605 s reads 0:05. The -1 marks the
		// colon.
		int[] shown = {seconds / 60 % 10, -1, seconds % 60 / 10, seconds % 10};
		for (int i = 0; i < shown.length; i++) {
			if (shown[i] < 0) {
				g.setColor(0xFFFFFF);
				// The colon is two single white pixels in a 3-pixel gap.
				g.fillRect(x + 1, y + 1, 1, 1);
				g.fillRect(x + 1, y + 5, 1, 1);
				x += 3;
				continue;
			}
			digits.setFrame(shown[i] + frame);
			digits.setPosition(x, y);
			digits.paint(g);
			x += digits.getWidth() + 1;
		}
	}
}
