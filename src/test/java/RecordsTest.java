/*
 * Checks that saveRecords and loadRecords round-trip the stored scores, slot byte, sound,
 * vibration, language and chosen name: the test sets known values, saves them, overwrites every
 * field with a different value, loads, and asserts each saved value came back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordsTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void savedSettingsAndScoresAreLoadedBack() throws Exception {
		GameCanvas2.scoreValues[0] = 12345;
		GameCanvas2.scoreValues[5] = 77;
		GameCanvas2.slotBytes[3] = 1;
		GameCanvas2.soundMode = 2;
		GameCanvas2.vibrateIndex = 1;
		GameCanvas2.selectedLanguage = 4;
		GameCanvas2.chosenName = "PACMAN";
		GameCanvas2.saveRecords();

		// Each field gets a value unlike the saved one, so an assertion can pass only if
		// loadRecords restored it from the store.
		GameCanvas2.scoreValues[0] = 0;
		GameCanvas2.scoreValues[5] = 0;
		GameCanvas2.slotBytes[3] = 0;
		GameCanvas2.soundMode = 0;
		GameCanvas2.vibrateIndex = 0;
		GameCanvas2.selectedLanguage = -1;
		GameCanvas2.chosenName = null;
		GameCanvas2.loadRecords();

		assertEquals(12345, GameCanvas2.scoreValues[0]);
		assertEquals(77, GameCanvas2.scoreValues[5]);
		assertEquals(1, GameCanvas2.slotBytes[3]);
		assertEquals(2, GameCanvas2.soundMode);
		assertEquals(1, GameCanvas2.vibrateIndex);
		assertEquals(4, GameCanvas2.selectedLanguage);
		assertEquals("PACMAN", GameCanvas2.chosenName);
	}
}
