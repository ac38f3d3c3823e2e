import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/** The death particles, the burst when a ghost is eaten, and the timer digits. */
public final class Effects {
	public byte[] hintCount;

	public final void setPattern(byte[][] pattern) {}

	public final void reset() {}

	public final void drawBurst(Graphics g, int x, int y, int step, int ry, int rx, int count) {}

	public final void drawPattern(Graphics g, int x, int y, byte[][] pattern, Sprite sprite, int frame) {}

	public final void drawTimer(Graphics g, int x, int y, int seconds, Sprite digits, int frame) {}
}
