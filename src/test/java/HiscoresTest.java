/*
 * Tests the hiscore exchange of GameCanvas2 at two levels. First a login request is written and
 * verified against fixed bytes. Then register, sendResults, changeName and loadStats run against a
 * server process on port 18091. The tests run in name order on one phone, so later tests rely on
 * players registered earlier. Test e stops the process, and test g answers with its own HTTP
 * server.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.TimeZone;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The hiscore protocol of GameCanvas2, and the player name and rankings against the stand-in server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HiscoresTest {
	/**
	 * Expected bytes of a login request with one section 13 holding a UTF string. Changing only
	 * its last byte makes readVerified return false.
	 */
	static final String LOGIN = "00000000" + "0000007d" + "002aaaab" + "00000008" + "000d000400027531" + "f167418e";
	static Process server;

	/** Starts the phone in the afternoon of its time zone. */
	@BeforeClass
	public static void start() throws Exception {
		// With GMT hour h, the zone becomes GMT+min(14, 15 - h) up to 15 and GMT-(h - 15) after.
		// For example, h = 3 gives GMT+12 and h = 20 gives GMT-5, both local 15:00. This is done
		// before the phone starts, and test f relies on a local hour of 12 or later.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (hour > 15 ? "-" : "+") + Math.abs(Math.min(14, 15 - hour))));
		Phone.toMainMenu();
		server = new ProcessBuilder("java", "stubs/HiscoreServer.java", "18091").redirectErrorStream(true).start();
		// Reading one line blocks until the server process prints its first output, before any
		// request is made.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		GameCanvas2.serverUrl = "http://127.0.0.1:18091/";
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	/**
	 * Turns each pair of hex digits into one byte, for example "0d0a" into {13, 10}. A trailing
	 * odd digit is dropped.
	 */
	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	@Test
	public void a_theEnvelopeAndItsNodesAreWrittenAndReadAsTheProtocolHasThem() throws Exception {
		// The request is started again before readVerified, with the same name as the one written.
		GameCanvas2.startRequest("login");
		GameCanvas2.openSection(13).writeUTF("u1");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GameCanvas2.writeData(new DataOutputStream(bytes));
		assertArrayEquals(hex(LOGIN), bytes.toByteArray());
		GameCanvas2.startRequest("login");
		assertTrue(GameCanvas2.readVerified(new DataInputStream(new ByteArrayInputStream(hex(LOGIN)))));
		assertFalse(GameCanvas2.readVerified(new DataInputStream(new ByteArrayInputStream(hex(LOGIN.replace("f167418e", "f167418f"))))));
		java.util.Vector nodes = new java.util.Vector();
		// readNodes returns entries of {int[] holding the id, byte[] payload}. Here the id is 13
		// and the payload is the UTF string, and 8 is the byte length of the given hex.
		GameCanvas2.readNodes(new DataInputStream(new ByteArrayInputStream(hex("000d000400027531"))), nodes, 8);
		Object[] node = (Object[]) nodes.elementAt(0);
		assertEquals(13, ((int[]) node[0])[0]);
		assertEquals("u1", new DataInputStream(new ByteArrayInputStream((byte[]) node[1])).readUTF());
	}

	@Test
	public void b_playersAreRegisteredRenamedAndRankedByTheirScores() throws Exception {
		GameCanvas2.scoreValues[1] = 900;
		String first = GameCanvas2.register("ANNA");
		GameCanvas2.sendResults();
		GameCanvas2.scoreValues[1] = 1500;
		String second = GameCanvas2.register("BOB");
		GameCanvas2.sendResults();
		assertTrue(!first.equals(second));
		GameCanvas2.chosenName = "ANNA";
		// Renaming to the name registered first is answered with status 402.
		GameCanvas2.changeName();
		assertEquals(402, GameCanvas2.httpStatus);
		// loadStats returns 200 and lists the higher score at index 0. The player registered last
		// owns row 0 with rank 1.
		assertEquals(200, GameCanvas2.loadStats(1, 0, true));
		assertEquals(2, GameCanvas2.entryCount);
		assertEquals("BOB", GameCanvas2.playerNames[0]);
		assertEquals(900, GameCanvas2.playerScores[1]);
		assertEquals(0, GameCanvas2.ownRowIndex);
		assertEquals(1, GameCanvas2.rank);
	}

	@Test
	public void c_aNameTypedOnTheKeypadIsRegisteredAndTheRankingShowsItAndPages() throws Exception {
		for (int i = 0; i < 12; i++) {
			GameCanvas2.scoreValues[0] = 100 * (i + 1);
			GameCanvas2.register("P" + i);
			GameCanvas2.sendResults();
		}
		// Clearing the uid and name sends the next submission through the name-entry screen.
		GameCanvas2.playerUid = null;
		GameCanvas2.chosenName = null;
		GameCanvas2.scoreValues[0] = 650;
		Phone.choose(3);
		Phone.shows(15);
		// Key '7' pressed four times and then '0' leaves '0' as the first character. After '2', UP
		// and DOWN change that character to '1' and then 'B'.
		Phone.press('7', '7', '7', '7', '0');
		assertEquals('0', GameCanvas2.mainMenuTextField.text.charAt(0));
		Phone.press('2', Phone.UP);
		assertEquals('1', GameCanvas2.mainMenuTextField.text.charAt(0));
		Phone.press('2', Phone.DOWN);
		assertEquals('B', GameCanvas2.mainMenuTextField.text.charAt(0));
		Phone.press(Phone.RIGHT, '6');
		Phone.press(Phone.LEFT_SOFT);
		Phone.shows(14);
		assertEquals("BM", GameCanvas2.chosenName);
		Phone.choose(1);
		Phone.shows(21);
		Phone.choose(1);
		Phone.shows(5);
		Phone.press(Phone.FIRE);
		Phone.shows(16);
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return GameCanvas2.networkDone;
			}
		});
		// Twelve players scored 100 to 1200, so 650 is 13th of 13 entries by count but 7th by
		// score, behind the six from 700 to 1200.
		assertEquals(13, GameCanvas2.entryCount);
		assertEquals("P11", GameCanvas2.playerNames[0]);
		assertEquals("BM", GameCanvas2.playerNames[GameCanvas2.ownRowIndex]);
		assertEquals(7, GameCanvas2.rank);
		// RIGHT moves scrollTop forward by one page of rankingRows, and LEFT brings it back to 0.
		int page = GameCanvas2.rankingRows;
		Phone.press(Phone.RIGHT);
		assertEquals(page, GameCanvas2.scrollTop);
		Phone.press(Phone.LEFT);
		assertEquals(0, GameCanvas2.scrollTop);
	}

	@Test
	public void d_myScoresShowsTheLocalBestOfTheMode() throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(21);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(14);
		Phone.choose(3);
		Phone.shows(21);
		Phone.choose(0);
		Phone.shows(18);
		assertEquals(1, GameCanvas2.myScoresMode);
	}

	@Test
	public void e_withTheServerStoppedTheConnectionErrorShows() throws Exception {
		// With the process stopped, the request fails and status 400 is recorded.
		server.destroy();
		server.waitFor();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.shows(21);
		Phone.choose(1);
		Phone.until(new Phone.Condition() {
			public boolean holds() {
				return GameCanvas2.currentNode == GameCanvas2.mainMenuScreens[5] && GameCanvas2.messageIndex == 1;
			}
		});
		assertEquals(400, GameCanvas2.httpStatus);
	}

	@Test
	public void f_theResultsOfAnAfternoonStartAreStampedWithTheStartOfTheDay() throws Exception {
		// The expected stamp is 00:00:01 today in the default zone, in seconds.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 1);
		day.set(Calendar.MILLISECOND, 0);
		assertTrue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12);
		assertEquals(day.getTimeInMillis() / 1000L, GameCanvas2.startTime);
	}

	@Test
	public void g_aRankingRowWithoutTheMarkOfThePlayersOwnRowIsRead() throws Exception {
		// The reply is built by hand: a count, one row with a name and a score, and no own-row
		// mark. Every path answers with it and an X-Status header of 200. loadStats must read it
		// without setting errorFlag.
		HiscoreServer.Node reply = new HiscoreServer.Node(-3);
		reply.put(26, o -> o.writeInt(1));
		reply.add(0x9000).add(0x9001).put(12, o -> o.writeUTF("ZED")).put(18, o -> o.writeInt(300));
		reply.put(18, o -> o.writeInt(0));
		final byte[] body = HiscoreServer.write(reply);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("X-Status", "200");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		GameCanvas2.serverUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		GameCanvas2.errorFlag = 0;
		GameCanvas2.loadStats(1, 0, true);
		http.stop(0);
		assertEquals(0, GameCanvas2.errorFlag);
		assertEquals(1, GameCanvas2.entryCount);
		assertEquals("ZED", GameCanvas2.playerNames[0]);
	}
}
