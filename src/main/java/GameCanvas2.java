import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Base of the screens, holding static state for menus, resources, sound, records and server
 * requests. Subclasses implement open, processEvent and dispose.
 */
public abstract class GameCanvas2 {

    public byte stateCode = -1;

    public static final int MENU_BACK;

    public static final int MENU_OK;

    public static final int MAIN_MENU;

    public static final int RESUME_MENU;

    public static final int GAME_TYPE_MENU;

    public static final int OPTION_MENU;

    public static final int LANG_MENU;

    public static final int HELP_MENU;

    public static final int QUIT_MENU;

    public static final int MENU_SOFTKEYS;

    public static final int LEADERBOARD;

    public static final int LEADERBOARD_CHOICE;

    public static final int SND_SETUP;

    public static final int QUIT_GAME_ASK;

    /**
     * Highest index into the 37-character keypad string, which is 36.
     */
    public static final int KEYPAD_CHARS_MAX = "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".length() - 1;

    public static int displayScale = 1;

    public static App midlet;

    public static BitmapFont normalFont;
    public static BitmapFont smallFont;
    public static BitmapFont bodyFont;
    public static BitmapFont titleFont;
    public static BitmapFont headerFont;

    public static Display display;

    public static MultiTapTextField textField = new MultiTapTextField();

    public static String recordStoreName = "PacmanCEJ2ME";

    public static byte soundMode = 0;
    public static byte vibrateIndex = 0;
    public static byte modeIndex = 0;
    public static byte effectVolume = 0;

    public static int scoreValues[] = new int[6];

    public static byte slotBytes[] = new byte[12];

    public static byte backupBytes[] = new byte[12];

    public static boolean recordsLoaded = false;

    public static Date startDate;
    public static Calendar calendar;
    public static long startTime;
    public static String[] playerNames = new String[50];
    public static int[] playerScores = new int[50];
    public static int lineCount = 0;
    public static int scrollOffset = 0;
    public static int visibleLines = 0;
    public static int cursorX = 0;
    public static int cursorY = 0;

    public static boolean initialized = false;

    public static boolean nameChanged = false;

    public static boolean nameMissing = false;

    public static boolean firstRun = true;

    public static boolean exitRequested = false;

    public static int pendingAction = 0;
    public static String langPackKey = "NAMCO-LANG-PACK";
    public static String langPackValue = "";
    public static int selectedLanguage = -1;
    public static String trialHtmlKey = "NAMCO-TRIAL-HTML";
    public static String trialHtmlUrl = "";
    public static String trialTimeLimitKey = "TRIAL_TIME_LIMIT";
    public static String hiscoreHtmlKey = "NAMCO-HISCORE-HTML";
    public static int trialTimeLimit = 60000;
    public static boolean trialMode = false;
    public static boolean trialExpired = false;
    public static boolean showHiscoreLink = true;
    public static String leaderboardKey = "NAMCO-LEADERBOARD";
    public static boolean leaderboardEnabled = true;
    public static String vendorKey = "NAMCO-VENDOR";
    public static String vendorName = "";
    public static String vendorId;

    public static boolean musicEnabledFlag = true;
    public static boolean sfxEnabledFlag = true;
    public static int volumeLevel = 1;
    private static Player musicPlayer;
    private static VolumeControl volumeControl;
    public static int currentSound = -1;
    public static boolean audioPaused = false;
    private static Player[] players = null;
    private static InputStream[] playerStreams;
    public static boolean refreshPending = false;

    public static Image offscreenImage;
    public static Graphics offscreenGraphics;

    public static String localeCode;
    public static String resourceBase;
    public static String resourceExtension;

    public static final GameCanvas gameCanvas = new GameCanvas();

    private static Object renderLock;
    private static String pendingText;
    public static String statusText;
    private static boolean textChanged;
    private static String lastText;
    public static int textCursor;
    public static boolean textEditing;

    public static String playerUid = null;

    public static String chosenName = null;

    public static String registeredName = null;

    public static final String[] languageCodes = {"en", "fr", "it", "de", "es", "pt", "nl"};

    public static final int[] languageIds   = {113, 115, 117, 114, 116, 118, 119};

    public static final int[] languageOffsets = {57, 60, 63, 66, 69, 72, 75};

    public static final int[] highlightedItems = {2, 6};

    public static final int languageCount = GameCanvas2.languageIds.length;

    /**
     * Centres the language list around y 95: 7 languages give 95 - 3 × 12 = 59.
     */
    public static final int menuTop = 95 - (GameCanvas2.languageCount >> 1) * 12;

    public static final int[] soundModes = {132, 131, 130};
    public static final int[] vibrateOptions = {134, 133};
    public static final int[] dropIconsA = {167, 166};
    public static final int[] dropIconsB = {169, 168};

    public static final int soundModeCount = GameCanvas2.soundModes.length; // 3
    public static final int vibrateOptionCount = GameCanvas2.vibrateOptions.length; // 2
    public static final int iconCount = GameCanvas2.dropIconsB.length; // 2

    public static final byte[] soundFlags = {7, 1, 1, 1, 1, 1, 4, 0, 0, 4, 4, 3, 1, 3, 3, 3, 3, 3, 3, 3, 3, 2, 1, 2, 5, 6, 3,
            8, 1, 0, 0, 0, -1};

    public static final short[][] coordTable = {{91, 114}, {91, 95}, {50, 56}, {13, 132}, {41, 114}};

    public static int speedFactor = 1;

    // per entry type: header length at [type], initial flags at [type + 6]
    private static final int[] entryHeaderLayout = {6, 9, 5, 5, 7, 4, 1, 1, 7, 7, 7, 3};

    public static Vector menuLabels;
    public static int menuSelection;
    public static int[] menuItemIds;
    public static Vector textQueue;
    public static int menuScroll;
    public static boolean menuVisible;
    public static boolean menuChanged;
    public static boolean softkeysVisible;
    public static Image backgroundImage;
    public static Graphics backgroundGraphics;
    public static int[] pixelBuffer;
    public static int screenWidth;
    public static int screenHeight;
    public static byte alphaLevel = 127;
    public static byte fadeStep = 0;
    public static Vector eventQueue = new Vector<>();
    public static byte[] achievementFlags = new byte[23];
    public static Vector[] layerLists;
    private static long lastFrameTime;
    public static int frameCount;
    private static long lastTickTime;
    public static boolean fastForward = false;
    public static Vector[] spriteGroups = new Vector[11];
    public static int groupCount = 0;
    public static Vector activeGroup = null;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static boolean transitionActive = false;
    public static boolean transitionDone = false;
    public static long transitionStart = 0L;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int scrollSpeed = 0;
    public static int rowHeight = 10;
    public static int columnGap = 5;
    public static Image spriteSheet;
    public static Sprite playerSprite;
    public static Sprite enemySprite;
    public static Sprite bonusSprite;
    public static Sprite overlaySprite;
    public static byte animationIndex;
    public static byte[] animationFrames = {40, 43, 44, 43};
    public static byte[][] directionFrames = {{0, 1}, {8, 9}, {20, 21}, {26, 27}};
    public static long animationTime = 0L;
    public static byte myScoresMode = 0;
    public static byte animationDirection = 0;
    public static int spriteX = 0;
    public static int spriteY = 0;
    public static Sprite cursorSprite;
    public static Sprite arrowSprite;
    public static byte cursorFrame = 0;
    public static byte arrowFrame = 0;
    public static byte pacFrame = 0;
    public static long blinkTime = 0L;
    public static long timerStart = -1L;
    public static byte eventCode101 = 101;
    public static byte eventCode102 = 102;
    public static byte eventCode103 = 103;
    public static byte eventCode104 = 104;
    public static byte eventCode105 = 105;
    public static byte eventCode106 = 106;
    public static byte eventCode107 = 107;
    public static byte eventCode108 = 108;
    public static byte eventCode109 = 109;
    public static byte eventCode110 = 110;
    public static byte eventCode111 = 111;
    public static byte eventCode112 = 112;
    public static byte eventCode113 = 113;
    public static byte eventCode114 = 114;
    public static byte eventCode115 = 115;
    public static byte eventCode116 = 116;
    public static byte eventCode117 = 117;
    public static int loadProgress = 0;
    public static boolean loadingStarted = false;
    public static boolean loadingError = false;
    public static boolean loadingComplete = false;
    public static boolean loadingVisible = true;
    public static long delayStart = -1L;
    public static int loadTotal;
    public static Vector loadQueue;
    public static int loadIndex;
    public static boolean requestPending = false;
    public static boolean requestFailed = false;
    public static byte requestResult = -1;
    public static MainCanvas mainCanvas;
    public static boolean quitting;
    public static int taskState;
    public static Thread gameThread;
    public static volatile int workerState;
    public static boolean inputLocked;
    public static boolean inputPending;
    public static boolean inputHandled;
    public static int pointerX;
    public static int pointerY;
    public static int dragX;
    public static int dragY;
    public static boolean pointerPressed;
    public static boolean pointerReleased;
    public static boolean pointerDragged;
    public static boolean hasPointer;
    public static int sessionState;
    public static int sessionStep;
    public static boolean sessionActive = false;
    public static int retryCount = 0;
    public static int responseCode;
    public static boolean debugMode = false;
    public static byte debugPage = 0;
    public static String debugText;
    public static boolean repaintContinuously;
    public static boolean waitingForPaint;
    public static boolean pressPending, nextPressPending, releasePending, nextReleasePending;
    public static int pressedKey, nextPressedKey, releasedKey, nextReleasedKey;
    public static boolean keyRepeating;
    public static boolean flagZ;
    public static String logText;
    public static byte requestAction = -1;

    private static final int RESOURCE_COUNT;
    private static final int SPRITE_COUNT;
    private static int allocOffset;
    private static boolean skipRangeCheck;
    private static byte[] slotFlags;
    private static String[] resourcePaths;
    private static int[] chunkBoundaries;
    private static byte[] chunkData;
    private static byte[][] resourceData;
    private static Object[] resourceObjects;
    private static int streamPosition;
    private static DataInputStream resourceStream;
    private static byte[] selectorSizes;
    private static byte[] selectorValues;
    private static byte[][] blockTable;
    private static byte[][] frameTable;
    private static int[] baseOffsets;
    private static int[] slotOwner;
    private static final byte[] PNG_HEADER;
    public static int[] crcTable;
    public static int randomSeed;
    public static int[] crcTable2;

    static {
        int resourceCount;
        int spriteCount;
        try {
            // The stream stays open on purpose. loadResources reads the per-resource table from
            // where this block stops, right after the selector sizes.
            resourceStream = new DataInputStream("/header".getClass().getResourceAsStream("/header"));
            resourceCount = resourceStream.readInt();
            spriteCount = resourceStream.readInt();
            int count = resourceStream.readUnsignedByte();

            selectorSizes = new byte[count];
            selectorValues = new byte[count];

            for (int i = -1; ++i < count; ) {
                selectorSizes[i] = (byte) resourceStream.readUnsignedByte();
            }

        } catch (Exception e) {
            spriteCount = 0;
            resourceCount = 0;
        }
        RESOURCE_COUNT = resourceCount;
        SPRITE_COUNT = spriteCount;
        // Handles are handed out in this order, and each call moves allocOffset on. Inserting,
        // removing or reordering a call changes every later handle. The calls without a field
        // still reserve their range.
        MENU_BACK = allocateHandle(2, "menu back");
        MENU_OK = allocateHandle(2, "menu ok");
        MAIN_MENU = allocateHandle(20, "main menu");
        RESUME_MENU = allocateHandle(14, "resume menu");
        allocateHandle(10, "game type");
        GAME_TYPE_MENU = allocateHandle(20, "game type");
        OPTION_MENU = allocateHandle(12, "option menu");
        LANG_MENU = allocateHandle(14, "lang menu");
        HELP_MENU = allocateHandle(12, "help menu");
        QUIT_MENU = allocateHandle(6, "quit menu");
        MENU_SOFTKEYS = allocateHandle(6, "menu softkeys");
        LEADERBOARD = allocateHandle(20, "leaderboard");
        LEADERBOARD_CHOICE = allocateHandle(6, "leaderboard choice");
        allocateHandle(12, "achivements");
        SND_SETUP = allocateHandle(6, "snd setup");
        allocateHandle(6, "snd setup");
        QUIT_GAME_ASK = allocateHandle(8, "quit game ask");
        allocateHandle(8, "quit game header");
        allocateHandle(8, "quit app header");
        // PNG signature followed by IHDR and IEND chunk fragments
        PNG_HEADER = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 0, 73, 69, 78, 68, -82,
                66, 96, -126};
        // CRC-32 lookup table
        crcTable = new int[256];
        int entry = 256;
        while (--entry >= 0) {
            int crc = entry;
            int bit = 8;
            while (--bit >= 0) {
                crc = ((crc & 1) != 0 ? -306674912 : 0) ^ crc >>> 1;
            }
            crcTable[entry] = crc;
        }
        byte[] paletteChunkType = {80, 76, 84, 69};
        crcTable2 = new int[256];
        // nextRandom advances the seed itself. The loop retries with a new time value until the
        // first result is not negative, which rules out a state of 0 that would stay 0.
        do {
            randomSeed = (int) System.currentTimeMillis();
        } while (nextRandom() < 0);
        // Filled with the same values as crcTable. crc32 uses crcTable and crc32Seeded uses this
        // table.
        int entry2 = 256;
        while (--entry2 >= 0) {
            int crc = entry2;
            int bit = 8;
            while (--bit >= 0) {
                crc = ((crc & 1) != 0 ? -306674912 : 0) ^ crc >>> 1;
            }
            crcTable2[entry2] = crc;
        }
    }

    public abstract boolean open(Object[] params);

    public abstract void processEvent(byte event);

    public abstract void dispose();

    public void keyPressed(int keyCode) {}

    public void paint(Graphics graphics) {}

    public void keyReleased(int keyCode) {}

    public void keyRepeated(int keyCode) {}

    public void tick() {}

    public void commandAction(Command command) {}

    public void setStatus(int status) {}

    /**
     * Handles the event, then repaints the canvas at once.
     */
    public final synchronized void dispatchEvent(byte event) {
        // serviceRepaints returns only after the paint has run, so the effect of the event is on
        // screen when this returns. Being synchronized, events on one object are handled one at a
        // time.
        processEvent(event);
        gameCanvas.repaint();
        gameCanvas.serviceRepaints();
    }

    public boolean consumesInput() {
        return false;
    }

    public static final void abortSession() {
        // In session state 3 with a game screen, the game is put in its paused state before the
        // sound stops.
        if (sessionState == 3 && gameScreen != null) {
            gameScreen.pauseRequested = true;
            gameScreen.returningFromPause = true;
        }
        stopAllSounds();
    }

    public static final void exitApp() {
        // Saves before the player stops and the MIDlet is destroyed. quitting makes later
        // playSound calls return at once.
        saveRecords();
        stopPlayer();
        quitting = true;
        if (midlet != null) {
            midlet.notifyDestroyed();
        }
    }

    public static void resetRecords() {

        // Clears the scores and slot bytes and writes the record at once; names and settings stay.
        scoreValues[0] = 0;
        scoreValues[1] = 0;
        scoreValues[2] = 0;
        scoreValues[3] = 0;
        scoreValues[4] = 0;
        scoreValues[5] = 0;
        for (int i = 0; i < 12; i++) {
            slotBytes[i] = 0;
            backupBytes[i] = 0;
        }

        saveRecords();
    }

    public static void saveRecords() {
        DataOutputStream dataOutputStream = null;
        RecordStore recordStore = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Layout: three UTF strings (null saved as empty), six score ints, 12 slot bytes,
            // nameChanged, four setting bytes and the language int. loadRecords must read in the
            // same order.
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            dataOutputStream.writeUTF(playerUid != null ? playerUid : "");
            dataOutputStream.writeUTF(chosenName != null ? chosenName : "");
            dataOutputStream.writeUTF(registeredName != null ? registeredName : "");
            dataOutputStream.writeInt(scoreValues[0]);
            dataOutputStream.writeInt(scoreValues[1]);
            dataOutputStream.writeInt(scoreValues[2]);
            dataOutputStream.writeInt(scoreValues[3]);
            dataOutputStream.writeInt(scoreValues[4]);
            dataOutputStream.writeInt(scoreValues[5]);
            dataOutputStream.write(slotBytes);
            dataOutputStream.writeBoolean(nameChanged);
            dataOutputStream.writeByte(soundMode);
            dataOutputStream.writeByte(vibrateIndex);
            dataOutputStream.writeByte(modeIndex);
            dataOutputStream.writeByte(effectVolume);
            dataOutputStream.writeInt(selectedLanguage);
            byte[] data = byteArrayOutputStream.toByteArray();
            // A single record: the first save adds record 1, and later saves overwrite it.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                recordStore.closeRecordStore();
                if (dataOutputStream != null) dataOutputStream.close();
            } catch (Throwable t) {
            }
        }
    }

    public static void loadRecords() throws Exception {
        DataInputStream dataInputStream = null;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            recordStore.getNumRecords();
            // On a new or empty store getRecord(1) throws, and every field keeps its default.
            // Names saved as null come back as empty strings.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
            dataInputStream = new DataInputStream(byteArrayInputStream);
            playerUid = dataInputStream.readUTF();
            chosenName = dataInputStream.readUTF();
            registeredName = dataInputStream.readUTF();
            scoreValues[0] = dataInputStream.readInt();
            scoreValues[1] = dataInputStream.readInt();
            scoreValues[2] = dataInputStream.readInt();
            scoreValues[3] = dataInputStream.readInt();
            scoreValues[4] = dataInputStream.readInt();
            scoreValues[5] = dataInputStream.readInt();
            dataInputStream.read(slotBytes);
            nameChanged = dataInputStream.readBoolean();
            soundMode = dataInputStream.readByte();
            vibrateIndex = dataInputStream.readByte();
            modeIndex = dataInputStream.readByte();
            effectVolume = dataInputStream.readByte();
            selectedLanguage = dataInputStream.readInt();

        } catch (Exception e) {
            e.printStackTrace();
            if (recordStore != null) {
                recordStore.closeRecordStore();
                recordStore = null;
            }
        } finally {
            if (dataInputStream != null) {
                dataInputStream.close();
            }
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        }
    }

    public static final void vibrate(int duration) {
        // No vibration while the selected option has id 134.
        if (vibrateOptions[vibrateIndex] != 134) {
            display.vibrate(duration);
        }
    }

///////////////////////////////////////////////////////////////////
//
//	SOUNDS METHODS
//
///////////////////////////////////////////////////////////////////

    public static final void initSounds() throws Exception {
        // Runs once. The 32 sounds at ids 435 to 466 are read in one pass, each wrapped in its own
        // stream, and their raw slots are then marked for release; each stream keeps its own
        // reference to the bytes.
        if (players == null) {
            players = new Player[32];
            playerStreams = new InputStream[32];
            for (int i = 0; i < 32; i++) setSlotByte(435 + i, 1);
            unloadAll();
            for (int i = -1; ++i < 32; ) {
                playerStreams[i] = new ByteArrayInputStream(getResourceBytes(435 + i));
                orFlag(435 + i, 1);
            }
            System.currentTimeMillis();
        }
    }

    public static final void stopAllSounds() {
        stopPlayer();
    }

    public static final void playSound(int sid) {
        if (quitting) return;
        if (sid < 32) {
            try {
                // Asking for sound 0 while it is already the current sound does nothing, so
                // looping music is not restarted.
                if (currentSound != 0 || sid != 0) {
                    // these sounds loop; they follow the music switch, all others the effects switch
                    boolean looped = sid == 0 || sid == 21 || sid == 23 || sid == 28;
                    if (looped && musicEnabledFlag || !looped && sfxEnabledFlag) {
                        currentSound = sid;
                        // Only one player exists at a time. The previous one is closed before any
                        // new sound, even when volume is 0.
                        if (musicPlayer != null) {
                            musicPlayer.close();
                            Thread.yield();
                            musicPlayer = null;
                            Thread.yield();
                        }
                        if (volumeLevel != 0) {
                            musicPlayer = players[sid];
                            // Rewinds the shared stream, so each play starts from the beginning.
                            playerStreams[sid].reset();
                            Thread.yield();
                            musicPlayer = Manager.createPlayer(playerStreams[sid], "audio/midi");
                            musicPlayer.realize();
                            volumeControl = (VolumeControl) musicPlayer.getControl("VolumeControl");
                            Thread.yield();
                            musicPlayer.addPlayerListener(midlet);
                            // volumeLevel 1 gives level 99; volumeLevel 0 creates no player at
                            // all.
                            volumeControl.setLevel(volumeLevel * 99 / 1);
                            musicPlayer.prefetch();
                            if (looped) musicPlayer.setLoopCount(-1);
                            musicPlayer.start();
                        }
                    }
                }
                return;
            } catch (Exception e) {
                stopPlayer();
                return;
            }
        }
        // Ids of 32 and above stop the sound.
        stopPlayer();
    }

    public static final boolean isPlaying() {
        return musicPlayer != null ? musicPlayer.getState() == 300 : false;
    }

    public static final void stopPlayer() {
        try {
            if (musicPlayer != null) {
                musicPlayer.close();
                Thread.yield();
            }
        } catch (Exception e) {
        }
        // Cleared even if close throws; currentSound -1 lets sound 0 start again.
        musicPlayer = null;
        Thread.yield();
        currentSound = -1;
    }

    /**
     * Marks the display for a refresh.
     */
    public static final void flagRefresh(int id) {
        if (!refreshPending) {
            refreshPending = true;
        }
    }

    /**
     * Plays the feedback sound matching the given state.
     */
    public static final void playFeedbackSound(boolean state) {
        // Silent while soundMode is 0; true plays sound 14 and false plays sound 13.
        if (soundMode != 0) {
            playSound(state ? 14 : 13);
        }
    }

    /**
     * Tells whether a comma-separated list holds the given value.
     */
    public static final boolean listContains(String list, String value) {
        // True when list equals value, starts with "value,", contains ",value," or ends with
        // ",value". So "en,fr" holds "fr" but not "f". A null or blank list holds nothing.
        if (list != null && !list.trim().equals("")) {
            if (!list.equals(value) && list.indexOf(new StringBuffer().append(value).append(",").toString()) != 0
                    && list.indexOf(new StringBuffer().append(",").append(value).append(",").toString()) == -1 && (list.length()
                    <= value.length()
                    || list.lastIndexOf(new StringBuffer().append(",").append(value).toString()) != list.length() - value.length() - 1)) {
                return false;
            }
            return true;
        }
        return false;
    }

