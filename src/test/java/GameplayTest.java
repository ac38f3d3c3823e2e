/*
 * Drives a GameTable directly instead of through the screens. Each test gets a fresh table with
 * the shipped layouts loaded, places Pac-Man on tile coordinates and gives a direction through
 * update. It then moves simulated time forward with run and checks positions, score, states and
 * counters. Ghosts only take part when a test moves one onto Pac-Man with meet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of GameTable on the shipped mazes (left layout 0 and right layout 0 of mode 0). */
public class GameplayTest {
	/**
	 * Tile size in pixels, so tile (tx, ty) is pixel (tx * 16, ty * 16), and row 13 is y 208.
	 */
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
		table.chainCount = table.chunks.count;
		table.chunks.loadSizes(table.leftIndex, 29, 15, table.leftHalf);
		table.chunks.loadSizes(table.rightIndex, 29, 15, table.rightHalf);
		table.setFlags(true, true);
		table.placeLevel(0);
		// A wait of a million keeps every ghost at home, so only ghosts placed by meet reach
		// Pac-Man.
		for (int i = 0; i < 4; i++) {
			table.ghosts[i].wait = 1000000;
		}
		table.state = 0;
	}

	/**
	 * Steps time in 34 ms ticks, setting the timer's previous and current millis by hand and
	 * calling update with no input. At t of 0, 68, 136 and so on it also calls advance(68), so
	 * run(170) makes five updates and three advances.
	 */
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

	/**
	 * Makes one update with a fresh InputState holding the direction (1 left, 2 down, 4 right, 8
	 * up); changed stays 0.
	 */
	void press(int direction) {
		InputState input = new InputState();
		input.direction = direction;
		table.update(input);
	}

	void putPacMan(int tx, int ty) {
		table.pacman.x = tx * T;
		table.pacman.y = ty * T;
	}

	/**
	 * Puts the ghost on Pac-Man's exact pixel position, then runs one tick so that the meeting is
	 * handled.
	 */
	void meet(int ghost) {
		table.ghosts[ghost].x = table.pacman.x;
		table.ghosts[ghost].y = table.pacman.y;
		run(34);
	}

	@Test
	public void aWallStopsPacManAndAHeldTurnIsMadeAtTheFirstOpening() {
		putPacMan(4, 10);
		// Down from tile (4, 10) stops at row 13, so x stays 64 and y ends at 208.
		press(2);
		run(1000);
		assertEquals(4 * T, table.pacman.x);
		assertEquals(13 * T, table.pacman.y);
		assertTrue(table.pacman.flag);
		putPacMan(13, 13);
		press(1);
		run(34);
		// Up is given while Pac-Man heads left from column 13, and it is taken at column 10.
		press(8);
		run(700);
		assertEquals(10 * T, table.pacman.x);
		assertTrue(table.pacman.y < 13 * T);
	}

	@Test
	public void aPelletFrightensTheGhostsAndEachGhostEatenScoresDouble() {
		putPacMan(1, 13);
		press(1);
		// Five ticks reach the pellet and a dot, giving 50 + 10 points.
		run(170);
		assertEquals(50 + 10, table.score);
		assertTrue(table.powerMode);
		assertEquals(2, table.ghosts[0].state);
		// Each ghost eaten in one power mode doubles ghostPoints. A fifth ghost, reset to state 2,
		// then gives 3200.
		int[] bonus = {200, 400, 800, 1600};
		for (int i = 0; i < 4; i++) {
			meet(i);
			assertEquals(2, table.state);
			assertEquals(bonus[i], table.ghostPoints);
			assertEquals(3, table.ghosts[i].state);
			run(700);
			assertEquals(0, table.state);
		}
		table.ghosts[0].state = 2;
		meet(0);
		assertEquals(3200, table.ghostPoints);
		run(8000);
		assertFalse(table.powerMode);
	}

	@Test
	public void aClearedHalfShowsTheFruitOnTheOtherHalfAndTheFruitBringsANewLayout() {
		// Each row is 57 cells, and columns 0 to 28 are the left half. Clearing them empties that
		// half except for the one cell written next.
		for (int i = 0; i < table.cells.length; i++) {
			if (i % 57 < 29) {
				table.cells[i] = 0;
			}
		}
		table.cells[26 * 57 + 26] = 0x41;
		putPacMan(14, 13);
		press(1);
		run(300);
		assertEquals(0, table.leftDots + table.leftPellets);
		// Index 14 * 57 + 34 is row 14, column 34, on the right half.
		assertEquals(0x43, table.cells[14 * 57 + 34]);
		putPacMan(17, 6);
		press(2);
		run(300);
		assertEquals(1, table.sideEvent);
		assertEquals(1, table.tailIndex);
		assertEquals(2, table.leftIndex);
		assertTrue(table.leftDots > 0);
		assertEquals(500, table.fruitPoints);
		assertEquals(0, table.cells[14 * 57 + 34]);
	}

	@Test
	public void aGhostTakesALifeAndTheLastLifeEndsTheGame() {
		putPacMan(14, 13);
		meet(0);
		assertEquals(1, table.state);
		assertEquals(1, table.pacman.remaining);
		// run(96 * 68) makes 192 ticks and 96 advances of 68 ms, enough for the lost-life sequence
		// to end.
		run(96 * 68);
		assertEquals(0, table.state);
		assertEquals(13 * T, table.pacman.y);
		assertTrue(Math.abs(table.pacman.x - 14 * T) <= T);
		// With no lives left, one more meeting drops remaining and remainingLoops to -1.
		table.pacman.remaining = 0;
		meet(1);
		assertEquals(-1, table.pacman.remaining);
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
		// Calling initLevel again after releaseLevel must rebuild both table and effects.
		screen.initLevel();
		screen.releaseLevel();
		screen.initLevel();
		assertNotNull(screen.table);
		assertNotNull(screen.effects);
	}
}
