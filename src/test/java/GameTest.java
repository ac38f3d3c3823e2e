/*
 * Plays a game of mode 0 from the main menu and checks the trial's locked items, on one phone
 * shared by three tests that run in name order, so each test starts on the screen the previous one
 * left. The first plays until the table's state reaches 252, then checks that the score went to
 * scoreValues[0] and comes back from the stored records. The other two reach screen 20 from the
 * menu and from the trial's time limit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A game of mode 0 played from the main menu, and the trial's locked modes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.toMainMenu();
	}

	@Test
	public void a_modeZeroIsPlayedUntilTimeUpThenItsScoreIsTheBestAndItsAchievementShows() throws Exception {
		Phone.playModeZero();
		final GameTable table = GameCanvas2.gameScreen.table;
		Phone.press(Phone.UP);
		Thread.sleep(500);
		assertTrue(table.pacman.y < 13 * 16);
		assertTrue(table.score > 0);
		// Setting timeLeft only 1500 ms past the screen's elapsed time makes the game run out
		// soon.
		table.timeLeft = GameCanvas2.gameScreen.elapsedMillis + 1500;
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return table.state == 252;
			}
		});
		Phone.shows(17);
		long score = table.score;
		assertTrue(score > 0);
		assertEquals(score, GameCanvas2.scoreValues[0]);
		// Zeroing the cached best score before loadRecords shows that the value is read back from
		// the records.
		GameCanvas2.scoreValues[0] = 0;
		GameCanvas2.loadRecords();
		assertEquals(score, GameCanvas2.scoreValues[0]);
		assertEquals(1, GameCanvas2.slotBytes[2]);
	}

	@Test
	public void b_inTheTrialTheOtherModesLeadToTheBuyScreen() throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(4);
		Phone.choose(1);
		Phone.shows(20);
	}

	@Test
	public void c_theTrialsTimeLimitEndsTheGameAndTheBuyScreenOpensTheBuyUrl() throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(2);
		Phone.playModeZero();
		// Putting timeLimit one second past the elapsed time makes the trial's limit end the game
		// during play.
		GameCanvas2.timeLimit = (int) GameCanvas2.gameScreen.elapsedMillis + 1000;
		Phone.shows(20);
		assertEquals(GameCanvas2.getString(238), GameCanvas2.messageLines[10].elementAt(0));
		Phone.press(Phone.FIRE);
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return GameCanvas2.quitting;
			}
		});
		assertEquals(GameCanvas2.trialHtmlUrl, GameCanvas2.logText);
	}
}
