import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

public abstract class GameCanvas2 {

    public static Display display;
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
        if (action == 2) {
            if (vector == mainMenuScreens[20]) {
                animationCounter = 5;
                flagO = true;
            }

            if (vector == mainMenuScreens[15]) {
                String text = mainMenuTextField.getText().trim();
                if (text.length() > 0) {
                    playerName2 = mainMenuTextField.getText();
                    mainMenuTextField.clear();
                    if (!isPaused)
                        nameChanged = true;
                        isPaused = false;
                    setScreen(mainMenuScreens[14]);
                } else {
                    mainMenuTextField.clear();
                    if (playerName2 != null) {
                        mainMenuTextField.setText(playerName2);
                    } else {
                        mainMenuTextField.setText("");
                    }
                }
            }

            if (vector == mainMenuScreens[5]) {
                switch (eventCount) {
                    case 0:
                        flagB = false;
                        new Thread(gameInstance).start();
                        setScreen(mainMenuScreens[16]);
                        firstRun = false;
                        break;
                    case 1:
                    case 2:
                        setScreen(mainMenuScreens[14]);
                        break;
                    case 5:
                        resetRecords();
                        setScreen(mainMenuScreens[3]);
                        break;
                    case 8:
                    case 9:
                        setScreen(mainMenuScreens[21]);
                        break;
                }
            }

            if (vector == mainMenuScreens[18]) {
                actionValue = actionValue < 5 ? ++actionValue : (byte)0;
                frameTime = System.currentTimeMillis();
            }
        }

