import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public abstract class GameCanvas2 {
	public byte stateId = -1;
	public static final int ALIGN_LEFT;
	public static final int ALIGN_RIGHT;
	public static final int ALIGN_CENTER;
	public static final int ALIGN_TOP;
	public static final int ALIGN_BOTTOM;
	public static int gameMode2 = 1;

	public static BitmapFont mainFont, bodyFont;
	public static int frameCounter = 0;
	public static boolean statusFlag = false;
	public static boolean flagB = false;
	public static int stepCount = 0;
	public static int currentLevel = -1;
	public static int timeLimit = 60000;
	public static boolean flagD = true;
	public static String appVersion;

	public static int langLevel = 1;
	public static int currentLang = -1;
	
	private static java.lang.Object layoutCache;
	public static String localeCode2 = null;
	public static final String[] localeCodes = { "en", "fr", "it", "de", "es", "pt", "nl" };
	public static final int menuTop = 95 - (GameCanvas2.languageCount >> 1) * 12;
	public static final int valueCount = GameCanvas2.valueTable.length;
	public static Vector currentScreen;
	public static Vector nextScreen;
	public static Vector[] screens;
	private static long holdStartTime;
	public static boolean backgroundDrawn = false;

	public static Vector[] menuItems = new Vector[11];
	public static int eventCount = 0;
	public static Vector helpLines = null;
	public static int gridX, gridY, lastX, lastY;
	public static boolean adShown = false;
	public static long adTimer = 0L;
	public static int animFrame2 = 0;
	public static int menuState = 0;
	public static int clickCount = 0;
	public static Sprite pointerSprite, dotSprite, bannerSprite, cursorSprite;
	public static byte animationStep = 0;
	public static long frameTime = 0L, resetTime = -1L;
	public static boolean confirmPending = false, flagM = false, flagN = true;
	public static long startTime = -1L;
	public static int scoreW;
	public static Vector transitionArgs;
	public static int scoreX;
	public static boolean flagP = false;

	public static MainCanvas mainCanvas;
	public static int loaderArg;
	public static Thread loaderThread;
	public static int highlightColor;
	private static final int RESOURCE_COUNT;
	private static final int SPRITE_COUNT;
	private static int allocOffset;
	private static boolean flagE2;
	private static byte[] bufferPool;
	private static String[] resourcePaths;
	private static int[] chunkBoundaries;
	private static byte[] imageFlags;
	private static byte[][] spriteData;
	private static java.lang.Object[] objectCache;
	private static int[] intTable;
	private static DataInputStream resourceStream;
	private static byte[] frameCounts;
	private static byte[][] byteTable2;
	private static byte[][] byteTable3;
	private static int[] baseOffsets;
	private static int[] frameOwner;

	// Prepares texts, resources and layout for the screen that is about to be shown
	public static final void layoutScreen() {
		highlightColor = 0xFFFFFF;
		resetTime = -1L;
		if (nextScreen == screens[20]) {
			stopPlayer();
			eventCount = 10;
			menuItems[10] = wrapText(mainFont, (flagP ? (new StringBuffer()).append(getText(238)).append('\n').append("#separator#").append('\n').append(getText(239)).toString() : getText(210)), 124);
			flagP = false;
		}
		if (nextScreen == screens[21]) {
			lastX = 77;
			lastY = countLines(screens[21]) * 12;
		}
		if (nextScreen == screens[1]) {
			if (hasResource(49)) {
				try {
					orFlag(49, 2);
					orFlag(50, 2);
					unloadAll();
				} catch (Exception exception) {
					Exception exception1 = exception;
					exception1.printStackTrace();
				}
			}
			menuItems[8] = wrapText(mainFont, getText(0x81), 124);
			lastX = 77;
			lastY = countLines(screens[1]) * 12;
		}
		if (nextScreen == screens[2]) {
			if (hasResource(51)) {
				try {
					orFlag(51, 2);
					unloadAll();
				} catch (Exception exception) {
					Exception exception2 = exception;
					exception2.printStackTrace();
				}
			}
			menuItems[10] = wrapText(mainFont, getText(210), 124);
			lastX = 41;
			lastY = countLines(screens[2]) * 12;
		}
		if (nextScreen == screens[0]) {
			lastX = menuTop - 6;
			lastY = countLines(screens[0]) * 12;
		}
		if (nextScreen == screens[3]) {
			try {
				loadResourceIds(new int[] { 236 }, 1);
				unloadAll();
				menuItems[5] = wrapText(mainFont, getText(236), 124);
				unloadResourceIds(new int[] { 236 }, 1);
				unloadAll();
			} catch (Exception exception) {
			}
			setItemVisible(screens[3], 2, false);
			clearScreen(screens[3]);
			lastX = 53;
			lastY = countLines(screens[3]) * 12;
		}
		if (nextScreen == screens[4]) {
			lastX = 53;
			lastY = countLines(screens[4]) * 12;
		}
		if (nextScreen == screens[6]) {
			menuItems[4] = wrapText(mainFont, getText(206), 124);
			menuItems[6] = wrapText(mainFont, getText(172), 124);
			menuItems[9] = wrapText(mainFont, getText(237), 124);
			lastX = 77;
			lastY = countLines(screens[6]) * 12;
		}
		if (nextScreen == screens[14]) {
			confirmPending = true;
			try {
				loadResourceIds(new int[] { 195, 196, 234, 235, 203, 232, 233 }, 1);
				orFlag(6, 2);
				if (!hasResource(7))
					setFlag(7, 2);
				unloadAll();
				menuItems[0] = wrapText(mainFont, getText(195), 124);
				menuItems[1] = wrapText(mainFont, getText(196), 124);
				menuItems[2] = wrapText(mainFont, getText(234), 124);
				menuItems[3] = wrapText(mainFont, getText(235), 124);
				menuItems[7] = wrapText(mainFont, getText(203), 124);
				menuItems[8] = wrapText(mainFont, getText(232), 124);
				menuItems[9] = wrapText(mainFont, getText(233), 124);
				unloadResourceIds(new int[] { 195, 196, 234, 235, 203, 232, 233 }, 1);
				unloadAll();
			} catch (Exception ignored) {
			}
			lastX = 41;
			lastY = countLines(screens[14]) * 12;
		}
		if (nextScreen == screens[10]) {
			lastX = 53;
			lastY = countLines(screens[10]) * 12;
		}
		if (nextScreen == screens[15]) {
			confirmPending = true;
			try {
				orFlag(6, 2);
				if (!hasResource(7))
					setFlag(7, 2);
				unloadAll();
			} catch (Exception ignored) {
			}
			if (localeCode2 == null || localeCode2.equals(new String(""))) {
				lastX = 34;
				lastY = 90;
			} else {
				lastX = -5;
				lastY = 130;
			}
		}
		if (nextScreen == screens[16])
			try {
				orFlag(6, 2);
				setFlag(7, 2);
				unloadAll();
			} catch (Exception ignored) {
			}
		if (nextScreen == screens[17]) {
			lastX = -5;
			lastY = 140;
			if (bannerSprite == null && cursorSprite == null) {
				confirmPending = true;
				try {
					loadResourceIds(new int[] { 215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227 }, 1);
					orFlag(6, 2);
					setFlag(7, 2);
					setFlag(19, 2);
					setFlag(18, 2);
					unloadAll();
					bannerSprite = new Sprite(loadImage(19), 20, 20);
					cursorSprite = new Sprite(loadImage(18), 29, 29);
					orFlag(19, 2);
					orFlag(18, 2);
					unloadAll();
				} catch (Exception ignored) {
				}
			}
		}
		if (nextScreen == screens[18]) {
			try {
				setFlag(42, 2);
				unloadAll();
				dotSprite = new Sprite(loadImage(42), 4, 7);
				orFlag(42, 2);
				unloadAll();
			} catch (Exception exception) {
			}
			lastX = 34;
			lastY = 80;
		}
		if (nextScreen == screens[13]) {
			lastX = 53;
			lastY = countLines(screens[13]) * 12;
		}
		if (nextScreen == screens[19]) {
			menuItems[4] = wrapText(mainFont, getText(206), 124);
			menuItems[6] = wrapText(mainFont, getText(172), 124);
			menuItems[9] = wrapText(mainFont, getText(237), 124);
			lastX = 77;
			lastY = countLines(screens[19]) * 12;
		}
		if (nextScreen == screens[7]) {
			animFrame2 = 0;
			clickCount = 0;
		}
		if (nextScreen == screens[5]) {
			int i = menuItems[eventCount].size();
			lastX = 80 - (i >> 1) * 11;
			lastY = 11 * (i + 1);
		}
	}

	public static final void tick(Vector vector2) throws Exception {
		if (screens == null)
			return;
		if (flagM && System.currentTimeMillis() - startTime > 400L) {
			flagM = false;
			flagN = true;
			applyTransition(scoreW, transitionArgs, scoreX);
			startTime = -1L;
		}
		if (!adShown && System.currentTimeMillis() - adTimer > 3000L) {
			adShown = true;
			if (hasResource(48)) {
				loadImage(48).getWidth();
			}
		}
		if (vector2 == screens[8]) {
			if (holdStartTime == 0L)
				holdStartTime = System.currentTimeMillis();
			if (System.currentTimeMillis() - holdStartTime > 3000L) {
				backgroundDrawn = true;
				menuState = 0;
				enterScreen(screens[7], 0);
				holdStartTime = 0L;
			}
		} else if (vector2 == screens[9]) {
			if (holdStartTime == 0L)
				holdStartTime = System.currentTimeMillis();
			if (System.currentTimeMillis() - holdStartTime > 3000L) {
				enterScreen(screens[2], 4);
				holdStartTime = 0L;
			}
		} else if (vector2 == screens[18]) {
			if (frameTime == 0L)
				frameTime = System.currentTimeMillis();
			if (System.currentTimeMillis() - frameTime > 3000L) {
				animationStep = animationStep < 5 ? ++animationStep : 0;
				frameTime = System.currentTimeMillis();
			}
		}
	}

	public static final void loadHelpText(int i) {
		try {
			loadResourceIds(new int[] { 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 20 }, 2);
			if (helpLines == null)
				loadResourceIds(new int[] { 197, 198, 199, 202, 200, 201, 244 }, 1);
			unloadAll();
			if (i == 5) {
				String s = getText(197 + i);
				String s1 = (new StringBuffer()).append(s.substring(0, s.indexOf("#MIDlet-Version#"))).append("v").append(appVersion).append(s.substring(s.indexOf("#MIDlet-Version#") + "#MIDlet-Version#".length())).toString();
				helpLines = wrapText(mainFont, s1, 118);
			} else if (!flagD && i == 1)
				helpLines = wrapText(bodyFont, getText(244), 118);
			else
				helpLines = wrapText(bodyFont, getText(197 + i), 118);
			gridY = 0;
			gridX = 0;
			int j = 0;
			// Total height of the help text: image lines use the image height, text lines 14 pixels
			for (int k = 0; k < helpLines.size(); k++)
				if (helpLines.elementAt(k).toString().startsWith("#image:")) {
					j = Integer.parseInt(helpLines.elementAt(k).toString().substring(7));
					gridX = gridX + loadImage(j - 1 + 88).getHeight();
				} else
					gridX += 14;

		} catch (Exception exception) {
			Exception exception2 = exception;
			exception2.printStackTrace();
		}
	}

	public static final void clearHelpText() {
		try {
			unloadResourceIds(new int[] { 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 20 }, 2);
			unloadResourceIds(new int[] { 197, 198, 199, 202, 200, 201, 244 }, 1);
			helpLines.removeAllElements();
			helpLines = null;
			unloadAll();
		} catch (Exception exception) {
		}
	}

	public static final boolean isOptionsScreen() {
		if (currentScreen == screens[11])
			return true;
		return false;
	}

	// Hides the entries of the languages whose code is not contained in the given string
	public static final void addMissingLanguages(Vector vector2, String s1) {
		if (s1 != null) {
			for (int j = 0; j < localeCodes.length; j++)
				if (s1.indexOf(localeCodes[j]) == -1)
					setItemVisible(vector2, j, false);
		}
	}

	public static final void removeCursor() {
		try {
			unloadResourceIds(new int[] { 6, 46 }, 2);
			unloadAll();
		} catch (Exception e) {
		}
		clickCount++;
		pointerSprite = null;
	}

	public static final void showCursor() {
		try {
			loadResourceIds(new int[] { 6, 46, 30 }, 2);
			unloadAll();
			pointerSprite = new Sprite(loadImage(30), 8, 8);
			orFlag(30, 2);
			unloadAll();
		} catch (Exception exception) {
		}
		clickCount++;
	}

	// HELPER - Text Manipulation
	// Splits the text into lines no wider than the given width, breaking after spaces, commas and dots
	public static final Vector wrapText(BitmapFont bitmapfont, String s1, int i) {
		int j = 0;
		int k = 0;
		int l = s1.length();
		int i1 = 0;
		Vector vector2 = new Vector();
		int k1 = 0;
		int l1 = 0;
		for (; k != l && l1 < l;) {
			char c;
			if ((c = s1.charAt(l1)) == '\r') {
				l1++;
			} else if (i1 + bitmapfont.charWidth(c) <= i) {
				if (c == ' ' || c == ',' || c == '.')
					k = l1 + 1;
				i1 += bitmapfont.charWidth(c);
				if (c == '\n') {
					i1 += i;
					k = l1 + 1;
				}
				l1++;
			} else if (j != k) {
				String s4 = s1.substring(j, k);
				String s6 = s4.replace('\n', ' ');
				vector2.addElement(s6.trim());
				j = k;
				l1 = k;
				i1 = 0;
			} else {
				String s5 = s1.substring(j, l1);
				String s7 = s5.replace('\n', ' ');
				vector2.addElement(s7.trim());
				j = l1;
				k = l1;
				i1 = 0;
			}
		}

		if (l1 > k)
			k = l1;
		if (j != k) {
			String s2 = s1.substring(j, k);
			String s8 = s2.replace('\n', ' ');
			vector2.addElement(s8.trim());
		} else {
			String s3 = s1.substring(j, l1);
			String s9 = s3.replace('\n', ' ');
			vector2.addElement(s9.trim());
		}
		return vector2;
	}

	// Draws a number digit by digit from right to left (h 0, 2) or bottom to top (h 1, 3)
	public static final void drawDigits(Graphics g, int i, int j, int k, int digits, Sprite sprite, int h, boolean flag) {
		if (h == 0) {
			int k1 = sprite.getWidth() + 1;
			int l = 0;
			for (int l1 = 0; l1 < digits; l1++) {
				l = k % 10;
				k /= 10;
				sprite.setPosition(i, j);
				i -= k1;
				sprite.setFrame(l);
				sprite.paint(g);
			}

			if (flag) {
				sprite.setPosition(i, j);
				i -= k1;
				sprite.setFrame(13);
				sprite.paint(g);
				sprite.setPosition(i, j);
				i -= k1;
				sprite.setFrame(12);
				sprite.paint(g);
			} else {
				sprite.setPosition(i, j);
				i -= k1;
				sprite.setFrame(11);
				sprite.paint(g);
				sprite.setPosition(i, j);
				i -= k1;
				sprite.setFrame(10);
				sprite.paint(g);
				sprite.setPosition(i, j);
				i -= k1;
				sprite.setFrame(1);
				sprite.paint(g);
			}
		} else if (h == 1) {
			int i1 = sprite.getHeight() + 1;
			int i2 = 0;
			for (int i3 = 0; i3 < digits; i3++) {
				i2 = k % 10;
				k /= 10;
				sprite.setPosition(i, j);
				j -= i1;
				sprite.setFrame(i2);
				sprite.paint(g);
			}

			j -= 9;
			if (flag) {
				sprite.setPosition(i, j);
				j -= i1;
				sprite.setFrame(13);
				sprite.paint(g);
				sprite.setPosition(i, j);
				j -= i1;
				sprite.setFrame(12);
				sprite.paint(g);
			} else {
				sprite.setPosition(i, j);
				j -= i1;
				sprite.setFrame(11);
				sprite.paint(g);
				sprite.setPosition(i, j);
				j -= i1;
				sprite.setFrame(10);
				sprite.paint(g);
				sprite.setPosition(i, j);
				j -= i1;
				sprite.setFrame(1);
				sprite.paint(g);
			}
		} else if (h == 2) {
			int j1 = sprite.getWidth() + 1;
			int j2 = 0;
			for (int j3 = 0; j3 < digits; j3++) {
				j2 = k % 10;
				k /= 10;
				sprite.setPosition(i, j);
				i -= j1;
				sprite.setFrame(j2);
				sprite.paint(g);
			}

		} else if (h == 3) {
			int k1 = sprite.getHeight() + 1;
			int k2 = 0;
			for (int k3 = 0; k3 < digits; k3++) {
				k2 = k % 10;
				k /= 10;
				sprite.setPosition(i, j);
				j -= k1;
				sprite.setFrame(k2);
				sprite.paint(g);
			}

		}
	}

	// Draws a 3 or 4 digit number clipped to a band whose size depends on k
	public static final void drawDigitsScaled(Graphics g, int i, int j, int k, int l, Sprite sprite, int h) {
		int i1 = 3;
		if (l > 999)
			i1++;
		if (h == 0) {
			int j1 = sprite.getHeight();
			int k1 = sprite.getWidth();
			g.setClip(i, j + (j1 / 2 - (j1 * k) / 12), k1 * 4, (j1 * k) / 6);
			i += k1 * 3;
			for (int l1 = 0; l1 < i1; l1++) {
				sprite.setFrame(l % 10);
				sprite.setPosition(i, j);
				sprite.paint(g);
				i -= k1;
				l /= 10;
			}

			g.setClip(0, 0, 128, 160);
		}
		if (h == 1) {
			int k1 = sprite.getHeight();
			int i2 = sprite.getWidth();
			g.setClip(i + (i2 / 2 - (i2 * k) / 12), j, (i2 * k) / 6, k1 * 4);
			int j2 = j + k1 * 3;
			for (int k2 = 0; k2 < i1; k2++) {
				sprite.setFrame(l % 10);
				sprite.setPosition(i, j2);
				sprite.paint(g);
				j2 -= k1;
				l /= 10;
			}

			g.setClip(0, 0, 128, 160);
		}
	}

	// Starts a low-priority thread on mainCanvas and waits until it signals back
	public static final Thread startLoaderThread(int i) {
		Thread thread = new Thread(mainCanvas);
		thread.setPriority(1);
		loaderArg = i;
		synchronized (mainCanvas) {
			thread.start();
			try {
				mainCanvas.wait();
			} catch (Exception exception) {
			}
		}
		return thread;
	}

	// Reads the resource table from resourceStream; may only run once
	public static final void loadResources() {
		if (flagE2)
			throw new RuntimeException("RM already initialized");
		try {
			Class.forName("r");
			imageFlags = new byte[RESOURCE_COUNT];
			baseOffsets = new int[RESOURCE_COUNT + 1];
			frameOwner = new int[SPRITE_COUNT];
			bufferPool = new byte[SPRITE_COUNT + allocOffset];
			spriteData = new byte[SPRITE_COUNT][];
			objectCache = new java.lang.Object[SPRITE_COUNT + allocOffset];
			intTable = new int[RESOURCE_COUNT + SPRITE_COUNT + allocOffset];
			byteTable2 = new byte[RESOURCE_COUNT][];
			byteTable3 = new byte[RESOURCE_COUNT][];
			int i = baseOffsets[0] = RESOURCE_COUNT;
			int l = 0;
			for (; l < RESOURCE_COUNT; l++) {
				int j = 1;
				int l1 = 0;
				int i2 = resourceStream.readUnsignedByte();
				if ((i2 & 1) != 0)
					imageFlags[l] = (byte) resourceStream.readUnsignedByte();
				if ((i2 & 2) != 0) {
					resourceStream.readFully(byteTable3[l] = new byte[resourceStream.readUnsignedByte()]);
					for (int j2 = -1; ++j2 < byteTable3[l].length; j *= frameCounts[byteTable3[l][j2]]) ;
					if ((i2 & 4) != 0)
						l1 = j - 1;
					else if (j > 1)
						for (resourceStream.readFully(byteTable2[l] = new byte[j]); --j >= 0; )
							if (byteTable2[l][j] > l1)
								l1 = byteTable2[l][j];
				}
				while (l1-- >= 0) {
					frameOwner[i++ - RESOURCE_COUNT] = l;
				}
				baseOffsets[l + 1] = i;
			}
			for (int k = SPRITE_COUNT + allocOffset; --k >= 0; )
				intTable[k + RESOURCE_COUNT] = k;

			resourcePaths = new String[resourceStream.readUnsignedShort()];
			chunkBoundaries = new int[resourcePaths.length + 1];
			for (int i1 = -1; ++i1 < resourcePaths.length; ) {
				resourcePaths[i1] = resourceStream.readUTF();
				chunkBoundaries[i1 + 1] = chunkBoundaries[i1] + resourceStream.readInt();
			}

			resourceStream.close();
		} catch (java.lang.Exception ignored) {
		}
		rebuildSlotIndex();
		flagE2 = true;
		resourceStream = null;
	}
}
