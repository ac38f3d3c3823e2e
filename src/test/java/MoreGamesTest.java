/*
 * Opens More Games from the main menu and drives the MoreGamesCanvas held in slot 0 of the game
 * canvas. A catalogue server process runs on port 8092, and SMS sends go to a temporary file named
 * by the sms.file property. Key helpers wait for the canvas's state number, and private fields are
 * read by reflection. Each test continues from the group and screen left by the one before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import javax.microedition.lcdui.Image;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** More Games from the main menu, with the catalogue stand-in on the JAD's Mg-server and the SMS stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoreGamesTest {
	static Process server;
	static File sms;

	@BeforeClass
	public static void start() throws Exception {
		server = new ProcessBuilder("java", "stubs/MoreGamesServer.java", "8092").redirectErrorStream(true).start();
		// Blocks until the server process prints its first line.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		sms = File.createTempFile("sms", ".txt");
		// Test d reads the sends back from this file.
		System.setProperty("sms.file", sms.getPath());
		Phone.toMainMenu();
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	/**
	 * Returns the canvas in slot 0, or null once More Games is left, as test a checks.
	 */
	static MoreGamesCanvas more() {
		return (MoreGamesCanvas) GameCanvas2.gameCanvas.getSlot(0);
	}

	/** Presses a key on the services host, then waits until More Games is in that state. */
	static void key(int code, final int state) throws Exception {
		GameCanvas2.gameCanvas.keyPressed(code);
		reaches(state);
	}

	/**
	 * Polls until the canvas exists and has the given state number.
	 */
	static void reaches(final int state) throws Exception {
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return more() != null && more().state == state;
			}
		});
	}

	/**
	 * Reads a private field of the current canvas by reflection.
	 */
	static Object field(String name) throws Exception {
		java.lang.reflect.Field field = MoreGamesCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(more());
	}

	/** The ids of the group on screen: the group first, then its games. */
	static String[] group() throws Exception {
		// groups is an array of id arrays, and groupIndex picks the one on screen.
		return ((String[][]) field("groups"))[((Integer) field("groupIndex")).intValue()];
	}

	/**
	 * Fills the number box and fires its OK command, as the phone would.
	 */
	static void typeNumber(String number) throws Exception {
		more().numberBox.setString(number);
		GameCanvas2.gameCanvas.commandAction((javax.microedition.lcdui.Command) field("okCommand"), more().numberBox);
	}

	@Test
	public void a_moreGamesOpensOnItsBuiltInEntriesAndBackGoesToTheMainMenu() throws Exception {
		Phone.choose(2);
		reaches(3);
		assertEquals("pacman", group()[0]);
		key(Phone.RIGHT, 2);
		// Before the catalogue is loaded, the group holds its own id and two built-in games.
		assertEquals(Arrays.asList("arcade", "galaga", "digdug"), Arrays.asList(group()));
		GameCanvas2.gameCanvas.keyPressed(Phone.RIGHT_SOFT);
		Phone.shows(2);
		assertEquals(null, more());
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return GameCanvas2.display.getCurrent() == GameCanvas2.mainCanvas;
			}
		});
	}

	@Test
	public void b_theCatalogueOfTheServerIsMergedIntoTheGroup() throws Exception {
		Phone.choose(2);
		reaches(3);
		key(Phone.RIGHT, 2);
		key(Phone.DOWN, 2);
		key(Phone.DOWN, 2);
		// Fire on the third entry reaches state 9, and a second fire returns to 2. Two entries
		// from the server are then merged at the end of the group.
		key(Phone.FIRE, 9);
		key(Phone.FIRE, 2);
		assertEquals(Arrays.asList("arcade", "galaga", "digdug", "mspacman", "xevious"), Arrays.asList(group()));
	}

	@Test
	public void c_aGamesDetailsAndScreenshotComeFromTheServer() throws Exception {
		key(Phone.DOWN, 2);
		key(Phone.DOWN, 2);
		GameCanvas2.gameCanvas.keyPressed(Phone.FIRE);
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				// Index 2 of a game's entry is empty until the server's description arrives. Index
				// 5 becomes an Image when the screenshot arrives.
				return more().state == 3 && !"".equals(((Object[]) more().games.get("mspacman"))[2]);
			}
		});
		assertTrue(((String) ((Object[]) more().games.get("mspacman"))[2]).startsWith("Ms. Pac-Man has mazes"));
		key(Phone.RIGHT, 3);
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return ((Object[]) more().games.get("xevious"))[5] instanceof Image;
			}
		});
	}

	@Test
	public void d_aRecommendationGoesBySmsToTheTypedNumberAndAWrongNumberFails() throws Exception {
		// Key code 48 reaches state 13. A seven-digit number is written to the SMS file, while the
		// two-digit one leaves the file unchanged.
		key(48, 13);
		key(Phone.FIRE, 10);
		typeNumber("5551234");
		reaches(12);
		String sent = new String(Files.readAllBytes(sms.toPath()), "UTF-8");
		assertTrue(sent.startsWith("5551234\tTry this game: http://127.0.0.1:8092/game/xevious"));
		key(Phone.RIGHT_SOFT, 3);
		key(48, 13);
		key(Phone.FIRE, 10);
		typeNumber("12");
		reaches(12);
		assertEquals(sent, new String(Files.readAllBytes(sms.toPath()), "UTF-8"));
	}

	@Test
	public void e_anEntryWithOnlyALinkOpensItsOwnLink() throws Exception {
		key(Phone.RIGHT_SOFT, 3);
		key(Phone.RIGHT_SOFT, 2);
		// The entry has only a name and a link at index 3, and fire then sets url to that link.
		more().games.put("digdug", new Object[] {"digdug", "DIG DUG", null, "http://127.0.0.1:8092/game/digdug-page", null, null, "0", "1"});
		key(Phone.UP, 2);
		key(Phone.UP, 2);
		GameCanvas2.gameCanvas.keyPressed(Phone.FIRE);
		assertEquals("http://127.0.0.1:8092/game/digdug-page", field("url"));
	}

	@Test
	public void f_aTextWithAnEmptyLineWrapsWithTheEmptyLine() throws Exception {
		// wrapText keeps an empty line as its own entry.
		assertEquals(Arrays.asList("Line one", "", "Line two"), Arrays.asList(GameCanvas2.gameCanvas.wrapText("Line one\n\nLine two", 120, (byte) 1)));
	}

	@Test
	public void g_anUpdateWithoutTheGroupOnScreenTakesItsNewGroups() throws Exception {
		// After the merge, groups holds a single array containing only the group id.
		more().mergeEntries(null, null, "pacman", new Object[0]);
		assertEquals(Arrays.asList("pacman"), Arrays.asList(((String[][]) field("groups"))[0]));
		assertEquals(1, ((String[][]) field("groups")).length);
	}
}
