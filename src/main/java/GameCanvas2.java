import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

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

    public static final int KEYPAD_CHARS_MAX = "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".length() - 1;

    public static int displayScale = 1;

    public static App midlet;

    public static GameFont normalFont;
    public static GameFont smallFont;
    public static GameFont bodyFont;
    public static GameFont titleFont;
    public static GameFont headerFont;

    public static Display display;

    public static TextInput textField = new TextInput();

    public static String recordStoreName = "PacmanCEJ2ME";

    public static byte soundMode = 0;
    public static byte vibrateIndex = 0;
    public static byte modeIndex = 0;
    public static byte effectVolume = 0;

    public static int scoreValues[] = new int[6];

    public static byte flagBytes[] = new byte[12];

    public static byte backupBytes[] = new byte[12];

    public static boolean recordsLoaded = false;

    public static Date startDate;
    public static Calendar calendar;
    public static long startTime;
    public static String[] textLines = new String[50];
    public static int[] textWidths = new int[50];
    public static int lineCount = 0;
    public static int scrollOffset = 0;
    public static int visibleLines = 0;
    public static int cursorX = 0;
    public static int cursorY = 0;

    public static boolean initialized = false;

    public static boolean nameChanged = false;

    public static boolean isPaused = false;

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

    public static final MainCanvas gameCanvas = new MainCanvas();

    private static Object renderLock;
    private static String pendingText;
    public static String statusText;
    private static boolean textChanged;
    private static String lastText;
    public static int textCursor;
    public static boolean textEditing;

    public static String playerName = null;

    public static String playerName2 = null;

    public static String localeCode2 = null;

    public static final String[] languageCodes = {"en", "fr", "it", "de", "es", "pt", "nl"};

    public static final int[] languageIds   = {113, 115, 117, 114, 116, 118, 119};

    public static final int[] languageOffsets = {57, 60, 63, 66, 69, 72, 75};

    public static final int[] menuPadding = {2, 6};

    public static final int languageCount = GameCanvas2.languageIds.length;

    public static final int menuTop = 95 - (GameCanvas2.languageCount >> 1) * 12;

    public static final int[] difficultyLevels = {132, 131, 130};
    public static final int[] vibrateOptions = {134, 133};
    public static final int[] dropIconsA = {167, 166};
    public static final int[] dropIconsB = {169, 168};

    public static final int difficultyCount = GameCanvas2.difficultyLevels.length; // 3
    public static final int vibrateOptionCount = GameCanvas2.vibrateOptions.length; // 2
    public static final int iconCount = GameCanvas2.dropIconsB.length; // 2

    public static final byte[] soundFlags = {7, 1, 1, 1, 1, 1, 4, 0, 0, 4, 4, 3, 1, 3, 3, 3, 3, 3, 3, 3, 3, 2, 1, 2, 5, 6, 3,
            8, 1, 0, 0, 0, -1};

    public static final short[][] coordTable = {{91, 114}, {91, 95}, {50, 56}, {13, 132}, {41, 114}};

    public static int speedFactor = 1;

    private static final int[] keyCounts = {6, 9, 5, 5, 7, 4, 1, 1, 7, 7, 7, 3};

    public static Vector menuItems;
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
    public static byte animationStep = 0;
    public static byte animationDirection = 0;
    public static int spriteX = 0;
    public static int spriteY = 0;
    public static Sprite cursorSprite;
    public static Sprite arrowSprite;
    public static byte cursorFrame = 0;
    public static byte arrowFrame = 0;
    public static byte blinkFrame = 0;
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
    public static long loadStartTime = -1L;
    public static int loadTotal;
    public static Vector loadQueue;
    public static int loadIndex;
    public static boolean requestPending = false;
    public static boolean requestFailed = false;
    public static byte requestResult = -1;
    public static BackgroundTask backgroundTask;
    public static boolean quitting;
    public static int taskState;
    public static Thread workerThread;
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
    public static ServerSession session;
    public static boolean debugMode = false;
    public static byte debugPage = 0;
    public static String debugText;

    private static final int RESOURCE_COUNT;
    private static final int SPRITE_COUNT;
    private static int allocOffset;
    private static boolean skipRangeCheck;
    private static byte[] bufferPool;
    private static String[] resourcePaths;
    private static int[] chunkBoundaries;
    private static byte[] chunkData;
    private static byte[][] chunkBuffers;
    private static Object[] cachedValues;
    private static int[] lookupTable;
    private static int headerIndex;
    private static DataInputStream headerStream;
    private static byte[] frameCounts;
    private static byte[] headerFlags;
    private static byte[][] blockTable;
    private static byte[][] frameTable;
    private static int[] baseOffsets;
    private static int[] frameOwner;
    private static final byte[] PNG_HEADER;
    public static int[] crcTable;
    public static int randomSeed;
    public static int[] crcTable2;

    static {
        int resourceCount;
        int spriteCount;
        try {
            headerStream = new DataInputStream("/header".getClass().getResourceAsStream("/header"));
            resourceCount = headerStream.readInt();
            spriteCount = headerStream.readInt();
            int count = headerStream.readUnsignedByte();

            frameCounts = new byte[count];
            headerFlags = new byte[count];

            for (int i = -1; ++i < count; ) {
                frameCounts[i] = (byte) headerStream.readUnsignedByte();
            }

        } catch (Exception e) {
            spriteCount = 0;
            resourceCount = 0;
        }
        RESOURCE_COUNT = resourceCount;
        SPRITE_COUNT = spriteCount;
        MENU_BACK = lookupId(2, "menu back");
        MENU_OK = lookupId(2, "menu ok");
        MAIN_MENU = lookupId(20, "main menu");
        RESUME_MENU = lookupId(14, "resume menu");
        lookupId(10, "game type");
        GAME_TYPE_MENU = lookupId(20, "game type");
        OPTION_MENU = lookupId(12, "option menu");
        LANG_MENU = lookupId(14, "lang menu");
        HELP_MENU = lookupId(12, "help menu");
        QUIT_MENU = lookupId(6, "quit menu");
        MENU_SOFTKEYS = lookupId(6, "menu softkeys");
        LEADERBOARD = lookupId(20, "leaderboard");
        LEADERBOARD_CHOICE = lookupId(6, "leaderboard choice");
        lookupId(12, "achivements");
        SND_SETUP = lookupId(6, "snd setup");
        lookupId(6, "snd setup");
        QUIT_GAME_ASK = lookupId(8, "quit game ask");
        lookupId(8, "quit game header");
        lookupId(8, "quit app header");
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
        do {
            randomSeed = (int) System.currentTimeMillis();
        } while (nextRandom() < 0);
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

    /**
     * Handles the event, then repaints the canvas at once.
     */
    public final synchronized void dispatchEvent(byte event) {
        processEvent(event);
        gameCanvas.repaint();
        gameCanvas.serviceRepaints();
    }

    public boolean consumesInput() {
        return false;
    }

    public static final void abortSession() {
        if (sessionState == 3 && session != null) {
            session.cancelRequested = true;
            session.finished = true;
        }
        stopAllSounds();
    }

    public static final void exitApp() {
        saveRecords();
        stopPlayer();
        quitting = true;
        if (midlet != null) {
            midlet.notifyDestroyed();
        }
    }

    public static void resetRecords() {

        scoreValues[0] = 0;
        scoreValues[1] = 0;
        scoreValues[2] = 0;
        scoreValues[3] = 0;
        scoreValues[4] = 0;
        scoreValues[5] = 0;
        for (int i = 0; i < 12; i++) {
            flagBytes[i] = 0;
            backupBytes[i] = 0;
        }

        saveRecords();
    }

    public static void saveRecords() {
        java.io.DataOutputStream dataOutputStream = null;
        RecordStore recordStore = null;
        try {
            java.io.ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream();
            dataOutputStream = new java.io.DataOutputStream(byteArrayOutputStream);
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            dataOutputStream.writeUTF(playerName != null ? playerName : "");
            dataOutputStream.writeUTF(playerName2 != null ? playerName2 : "");
            dataOutputStream.writeUTF(localeCode2 != null ? localeCode2 : "");
            dataOutputStream.writeInt(scoreValues[0]);
            dataOutputStream.writeInt(scoreValues[1]);
            dataOutputStream.writeInt(scoreValues[2]);
            dataOutputStream.writeInt(scoreValues[3]);
            dataOutputStream.writeInt(scoreValues[4]);
            dataOutputStream.writeInt(scoreValues[5]);
            dataOutputStream.write(flagBytes);
            dataOutputStream.writeBoolean(nameChanged);
            dataOutputStream.writeByte(0);
            dataOutputStream.writeByte(vibrateIndex);
            dataOutputStream.writeByte(modeIndex);
            dataOutputStream.writeByte(effectVolume);
            dataOutputStream.writeInt(selectedLanguage);
            byte[] data = byteArrayOutputStream.toByteArray();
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
        java.io.DataInputStream dataInputStream = null;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            recordStore.getNumRecords();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
            dataInputStream = new java.io.DataInputStream(byteArrayInputStream);
            playerName = dataInputStream.readUTF();
            playerName2 = dataInputStream.readUTF();
            localeCode2 = dataInputStream.readUTF();
            scoreValues[0] = dataInputStream.readInt();
            scoreValues[1] = dataInputStream.readInt();
            scoreValues[2] = dataInputStream.readInt();
            scoreValues[3] = dataInputStream.readInt();
            scoreValues[4] = dataInputStream.readInt();
            scoreValues[5] = dataInputStream.readInt();
            dataInputStream.read(flagBytes);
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
        if (players == null) {
            players = new Player[32];
            playerStreams = new InputStream[32];
            for (int i = 0; i < 32; i++) setFlag(435 + i, 1);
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
                if (currentSound != 0 || sid != 0) {
                    // these sounds loop; they follow the music switch, all others the effects switch
                    boolean looped = sid == 0 || sid == 21 || sid == 23 || sid == 28;
                    if (looped && musicEnabledFlag || !looped && sfxEnabledFlag) {
                        currentSound = sid;
                        if (musicPlayer != null) {
                            musicPlayer.close();
                            Thread.yield();
                            musicPlayer = null;
                            Thread.yield();
                        }
                        if (volumeLevel != 0) {
                            musicPlayer = players[sid];
                            playerStreams[sid].reset();
                            Thread.yield();
                            musicPlayer = Manager.createPlayer(playerStreams[sid], "audio/midi");
                            musicPlayer.realize();
                            volumeControl = (VolumeControl) musicPlayer.getControl("VolumeControl");
                            Thread.yield();
                            musicPlayer.addPlayerListener(midlet);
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
        if (soundMode != 0) {
            playSound(state ? 14 : 13);
        }
    }

    /**
     * Tells whether a comma-separated list holds the given value.
     */
    public static final boolean listContains(String list, String value) {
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
    public static final Object readValue(java.io.DataInputStream dataInputStream) throws IOException {
        try {
            byte type = dataInputStream.readByte();
            int dataSize = dataInputStream.readInt();

            if (type == 0 || type == 1 || type == 2) {
                byte[] data = new byte[dataSize];
                dataInputStream.read(data);
                if (type == 0) {
                    return new String(data, 0, dataSize, "UTF-8");
                } else if (type == 1) {
                    Image image = null;
                    try {
                        return Image.createImage(data, 0, dataSize);
                    } catch (Exception e) {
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
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits the text at each separator; the last part is trimmed.
     */
    public static final Vector split(String text, char separator) {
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
}