///////////////////////////////////////////////////////////////////
//
//	METHODS TO READ RESOURCE FILES
//
///////////////////////////////////////////////////////////////////

    /**
     * Lit les données d'un item d'après son identifiant, dans la section nommée
     * du fichier de ressources donné.
     */
    public static final Object readResourceEntry(int id, String path, String name) {

        // File layout: sections, each with a name value, a length and a body. A body starts with
        // an int, followed by entries of an int id and a typed value. A missing name or id runs to
        // the end of the file and yields null.
        InputStream inputStream = "".getClass().getResourceAsStream(path);
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            String currentName = (String) readValue(dataInputStream);
            while (!currentName.equals(name)) {
                int dataSize = dataInputStream.readInt();
                dataInputStream.skip(dataSize);
                currentName = (String) readValue(dataInputStream);
            }
            dataInputStream.readInt();
            int currentId = dataInputStream.readInt();
            while (currentId != id) {
                dataInputStream.skipBytes(1);
                int dataSize = dataInputStream.readInt();
                dataInputStream.skip(dataSize);
                currentId = dataInputStream.readInt();
            }
            return readValue(dataInputStream);

        } catch (IOException e) {
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Reads an item by its id from the base resource file or from the one of the current locale
     */
    public static final Object readLocalizedEntry(int id, boolean defaultFile) {

        String path;
        if (defaultFile) {
            path = new StringBuffer().append(resourceBase).append(".").append(resourceExtension).toString();
        } else {
            // Base "/text", extension "bin" and locale "fr" give "/text_fr.bin". Without a locale,
            // "en" is used.
            path = new StringBuffer().append(resourceBase).append("_").append(localeCode == null ? "en" : localeCode).append(".").append(resourceExtension).toString();
        }

        InputStream inputStream = "".getClass().getResourceAsStream(path);
        if (inputStream == null) return null;
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            int currentId = dataInputStream.readInt();
            while (currentId != id) {
                dataInputStream.skipBytes(1);
                int dataSize = dataInputStream.readInt();
                dataInputStream.skip(dataSize);
                currentId = dataInputStream.readInt();
            }
            return readValue(dataInputStream);

        } catch (IOException e) {
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Reads the next item from the file
     */
    public static final Object readValue(DataInputStream dataInputStream) throws IOException {
        try {
            // A type byte and a length int come first. Type 0 is a UTF-8 string, 1 an image, 2 raw
            // bytes, and 3 a count followed by that many nested values, with the length unused.
            // Other types give null and leave their payload in the stream.
            byte type = dataInputStream.readByte();
            int dataSize = dataInputStream.readInt();

            if (type == 0 || type == 1 || type == 2) {
                byte[] data = new byte[dataSize];
                dataInputStream.readFully(data);
                if (type == 0) {
                    return new String(data, 0, dataSize, "UTF-8");
                } else if (type == 1) {
                    Image image = null;
                    try {
                        return Image.createImage(data, 0, dataSize);
                    } catch (Exception e) {
                        // An image that fails to decode gives null; a one-byte payload does so
                        // without a stack trace.
                        if (data.length > 1) {
                            e.printStackTrace();
                        }
                        return image;
                    }
                } else if (type == 2) {
                    return data;
                } else {
                    return null;
                }
            } else if (type != 3) {
                return null;
            } else {
                int valuesCount = dataInputStream.readInt();
                Object[] containerValue = new Object[valuesCount];
                for (int i = 0; i < valuesCount; i++) {
                    containerValue[i] = readValue(dataInputStream);
                }
                return containerValue;
            }
        } catch (Error e) {
            // Errors such as OutOfMemoryError are reported and give null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits the text at each separator; the last part is trimmed.
     */
    public static final Vector split(String text, char separator) {
        // Empty parts are kept except at the end, and only the last part is trimmed. "a, b,,c "
        // gives "a", " b", "", "c", and "a," gives only "a".
        Vector parts = new Vector<>();
        if (text == null) {
            return parts;
        }
        int start;
        int end;
        for (start = 0; (end = text.indexOf(separator, start)) >= 0; start = end + 1) {
            parts.addElement(text.substring(start, end));
        }
        if (start < text.length()) {
            parts.addElement(text.substring(start).trim());
        }
        return parts;
    }
	public byte status = -1;


	public static int gameMode = 1;


	public static String appName = "PacmanCEJ2ME";



	public static Date date;

	public static int ownRowIndex = 0, rank = 0, entryCount = 0;
	public static String appVersion;
	/***** HTTP related *****/
	private static Object session;
	private static String appId;
	public static String serverUrl;
	private static boolean connected;
	private static String requestType;

	public static int httpStatus;
	public static boolean adcLoaded;

	public static int blurRadius = 1;
	public static Vector currentNode, nextScreen;
	public static int mode;
	public static boolean busy;
	public static Image bufferImage;
	public static Graphics bufferGraphics;
	public static int[] fadeTable;
	public static int transition;
	public static int transitionDelay;
	public static int errorFlag;

	// Copy the vector into an array and clear the vector
	public static final String[] toStringArray(Vector vector)
	{
		String[] strings = new String[vector.size()];
		vector.copyInto(strings);
		vector.removeAllElements();
		return strings;
	}

	public static final boolean loadAdc()
	{
		// The local file uses the same masked layout as a server reply; sections 0 and 1 give the
		// server URL and the application id.
		DataInputStream in = new DataInputStream("".getClass().getResourceAsStream("/adc"));
		try
		{

			startRequest(null);
			GameCanvas2.connected = true;	// tree is filled locally, no request is sent
			// If the checksum fails, adcLoaded stays false and the URL and id keep their previous
			// values.
			if (readVerified(in)) {
				GameCanvas2.serverUrl = readSection(0).readUTF();
				GameCanvas2.appId = readSection(1).readUTF();
				adcLoaded = true;
			}
		}
		catch (Exception e) {
			GameCanvas2.serverUrl = null;
			GameCanvas2.appId = "<null>";
		}

		endRequest();
		return adcLoaded;
	}

	public static final void startRequest(String type)
	{
		// Each request starts a new tree. connected is false, so the first read sends it.
		GameCanvas2.requestType = type;
		GameCanvas2.connected = false;
		GameCanvas2.session = addNode(null, -3);
	}

	public static final boolean endRequest()
	{
		// A request already sent by a read is not sent again. One that was never sent, or whose
		// send failed, is sent here.
		boolean flag = connected || sendRequest();	// save return value
		connected = false;							// mark request as done
		session = null;								// deallocate
		return flag;								// return status/success
	}

	public static final int getId(Object node)
	{
		return ((int[])((Object[])node)[0])[0];
	}

	/***************************************************************************
	 * Tree-related methods
	 **************************************************************************/

	public static final DataInputStream readSection(int sectionId) throws IOException  {
		return openStream(session, sectionId);
	}

	public static final Object getSection(int sectionId) {
		return findNode(session, sectionId);
	}

	public static final DataOutputStream openSection(int sectionId)  {
		return openWriter(session, sectionId);
	}

	public static final Object getSectionObject(int sectionId) {
		return addNode(session, sectionId);
	}

	/***************************************************************************
	 * Open an input stream on the given (node) object
	 **************************************************************************/

	public static final DataInputStream openStream(Object node, int sectionId) throws IOException  {
		// A missing child or one without received bytes ends in a NullPointerException, which the
		// request methods catch.
		return new DataInputStream(new ByteArrayInputStream((byte[])((Object[])findNode(node, sectionId))[1]));
	}

	public static final Object findNode(Object node, int sectionId)  {
		return findChild(node, sectionId, true);
	}

	public static final Object findChild(Object parent, int sectionId, boolean restart)  {
		// Reading triggers the send. The first lookup while not connected posts the request, so
		// every section must be written before the first read.
		if (!connected) sendRequest();

		Object[] parentArr;
		int[] numArray = (int[])(parentArr = (Object[])parent)[0];
		Vector children;

		int childCount;
		if ((childCount = (children = (Vector)parentArr[3]).size()) > 0)
		{
			// numArray[1] is a cursor into the children. Section id -2 means "the id of the child
			// at the cursor", as used by nextNode; -1 matches any id.
			int i = numArray[1], id = getId(children.elementAt(i));
			if (sectionId == -2) sectionId = id;
			// The search restarts from the first child when restart is set, when the cursor no
			// longer fits, or when a different id is wanted. Otherwise it continues after the
			// cursor.
			if (restart || i >= childCount || sectionId != id) i = -1;
			while (++i < childCount)
			{
				Object node = children.elementAt(i);
				if (sectionId == -1 || getId(node) == sectionId)
				{
					numArray[1] = i;
					return node;
				}
			}
		}

		// Returns null when the parent has no children or no child matches.
		return null;
	}

	public static final Object firstNode(Object parent)  {
		int id;
		// Returns the first child of parent in wrapper form, or null when there is none. A null
		// parent gives null.
		if (parent != null) {
			id = getId(parent);
			parent = findChild(parent, -1, true);
		} else {
			id = 0;
		}
		return ensureNode(parent, id);
	}

	public static final Object nextNode(Object parent)  {
		int id;
		// Continues after the child returned last, with the same id. It must follow firstNode or
		// nextNode on the same parent.
		if (parent != null) {
			id = getId(parent);
			parent = findChild(parent, -2, false);
		} else {
			id = 0;
		}
		return ensureNode(parent, id);
	}

	public static final Object ensureNode(Object node, int expectedId)  {
		// A packed list arrives without its wrapper level. If the node found is not already a
		// wrapper with id expectedId + 1, a new wrapper is created around it, so callers always
		// see wrappers. Under 0x9000, for example, a bare node is wrapped in a new 0x9001 node.
		if (node != null && getId(node) != ++expectedId) {
			Vector children;
			(children = new Vector()).addElement(node);
			((Object[])(node = addNode(null, expectedId)))[3] = children;
		}
		return node;
	}

	public static final void incrementCounter(Object node) {
		// Adds a new wrapper with id getId(node) + 1 and bumps the node's cursor. openWriter then
		// writes into this newest wrapper.
		addNode(node, getId(node) + 1);
		++((int[])((Object[])node)[0])[1];
	}

	/***************************************************************************
	 * Open an output stream for writing data to (node) object
	 **************************************************************************/

	public static final DataOutputStream openWriter(Object parent, int sectionId) {
		// If the parent's last child is a wrapper (id parent + 1), the new leaf goes inside it
		// rather than beside it. This is how sendResults groups the fields of each score.
		Vector children = (Vector)((Object[])parent)[3];
		int parentId = getId(parent);
		if (children.size() > 0) {
			Object[] lastChild = (Object[])children.lastElement();
			if (getId(lastChild) == parentId + 1)
				children = (Vector)lastChild[3];
		}
		Object[] node;
		int[] header;
		(node = new Object[4])[0] = header = new int[2];
		header[0] = sectionId;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		node[2] = baos;
		children.addElement(node);
		return new DataOutputStream(baos);
	}

	public static final Object addNode(Object parent, int sectionId)  {
		// A node is Object[4]: [0] an int[2] with the id and the child cursor, [1] the received
		// bytes, [2] the outgoing byte stream of a leaf, [3] the child Vector of a container.
		Object[] node;
		int[] header;
		(node = new Object[4])[0] = header = new int[2];
		header[0] = sectionId;
		node[3] = new Vector();
		if (parent != null) {
			((Vector)((Object[])parent)[3]).addElement(node);
		}
		return node;
	}

	/***************************************************************************
	 * Send current request to server
	 * @return true if the response was empty or was read successfully
	 **************************************************************************/

	public static final boolean sendRequest()  {
		HttpConnection connection = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		// connected is cleared first, so a failed send leaves it false and endRequest tries once
		// more.
		GameCanvas2.connected = false;
		try {
			(connection = (HttpConnection)Connector.open(serverUrl)).setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("X-Ver", appVersion);
			connection.setRequestProperty("X-App-id", appId);
			if (playerUid != null) connection.setRequestProperty("X-User-uid", playerUid);
			connection.setRequestProperty("X-R-type", requestType);
			connection.setRequestProperty("X-Locale", mainCanvas.getLocaleCode());
			if (!vendorName.equals("")) connection.setRequestProperty("X-Vendor", vendorName);
			// The whole tree is written as the POST body before the response code is read.
			writeData(out = connection.openDataOutputStream());
			out.close();
			out = null;
			// Only status 200 is read. An empty body counts as success without touching the tree;
			// any other body must pass readVerified. httpStatus comes from the X-Status header and
			// is 400 when that header is absent. Any other status or any exception also gives 400.
			if (connection.getResponseCode() == 200) {
				in = connection.openDataInputStream();
				GameCanvas2.connected = connection.getLength() == 0 || GameCanvas2.readVerified(in);
				httpStatus = connection.getHeaderFieldInt("X-Status", 400);
			} else {
				httpStatus = 400;
			}
		}
		catch (Exception e) {
			httpStatus = 400;
		}
		finally
		{
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
				}
			}
		}
		return connected;
	}

	public static final boolean readVerified(DataInputStream in) throws IOException
	{
		try {
			int seed, square, magic1, magic2, state, len;
			// Layout: a seed, two ints masked with values derived from it, the payload length, the
			// masked payload and a CRC. Seed 3 gives square -9 and state -81, so magic1 is the
			// second int XOR -9 and magic2 the third int XOR -81.
			seed = in.readInt();
			square = seed * -seed;
			magic1 = in.readInt() ^ square;
			state = square * -square;
			magic2 = in.readInt() ^ state;
			// Lengths outside 0 to 2 097 152 (2 × 1024 × 1024) bytes are rejected before the
			// buffer is allocated.
			if ((len = in.readInt()) < 0 || len > 2097152) throw new IOException();
			byte[] b = new byte[len];
			in.readFully(b);
			// payload is XOR-ed with a key stream derived from the header values
			while (--len >= 0) {
				// The key stream advances once per byte, from the last byte to the first, and each
				// byte is XORed with the low 8 bits. A magic2 of 0 throws ArithmeticException,
				// which is not caught here.
				state = state * magic1 % magic2;
				b[len] ^= state;
			}

			// On a checksum mismatch this returns false and leaves the session tree untouched.
			if (in.readInt() != crc32Seeded(b, 0)) return false;

			// On success the children of the session root are replaced by the parsed tree, so the
			// nodes written for the request are gone.
			GameCanvas2.readNodes(new DataInputStream(new ByteArrayInputStream(b)),
					(Vector)(((Object[])GameCanvas2.session)[3] = new Vector()), b.length);
		} finally {
			// The input is closed on every path, including a failed check.
			if (in != null) in.close();
		}
		return true;
	}

	public static final void readNodes(DataInputStream in, Vector vector, int len) throws IOException
	{
		while (len > 0) {
			Object[] node;
			int[] a;
			int id;
			(node = new Object[4])[0] = a = new int[2];
			// Each node is a 16-bit id and a 16-bit length, followed by that many bytes. Ids with
			// bit 15 set, such as 0x9000, hold nested nodes; the others hold raw data. The loop
			// stops once the declared length is used up.
			a[0] = id = in.readUnsignedShort();
			int dataLen = in.readUnsignedShort();
			len -= 4 + dataLen;
			if ((id & 0x8000) != 0) {
				Vector children = new Vector();
				GameCanvas2.readNodes(in, children, dataLen);
				node[3] = children;
			} else {
				byte[] b = new byte[dataLen];
				in.readFully(b);
				node[1] = b;
			}

			vector.addElement(node);
		}
	}

	/***************************************************************************
	 * Encode the current request tree to the output stream
	 **************************************************************************/

	public static final void writeData(DataOutputStream out) throws IOException  {
		Vector vector = new Vector();
		// The root's header is the last chunk added. Removing it leaves exactly len bytes of
		// payload.
		int len = collectBytes((Object[])session, vector) - 4;
		/* The root node's own header is not sent. */
		vector.removeElementAt(vector.size() - 1);
		int seed = 0;
		int magic = 0, magic1 = 2796203;
		try {
			int i = 0, j = 0;
			// The fields follow the order readVerified reads: three header ints, the payload
			// length, the payload and its checksum.
			out.writeInt(0);
			out.writeInt(125);
			out.writeInt(magic1 ^ seed);
			magic = 0;
			i = vector.size();
			// The chunks are chained through one CRC in the order they are written, so magic is
			// the checksum of the whole payload.
			while (--i >= 0) {
				byte[] b = (byte[])vector.elementAt(i);
				magic = crc32Seeded(b, magic);
			}
			j = -1;
			int max = vector.size();
			while (++j < max) {
				byte[] b;
				// the key is zero, so the bytes stay as they are
				for (i = (b = (byte[])vector.elementAt(j)).length; --i >= 0; ) {
					b[i] ^= seed;
				}
			}
			out.writeInt(len);
			i = vector.size();
			while (--i >= 0) {
				out.write((byte[])vector.elementAt(i));
			}
			out.writeInt(magic);
		} finally {
			if (out != null) try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/***************************************************************************
	 * Flatten a node and its children into byte chunks, header last
	 **************************************************************************/

	public static final int collectBytes(Object[] node, Vector result) throws IOException  {
		// Appends a node's chunks in reverse order. Children are visited from last to first, and
		// each node's 4-byte header is added after its content. Read from the end, the vector
		// gives the header, then the content, with children in their original order. Returns the
		// byte count including this node's header.
		int size = 0;
		Vector children;
		if ((children = (Vector)node[3]) != null) {
			// Remembers where this node's chunks begin, so a failed packing attempt can be
			// discarded.
			int index = result.size();
			int childId = -1;
			int i = children.size();
			Object[] data;
			Vector grandChildren;
			// a run of single-child wrappers around the same id is packed; otherwise every child is written
			while (--i >= 0
					&& getId(data = (Object[])children.elementAt(i)) == ((int[])node[0])[0] + 1
					&& (grandChildren = (Vector)data[3]) != null
					&& grandChildren.size() == 1) {
				// Example: wrappers with id parent + 1 that each hold a single id-22 node are
				// written as a flat run of id-22 nodes, without the wrapper level. ensureNode
				// restores that level when reading.
				data = (Object[])grandChildren.elementAt(0);
				if (childId == -1) {
					childId = getId(data);
				} else if (childId != getId(data)) break;
				size += collectBytes(data, result);
			}
			// If any child did not fit the packed form, setSize drops what was added and all
			// children are encoded as they are.
			if (i >= 0) {
				result.setSize(index);
				size = 0;
				i = children.size();
				while (--i >= 0) {
					size += collectBytes((Object[])children.elementAt(i), result);
				}
			}
		} else {
			// A leaf has no child vector; its bytes come from the stream that openWriter returned.
			byte[] bytes = ((ByteArrayOutputStream)node[2]).toByteArray();
			result.addElement(bytes);
			size = bytes.length;
		}
		int id = ((int[])node[0])[0];
		byte[] header;
		(header = new byte[4])[0] = (byte)(id >> 8);
		header[1] = (byte)id;
		header[2] = (byte)(size >> 8);
		header[3] = (byte)size;
		result.addElement(header);
		return size + 4;
	}

	/***************************************************************************
	 * Request login connection
	 **************************************************************************/

	public static final int login(String playerUid)  {
		GameCanvas2.playerUid = playerUid;
		try {
			startRequest("login");
			openSection(13).writeUTF(playerUid);
			// Reading section 15 sends the request; its byte is not kept. errorFlag is set on an
			// exception or on any status other than 200, and it is never cleared here.
			readSection(15).readByte();
			endRequest();
		}
		catch (Exception e) {
			errorFlag = 1;
		}
		if (httpStatus != 200)
		{
			errorFlag = 1;
		}
		return httpStatus;
	}

	/***************************************************************************
	 * Request Register connection
	 **************************************************************************/

	public static final String register(String name)  {
		try {
			// playerUid is cleared first, so the request goes out without an X-User-uid header.
			playerUid = null;
			startRequest("register");
			openSection(12).writeUTF(name);
			openSection(0).writeUTF(appId);
			openSection(1).writeUTF(appVersion);
			openSection(2).writeUTF("SPL");
			openSection(3).writeUTF("samJ700");
			openSection(4).writeUTF("NBNE");
			String str;
			// System properties that are missing are sent as the text <null>.
			if ((str = System.getProperty("microedition.platform")) == null) str = "<null>";
			openSection(5).writeUTF(str);
			if ((str = System.getProperty("microedition.profiles")) == null) str = "<null>";
			openSection(6).writeUTF(str);
			if ((str = System.getProperty("microedition.configuration")) == null) str = "<null>";
			openSection(7).writeUTF(str);
			if ((str = System.getProperty("microedition.locale")) == null) str = "<null>";
			openSection(8).writeUTF(str);
			openSection(9).writeUTF(appId);
			openSection(11).writeUTF("int");
			// If the reply cannot be read, the uid stays null, and that is what is returned.
			playerUid = readSection(13).readUTF();
			registeredName = readSection(14).readUTF();
			endRequest();
		}
		catch (Exception e) {
			errorFlag = 1;
		}
		return playerUid;
	}

	/***************************************************************************
	 * Send results to the server
	 **************************************************************************/

	public static final void sendResults()  {
		try {
			startRequest("send_results");
			Object saveObj = getSectionObject(0x9000);// (36864)
			int i = -1;
			// One wrapper per score, holding the score index (22) and its value (18); the first
			// wrapper also holds the start time (19).
			while (++i < 6) {
				byte Id = (byte)(0 + i);
				incrementCounter(saveObj);
				openWriter(saveObj, 22).writeByte(Id);
				openWriter(saveObj, 18).writeInt(scoreValues[i]);
				if (i == 0) {
					// Only the low 32 bits of startTime are sent.
					openWriter(saveObj, 19).writeInt((int)startTime);
				}
			}
			// The twelve slot bytes go as one section. Nothing is read, so endRequest sends the
			// request.
			openSection(24).write(new byte[]{
					slotBytes[0], slotBytes[1], slotBytes[2],
					slotBytes[3], slotBytes[4], slotBytes[5],
					slotBytes[6], slotBytes[7], slotBytes[8],
					slotBytes[9], slotBytes[10], slotBytes[11]}, 0, 6 * 2);
			endRequest();
			return;
		} catch (Exception e) {
			errorFlag = 1;
		}
	}

	/***************************************************************************
	 * Request changeName connection
	 **************************************************************************/

	public static final void changeName()  {
		try {
			startRequest("change_name");
			openSection(12).writeUTF(GameCanvas2.chosenName);
			readSection(15).readByte();
			// The name stored as registered is the one in the reply, which may differ from
			// chosenName.
			GameCanvas2.registeredName = readSection(14).readUTF();
			endRequest();
			return;
		} catch (Exception e) {
			errorFlag = 1;
		}

	}

	/***************************************************************************
	 * Load records
	 *
	 * @return HTTP status (200 = OK); errorFlag is set to 1 on failure
	 **************************************************************************/

	public static final int loadStats(int siteId, int count, boolean getCoins)  {
		try {
			startRequest("get_stats");
			openSection(22).writeByte(siteId);
			// Always sends 50 here, the length of playerNames and playerScores.
			openSection(21).writeByte(50);
			openSection(20).writeByte(count);
			byte coins = (byte)(getCoins ? 1 : 0);
			openSection(28).writeByte(coins);
			entryCount = 0;
			entryCount = readSection(26).readInt();
			// A value above 50 means no row carried the own-row flag; the ranking screen then
			// draws a separate line for the player.
			ownRowIndex = 0xFFFFFFF;
			Object root = getSection(0x9000);
			int i = 0;
			// Walks the entry wrappers under 0x9000; a missing list gives no rows. Each wrapper
			// holds a name (12), a score (18) and optionally an own-row flag (25).
			Object entry = firstNode(root);
			while (entry != null) {
				playerNames[i] = openStream(entry, 12).readUTF();
				playerScores[i] = openStream(entry, 18).readInt();
				if (findNode(entry, 25) != null) {
					ownRowIndex = openStream(entry, 25).readByte() == 1 ? i : ownRowIndex;
				}
				++i;
				entry = nextNode(root);
			}
			// rank is read from a top-level section 18, separate from the per-row scores that use
			// the same id.
			rank = readSection(18).readInt();
		}
		catch (Exception e) {
			errorFlag = 1;
		}
		return httpStatus;
	}

	/***************************************************************************
	 * Prepare resources needed by transition
	 **************************************************************************/

	public static final void prepareTransition()  {
		if (transition == 1)
		{
			// The buffer is fixed at 128 × 160, the screen size all drawing here assumes.
			if (bufferGraphics == null) bufferGraphics = (bufferImage = Image.createImage(128, 160)).getGraphics();
			drawScreen(bufferGraphics);
			if (fadeTable == null) {
				// One row of 256 pixels per level, black with decreasing alpha. With blurRadius 1,
				// row 0 has alpha 255 and row 1 alpha 127, so level 0 blacks out the screen and
				// level 1 darkens it by half.
				int max = blurRadius + 1, level = 256;
				fadeTable = new int[(max) * (level)];
				// one row of 256 pixels per fade step, alpha only
				while (--max >= 0) {
					int i = level;
					while (--i >= 0) {
						fadeTable[(blurRadius - max) * (level) + i] = (max + 1) * 255 / (blurRadius + 1) << 24;
					}
				}
			}
		}
	}

	public static final void updateFrame(Graphics g) throws Exception  {
		// Runs every frame. With no pending screen and a delay of 0 or less, the screen is idle:
		// it ticks and draws. A delay of exactly 0 marks the first idle frame, when a mode-1
		// screen gets action 5 once; the delay then becomes -1.
		if (transitionDelay <= 0 && nextScreen == null)
		{
			if (transitionDelay == 0)
			{
				if (GameCanvas2.mode == 1)
				{
					GameCanvas2.handleAction(5, GameCanvas2.currentNode, -1);
				}
				transitionDelay--;
			}
			tick(GameCanvas2.currentNode);
			drawScreen(g);
			return;
		}
		switch (transition) {
			case 0:
				--transitionDelay;
				// A cut keeps busy set for transitionDelay frames, then applies the pending
				// screen.
				if ((GameCanvas2.busy = transitionDelay > 0)) {
					drawScreen(g);
				} else {
					applyPending();
					drawScreen(g);
				}
				return;
			case 1: {

				// With blurRadius 1, a fade between two different screens starts at delay 4. At 4
				// the old screen is captured. At delays 3 and 2 it is drawn at fade levels 1 and
				// 0. At 1 the new screen is applied, captured and drawn at level 1. At 0 it is
				// drawn at level 2, which adds no overlay.
				if (transitionDelay == blurRadius * 2 + 3 - 1) prepareTransition();
				// n is negative during the outgoing half; the sign is dropped when drawFade is
				// called.
				int n = blurRadius + 1 - (--transitionDelay);
				if (transitionDelay == blurRadius) {
					applyPending();
					prepareTransition();
				}
				drawFade(g, (n < 0 ? -1 : 1) * n);
				return;
			}
			// Types 2 and 4 switch on the next frame, whatever delay transitionTo set.
			case 2:
				applyPending();
				transitionDelay = 0;
				drawScreen(g);
				return;
			case 4:
				transitionDelay = 0;
				applyPending();
				drawScreen(g);
		}
	}


	public static final void drawFade(Graphics g, int level) {
		g.drawImage(bufferImage, 0, 0, 0);
		if (level < blurRadius + 1) {
			int j = 0;
			// Scanlength 0 repeats the first 128 entries of the row for both lines of each 2-pixel
			// strip, 80 strips in all. Level blurRadius + 1 and above draws the buffer alone.
			do g.drawRGB(fadeTable, level * 256, 128, 0, j, 128, 2, true);
			while ((j += 2) < 160);
		}
	}

	/**
	 * Draws by mode: 0 menu entries, 1 icons. A null Graphics still runs the item updates in
	 * paintItems without drawing anything.
	 */
	public static final void drawScreen(Graphics g) {
		if (GameCanvas2.currentNode != null) {
			if (g != null) g.setClip(0, 0, 128, 160);
			switch (GameCanvas2.mode) {
				case 0:
					paintItems(g);
					break;
				case 1:
					paintIcons(g);
			}
		}
	}




	public static MultiTapTextField mainMenuTextField = new MultiTapTextField();


	public static int
			rankingMode = 0;



	public static Image screenImage;
	public static Graphics screenGraphics;


	//--------------------------------------------------
	// MENU DATA
	//--------------------------------------------------

	public static int[] currentNodeData;

	public static Vector items;
	public static int selected;
	public static boolean animating, atFirst;
	public static Vector[] mainMenuScreens;
	public static int helpHeight;
	public static int helpScroll;

	public static int scrollTop = 0;
	public static int rankingRows    = 0;
	public static byte gridCell = 0;
	public static long activeType = -1;


	public static int agValue;

	public static final void handleMenuKey( int keyCode, int gameAction ) throws Exception
	{
		// Keys are ignored while a transition is running.
		if ( transitionDelay <= 0 )
		{
			// On the name screen keys go to the text field, except keyCode -6 and a game action of
			// -7.
			if ( currentNode == mainMenuScreens[ 15 ] && gameAction != -7 && keyCode != -6 )
			{
				mainMenuTextField.handleKey( keyCode, gameAction );
				return;
			}

			if ( currentNode == mainMenuScreens[ 16 ] && ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT ) )
			{
				if ( gameAction == Canvas.LEFT )
				{
					// Ranking pages move by rankingRows. With 20 entries and 8 rows, scrollTop
					// goes 0, 8, 16 and stops there; LEFT never goes below 0.
					scrollTop = scrollTop - rankingRows > 0
						? scrollTop - rankingRows : 0;
				}
				if ( gameAction == Canvas.RIGHT )
				{
					scrollTop = scrollTop + rankingRows < entryCount
						? scrollTop + rankingRows : scrollTop;
				}
			}

			if ( currentNode == mainMenuScreens[ 11 ] && ( gameAction == Canvas.UP || gameAction == Canvas.DOWN ) )
			{
				if ( gameAction == Canvas.UP )
				{
					helpScroll = helpScroll > 0 ? helpScroll - 10 : 0;
				}
				if ( gameAction == Canvas.DOWN )
				{
					// Help text scrolls in 10-pixel steps while the scroll is below helpHeight -
					// 120, the height of the band the help screen shows.
					helpScroll = helpScroll < helpHeight - 120 ? helpScroll + 10 : helpScroll;
				}
			}

			if ( currentNode == mainMenuScreens[ 1 ] && ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE ) )
			{
				// activeType is set by drawItem while it paints the highlighted option row, so
				// these keys act on the row painted last.
				if ( activeType == 0 )
				{
					if ( gameAction == Canvas.LEFT )
						soundMode = (byte)( soundMode > 0 ? soundMode - 1 : soundModeCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						soundMode = (byte)( soundMode < soundModeCount - 1 ? soundMode + 1 : 0 );
					// soundMode wraps over 0 to 2. The modes with ids 131 and 130 each play a
					// sample so the choice can be heard.
					if ( soundModes[ soundMode ] == 131 ) playFeedbackSound( false );
					if ( soundModes[ soundMode ] == 130 ) playFeedbackSound( true );
					return;
				}
				if ( activeType == 1 )
				{
					if ( gameAction == Canvas.LEFT )
						vibrateIndex = (byte)( vibrateIndex > 0 ? vibrateIndex - 1 : vibrateOptionCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						vibrateIndex = (byte)( vibrateIndex < vibrateOptionCount - 1 ? vibrateIndex + 1 : 0 );
					// The option with id 133 gives a half-second vibration as feedback.
					if ( vibrateOptions[ vibrateIndex ] == 133 ) vibrate( 500 );
					return;
				}
			}

			if ( currentNode == mainMenuScreens[ 13 ] && ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT
					|| gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.FIRE ) )
			{
				if ( activeType == 0 )
				{
					if ( gameAction == Canvas.LEFT )
						soundMode = (byte)( soundMode > 0 ? soundMode - 1 : soundModeCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						soundMode = (byte)( soundMode < soundModeCount - 1 ? soundMode + 1 : 0 );
					if ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
					{
						if ( soundModes[ soundMode ] == 131 ) playFeedbackSound( false );
						if ( soundModes[ soundMode ] == 130 ) playFeedbackSound( true );
						return;
					}
				}
				if ( activeType == 1 )
				{
					if ( gameAction == Canvas.LEFT )
					{
						vibrateIndex = (byte)( vibrateIndex > 0 ? vibrateIndex - 1 : vibrateOptionCount - 1 );
						if ( vibrateOptions[ vibrateIndex ] == 133 ) vibrate( 500 );
					}
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
					{
						vibrateIndex = (byte)( vibrateIndex < vibrateOptionCount - 1 ? vibrateIndex + 1 : 0 );
						if ( vibrateOptions[ vibrateIndex ] == 133 ) vibrate( 500 );
						return;
					}
				}
				if ( activeType == 5 )
				{
					if ( gameAction == Canvas.LEFT )
						effectVolume = (byte)( effectVolume > 0 ? effectVolume - 1 : iconCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						effectVolume = (byte)( effectVolume < iconCount - 1 ? effectVolume + 1 : 0 );
					if ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
					{
						return;
					}
				}
			}

			if ( currentNode == mainMenuScreens[ 3 ] && ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE ) )
			{
				if ( activeType == 0 )
				{
					if ( gameAction == Canvas.LEFT )
						soundMode = (byte)( soundMode > 0 ? soundMode - 1 : soundModeCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						soundMode = (byte)( soundMode < soundModeCount - 1 ? soundMode + 1 : 0 );
					if ( soundModes[ soundMode ] == 131 ) playFeedbackSound( false );
					if ( soundModes[ soundMode ] == 130 ) playFeedbackSound( true );
					return;
				}
				if ( activeType == 1 )
				{
					if ( gameAction == Canvas.LEFT )
						vibrateIndex = (byte)( vibrateIndex > 0 ? vibrateIndex - 1 : vibrateOptionCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						vibrateIndex = (byte)( vibrateIndex < vibrateOptionCount - 1 ? vibrateIndex + 1 : 0 );
					if ( vibrateOptions[ vibrateIndex ] == 133 ) vibrate( 500 );
				}
				if ( activeType == 5 )
				{
					if ( gameAction == Canvas.LEFT )
						effectVolume = (byte)( effectVolume > 0 ? effectVolume - 1 : iconCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						effectVolume = (byte)( effectVolume < iconCount - 1 ? effectVolume + 1 : 0 );
				}
			}

			if ( currentNode == mainMenuScreens[ 17 ] )
			{
				// selection in a grid of 4 columns and 3 rows, wrapping at the edges
				int column = gridCell % 4;
				int row = gridCell / 4;
				if ( gameAction == Canvas.UP )    row = row > 0 ? row - 1 : 2;
				if ( gameAction == Canvas.DOWN )  row = row < 2 ? row + 1 : 0;
				if ( gameAction == Canvas.LEFT )  column = column > 0 ? column - 1 : 3;
				if ( gameAction == Canvas.RIGHT ) column = column < 3 ? column + 1 : 0;
				// For example, cell 3 with RIGHT gives cell 0, and cell 0 with UP gives cell 8.
				gridCell = (byte)( row * 4 + column );
			}

			// soft key / back key codes
			if ( keyCode == -7 || keyCode == -11 )
			{
				// Back is handled before the mode switch, so it works on every screen.
				handleAction( 3, currentNode, -1 );
				return;
			}

			// Mode 0 moves between or activates entries; mode 1 takes only FIRE or keyCode -6, as
			// confirmation.
			switch ( mode )
			{
				case 0:
					navigate( gameAction );
					return;
				case 1:
					if ( keyCode != -6 && gameAction != Canvas.FIRE ) break;
					handleAction( 2, currentNode, -1 );
					break;
			}
		}
	}

	public static final void navigate( int key ) throws Exception
	{
		int[] data = currentState();
		// Only for mode-0 screens built by newGroup. data is null when no entry has the selected
		// id.
		boolean shouldSet = key == currentNodeData[ 4 ];
		if ( !shouldSet && key != currentNodeData[ 5 ] )
		{
			switch ( key )
			{
				case Canvas.FIRE:
					// FIRE acts only after the scroll bar has reached the selection (atFirst), so
					// a press during its move is ignored.
					if ( atFirst )
					{
						switch ( data[ 0 ] )
						{
							case 2:
							case 5:
								handleAction( 0, currentNode, selected );
								break;

							case 3: // toggle
								// The toggle value in slot 4 flips before action 4 runs, so the
								// handler sees the new state.
								data[ 4 ] ^= 1;
								handleAction( 4, currentNode, selected );
								break;
						}
					}
					break;

				case Canvas.LEFT:
				case Canvas.RIGHT:
					switch ( data[ 0 ] )
					{
						case 4: { // slider
								int offset = data[ 4 ];
								offset += ( key == Canvas.LEFT ? -1 : 1 );
								// The slider value stays within 0 to data[5] - 1. At either end
								// the key is ignored and no action fires.
								if ( offset >= 0 && offset < data[ 5 ] )
								{
									data[ 4 ] = offset;
									handleAction( 1, currentNode, selected );
								}
								break;
							}
					}
					break;
			}
		}
		else // previous or next key: move the selection
		{
			int firstId = -1,
				lastId = -1;
			boolean
				curWasLast = false,
				wantsPrev = false;

			for ( int i = -1; ++i < items.size(); )
			{
				Vector o_item = (Vector)items.elementAt( i );
				int[] Item = (int[])o_item.elementAt( 0 );

				if ( ( ~Item[ 2 ] & 3 ) == 0 ) // both flag bits set: item can be selected
				{
					int itemId = Item[ 1 ];
					if ( firstId == -1 ) firstId = itemId;

					if ( curWasLast )
					{
						// The first selectable entry after the current one becomes the selection.
						selected = itemId;
						return;
					}

					if ( itemId == selected )
					{
						if ( shouldSet )
						{
							if ( lastId != -1 )
							{
								selected = lastId;
								return;
							}
							else wantsPrev = true;
						}
						else curWasLast = true;
					}

					lastId = itemId;
				}
			}

			if ( wantsPrev && lastId != -1 ) selected = lastId; // wrap around to the last item
			if ( curWasLast && firstId != -1 ) selected = firstId; // wrap around to the first item
		}
	}

	public static final void paintItems( Graphics g )
	{
		// offset is the y of the next row. It grows by the row step for every shown group, toggle
		// or slider; hidden entries add nothing.
		int offset = currentNodeData[ 2 ];

		for ( int i = -1; ++i < items.size(); )
		{
			Vector item = (Vector)items.elementAt( i );
			int[] ItemInfo = (int[])item.elementAt( 0 );
			if ( ( ItemInfo[ 2 ] & 1 ) == 0 ) continue; // not showing

			int time = ItemInfo[ 3 ];
			switch ( ItemInfo[ 0 ])
			{
				case 0:
				{
					drawItem( g, (Vector)item.elementAt( 1 ), ItemInfo[4], ItemInfo[5] );
					break;
				}

				case 1: // cIT_SCROLL_BAR
				{
					if ( busy ) break;
					int destPos = offsetOf( currentNode, selected );
					// The bar moves from slot 7 to slot 5 as time falls from slot 8 to 0. From 47
					// to 71 over 4 frames it sits at 47, 53, 59, 65 and then 71. Slot 8 must not
					// be 0.
					int srcPos = ItemInfo[ 5 ] - ( ItemInfo[ 5 ] - ItemInfo[ 7 ] ) * time / ItemInfo[ 8 ];

					// A new target restarts the move from the current position, or jumps straight
					// there when no animation runs.
					if ( ItemInfo[ 5 ] != destPos )
					{
						time = animating ? ItemInfo[ 8 ] : 0;
						ItemInfo[5] = destPos;
						ItemInfo[7] = srcPos;
						srcPos = destPos - ( destPos - srcPos ) * time / ItemInfo[ 8 ];
					}

					if ( animating = ( currentState()[2] & 4 ) != 0 ) drawItem( g, (Vector)item.elementAt( 1 ), 0, srcPos);

					// atFirst becomes true once the bar rests; navigate uses it to accept FIRE.
					atFirst = time == 0;

					if ( time > 0 ) --time;
					break;
				}
				case 2: // cIT_PARALLEL_BLOCK
				{
					Vector[] list = (Vector[])item.elementAt( 2 );
					// The state shown follows the time, capped at the last state; while busy the
					// first state is forced.
					int which = busy ? 0 : time < list.length ? time : (list.length - 1);
					drawItem( g, list[ which ], 0, offset );
					drawItem( g, (Vector)item.elementAt( 1 ), 0, offset );

					if ( selected == ItemInfo[ 1 ])
					{
						if ( atFirst )
						{
							// Time climbs while the entry is selected and the bar rests, and falls
							// otherwise. This steps a button between its normal and selected
							// looks.
							if ( time < ItemInfo[ 4 ] - 1 ) ++time;
						}
						else if ( time > 0 ) --time;
					}
					else if ( time > 0 ) --time;

					offset += currentNodeData[ 3 ];
					break;
				}
				case 3: // cIT_TOGGLE
				{
					boolean on = ItemInfo[ 4 ] != 0;
					drawItem( g, (Vector)item.elementAt( on ? 3 : 4 ), 0, offset );
					drawItem( g, (Vector)item.elementAt( on ? 1 : 2 ), 0, offset );

					if ( selected == ItemInfo[ 1 ])
					{
						if ( time < ItemInfo[ 4 ] - 1 ) ++time;
					}
					else if ( time > 0 ) --time;

					offset += currentNodeData[ 3 ];
					break;
				}
				case 4: // cIT_SCROLL
				{
					int markw = ItemInfo[ 4 ];
					drawItem( g, (Vector)item.elementAt( 1 ), 0, offset );
					// The marker's x is slot 4 × slot 6 / (slot 5 - 1), so slot 5 must be greater
					// than 1.
					drawItem( g, (Vector)item.elementAt( 2 ), markw * ItemInfo[ 6 ] / ( ItemInfo[ 5 ] - 1 ), offset );

					if ( selected == ItemInfo[ 1 ])
					{
						if ( time < ItemInfo[ 4 ] - 1 ) ++time;
					}
					else if ( time > 0 ) --time;

					offset += currentNodeData[ 3 ];
					break;
				}
				case 5: // cIT_BLINK
				{
					Vector what = (Vector)item.elementAt( 1 );
					boolean active = selected == ItemInfo[ 1 ];

					// Blinks with a 4-frame period while selected: the entry is hidden whenever
					// bit 1 of its time is set.
					if ( !active || ( time & 2 ) == 0 ) drawItem( g, what );
					++time;
					break;
				}
			}

			// Time is written back for every shown entry, changed or not.
			ItemInfo[ 3 ] = time;
		}
	}

	public static final void paintIcons( Graphics g )
	{
		for ( int i = -1; ++i < items.size(); )
		{
			Vector item = (Vector)items.elementAt( i );
			int[] ItemInfo = (int[])item.elementAt( 0 );

			// Only shown type-0 entries are drawn here.
			if ( ( ItemInfo[ 2 ] & 1 ) == 0 || ItemInfo[ 0 ] != 0 ) continue; // not showing

			drawItem( g, (Vector)item.elementAt( 1 ), ItemInfo[ 4 ], ItemInfo[ 5 ] );
		}
	}

	public static final Vector createRoot() { return createNode( 0, 0 ); }

	public static final Vector createNode( int selected, int type )
	{
		Vector node = new Vector( 2 ); // creates a Vector node
		int[] Format = new int[5]; // creates an integer array used for formatting
		node.addElement(Format); // puts int array (format) in node vector
		// A -1 in the first slot marks a drawable group that has not been placed. appendEntry
		// wraps such groups in a type-0 entry at offset 0, 0.
		Format[0] = -1;
		Format[1] = selected;
		Format[2] = type;
		Format[3] = 0;
		Format[4] = 0;
		return node;
	}

	public static final void addItem( Vector o_item, int id, int x, int y, int w, int h, int options )
	{
		// The width doubles as the anchor argument, and the id replaces the resource id. drawItem
		// then draws the block through the id-based drawItem.
		int[] ItemInfo = addEntry( o_item, null, -1, x, y, options, w, 0, 0, w, h );
		ItemInfo[1] = id;
	}

	public static final int[] addEntry( Vector o_item, Object data, int resourceId,
			int x, int y, int options, int anchor,
			int cXSrc, int cYSrc, int cXRes, int cYRes )
	{
		int[] ItemInfo = new int[9];

		o_item.addElement( ItemInfo ); // puts ItemInfo array in o_item vector

		// Options move the anchor: 1 centres horizontally, 8 aligns right, 2 centres vertically,
		// 32 aligns bottom. A 40 × 40 item at (5, 155) with options 36 ends at (5, 116); with
		// options 40 at (123, 155) it ends at (84, 116).
		if ( ( options & 1 ) != 0 )       x -= cXRes >> 1;
		else if ( ( options & 8 ) != 0 )  x -= cXRes - 1;
		if ( ( options & 2 ) != 0 )       y -= cYRes >> 1;
		else if ( ( options & 32 ) != 0 ) y -= cYRes - 1;

		ItemInfo[2] = x;
		ItemInfo[3] = y;

		int type;
		if ( data == null )
		{
			type = 3; // cIT_BLOCK
		}
		else if ( data instanceof Image )
		{
			Image image = (Image)data;
			// An image used whole becomes type 0. Any source offset, or a size other than the
			// image's own, makes it an image area (type 1).
			type = ( cXRes == image.getWidth() && cYRes == image.getHeight() && (cXSrc | cYSrc) == 0 )
				? 0 : 1; // cIT_IMAGE : type = cIT_IMAGE_AREA
		}
		else if ( data instanceof int[] )
		{
			type = 2; // cIT_RGB
		}
		else throw new IllegalArgumentException();

		ItemInfo[1] = resourceId;
		ItemInfo[0] = type;
		ItemInfo[4] = anchor;
		ItemInfo[5] = cXSrc;
		ItemInfo[6] = cYSrc;
		ItemInfo[7] = cXRes;
		ItemInfo[8] = cYRes;

		int maxX = 0,
			maxY = 0,
			minX = 0,
			minY = 0;

		// Grows the group's extent over every part after the header, from an origin that always
		// counts, so header[3] and header[4] end up as width and height.
		for ( int p = o_item.size(); --p > 0; )
		{
			int[] ItemInfo2 = (int[])o_item.elementAt( p );
			int bounds;

			if ( ( bounds = ItemInfo2[2] ) < minX ) minX = bounds;
			if ( ( bounds = bounds + ItemInfo2[7] ) > maxX ) maxX = bounds;

			if ( ( bounds = ItemInfo2[3] ) < minY ) minY = bounds;
			if ( ( bounds = bounds + ItemInfo2[8] ) > maxY ) maxY = bounds;
		}

		int[] header = (int[])o_item.elementAt( 0 );
		header[3] = maxX - minX;
		header[4] = maxY - minY;

		return ItemInfo;
	}

	public static final void drawItem( Graphics g, Vector o_item ) { drawItem( g, o_item, 0, 0 ); }

	public static final void drawItem( Graphics g, Vector o_item, int x, int y ) {
		// A null Graphics draws nothing; update-only passes rely on this.
		if ( g == null ) return;
		int[] ItemInfo = (int[])o_item.elementAt( 0 );
		// Header slots 1 and 2 act as an origin that is subtracted. The parts after the header are
		// drawn by type; a block calls the id-based drawItem with its position and size.
		x -= ItemInfo[1];
		y -= ItemInfo[2];
		int nIndex = 0;
		for ( int count = o_item.size(); ++nIndex < count; )
		{
			ItemInfo = (int[])o_item.elementAt( nIndex );
			switch ( ItemInfo[0] )
			{
				case 0: // cIT_IMAGE
					g.drawImage( getImage( ItemInfo[1] ),
						x + ItemInfo[2], y + ItemInfo[3],
						0
					);
					break;
				case 3: // cIT_BLOCK
					drawItem( g, ItemInfo[1],
						x + ItemInfo[2], y + ItemInfo[3],
						ItemInfo[7], ItemInfo[8] );
					break;
				case 4: // cIT_COLOR
					g.setColor(ItemInfo[1]);
					g.fillRect(x + ItemInfo[2], y + ItemInfo[3], ItemInfo[7], ItemInfo[8]);
					break;
				case 2: // cIT_RGB
				{
					g.drawRGB( (int[])getResource( ItemInfo[1] ),
						ItemInfo[5] + (ItemInfo[6] * ItemInfo[7]),
						ItemInfo[7], x + ItemInfo[2], y + ItemInfo[3],
						ItemInfo[7], ItemInfo[8], true
					);
					break;
				}
			}
		}
	}

	public static final int[] currentState() { return findState( currentNode, selected ); }

	public static final int[] findState( Vector node, int selected )
	{
		Vector item = findNode( node, selected );
		return item == null ? null : (int[])item.elementAt( 0 );
	}

	public static final Vector findNode( Vector node, int selected )
	{
		Vector  items = (Vector)node.elementAt( 1 );
		int p = items.size();

		while ( --p >= 0 )
		{
			Vector item = (Vector)items.elementAt( p );
			int[] ItemInfo = (int[])item.elementAt( 0 );
			if ( ItemInfo[1] == selected ) return item;
		}

		return null;
	}

	public static final void setSelectedId( Vector node, int selected )
	{
		int[] data = (int[])node.elementAt( 0 );
		data[ 1 ] = selected;
		if ( node == currentNode ) GameCanvas2.selected = selected;
	}

	public static final void setItemVisible( Vector node, int id, boolean options )
	{
		Vector  items = (Vector)node.elementAt( 1 );
		int p = -1;

		while ( ++p < items.size() )
		{
			Vector item = (Vector)items.elementAt( p );
			int[] ItemInfo = (int[])item.elementAt( 0 );

			if ( ItemInfo[0] != 2 || ItemInfo[1] != id ) continue; // cIT_PARALLEL_BLOCK

			// Only type-2 groups are affected, and only the first with a matching id. Bit 0 shows
			// the entry. Navigation needs bits 0 and 1, so a hidden entry cannot be selected
			// either.
			ItemInfo[2] &= -2;
			if ( options ) ItemInfo[2] |= 1;
			break;
		}
	}

	public static final int offsetOf( Vector node, int selected )
	{
		Vector  items = (Vector)node.elementAt( 1 );
		int p = -1;
		int[] nodeInfo = (int[])node.elementAt( 0 );
		int offset = nodeInfo[ 2 ];

		while ( ++p < items.size() )
		{
			Vector item = (Vector)items.elementAt( p );
			int[] ItemInfo = (int[])item.elementAt( 0 );
			if ( ItemInfo[1] == selected ) break;
			if ( ( ~ItemInfo[2] & 3) == 0 ) offset += nodeInfo[3];
		}

		return offset;
	}

	public static final void pushNode( Vector node, int reason )
	{
		// Sets the type that transitionTo and updateFrame use: 0 cut, 1 fade, 2 and 4 switch on
		// the next frame.
		transition = reason;
		transitionTo( node );
	}

	public static final void transitionTo( Vector node )
	{
		if ( currentNode != null )
		{
			int[] data = (int[])currentNode.elementAt( 0 );
			// Saves the menu selection into the screen's own data, so it comes back the next time
			// the screen is shown.
			if ( mode == 0 ) data[1] = selected;
		}

		// nextScreen must be set before layoutScreen runs, because layoutScreen prepares the
		// screen it names.
		nextScreen = node;
		if ( node == null ) currentNode = null;
		else
		{
			agValue = 1;
			// The delay depends on the transition type left by the last pushNode; transitionTo
			// alone reuses it. For type 1 with blurRadius 1 this is 2 frames when coming from no
			// screen or to the same screen, and 4 otherwise.
			switch ( transition )
			{
				case 2:
					transitionDelay =  1;
					break;
				case 1:
					transitionDelay = currentNode == null || node == currentNode
						? blurRadius + 1 : 1 + blurRadius * 2 + 1;
					break;
				case 0:
					transitionDelay = currentNode == null || node == currentNode ? 1 : 2;
					break;
				case 4:
					transitionDelay = blurRadius + 1;
					break;
			}
		}

		layoutScreen();
	}

	public static final void applyPending()
	{
		// The old screen's items hidden by the visible window are shown again before leaving, so
		// the window starts fresh on the next visit.
		if ( currentNode != null ) refreshVisibleItems();

		currentNode = nextScreen;
		currentNodeData = (int[])currentNode.elementAt( 0 );
		nextScreen = null;
		mode = currentNodeData[ 0 ];

		switch ( mode )
		{
			case 0: // cMODE_MENU
				selected = currentNodeData[ 1 ];
				break;
		}

		items = (Vector)currentNode.elementAt( 1 );

		// The null Graphics pass updates item state, such as the scroll bar target, for the new
		// screen before the animation times are reset.
		drawScreen( null );
		atFirst = true;

		// Reset the animation time of every item
		for ( int i = items.size(); --i >= 0; )
		{
			int[] ItemInfo = (int[])((Vector)items.elementAt( i )).elementAt( 0 );
			ItemInfo[ 3 ] = 0;
		}

		// Must come after currentNode and items are set, because it reads the new screen's
		// entries.
		reloadVisibleItems();
	}

	public static final Vector newItem( int options, int anchor, boolean nodeData )
	{
		// For example, newItem(47, 12, true) lays rows out at y 47, 59, 71 and so on.
		Vector item = newGroup( nodeData );
		int[] data = (int[])item.elementAt( 0 );
		data[2] = options;
		data[3] = anchor;
		return item;
	}

	public static final Vector newGroup( boolean nodeData )
	{
		Vector item = new Vector( 2 );
		item.setSize( 2 );

		int[] Format = new int[6];
		Format [0] = 0;
		// Format[2] is the y of the first row and [3] the row step. [4] and [5] are the game
		// actions for previous and next: UP and DOWN when nodeData is true, otherwise RIGHT for
		// previous and LEFT for next.
		Format [4] = nodeData ? 1 : 5;
		Format [5] = nodeData ? 6 : 2;

		item.setElementAt( Format, 0 );
		item.setElementAt( new Vector(), 1 );
		return item;
	}
    public static final short[][] positionTable = new short[][]{{91, 114}, {91, 95}, {50, 56}, {13, 132}, {41, 114}};
    public static BitmapFont highlightFont;
    public static BitmapFont buttonFont;
    public static BitmapFont focusedButtonFont;
    public static boolean flagS = false;
    public static boolean moreGamesEnabled = true;
    private static Object sharedLock;
    public static byte maxVisibleItems = 127;
    public static byte firstVisibleIndex = 0;
    public static Vector itemList = new Vector();
    public static byte[] firstVisiblePerScreen = new byte[23];
    public static int loadSteps = 0;
    public static Image progressImage;
    public static Sprite digitSprite;
    public static Sprite markerSprite;
    public static byte[][] iconIds = {{0, 1}, {8, 9}, {20, 21}, {26, 27}};
    public static byte titleBlock = 101;
    public static byte splashBlock = 102;
    public static byte introBlock = 103;
    public static byte loadingBlock = 104;
    public static byte pauseBlock = 105;
    public static byte nameEntryBlock = 106;
    public static byte rankingBlock = 107;
    public static byte achievementsBlock = 108;
    public static byte messageBlock = 109;
    public static byte myScoresBlock = 110;
    public static byte helpBlock = 111;
    public static byte confirmBlock = 112;
    public static byte leftSoftKeyBlock = 114;
    public static byte rightSoftKeyBlock = 115;
    public static byte trialBlock = 116;
    public static byte secondSplashBlock = 117;
    public static int buttonCount = 0;
    public static boolean actionDelayed = false;
    public static boolean blinkPhase = true;
    public static byte musicStateByte = 0;
    public byte state = -1;

    public static final Vector createPage()
    {
        Vector vector = new Vector();
        vector.setSize(2);
        // Mode 1 is drawn by paintIcons; FIRE or the left soft key confirms through action 2.
        int[] header = new int[1];
        header[0] = 1;
        vector.setElementAt(header, 0);
        vector.setElementAt(new Vector(), 1);
        return vector;
    }

    public static final void appendEntry(Vector page, Vector entry)
    {
        Vector entries = (Vector)page.elementAt(1);
        entries.addElement(((int[])entry.elementAt(0))[0] == -1 ? GameCanvas2.wrapEntry(entry, 0, 0) : entry);
    }

    public static final Vector createEntry(int type, int id)
    {
        Vector vector = new Vector(2);
        // A type-2 entry gets a 5-int header with flags 7, meaning shown and selectable. A type-0
        // entry gets 6 ints with flags 1, meaning shown only.
        int[] header = new int[entryHeaderLayout[type]];
        vector.addElement(header);
        header[0] = type;
        header[1] = id;
        header[2] = entryHeaderLayout[type + 6];
        return vector;
    }

    public static final Vector wrapEntry(Vector content, int offsetX, int offsetY)
    {
        Vector wrapper = GameCanvas2.createEntry(0, -1);
        int[] header = (int[])wrapper.elementAt(0);
        // Slots 4 and 5 hold the offset that paintItems passes to drawItem.
        header[4] = offsetX;
        header[5] = offsetY;
        wrapper.addElement(content);
        return wrapper;
    }

    public static final Vector makeGroup(int id, Vector label, Vector[] states)
    {
        Vector group = GameCanvas2.createEntry(2, id);
        int[] header = (int[])group.elementAt(0);
        // Slot 4 holds the number of states. While the group is selected, paintItems moves its
        // time up to states - 1, so the last state is the selected look.
        header[4] = states.length;
        group.addElement(label);
        group.addElement(states);
        return group;
    }

    public static final int countFlagged(Vector page)
    {
        int count = 0;
        Vector entries = (Vector)page.elementAt(1);
        int index = -1;
        do
        {
            if (++index >= entries.size()) break;
            Vector entry = (Vector)entries.elementAt(index);
            int[] header = (int[])entry.elementAt(0);
            if (header[0] != 2 || (header[2] & 1) == 0) continue;
            ++count;
        } while (true);
        // Capped at 127 so the count fits a byte.
        if (count > 127)
        {
            return 127;
        }
        return count;
    }

    public static final void selectFirstFlagged(Vector page)
    {
        int[] header;
            Vector entry;
        Vector entries = (Vector)page.elementAt(1);
        int index = -1;
        do
        {
            // Checks only bit 0, so an entry that is shown but not selectable can be chosen. With
            // none shown, the selection stays as it was.
            if (++index >= entries.size())
            {
                return;
            }
            entry = (Vector)entries.elementAt(index);
        } while ((header = (int[])entry.elementAt(0))[0] != 2 || (header[2] & 1) == 0);
        GameCanvas2.setSelectedId(page, header[1]);
    }

    public static final void setMaxVisibleItems(byte max)
    {
        maxVisibleItems = max;
    }

    public static final int currentScreenIndex()
    {
        // Returns -1 when the current node is not one of the 23 screens.
        int index = 0;
        do
        {
            if (index >= 23)
            {
                return -1;
            }
            if (mainMenuScreens[index] == currentNode)
            {
                return index;
            }
            ++index;
        } while (true);
    }

    public static final void refreshVisibleItems()
    {
        int index = 0;
        while (index < itemList.size())
        {
            int[] item = (int[])itemList.elementAt(index);
            GameCanvas2.setItemVisible(currentNode, item[1], true);
            ++index;
        }
    }

    public static final void reloadVisibleItems()
    {
        itemList.removeAllElements();
        Vector entries = (Vector)currentNode.elementAt(1);
        int index = -1;
        do
        {
            if (++index >= entries.size())
            {
                // currentNode must be one of mainMenuScreens; a -1 from currentScreenIndex makes
                // this array read fail.
                firstVisibleIndex = firstVisiblePerScreen[GameCanvas2.currentScreenIndex()];
                // With more shown groups than maxVisibleItems, those outside the window that
                // starts at firstVisibleIndex are hidden. At 127 nothing is hidden.
                if (itemList.size() > maxVisibleItems)
                {
                    int visibleIndex = 0;
                    while (visibleIndex < itemList.size())
                    {
                        if (visibleIndex < firstVisibleIndex || visibleIndex >= firstVisibleIndex + maxVisibleItems)
                        {
                            int[] item = (int[])itemList.elementAt(visibleIndex);
                            item[0] = 0;
                            GameCanvas2.setItemVisible(currentNode, item[1], false);
                            itemList.setElementAt(item, visibleIndex);
                        }
                        ++visibleIndex;
                    }
                }
                return;
            }
            Vector entry = (Vector)entries.elementAt(index);
            int[] header = (int[])entry.elementAt(0);
            if (header[0] != 2 || (header[2] & 1) == 0) continue;
            itemList.addElement(new int[]{1, header[1]});
        } while (true);
    }

    public static final void loadLanguageAndScreens()
            throws Exception
    {
        GameCanvas2.setMaxVisibleItems((byte)127);
        // A pack string shorter than 4 chars holds one language code, and the last code found in
        // it is chosen. A null string gives 0. Longer strings keep selectedLanguage as loaded,
        // which may be -1, so the language screen asks.
        if (langPackValue != null && langPackValue.length() < 4)
        {
            selectedLanguage = 0;
            int index = 0;
            do
            {
                if (index >= languageCodes.length) break;
                if (langPackValue.indexOf(languageCodes[index]) != -1)
                {
                    selectedLanguage = index;
                }
                ++index;
            } while (true);
        } else if (langPackValue == null)
        {
            selectedLanguage = 0;
        }
        if (selectedLanguage != -1)
        {
            // Selector 0 picks the language variant of every text and font resource.
            GameCanvas2.setHeaderByte(0, selectedLanguage);
        }
        int[] ids = new int[]{213, 214};
        GameCanvas2.setSlotBytes(ids, 1);
        ids = new int[]{110, 111};
        GameCanvas2.setSlotBytes(ids, 1);
        GameCanvas2.unloadAll();
        ids = new int[]{49, 32};
        GameCanvas2.setSlotBytes(ids, 2);
        GameCanvas2.unloadAll();
        byte[] fontData = GameCanvas2.getResourceBytes(111);
        bodyFont = GameCanvas2.loadFont(fontData, 9, -1, 0, 0xFFFFFF);
        actorSprite = null;
        arrowSprite = null;
        progressImage = GameCanvas2.getImage(32);
        GameCanvas2.orFlag(32, 2);
        GameCanvas2.unloadAll();
        mainMenuScreens = new Vector[23];
        GameCanvas2.createRoot();
        mainMenuScreens[7] = GameCanvas2.createPage();
        Vector item7 = GameCanvas2.createRoot();
        GameCanvas2.addItem(item7, loadingBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[7], item7);
        mainMenuScreens[8] = GameCanvas2.createPage();
        Vector item8 = GameCanvas2.createRoot();
        GameCanvas2.addItem(item8, splashBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[8], item8);
        mainMenuScreens[22] = GameCanvas2.createPage();
        Vector item22 = GameCanvas2.createRoot();
        GameCanvas2.addItem(item22, secondSplashBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[22], item22);
        // The first screen is the splash (8), faded in.
        GameCanvas2.pushNode(mainMenuScreens[8], 1);
        agValue = 1;
    }

    public static final void openPage(int index)
            throws Exception
    {
        GameCanvas2.pushNode(mainMenuScreens[index], 1);
    }

    public static final void loadScreens()
            throws Exception
    {
        int[] ids;
        // loadSteps drives the loading bar, which assumes loadStepCount steps in all.
        ++loadSteps;
        ids = new int[]{6, 46, 51, 30, 27, 28};
        GameCanvas2.setSlotBytes(ids, 2);
        GameCanvas2.unloadAll();
        actorSprite = new Sprite(GameCanvas2.getImage(30), 8, 8);
        arrowSprite = new Sprite(GameCanvas2.getImage(27), 8, 10);
        markerSprite = new Sprite(GameCanvas2.getImage(28), 9, 8);
        ids = new int[]{30, 27, 2};
        // The images are marked for release once the sprites are built; each Sprite keeps the
        // Image it was given.
        GameCanvas2.orFlagList(ids, 2);
        GameCanvas2.unloadAll();
        GameCanvas2.initSounds();
        ++loadSteps;
        ids = new int[]{110, 111};
        GameCanvas2.orFlagList(ids, 1);
        ++loadSteps;
        byte[] fontData = GameCanvas2.getResourceBytes(111);
        highlightFont = GameCanvas2.loadFont(fontData, 9, -1, 0, 0xFF4647);
        byte[] fontData2 = GameCanvas2.getResourceBytes(111);
        buttonFont = GameCanvas2.loadFont(fontData2, 9, -1, 0, 0xCCCCCC);
        fontData = GameCanvas2.getResourceBytes(111);
        focusedButtonFont = GameCanvas2.loadFont(fontData, 9, -1, 0, 0xCE393C);
        fontData2 = GameCanvas2.getResourceBytes(110);
        headerFont = GameCanvas2.loadFont(fontData2, 10, -1, 0, 0xFFFFFF);
        ++loadSteps;
        if (selectedLanguage != -1)
        {
            GameCanvas2.setHeaderByte(0, selectedLanguage);
        }
        GameCanvas2.loadLayout();
        ++loadSteps;
        mainMenuTextField.init(7, 10, 0xFFFFFF);
        mainMenuTextField.setPosition(128 - mainMenuTextField.totalWidth() >> 1, 119);
        GameCanvas2.setResourceObject(MENU_SOFTKEYS, GameCanvas2.getImage(21));
        GameCanvas2.setResourceObject(MENU_SOFTKEYS + 1, GameCanvas2.getImage(22));
        GameCanvas2.setResourceObject(MENU_SOFTKEYS + 2, GameCanvas2.getImage(23));
        GameCanvas2.setResourceObject(MENU_SOFTKEYS + 3, GameCanvas2.getImage(24));
        GameCanvas2.setResourceObject(MENU_SOFTKEYS + 4, GameCanvas2.getImage(25));
        GameCanvas2.setResourceObject(MENU_SOFTKEYS + 5, GameCanvas2.getImage(26));
        ++loadSteps;
        // The same soft-key groups are appended to several screens, so they are shared objects.
        Vector leftSoftKey = GameCanvas2.createRoot();
        GameCanvas2.addItem(leftSoftKey, leftSoftKeyBlock, 5, 155, 40, 40, 36);
        Vector leftSoftKeyAlt = GameCanvas2.createRoot();
        GameCanvas2.addItem(leftSoftKeyAlt, leftSoftKeyBlock, 5, 155, 40, 40, 36);
        Vector rightSoftKey = GameCanvas2.createRoot();
        GameCanvas2.addItem(rightSoftKey, rightSoftKeyBlock, 123, 155, 40, 40, 40);
        Vector title = GameCanvas2.createRoot();
        GameCanvas2.addItem(title, titleBlock, 0, 0, 118, 12, 20);
        mainMenuScreens[2] = GameCanvas2.newItem(47, 12, true);
        GameCanvas2.appendEntry(mainMenuScreens[2], title);
        buttonCount = 8;
        int index2 = -1;
        do
        {
            if (++index2 >= 8) break;
            GameCanvas2.addButton(mainMenuScreens[2], index2, 8, index2, MAIN_MENU);
        } while (true);
        GameCanvas2.appendEntry(mainMenuScreens[2], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[2], rightSoftKey);
        GameCanvas2.setSelectedId(mainMenuScreens[2], 0);
        GameCanvas2.setItemVisible(mainMenuScreens[2], 6, flagS);
        GameCanvas2.setItemVisible(mainMenuScreens[2], 2, moreGamesEnabled);
        ++loadSteps;
        mainMenuScreens[0] = GameCanvas2.createPage();
        mainMenuScreens[0] = GameCanvas2.newItem(menuTop, 12, true);
        GameCanvas2.appendEntry(mainMenuScreens[0], title);
        // buttonCount must hold the button count before each addButton loop, because it sets the
        // offset of the normal-look ids.
        buttonCount = languageCount;
        int index0 = -1;
        do
        {
            if (++index0 >= languageCount) break;
            GameCanvas2.addButton(mainMenuScreens[0], index0, 8, index0, LANG_MENU);
        } while (true);
        GameCanvas2.appendEntry(mainMenuScreens[0], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[0], rightSoftKey);
        GameCanvas2.addMissingLanguages(mainMenuScreens[0], langPackValue);
        GameCanvas2.selectFirstFlagged(mainMenuScreens[0]);
        mainMenuScreens[3] = GameCanvas2.createPage();
        mainMenuScreens[3] = GameCanvas2.newItem(27 + 32, 12, true);
        GameCanvas2.appendEntry(mainMenuScreens[3], title);
        buttonCount = 6;
        int index3 = -1;
        do
        {
            if (++index3 >= 6) break;
            GameCanvas2.addButton(mainMenuScreens[3], index3, 8, index3, OPTION_MENU);
        } while (true);
        GameCanvas2.setItemVisible(mainMenuScreens[3], 5, false);
        GameCanvas2.appendEntry(mainMenuScreens[3], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[3], rightSoftKey);
        GameCanvas2.setItemVisible(mainMenuScreens[3], 2, false);
        GameCanvas2.selectFirstFlagged(mainMenuScreens[3]);
        ++loadSteps;
        mainMenuScreens[10] = GameCanvas2.createPage();
        mainMenuScreens[10] = GameCanvas2.newItem(27 + 32, 12, true);
        GameCanvas2.appendEntry(mainMenuScreens[10], title);
        buttonCount = 6;
        int index10 = -1;
        do
        {
            if (++index10 >= 6) break;
            GameCanvas2.addButton(mainMenuScreens[10], index10, 8, index10, HELP_MENU);
        } while (true);
        // The language option is shown only when the pack names more than one language, the same
        // rule loadLanguageAndScreens uses.
        GameCanvas2.setItemVisible(mainMenuScreens[3], 3, langPackValue != null && langPackValue.length() >= 4);
        GameCanvas2.appendEntry(mainMenuScreens[10], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[10], rightSoftKey);
        GameCanvas2.setSelectedId(mainMenuScreens[10], 0);
        GameCanvas2.setItemVisible(mainMenuScreens[10], 4, moreGamesEnabled);
        mainMenuScreens[6] = GameCanvas2.createPage();
        mainMenuScreens[6] = GameCanvas2.newItem(83, 12, true);
        Vector title6 = GameCanvas2.createRoot();
        GameCanvas2.addItem(title6, titleBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[6], title6);
        Vector spacer6 = GameCanvas2.createRoot();
        GameCanvas2.appendEntry(mainMenuScreens[6], spacer6);
        buttonCount = 2;
        int index6 = -1;
        do
        {
            if (++index6 >= 2) break;
            GameCanvas2.addButton(mainMenuScreens[6], index6, 8, index6, QUIT_MENU);
        } while (true);
        GameCanvas2.appendEntry(mainMenuScreens[6], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[6], rightSoftKey);
        GameCanvas2.setSelectedId(mainMenuScreens[6], 0);
        ++loadSteps;
        mainMenuScreens[4] = GameCanvas2.createPage();
        mainMenuScreens[4] = GameCanvas2.newItem(27 + 32, 12, true);
        Vector title4 = GameCanvas2.createRoot();
        GameCanvas2.addItem(title4, titleBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[4], title4);
        buttonCount = 6;
        int index4 = -1;
        do
        {
            if (++index4 >= 6) break;
            GameCanvas2.addButton(mainMenuScreens[4], index4, 8, index4, GAME_TYPE_MENU);
        } while (true);
        GameCanvas2.appendEntry(mainMenuScreens[4], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[4], rightSoftKey);
        GameCanvas2.setSelectedId(mainMenuScreens[4], 0);
        mainMenuScreens[14] = GameCanvas2.createPage();
        mainMenuScreens[14] = GameCanvas2.newItem(47, 12, true);
        Vector title14 = GameCanvas2.createRoot();
        GameCanvas2.addItem(title14, titleBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[14], title14);
        buttonCount = 8;
        int index14 = -1;
        do
        {
            if (++index14 >= 8) break;
            GameCanvas2.addButton(mainMenuScreens[14], index14, 8, index14, LEADERBOARD);
        } while (true);
        GameCanvas2.appendEntry(mainMenuScreens[14], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[14], rightSoftKey);
        GameCanvas2.setSelectedId(mainMenuScreens[14], 0);
        if (!leaderboardEnabled)
        {
            GameCanvas2.setItemVisible(mainMenuScreens[14], 2, false);
        }
        ++loadSteps;
        mainMenuScreens[1] = GameCanvas2.createPage();
        mainMenuScreens[1] = GameCanvas2.newItem(83, 12, true);
        Vector title1 = GameCanvas2.createRoot();
        GameCanvas2.addItem(title1, titleBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[1], title1);
        buttonCount = 3;
        int index1 = -1;
        do
        {
            if (++index1 >= 3) break;
            GameCanvas2.addButton(mainMenuScreens[1], index1, 8, index1, SND_SETUP);
        } while (true);
        GameCanvas2.setSelectedId(mainMenuScreens[1], 2);
        GameCanvas2.setItemVisible(mainMenuScreens[1], 1, false);
        GameCanvas2.appendEntry(mainMenuScreens[1], leftSoftKeyAlt);
        mainMenuScreens[15] = GameCanvas2.createPage();
        Vector header15 = GameCanvas2.createRoot();
        GameCanvas2.addItem(header15, nameEntryBlock, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(mainMenuScreens[15], header15);
        GameCanvas2.appendEntry(mainMenuScreens[15], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[15], rightSoftKey);
        mainMenuScreens[5] = GameCanvas2.createPage();
        Vector title5 = GameCanvas2.createRoot();
        GameCanvas2.addItem(title5, titleBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[5], title5);
        Vector body5 = GameCanvas2.createRoot();
        GameCanvas2.addItem(body5, messageBlock, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(mainMenuScreens[5], body5);
        GameCanvas2.appendEntry(mainMenuScreens[5], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[5], rightSoftKey);
        ++loadSteps;
        mainMenuScreens[19] = GameCanvas2.createPage();
        mainMenuScreens[19] = GameCanvas2.newItem(83, 12, true);
        Vector title19 = GameCanvas2.createRoot();
        GameCanvas2.addItem(title19, confirmBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[19], title19);
        buttonCount = 2;
        int index19 = -1;
        do
        {
            if (++index19 >= 2) break;
            GameCanvas2.addButton(mainMenuScreens[19], index19, 8, index19, QUIT_GAME_ASK);
        } while (true);
        GameCanvas2.setSelectedId(mainMenuScreens[19], 0);
        mainMenuScreens[11] = GameCanvas2.createPage();
        Vector item11 = GameCanvas2.createRoot();
        GameCanvas2.appendEntry(mainMenuScreens[11], item11);
        GameCanvas2.addItem(item11, helpBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[11], item11);
        GameCanvas2.appendEntry(mainMenuScreens[11], rightSoftKey);
        mainMenuScreens[9] = GameCanvas2.createPage();
        Vector item9 = GameCanvas2.createRoot();
        GameCanvas2.appendEntry(mainMenuScreens[9], item9);
        GameCanvas2.addItem(item9, introBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[9], item9);
        ++loadSteps;
        mainMenuScreens[16] = GameCanvas2.createPage();
        Vector item16 = GameCanvas2.createRoot();
        GameCanvas2.addItem(item16, rankingBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[16], item16);
        GameCanvas2.appendEntry(mainMenuScreens[16], rightSoftKey);
        mainMenuScreens[17] = GameCanvas2.createPage();
        Vector item17 = GameCanvas2.createRoot();
        GameCanvas2.addItem(item17, achievementsBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[17], item17);
        GameCanvas2.appendEntry(mainMenuScreens[17], rightSoftKey);
        mainMenuScreens[13] = GameCanvas2.createPage();
        // The previous and next keys of the pause menu depend on musicStateByte at build time.
        mainMenuScreens[13] = GameCanvas2.newItem(59, 12, musicStateByte == 0);
        Vector title13 = GameCanvas2.createRoot();
        GameCanvas2.addItem(title13, pauseBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[13], title13);
        buttonCount = 7;
        int index13 = -1;
        do
        {
            if (++index13 >= 7) break;
            GameCanvas2.addButton(mainMenuScreens[13], index13, 8, index13, RESUME_MENU);
        } while (true);
        GameCanvas2.setItemVisible(mainMenuScreens[13], 4, false);
        GameCanvas2.selectFirstFlagged(mainMenuScreens[13]);
        ++loadSteps;
        mainMenuScreens[18] = GameCanvas2.createPage();
        Vector title18 = GameCanvas2.createRoot();
        GameCanvas2.addItem(title18, titleBlock, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(mainMenuScreens[18], title18);
        Vector body18 = GameCanvas2.createRoot();
        GameCanvas2.addItem(body18, myScoresBlock, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(mainMenuScreens[18], body18);
        GameCanvas2.appendEntry(mainMenuScreens[18], leftSoftKeyAlt);
        GameCanvas2.appendEntry(mainMenuScreens[18], rightSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[18], leftSoftKeyAlt);
        GameCanvas2.appendEntry(mainMenuScreens[18], rightSoftKey);
        ++loadSteps;
        mainMenuScreens[20] = GameCanvas2.createPage();
        Vector body20 = GameCanvas2.createRoot();
        GameCanvas2.addItem(body20, trialBlock, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(mainMenuScreens[20], body20);
        GameCanvas2.appendEntry(mainMenuScreens[20], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[20], rightSoftKey);
        mainMenuScreens[21] = GameCanvas2.newItem(83, 12, true);
        Vector title21 = GameCanvas2.createRoot();
        GameCanvas2.addItem(title21, titleBlock, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(mainMenuScreens[21], title21);
        GameCanvas2.appendEntry(mainMenuScreens[21], leftSoftKey);
        GameCanvas2.appendEntry(mainMenuScreens[21], rightSoftKey);
        buttonCount = 3;
        GameCanvas2.addButton(mainMenuScreens[21], 0, 8, 0, LEADERBOARD_CHOICE);
        GameCanvas2.addButton(mainMenuScreens[21], 1, 8, 1, LEADERBOARD_CHOICE);
        GameCanvas2.addButton(mainMenuScreens[21], 2, 8, 2, LEADERBOARD_CHOICE);
    }

    public static final void loadLayout()
    {
        try
        {
            // Requests and reads the raw data of every menu string and image in one pass. It must
            // run again after the language changes.
            int[] ids = new int[]{113, 114, 115, 116, 117, 118, 119, 136, 137, 138, 139, 140, 141, 142, 143, 154, 155, 157, 158, 156, 159, 153, 145, 146, 147, 148, 149, 150, 151, 152, 167, 166, 211, 212, 172, 170, 171, 160, 161, 162, 165, 163, 163, 164, 213, 214, 21, 22, 23, 24, 25, 26, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 12, 13, 14, 15, 16, 17, 194, 193, 206, 172, 203, 231, 132, 131, 130, 134, 133, 135, 129, 203, 210, 237, 238, 239, 228, 230};
            GameCanvas2.setSlotBytes(ids, 1);
            GameCanvas2.unloadAll();
        }
        catch (Exception ignored)
        {
            // loading failures are ignored
        }
    }

    public static final void addButton(Vector page, int id, int width, int index, int labelBase)
    {
        Vector label = GameCanvas2.createRoot();
        Vector[] states = new Vector[2];
        // states[1] shows id labelBase + index and states[0] shows labelBase + buttonCount +
        // index. Each handle therefore needs twice buttonCount ids, and buttonCount must be set
        // before the calls. With 8 buttons, button 3 uses base + 3 and base + 11.
        int state = 2;
        do
        {
            Vector stateItem;
            if (--state < 0)
            {
                GameCanvas2.appendEntry(page, GameCanvas2.makeGroup(id, label, states));
                return;
            }
            Vector icon = stateItem = GameCanvas2.createRoot();
            if (state == 1)
            {
                GameCanvas2.addItem(icon, labelBase + index, 64, 0, 118, 12, 3);
            } else
            {
                GameCanvas2.addItem(icon, labelBase + buttonCount + index, 64, 0, 118, 12, 3);
            }
            states[state] = stateItem;
        } while (true);
    }

    public static final boolean isHighlightedItem(int id)
    {
        int index = 0;
        do
        {
            if (index >= highlightedItems.length)
            {
                return false;
            }
            if (id == highlightedItems[index])
            {
                return true;
            }
            ++index;
        } while (true);
    }

    public static final void drawOption(Graphics graphics, int optionId, int x, int y, int width, int height, boolean highlighted, int labelId, boolean selected)
    {
        GameCanvas2.drawOptionAt(graphics, optionId, x, y, width, height, highlighted, labelId, selected, optionId);
    }

    public static final void drawOptionAt(Graphics graphics, int optionId, int x, int y, int width, int height, boolean highlighted, int labelId, boolean selected, int gotoEntry)
    {
        // The text id is labelId + optionId. Rows with label 145 also draw a right-aligned value:
        // labelId + 6 for options 0 and 3, labelId + 7 otherwise.
        int textId = labelId + optionId;
        bodyFont.measure(GameCanvas2.getString(textId));
        int textHeight = bodyFont.height;
        // blinkPhase flips on each highlighted draw while an action is delayed.
        blinkPhase = actionDelayed && highlighted ? !blinkPhase : blinkPhase;
        if (highlighted)
        {
            graphics.setColor(65280);
            graphics.drawRoundRect(x - 3, y, width + 6, height, height >> 1, height >> 1);
        }
        // Centres the text vertically: height 12 and text height 9 give an offset of 1.
        int textOffset = height - textHeight >> 1;
        if (labelId == 145)
        {
            // left-aligned label plus a right-aligned second text
            int valueOffset = 7;
            if (optionId == 0 || optionId == 3)
            {
                valueOffset = 6;
            }
            if (highlighted)
            {
                bodyFont.drawString(graphics, GameCanvas2.getString(textId), x, y + textOffset, 4);
                bodyFont.drawString(graphics, GameCanvas2.getString(labelId + valueOffset), x + width, y + textOffset, 8);
                return;
            }
            buttonFont.drawString(graphics, GameCanvas2.getString(textId), x, y + textOffset, 4);
            buttonFont.drawString(graphics, GameCanvas2.getString(labelId + valueOffset), x + width, y + textOffset, 8);
            return;
        }
        if (highlighted)
        {
            if (selected)
            {
                highlightFont.drawString(graphics, GameCanvas2.getString(textId), 64, y + textOffset, 1);
            } else
            {
                bodyFont.drawString(graphics, GameCanvas2.getString(textId), 64, y + textOffset, 1);
            }
        } else if (selected)
        {
            focusedButtonFont.drawString(graphics, GameCanvas2.getString(textId), 64, y + textOffset, 1);
        } else
        {
            buttonFont.drawString(graphics, GameCanvas2.getString(textId), 64, y + textOffset, 1);
        }
    }
  public byte pendingState = -1;
  public static boolean topScores = false;
  public static boolean networkDone = false;
  public static final short titleActorPositions[][] =
  {{91, 114}, {91, 95}, {50, 56}, {13, 132}, {41, 114}};
  private static long lastSwapTime;
  public static boolean splashDone = false;
  public static Vector[] messageLines = new Vector[11]; //mainMenuScreens' text lines
  public static int messageIndex = 0; //messageLines index
  public static Vector helpLines = null; //image and text lines of the scrolling screen
  public static int loadingFrames = 0;
  public static int nextLoader = 0;
  public static int loadStepCount = 10;
  public static int progressBarLeft = 5;
  public static Sprite actorSprite;
  public static byte ghostFrameShift;
  public static byte[] pacFrames = {40, 43, 44, 43};
  public static byte[][] ghostFrames =
  {
      {0, 1}, {8, 9}, {20, 21}, {26, 27},
  };
  public static long titleAnimTime = 0;
  public static byte ghostFrame = 0;
  public static Sprite achievementSprite;
  public static byte rankingTitleIndex = 0;

  public static byte blackBlock = 113;
  public static boolean plainBackground = false;

  public static int heldKey;
  public static GameScreen gameScreen;




  public static final void drawItem(Graphics graphics, int index, int x, int y, int width, int height) {
    // While the pause menu is being left for the game (agValue 3), nothing is drawn here.
    if (currentNode == mainMenuScreens[13] && agValue == 3) {
      return;
    }
    // Each handle owns consecutive ids: the first half draws highlighted, the second half normal.
    // Here LEADERBOARD_CHOICE + 0 to 2 are highlighted and + 3 to 5 normal.
    if (index > LEADERBOARD_CHOICE - 1 && index < LEADERBOARD_CHOICE + 3) {
      switch (index - LEADERBOARD_CHOICE) {
        case 0:
          drawOptionAt(graphics, 0, x, y, width, height, true, 177, false, 0);
          break;

        case 1:
          drawOptionAt(graphics, 0, x, y, width, height, true, 228, false, 1);
          break;

        case 2:
          drawOptionAt(graphics, 0, x, y, width, height, true, 230, false, 2);
          break;

        default:
          break;
      }
    }
    if (index > LEADERBOARD_CHOICE + 3 - 1 && index < LEADERBOARD_CHOICE + 6) {
      switch (index - LEADERBOARD_CHOICE - 3) {
        case 0:
          drawOptionAt(graphics, 0, x, y, width, height, false, 177, false, 0);
          break;

        case 1:
          drawOptionAt(graphics, 0, x, y, width, height, false, 228, false, 1);
          break;

        case 2:
          drawOptionAt(graphics, 0, x, y, width, height, false, 230, false, 2);
          break;

        default:
          break;
      }
    }
    // Lines after #separator# use the highlight font one row higher, so the separator takes no
    // row. Every paint of this screen stops the music.
    if (index == trialBlock) {
      stopPlayer();
      if (hasResource(109)) {
        graphics.drawImage(getImage(109), 0, 0, 0);
      } else {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
      }
      int size = messageLines[messageIndex].size();
      int offset = 0;
      boolean flag = false;
      for (int ii = 0; ii < size; ii++) {
        if (messageLines[messageIndex].elementAt(ii).toString().startsWith("#separator#")) {
          flag = true;
          continue;
        }
        if (flag) {
          highlightFont.drawString(graphics, messageLines[messageIndex].elementAt(ii).toString(), 64, 46 +
                             (ii - 1) * 12, 1);
        } else {
          bodyFont.drawString(graphics, messageLines[messageIndex].elementAt(ii).toString(), 64, 46 +
                        ii * 12, 1);
        }
      }
    }
    if ( index > MENU_BACK - 1 && index < MENU_BACK + 1) {
      if (currentNode == mainMenuScreens[3]) {
        drawOptionAt(graphics, index - MENU_BACK, x, y, width, height, true, 174,
             isHighlightedItem(index - MENU_BACK), -1);
      } else {
        drawOptionAt(graphics, index - MENU_BACK, x, y, width, height, true, 174,
             isHighlightedItem(index - MENU_BACK), 20);
      }
    }
    if ( index > MENU_BACK && index < MENU_BACK + 2) {
      if (currentNode == mainMenuScreens[3]) {
        drawOptionAt(graphics, index - MENU_BACK - 1, x, y, width, height, false, 174,
             isHighlightedItem(index - MENU_BACK - 1), -1);
      } else {
        drawOptionAt(graphics, index - MENU_BACK - 1, x, y, width, height, false, 174,
             isHighlightedItem(index - MENU_BACK - 1), 20);
      }
    }
    if (index > MENU_OK - 1 && index < MENU_OK + 1) {
      drawOptionAt(graphics, index - MENU_OK, x, y, width, height, true, 175,
           isHighlightedItem(index - MENU_OK), 21);
    }
    if (index > MENU_OK && index < MENU_OK + 2) {
      drawOptionAt(graphics, index - MENU_OK - 1, x, y, width, height, false, 175,
           isHighlightedItem(index - MENU_OK - 1), 21);
    }
    if (index > MAIN_MENU - 1 && index < MAIN_MENU + 8) {
      // With the leaderboard off, entry 3 shows label 177 instead.
      if (!leaderboardEnabled && index - MAIN_MENU == 3) {
        drawOption(graphics, 0, x, y, width, height, true, 177, false);
      } else {
        drawOption(graphics, index - MAIN_MENU, x, y, width, height, true, 136,
             isHighlightedItem(index - MAIN_MENU));
      }
    }
    if (index > MAIN_MENU + 8 - 1 && index < MAIN_MENU + 16) {
      if (!leaderboardEnabled && index - MAIN_MENU - 8 == 3) {
        drawOption(graphics, 0, x, y, width, height, false, 177, false);
      } else {
        drawOption(graphics, index - MAIN_MENU - 8, x, y, width, height, false, 136,
             isHighlightedItem(index - MAIN_MENU - 8));
      }
    }
    if (index > LANG_MENU - 1 && index < LANG_MENU + languageCount) {
      drawOptionAt(graphics, 0, x, y, width, height, true, languageIds[index - LANG_MENU], false, index - LANG_MENU);
    }
    if (index > LANG_MENU + languageCount - 1 && index < LANG_MENU + (languageCount << 1)) {
      drawOptionAt(graphics, 0, x, y, width, height, false, languageIds[index - LANG_MENU - languageCount], false,
           index - LANG_MENU - languageCount);
    }
    if (index > GAME_TYPE_MENU - 1 && index < GAME_TYPE_MENU + 6) {
      drawOption(graphics, index - GAME_TYPE_MENU, x, y, width, height, true, 145,
           false);
    }
    if (index > GAME_TYPE_MENU + 6 - 1 && index < GAME_TYPE_MENU + 12) {
      drawOption(graphics, index - GAME_TYPE_MENU - 6, x, y, width, height, false, 145,
           false);
    }
    if (index > QUIT_MENU - 1 && index < QUIT_MENU + 2) {
      int row = 47;
      for (int ii = 0; ii < messageLines[6].size(); ii++) {
        bodyFont.drawString(graphics, messageLines[6].elementAt(ii).
                      toString(), 64, row, 1);
        row += bodyFont.lineHeight;
      }
      drawOption(graphics, index - QUIT_MENU, x, y, width, height, true, 211,
           false);
    }
    if (index > QUIT_MENU + 2 - 1 && index < QUIT_MENU + 4) {
      drawOption(graphics, index - QUIT_MENU - 2, x, y, width, height, false, 211,
           false);
    }
    if (index > LEADERBOARD - 1 && index < LEADERBOARD + 8) {
      drawOption(graphics, index - LEADERBOARD, x, y, width, height, true, 178,
           false);
    }
    if (index > LEADERBOARD + 8 - 1 && index < LEADERBOARD + 16) {
      drawOption(graphics, index - LEADERBOARD - 8, x, y, width, height, false, 178,
           false);
    }
    if (index > HELP_MENU - 1 && index < HELP_MENU + 6) {
      drawOption(graphics, index - HELP_MENU, x, y, width, height, true, 160, false);
    }
    if (index > HELP_MENU + 6 - 1 && index < HELP_MENU + 12) {
      drawOption(graphics, index - HELP_MENU - 6, x, y, width, height, false, 160,
           false);
    }
    if (index == leftSoftKeyBlock &&
        (currentNode != mainMenuScreens[16] ||
         networkDone)) {
      if (heldKey == -6) {
        graphics.drawImage(getImage(MENU_SOFTKEYS + 3), 0, 155, 36);
      } else {
        graphics.drawImage(getImage(MENU_SOFTKEYS), 0, 155, 36);
      }
    }
    if (index == rightSoftKeyBlock &&
        (currentNode != mainMenuScreens[0] ||
         selectedLanguage != -1)) {
      if (heldKey == -7) {
        graphics.drawImage(getImage(MENU_SOFTKEYS + 4), 128, 155, 40);
      } else {
        graphics.drawImage(getImage(MENU_SOFTKEYS + 1), 128, 155, 40);
      }
    }
    if (index == blackBlock) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 160);
    }
    if (index == splashBlock) {
      splashDone = false;
      graphics.setColor(0xffffff);
      graphics.fillRect(0, 0, 128, 160);
      if (hasResource(49)) {
        graphics.drawImage(getImage(49), 128 - getImage(49).getWidth() >> 1, 160 - getImage(49).
                           getHeight() >> 1, 0);
      }
    }
    if (index == secondSplashBlock) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 160);
      if (hasResource(50)) {
        graphics.drawImage(getImage(50), 128 - getImage(50).getWidth() >> 1, 160 - getImage(50).getHeight()
                           >> 1, 0);
      }
    }
    if (index == introBlock) {
      graphics.setColor(0xffffff);
      graphics.fillRect(0, 0, 128, 160);
      if (hasResource(51)) {
        graphics.drawImage(getImage(51), 0, 0, 0);
      }
    }
    if (index > QUIT_GAME_ASK - 1 && index < QUIT_GAME_ASK + 2) {
      drawOption(graphics, index - QUIT_GAME_ASK, x, y, width, height, true, 211,
           false);
    }
    if (index > QUIT_GAME_ASK + 2 - 1 && index < QUIT_GAME_ASK + 4) {
      drawOption(graphics, index - QUIT_GAME_ASK - 2, x, y, width, height, false, 211,
           false);
    }
    if (index == confirmBlock) {
      int row = 30;
      if (gameScreen.backgroundImage != null) {
        graphics.drawImage(gameScreen.backgroundImage, 0, 0, 0);
      } else {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
      }
      int size = messageLines[messageIndex].size();
      for (int ii = 0; ii < size; ii++) {
        bodyFont.drawString(graphics, messageLines[messageIndex].elementAt(ii).toString(), 64, row, 1);
        row += bodyFont.lineHeight;
      }
      if (heldKey == -6) {
        graphics.drawImage(getImage(MENU_SOFTKEYS + 3), 0, 155, 36);
      } else {
        graphics.drawImage(getImage(MENU_SOFTKEYS), 0, 155, 36);
      }
    }
    if (index == helpBlock) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 160);
      int startY = 20;
      int oldClipX = graphics.getClipX();
      int oldClipY = graphics.getClipY();
      int oldClipWidth = graphics.getClipWidth();
      int oldClipHeight = graphics.getClipHeight();
      graphics.setClip(0, 0 + 20, 128, 160 - 40);
      for (int ii = 0; ii < helpLines.size(); ii++) {
        if (helpLines.elementAt(ii).toString().startsWith("#image:")) {
          int start = Integer.parseInt(helpLines.elementAt(ii).
                                       toString().substring(7)) - 1;
          // A line is drawn only if part of it falls inside the 120-pixel band that starts at y
          // 20.
          if (getImage(start + 88).getHeight() + startY - helpScroll>
              0 && startY - 20 - helpScroll < 120) { //160-40
            graphics.drawImage(getImage(start + 88), 3, startY - helpScroll, 0);
          }
          startY += getImage(start + 88).getHeight();
        } else {
          if (14 + startY - helpScroll
              > 0 && startY - 20 - helpScroll < 120) { //160-40
            bodyFont.drawString(graphics, helpLines.elementAt(ii).toString(),
                          3, startY - helpScroll, 0);
          }
          startY += 14;
        }
      }
      graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
      for (int ii = 0; ii < 128; ii++) {
        graphics.drawImage(getImage(20), ii, 5, 0);
        graphics.drawImage(getImage(20), ii, 130, 0);
      }
      // The up and down markers sit in the soft-key strip, one above the other.
      int arrowOffset = (getImage(MENU_SOFTKEYS).getHeight() -
                         (markerSprite.getHeight() << 1)) >> 1;
      if (helpScroll > 0) {
        if (heldKey == -1) {
          markerSprite.setFrame(0);
        } else {
          markerSprite.setFrame(1);
        }
        markerSprite.setPosition( (128 - markerSprite.getWidth()) >> 1, 160 -
                                 getImage(MENU_SOFTKEYS).
                                 getHeight() + arrowOffset);
        markerSprite.paint(graphics);
      }
      if (helpScroll < helpHeight - 120) {
        if (heldKey == -2) {
          markerSprite.setFrame(2);
        } else {
          markerSprite.setFrame(3);
        }
        markerSprite.
            setPosition( (128 - markerSprite.getWidth()) >> 1, 160 - getImage(MENU_SOFTKEYS).getHeight()
                        +
                        arrowOffset + markerSprite.getHeight());
        markerSprite.paint(graphics);
      }
    }
    if (index > OPTION_MENU - 1 && index < OPTION_MENU + 6) {
      int offset = index - OPTION_MENU;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = soundModes[soundMode];
          showArrows = true;
          // Only the highlighted branch sets activeType; handleMenuKey reads it on the next key
          // press.
          activeType = 0;
          break;

        case 1:
          textIndex = vibrateOptions[vibrateIndex];
          showArrows = true;
          activeType = 1;
          break;

        case 2:
          textIndex = dropIconsA[modeIndex];
          showArrows = true;
          activeType = 2;
          break;

        case 3:
          textIndex = 170;
          activeType = 3;
          break;

        case 4:
          textIndex = 171;
          activeType = 4;
          break;

        case 5:
          textIndex = dropIconsB[effectVolume];
          showArrows = true;
          activeType = 5;
          break;
      }
      drawOptionAt(graphics, 0, x, y, width, height, true, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        if (heldKey == -3) {
          arrowSprite.setFrame(1);
        } else {
          arrowSprite.setFrame(3);
        }
        arrowSprite.
            setPosition(x,
                        y + arrowOffset);
        arrowSprite.paint(graphics);
        if (heldKey == -4) {
          arrowSprite.setFrame(0);
        } else {
          arrowSprite.setFrame(2);
        }
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index > OPTION_MENU + 6 - 1 && index < OPTION_MENU + 12) {
      int offset = index - OPTION_MENU - 6;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = soundModes[soundMode];
          showArrows = true;
          break;

        case 1:
          textIndex = vibrateOptions[vibrateIndex];
          showArrows = true;
          break;

        case 2:
          textIndex = dropIconsA[modeIndex];
          showArrows = true;
          break;

        case 3:
          textIndex = 170;
          break;

        case 4:
          textIndex = 171;
          break;

        case 5:
          textIndex = dropIconsB[effectVolume];
          showArrows = true;
          break;
      }
      drawOptionAt(graphics, 0, x, y, width, height, false, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        arrowSprite.setFrame(3);
        arrowSprite.setPosition(x,
                                y + arrowOffset);
        arrowSprite.paint(graphics);
        arrowSprite.setFrame(2);
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index > SND_SETUP - 1 && index < SND_SETUP + 3) {
      int row = 47;
      for (int ii = 0; ii < messageLines[8].size(); ii++) {
        bodyFont.drawString(graphics, messageLines[8].elementAt(ii).
                      toString(), 64, row, 1);
        row += bodyFont.lineHeight;
      }
      int offset = index - SND_SETUP;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = soundModes[soundMode];
          showArrows = true;
          activeType = 0;
          break;

        case 1:
          textIndex = vibrateOptions[vibrateIndex];
          showArrows = true;
          activeType = 1;
          break;

        case 2:
          textIndex = 135;
          activeType = 4;
          break;
      }
      drawOptionAt(graphics, 0, x, y, width, height, true, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        if (heldKey == -3) {
          arrowSprite.setFrame(1);
        } else {
          arrowSprite.setFrame(3);
        }
        arrowSprite.
            setPosition(x,
                        y + arrowOffset);
        arrowSprite.paint(graphics);
        if (heldKey == -4) {
          arrowSprite.setFrame(0);
        } else {
          arrowSprite.setFrame(2);
        }
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index > SND_SETUP + 2 && index < SND_SETUP + 6) {
      int offset = index - SND_SETUP - 3;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = soundModes[soundMode];
          showArrows = true;
          break;

        case 1:
          textIndex = vibrateOptions[vibrateIndex];
          showArrows = true;
          break;

        case 2:
          textIndex = 135;
          break;
      }
      drawOptionAt(graphics, 0, x, y, width, height, false, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        arrowSprite.setFrame(3);
        arrowSprite.setPosition(x,
                                y + arrowOffset);
        arrowSprite.paint(graphics);
        arrowSprite.setFrame(2);
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index == myScoresBlock) {
      bodyFont.drawString(graphics, getString(myScoresMode + 145), 64,
                    29 + 11, 1);
      drawDigits(graphics, 64 + 3 * digitSprite.getWidth() + 3, 25 + 50, scoreValues[myScoresMode], 8,
                     digitSprite, 2, false);
    }
    if (index == messageBlock) {
      int row = 80;
      int size = messageLines[messageIndex].size();
      int startY = row - (size >> 1) * 11;
      for (int ii = 0; ii < size; ii++) {
        bodyFont.drawString(graphics, messageLines[messageIndex].elementAt(ii).toString(), 5,
                      startY + ii * 11, 0);
      }
    }
    if (index == achievementsBlock) {
      if (hasResource(7)) {
        graphics.drawImage(getImage(7), 0, 0, 0);
      }
      headerFont.drawString(graphics,
                      getString(227), 64, 8, 1);
      int xPos = 4;
      int yPos = 30;
      int slotsPerRow = 1;
      if (achievementSprite != null && cursorSprite != null) {
        for (int ii = 0; ii < 12; ii++) {
          if (slotBytes[ii] != 0) {
            achievementSprite.setFrame(ii);
            achievementSprite.setPosition(xPos + 4, yPos + 4);
            achievementSprite.paint(graphics);
          } else {
            cursorSprite.setFrame(2);
            cursorSprite.setPosition(xPos, yPos);
            cursorSprite.paint(graphics);
          }
          if (gridCell == ii) {
            cursorSprite.setFrame(0);
          } else {
            cursorSprite.setFrame(1);
          }
          cursorSprite.setPosition(xPos, yPos);
          cursorSprite.paint(graphics);
          xPos += 26 + 4;
          if (slotsPerRow == 4) {
            slotsPerRow = 1;
            xPos = 4;
            yPos += 26 + 4;
          } else {
            ++slotsPerRow;
          }
        }
      }
      bodyFont.drawString(graphics, getString(215 + gridCell),
                    64, 160 - 30, 1);
    }
    if (index == rankingBlock) {
      if (hasResource(7)) {
        graphics.drawImage(getImage(7), 0, 0, 0);
      }
      headerFont.drawString(graphics, getString(186 + rankingTitleIndex), 64,
                      8, 1);
      if (networkDone && httpStatus != 400 && entryCount > 0) {
        rankingRows = 8;
        // One row fewer when the player's own line is drawn separately at the bottom.
        if (ownRowIndex > 50) {
          --rankingRows;
        }
        int startIndex = scrollTop;
        int endIndex = scrollTop + rankingRows <
            entryCount ? scrollTop + rankingRows : entryCount;
        int yOffset = 0;
        for (int ii = startIndex; ii < endIndex; ii++) {
          if (ii == ownRowIndex) {
            highlightFont.drawString(graphics, "" + (ii + 1),
                               0 + 2, 28 + 5 + 14 * yOffset, 4);
            highlightFont.drawStringLimited(graphics, playerNames[ii], 0 + 16, 28 + 5 + 14 * yOffset, 4, 46);
            // group the digits in threes
            String scoreText = "" + playerScores[ii];
            if (playerScores[ii] > 1000) {
              scoreText = scoreText.substring(0, scoreText.length() - 3) + " " +
                  scoreText.substring(scoreText.length() - 3, scoreText.length());
            }
            // The second space goes 7 characters from the end, to step over the first space:
            // 1234567 becomes "1234 567" and then "1 234 567". Exactly 1000 is not grouped.
            if (playerScores[ii] > 1000000) {
              scoreText = scoreText.substring(0, scoreText.length() - 7) + " " +
                  scoreText.substring(scoreText.length() - 7, scoreText.length());
            }
            highlightFont.drawString(graphics, scoreText, 0 + 0 + 128 - 2, 28 + 5 + 14 * yOffset, 8);
          } else {
            bodyFont.drawString(graphics, "" + (ii + 1), 0 + 2, 28 + 5 + 14 * yOffset, 4);
            bodyFont.drawStringLimited(graphics, playerNames[ii], 0 + 16, 28 + 5 + 14 * yOffset, 4, 46);
            String scoreText = "" + playerScores[ii];
            if (playerScores[ii] > 1000) {
              scoreText = scoreText.substring(0, scoreText.length() - 3) + " " +
                  scoreText.substring(scoreText.length() - 3, scoreText.length());
            }
            if (playerScores[ii] > 1000000) {
              scoreText = scoreText.substring(0, scoreText.length() - 7) + " " +
                  scoreText.substring(scoreText.length() - 7, scoreText.length());
            }
            bodyFont.drawString(graphics, scoreText, 0 + 0 + 128 - 2, 28 + 5 + 14 * yOffset, 8);
          }
          ++yOffset;
        }
        if (ownRowIndex > 50) {
          graphics.setColor(0xffffff);
          graphics.drawLine(15, 131, 128 - 15, 131);

          highlightFont.drawString(graphics, "50+", 0 + 2, 133, 4);
          highlightFont.drawStringLimited(graphics, chosenName, 26, 133, 4, 46);

          highlightFont.drawString(graphics, "" + rank, 0 + 0 + 128 - 2,
                             133, 8);
        }
        int arrowOffset = (getImage(MENU_SOFTKEYS).getHeight() - arrowSprite.getHeight()) >>
            1;
        if (scrollTop > 0) {
          if (heldKey == -3) {
            arrowSprite.setFrame(1);
          } else {
            arrowSprite.setFrame(3);
          }
          arrowSprite.
              setPosition(64 - arrowSprite.getWidth(),
                          160 - getImage(MENU_SOFTKEYS).getHeight() +
                          arrowOffset);
          arrowSprite.paint(graphics);
        }
        if (scrollTop + rankingRows < entryCount) {
          if (heldKey == -4) {
            arrowSprite.setFrame(0);
          } else {
            arrowSprite.setFrame(2);
          }
          arrowSprite.setPosition(64,
                                  160 - getImage
                                  (MENU_SOFTKEYS).getHeight() + arrowOffset);
          arrowSprite.paint(graphics);
        }
      } else {
        boolean messagePushed = false;
        if (topScores) {
          // Without rows to show, each paint decides which message to push: 9 for an empty top
          // list, 8 for status 402, 2 for errorFlag, and 1 for status 400 or for an empty list
          // otherwise.
          if (entryCount < 1 && networkDone && httpStatus != 402) {
            messagePushed = true;
            messageIndex = 9;
            pushNode(mainMenuScreens[5], 4);
          } else if (httpStatus == 402 && networkDone) {
            messagePushed = true;
            messageIndex = 8;
            pushNode(mainMenuScreens[5], 4);
          }
        }
        if (httpStatus != 400 && (entryCount >= 1 || !networkDone || messagePushed)) {
          if (errorFlag == 1 && networkDone && messagePushed == false) {
            messageIndex = 2;
            pushNode(mainMenuScreens[5], 4);
          }
        } else {
          messageIndex = 1;
          pushNode(mainMenuScreens[5], 4);
        }
        int row = 80;
        int size = messageLines[3].size();
        int startY = row - (size >> 1) * 11;
        for (int ii = 0; ii < size; ii++) {
          bodyFont.drawString(graphics, messageLines[3].elementAt(ii).
                        toString(), 5, startY + ii * 11, 0);
        }
      }
    }
    if (index == pauseBlock) {
      if (gameScreen.backgroundImage != null) {
        graphics.drawImage(gameScreen.backgroundImage, 0, 0, 0);
      } else {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
      }
      if (heldKey == -6) {
        graphics.drawImage(getImage(MENU_SOFTKEYS + 3), 0, 155, 36);
      } else {
        graphics.drawImage(getImage(MENU_SOFTKEYS), 0, 155, 36);
      }
      headerFont.drawString(graphics, getString(153), 64, 30, 1);
    }
    if (index == nameEntryBlock) {
      if (hasResource(7)) {
        graphics.drawImage(getImage(7), 0, 0, 0);
      }
      headerFont.drawString(graphics, getString(178),
                      64, 8, 1);
      if ( (registeredName != null) && !registeredName.equals("")) {
        bodyFont.drawString(graphics, getString(193), 64,
                      20, 1);
        bodyFont.drawString(graphics, registeredName, 64, 40, 1);

        bodyFont.drawString(graphics, getString(194), 64,
                      64, 1);

        mainMenuTextField.paint(graphics);

      } else {
        bodyFont.drawString(graphics, getString(194), 64,
                      64, 1);

        mainMenuTextField.paint(graphics);

      }
    }
    if (index == titleBlock) {
      if (!plainBackground) {
        if (hasResource(6)) {
          graphics.drawImage(getImage(6), 0, 0, 0);
        }
        // Ghost frames alternate every 500 ms within their pair, and ghostFrameShift adds 2 every
        // other 2 seconds, so ghost 1 shows 8 and 9 or 10 and 11.
        for (int ii = 0; ii < 4; ii++) {
          actorSprite.setFrame( ghostFrames[ii][ghostFrame] +
                                 ghostFrameShift);
          actorSprite.setPosition(titleActorPositions[ii][0], titleActorPositions[ii][1]);
          actorSprite.paint(graphics);
        }
        actorSprite.setFrame(pacFrames[pacFrame]);
        actorSprite.setPosition(titleActorPositions[4][0], titleActorPositions[4][1]);
        actorSprite.paint(graphics);
        if (System.currentTimeMillis() - titleAnimTime > 500) {
          ghostFrame = (ghostFrame < (1)) ? (byte) (++ghostFrame) : (byte) 0;
          pacFrame = (pacFrame < (3)) ? (byte) (++pacFrame) : (byte) 0;
          titleAnimTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - lastSwapTime > 2000) {
          ghostFrameShift = (ghostFrameShift == (2)) ? (byte) 0 : (byte) 2;
          lastSwapTime = System.currentTimeMillis();
        }
      } else {
        if (hasResource(7)) {
          graphics.drawImage(getImage(7), 0, 0, 0);
        }
      }
      if (currentNode != mainMenuScreens[5] &&
          hasResource(46)) {
        graphics.drawImage(getImage(46), 128 - getImage(46).getWidth() >> 1, 0, 0);
      }
    }
    if (index == loadingBlock) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 160);
      if (hasResource(6)) {
        graphics.drawImage(getImage(6), 0, 0, 0);
        if (actorSprite != null) {
          for (int ii = 0; ii < 4; ii++) {
            actorSprite.setFrame( ghostFrames[ii][ghostFrame] +
                                   ghostFrameShift);
            actorSprite.setPosition(titleActorPositions[ii][0], titleActorPositions[ii][1]);
            actorSprite.paint(graphics);
          }
          actorSprite.setFrame(pacFrames[pacFrame]);
          actorSprite.setPosition(titleActorPositions[4][0], titleActorPositions[4][1]);
          actorSprite.paint(graphics);
          if (System.currentTimeMillis() - titleAnimTime > 500) {
            ghostFrame = (ghostFrame < (1)) ? (byte) (++ghostFrame) : (byte) 0;
            pacFrame = (pacFrame < (3)) ? (byte) (++pacFrame) : (byte) 0;
            titleAnimTime = System.currentTimeMillis();
          }
          if (System.currentTimeMillis() - lastSwapTime > 2000) {
            ghostFrameShift = (ghostFrameShift == (2)) ? (byte) 0 : (byte) 2;
            lastSwapTime = System.currentTimeMillis();
          }
        }
      }
      bodyFont.drawString(graphics, getString(213) + getString(214) + getString(214) +
                                        getString(214), 108, 128 + 12, 8);
      if (hasResource(46)) {
        graphics.drawImage(getImage(46), 128 - getImage(46).getWidth() >> 1, 0, 0);
      }
      int breakPoint;
      if (modeIndex == 0 || splashDone) {
        breakPoint = 128 - progressBarLeft;
      } else {
        breakPoint = 160 - progressBarLeft;
      }
// fixed point:
      int endX = progressBarLeft +
          ( (breakPoint - progressBarLeft) << 10) /
          loadStepCount * loadSteps >> 10;
      // endX uses 10 fraction bits, and the shift applies to the whole sum. With left 5,
      // breakpoint 123, 10 steps and 4 done: (5 + 118 × 1024 / 10 × 4) >> 10 = 48337 >> 10 = 47. A
      // tile is drawn every second tile width.
      for (int ii = progressBarLeft; ii < endX; ii += progressImage.getWidth() << 1) {
        graphics.drawImage(progressImage, ii, 130, 0);
      }
      ++loadingFrames;
      // The loader starts on the fifth frame of the loading screen, after the screen has been
      // drawn; layoutScreen resets the counter on each visit.
      if (loadingFrames == 5) {
        startLoaderThread(nextLoader);
      }
    }
    if (index > RESUME_MENU - 1 && index < RESUME_MENU + 7) {
      int offset = index - RESUME_MENU;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = 154;
          activeType = -1;
          break;

        case 1:
          textIndex = 155;
          activeType = -1;
          break;

        case 2:
          textIndex = soundModes[soundMode];
          showArrows = true;
          activeType = 0;
          break;

        case 3:
          textIndex = vibrateOptions[vibrateIndex];
          showArrows = true;
          activeType = 1;
          break;

        case 4:
          textIndex = dropIconsB[effectVolume];
          showArrows = true;
          activeType = 5;
          break;

        case 5:
          textIndex = 156;
          activeType = -1;
          break;

        case 6:
          textIndex = 159;
          activeType = -1;
          break;
      }
      drawOptionAt(graphics, 0, x, y, width, height, true, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        if (heldKey == -3) {
          arrowSprite.setFrame(1);
        } else {
          arrowSprite.setFrame(3);
        }
        arrowSprite.
            setPosition(x,
                        y + arrowOffset);
        arrowSprite.paint(graphics);
        if (heldKey == -4) {
          arrowSprite.setFrame(0);
        } else {
          arrowSprite.setFrame(2);
        }
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index > RESUME_MENU + 6 && index < RESUME_MENU + 14) {
      int offset = index - RESUME_MENU - 7;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = 154;
          break;

        case 1:
          textIndex = 155;
          break;

        case 2:
          textIndex = soundModes[soundMode];
          showArrows = true;
          break;

        case 3:
          textIndex = vibrateOptions[vibrateIndex];
          showArrows = true;
          break;

        case 4:
          textIndex = dropIconsB[effectVolume];
          showArrows = true;
          break;

        case 5:
          textIndex = 156;
          break;

        case 6:
          textIndex = 159;
          break;
      }
      drawOptionAt(graphics, 0, x, y, width, height, false, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        arrowSprite.setFrame(3);
        arrowSprite.setPosition(x,
                                y + arrowOffset);
        arrowSprite.paint(graphics);
        arrowSprite.setFrame(2);
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
  }


    public static boolean flagC = false;
    public static int difficultySelection = -1;

    /**
     * Navigates to the next screen in the menu system or triggers an action/command,
     * based on the current screen and the specific behavior associated with that transition.
     *
     * @param action    integer representing an action (e.g., display update, event change)
     * @param vector    reference to a Vector, possibly representing a set of screen elements
     * @param item   integer representing an additional option or parameter for the action
     * @throws Exception if an error occurs during the process
     */
    public static final void handleAction(int action, Vector vector, int item) throws Exception {
        // Action codes as used by the callers: 0 entry chosen, 1 slider changed, 2 confirm on a
        // mode-1 screen, 3 back, 4 toggle changed, 5 first idle frame of a mode-1 screen. The
        // blocks below are not exclusive, but each compares vector with a different screen.
        if (action == 2) {
            if (vector == mainMenuScreens[20]) {
                agValue = 5;
                flagO = true;
            }

            if (vector == mainMenuScreens[15]) {
                String text = mainMenuTextField.getText().trim();
                if (text.length() > 0) {
                    chosenName = mainMenuTextField.getText();
                    mainMenuTextField.clear();
                    // nameChanged is set only when a name already existed. nameMissing is cleared
                    // in either case.
                    if (!nameMissing)
                        nameChanged = true;
                        nameMissing = false;
                    transitionTo(mainMenuScreens[14]);
                } else {
                    mainMenuTextField.clear();
                    if (chosenName != null) {
                        mainMenuTextField.setText(chosenName);
                    } else {
                        mainMenuTextField.setText("");
                    }
                }
            }

            if (vector == mainMenuScreens[5]) {
                switch (messageIndex) {
                    case 0:
                        networkDone = false;
                        // Starts a thread on midlet with networkDone cleared, then shows the
                        // ranking screen, which waits for networkDone.
                        new Thread(midlet).start();
                        transitionTo(mainMenuScreens[16]);
                        firstRun = false;
                        break;
                    case 1:
                    case 2:
                        transitionTo(mainMenuScreens[14]);
                        break;
                    case 5:
                        resetRecords();
                        transitionTo(mainMenuScreens[3]);
                        break;
                    case 8:
                    case 9:
                        transitionTo(mainMenuScreens[21]);
                        break;
                }
            }

            if (vector == mainMenuScreens[18]) {
                // Cycles through 0 to 5 and restarts the 3-second timer, so tick does not advance
                // it again at once.
                myScoresMode = myScoresMode < 5 ? ++myScoresMode : (byte)0;
                frameTime = System.currentTimeMillis();
            }
        }

        if (action == 0) {
            if (vector == mainMenuScreens[21]) {
                scrollTop = 0;
                networkTask = 0;
                switch (item) {
                    case 0:
                        transitionTo(mainMenuScreens[18]);
                        break;
                    case 1:
                        httpStatus = 200;
                        errorFlag = -1;
                        messageIndex = 0;
                        topScores = true;
                        if (firstRun) {
                            transitionTo(mainMenuScreens[5]);
                        } else {
                            // After the first visit the notice screen is skipped and the request
                            // starts straight away.
                            handleAction(2, mainMenuScreens[5], 0);
                        }
                        break;
                    case 2:
                        httpStatus = 200;
                        errorFlag = -1;
                        messageIndex = 0;
                        topScores = false;
                        if (firstRun) {
                            transitionTo(mainMenuScreens[5]);
                        } else {
                            handleAction(2, mainMenuScreens[5], 0);
                        }
                        break;
                    case 3:
                        transitionTo(mainMenuScreens[14]);
                }
            }

            if (vector == mainMenuScreens[15]) {
                switch (item) {
                    case 0:
                        String text = mainMenuTextField.getText().trim();
                        if (text.length() > 0) {
                            chosenName = mainMenuTextField.getText();
                            mainMenuTextField.clear();
                            if (!nameMissing)
                                nameChanged = true;
                                nameMissing = false;
                            transitionTo(mainMenuScreens[14]);
                        } else {
                            mainMenuTextField.clear();
                            if (chosenName != null) {
                                mainMenuTextField.setText(chosenName);
                            } else {
                                mainMenuTextField.setText("");
                            }
                        }
                        break;
                    case 1:
                        mainMenuTextField.clear();
                        mainMenuTextField.setText("");
                        try {
                            if (nameMissing && hasResource(7)) {
                                orFlag(7, 2);
                                setSlotByte(6, 2);
                                unloadAll();
                            }
                        } catch (Exception ignored) {
                        }
                        if (nameMissing) {
                            plainBackground = false;
                            transitionTo(mainMenuScreens[2]);
                        } else {
                            transitionTo(mainMenuScreens[14]);
                        }
                }
            }

            // Only the help menu keeps bonusAvailable. The pause menu sets it again below, so help
            // and options lead back to the pause menu only when they were reached from it.
            if (vector != mainMenuScreens[10]) {
                bonusAvailable = false;
            }

            if (vector == mainMenuScreens[0]) {
                // Item ids 0 to 6 match languageCodes. loadLayout reads the strings again for the
                // new language.
                if (item > -1 && item < 7) {
                    setHeaderByte(0, item);
                    loadLayout();
                }

                // selectedLanguage is assigned after this check. The first choice, made while it
                // is -1, leads to sound setup; later choices return to the options menu.
                if (selectedLanguage != -1) {
                    transitionTo(mainMenuScreens[3]);
                } else {
                    transitionTo(mainMenuScreens[1]);
                }

                selectedLanguage = item;
            }

            // Runs for every chosen entry; only the game type menu plays the confirming sample.
            playFeedbackSound(vector == mainMenuScreens[4]);

            if (vector == mainMenuScreens[1]) {
                switch (item) {
                    case 2:
                        pushNode(mainMenuScreens[9], 1);
                    default:
                }
            }

            if (vector == mainMenuScreens[6]) {
                switch (item) {
                    case 0:
                        if (quitFromGame) {
                            transitionTo(mainMenuScreens[13]);
                        } else {
                            transitionTo(mainMenuScreens[2]);
                        }
                        break;
                    case 1:
                        if (quitFromGame) {
                            gameScreen.releaseLevel();
                        }
                        exitApp();
                }
            }

            if (vector == mainMenuScreens[10]) {
                switch (item) {
                    case 0:
                        loadHelpText(0);
                        transitionTo(mainMenuScreens[11]);
                        break;
                    case 1:
                        loadHelpText(1);
                        transitionTo(mainMenuScreens[11]);
                        break;
                    case 2:
                        loadHelpText(2);
                        transitionTo(mainMenuScreens[11]);
                        break;
                    case 3:
                        loadHelpText(3);
                        transitionTo(mainMenuScreens[11]);
                        break;
                    case 4:
                        loadHelpText(4);
                        transitionTo(mainMenuScreens[11]);
                        break;
                    case 5:
                        loadHelpText(5);
                        transitionTo(mainMenuScreens[11]);
                        break;
                    case 6:
                        clearHelpText();
                        if (bonusAvailable) {
                            transitionTo(mainMenuScreens[13]);
                        } else {
                            transitionTo(mainMenuScreens[2]);
                        }
                }
            }

            if (vector == mainMenuScreens[2]) {
                switch (item) {
                    case 0:
                        pushNode(mainMenuScreens[4], 4);
                        break;
                    case 1:
                        fromMenu = false;
                        pushNode(mainMenuScreens[17], 4);
                        break;
                    case 2:
                        gameCanvas.onCommand(0, null);
                        break;
                    case 3:
                        if (nameMissing) {
                            pushNode(mainMenuScreens[15], 4);
                        } else {
                            pushNode(mainMenuScreens[14], 4);
                        }
                        break;
                    case 4:
                        pushNode(mainMenuScreens[3], 4);
                        break;
                    case 5:
                        pushNode(mainMenuScreens[10], 4);
                        break;
                    case 6:
                        pushNode(mainMenuScreens[20], 4);
                        break;
                    case 7:
                        pushNode(mainMenuScreens[6], 4);
                        quitFromGame = false;
                        break;
                }
            }

            if (vector == mainMenuScreens[14]) {
                scrollTop = 0;
                networkTask = 0;
                switch (item) {
                    case 0:
                        mainMenuTextField.clear();
                        if (chosenName == null) {
                            mainMenuTextField.setText("");
                        } else {
                            mainMenuTextField.setText(chosenName);
                        }
                        transitionTo(mainMenuScreens[15]);
                        break;
                    case 1:
                        rankingTitleIndex = 0;
                        frameTime = 0L;
                        rankingMode = 0;
                        rankingVariant = 0;
                        myScoresMode = 0;
                        if (!leaderboardEnabled) {
                            transitionTo(mainMenuScreens[18]);
                        } else {
                            transitionTo(mainMenuScreens[21]);
                        }
                        break;
                    case 2:
                        rankingTitleIndex = 0;
                        frameTime = 0L;
                        httpStatus = 200;
                        errorFlag = -1;
                        rankingMode = 0;
                        rankingVariant = 1;
                        myScoresMode = 0;
                        if (!leaderboardEnabled) {
                            transitionTo(mainMenuScreens[18]);
                        } else {
                            transitionTo(mainMenuScreens[21]);
                        }
                        break;
                    case 3:
                        rankingTitleIndex = 1;
                        frameTime = 0L;
                        httpStatus = 200;
                        errorFlag = -1;
                        rankingMode = 1;
                        rankingVariant = 0;
                        myScoresMode = 1;
                        if (!leaderboardEnabled) {
                            transitionTo(mainMenuScreens[18]);
                        } else {
                            transitionTo(mainMenuScreens[21]);
                        }
                        break;
                    case 4:
                        rankingTitleIndex = 2;
                        frameTime = 0L;
                        httpStatus = 200;
                        errorFlag = -1;
                        rankingMode = 2;
                        rankingVariant = 0;
                        myScoresMode = 2;
                        if (!leaderboardEnabled) {
                            transitionTo(mainMenuScreens[18]);
                        } else {
                            transitionTo(mainMenuScreens[21]);
                        }
                        break;
                    case 5:
                        rankingTitleIndex = 3;
                        frameTime = 0L;
                        httpStatus = 200;
                        errorFlag = -1;
                        rankingMode = 3;
                        rankingVariant = 0;
                        myScoresMode = 3;
                        if (!leaderboardEnabled) {
                            transitionTo(mainMenuScreens[18]);
                        } else {
                            transitionTo(mainMenuScreens[21]);
                        }
                        break;
                    case 6:
                        rankingTitleIndex = 4;
                        frameTime = 0L;
                        httpStatus = 200;
                        errorFlag = -1;
                        rankingMode = 4;
                        rankingVariant = 0;
                        myScoresMode = 4;
                        if (!leaderboardEnabled) {
                            transitionTo(mainMenuScreens[18]);
                        } else {
                            transitionTo(mainMenuScreens[21]);
                        }
                        break;
                    case 7:
                        rankingTitleIndex = 5;
                        frameTime = 0L;
                        httpStatus = 200;
                        errorFlag = -1;
                        rankingMode = 5;
                        rankingVariant = 0;
                        myScoresMode = 5;
                        if (!leaderboardEnabled) {
                            transitionTo(mainMenuScreens[18]);
                        } else {
                            transitionTo(mainMenuScreens[21]);
                        }
                        break;
                    case 8:
                        try {
                            orFlag(7, 2);
                            setSlotByte(6, 2);
                            unloadAll();
                        } catch (Exception ignored) {
                        }
                        messageLines[0] = null;
                        messageLines[1] = null;
                        messageLines[2] = null;
                        messageLines[3] = null;
                        messageLines[7] = null;
                        plainBackground = false;
                        transitionTo(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[4]) {
                switch (item) {
                    case 0:
                        // Each game type sets every mainCanvas parameter before the loading
                        // screen. nextLoader is passed to the loader thread that the loading
                        // screen starts.
                        mainCanvas.colouredBackdrop = true;
                        mainCanvas.doubleResolution = false;
                        mainCanvas.baseHue = 0xE7;
                        mainCanvas.gameMinutes = 5;
                        mainCanvas.gameMode = 0;
                        mainCanvas.levelIds[0] = 63;
                        mainCanvas.levelIds[1] = 1000;
                        mainCanvas.levelIds[2] = 2000;
                        mainCanvas.levelIds[3] = 3000;
                        mainCanvas.levelIds[4] = 6000;
                        transitionTo(mainMenuScreens[7]);
                        nextLoader = 1;
                        break;
                    case 1:
                        // While flagS is set, types 1 to 5 show screen 20 instead of starting a
                        // game.
                        if (flagS) {
                            pushNode(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.colouredBackdrop = true;
                        mainCanvas.doubleResolution = false;
                        mainCanvas.baseHue = 0x75;
                        mainCanvas.gameMinutes = 10;
                        mainCanvas.gameMode = 1;
                        mainCanvas.levelIds[0] = 75;
                        mainCanvas.levelIds[1] = 1000;
                        mainCanvas.levelIds[2] = 2000;
                        mainCanvas.levelIds[3] = 3000;
                        mainCanvas.levelIds[4] = 6000;
                        transitionTo(mainMenuScreens[7]);
                        nextLoader = 1;
                        break;
                    case 2:
                        if (flagS) {
                            pushNode(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.colouredBackdrop = false;
                        mainCanvas.doubleResolution = false;
                        mainCanvas.baseHue = 0xF0;
                        mainCanvas.gameMinutes = 10;
                        mainCanvas.gameMode = 2;
                        mainCanvas.levelIds[0] = 63;
                        mainCanvas.levelIds[1] = 1000;
                        mainCanvas.levelIds[2] = 2000;
                        mainCanvas.levelIds[3] = 3000;
                        mainCanvas.levelIds[4] = 6000;
                        transitionTo(mainMenuScreens[7]);
                        nextLoader = 1;
                        break;
                    case 3:
                        if (flagS) {
                            pushNode(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.colouredBackdrop = true;
                        mainCanvas.doubleResolution = false;
                        mainCanvas.baseHue = 0x119;
                        mainCanvas.gameMinutes = 5;
                        mainCanvas.gameMode = 3;
                        mainCanvas.levelIds[0] = 96;
                        mainCanvas.levelIds[1] = 1000;
                        mainCanvas.levelIds[2] = 2000;
                        mainCanvas.levelIds[3] = 3000;
                        mainCanvas.levelIds[4] = 6000;
                        transitionTo(mainMenuScreens[7]);
                        nextLoader = 1;
                        break;
                    case 4:
                        if (flagS) {
                            pushNode(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.colouredBackdrop = true;
                        mainCanvas.doubleResolution = true;
                        mainCanvas.baseHue = 0xF0;
                        mainCanvas.gameMinutes = 10;
                        mainCanvas.gameMode = 4;
                        mainCanvas.levelIds[0] = 75;
                        mainCanvas.levelIds[1] = 1000;
                        mainCanvas.levelIds[2] = 2000;
                        mainCanvas.levelIds[3] = 3000;
                        mainCanvas.levelIds[4] = 6000;
                        transitionTo(mainMenuScreens[7]);
                        nextLoader = 1;
                        break;
                    case 5:
                        if (flagS) {
                            pushNode(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.colouredBackdrop = true;
                        mainCanvas.doubleResolution = false;
                        mainCanvas.baseHue = 24;
                        mainCanvas.gameMinutes = 10;
                        mainCanvas.gameMode = 5;
                        mainCanvas.levelIds[0] = 75;
                        mainCanvas.levelIds[1] = 1000;
                        mainCanvas.levelIds[2] = 2000;
                        mainCanvas.levelIds[3] = 3000;
                        mainCanvas.levelIds[4] = 6000;
                        transitionTo(mainMenuScreens[7]);
                        nextLoader = 1;
                        break;
                    case 6:
                        transitionTo(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[13]) {
                // Set before the switch, so every pause-menu item marks the way back to it.
                bonusAvailable = true;
                switch (item) {
                    case 0:
                        messageLines[4] = null;
                        messageLines[6] = null;
                        messageLines[9] = null;
                        if (gameScreen != null) {
                            gameScreen.updatesPaused = false;
                            gameScreen.returningFromPause = true;
                        }
                        agValue = 3;
                        resumeGameLoop();
                        break;
                    case 1:
                        messageIndex = 9;
                        pushNode(mainMenuScreens[19], 0);
                        break;
                    case 5:
                        messageIndex = 4;
                        pushNode(mainMenuScreens[19], 0);
                        break;
                    case 6:
                        messageIndex = 6;
                        pushNode(mainMenuScreens[19], 0);
                        break;
                }
            }

            if (vector == mainMenuScreens[19]) {
                switch (item) {
                    case 0:
                        pushNode(mainMenuScreens[13], 0);
                        break;
                    case 1:
                        // Message 4 reloads through the loading screen and then opens screen 2;
                        // message 6 quits; message 9 resets the level.
                        if (messageIndex == 4) {
                            transitionTo(mainMenuScreens[7]);
                            nextLoader = 2;
                            pageAfterLoading = 2;
                            break;
                        }

                        if (messageIndex == 6) {
                            exitApp();
                        } else if (messageIndex == 9) {
                            if (gameScreen != null) {
                                gameScreen.resetLevel();
                            }
                            agValue = 3;
                        }
                }
            }

            if (vector == mainMenuScreens[3]) {
                switch (item) {
                    case 3:
                        transitionTo(mainMenuScreens[0]);
                        break;
                    case 4:
                        messageIndex = 5;
                        transitionTo(mainMenuScreens[5]);
                        break;
                    case 6:
                        transitionTo(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[17]) {
                try {
                    // Marks the achievement strings' raw data and image 7 for release, and
                    // requests image 6 as an object.
                    int[] resourceIds = new int[]{215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227};
                    orFlagList(resourceIds, 1);
                    orFlag(7, 2);
                    setSlotByte(6, 2);
                    unloadAll();
                    plainBackground = false;
                } catch (Exception ignored) {
                }

                achievementSprite = null;
                cursorSprite = null;
                if (fromMenu) {
                    pushNode(mainMenuScreens[4], 4);
                } else {
                    pushNode(mainMenuScreens[2], 4);
                }
            }

            if (vector == mainMenuScreens[11]) {
                switch (item) {
                    case 0:
                        transitionTo(mainMenuScreens[10]);
                    default:
                }
            }
        }

        if (action == 3) {
            if (vector == mainMenuScreens[20]) {
                agValue = 5;
                flagO = false;
            }

            if (vector == mainMenuScreens[6]) {
                if (quitFromGame) {
                    transitionTo(mainMenuScreens[13]);
                } else {
                    transitionTo(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[2]) {
                pushNode(mainMenuScreens[6], 4);
            }

            if (vector == mainMenuScreens[4]) {
                transitionTo(mainMenuScreens[2]);
            }

            if (vector == mainMenuScreens[10]) {
                clearHelpText();
                if (bonusAvailable) {
                    transitionTo(mainMenuScreens[13]);
                } else {
                    transitionTo(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[11]) {
                transitionTo(mainMenuScreens[10]);
            }

            if (vector == mainMenuScreens[3]) {
                // Dropped here because layoutScreen wraps this text again on the next visit.
                messageLines[5] = null;
                if (bonusAvailable) {
                    transitionTo(mainMenuScreens[13]);
                } else {
                    transitionTo(mainMenuScreens[2]);
                }
            }

            // Back leaves the language screen only once a language has been chosen.
            if (vector == mainMenuScreens[0] && selectedLanguage != -1) {
                transitionTo(mainMenuScreens[3]);
            }

            if (vector == mainMenuScreens[17]) {
                plainBackground = false;
                try {
                    int[] resourceIds = new int[]{215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227};
                    orFlagList(resourceIds, 1);
                    orFlag(7, 2);
                    setSlotByte(6, 2);
                    unloadAll();
                } catch (Exception ignored) {
                }

                achievementSprite = null;
                cursorSprite = null;
                if (fromMenu) {
                    pushNode(mainMenuScreens[4], 4);
                } else {
                    pushNode(mainMenuScreens[2], 4);
                }
            }

            if (vector == mainMenuScreens[14]) {
                plainBackground = false;
                try {
                    orFlag(7, 2);
                    setSlotByte(6, 2);
                    unloadAll();
                } catch (Exception ignored) {
                }
                messageLines[0] = null;
                messageLines[1] = null;
                messageLines[2] = null;
                messageLines[3] = null;
                messageLines[7] = null;
                plainBackground = false;
                transitionTo(mainMenuScreens[2]);
            }

            if (vector == mainMenuScreens[21]) {
                transitionTo(mainMenuScreens[14]);
            }

            if (vector == mainMenuScreens[16]) {
                transitionTo(mainMenuScreens[21]);
            }

            if (vector == mainMenuScreens[5]) {
                switch (messageIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        transitionTo(mainMenuScreens[21]);
                        break;
                    case 5:
                        transitionTo(mainMenuScreens[3]);
                        break;
                    case 8:
                    case 9:
                        transitionTo(mainMenuScreens[21]);
                }
            }

            if (vector == mainMenuScreens[18]) {
                digitSprite = null;
                if (!leaderboardEnabled) {
                    transitionTo(mainMenuScreens[14]);
                } else {
                    transitionTo(mainMenuScreens[21]);
                }
            }

            if (vector == mainMenuScreens[15]) {
                mainMenuTextField.clear();
                mainMenuTextField.setText("");
                try {
                    if (nameMissing && hasResource(7)) {
                        orFlag(7, 2);
                        setSlotByte(6, 2);
                        unloadAll();
                    }
                } catch (Exception ignored) {
                }
                if (nameMissing) {
                    plainBackground = false;
                    transitionTo(mainMenuScreens[2]);
                } else {
                    transitionTo(mainMenuScreens[14]);
                }
            }
        }
    }

    public static final void showPauseMenu(boolean muted) {
        nextScreen = null;
        // Selects the first entry on every pause, and the menu appears with a cut.
        setSelectedId(mainMenuScreens[13], 0);
        pushNode(mainMenuScreens[13], 0);
        busy = false;
    }

    public static final void startNewGame(boolean nomusic) {
        fromMenu = true;
        stopPlayer();
        nextScreen = null;
        // Records are saved before loading starts; after loading, page 17 follows.
        saveRecords();
        pushNode(mainMenuScreens[7], 0);
        nextLoader = 2;
        pageAfterLoading = 17;
        busy = false;
    }

    public static final void resumeGame(boolean nomusic) {
        nextScreen = null;
        pushNode(mainMenuScreens[7], 0);
        // Image 109 is marked for release only if it was built.
        if (hasResource(109)) {
            orFlag(109, 2);
        }
        nextLoader = 2;
        pageAfterLoading = 2;
        busy = false;
    }

    /**
     * Lets the game run again after the pause menu: the next frame is drawn at once.
     */
    public static final void resumeGameLoop() {
        flagRefresh(0);
    }





    public static int counterH = 0;


    /** An instance of the main class */





    /** Whether a player name change has occurred */





    public static int rankingVariant = 0;


    public static boolean fromMenu = false;





    /** Screens */

    /** Game state variable */




    public static boolean quitFromGame = false;


    public static long frameTime = 0L;







    public static int pageAfterLoading = 0;
    public static boolean bonusAvailable = false;

    public static boolean flagO = false;
    public static int networkTask = 0;

	public byte stateId = -1;

	public static int stepCount = 0;
	public static int timeLimit = 60000;

	
	private static Object layoutCache;
	public static final int valueCount = GameCanvas2.soundModes.length;
	private static long holdStartTime;

	public static int lastX, lastY;
	public static boolean adShown = false;
	public static long adTimer = 0L;
	public static long resetTime = -1L;
	public static int delayedAction;
	public static Vector delayedNode;
	public static int delayedItem;
	public static boolean flagP = false;

	public static int loaderArg;
	public static int highlightColor;
	private static boolean resourcesLoaded;
	private static byte[] resourceTypes;
	private static int[] slotTable;
	private static byte[][] variantRemap;
	private static byte[][] resourceSelectors;

	// Prepares texts, resources and layout for the screen that is about to be shown
	public static final void layoutScreen() {
		// Runs from transitionTo before the screen is applied, so its texts and images are ready
		// for its first frame.
		highlightColor = 0xFFFFFF;
		resetTime = -1L;
		if (nextScreen == mainMenuScreens[20]) {
			stopPlayer();
			messageIndex = 10;
			// With flagP set, the message is two strings with a separator line between them; flagP
			// is cleared here.
			messageLines[10] = wrapText(bodyFont, (flagP ? (new StringBuffer()).append(getString(238)).append('\n').append("#separator#").append('\n').append(getString(239)).toString() : getString(210)), 124);
			flagP = false;
		}
		if (nextScreen == mainMenuScreens[21]) {
			lastX = 77;
			// lastY is the number of shown groups times the 12-pixel row step.
			lastY = countFlagged(mainMenuScreens[21]) * 12;
		}
		if (nextScreen == mainMenuScreens[1]) {
			if (hasResource(49)) {
				try {
					orFlag(49, 2);
					orFlag(50, 2);
					unloadAll();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			messageLines[8] = wrapText(bodyFont, getString(0x81), 124);
			lastX = 77;
			lastY = countFlagged(mainMenuScreens[1]) * 12;
		}
		if (nextScreen == mainMenuScreens[2]) {
			if (hasResource(51)) {
				try {
					orFlag(51, 2);
					unloadAll();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			messageLines[10] = wrapText(bodyFont, getString(210), 124);
			lastX = 41;
			lastY = countFlagged(mainMenuScreens[2]) * 12;
		}
		if (nextScreen == mainMenuScreens[0]) {
			lastX = menuTop - 6;
			lastY = countFlagged(mainMenuScreens[0]) * 12;
		}
		if (nextScreen == mainMenuScreens[3]) {
			try {
				// The string's raw bytes are requested, decoded and wrapped, then marked for
				// release. A failure keeps the previous lines.
				setSlotBytes(new int[] { 236 }, 1);
				unloadAll();
				messageLines[5] = wrapText(bodyFont, getString(236), 124);
				orFlagList(new int[] { 236 }, 1);
				unloadAll();
			} catch (Exception exception) {
			}
			setItemVisible(mainMenuScreens[3], 2, false);
			selectFirstFlagged(mainMenuScreens[3]);
			lastX = 53;
			lastY = countFlagged(mainMenuScreens[3]) * 12;
		}
		if (nextScreen == mainMenuScreens[4]) {
			lastX = 53;
			lastY = countFlagged(mainMenuScreens[4]) * 12;
		}
		if (nextScreen == mainMenuScreens[6]) {
			messageLines[4] = wrapText(bodyFont, getString(206), 124);
			messageLines[6] = wrapText(bodyFont, getString(172), 124);
			messageLines[9] = wrapText(bodyFont, getString(237), 124);
			lastX = 77;
			lastY = countFlagged(mainMenuScreens[6]) * 12;
		}
		if (nextScreen == mainMenuScreens[14]) {
			plainBackground = true;
			try {
				setSlotBytes(new int[] { 195, 196, 234, 235, 203, 232, 233 }, 1);
				orFlag(6, 2);
				// Image 7 is requested only when no object for it exists yet.
				if (!hasResource(7))
					setSlotByte(7, 2);
				unloadAll();
				messageLines[0] = wrapText(bodyFont, getString(195), 124);
				messageLines[1] = wrapText(bodyFont, getString(196), 124);
				messageLines[2] = wrapText(bodyFont, getString(234), 124);
				messageLines[3] = wrapText(bodyFont, getString(235), 124);
				messageLines[7] = wrapText(bodyFont, getString(203), 124);
				messageLines[8] = wrapText(bodyFont, getString(232), 124);
				messageLines[9] = wrapText(bodyFont, getString(233), 124);
				orFlagList(new int[] { 195, 196, 234, 235, 203, 232, 233 }, 1);
				unloadAll();
			} catch (Exception ignored) {
			}
			lastX = 41;
			lastY = countFlagged(mainMenuScreens[14]) * 12;
		}
		if (nextScreen == mainMenuScreens[10]) {
			lastX = 53;
			lastY = countFlagged(mainMenuScreens[10]) * 12;
		}
		if (nextScreen == mainMenuScreens[15]) {
			plainBackground = true;
			try {
				orFlag(6, 2);
				if (!hasResource(7))
					setSlotByte(7, 2);
				unloadAll();
			} catch (Exception ignored) {
			}
			// The position depends on whether a registered name is shown above the field.
			if (registeredName == null || registeredName.equals("")) {
				lastX = 34;
				lastY = 90;
			} else {
				lastX = -5;
				lastY = 130;
			}
		}
		if (nextScreen == mainMenuScreens[16])
			try {
				orFlag(6, 2);
				setSlotByte(7, 2);
				unloadAll();
			} catch (Exception ignored) {
			}
		if (nextScreen == mainMenuScreens[17]) {
			lastX = -5;
			lastY = 140;
			// The sprites are built once per visit; the exit actions of screen 17 set them back to
			// null.
			if (achievementSprite == null && cursorSprite == null) {
				plainBackground = true;
				try {
					setSlotBytes(new int[] { 215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227 }, 1);
					orFlag(6, 2);
					setSlotByte(7, 2);
					setSlotByte(19, 2);
					setSlotByte(18, 2);
					unloadAll();
					achievementSprite = new Sprite(getImage(19), 20, 20);
					cursorSprite = new Sprite(getImage(18), 29, 29);
					orFlag(19, 2);
					orFlag(18, 2);
					unloadAll();
				} catch (Exception ignored) {
				}
			}
		}
		if (nextScreen == mainMenuScreens[18]) {
			try {
				setSlotByte(42, 2);
				unloadAll();
				digitSprite = new Sprite(getImage(42), 4, 7);
				orFlag(42, 2);
				unloadAll();
			} catch (Exception exception) {
			}
			lastX = 34;
			lastY = 80;
		}
		if (nextScreen == mainMenuScreens[13]) {
			lastX = 53;
			lastY = countFlagged(mainMenuScreens[13]) * 12;
		}
		if (nextScreen == mainMenuScreens[19]) {
			messageLines[4] = wrapText(bodyFont, getString(206), 124);
			messageLines[6] = wrapText(bodyFont, getString(172), 124);
			messageLines[9] = wrapText(bodyFont, getString(237), 124);
			lastX = 77;
			lastY = countFlagged(mainMenuScreens[19]) * 12;
		}
		if (nextScreen == mainMenuScreens[7]) {
			loadingFrames = 0;
			loadSteps = 0;
		}
		if (nextScreen == mainMenuScreens[5]) {
			int i = messageLines[messageIndex].size();
			// Matches messageBlock: 4 lines start at 80 - 2 × 11 = 58.
			lastX = 80 - (i >> 1) * 11;
			lastY = 11 * (i + 1);
		}
	}

	public static final void tick(Vector screen) throws Exception {
		if (mainMenuScreens == null)
			return;
		// A delayed action fires 400 ms after delayStart, and blinkPhase is restored.
		if (actionDelayed && System.currentTimeMillis() - delayStart > 400L) {
			actionDelayed = false;
			blinkPhase = true;
			handleAction(delayedAction, delayedNode, delayedItem);
			delayStart = -1L;
		}
		if (!adShown && System.currentTimeMillis() - adTimer > 3000L) {
			adShown = true;
			if (hasResource(48)) {
				getImage(48).getWidth();
			}
		}
		if (screen == mainMenuScreens[8]) {
			// holdStartTime is shared by the splash and intro screens. It is reset when each hands
			// over after 3 seconds.
			if (holdStartTime == 0L)
				holdStartTime = System.currentTimeMillis();
			if (System.currentTimeMillis() - holdStartTime > 3000L) {
				splashDone = true;
				nextLoader = 0;
				pushNode(mainMenuScreens[7], 0);
				holdStartTime = 0L;
			}
		} else if (screen == mainMenuScreens[9]) {
			if (holdStartTime == 0L)
				holdStartTime = System.currentTimeMillis();
			if (System.currentTimeMillis() - holdStartTime > 3000L) {
				pushNode(mainMenuScreens[2], 4);
				holdStartTime = 0L;
			}
		} else if (screen == mainMenuScreens[18]) {
			if (frameTime == 0L)
				frameTime = System.currentTimeMillis();
			if (System.currentTimeMillis() - frameTime > 3000L) {
				myScoresMode = myScoresMode < 5 ? ++myScoresMode : 0;
				frameTime = System.currentTimeMillis();
			}
		}
	}

	public static final void loadHelpText(int page) {
		try {
			// Help images 88 to 108 and divider image 20 are requested as objects; the strings are
			// requested only on the first load.
			setSlotBytes(new int[] { 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 20 }, 2);
			if (helpLines == null)
				setSlotBytes(new int[] { 197, 198, 199, 202, 200, 201, 244 }, 1);
			unloadAll();
			if (page == 5) {
				String about = getString(197 + page);
				// The about page must contain #MIDlet-Version#, which is replaced by "v" and
				// appVersion. Without it substring throws, and the help lines stay as they were.
				String aboutText = (new StringBuffer()).append(about.substring(0, about.indexOf("#MIDlet-Version#"))).append("v").append(appVersion).append(about.substring(about.indexOf("#MIDlet-Version#") + "#MIDlet-Version#".length())).toString();
				helpLines = wrapText(bodyFont, aboutText, 118);
			} else if (!leaderboardEnabled && page == 1)
				helpLines = wrapText(bodyFont, getString(244), 118);
			else
				helpLines = wrapText(bodyFont, getString(197 + page), 118);
			helpScroll = 0;
			helpHeight = 0;
			int imageNumber = 0;
			// Total height of the help text: image lines use the image height, text lines 14 pixels
			for (int line = 0; line < helpLines.size(); line++)
				if (helpLines.elementAt(line).toString().startsWith("#image:")) {
					imageNumber = Integer.parseInt(helpLines.elementAt(line).toString().substring(7));
					// Must match the help block in drawItem: 14 pixels per text line, and an image
					// line N uses image N - 1 + 88.
					helpHeight = helpHeight + getImage(imageNumber - 1 + 88).getHeight();
				} else
					helpHeight += 14;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static final void clearHelpText() {
		try {
			orFlagList(new int[] { 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 20 }, 2);
			orFlagList(new int[] { 197, 198, 199, 202, 200, 201, 244 }, 1);
			helpLines.removeAllElements();
			helpLines = null;
			unloadAll();
		} catch (Exception exception) {
		}
	}

	public static final boolean isHelpScreen() {
		if (currentNode == mainMenuScreens[11])
			return true;
		return false;
	}

	// Hides the entries of the languages whose code is not contained in the given string
	public static final void addMissingLanguages(Vector screen, String languages) {
		// A null string leaves every language shown.
		if (languages != null) {
			for (int j = 0; j < languageCodes.length; j++)
				if (languages.indexOf(languageCodes[j]) == -1)
					setItemVisible(screen, j, false);
		}
	}

	public static final void unloadTitleSprites() {
		try {
			orFlagList(new int[] { 6, 46 }, 2);
			unloadAll();
		} catch (Exception e) {
		}
		loadSteps++;
		actorSprite = null;
	}

	public static final void loadTitleSprites() {
		try {
			setSlotBytes(new int[] { 6, 46, 30 }, 2);
			unloadAll();
			actorSprite = new Sprite(getImage(30), 8, 8);
			orFlag(30, 2);
			unloadAll();
		} catch (Exception exception) {
		}
		loadSteps++;
	}

	// HELPER - Text Manipulation
	// Splits the text into lines no wider than the given width, breaking after spaces, commas and dots
	public static final Vector wrapText(BitmapFont font, String text, int maxWidth) {
		int lineStart = 0;
		int breakAt = 0;
		int textLength = text.length();
		int lineWidth = 0;
		Vector lines = new Vector();
		int pos = 0;
		// The loop ends as soon as a break point falls on the end of the text; the remaining tail
		// is added after the loop.
		for (; breakAt != textLength && pos < textLength;) {
			char c;
			// A carriage return is skipped and takes no width.
			if ((c = text.charAt(pos)) == '\r') {
				pos++;
			} else if (lineWidth + font.charWidth(c) <= maxWidth) {
				if (c == ' ' || c == ',' || c == '.')
					breakAt = pos + 1;
				lineWidth += font.charWidth(c);
				if (c == '\n') {
					// A newline fills the line, so the next char forces a break right after it.
					lineWidth += maxWidth;
					breakAt = pos + 1;
				}
				pos++;
			} else if (lineStart != breakAt) {
				lines.addElement(text.substring(lineStart, breakAt).replace('\n', ' ').trim());
				lineStart = breakAt;
				pos = breakAt;
				lineWidth = 0;
			} else {
				// The line has no break point, so the word is cut at the current char.
				lines.addElement(text.substring(lineStart, pos).replace('\n', ' ').trim());
				lineStart = pos;
				breakAt = pos;
				lineWidth = 0;
			}
		}

		if (pos > breakAt)
			breakAt = pos;
		// At least one line is always added, even if it is empty.
		if (lineStart != breakAt) {
			lines.addElement(text.substring(lineStart, breakAt).replace('\n', ' ').trim());
		} else {
			lines.addElement(text.substring(lineStart, pos).replace('\n', ' ').trim());
		}
		return lines;
	}

	// Draws a number digit by digit from right to left (layout 0, 2) or bottom to top (layout 1, 3)
	public static final void drawDigits(Graphics g, int x, int y, int value, int digits, Sprite sprite, int layout, boolean best) {
		// Digits run from the least significant one at x (or y) towards lower coordinates, one
		// pixel apart, with leading zeros: 42 with 4 digits draws 2, 4, 0, 0. Layouts 0 and 1 then
		// add frames 13 and 12 when best is set, or 11, 10 and 1 otherwise.
		if (layout == 0) {
			int step = sprite.getWidth() + 1;
			int digit = 0;
			for (int d = 0; d < digits; d++) {
				digit = value % 10;
				value /= 10;
				sprite.setPosition(x, y);
				x -= step;
				sprite.setFrame(digit);
				sprite.paint(g);
			}

			if (best) {
				sprite.setPosition(x, y);
				x -= step;
				sprite.setFrame(13);
				sprite.paint(g);
				sprite.setPosition(x, y);
				x -= step;
				sprite.setFrame(12);
				sprite.paint(g);
			} else {
				sprite.setPosition(x, y);
				x -= step;
				sprite.setFrame(11);
				sprite.paint(g);
				sprite.setPosition(x, y);
				x -= step;
				sprite.setFrame(10);
				sprite.paint(g);
				sprite.setPosition(x, y);
				x -= step;
				sprite.setFrame(1);
				sprite.paint(g);
			}
		} else if (layout == 1) {
			int step = sprite.getHeight() + 1;
			int digit = 0;
			for (int d = 0; d < digits; d++) {
				digit = value % 10;
				value /= 10;
				sprite.setPosition(x, y);
				y -= step;
				sprite.setFrame(digit);
				sprite.paint(g);
			}

			// The vertical layout leaves 9 extra pixels before the trailing frames.
			y -= 9;
			if (best) {
				sprite.setPosition(x, y);
				y -= step;
				sprite.setFrame(13);
				sprite.paint(g);
				sprite.setPosition(x, y);
				y -= step;
				sprite.setFrame(12);
				sprite.paint(g);
			} else {
				sprite.setPosition(x, y);
				y -= step;
				sprite.setFrame(11);
				sprite.paint(g);
				sprite.setPosition(x, y);
				y -= step;
				sprite.setFrame(10);
				sprite.paint(g);
				sprite.setPosition(x, y);
				y -= step;
				sprite.setFrame(1);
				sprite.paint(g);
			}
		} else if (layout == 2) {
			int step = sprite.getWidth() + 1;
			int digit = 0;
			for (int d = 0; d < digits; d++) {
				digit = value % 10;
				value /= 10;
				sprite.setPosition(x, y);
				x -= step;
				sprite.setFrame(digit);
				sprite.paint(g);
			}

		} else if (layout == 3) {
			int step = sprite.getHeight() + 1;
			int digit = 0;
			for (int d = 0; d < digits; d++) {
				digit = value % 10;
				value /= 10;
				sprite.setPosition(x, y);
				y -= step;
				sprite.setFrame(digit);
				sprite.paint(g);
			}

		}
	}

	// Draws a 3 or 4 digit number clipped to a band whose size is given by band
	public static final void drawDigitsScaled(Graphics g, int x, int y, int band, int value, Sprite sprite, int layout) {
		int digitCount = 3;
		if (value > 999)
			digitCount++;
		if (layout == 0) {
			int height = sprite.getHeight();
			int width = sprite.getWidth();
			// The clip band is height × band / 6 high and centred on the digit. Height 12 with
			// band 3 clips 6 pixels starting at y + 3; band 6 shows the whole digit. The clip is
			// always four digits wide.
			g.setClip(x, y + (height / 2 - (height * band) / 12), width * 4, (height * band) / 6);
			x += width * 3;
			for (int d = 0; d < digitCount; d++) {
				sprite.setFrame(value % 10);
				sprite.setPosition(x, y);
				sprite.paint(g);
				x -= width;
				value /= 10;
			}

			// The clip is reset to the full screen, not to the clip that was set before.
			g.setClip(0, 0, 128, 160);
		}
		if (layout == 1) {
			int height = sprite.getHeight();
			int width = sprite.getWidth();
			g.setClip(x + (width / 2 - (width * band) / 12), y, (width * band) / 6, height * 4);
			int digitY = y + height * 3;
			for (int d = 0; d < digitCount; d++) {
				sprite.setFrame(value % 10);
				sprite.setPosition(x, digitY);
				sprite.paint(g);
				digitY -= height;
				value /= 10;
			}

			g.setClip(0, 0, 128, 160);
		}
	}

	// Starts a low-priority thread on mainCanvas and waits until it signals back
	public static final Thread startLoaderThread(int i) {
		Thread thread = new Thread(mainCanvas);
		thread.setPriority(1);
		loaderArg = i;
		// The monitor is taken before start, so the new thread cannot notify before this thread
		// waits. The caller blocks until a notify on mainCanvas; priority 1 is
		// Thread.MIN_PRIORITY.
		synchronized (mainCanvas) {
			thread.start();
			try {
				mainCanvas.wait();
			} catch (Exception exception) {
			}
		}
		return thread;
	}

	// Reads the resource table from resourceStream; may only run once
	public static final void loadResources() {
		// Reads the rest of the header stream opened by the static initializer. It relies on that
		// stream still being positioned right after the selector sizes. A second call throws
		// instead of rebuilding the tables.
		if (resourcesLoaded)
			throw new RuntimeException("RM already initialized");
		try {
			Class.forName("GameCanvas2");
			resourceTypes = new byte[RESOURCE_COUNT];
			baseOffsets = new int[RESOURCE_COUNT + 1];
			slotOwner = new int[SPRITE_COUNT];
			slotFlags = new byte[SPRITE_COUNT + allocOffset];
			resourceData = new byte[SPRITE_COUNT][];
			resourceObjects = new Object[SPRITE_COUNT + allocOffset];
			slotTable = new int[RESOURCE_COUNT + SPRITE_COUNT + allocOffset];
			variantRemap = new byte[RESOURCE_COUNT][];
			resourceSelectors = new byte[RESOURCE_COUNT][];
			// Slot numbers continue after the resource ids. Resource r owns slots baseOffsets[r]
			// up to baseOffsets[r + 1] - 1, all at or above RESOURCE_COUNT, and slotOwner maps
			// each slot back to r.
			int slot = baseOffsets[0] = RESOURCE_COUNT;
			int resource = 0;
			for (; resource < RESOURCE_COUNT; resource++) {
				int variants = 1;
				int lastVariant = 0;
				// Each resource starts with a flag byte. Bit 1 adds a type byte and bit 2 a list
				// of selector indices. The number of variants is the product of the listed
				// selector sizes, so sizes 7 and 2 give 14.
				int flags = resourceStream.readUnsignedByte();
				if ((flags & 1) != 0)
					resourceTypes[resource] = (byte) resourceStream.readUnsignedByte();
				if ((flags & 2) != 0) {
					resourceStream.readFully(resourceSelectors[resource] = new byte[resourceStream.readUnsignedByte()]);
					for (int selector = -1; ++selector < resourceSelectors[resource].length; variants *= selectorSizes[resourceSelectors[resource][selector]]) ;
					// With bit 4 every variant gets its own slot: 14 variants, 14 slots.
					// Otherwise, when there is more than one variant, a remap table of one byte
					// per variant follows. The slot count is then its largest entry plus one, so
					// variants can share a slot.
					if ((flags & 4) != 0)
						lastVariant = variants - 1;
					else if (variants > 1)
						for (resourceStream.readFully(variantRemap[resource] = new byte[variants]); --variants >= 0; )
							if (variantRemap[resource][variants] > lastVariant)
								lastVariant = variantRemap[resource][variants];
				}
				// Runs lastVariant + 1 times, so a resource without selectors gets exactly one
				// slot.
				while (lastVariant-- >= 0) {
					slotOwner[slot++ - RESOURCE_COUNT] = resource;
				}
				baseOffsets[resource + 1] = slot;
			}
			// Ids at or above RESOURCE_COUNT address a slot directly: id RESOURCE_COUNT + n maps
			// to slot n. This covers the stream slots and the handles from allocateHandle.
			for (int index = SPRITE_COUNT + allocOffset; --index >= 0; )
				slotTable[index + RESOURCE_COUNT] = index;

			// The chunk list gives each file path and how many consecutive records it holds.
			// loadUpTo relies on the running totals built here.
			resourcePaths = new String[resourceStream.readUnsignedShort()];
			chunkBoundaries = new int[resourcePaths.length + 1];
			for (int chunk = -1; ++chunk < resourcePaths.length; ) {
				resourcePaths[chunk] = resourceStream.readUTF();
				chunkBoundaries[chunk + 1] = chunkBoundaries[chunk] + resourceStream.readInt();
			}

			resourceStream.close();
		} catch (Exception ignored) {
		}
		// Runs even if reading stopped part way, so the tables hold whatever was read and the
		// manager still counts as loaded.
		rebuildSlotIndex();
		resourcesLoaded = true;
		resourceStream = null;
	}

    	 public static String langPackName = "NAMCO-LANG-PACK";

    	 public static final String[] langCodes = {
    	     "en", "fr", "it", "de", "es", "pt", "nl"
    	 };
    	 public static Sprite currentSprite;
    	 public static byte[][] pairTable = {{0, 1}, {8, 9}, {20, 21}, {26, 27}};


    	 public static final void setHeaderByte(int index, int value) {
    	        // Changing a selector, such as the language at index 0, re-points every resource
    	        // id at once. The data of the new variant is read only after it is requested and a
    	        // pass runs.
    	        selectorValues[index] = (byte) value;
    	        rebuildSlotIndex();
    	    }


    	    public static final void rebuildSlotIndex() {
    	        int i = RESOURCE_COUNT;
    	        while (--i >= 0) {
    	            // Stores 0-based slot indices, because base offsets start at RESOURCE_COUNT.
    	            // These are what slotFlags, resourceData and resourceObjects are indexed by.
    	            slotTable[i] = computeSlot(i) - RESOURCE_COUNT;
    	        }
    	    }

    	    public static final void setSlotByte(int slot, int value) {
    	        // The mask drops the count that allocateHandle keeps in the upper 16 bits. For a
    	        // resource id this sets only the slot of the currently selected variant.
    	        slotFlags[slotTable[slot & 0xffff]] = (byte) value;
    	    }


    	    public static final void setSlotBytes(int[] messageLines, int value) {
    	        int i = messageLines.length;
    	        while (--i >= 0) {
    	            setSlotByte(messageLines[i], value);
    	        }
    	    }


    	    public static final int computeSlot(int index) {
    	        return computeOffset(index, selectorValues);
    	    }


    	    // Combines the selector bytes into a mixed-radix offset, optionally remapped, added to the base offset.
    	    public static final int computeOffset(int index, byte[] src) {
    	        // Selector values are combined in mixed radix, first selector lowest. Sizes 7 and
    	        // 2 with values 3 and 1 give 3 + 7 × 1 = 10, which a remap table may then turn
    	        // into a shared slot number.
    	        byte[] selectors = resourceSelectors[index];
    	        int offset = 0;
    	        if (selectors != null) {
    	            int shift = 1;
    	            int i = -1;
    	            while (++i < selectors.length) {
    	                offset += shift * src[selectors[i]];
    	                shift *= selectorSizes[selectors[i]];
    	            }
    	            if (variantRemap[index] != null) {
    	                offset = variantRemap[index][offset];
    	            }
    	        }
    	        return baseOffsets[index] + offset;
    	    }


    	    public static final void orFlag(int index, int bit) {
    	        bit <<= 2;
    	        // A resource id marks every one of its variant slots, so a release covers all
    	        // language versions. A slot id or handle marks only that slot. Bit 1 becomes bit 2
    	        // (raw data) and bit 2 becomes bit 3 (object).
    	        if ((index &= 0xffff) < RESOURCE_COUNT) {
    	            int j = baseOffsets[index];
    	            while (j < baseOffsets[index + 1]) {
    	                slotFlags[j++ - RESOURCE_COUNT] |= (byte) bit;
    	            }
    	        } else {
    	            slotFlags[slotTable[index]] |= (byte) bit;
    	        }
    	    }


    	    public static final void orFlagList(int[] indices, int bit) {
    	        int i = indices.length;
    	        while (--i >= 0) {
    	            orFlag(indices[i], bit);
    	        }
    	    }


    	    public static final void setResourceObject(int slot, Object value) {
    	        resourceObjects[slotTable[slot & 0xffff]] = value;
    	    }


    	    public static final byte[] getResourceBytes(int slot) {
    	        return resourceData[slotTable[slot & 0xffff]];
    	    }


    	    public static final Object getResource(int slot) {
    	        Object o;
    	        // Builds the object on first use from raw data already read. The raw bytes must
    	        // have been requested with setSlotByte(..., 1) and loaded by a pass.
    	        if ((o = resourceObjects[slotTable[slot &= 0xffff]]) == null) {
    	            createResource(slotTable[slot], resourceData[slotTable[slot]]);
    	            o = resourceObjects[slotTable[slot]];
    	        }
    	        return o;
    	    }


    	    public static final boolean hasResource(int slot) {
    	        // Counts only a built object; raw data alone does not make this true.
    	        if (resourceObjects[slotTable[slot & 0xffff]] != null) {
    	            return true;
    	        }
    	        return false;
    	    }


    	    public static final Image getImage(int index) {
    	        return (Image) getResource(index);
    	    }


    	    public static final String getString(int index) {
    	        return (String) getResource(index);
    	    }


    	    /**
    	     * Carries out every pending release and load request up to the last stream slot, then
    	     * closes the chunk file. closeStream resets streamPosition to 0, so the next call
    	     * starts again from the first file.
    	     */
    	    public static final void unloadAll() throws Exception {
    	        loadUpTo(SPRITE_COUNT - 1);
    	        closeStream();
    	    }


    	    /**
    	     * After this, the next loadUpTo opens the first chunk file afresh and begins at slot
    	     * 0.
    	     */
    	    public static final void closeStream() {
    	        if (resourceStream != null) {
    	            try {
    	                resourceStream.close();
    	            } catch (IOException e) {
    	            }
    	            resourceStream = null;
    	        }
    	        streamPosition = 0;
    	    }


    	    // Bits 0/1 of a flag byte mark raw data / decoded object as wanted; bits 2/3 mark them as requested.
    	    public static final void loadUpTo(int index) throws Exception {
    	        // Runs the pending pass in two phases. First every slot drops its raw data or its
    	        // object where orFlag set a high bit (2 or 3) and the matching low bit does not
    	        // keep it: flags 0b0100 drop the raw bytes, 0b0101 keep them. Then slots 0 to
    	        // index are walked in ascending order, and whatever the low bits ask for is read.
    	        int flags;
    	        int i = slotFlags.length;
    	        int k;
    	        while (--i >= 0) {
    	            if (((flags = slotFlags[i] >> 2 & ~slotFlags[i]) & 1) != 0 && i < SPRITE_COUNT) {
    	                resourceData[i] = null;
    	            }
    	            if ((flags & 2) != 0) {
    	                resourceObjects[i] = null;
    	            }
    	            slotFlags[i] &= 3;
    	        }
    	        // Finds the chunk file that holds streamPosition. chunkBoundaries are running
    	        // totals of records per file, so files of 3 and 2 records give {0, 3, 5}, and slot
    	        // 4 is the second record of the second file.
    	        int chunk = -1;
    	        while (chunkBoundaries[++chunk + 1] < streamPosition) {
    	        }
    	        i = streamPosition - 1;
    	        while (++i <= index) {
    	            // Reaching a chunk boundary closes the open file, and streamPosition moves to
    	            // the first slot of the next one. The skip count below is therefore relative
    	            // to the file being read.
    	            if (i == chunkBoundaries[chunk + 1]) {
    	                streamPosition = i;
    	                ++chunk;
    	                if (resourceStream != null) {
    	                    resourceStream.close();
    	                    resourceStream = null;
    	                }
    	            }
    	            // An object is built only if bit 1 asks for it and none exists yet. Raw data
    	            // is read when either purpose needs it. A slot that wants only its object
    	            // still reads its bytes and decodes them, but keeps them only if bit 0 asks
    	            // for it.
    	            int flag1 = (resourceObjects[i] == null && (slotFlags[i] & 2) != 0) ? 1 : 0;
    	            int flag2 = (resourceData[i] == null && ((slotFlags[i] & 1) != 0 || flag1 != 0)) ? 1 : 0;
    	            byte[] data;
    	            if (flag2 != 0) {
    	                if (resourceStream == null) {
    	                    resourceStream = new DataInputStream(resourcePaths.getClass().getResourceAsStream(resourcePaths[chunk]));
    	                }
    	                // Records are length-prefixed and can only be passed over forwards.
    	                // Records not needed since the last read are skipped here: streamPosition
    	                // 3 and i 5 skip two. This is why slots must be visited in ascending order
    	                // within one open file.
    	                k = i - streamPosition;
    	                while (--k >= 0) {
    	                    resourceStream.skip(resourceStream.readInt());
    	                }
    	                resourceStream.readFully(data = new byte[resourceStream.readInt()]);
    	                streamPosition = i + 1;
    	            } else {
    	                data = resourceData[i];
    	            }
    	            if ((slotFlags[i] & 1) != 0) {
    	                resourceData[i] = data;
    	            }
    	            if (flag1 != 0) {
    	                createResource(i, data);
    	            }
    	            // Clearing the flags means a request lasts for one pass only. Slots above
    	            // index keep just their low two bits from the first loop.
    	            slotFlags[i] = 0;
    	        }
    	        rebuildSlotIndex();
    	    }


    	    public static final void createResource(int index, byte[] data) {
    	        Object value = null;
    	        // The type byte of the owning resource decides the object: 1 an image; 2, 3, 4 and
    	        // 6 int arrays; 5 a UTF-8 string, or null if decoding throws; anything else the
    	        // raw bytes.
    	        switch (resourceTypes[slotOwner[index]]) {
    	            case 1: {
    	                value = Image.createImage(data, 0, data.length);
    	                break;
    	            }
    	            case 2:
    	            case 3:
    	            case 4:
    	            case 6: {
    	                value = bytesToInts(data);
    	                break;
    	            }
    	            case 5: {
    	                try {
    	                    value = decodeUtf8(data, data.length);
    	                } catch (Exception exception) {
    	                    break;
    	                }
    	                break;
    	            }
    	            default: {
    	                value = data;
    	                break;
    	            }
    	        }
    	        resourceObjects[index] = value;
    	    }


    	    public static final int[] bytesToInts(byte[] array) {
    	        // Big-endian, four bytes per int, so bytes 01 02 03 04 become 0x01020304. The
    	        // length must be a multiple of four, or the first store lands past the end of the
    	        // result.
    	        int[] result = new int[array.length >> 2];
    	        int j = array.length;
    	        while (j > 0) {
    	            result[--j >> 2] = ((array[j] & 255) | (array[--j] & 255) << 8 | (array[--j] & 255) << 16 | (array[--j] & 255) << 24);
    	        }
    	        return result;
    	    }


    	    public static final int allocateHandle(int count, String name) {
    	        // Handles sit after every stream slot, with count - 1 in the upper 16 bits. With
    	        // RESOURCE_COUNT + SPRITE_COUNT = 300 and allocOffset 0, a count of 2 gives 300 |
    	        // 1 << 16, and the next handle starts at 302. Callers mask with 0xffff, and adding
    	        // up to count - 1 stays in the low half while it remains below 65536.
    	        int handle = allocOffset + (SPRITE_COUNT + RESOURCE_COUNT) | count - 1 << 16;
    	        allocOffset += count;
    	        return handle;
    	    }


    	    public static final BitmapFont loadFont(byte[] fontData, int size, int width, int spacing, int color) {
    	        // Returns null if the data cannot be read, for example when fontData is null or
    	        // too short.
    	        BitmapFont result = null;
    	        try {
    	            result = readFont(size, new DataInputStream(new ByteArrayInputStream(fontData)), width, true, spacing, color);
    	        } catch (Exception exception) {
    	        }
    	        return result;
    	    }


    	    public static final int blendArgb(int color1, int color2) {
    	        int a1 = color1 >> 24 & 255;
    	        int r1 = color1 >> 16 & 255;
    	        int g1 = color1 >> 8 & 255;
    	        int b1 = color1 & 255;
    	        int a2 = color2 >> 24 & 255;
    	        int r2 = color2 >> 16 & 255;
    	        int g2 = color2 >> 8 & 255;
    	        int b2 = color2 & 255;
    	        int a3;
    	        int r3;
    	        int g3;
    	        int b3;
    	        // Alpha combines as a1 + a2 - a1 × a2 / 255, so 128 and 128 give 192. Each channel
    	        // is weighted by its alpha and divided by the result, then clamped at 255; two
    	        // fully transparent inputs give 0.
    	        a3 = a1 + a2 - a1 * a2 / 255;
    	        if ((r3 = (a3 == 0) ? 0 : ((r1 * a1 + r2 * a2) / a3)) > 255) {
    	            r3 = 255;
    	        }
    	        if ((g3 = (a3 == 0) ? 0 : ((g1 * a1 + g2 * a2) / a3)) > 255) {
    	            g3 = 255;
    	        }
    	        if ((b3 = (a3 == 0) ? 0 : ((b1 * a1 + b2 * a2) / a3)) > 255) {
    	            b3 = 255;
    	        }
    	        return a3 << 24 | r3 << 16 | g3 << 8 | b3;
    	    }


    	    public static final BitmapFont readFont(int size, DataInputStream ds, int width, boolean mono, int spacing, int color) throws IOException {
    	        // Layout: a glyph count, the chars, five bytes per glyph, then the pixels. The
    	        // first two glyph bytes multiplied give the glyph's pixel count, so 5 and 7 take
    	        // 35 bytes; offsets[i] is where glyph i's pixels start.
    	        char[] glyphs = new char[ds.readShort()];
    	        int i = -1;
    	        while (++i < glyphs.length) {
    	            glyphs[i] = ds.readChar();
    	        }
    	        byte[] glyphData = new byte[glyphs.length * 5];
    	        ds.readFully(glyphData);
    	        int total = 0;
    	        int[] offsets = new int[glyphs.length];
    	        i = 0;
    	        // Five bytes per glyph; the product of the first two is its pixel count.
    	        while (i < glyphs.length) {
    	            int j = i * 5;
    	            offsets[i] = total;
    	            total += glyphData[j] * glyphData[j + 1];
    	            // Byte 4 is replaced by the sum of bytes 0, 3 and 4 before BitmapFont receives
    	            // it.
    	            glyphData[j + 4] += glyphData[j] + glyphData[j + 3];
    	            ++i;
    	        }
    	        byte[] pixels = new byte[total];
    	        ds.read(pixels);
    	        return new BitmapFont(size, glyphs, glyphData, offsets, pixels, width, mono, spacing, color);
    	    }


    	    // Builds an uncompressed PNG (stored zlib blocks) from ARGB pixels.
    	    public static final byte[] encodePng(int[] argb, int width, boolean hasAlpha) {
    	        int k;
    	        int bpp = hasAlpha ? 4 : 3;
    	        // A stored deflate block holds at most 65535 bytes, so each block takes whole
    	        // scanlines of width × bpp + 1 bytes; the extra byte is the filter type. Width 10
    	        // with alpha gives 41 bytes, so 1598 lines fit in a block.
    	        int maxScanlinesPerBlock = 65535 / (width * bpp + 1);
    	        int numBlocks = ((k = argb.length / width) - 1) / maxScanlinesPerBlock + 1;
    	        // This is the size of the deflate data: the scanlines, 5 header bytes per block, 2
    	        // zlib header bytes and 4 Adler-32 bytes. Twenty lines of width 10 with alpha give
    	        // 20 × 41 + 5 + 6 = 831.
    	        int rawSize = k * (width * bpp + 1) + numBlocks * 5 + 6;
    	        // There are 57 fixed bytes: 8 for the signature, 25 for IHDR (length, type, 13
    	        // data bytes, CRC), 12 for the IDAT length, type and CRC, and 12 for the closing
    	        // chunk. The example gives 888 bytes.
    	        byte[] png = new byte[57 + rawSize];
    	        int idatTypeOffset = 0;
    	        int s1 = 1;
    	        int s2 = 0;

    	        // The first 16 bytes end just before the IHDR width field, which is filled in
    	        // below along with the height.
    	        System.arraycopy(PNG_HEADER, 0, png, 0, 16);

    	        png[16] = (byte) (width >> 24);
    	        png[17] = (byte) (width >> 16);
    	        png[18] = (byte) (width >> 8);
    	        png[19] = (byte) width;
    	        // The height is the pixel count divided by width, so argb.length must be a
    	        // multiple of width.
    	        png[20] = (byte) (k >> 24);
    	        png[21] = (byte) (k >> 16);
    	        png[22] = (byte) (k >> 8);
    	        png[23] = (byte) k;
    	        // 8 bits per channel; colour type 6 with alpha, 2 without; compression, filter and
    	        // interlace are all 0.
    	        png[24] = 8;
    	        png[25] = (byte) (hasAlpha ? 6 : 2);
    	        png[26] = (byte) (png[27] = (byte) (png[28] = 0));

    	        // The CRC covers bytes 12 to 28, the IHDR type and data. The call returns 33,
    	        // where the IDAT length goes.
    	        idatTypeOffset = appendCrc(png, 12, 29);

    	        // IDAT length
    	        png[idatTypeOffset++] = (byte) (rawSize >> 24);
    	        png[idatTypeOffset++] = (byte) (rawSize >> 16);
    	        png[idatTypeOffset++] = (byte) (rawSize >> 8);
    	        png[idatTypeOffset++] = (byte) rawSize;

    	        // Marks the IDAT type field, where the bytes covered by the chunk CRC begin.
    	        int idatChunkLenOffset = idatTypeOffset;

    	        png[idatTypeOffset++] = 73;
    	        png[idatTypeOffset++] = 68;
    	        png[idatTypeOffset++] = 65;
    	        png[idatTypeOffset++] = 84;

    	        // zlib stream header 0x78 0x01, followed by stored deflate blocks.
    	        png[idatTypeOffset++] = 120;
    	        png[idatTypeOffset++] = 1;

    	        int i = 0;


    	        // ---- zlib stored block generation ----
    	        while (--numBlocks >= 0) {

    	            png[idatTypeOffset++] = (byte) (numBlocks == 0 ? 1 : 0); // final block flag

    	            // Every block except possibly the last is full. Twenty lines at 1598 per block
    	            // make a single final block.
    	            int linesInBlock = (k > maxScanlinesPerBlock) ? maxScanlinesPerBlock : k;

    	            int blockLen = linesInBlock * (width * bpp + 1);

    	            k -= linesInBlock;

    	            // block length
    	            png[idatTypeOffset++] = (byte) blockLen;
    	            png[idatTypeOffset++] = (byte) (blockLen >> 8);

    	            // one's complement
    	            png[idatTypeOffset++] = (byte) ~blockLen;
    	            png[idatTypeOffset++] = (byte) (~blockLen >> 8);

    	            while (--linesInBlock >= 0) {

    	                // Left at 0 because a new array is zero-filled, which is filter type None.
    	                idatTypeOffset++; // filter byte (0)

    	                int x = width;
    	                while (--x >= 0) {

    	                    int color = argb[i++];

    	                    // Bytes are stored as R, G, B and then alpha, as PNG orders them, not
    	                    // in the ARGB packing of the input.
    	                    png[idatTypeOffset++] = (byte) (color >> 16); // R
    	                    png[idatTypeOffset++] = (byte) (color >> 8);  // G
    	                    png[idatTypeOffset++] = (byte) color;         // B

    	                    if (hasAlpha) {
    	                        png[idatTypeOffset++] = (byte) (color >> 24); // A
    	                    }
    	                }
    	            }

    	            // ---- Adler32 ----
    	            while (blockLen > 0) {

    	                // Adler-32 runs over each block's payload only: filter bytes are included
    	                // and block headers are not. Both sums carry over from block to block.
    	                int b = png[idatTypeOffset - blockLen--] & 255;

    	                s1 = (s1 + b) % 65521;
    	                s2 = (s2 + s1) % 65521;
    	            }
    	        }

    	        // Adler32 final
    	        png[idatTypeOffset++] = (byte) (s2 >> 8);
    	        png[idatTypeOffset++] = (byte) s2;
    	        png[idatTypeOffset++] = (byte) (s1 >> 8);
    	        png[idatTypeOffset++] = (byte) s1;

    	        // CRC for IDAT
    	        idatTypeOffset = appendCrc(png, idatChunkLenOffset, idatTypeOffset);

    	        // IEND chunk
    	        System.arraycopy(PNG_HEADER, 16, png, idatTypeOffset, 12);

    	        return png;
    }

    	 public static final int crc32(byte[] buf, int ofs, int len) {
    	        int h = -1;
    	        while (len-- > 0) {
    	            h = crcTable[(h ^ buf[ofs++]) & 255] ^ h >>> 8;
    	        }
    	        return ~h;
    	    }


    	    public static final int appendCrc(byte[] buf, int from, int to) {
    	        int crc;
    	        int offset = to;
    	        // Writes the CRC of buf[from..to) big-endian at index to and returns the index
    	        // after it. For PNG chunks, from is the type field, so the length field is not
    	        // covered.
    	        buf[offset++] = (byte) ((crc = crc32(buf, from, to - from)) >> 24);
    	        buf[offset++] = (byte) (crc >> 16);
    	        buf[offset++] = (byte) (crc >> 8);
    	        buf[offset++] = (byte) crc;
    	        return offset;
    	    }


    	    // Lehmer-style generator.
    	    public static final int nextRandom() {
    	        // The product can overflow int before the remainder is taken, and a negative
    	        // remainder stays negative, hence Math.abs. Results range from -1 to 2796201: seed
    	        // 1 gives state 125 and returns 124.
    	        return Math.abs(randomSeed = randomSeed * 125 % 2796203) - 1;
    	    }


    	    public static final int nextRandomBelow(int bound) {
    	        // A bound below 1 is treated as 1, which always yields 0. Because nextRandom can
    	        // return -1, a larger bound can yield -1.
    	        if (bound < 1) {
    	            bound = 1;
    	        }
    	        return nextRandom() % bound;
    	    }


    	    public static final int crc32Seeded(byte[] data, int seed) {
    	        // Starting from ~seed makes the checksum chainable. crc32Seeded(b2,
    	        // crc32Seeded(b1, 0)) equals the checksum of b1 followed by b2, which is how
    	        // writeData covers all its chunks.
    	        int checksum = ~seed;
    	        int i = -1;
    	        int len = data.length;
    	        while (++i < len) {
    	            checksum = crcTable2[(checksum ^ data[i]) & 0xFF] ^ checksum >>> 8;
    	        }
    	        return ~checksum;
    	    }


    	    public static final String decodeUtf8(byte[] src, int maxLen) {
    	        // Each byte yields at most one char, so maxLen chars always suffice. A sequence
    	        // cut off at maxLen reads beyond it; createResource catches the resulting
    	        // exception and stores null.
    	        char[] dest = new char[maxLen];
    	        int chars = 0;
    	        int i = 0;
    	        while (i < maxLen) {
    	            int c;
    	            // Handles one- to four-byte sequences by their lead byte. A four-byte sequence
    	            // is packed into one char, so only its low 16 bits survive. Stray continuation
    	            // bytes and lead bytes from 0xF8 up are skipped. Example: C3 A9 gives 3 << 6 |
    	            // 0x29 = 0xE9.
    	            if ((c = src[i] & 255) <= 127) {
    	                dest[chars++] = (char) c;
    	            } else if (c >> 3 == 30) {
    	                dest[chars++] = (char) ((char) ((char) ((char) (c & 7) << 6 | (char) (src[i + 1] & 255 & 63)) << 6 | (char) (src[i + 2] & 255 & 63)) << 6 | (char) (src[i + 3] & 255 & 63));
    	                i += 3;
    	            } else if (c >> 4 == 14) {
    	                dest[chars++] = (char) ((char) ((char) (c & 15) << 6 | (char) (src[i + 1] & 255 & 63)) << 6 | (char) (src[i + 2] & 255 & 63));
    	                i += 2;
    	            } else if (c >> 5 == 6) {
    	                dest[chars++] = (char) ((char) (c & 31) << 6 | (char) (src[i + 1] & 255 & 63));
    	                ++i;
    	            }
    	            ++i;
    	        }
    	        return new String(dest, 0, chars);
    	    }

}