        if (action == 0) {
            if (vector == mainMenuScreens[21]) {
                pageIndex = 0;
                counterK = 0;
                switch (item) {
                    case 0:
                        setScreen(mainMenuScreens[18]);
                        break;
                    case 1:
                        timeLimit = 200;
                        lastSelected = -1;
                        eventCount = 0;
                        resumeAllowed = true;
                        if (firstRun) {
                            setScreen(mainMenuScreens[5]);
                        } else {
                            handleAction(2, mainMenuScreens[5], 0);
                        }
                        break;
                    case 2:
                        timeLimit = 200;
                        lastSelected = -1;
                        eventCount = 0;
                        resumeAllowed = false;
                        if (firstRun) {
                            setScreen(mainMenuScreens[5]);
                        } else {
                            handleAction(2, mainMenuScreens[5], 0);
                        }
                        break;
                    case 3:
                        setScreen(mainMenuScreens[14]);
                }
            }

            if (vector == mainMenuScreens[15]) {
                switch (item) {
                    case 0:
                        String text = mainMenuTextField.getText().trim();
                        if (text.length() > 0) {
                            playerName2 = mainMenuTextField.getText();
                            mainMenuTextField.clear();
                            if (!isPaused)
                                nameChanged = true;
                                isPaused = false;
                            setScreen(mainMenuScreens[14]);
                        } else {
                            mainMenuTextField.clear();
                            if (playerName2 != null) {
                                mainMenuTextField.setText(playerName2);
                            } else {
                                mainMenuTextField.setText("");
                            }
                        }
                        break;
                    case 1:
                        mainMenuTextField.clear();
                        mainMenuTextField.setText("");
                        try {
                            if (isPaused && isUnlocked(7)) {
                                orFlag(7, 2);
                                setFlag(6, 2);
                                unloadAll();
                            }
                        } catch (Exception ignored) {
                        }
                        if (isPaused) {
                            confirmPending = false;
                            setScreen(mainMenuScreens[2]);
                        } else {
                            setScreen(mainMenuScreens[14]);
                        }
                }
            }

            if (vector != mainMenuScreens[10]) {
                bonusAvailable = false;
            }

            if (vector == mainMenuScreens[0]) {
                if (item > -1 && item < 7) {
                    setLevelState(0, item);
                    storeLevelStates();
                }

                if (currentLevel != -1) {
                    setScreen(mainMenuScreens[3]);
                } else {
                    setScreen(mainMenuScreens[1]);
                }

                currentLevel = item;
            }

            applySound(vector == mainMenuScreens[4]);

            if (vector == mainMenuScreens[1]) {
                switch (item) {
                    case 2:
                        pushScreen(mainMenuScreens[9], 1);
                    default:
                }
            }

            if (vector == mainMenuScreens[6]) {
                switch (item) {
                    case 0:
                        if (flagI) {
                            setScreen(mainMenuScreens[13]);
                        } else {
                            setScreen(mainMenuScreens[2]);
                        }
                        break;
                    case 1:
                        if (flagI) {
                            gameScreen.releaseLevel();
                        }
                        quitGame();
                }
            }

            if (vector == mainMenuScreens[10]) {
                switch (item) {
                    case 0:
                        loadHelpText(0);
                        setScreen(mainMenuScreens[11]);
                        break;
                    case 1:
                        loadHelpText(1);
                        setScreen(mainMenuScreens[11]);
                        break;
                    case 2:
                        loadHelpText(2);
                        setScreen(mainMenuScreens[11]);
                        break;
                    case 3:
                        loadHelpText(3);
                        setScreen(mainMenuScreens[11]);
                        break;
                    case 4:
                        loadHelpText(4);
                        setScreen(mainMenuScreens[11]);
                        break;
                    case 5:
                        loadHelpText(5);
                        setScreen(mainMenuScreens[11]);
                        break;
                    case 6:
                        clearHelpText();
                        if (bonusAvailable) {
                            setScreen(mainMenuScreens[13]);
                        } else {
                            setScreen(mainMenuScreens[2]);
                        }
                }
            }

            if (vector == mainMenuScreens[2]) {
                switch (item) {
                    case 0:
                        pushScreen(mainMenuScreens[4], 4);
                        break;
                    case 1:
                        fromMenu = false;
                        pushScreen(mainMenuScreens[17], 4);
                        break;
                    case 2:
                        gameCanvas.onCommand(0, null);
                        break;
                    case 3:
                        if (isPaused) {
                            pushScreen(mainMenuScreens[15], 4);
                        } else {
                            pushScreen(mainMenuScreens[14], 4);
                        }
                        break;
                    case 4:
                        pushScreen(mainMenuScreens[3], 4);
                        break;
                    case 5:
                        pushScreen(mainMenuScreens[10], 4);
                        break;
                    case 6:
                        pushScreen(mainMenuScreens[20], 4);
                        break;
                    case 7:
                        pushScreen(mainMenuScreens[6], 4);
                        flagI = false;
                        break;
                }
            }

            if (vector == mainMenuScreens[14]) {
                pageIndex = 0;
                counterK = 0;
                switch (item) {
                    case 0:
                        mainMenuTextField.clear();
                        if (playerName2 == null) {
                            mainMenuTextField.setText("");
                        } else {
                            mainMenuTextField.setText(playerName2);
                        }
                        setScreen(mainMenuScreens[15]);
                        break;
                    case 1:
                        actionValue = 0;
                        frameTime = 0L;
                        frameCounter = 0;
                        counterJ = 0;
                        animationStep = 0;
                        if (!flagD) {
                            setScreen(mainMenuScreens[18]);
                        } else {
                            setScreen(mainMenuScreens[21]);
                        }
                        break;
                    case 2:
                        actionValue = 0;
                        frameTime = 0L;
                        timeLimit = 200;
                        lastSelected = -1;
                        frameCounter = 0;
                        counterJ = 1;
                        animationStep = 1;
                        if (!flagD) {
                            setScreen(mainMenuScreens[18]);
                        } else {
                            setScreen(mainMenuScreens[21]);
                        }
                        break;
                    case 3:
                        actionValue = 1;
                        frameTime = 0L;
                        timeLimit = 200;
                        lastSelected = -1;
                        frameCounter = 1;
                        counterJ = 0;
                        animationStep = 2;
                        if (!flagD) {
                            setScreen(mainMenuScreens[18]);
                        } else {
                            setScreen(mainMenuScreens[21]);
                        }
                        break;
                    case 4:
                        actionValue = 2;
                        frameTime = 0L;
                        timeLimit = 200;
                        lastSelected = -1;
                        frameCounter = 2;
                        counterJ = 0;
                        animationStep = 3;
                        if (!flagD) {
                            setScreen(mainMenuScreens[18]);
                        } else {
                            setScreen(mainMenuScreens[21]);
                        }
                        break;
                    case 5:
                        actionValue = 3;
                        frameTime = 0L;
                        timeLimit = 200;
                        lastSelected = -1;
                        frameCounter = 3;
                        counterJ = 0;
                        animationStep = 4;
                        if (!flagD) {
                            setScreen(mainMenuScreens[18]);
                        } else {
                            setScreen(mainMenuScreens[21]);
                        }
                        break;
                    case 6:
                        actionValue = 4;
                        frameTime = 0L;
                        timeLimit = 200;
                        lastSelected = -1;
                        frameCounter = 4;
                        counterJ = 0;
                        animationStep = 5;
                        if (!flagD) {
                            setScreen(mainMenuScreens[18]);
                        } else {
                            setScreen(mainMenuScreens[21]);
                        }
                        break;
                    case 7:
                        actionValue = 5;
                        frameTime = 0L;
                        timeLimit = 200;
                        lastSelected = -1;
                        frameCounter = 5;
                        counterJ = 0;
                        animationStep = 6;
                        if (!flagD) {
                            setScreen(mainMenuScreens[18]);
                        } else {
                            setScreen(mainMenuScreens[21]);
                        }
                        break;
                    case 8:
                        try {
                            orFlag(7, 2);
                            setFlag(6, 2);
                            unloadAll();
                        } catch (Exception ignored) {
                        }
                        slots[0] = null;
                        slots[1] = null;
                        slots[2] = null;
                        slots[3] = null;
                        slots[7] = null;
                        confirmPending = false;
                        setScreen(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[4]) {
                switch (item) {
                    case 0:
                        mainCanvas.enabled = true;
                        mainCanvas.hidden = false;
                        mainCanvas.value = 0xE7;
                        mainCanvas.count = 5;
                        mainCanvas.index = 0;
                        mainCanvas.thresholds[0] = 63;
                        mainCanvas.thresholds[1] = 1000;
                        mainCanvas.thresholds[2] = 2000;
                        mainCanvas.thresholds[3] = 3000;
                        mainCanvas.thresholds[4] = 6000;
                        setScreen(mainMenuScreens[7]);
                        menuState = 1;
                        break;
                    case 1:
                        if (flagS) {
                            pushScreen(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.enabled = true;
                        mainCanvas.hidden = false;
                        mainCanvas.value = 0x75;
                        mainCanvas.count = 10;
                        mainCanvas.index = 1;
                        mainCanvas.thresholds[0] = 75;
                        mainCanvas.thresholds[1] = 1000;
                        mainCanvas.thresholds[2] = 2000;
                        mainCanvas.thresholds[3] = 3000;
                        mainCanvas.thresholds[4] = 6000;
                        setScreen(mainMenuScreens[7]);
                        menuState = 1;
                        break;
                    case 2:
                        if (flagS) {
                            pushScreen(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.enabled = false;
                        mainCanvas.hidden = false;
                        mainCanvas.value = 0xF0;
                        mainCanvas.count = 10;
                        mainCanvas.index = 2;
                        mainCanvas.thresholds[0] = 63;
                        mainCanvas.thresholds[1] = 1000;
                        mainCanvas.thresholds[2] = 2000;
                        mainCanvas.thresholds[3] = 3000;
                        mainCanvas.thresholds[4] = 6000;
                        setScreen(mainMenuScreens[7]);
                        menuState = 1;
                        break;
                    case 3:
                        if (flagS) {
                            pushScreen(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.enabled = true;
                        mainCanvas.hidden = false;
                        mainCanvas.value = 0x119;
                        mainCanvas.count = 5;
                        mainCanvas.index = 3;
                        mainCanvas.thresholds[0] = 96;
                        mainCanvas.thresholds[1] = 1000;
                        mainCanvas.thresholds[2] = 2000;
                        mainCanvas.thresholds[3] = 3000;
                        mainCanvas.thresholds[4] = 6000;
                        setScreen(mainMenuScreens[7]);
                        menuState = 1;
                        break;
                    case 4:
                        if (flagS) {
                            pushScreen(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.enabled = true;
                        mainCanvas.hidden = true;
                        mainCanvas.value = 0xF0;
                        mainCanvas.count = 10;
                        mainCanvas.index = 4;
                        mainCanvas.thresholds[0] = 75;
                        mainCanvas.thresholds[1] = 1000;
                        mainCanvas.thresholds[2] = 2000;
                        mainCanvas.thresholds[3] = 3000;
                        mainCanvas.thresholds[4] = 6000;
                        setScreen(mainMenuScreens[7]);
                        menuState = 1;
                        break;
                    case 5:
                        if (flagS) {
                            pushScreen(mainMenuScreens[20], 4);
                            break;
                        }

                        mainCanvas.enabled = true;
                        mainCanvas.hidden = false;
                        mainCanvas.value = 24;
                        mainCanvas.count = 10;
                        mainCanvas.index = 5;
                        mainCanvas.thresholds[0] = 75;
                        mainCanvas.thresholds[1] = 1000;
                        mainCanvas.thresholds[2] = 2000;
                        mainCanvas.thresholds[3] = 3000;
                        mainCanvas.thresholds[4] = 6000;
                        setScreen(mainMenuScreens[7]);
                        menuState = 1;
                        break;
                    case 6:
                        setScreen(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[13]) {
                bonusAvailable = true;
                switch (item) {
                    case 0:
                        slots[4] = null;
                        slots[6] = null;
                        slots[9] = null;
                        if (gameScreen != null) {
                            gameScreen.paused = false;
                            gameScreen.flagC = true;
                        }
                        animationCounter = 3;
                        resumeGameLoop();
                        break;
                    case 1:
                        eventCount = 9;
                        pushScreen(mainMenuScreens[19], 0);
                        break;
                    case 5:
                        eventCount = 4;
                        pushScreen(mainMenuScreens[19], 0);
                        break;
                    case 6:
                        eventCount = 6;
                        pushScreen(mainMenuScreens[19], 0);
                        break;
                }
            }

            if (vector == mainMenuScreens[19]) {
                switch (item) {
                    case 0:
                        pushScreen(mainMenuScreens[13], 0);
                        break;
                    case 1:
                        if (eventCount == 4) {
                            setScreen(mainMenuScreens[7]);
                            menuState = 2;
                            ahValue = 2;
                            break;
                        }

                        if (eventCount == 6) {
                            quitGame();
                        } else if (eventCount == 9) {
                            if (gameScreen != null) {
                                gameScreen.resetLevel();
                            }
                            animationCounter = 3;
                        }
                }
            }

            if (vector == mainMenuScreens[3]) {
                switch (item) {
                    case 3:
                        setScreen(mainMenuScreens[0]);
                        break;
                    case 4:
                        eventCount = 5;
                        setScreen(mainMenuScreens[5]);
                        break;
                    case 6:
                        setScreen(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[17]) {
                try {
                    int[] resourceIds = new int[]{215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227};
                    unloadResources(resourceIds, 1);
                    orFlag(7, 2);
                    setFlag(6, 2);
                    unloadAll();
                    confirmPending = false;
                } catch (Exception ignored) {
                }

                bannerSprite = null;
                cursorSprite = null;
                if (fromMenu) {
                    pushScreen(mainMenuScreens[4], 4);
                } else {
                    pushScreen(mainMenuScreens[2], 4);
                }
            }

            if (vector == mainMenuScreens[11]) {
                switch (item) {
                    case 0:
                        setScreen(mainMenuScreens[10]);
                    default:
                }
            }
        }

        if (action == 3) {
            if (vector == mainMenuScreens[20]) {
                animationCounter = 5;
                flagO = false;
            }

            if (vector == mainMenuScreens[6]) {
                if (flagI) {
                    setScreen(mainMenuScreens[13]);
                } else {
                    setScreen(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[2]) {
                pushScreen(mainMenuScreens[6], 4);
            }

            if (vector == mainMenuScreens[4]) {
                setScreen(mainMenuScreens[2]);
            }

            if (vector == mainMenuScreens[10]) {
                clearHelpText();
                if (bonusAvailable) {
                    setScreen(mainMenuScreens[13]);
                } else {
                    setScreen(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[11]) {
                setScreen(mainMenuScreens[10]);
            }

            if (vector == mainMenuScreens[3]) {
                slots[5] = null;
                if (bonusAvailable) {
                    setScreen(mainMenuScreens[13]);
                } else {
                    setScreen(mainMenuScreens[2]);
                }
            }

            if (vector == mainMenuScreens[0] && currentLevel != -1) {
                setScreen(mainMenuScreens[3]);
            }

            if (vector == mainMenuScreens[17]) {
                confirmPending = false;
                try {
                    int[] resourceIds = new int[]{215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227};
                    unloadResources(resourceIds, 1);
                    orFlag(7, 2);
                    setFlag(6, 2);
                    unloadAll();
                } catch (Exception ignored) {
                }

                bannerSprite = null;
                cursorSprite = null;
                if (fromMenu) {
                    pushScreen(mainMenuScreens[4], 4);
                } else {
                    pushScreen(mainMenuScreens[2], 4);
                }
            }

            if (vector == mainMenuScreens[14]) {
                confirmPending = false;
                try {
                    orFlag(7, 2);
                    setFlag(6, 2);
                    unloadAll();
                } catch (Exception ignored) {
                }
                slots[0] = null;
                slots[1] = null;
                slots[2] = null;
                slots[3] = null;
                slots[7] = null;
                confirmPending = false;
                setScreen(mainMenuScreens[2]);
            }

            if (vector == mainMenuScreens[21]) {
                setScreen(mainMenuScreens[14]);
            }

            if (vector == mainMenuScreens[16]) {
                setScreen(mainMenuScreens[21]);
            }

            if (vector == mainMenuScreens[5]) {
                switch (eventCount) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        setScreen(mainMenuScreens[21]);
                        break;
                    case 5:
                        setScreen(mainMenuScreens[3]);
                        break;
                    case 8:
                    case 9:
                        setScreen(mainMenuScreens[21]);
                }
            }

            if (vector == mainMenuScreens[18]) {
                arrowSprite = null;
                if (!flagD) {
                    setScreen(mainMenuScreens[14]);
                } else {
                    setScreen(mainMenuScreens[21]);
                }
            }

            if (vector == mainMenuScreens[15]) {
                mainMenuTextField.clear();
                mainMenuTextField.setText("");
                try {
                    if (isPaused && isUnlocked(7)) {
                        orFlag(7, 2);
                        setFlag(6, 2);
                        unloadAll();
                    }
                } catch (Exception ignored) {
                }
                if (isPaused) {
                    confirmPending = false;
                    setScreen(mainMenuScreens[2]);
                } else {
                    setScreen(mainMenuScreens[14]);
                }
            }
        }
    }

    public static final void showPauseMenu(boolean muted) {
        pendingItems = null;
        clearScreen(mainMenuScreens[13], 0);
        pushScreen(mainMenuScreens[13], 0);
        busy = false;
    }

    public static final void startNewGame(boolean nomusic) {
        fromMenu = true;
        stopPlayer();
        pendingItems = null;
        saveRecords();
        pushScreen(mainMenuScreens[7], 0);
        menuState = 2;
        ahValue = 17;
        busy = false;
    }

    public static final void resumeGame(boolean nomusic) {
        pendingItems = null;
        pushScreen(mainMenuScreens[7], 0);
        if (isUnlocked(109)) {
            orFlag(109, 2);
        }
        menuState = 2;
        ahValue = 2;
        busy = false;
    }

    public byte pendingState = -1;

    public static final int AlignLeft;
    public static final int AlignTop;
    public static final int AlignRight;
    public static final int AlignBottom;
    public static final int AlignCenter;
    public static final int AlignVCenter;
    public static final int AlignBaseline;
    public static final int AlignTopLeft;

    public static MultiTapTextField mainMenuTextField = new MultiTapTextField();

    public static final int LANGUAGE_CODE_COUNT_MINUS_ONE = "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 " .length() - 1;

    public static int counterH = 0;
    public static int frameCounter = 0;

    public static boolean firstRun = true;

    /** An instance of the main class */
    public static App gameInstance;

    public static GameView gameView;

    public static boolean resumeAllowed = false;

    public static boolean flagB = false;

    public static int currentLevel = -1;

    /** Whether a player name change has occurred */
    public static boolean nameChanged = false;

    public static boolean isPaused = false;

    public static boolean flagS = false;

    public static boolean flagD = true;

    public static int[] levelStates = new int[50];

    public static int counterJ = 0;

    private static Player[] players = null;

    public static boolean fromMenu = false;

    public static final int difficultyLevels[] = { 132, 131, 130 };

    public static final int difficultyCount = difficultyLevels.length;

    public static boolean busy;

    public static Vector pendingItems;

    /** Screens */
    public static Vector[] mainMenuScreens;

    /** Game state variable */
    public static int menuState = 0;

    public static int lastSelected;

    public static Vector[] slots = new Vector[11];

    public static int eventCount = 0;

    public static boolean flagI = false;

    public static byte animationStep = 0;

    public static long frameTime = 0L;

    public static int animationCounter;

    public static Image screenImage;
    public static Sprite arrowSprite;
    public static int pageIndex = 0;
    public static Sprite bannerSprite;
    public static Sprite cursorSprite;
    public static byte actionValue = 0;

    public static MainCanvas mainCanvas;

    public static final GameCanvas gameCanvas = new GameCanvas();

    public static int timeLimit;
    public static String playerName2 = null;

    public static boolean confirmPending = false;

    public static int ahValue = 0;
    public static boolean bonusAvailable = false;

    public static boolean flagO = false;
    public static int counterK = 0;

    public static GameScreen gameScreen;
}
