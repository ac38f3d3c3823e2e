import org.microemu.app.Headless;

/**
 * Starts App once in MicroEmulator inside the test's JVM, with the built JAD, as the phone would, and presses
 * MainCanvas's keys as the phone presses them; the emulator paints its frames.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	private static boolean started;

	public interface Condition {
		boolean holds();
	}

	public static synchronized void start() throws Exception {
		// One emulator per JVM: later calls only wait for the canvas, so classes that share a JVM
		// share one phone.
		if (!started) {
			started = true;
			// --usesystemclassloader loads the MIDlet with the tests' class loader, so both see
			// the same GameCanvas2 statics.
			Headless.main(new String[] {"--usesystemclassloader", "App", "--propertiesjad", "target/pacmance.jad"});
		}
		// Waits up to 4 s (200 × 20 ms) for the canvas, then returns without failing.
		for (int i = 0; i < 200 && GameCanvas2.mainCanvas == null; i++) {
			Thread.sleep(20);
		}
	}

	/** Starts the phone and takes the first start through the language (English) and sound setup to the main menu. */
	public static void toMainMenu() throws Exception {
		start();
		shows(0);
		press(FIRE);
		shows(1);
		// Two FIREs take the sound question through to the main menu.
		press(FIRE, FIRE);
		shows(2);
	}

	/** From the main menu, starts a game of mode 0 and waits until it plays. */
	public static void playModeZero() throws Exception {
		choose(0);
		shows(4);
		choose(0);
		until(new Condition() {
			public boolean holds() {
				return GameCanvas2.gameScreen != null && GameCanvas2.gameScreen.table != null && GameCanvas2.gameScreen.levelActive
						&& GameCanvas2.sessionState == 3;
			}
		});
	}

	/** Lets the phone paint about one frame of the game canvas, which also runs its state and its queued keys. */
	public static void frame() throws Exception {
		Thread.sleep(16);
	}

	/** Paints frames until the condition holds; fails after ten seconds. */
	public static void until(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			frame();
		}
	}

	/**
	 * Presses each key and lets it go as the phone does: the canvas takes a key only when it paints, so the key goes
	 * up once the canvas has taken its press (its slot is free again), and the next key comes once it has taken the
	 * release. A canvas that is not in front, or a MIDlet that quits, takes no more keys.
	 */
	public static void press(int... keys) throws Exception {
		for (int key : keys) {
			GameCanvas2.mainCanvas.keyPressed(key);
			until(new Condition() {
				public boolean holds() {
					// && binds tighter than ||: a hidden canvas or a quitting MIDlet ends the wait
					// at once instead of after ten seconds.
					return !GameCanvas2.pressPending && !GameCanvas2.nextPressPending || !takesKeys();
				}
			});
			GameCanvas2.mainCanvas.keyReleased(key);
			until(new Condition() {
				public boolean holds() {
					return !GameCanvas2.releasePending && !GameCanvas2.nextReleasePending || !takesKeys();
				}
			});
		}
	}

	static boolean takesKeys() {
		return GameCanvas2.mainCanvas.isShown() && !GameCanvas2.quitting;
	}

	/** Moves down the menu on screen to the item with this id. */
	public static void moveTo(int id) throws Exception {
		// After 12 DOWNs it stops; choose then selects whatever is highlighted, even when id was
		// never reached.
		for (int i = 0; i < 12 && GameCanvas2.selected != id; i++) {
			press(DOWN);
		}
	}

	/** Moves down the menu on screen to the item with this id and selects it. */
	public static void choose(int id) throws Exception {
		moveTo(id);
		press(FIRE);
	}

	/** Waits until the menu shows the screen with this index (GameCanvas2.mainMenuScreens). */
	public static void shows(final int index) throws Exception {
		until(new Condition() {
			public boolean holds() {
				// Also waits for any pending screen and transition delay to end, so the next key
				// reaches the screen shown.
				return GameCanvas2.mainMenuScreens != null && GameCanvas2.currentNode == GameCanvas2.mainMenuScreens[index]
						&& GameCanvas2.nextScreen == null && GameCanvas2.transitionDelay <= 0;
			}
		});
	}
}
