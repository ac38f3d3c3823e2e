import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of GameTable on the shipped mazes (left layout 0 and right layout 0 of mode 0). */
public class GameplayTest {
	static final int T = 16;
	GameTable table;

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.toMainMenu();
	}

	/** A table set up as GameScreen.initLevel sets it up, playing, with the ghosts kept at home. */
	@Before
	public void newTable() {
		table = new GameTable(63);
		table.setLevel(5);
		table.setSize(240, 320);
		table.chunks.load(0, table);
		table.sequenceY = table.chunks.count;
		table.chunks.loadSizes(table.leftIndex, 29, 15, table.moleImage);
		table.chunks.loadSizes(table.rightIndex, 29, 15, table.cellImage);
		table.setFlags(true, true);
		table.placeLevel(0);
		for (int i = 0; i < 4; i++) {
			table.molePos[i].wait = 1000000;
		}
		table.state = 0;
	}

	void run(int millis) {
		for (int t = 0; t < millis; t += 34) {
			table.timer.previousMillis = table.timer.currentMillis;
			table.timer.currentMillis += 34;
			table.update(null);
			if (t % 68 == 0) {
				table.advance(68);
			}
		}
	}

	void press(int direction) {
		InputState input = new InputState();
		input.direction = direction;
		table.update(input);
	}

	void putPacMan(int tx, int ty) {
		table.playerPos.x = tx * T;
		table.playerPos.y = ty * T;
	}

	void meet(int ghost) {
		table.molePos[ghost].x = table.playerPos.x;
		table.molePos[ghost].y = table.playerPos.y;
		run(34);
	}

	@Test
	public void aWallStopsPacManAndAHeldTurnIsMadeAtTheFirstOpening() {
		putPacMan(4, 10);
		press(2);
		run(1000);
		assertEquals(4 * T, table.playerPos.x);
		assertEquals(13 * T, table.playerPos.y);
		assertTrue(table.cursor.flag);
		putPacMan(13, 13);
		press(1);
		run(34);
		press(8);
		run(700);
		assertEquals(10 * T, table.playerPos.x);
		assertTrue(table.playerPos.y < 13 * T);
	}

	@Test
	public void aPelletFrightensTheGhostsAndEachGhostEatenScoresDouble() {
		putPacMan(1, 13);
		press(1);
		run(170);
		assertEquals(50 + 10, table.elapsedTotal);
		assertTrue(table.finished);
		assertEquals(2, table.molesState[0].state);
		int[] bonus = {200, 400, 800, 1600};
		for (int i = 0; i < 4; i++) {
			meet(i);
			assertEquals(2, table.state);
			assertEquals(bonus[i], table.bonusTimer);
			assertEquals(3, table.molesState[i].state);
			run(700);
			assertEquals(0, table.state);
		}
		table.molesState[0].state = 2;
		meet(0);
		assertEquals(3200, table.bonusTimer);
		run(8000);
		assertFalse(table.finished);
	}

	@Test
	public void aClearedHalfShowsTheFruitOnTheOtherHalfAndTheFruitBringsANewLayout() {
		for (int i = 0; i < table.cells.length; i++) {
			if (i % 57 < 29) {
				table.cells[i] = 0;
			}
		}
		table.cells[26 * 57 + 26] = 0x41;
		putPacMan(14, 13);
		press(1);
		run(300);
		assertEquals(0, table.laneLeft + table.leftRemaining);
		assertEquals(0x43, table.cells[14 * 57 + 34]);
		putPacMan(17, 6);
		press(2);
		run(300);
		assertEquals(1, table.sideEvent);
		assertEquals(1, table.tailIndex);
		assertEquals(2, table.leftIndex);
		assertTrue(table.laneLeft > 0);
		assertEquals(500, table.progressLeft);
		assertEquals(0, table.cells[14 * 57 + 34]);
	}

	@Test
	public void aGhostTakesALifeAndTheLastLifeEndsTheGame() {
		putPacMan(14, 13);
		meet(0);
		assertEquals(1, table.state);
		assertEquals(1, table.cursor.remaining);
		run(96 * 68);
		assertEquals(0, table.state);
		assertEquals(13 * T, table.playerPos.y);
		assertTrue(Math.abs(table.playerPos.x - 14 * T) <= T);
		table.cursor.remaining = 0;
		meet(1);
		assertEquals(-1, table.cursor.remaining);
		assertEquals(-1, table.remainingLoops);
		run(200 * 68);
		assertEquals(1, table.state);
	}

	@Test
	public void aReleasedLevelStartsAgainThroughTheInitializer() {
		GameScreen screen = new GameScreen();
		screen.baseHue = 0xE7;
		screen.gameMinutes = 5;
		screen.levelIds = new int[] {63, 1000, 2000, 3000, 6000};
		screen.initLevel();
		screen.releaseLevel();
		screen.initLevel();
		assertNotNull(screen.table);
		assertNotNull(screen.effects);
	}
}
