import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The services host: a Canvas that holds the modules (slot 0 More Games, slot 2 the SMS sender), shows the one
 * in front and gives them text, fonts, settings, links and messages.
 */
public final class GameCanvas extends Canvas implements CommandListener {
	/** The game's canvas, shown again when a module is left. */
	public MainCanvas canvas;
	public boolean busy;
	public int screenWidth;
	public int screenHeight;
	public int[] fontHeights = new int[1];
	public int smsPort;

	protected void paint(Graphics g) {}

	public void commandAction(Command c, Displayable d) {}

	public final void onCommand(int slot, Object[] params) {}

	public final boolean sendMessage(int slot, Object[] params, boolean foreground) {
		return false;
	}

	public final GameCanvas2 getSlot(int slot) {
		return null;
	}

	public final void leave(int slot, boolean quit) {}

	public final void showScreen(Displayable screen) {}

	public final void openUrl(String url) throws Exception {}

	public final String readSetting(Object key) {
		return null;
	}

	public final byte pickFont(int[] sizes, int style) {
		return 0;
	}

	public final void saveSize(int[] sizes, int style, byte font) {}

	public final int stringWidth(String text, byte font) {
		return 0;
	}

	public final String[] wrapText(String text, int width, byte font) {
		return new String[0];
	}

	public final void drawText(Graphics g, byte font, byte style, String text, int x, int y, int anchor, int clipX, int clipY, int clipWidth, int clipHeight) {}

	public final void unloadImages() {}
}
