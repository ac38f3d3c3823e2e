/*
 * Walks the menus from a fresh start of App on one phone shared by all tests in name order. It
 * covers the language and sound questions, options, help, the achievements grid, the exit question
 * and the trial's buy item. Most tests return to screen 2 for the next one. Localized strings are
 * checked after each language change, and the language is checked to survive a reload of the
 * records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menus from the start of App, as the keys move through them; one phone for the whole class, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void a_firstStartAsksTheLanguageThenTheSoundThenShowsTheMainMenu() throws Exception {
		Phone.shows(0);
		// Screen 0 has seven flagged entries.
		assertEquals(7, GameCanvas2.countFlagged(GameCanvas2.mainMenuScreens[0]));
		// Down then fire picks language 1, and the string table then gives French text.
		Phone.press(Phone.DOWN, Phone.FIRE);
		Phone.shows(1);
		assertEquals(1, GameCanvas2.selectedLanguage);
		assertEquals("Activer le son ?", GameCanvas2.getString(129));
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.shows(2);
		assertEquals("Jouer", GameCanvas2.getString(136));
	}

	@Test
	public void b_optionsChangeSoundVibrationAndLanguage() throws Exception {
		Phone.choose(4);
		Phone.shows(3);
		int sound = GameCanvas2.soundMode;
		Phone.press(Phone.RIGHT);
		// The sound mode cycles through three values, and vibrateIndex toggles between 0 and 1.
		assertEquals((sound + 1) % 3, GameCanvas2.soundMode);
		int vibration = GameCanvas2.vibrateIndex;
		Phone.press(Phone.DOWN, Phone.RIGHT);
		assertEquals(1 - vibration, GameCanvas2.vibrateIndex);
		Phone.press(Phone.DOWN, Phone.FIRE);
		Phone.shows(0);
		// Two downs then fire select language 3, and string 140 is then German.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.shows(3);
		assertEquals(3, GameCanvas2.selectedLanguage);
		assertEquals("Optionen", GameCanvas2.getString(140));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(2);
	}

	@Test
	public void c_helpShowsItsTopicsScrollsAndAboutHasTheVersion() throws Exception {
		Phone.choose(5);
		Phone.shows(10);
		Phone.press(Phone.FIRE);
		Phone.shows(11);
		assertTrue(GameCanvas2.helpLines.contains("#image:1"));
		Phone.press(Phone.DOWN);
		// One DOWN moves helpScroll by 10.
		assertEquals(10, GameCanvas2.helpScroll);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(10);
		Phone.choose(5);
		Phone.shows(11);
		assertTrue(GameCanvas2.helpLines.toString().indexOf("v1.0.0") >= 0);
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.shows(2);
	}

	@Test
	public void d_achievementsCursorMovesOverTheGrid() throws Exception {
		Phone.choose(1);
		Phone.shows(17);
		Phone.press(Phone.RIGHT, Phone.DOWN);
		// Right then down reaches cell 5. Two lefts and two ups from there end on 11, a larger
		// index, so the cursor wraps at the grid's edges.
		assertEquals(5, GameCanvas2.gridCell);
		Phone.press(Phone.LEFT, Phone.LEFT, Phone.UP, Phone.UP);
		assertEquals(11, GameCanvas2.gridCell);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(2);
	}

	@Test
	public void e_exitAsksFirstAndNoKeepsTheGame() throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(6);
		Phone.press(Phone.FIRE);
		Phone.shows(2);
	}

	@Test
	public void f_buyInTheTrialOpensTheBuyUrlAndSavesTheSettings() throws Exception {
		assertTrue(GameCanvas2.flagS);
		Phone.choose(6);
		Phone.shows(20);
		Phone.press(Phone.FIRE);
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return GameCanvas2.quitting;
			}
		});
		assertEquals("http://127.0.0.1:8093/buy", GameCanvas2.logText);
		// Setting the language to -1 and then reloading shows that language 3 was saved to the
		// records.
		GameCanvas2.selectedLanguage = -1;
		GameCanvas2.loadRecords();
		assertEquals(3, GameCanvas2.selectedLanguage);
	}
}
