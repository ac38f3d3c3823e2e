import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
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
	public int[] fontHeights = new int[2];
	/** The slot that a sent message reports back to: More Games. */
	public int smsPort = 0;
	private final GameCanvas2[] slots = new GameCanvas2[3];
	private GameCanvas2 front;
	private final Font[] fonts = new Font[2];
	private Timer timer;

	public GameCanvas() {
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// These are set before any module exists, since modules are made later in sendMessage.
		GameCanvas2.resourceBase = "/mg";
		GameCanvas2.resourceExtension = "bin";
	}

	protected void sizeChanged(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	protected void paint(Graphics g) {
		if (front != null) {
			front.paint(g);
		}
	}

	/** The module's key codes: 1 select, 2 back, 3 right, 4 left, 5 up, 6 down, 48 key 0. */
	private int translate(int keyCode) {
		if (keyCode == KEY_NUM0) {
			return 48;
		}
		// Raw codes are checked before getGameAction, which gives these keys no action.
		if (keyCode == -6) {
			return 1;
		}
		if (keyCode == -7 || keyCode == -11) {
			return 2;
		}
		int action = 0;
		try {
			// getGameAction throws IllegalArgumentException for a code that is not valid on the
			// device, and that counts as no key.
			action = getGameAction(keyCode);
		} catch (Exception e) {
		}
		return action == FIRE ? 1 : action == RIGHT ? 3 : action == LEFT ? 4 : action == UP ? 5 : action == DOWN ? 6 : 0;
	}

	protected void keyPressed(int keyCode) {
		int code = translate(keyCode);
		// Unmapped keys are dropped, and a repaint follows only a key the module took.
		if (front != null && front.consumesInput() && code != 0) {
			front.keyPressed(code);
			repaint();
		}
	}

	protected void keyRepeated(int keyCode) {
		int code = translate(keyCode);
		if (front != null && front.consumesInput() && code != 0) {
			front.keyRepeated(code);
			repaint();
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (front != null) {
			front.commandAction(c);
			repaint();
		}
	}

	/** Opens the module of the slot and shows it (the main menu's More Games). */
	public final void onCommand(int slot, Object[] params) {
		sendMessage(slot, params, true);
	}

	/** Opens the module of the slot with the parameters; in front it is shown and ticks every 100 ms. */
	public final boolean sendMessage(int slot, Object[] params, boolean foreground) {
		if (slots[slot] == null) {
			// Slot 0 gets More Games, and any other slot gets the SMS sender.
			slots[slot] = slot == 0 ? (GameCanvas2) new MoreGamesCanvas() : new SmsSender();
		}
		if (!slots[slot].open(params)) {
			return false;
		}
		if (foreground) {
			front = slots[slot];
			showScreen(this);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// front is read once, since leave can clear it between the check and the tick.
					GameCanvas2 module = front;
					if (module != null) {
						module.tick();
						repaint();
					}
				}
			}, 100, 100);
		}
		return true;
	}

	public final GameCanvas2 getSlot(int slot) {
		return slots[slot];
	}

	/** Closes the module and shows the game's canvas, on its main menu, again. */
	public final void leave(int slot, boolean quit) {
		// The ticks stop before the module is disposed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		GameCanvas2 module = slots[slot];
		slots[slot] = null;
		if (module == front) {
			front = null;
		}
		if (module != null) {
			module.dispose();
		}
		showScreen(canvas);
	}

	public final void showScreen(Displayable screen) {
		GameCanvas2.display.setCurrent(screen);
	}

	public final void openUrl(String url) throws Exception {
		GameCanvas2.midlet.platformRequest(url);
	}

	/** A setting: the JAD property of that name, or null for no name or no property. */
	public final String readSetting(Object key) {
		// An empty name counts as no name.
		if (key == null || "".equals(key)) {
			return null;
		}
		return canvas.getProperty((String) key);
	}

	public final byte pickFont(int[] sizes, int style) {
		// This is always the small plain proportional font in slot 1, whatever size or style is
		// asked.
		fonts[1] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fontHeights[1] = fonts[1].getHeight();
		return 1;
	}

	public final void saveSize(int[] sizes, int style, byte font) {
		if (font != 0) {
			pickFont(sizes, style);
		}
	}

	public final int stringWidth(String text, byte font) {
		return fonts[font].stringWidth(text);
	}

	/** Breaks the text into lines no wider than the width, at spaces and at line breaks. */
	public final String[] wrapText(String text, int width, byte font) {
		Vector lines = new Vector();
		Vector paragraphs = GameCanvas2.split(text, '\n');
		for (int p = 0; p < paragraphs.size(); p++) {
			String rest = ((String) paragraphs.elementAt(p)).trim();
			do {
				int end = rest.length();
				// end moves back to the previous space while the line is too wide. With no space
				// before it, one character goes at a time.
				while (end > 0 && fonts[font].stringWidth(rest.substring(0, end)) > width) {
					int space = rest.lastIndexOf(' ', end - 1);
					end = space > 0 ? space : end - 1;
				}
				// A single character wider than the width still takes a line, so the loop always
				// moves on. An empty paragraph gives one empty line.
				if (end == 0 && rest.length() > 0) {
					end = 1;
				}
				lines.addElement(rest.substring(0, end).trim());
				rest = rest.substring(end).trim();
			} while (rest.length() > 0);
		}
		return GameCanvas2.toStringArray(lines);
	}

	/** Draws the text in the current colour, clipped to the area, at the top left unless the anchor says otherwise. */
	public final void drawText(Graphics g, byte font, byte style, String text, int x, int y, int anchor, int clipX, int clipY, int clipWidth, int clipHeight) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		g.setFont(fonts[font]);
		// drawString rejects an anchor with only its horizontal or only its vertical part set. The
		// clip stays set after the call.
		if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
			anchor |= Graphics.LEFT;
		}
		if ((anchor & (Graphics.TOP | Graphics.BASELINE | Graphics.BOTTOM)) == 0) {
			anchor |= Graphics.TOP;
		}
		g.drawString(text, x, y, anchor);
	}

	public final void unloadImages() {
		// pickFont must run again before font 1 is drawn or measured.
		fonts[1] = null;
	}
}
