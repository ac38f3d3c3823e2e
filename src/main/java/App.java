/*
 * Runs the MIDlet lifecycle and keeps its results in static fields of GameCanvas2 that other code
 * reads. The first startApp reads application properties into feature flags and names, loads saved
 * records and resources, shows a MainCanvas, and stores the start of the current day in seconds.
 * pauseApp flags the game screen and stops sounds. run carries out the network step chosen by
 * GameCanvas2.networkTask and then sets networkDone. playerUpdate stops the player when the audio
 * device changes state.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class App extends MIDlet implements Runnable, PlayerListener {
	public final void startApp() throws MIDletStateChangeException {
		// startApp can run again after a pause; the null check limits setup to the first call, so
		// a resume does not reload resources or replace the current screen.
		if (GameCanvas2.midlet == null) {
			GameCanvas2.midlet = this;
			GameCanvas2.langPackValue = getAppProperty(GameCanvas2.langPackKey);

			// More-games is turned off if either Mg-Impl or Mg-navigation is absent or empty; this
			// code only ever clears the flag.
			if (getAppProperty("Mg-Impl") == null || getAppProperty("Mg-Impl").equals("")) 
				GameCanvas2.moreGamesEnabled = false;

			if (getAppProperty("Mg-navigation") == null || getAppProperty("Mg-navigation").equals(""))
				GameCanvas2.moreGamesEnabled = false;

			// The leaderboard is turned off only when the property is exactly "no"; if it is
			// absent or has any other value, the flag keeps its prior value.
			if (getAppProperty(GameCanvas2.leaderboardKey) != null && getAppProperty(GameCanvas2.leaderboardKey).equals(new String("no")))
				GameCanvas2.leaderboardEnabled = false;

			if (getAppProperty(GameCanvas2.vendorKey) != null)
				GameCanvas2.vendorName = getAppProperty(GameCanvas2.vendorKey);

			GameCanvas2.appVersion = getAppProperty("MIDlet-Version");
			
			// A failed record load is swallowed so startup still continues; fields it would have
			// set keep their earlier values.
			try {
				GameCanvas2.loadRecords();
			} catch (Exception e) {}

			GameCanvas2.agValue = 0;
			GameCanvas2.loadResources();
			GameCanvas2.display = Display.getDisplay(GameCanvas2.midlet);
			GameCanvas2.display.setCurrent(new MainCanvas(true, this));
			GameCanvas2.loadAdc();

			GameCanvas2.serverUrl = getAppProperty(GameCanvas2.hiscoreHtmlKey);

			// Truncate the current time to the start of the day, in seconds
			GameCanvas2.startTime = System.currentTimeMillis();
			GameCanvas2.date = new Date(GameCanvas2.startTime);

			GameCanvas2.calendar = Calendar.getInstance();
			GameCanvas2.calendar.setTime(GameCanvas2.date);
			GameCanvas2.calendar.set(Calendar.HOUR_OF_DAY, 0);
			GameCanvas2.calendar.set(Calendar.MINUTE, 0);
			// Calendar.set leaves milliseconds in place, and the division by 1000 below drops
			// them: 14:30:25.500 becomes 00:00:01.500, which is stored as the whole second
			// 00:00:01 of that day.
			GameCanvas2.calendar.set(Calendar.SECOND, 1);

			GameCanvas2.date = GameCanvas2.calendar.getTime();
			GameCanvas2.startTime = GameCanvas2.date.getTime() / 1000L;
			
			// An empty stored uid is treated as no uid.
			if (GameCanvas2.playerUid != null && GameCanvas2.playerUid.equals(""))
				GameCanvas2.playerUid = null;

			// A name counts as missing when it is null or empty.
			if (GameCanvas2.chosenName == null)
				GameCanvas2.nameMissing = true;
			
			if (GameCanvas2.chosenName != null && GameCanvas2.chosenName.equals(""))
				GameCanvas2.nameMissing = true;
		}
	}

	public final void pauseApp() {
		// The two flags on the game screen are set only when sessionState is 3 and a game screen
		// exists; sounds stop in every case.
		if (GameCanvas2.sessionState == 3 && GameCanvas2.gameScreen != null) {
			GameCanvas2.gameScreen.pauseRequested = true;
			GameCanvas2.gameScreen.returningFromPause = true;
		}
		GameCanvas2.stopAllSounds();
	}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {}

	/**
	 * Every exception is swallowed, and networkDone is set afterwards in all cases, so code
	 * waiting on that flag also sees a failed attempt end.
	 */
	public final void run() {
		try {
			switch (GameCanvas2.networkTask) {
			case 0:
				// With no uid, a new one is registered under chosenName and stored, and it may be
				// null. With a uid, that uid logs in.
				if (GameCanvas2.playerUid == null || GameCanvas2.playerUid.equals(""))
					GameCanvas2.playerUid = GameCanvas2.register(GameCanvas2.chosenName);
				else
					GameCanvas2.login(GameCanvas2.playerUid);
				// When errorFlag is 1 after register or login, the name change, result upload and
				// stats load are all skipped.
				if (GameCanvas2.errorFlag != 1) {
					if (GameCanvas2.nameChanged) {
						GameCanvas2.changeName();
						GameCanvas2.nameChanged = false;
					}
					// Results and stats need a uid, so a failed registration skips them.
					if (GameCanvas2.playerUid != null) {
						GameCanvas2.sendResults();
						GameCanvas2.loadStats(GameCanvas2.rankingMode, GameCanvas2.rankingVariant, GameCanvas2.topScores);
					}
				}
				break;
			default:
			}
		} catch (Exception e) {}
		GameCanvas2.networkDone = true;
	}

	public final void playerUpdate(Player player, String event, Object data) {
		// When the device becomes unavailable, audioPaused records whether currentSound was 0.
		// Only in that case does a later DEVICE_AVAILABLE event clear the flag, stop the player
		// and call flagRefresh(0).
		if (event == PlayerListener.DEVICE_UNAVAILABLE) {
			GameCanvas2.audioPaused = GameCanvas2.currentSound == 0;
			GameCanvas2.stopPlayer();
		} else if (event == PlayerListener.DEVICE_AVAILABLE && GameCanvas2.audioPaused) {
			GameCanvas2.audioPaused = false;
			GameCanvas2.stopPlayer();
			GameCanvas2.flagRefresh(0);
		}
	}
}
