/*
 * Pauses a game of mode 0 through the right soft key and through the midlet's pauseApp, then
 * checks the pause menu item by item. All tests share one phone in name order. Resume must not
 * count paused time, and sound and vibration must change. Restart, main menu and quit each pass
 * through confirmation screen 19.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The pause menu during a game of mode 0, item by item, as the keys and the phone reach it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.toMainMenu();
	}

	@Test
	public void a_theRightSoftKeyPausesAndResumeGoesOnWithoutThePausedTime() throws Exception {
		Phone.playModeZero();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(13);
		// Elapsed game time is taken at the pause. After 1.5 s paused, resuming and 0.2 s more,
		// under one second may be added.
		long paused = GameCanvas2.gameScreen.elapsedMillis;
		Thread.sleep(1500);
		Phone.choose(0);
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return GameCanvas2.sessionState == 3;
			}
		});
		Thread.sleep(200);
		long played = GameCanvas2.gameScreen.elapsedMillis - paused;
		assertTrue(played > 0 && played < 1000);
	}

	@Test
	public void b_thePhonePausingTheMidletOpensThePauseMenuAndSoundAndVibrationChange() throws Exception {
		// Calling pauseApp as the phone would opens the same menu, screen 13.
		GameCanvas2.midlet.pauseApp();
		Phone.shows(13);
		int sound = GameCanvas2.soundMode;
		int vibration = GameCanvas2.vibrateIndex;
		Phone.moveTo(2);
		Phone.press(Phone.RIGHT);
		Phone.moveTo(3);
		Phone.press(Phone.RIGHT);
		assertEquals((sound + 1) % 3, GameCanvas2.soundMode);
		assertEquals(1 - vibration, GameCanvas2.vibrateIndex);
	}

	@Test
	public void c_restartAsksThenStartsTheGameAgain() throws Exception {
		// A score set by hand must be 0 after the restart, so the game starts again from zero.
		GameCanvas2.gameScreen.table.score = 1234;
		Phone.choose(1);
		Phone.shows(19);
		Phone.choose(1);
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return GameCanvas2.sessionState == 3 && GameCanvas2.gameScreen.levelActive;
			}
		});
		assertEquals(0, GameCanvas2.gameScreen.table.score);
	}

	@Test
	public void d_mainMenuAsksThenLeavesTheGame() throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(13);
		Phone.choose(5);
		Phone.shows(19);
		Phone.choose(1);
		Phone.shows(2);
		// Leaving for the main menu clears gameScreen.
		assertNull(GameCanvas2.gameScreen);
	}

	@Test
	public void e_quitAsksThenEndsTheMidlet() throws Exception {
		Phone.playModeZero();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(13);
		Phone.choose(6);
		Phone.shows(19);
		Phone.choose(1);
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return GameCanvas2.quitting;
			}
		});
	}
}
