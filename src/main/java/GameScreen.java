/*
 * Runs one level of a scrolling maze game on a 128×160 MIDP screen. initLevel loads sprites and
 * images through GameCanvas2's resource calls and builds the GameTable and ScrollingBackdrop.
 * drawFrame is then called once per frame: it steps the table's simulation, draws the wrapped
 * playfield, actors and HUD, runs the intro countdown and the time-up and game-over sequences, and
 * picks one sound through focusIndex. setInput stores a direction that the next drawFrame hands to
 * the table. resetLevel restarts play with the loaded resources; releaseLevel saves the best score
 * and progress flags and drops everything, so initLevel must run again before drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen {
    /**
     * Only element 0 is read; it seeds the GameTable in initLevel and resetLevel.
     */
    public int[] levelIds = new int[5];
    /**
     * Wall-clock play time summed by drawFrame, leaving out the frame after a pause;
     * table.timeLeft minus this gives the remaining time that is drawn and tested each frame.
     */
    public long elapsedMillis = 0L;
    /**
     * Time stamp of the last simulated drawFrame; the gap to the current time is added to
     * elapsedMillis.
     */
    public long lastTickMillis = 0L;
    public InputState inputState = new InputState();
    /**
     * Last direction sent to the table. 127 means none: resetLevel sets both this and
     * inputState.direction to 127, so nothing is sent until a key changes the direction.
     */
    public byte lastInputState = 0;
    /**
     * table.state as it was at the end of the previous frame, used so the playfield layers keep
     * drawing on the first frame after play leaves state 0.
     */
    public int previousState = 0;
    /**
     * Passed to GameCanvas2.vibrate when the dying sequence starts.
     */
    public short vibrateMillis = 1000;
    /**
     * Also passed to GameCanvas2.vibrate, once at the start of each ghostPoints popup.
     */
    public short soundId = 100;
    /**
     * Upper bound on table.timer.progressRight for the trap animation to play.
     */
    public short hitWindow = 500;
    /**
     * Handed to table.setLevel on every init and reset.
     */
    public byte gameMinutes = 5;
    /**
     * End-of-game values for table.state. They lie above the play states this class uses (-1 to
     * 2), so a test such as state < statePause means normal play. Time-up runs statePause,
     * stateNext, stateRetry, then stateDone; losing the last life jumps straight to stateRetry.
     */
    public short stateDone = 255;
    public short stateRetry = 254;
    public short stateNext = 253;
    public short statePause = 252;
    /**
     * popupTicksMax is the number of frames spent in stateNext before stateRetry; footerMax is the
     * number spent in stateDone before startNewGame.
     */
    public short popupTicksMax = 60;
    public short footerMax = 60;
    public short popupTicks = 0;
    public short footerTicks = 0;
    /**
     * A non-zero value halts the table simulation in drawFrame while drawing goes on: 2 after time
     * runs out, 1 after the last life is gone.
     */
    public int noticeCounter = 0;
    /**
     * Copied to the backdrop in initLevel and forced to false by resetLevel and releaseLevel.
     */
    public boolean doubleResolution;
    /**
     * Current position of the score while it slides during stateRetry. It is interpolated from
     * dialogTarget to dialogEnd by dialogTicks out of dialogFullTicks.
     */
    public int dialogXPos;
    public int dialogYPos;
    public int dialogTicks;
    /**
     * Frame heights of the three slotSprites. initLevel sets each to 40, and drawFrame raises the
     * sprite by (height minus gridStep) / 2 so that it is centred on the ghost it replaces.
     */
    public int slotWidthA = 0;
    public int slotWidthB = 0;
    public int slotWidthC = 0;
    /**
     * Dot counts seen on the last frame; a change restarts footerSlide and requests sound 28.
     */
    public int lastLeftDots;
    public int lastRightDots;
    /**
     * Grows toward 24 once the dot counts stop changing; sound 28 is released only after it
     * reaches 24.
     */
    public int footerSlide = 0;
    public boolean anyTrapHit = false;
    /**
     * Index of the sound drawFrame wants playing; 32 means none. Apart from the resets to 32, it
     * changes only through focusIfHigher and unfocus.
     */
    public int focusIndex = 32;
    // Achievement flag: set when a bonus of 3200 is scored
    public boolean achievedA = false;
    // Achievement flag: set when the trap animation is shown
    public boolean achievedB = false;
    /**
     * Text animation values. popupOffset slides the intro text into place; popupSize and
     * fadeOffset grow during the start cue and shrink during the time-up cue.
     */
    public int popupOffset = 0;
    public int fadeOffset = 0;
    public int popupSize = 0;
    /**
     * Intro length in frames. drawFrame counts it down from 75 to 1, after which goTicks runs.
     */
    public int countdown = 75;
    public int goTicks = 0;
    public int countdownTicks = 0;
    /**
     * False during the intro countdown; drawFrame sets it true when the countdown ends.
     */
    public boolean levelActive = false;
    /**
     * Default layout sizes. initLevel replaces cellSize and gridStep with 7 and 8, and tileStep
     * with 4, before anything is positioned.
     */
    public byte cellSize = 13;
    public byte gridStep = 16;
    /**
     * Milliseconds of simulated time each drawFrame hands to the table, split across its
     * sub-steps.
     */
    public byte frameDelta = 68;
    /**
     * Subtracted from both coordinates whenever a 44×44 playerSprite frame is painted.
     */
    public byte spriteOffset = 26;
    /**
     * Y coordinate of the two rows of queued counters.
     */
    public int rowY = 140;
    /**
     * Frames left in each side's bonus-number flash; a side event sets it to 24.
     */
    public short flashA = 0;
    public short flashB = 0;
    public Image backgroundImage;
    public boolean pauseRequested = false;
    public boolean returningFromPause = false;
    /**
     * Inputs to the power-mode hue animation: angleStart is the signed hue change per unit of
     * angleCurrent.
     */
    public short fullCircle = 360;
    public short angleStep = 30;
    public short baseHue = 200;
    /**
     * With baseHue 200, half circle 180 and step 30, the else branch applies: -((360 - 200) / 30)
     * = -5.
     */
    public int angleStart = baseHue < fullCircle >> 1 ? (short) (baseHue / angleStep) : -(short) ((fullCircle - baseHue) / angleStep);
    /**
     * Counts down from angleStep while power mode runs; reset to angleStep by resetLevel.
     */
    public short angleCurrent = angleStep;
    /**
     * Pixel spacing of maze cells. After initLevel it is 4, so the 57 columns cover 228 pixels.
     */
    public byte tileStep = 8;
    /**
     * Rest positions of the two counter queues; rowXA and rowXB slide back to them one pixel per
     * frame.
     */
    public int pathStartX = 54;
    public int pathEndX = 170;
    public byte offsetY = 0;
    /**
     * Added to the x of every ghost and of the player in the main actor pass (3 after initLevel).
     */
    public int shakeOffset = 0;
    /**
     * Fixed-point scale with 1024 as 1. At 512, table coordinates are halved: ((v << 10) * 512) >>
     * 20 = v / 2, so 100 becomes 50.
     */
    public int scrollPos = 0;
    /**
     * Pixel offsets for cells of kind 1 (A), kind 2 (B) and kind 3 and bonus numbers (C).
     */
    public byte xOffsetA = 15;
    public byte yOffsetA = 46;
    public byte xOffsetB = 12;
    public byte yOffsetB = 43;
    public byte xOffsetC = 9;
    public byte yOffsetC = 40;
    /**
     * dialogTarget is where the score sits during play and where the end slide starts. dialogEnd
     * is where the slide stops after dialogFullTicks frames.
     */
    public short dialogTargetX = 100;
    public short dialogTargetY = 10;
    public short dialogEndX = 96;
    public short dialogEndY = 80;
    public short dialogFullTicks = 120;
    /**
     * Position of the seven-digit best score; noticeX/noticeY place the countdown timer.
     */
    public short progressX = 220;
    public short progressY = 10;
    public short noticeX = 86;
    public short noticeY = 25;
    /**
     * Horizontal visibility bounds: a sprite is painted only when its x lies strictly between
     * them. initLevel recomputes both after shrinking gridStep, giving -8 and 136.
     */
    public int clipLeft = -gridStep;
    public int clipRight = gridStep + 128;
    public Sprite scoreIconSprite;
    public Sprite cellSprite;
    public Sprite playerSprite;
    public Sprite actorSprite;
    public Sprite menuButtonSprite;
    /**
     * Indexed by slotState / 2; drawn in place of a ghost while that ghost's slot is inactive.
     */
    public Sprite[] slotSprites = new Sprite[3];
    public Sprite[] trapSprites = new Sprite[3];
    public byte trapFrame = 0;
    /**
     * Order of trap sprites as trapFrame cycles 0 to 3: sprite 0, 1, 2, 1.
     */
    public byte[] trapOrder = {0, 1, 2, 1};
    /**
     * Vanish counter per ghost. It is -1 at rest and rises by one each dying frame once the ghost
     * is hidden. Values up to 5 pick a slotSprite; 6 and above draw nothing.
     */
    public byte[] slotState = {0, 0, 0, 0};
    public ScrollingBackdrop backdrop;
    public GameTable table;
    public Image dotImage;
    public Image pelletImage;
    /**
     * Counter queues drawn beside the maze. Only entries 0 to 3 are shifted and drawn; -1 marks an
     * empty entry.
     */
    public byte[] queuedA = {-1, -1, -1, -1, -1, -1, -1, -1};
    public byte[] queuedB = {-1, -1, -1, -1, -1, -1, -1, -1};
    public int rowXA = pathStartX;
    public int rowXB = pathEndX;
    /**
     * Side-event counts, capped at 21. They also serve as the cellSprite frame for kind-3 cells
     * and arrow hints, and recordProgress checks them against 8 and 20.
     */
    public int countA = 0;
    public int countB = 0;
    /**
     * Set while a side has no dots or pellets left. It enables the off-screen arrow and, through
     * hintAnimA/B, the kind-3 cells on that side.
     */
    public boolean leftCleared = false;
    public boolean rightCleared = false;
    /**
     * Blink counters cycling 0 to 6. The left arrow shows while animCounterA is below stepLimit,
     * the right while animCounterB is at or above it, so the two alternate.
     */
    public byte animCounterA = 0;
    public byte animCounterB = 0;
    public byte stepLimit = 3;
    public Sprite[] arrowSprites = new Sprite[2];
    /**
     * trackWidth and trackHeight go to drawBackdrop. trackSpan, twice the width, is the wrap
     * length of the horizontal view.
     */
    public int trackWidth;
    public int trackSpan;
    public int trackHeight;
    /**
     * A and B hold the current layouts of the two sides. C holds an incoming layout loaded on a
     * side event; it is copied over A or B once the backdrop scroll ends.
     */
    public byte[] trackBufferA;
    public byte[] trackBufferB;
    public byte[] trackBufferC;
    public boolean colouredBackdrop = true;
    /**
     * Power-mode phase: 3 outside power mode, 1 during its first second of frame clock, then 2.
     */
    public byte soundPhase = 3;
    public long phaseStartMillis = 0L;
    /**
     * trackDirty means C has not yet been copied into its side; trackPending means that copy is
     * waiting for the backdrop to go idle.
     */
    public boolean trackDirty = false;
    /**
     * Last table.sideEvent acted on, so each event is handled once and not on every frame it stays
     * set.
     */
    public int lastTableState = 0;
    /**
     * Side touched by the last event; it chooses whether C is copied into B (true) or into A.
     */
    public boolean sideB = false;
    public long lastFrameMillis;
    /**
     * When true, drawFrame skips the simulation but still draws.
     */
    public boolean updatesPaused = false;
    /**
     * When true, the maze cells, bonus flashes, counter queues and lives are not drawn.
     */
    public boolean hintShown = false;
    public boolean trackPending = false;
    public Sprite bonusSprite;
    public Sprite hintSprite;
    /**
     * Set to 0 by that side's event and to 32 on each frame the side is cleared. Kind-3 cells draw
     * only above 16, and the cleared sound is requested only while it is still 0.
     */
    public byte hintAnimA;
    public byte hintAnimB;
    /**
     * Border pulse step, cycling 0 to 14.
     */
    public int wobbleFrame = 0;
    /**
     * False while that ghost is hidden during the dying sequence.
     */
    public boolean[] slotActive = {true, true, true, true};
    /**
     * Frame of the dying burst, counted up to 33.
     */
    public byte effectFrame = 0;
    public boolean effectActive = false;
    /**
     * Walk-cycle column 0 to 3 into the current animFrames row.
     */
    public byte animIndexA = 0;
    /**
     * Player frames: rows by pacman.sub, columns by walk step.
     */
    public byte[][] animFrames = {{40, 41, 42, 41}, {40, 45, 46, 45}, {40, 43, 44, 43}, {40, 47, 48, 47}};
    /**
     * Only column 2 is written here, set to 127 whenever the level resets.
     */
    public int[][] slotTimers = new int[8][3];
    /**
     * Toggles between 0 and 1 each frame to pick a column of ghostFrames.
     */
    public byte animStep = 0;
    /**
     * Rows 0 to 3 serve a ghost's sub in the normal state, rows 4 to 7 (sub + 4) state 3, and rows
     * 8 and 9 state 2. The columns are the two animation steps.
     */
    public byte[][] ghostFrames = {{0, 1}, {4, 5}, {2, 3}, {6, 7}, {36, 36}, {38, 38}, {37, 37}, {39, 39}, {32, 33}, {34, 35}};
    public Effects effects = new Effects();
    /**
     * Points-popup values. effectStep and effectTicks grow 0, 3, 6. effectX and effectY are random
     * values picked once per popup and passed to drawBurst. effectCount counts frames once
     * effectStep reaches 6.
     */
    public int effectStep = 0;
    public int effectX = 80;
    public int effectY = 16;
    public int effectCount = 0;
    public boolean effectReady = false;
    public int effectTicks = 0;
    /**
     * Position of the points number. It is kept after state 2 ends so the shrinking number stays
     * in place.
     */
    public int popupX = 0;
    public int popupY = 0;
    /**
     * ghostPoints / 400 - 1; added to 13 to choose the popup sound.
     */
    public int effectTargetY = 0;
    /**
     * Six rows of six bytes handed to Effects.setPattern and drawPattern for the dying burst.
     */
    public byte[][] effectPattern = {{0, 0, 10, 3, 4, 8}, {0, 0, 7, 5, 4, 8}, {0, 0, 4, -7, 4, 8}, {0, 0, -10, 3, 4, 8}, {0, 0, -5, -8, 4, 8}, {0, 0, -8, 4, 4, 8}};
    /**
     * Best score of the current game mode, read once in initLevel and drawn at
     * progressX/progressY.
     */
    public int bestScore;

    /**
     * Makes code the wanted sound if its soundFlags priority is at least that of the current one,
     * so on a tie the later request wins. While focusIndex is 32 the comparison is made against
     * soundFlags[32].
     */
    public final void focusIfHigher(int code) {
        if (GameCanvas2.soundFlags[code] >= GameCanvas2.soundFlags[focusIndex]) {
            focusIndex = code;
        }
    }

    /**
     * Releases the request only if code is the current one. A request that lost to an earlier
     * focusIfHigher is not brought back.
     */
    public final void unfocus(int code) {
        if (focusIndex == code) {
            focusIndex = 32;
        }
    }

    /**
     * Rebuilds backupBytes 0 to 11 from this game's results and sets the matching slotBytes.
     * slotBytes are never cleared here, so they keep flags earned in earlier games.
     */
    public final void recordProgress() {
        for (int i = 0; i < 12; i++) {
            GameCanvas2.backupBytes[i] = 0;
        }
        if (table.score > 200000L) {
            GameCanvas2.slotBytes[0] = 1;
            GameCanvas2.backupBytes[0] = 1;
        }
        if (table.score > 400000L) {
            GameCanvas2.slotBytes[1] = 1;
            GameCanvas2.backupBytes[1] = 1;
        }
        // Time counts as used up once fewer than 1000 ms remain: with timeLeft 300000 and elapsed
        // 299500, 500 / 1000 = 0. gameMode 0 to 5 keeps this index below the fixed slots 8 to 11.
        if ((table.timeLeft - elapsedMillis) / 1000L <= 0L) {
            GameCanvas2.slotBytes[2 + GameCanvas2.gameMode] = 1;
            GameCanvas2.backupBytes[2 + GameCanvas2.gameMode] = 1;
        }
        if (achievedA) {
            GameCanvas2.slotBytes[8] = 1;
            GameCanvas2.backupBytes[8] = 1;
        }
        if (achievedB) {
            GameCanvas2.slotBytes[9] = 1;
            GameCanvas2.backupBytes[9] = 1;
        }
        // countA and countB stop at 21, so the next test is met only at that cap.
        if (countA > 8 || countB > 8) {
            GameCanvas2.slotBytes[10] = 1;
            GameCanvas2.backupBytes[10] = 1;
        }
        if (countA > 20 || countB > 20) {
            GameCanvas2.slotBytes[11] = 1;
            GameCanvas2.backupBytes[11] = 1;
        }
    }

    /**
     * Loads all level resources and builds the table and backdrop. Each resource group follows the
     * same order: setSlotByte(s), unloadAll, getImage or getResourceBytes, then orFlag(s) with the
     * same ids and mode. Any exception is printed and the remaining steps are skipped, so later
     * fields keep their previous values.
     */
    public final void initLevel() {
        try {
            focusIndex = 32;
            previousState = 0;
            // Small-screen layout values; they replace the field defaults before anything is
            // positioned.
            gridStep = 8;
            cellSize = 7;
            tileStep = 4;
            pathStartX = 34;
            pathEndX = 86;
            offsetY = 0;
            shakeOffset = 3;
            scrollPos = 512;
            xOffsetA = 11;
            yOffsetA = 23;
            xOffsetB = 10;
            yOffsetB = 22;
            xOffsetC = 7;
            yOffsetC = 20;
            dialogTargetX = 46;
            dialogTargetY = 13;
            dialogEndX = 76;
            dialogEndY = 80;
            dialogFullTicks = 120;
            progressX = 123;
            progressY = 13;
            noticeX = 57;
            noticeY = 13;
            spriteOffset = 14;
            GameCanvas2.loadSteps++;
            GameCanvas2.setSlotBytes(new int[]{207, 208, 209}, 1);
            GameCanvas2.unloadAll();
            GameCanvas2.loadSteps++;
            GameCanvas2.loadSteps++;
            GameCanvas2.setSlotBytes(new int[]{54, 55, 56}, 2);
            GameCanvas2.unloadAll();
            trapSprites[0] = new Sprite(GameCanvas2.getImage(54));
            trapSprites[1] = new Sprite(GameCanvas2.getImage(55));
            trapSprites[2] = new Sprite(GameCanvas2.getImage(56));
            GameCanvas2.orFlagList(new int[]{54, 55, 56}, 2);
            GameCanvas2.loadSteps++;
            // Recomputed because the field initializers ran with gridStep 16; they are now -8 and
            // 136.
            this.clipLeft = -this.gridStep;
            this.clipRight = this.gridStep + 128;
            // -1 is the rest value of each ghost's vanish counter.
            slotState[0] = -1;
            slotState[1] = -1;
            slotState[2] = -1;
            slotState[3] = -1;
            GameCanvas2.setSlotBytes(new int[]{3, 4, 5}, 2);
            GameCanvas2.unloadAll();
            this.slotWidthA = 40;
            this.slotWidthB = 40;
            this.slotWidthC = 40;
            // Each slot sprite frame is gridStep wide and 40 high.
            this.slotSprites[0] = new Sprite(GameCanvas2.getImage(3), this.gridStep, this.slotWidthA);
            this.slotSprites[1] = new Sprite(GameCanvas2.getImage(4), this.gridStep, this.slotWidthB);
            this.slotSprites[2] = new Sprite(GameCanvas2.getImage(5), this.gridStep, this.slotWidthC);
            GameCanvas2.orFlagList(new int[]{3, 4, 5}, 2);
            GameCanvas2.loadSteps++;
            GameCanvas2.setSlotBytes(new int[]{52, 53}, 2);
            GameCanvas2.unloadAll();
            this.arrowSprites[0] = new Sprite(GameCanvas2.getImage(52));
            this.arrowSprites[1] = new Sprite(GameCanvas2.getImage(53));
            GameCanvas2.orFlagList(new int[]{52, 53}, 2);
            GameCanvas2.setSlotByte(45, 1);
            GameCanvas2.unloadAll();
            // A fresh Effects gets its particle bytes from resource 45 and the burst pattern
            // before any drawPattern call.
            this.effects = new Effects();
            this.effects.particleFrames = GameCanvas2.getResourceBytes(45);
            this.effects.setPattern(this.effectPattern);
            GameCanvas2.orFlag(45, 1);
            GameCanvas2.unloadAll();
            GameCanvas2.loadSteps++;
            this.backdrop = new ScrollingBackdrop();
            // The table is built from levelIds[0]. resetLevel repeats the same loading order from
            // setLevel to placeLevel.
            this.table = new GameTable(levelIds[0]);
            this.table.setLevel(this.gameMinutes);
            this.table.lastHeight = 17;
            GameCanvas2.loadSteps++;
            GameCanvas2.setSlotByte(31, 2);
            GameCanvas2.unloadAll();
            GameCanvas2.loadSteps++;
            this.hintSprite = new Sprite(GameCanvas2.getImage(31), 4, 4);
            GameCanvas2.orFlag(31, 2);
            GameCanvas2.loadSteps++;
            this.lastFrameMillis = System.currentTimeMillis();
            GameCanvas2.loadSteps++;
            this.table.setSize(240, 320);
            this.table.chunks.load(GameCanvas2.gameMode, this.table);
            // The chain cursor restarts at 0, and the count is taken from the chunks just loaded.
            this.table.chainCount = this.table.chunks.count;
            this.table.chainCursor = 0;
            this.table.chunks.loadSizes(this.table.leftIndex, 29, 15, this.table.leftHalf);
            this.table.chunks.loadSizes(this.table.rightIndex, 29, 15, this.table.rightHalf);
            // Snapshot so drawFrame's change test starts from the freshly loaded counts.
            this.lastLeftDots = this.table.leftDots;
            this.lastRightDots = this.table.rightDots;
            this.table.setFlags(true, true);
            this.table.placeLevel(GameCanvas2.gameMode);
            GameCanvas2.loadSteps++;
            GameCanvas2.setSlotByte(42, 2);
            GameCanvas2.unloadAll();
            this.bonusSprite = new Sprite(GameCanvas2.getImage(42), 4, 7);
            GameCanvas2.setSlotByte(43, 2);
            GameCanvas2.orFlag(42, 2);
            GameCanvas2.unloadAll();
            GameCanvas2.loadSteps++;
            GameCanvas2.orFlag(43, 2);
            GameCanvas2.setSlotByte(2, 2);
            GameCanvas2.unloadAll();
            this.cellSprite = new Sprite(GameCanvas2.getImage(2), this.gridStep, this.gridStep);
            GameCanvas2.orFlag(2, 2);
            GameCanvas2.unloadAll();
            GameCanvas2.setSlotByte(11, 2);
            GameCanvas2.unloadAll();
            this.menuButtonSprite = new Sprite(GameCanvas2.getImage(11), 10, 9);
            GameCanvas2.orFlag(11, 2);
            GameCanvas2.unloadAll();
            GameCanvas2.loadSteps++;
            GameCanvas2.setSlotByte(32, 2);
            GameCanvas2.setSlotByte(33, 2);
            GameCanvas2.unloadAll();
            this.dotImage = GameCanvas2.getImage(32);
            this.pelletImage = GameCanvas2.getImage(33);
            GameCanvas2.orFlag(32, 2);
            GameCanvas2.orFlag(33, 2);
            GameCanvas2.unloadAll();
            GameCanvas2.setSlotByte(30, 2);
            GameCanvas2.setSlotByte(29, 2);
            GameCanvas2.unloadAll();
            this.actorSprite = new Sprite(GameCanvas2.getImage(30), this.gridStep, this.gridStep);
            this.playerSprite = new Sprite(GameCanvas2.getImage(29), 44, 44);
            GameCanvas2.orFlag(30, 2);
            GameCanvas2.orFlag(29, 2);
            GameCanvas2.unloadAll();
            GameCanvas2.loadSteps++;
            // The backdrop takes the resolution flag, starts at scroll position 0 and uses the
            // base hue.
            this.backdrop.isDoubleResolution = this.doubleResolution;
            this.backdrop.setFocusX(0, 0);
            this.backdrop.startScroll(false, 5, 0);
            this.backdrop.setHue(this.baseHue);
            GameCanvas2.loadSteps++;
            // Recomputed from the current baseHue, angleStep and fullCircle; with 200, 30 and 360
            // it is -5.
            this.angleStart = this.baseHue < this.fullCircle >> 1 ? (short) (this.baseHue / this.angleStep) : -(short) ((this.fullCircle - this.baseHue) / this.angleStep);
            this.angleCurrent = this.angleStep;
            this.trackWidth = 116;
            this.trackHeight = 120;
            // trackSpan is 232, the wrap length of the horizontal view in drawFrame.
            this.trackSpan = this.trackWidth * 2;
            this.trackBufferA = new byte[435];
            this.trackBufferB = new byte[435];
            this.trackBufferC = new byte[435];
            GameCanvas2.loadSteps++;
            // Starting layouts for both sides; drawFrame loads incoming ones from the same bases,
            // 245 and 258. drawFrame copies trackBufferC.length bytes over these, so they must be
            // at least that long.
            this.trackBufferA = this.table.chunks.loadBytes(245 + this.table.tailIndex);
            this.trackBufferB = this.table.chunks.loadBytes(258 + this.table.sideIndex);
            GameCanvas2.loadSteps++;
            this.backdrop.setAnchor(92, 139);
            this.backdrop.init(128, 160, 5, 6, 0);
            GameCanvas2.loadSteps++;
            GameCanvas2.setSlotByte(0, 2);
            GameCanvas2.unloadAll();
            this.scoreIconSprite = new Sprite(GameCanvas2.getImage(0), 8, 8);
            GameCanvas2.orFlag(0, 2);
            GameCanvas2.unloadAll();
            GameCanvas2.loadSteps++;
            this.bestScore = GameCanvas2.scoreValues[GameCanvas2.gameMode];
            this.lastTableState = 0;
            GameCanvas2.loadSteps++;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Saves results and drops the level's resources. The high score and recordProgress come first
     * because both read table, which is nulled below. Afterwards the per-level values match
     * resetLevel's defaults and the sprites are null, so initLevel must run before drawFrame is
     * called again.
     */
    public final void releaseLevel() {
        if (this.table != null) {
            if (GameCanvas2.scoreValues[GameCanvas2.gameMode] < this.table.score) {
                GameCanvas2.scoreValues[GameCanvas2.gameMode] = (int) this.table.score;
            }
            this.recordProgress();
        }
        GameCanvas2.loadSteps++;
        this.cellSprite = null;
        this.playerSprite = null;
        this.actorSprite = null;
        if (this.backdrop != null) {
            this.backdrop.release();
        }
        if (this.table != null) {
            this.table.release();
        }
        this.backdrop = null;
        this.table = null;
        this.dotImage = null;
        this.pelletImage = null;
        this.arrowSprites[0] = null;
        this.arrowSprites[1] = null;
        GameCanvas2.loadSteps++;
        this.trackBufferA = null;
        this.trackBufferB = null;
        this.trackBufferC = null;
        this.bonusSprite = null;
        GameCanvas2.loadSteps++;
        this.hintSprite = null;
        this.slotSprites[0] = null;
        this.slotSprites[1] = null;
        this.slotSprites[2] = null;
        this.trapSprites[0] = null;
        this.trapSprites[1] = null;
        this.trapSprites[2] = null;
        GameCanvas2.loadSteps++;
        this.levelActive = true;
        this.backgroundImage = null;
        this.scoreIconSprite = null;
        this.effects = null;
        try {
            System.gc();
        } catch (Exception ex) {
        }
        GameCanvas2.loadSteps++;
        this.achievedA = false;
        this.achievedB = false;
        this.flashA = 0;
        this.flashB = 0;
        slotActive[0] = true;
        slotActive[1] = true;
        slotActive[2] = true;
        slotActive[3] = true;
        slotState[0] = -1;
        slotState[1] = -1;
        slotState[2] = -1;
        slotState[3] = -1;
        this.popupSize = 0;
        this.fadeOffset = 0;
        this.popupOffset = 0;
        this.countdown = 75;
        this.goTicks = 0;
        this.countdownTicks = 0;
        GameCanvas2.loadSteps++;
        this.levelActive = false;
        this.popupTicks = 0;
        this.footerTicks = 0;
        this.noticeCounter = 0;
        this.doubleResolution = false;
        this.dialogXPos = 0;
        this.dialogYPos = 0;
        this.dialogTicks = 0;
        this.rowXA = this.pathStartX;
        this.rowXB = this.pathEndX;
        this.countA = 0;
        this.countB = 0;
        this.leftCleared = false;
        this.rightCleared = false;
        this.animCounterA = 0;
        this.animCounterB = 0;
        this.colouredBackdrop = true;
        this.soundPhase = 3;
        this.phaseStartMillis = 0L;
        this.trackDirty = false;
        this.sideB = false;
        this.updatesPaused = false;
        this.hintShown = false;
        this.trackPending = false;
        this.wobbleFrame = 0;
        this.effectFrame = 0;
        this.effectActive = false;
        this.animIndexA = 0;
        this.animStep = 0;
        this.effectStep = 0;
        this.effectX = 80;
        this.effectY = 16;
        this.effectCount = 0;
        this.effectReady = false;
        this.effectTicks = 0;
        this.popupX = 0;
        this.popupY = 0;
        this.effectTargetY = 0;
        GameCanvas2.loadSteps++;
        this.queuedA = null;
        this.queuedA = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};
        this.queuedB = null;
        this.queuedB = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};
        this.slotActive = new boolean[]{true, true, true, true};
        this.animFrames = new byte[][]{{40, 41, 42, 41}, {40, 45, 46, 45}, {40, 43, 44, 43}, {40, 47, 48, 47}};
        this.ghostFrames = new byte[][]{{0, 1}, {4, 5}, {2, 3}, {6, 7}, {36, 36}, {38, 38}, {37, 37}, {39, 39}, {32, 33}, {34, 35}};
        this.effectPattern = new byte[][]{{0, 0, 10, 3, 4, 8}, {0, 0, 7, 5, 4, 8}, {0, 0, 4, -7, 4, 8}, {0, 0, -10, 3, 4, 8}, {0, 0, -5, -8, 4, 8}, {0, 0, -8, 4, 4, 8}};
        for (int c = 0; c < 7; ++c) {
            this.slotTimers[c][2] = 127;
        }
        GameCanvas2.loadSteps++;
        // Flags the resource groups this level used, plus some further groups. Ids 207 to 209 and
        // 45 use mode 1 and the others mode 2, matching the modes given when they were loaded.
        GameCanvas2.orFlagList(new int[]{78, 79, 80, 81, 82, 83, 84, 85, 86, 87}, 2);
        GameCanvas2.orFlagList(new int[]{GameCanvas2.languageOffsets[GameCanvas2.selectedLanguage], GameCanvas2.languageOffsets[GameCanvas2.selectedLanguage] + 1, GameCanvas2.languageOffsets[GameCanvas2.selectedLanguage] + 2}, 2);
        GameCanvas2.orFlagList(new int[]{207, 208, 209}, 1);
        GameCanvas2.orFlagList(new int[]{54, 55, 56}, 2);
        GameCanvas2.orFlagList(new int[]{52, 53}, 2);
        GameCanvas2.orFlag(45, 1);
        GameCanvas2.orFlagList(new int[]{34, 35, 36, 37, 38, 39, 40, 41}, 2);
        GameCanvas2.orFlag(31, 2);
        GameCanvas2.orFlag(1, 2);
        GameCanvas2.orFlag(44, 2);
        GameCanvas2.orFlag(43, 2);
        GameCanvas2.orFlag(42, 2);
        GameCanvas2.orFlag(2, 2);
        GameCanvas2.orFlag(11, 2);
        GameCanvas2.orFlag(32, 2);
        GameCanvas2.orFlag(33, 2);
        GameCanvas2.orFlag(30, 2);
        GameCanvas2.orFlag(29, 2);
        GameCanvas2.orFlag(0, 2);
    }

    /**
     * Restarts the level with the sprites and images already loaded. It clears the per-level
     * values as releaseLevel does, reseeds and reloads the table and both side layouts, reloads
     * strings 207 to 209 for the intro, and resets the backdrop's animation. It dereferences
     * table, so initLevel must have run and releaseLevel must not have run since.
     */
    public final void resetLevel() {
        this.lastTableState = 0;
        // 127 in both means no direction, so drawFrame sends the table nothing until a key changes
        // inputState.direction.
        this.lastInputState = 127;
        this.inputState.direction = 127;
        this.achievedA = false;
        this.achievedB = false;
        this.flashA = 0;
        this.flashB = 0;
        slotActive[0] = true;
        slotActive[1] = true;
        slotActive[2] = true;
        slotActive[3] = true;
        slotState[0] = -1;
        slotState[1] = -1;
        slotState[2] = -1;
        slotState[3] = -1;
        this.popupSize = 0;
        this.fadeOffset = 0;
        this.popupOffset = 0;
        // Restarts the intro: countdown 75 with levelActive false.
        this.countdown = 75;
        this.goTicks = 0;
        this.countdownTicks = 0;
        this.levelActive = false;
        this.popupTicks = 0;
        this.footerTicks = 0;
        this.noticeCounter = 0;
        this.doubleResolution = false;
        this.dialogXPos = 0;
        this.dialogYPos = 0;
        this.dialogTicks = 0;
        this.rowXA = this.pathStartX;
        this.rowXB = this.pathEndX;
        this.countA = 0;
        this.countB = 0;
        this.leftCleared = false;
        this.rightCleared = false;
        this.animCounterA = 0;
        this.animCounterB = 0;
        this.soundPhase = 3;
        this.phaseStartMillis = 0L;
        this.trackDirty = false;
        this.sideB = false;
        this.updatesPaused = false;
        this.hintShown = false;
        this.trackPending = false;
        this.wobbleFrame = 0;
        this.effectFrame = 0;
        this.effectActive = false;
        this.animIndexA = 0;
        this.animStep = 0;
        this.effectStep = 0;
        this.effectX = 80;
        this.effectY = 16;
        this.effectCount = 0;
        this.effectReady = false;
        this.effectTicks = 0;
        this.popupX = 0;
        this.popupY = 0;
        this.effectTargetY = 0;
        this.queuedA = null;
        this.queuedA = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};
        this.queuedB = null;
        this.queuedB = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};
        this.slotActive = new boolean[]{true, true, true, true};
        this.animFrames = new byte[][]{{40, 41, 42, 41}, {40, 45, 46, 45}, {40, 43, 44, 43}, {40, 47, 48, 47}};
        this.ghostFrames = new byte[][]{{0, 1}, {4, 5}, {2, 3}, {6, 7}, {36, 36}, {38, 38}, {37, 37}, {39, 39}, {32, 33}, {34, 35}};
        this.effectPattern = new byte[][]{{0, 0, 10, 3, 4, 8}, {0, 0, 7, 5, 4, 8}, {0, 0, 4, -7, 4, 8}, {0, 0, -10, 3, 4, 8}, {0, 0, -5, -8, 4, 8}, {0, 0, -8, 4, 4, 8}};
        for (int i = 0; i < 7; ++i) {
            this.slotTimers[i][2] = 127;
        }
        // The table is switched off and on, reseeded from levelIds[0], then loaded in the same
        // order as initLevel.
        this.table.setActive(false);
        this.table.setActive(true);
        this.table.setSeed(this.levelIds[0]);
        this.table.setLevel(this.gameMinutes);
        this.table.setSize(240, 320);
        this.table.chunks.load(GameCanvas2.gameMode, this.table);
        this.table.chainCount = this.table.chunks.count;
        this.table.chainCursor = 0;
        this.table.chunks.loadSizes(this.table.leftIndex, 29, 15, this.table.leftHalf);
        this.table.chunks.loadSizes(this.table.rightIndex, 29, 15, this.table.rightHalf);
        this.lastLeftDots = this.table.leftDots;
        this.lastRightDots = this.table.rightDots;
        this.table.setFlags(true, true);
        this.table.placeLevel(GameCanvas2.gameMode);
        this.trackBufferA = this.table.chunks.loadBytes(245 + this.table.tailIndex);
        this.trackBufferB = this.table.chunks.loadBytes(258 + this.table.sideIndex);
        // Any exception from reloading the intro strings is ignored.
        try {
            GameCanvas2.setSlotBytes(new int[]{207, 208, 209}, 1);
            GameCanvas2.unloadAll();
        } catch (Exception exception) {
        }
        // The frame clock restarts at the current time, because lastFrameMillis becomes the
        // table's current time on every sub-step.
        this.lastFrameMillis = System.currentTimeMillis();
        this.table.powerMode = false;
        this.angleCurrent = this.angleStep;
        if (this.backdrop != null) {
            this.backdrop.animationOn = false;
            this.backdrop.elapsedTime = 0;
            this.backdrop.setEffect(0);
            this.backdrop.setEffect(3);
            this.backdrop.setEffect(4);
        }
    }

    /**
     * Runs one frame. It advances the simulation unless paused or frozen, then checks the time
     * limits. It then draws backdrop effects, the large actor layer, the backdrop, border, maze
     * cells and HUD, ghosts, trap, player or dying burst, points popup, hints, timer, intro, score
     * or end slide, and menu button. Last it settles the sound and any pause request. Much state
     * carries over between calls, so it must be called once per frame after initLevel or
     * resetLevel.
     */
    public final void drawFrame(Graphics graphics) {
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
// GAME LOOP TICK
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        focusIndex = GameCanvas2.isHelpScreen() ? 32 : focusIndex;
        Graphics g = graphics;
        if (!this.updatesPaused) {
            if (this.levelActive) {
                try {
                    // noticeCounter freezes the simulation once time is up or the lives are gone,
                    // while drawing continues.
                    if (this.noticeCounter == 0) {
                        this.table.tick();
                        // Input reaches the table only in state 0 and only when the direction
                        // differs from the last one sent, so a held direction is sent once.
                        if (this.table.state == 0 && this.inputState.direction != this.lastInputState) {
                            this.table.update(this.inputState);
                            this.lastInputState = (byte) this.inputState.direction;
                            this.inputState.changed = 0;
                        }
                        // Sub-step count: frameTimeMax * 68 / 8000 + 1, so 200 gives 13600 / 8000
                        // + 1 = 2. It is never lower than the last frame's stepsDone, so from
                        // frame to frame the count only stays or grows.
                        int dt = (int) (this.table.frameTimeMax * frameDelta);
                        int tableCount = dt / 8000 + 1;
                        if (tableCount < this.table.stepsDone) {
                            tableCount = this.table.stepsDone;
                        }
                        // Each sub-step moves the table's timer forward by frameDelta / tableCount
                        // ms; with 3 steps that is 22 ms each, 66 of the 68 ms.
                        for (int step = 0; step < tableCount; ++step) {
                            this.table.timer.previousMillis = this.table.timer.currentMillis;
                            this.table.timer.currentMillis = this.lastFrameMillis;
                            this.table.update(null);
                            this.lastFrameMillis += frameDelta / tableCount;
                        }
                        this.table.stepsDone = tableCount;
                        this.table.advance(frameDelta);
                        // On the frame after the pause menu the paused time is not added, so
                        // pausing does not use up play time.
                        if (!this.returningFromPause) {
                            this.elapsedMillis += System.currentTimeMillis() - this.lastTickMillis;
                        }
                        this.lastTickMillis = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // During the intro the table clock is pinned and play time stays 0, so the timer
                // starts full when play begins.
                this.table.timer.currentMillis = this.lastFrameMillis;
                this.elapsedMillis = 0L;
                this.lastTickMillis = System.currentTimeMillis();
            }
        }
        // With flagS set and play time past GameCanvas2.timeLimit, flagP is set, screen node 20 is
        // pushed, progress and a higher score are stored, and the records are saved.
        if (GameCanvas2.flagS && this.elapsedMillis > GameCanvas2.timeLimit) {
            GameCanvas2.flagP = true;
            GameCanvas2.pushNode(GameCanvas2.mainMenuScreens[20], 0);
            this.recordProgress();
            if (GameCanvas2.scoreValues[GameCanvas2.gameMode] < this.table.score) {
                GameCanvas2.scoreValues[GameCanvas2.gameMode] = (int) this.table.score;
            }
            GameCanvas2.saveRecords();
        }
        // Time-up test: the whole seconds left truncate to 0 once fewer than 1000 ms remain (999
        // down to -999). It needs noticeCounter 0 and then sets it to 2, so it fires once. That
        // also freezes the simulation and starts the statePause sequence further down.
        if ((int) ((this.table.timeLeft - this.elapsedMillis) / 1000L) == 0 && this.table.remainingLoops > -1 && this.noticeCounter == 0) {
            this.noticeCounter = 2;
            this.table.state = this.statePause;
            this.countdownTicks = 0;
            this.fadeOffset = 60;
            this.popupSize = 30;
        }

        // Any change in the dot counts restarts footerSlide and requests sound 28.
        if (this.lastLeftDots != this.table.leftDots || this.lastRightDots != this.table.rightDots) {
            focusIfHigher(28);
            this.footerSlide = 0;
        }
        if (this.lastLeftDots == this.table.leftDots && this.lastRightDots == this.table.rightDots && this.footerSlide >= 24) {
            unfocus(28);
            this.footerSlide = 24;
        } else {
            // footerSlide grows by pacman.width * 68 / 1000 per frame, capped at 24. A width of 16
            // adds 1, so sound 28 is released 24 frames after the counts stop changing.
            focusIfHigher(28);
            this.footerSlide = (this.footerSlide + this.table.pacman.width * frameDelta / 1000) < 24 ? (this.footerSlide + this.table.pacman.width * frameDelta / 1000) : 24;
        }
        this.lastLeftDots = this.table.leftDots;
        this.lastRightDots = this.table.rightDots;
        // Camera: the table x plus timer.width, halved by the scrollPos scaling, then shifted so
        // that point sits 64 - timer.width from the left. Each object is painted at x - viewStart
        // and at x + wrapShift, and the clip test keeps whichever copy is on screen. With
        // trackSpan 232 and viewX 200, viewStart is 200 and wrapShift 32, so x 10 shows at 42.
        // With viewX -10, they are 222 and 10.
        int scrollX = ((this.table.pacman.x + this.table.timer.width) << 10) * this.scrollPos >> 20;
        int viewX = scrollX - (64 - this.table.timer.width);
        int viewStart = viewX < 0 ? this.trackSpan + viewX : viewX;
        int wrapShift = viewX < 0 ? -viewX : this.trackSpan - viewX;
        // The last argument, repeated below, is true while playing, on the frame after a pause,
        // and on the first frame after play leaves state 0, since previousState still holds 0
        // then.
        this.backdrop.drawEffects(g, this.colouredBackdrop, viewStart, wrapShift, this.clipLeft, this.clipRight, this.trackSpan, this.table.timer.width, this.table.state == 0 || this.returningFromPause || this.previousState == 0);
        // Large actor layer, painted on GameCanvas2.screenGraphics. Ghosts use frame 1, 4, 2 or 3
        // by index, or 5 in state 2; ghosts in state 3 and inactive slots are skipped. border
        // centres the track vertically within the backdrop.
        if (this.table.state == 0 || this.returningFromPause || this.previousState == 0) {
            int border = (this.backdrop.height - this.trackHeight) / 2;
            int pacmanY = ((this.table.pacman.y + this.table.timer.height) << 10) * this.scrollPos >> 20;
            int pacmanX = ((this.table.pacman.x + this.table.timer.width) << 10) * this.scrollPos >> 20;
            // The player uses frame 0, is hidden during the dying burst, and is drawn once
            // relative to viewX with no wrap copy.
            if (!this.effectActive) {
                this.playerSprite.setFrame(0);
                this.playerSprite.setPosition(pacmanX - viewX - this.spriteOffset, pacmanY - this.spriteOffset + this.offsetY - border);
                this.playerSprite.paint(GameCanvas2.screenGraphics);
            }
            for (int ghost = 0; ghost < 4; ++ghost) {
                if (!this.slotActive[ghost]) continue;
                int ghostY = ((this.table.ghosts[ghost].y + this.table.timer.height) << 10) * this.scrollPos >> 20;
                int ghostX = ((this.table.ghosts[ghost].x + this.table.timer.width) << 10) * this.scrollPos >> 20;
                if (this.table.ghosts[ghost].state != 3) {
                    if (this.table.ghosts[ghost].state != 2) {
                        switch (ghost) {
                            case 0: {
                                this.playerSprite.setFrame(1);
                                break;
                            }
                            case 1: {
                                this.playerSprite.setFrame(4);
                                break;
                            }
                            case 2: {
                                this.playerSprite.setFrame(2);
                                break;
                            }
                            case 3: {
                                this.playerSprite.setFrame(3);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                if (this.table.ghosts[ghost].state == 2) {
                    this.playerSprite.setFrame(5);
                }
                if (this.table.ghosts[ghost].state == 3) continue;
                if (ghostX - viewStart > this.clipLeft && ghostX - viewStart < this.clipRight) {
                    this.playerSprite.setPosition(ghostX - viewStart - this.spriteOffset, ghostY - this.spriteOffset + this.offsetY - border);
                    this.playerSprite.paint(GameCanvas2.screenGraphics);
                }
                if (ghostX + wrapShift <= this.clipLeft || ghostX + wrapShift >= this.clipRight) continue;
                this.playerSprite.setPosition(ghostX + wrapShift - this.spriteOffset, ghostY - this.spriteOffset + this.offsetY - border);
                this.playerSprite.paint(GameCanvas2.screenGraphics);
            }
        }
        // The backdrop follows the same scrolled x as the camera.
        this.backdrop.setFocusX(scrollX, 0);
        // Power mode requests sound 21 (except in state 1) and animates the hue for its first 3000
        // ms of table time.
        if (this.table.powerMode) {
            if (this.table.state != 1) {
                this.focusIfHigher(21);
            }
            if (this.table.lastTime - this.table.startTime < 3000L) {
                // hue uses last frame's angleCurrent: with angleStart -5, angleCurrent 20 (about
                // 1000 ms in) gives 359 - 100 = 259. While the updated angleCurrent still equals
                // angleStep (under 100 ms in), baseHue is shown instead; after 3000 ms the hue is
                // 0.
                int hue = this.angleStart > 0 ? this.angleStart * this.angleCurrent : 359 + this.angleStart * this.angleCurrent;
                this.angleCurrent = (short) (this.angleStep - (this.table.lastTime - this.table.startTime) / 100L);
                if (this.angleCurrent == this.angleStep) {
                    hue = this.baseHue;
                }
                this.backdrop.setHue(hue);
            } else {
                this.backdrop.setHue(0);
                this.angleCurrent = 0;
            }
            // Marks when power mode began: 3 becomes 1 on entry, 1 becomes 2 after 1000 ms of
            // frame clock, and leaving power mode sets 3.
            if (this.soundPhase == 3) {
                this.soundPhase = 1;
                this.phaseStartMillis = this.lastFrameMillis;
            }
            if (this.soundPhase == 1 && this.lastFrameMillis - this.phaseStartMillis > 1000L) {
                this.soundPhase = 2;
            }
        } else {
            this.unfocus(21);
            this.backdrop.setHue(this.baseHue);
            this.soundPhase = 3;
        }
        // A non-zero sideEvent that differs from the last one handled starts a layout swap on side
        // A (event 1) or side B (event 2). If the previous swap was still uncommitted, it is
        // finished at once by copying C over its side before C is reloaded. Any other non-zero
        // value leaves incomingLayout at 0.
        if (this.table.sideEvent != 0 && this.lastTableState != this.table.sideEvent) {
            if (this.trackDirty && this.lastTableState != 0) {
                if (this.sideB) {
                    this.backdrop.setEffect(4);
                    System.arraycopy(this.trackBufferC, 0, this.trackBufferB, 0, this.trackBufferC.length);
                } else {
                    this.backdrop.setEffect(3);
                    System.arraycopy(this.trackBufferC, 0, this.trackBufferA, 0, this.trackBufferC.length);
                }
            }
            this.lastTableState = this.table.sideEvent;
            this.focusIfHigher(26);
            int incomingLayout = 0;
            if (this.table.sideEvent == 1) {
                this.sideB = false;
                this.backdrop.startScroll(this.sideB, 10, this.trackSpan);
                this.backdrop.resetElapsed();
                this.trackDirty = true;
                incomingLayout = 245 + this.table.tailIndex;
                this.trackPending = true;
                // Shifts the four shown entries right and bumps the head: [a, b, c, d] becomes [a
                // + 1, a, b, c], with a capped at 21. From all -1, the first event gives [0, -1,
                // -1, -1] and the second [1, 0, -1, -1].
                int queueIndex = 3;
                while (queueIndex > 0) {
                    this.queuedA[queueIndex] = this.queuedA[queueIndex - 1];
                    --queueIndex;
                }
                this.queuedA[0] = this.queuedA[0] < 21 ? (byte) (this.queuedA[0] + 1) : this.queuedA[0];
                // queuedA is drawn from rowXB. Starting it one gridStep left makes the row slide
                // back to pathEndX, taking 8 frames with gridStep 8.
                this.rowXB = this.pathEndX - this.gridStep;
                this.countA = this.countA < 21 ? this.countA + 1 : this.countA;
                this.leftCleared = false;
                this.hintAnimA = 0;
                // Starts the 24-frame bonus number at column 34.
                this.flashA = 24;
            }
            if (this.table.sideEvent == 2) {
                this.sideB = true;
                this.backdrop.startScroll(this.sideB, 10, this.trackSpan);
                this.backdrop.resetElapsed();
                this.trackDirty = true;
                incomingLayout = 258 + this.table.sideIndex;
                this.trackPending = true;
                int queueIndex = 3;
                while (queueIndex > 0) {
                    this.queuedB[queueIndex] = this.queuedB[queueIndex - 1];
                    --queueIndex;
                }
                this.queuedB[0] = this.queuedB[0] < 21 ? (byte) (this.queuedB[0] + 1) : this.queuedB[0];
                // Mirror of side A: queuedB is drawn from rowXA, pushed one gridStep right, and
                // flashB starts the number at column 22.
                this.rowXA = this.pathStartX + this.gridStep;
                this.countB = this.countB < 21 ? this.countB + 1 : this.countB;
                this.rightCleared = false;
                this.hintAnimB = 0;
                this.flashB = 24;
            }
            // C holds the incoming layout until the backdrop scroll finishes.
            this.trackBufferC = this.table.chunks.loadBytes(incomingLayout);
        } else if (this.trackPending && this.backdrop.isIdle() && this.table.sideEvent == 0) {
            this.lastTableState = this.table.sideEvent;
            if (this.sideB) {
                System.arraycopy(this.trackBufferC, 0, this.trackBufferB, 0, this.trackBufferC.length);
            } else {
                System.arraycopy(this.trackBufferC, 0, this.trackBufferA, 0, this.trackBufferC.length);
            }
            this.trackDirty = false;
            this.trackPending = false;
        }
        // Checked every frame, so the effect is requested again on each frame a side stays empty.
        if (this.table.leftDots == 0 && this.table.leftPellets == 0) {
            this.leftCleared = true;
            this.backdrop.setEffect(1);
        }
        if (this.table.rightDots == 0 && this.table.rightPellets == 0) {
            this.rightCleared = true;
            this.backdrop.setEffect(2);
        }
        this.backdrop.drawBackdrop(g, this.trackBufferA, this.trackBufferB, this.trackBufferC, this.sideB, this.trackWidth, this.trackHeight, this.table.state == 0 || this.returningFromPause || this.previousState == 0, this.scoreIconSprite);
        // Stored after drawing so the next frame's playing test sees this frame's state.
        this.previousState = this.table.state;
        // Pulsing border: per step both rectangles move down 1 px, lose 2 px of height and fade by
        // 7 in blue. At step 14 the outer one is at y 29, 102 high, blue 157; then the cycle
        // restarts at 0.
        int wobble = 2 * this.wobbleFrame;
        g.setColor(0, 0, 255 - this.wobbleFrame * 7);
        g.drawRoundRect(-10, 15 + this.wobbleFrame, 148, 130 - wobble, 10, 10);
        g.setColor(0, 0, 155 - this.wobbleFrame * 7);
        g.drawRoundRect(-10, 30 + this.wobbleFrame, 148, 100 - wobble, 10, 10);
        this.wobbleFrame = this.wobbleFrame < 14 ? this.wobbleFrame + 1 : 0;
        // Cells are stored row by row, 29 rows of 57 columns, so cellIndex advances once per cell,
        // drawn or not.
        if (!this.hintShown) {
            int cellIndex = 0;
            try {
                for (int row = 0; row < 29; ++row) {
                    for (int col = 0; col < 57; ++col) {
                        byte cell;
                        if (((cell = this.table.cells[cellIndex]) & 0x40) != 0) {
                            // bit 0x40 marks a drawable cell, the rest is its kind
                            byte kind;
                            // Each kind is placed at col * tileStep plus its own offsets and drawn
                            // through the wrap pair.
                            if ((kind = (byte) (cell & 0xbf)) == 1) {
                                int cellX = col * this.tileStep + this.xOffsetA;
                                int cellY = row * this.tileStep + this.offsetY + this.yOffsetA;
                                if (cellX - viewStart > this.clipLeft && cellX - viewStart < this.clipRight) {
                                    g.drawImage(this.dotImage, cellX - viewStart, cellY, 0);
                                }
                                if (cellX + wrapShift > this.clipLeft && cellX + wrapShift < this.clipRight) {
                                    g.drawImage(this.dotImage, cellX + wrapShift, cellY, 0);
                                }
                            }
                            if (kind == 2) {
                                int cellX = col * this.tileStep + this.xOffsetB;
                                int cellY = row * this.tileStep + this.offsetY + this.yOffsetB;
                                if (cellX - viewStart > this.clipLeft && cellX - viewStart < this.clipRight) {
                                    g.drawImage(this.pelletImage, cellX - viewStart, cellY, 0);
                                }
                                if (cellX + wrapShift > this.clipLeft && cellX + wrapShift < this.clipRight) {
                                    g.drawImage(this.pelletImage, cellX + wrapShift, cellY, 0);
                                }
                            }
                            if (kind == 3) {
                                int cellX = col * this.tileStep + this.xOffsetC;
                                int cellY = row * this.tileStep + this.offsetY + this.yOffsetC;
                                // Columns past 29 show countA and appear only while hintAnimA is
                                // above 16, which happens when the left side is cleared. The other
                                // columns show countB, gated by hintAnimB.
                                if (col > 29) {
                                    this.cellSprite.setFrame(this.countA);
                                    if (cellX - viewStart > this.clipLeft && cellX - viewStart < this.clipRight) {
                                        this.cellSprite.setPosition(cellX - viewStart, cellY);
                                        if (this.hintAnimA > 16) {
                                            this.cellSprite.paint(g);
                                        }
                                    }
                                    if (cellX + wrapShift > this.clipLeft && cellX + wrapShift < this.clipRight) {
                                        this.cellSprite.setPosition(cellX + wrapShift, cellY);
                                        if (this.hintAnimA > 16) {
                                            this.cellSprite.paint(g);
                                        }
                                    }
                                } else {
                                    this.cellSprite.setFrame(this.countB);
                                    if (cellX - viewStart > this.clipLeft && cellX - viewStart < this.clipRight) {
                                        this.cellSprite.setPosition(cellX - viewStart, cellY);
                                        if (this.hintAnimB > 16) {
                                            this.cellSprite.paint(g);
                                        }
                                    }
                                    if (cellX + wrapShift > this.clipLeft && cellX + wrapShift < this.clipRight) {
                                        this.cellSprite.setPosition(cellX + wrapShift, cellY);
                                        if (this.hintAnimB > 16) {
                                            this.cellSprite.paint(g);
                                        }
                                    }
                                }
                            }
                        }
                        ++cellIndex;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Bonus number at column 34, row 14. flashSize rises, then falls as flashA counts down
            // from 24: 24 gives 0, 13 gives 11, 12 gives 12, 1 gives 1. The clip is narrowed by
            // gridStep on each side so the number fits.
            if (this.flashA > 0) {
                int fruitX = 34 * this.tileStep + this.xOffsetC;
                int fruitY = 14 * this.tileStep + this.offsetY + this.yOffsetC;
                int flashSize = this.flashA > 12 ? 24 - this.flashA : this.flashA;
                if (fruitX - viewStart > this.clipLeft + this.gridStep && fruitX - viewStart < this.clipRight - this.gridStep) {
                    GameCanvas2.drawDigitsScaled(g, fruitX - viewStart, fruitY, flashSize, (int) this.table.fruitPoints, this.bonusSprite, 0);
                }
                if (fruitX + wrapShift > this.clipLeft + this.gridStep && fruitX + wrapShift < this.clipRight - this.gridStep) {
                    GameCanvas2.drawDigitsScaled(g, fruitX + wrapShift, fruitY, flashSize, (int) this.table.fruitPoints, this.bonusSprite, 0);
                }
                --this.flashA;
            }
            // Same for side B at column 22.
            if (this.flashB > 0) {
                int fruitX = 22 * this.tileStep + this.xOffsetC;
                int fruitY = 14 * this.tileStep + this.offsetY + this.yOffsetC;
                int flashSize = this.flashB > 12 ? 24 - this.flashB : this.flashB;
                if (fruitX - viewStart > this.clipLeft + this.gridStep && fruitX - viewStart < this.clipRight - this.gridStep) {
                    GameCanvas2.drawDigitsScaled(g, fruitX - viewStart, fruitY, flashSize, (int) this.table.fruitPoints, this.bonusSprite, 0);
                }
                if (fruitX + wrapShift > this.clipLeft + this.gridStep && fruitX + wrapShift < this.clipRight - this.gridStep) {
                    GameCanvas2.drawDigitsScaled(g, fruitX + wrapShift, fruitY, flashSize, (int) this.table.fruitPoints, this.bonusSprite, 0);
                }
                --this.flashB;
            }
            // Queue rows slide back toward their rest positions one pixel per frame.
            if (this.rowXA > this.pathStartX) {
                --this.rowXA;
            }
            if (this.rowXB < this.pathEndX) {
                ++this.rowXB;
            }
            // queuedB is drawn leftwards from rowXA and queuedA rightwards from rowXB. At rest
            // with gridStep 8 that gives x 34, 26, 18, 10 and 86, 94, 102, 110. Empty entries
            // leave their gap.
            int queueBX = this.rowXA;
            int count = 0;
            while (count <= 3) {
                if (this.queuedB[count] != -1) {
                    this.cellSprite.setFrame(this.queuedB[count]);
                    this.cellSprite.setPosition(queueBX, this.rowY);
                    this.cellSprite.paint(g);
                }
                queueBX -= this.gridStep;
                ++count;
            }
            int queueAX = this.rowXB;
            count = 0;
            while (count <= 3) {
                if (this.queuedA[count] != -1) {
                    this.cellSprite.setFrame(this.queuedA[count]);
                    this.cellSprite.setPosition(queueAX, this.rowY);
                    this.cellSprite.paint(g);
                }
                queueAX += this.gridStep;
                ++count;
            }
            GameCanvas2.drawDigits(g, this.progressX, this.progressY, this.bestScore, 7, this.bonusSprite, 0, true);
            // Lives are drawn in rows of up to five icons, at most three rows. count is the rows
            // needed, rounded up, and each row past three removes five lives. So 17 gives four
            // rows, and 12 icons are drawn in rows of 5, 5 and 2.
            int lives = this.table.pacman.remaining;
            count = lives / 5;
            if (lives % 5 != 0) {
                ++count;
            }
            if (count > 3) {
                lives -= (count - 3) * 5;
                count = 3;
            }
            // Rows start at x 64 - (14 + 3) = 47 with cellSize 7. The lowest row is at y 155 - 16
            // + (count - 1) * 4 with gridStep 8, and further rows stack upward by cellSize.
            int rowStartX = 64 - (2 * this.cellSize + (this.cellSize >> 1));
            int lifeX = rowStartX;
            int lifeY = 155 - (this.gridStep << 1) + ((count - 1) * this.gridStep >> 1);
            this.actorSprite.setFrame(58);
            for (int lifeRow = count; lifeRow > 0; --lifeRow) {
                for (int lifeColumn = 0; lifeColumn < 5 && lives > 0; --lives, ++lifeColumn) {
                    this.actorSprite.setPosition(lifeX, lifeY);
                    this.actorSprite.paint(g);
                    lifeX += this.cellSize;
                }
                lifeY -= this.cellSize;
                lifeX = rowStartX;
            }
        }
        // Main ghost pass. Each active ghost is drawn with actorSprite, shifted by shakeOffset; an
        // inactive one is drawn as its vanish sprite. trapped follows each active ghost's state-3
        // test, and anyTrapHit collects it for sound 23.
        this.anyTrapHit = false;
        boolean trapped = false;
        int ghostY = ((this.table.ghosts[0].y + this.table.timer.height) << 10) * this.scrollPos >> 20;
        int ghostX = (((this.table.ghosts[0].x + this.table.timer.width) << 10) * this.scrollPos >> 20) + this.shakeOffset;
        if (this.slotActive[0]) {
            int ghostFrame;
            // State 2 uses row 8 or 9 of ghostFrames; row 9 only when code is 1 and less than 3000
            // ms of table time has passed. State 3 uses row sub + 4. Otherwise row sub is used,
            // with a frame offset of 0, 24, 8 or 16 by ghost.
            if (this.table.ghosts[0].state == 2) {
                if (this.table.ghosts[0].code == 1) {
                    if (this.table.lastTime - this.table.startTime < 3000L) {
                        ghostFrame = this.ghostFrames[9][this.animStep];
                    } else {
                        ghostFrame = this.ghostFrames[8][this.animStep];
                    }
                } else {
                    ghostFrame = this.ghostFrames[8][this.animStep];
                }
            } else {
                if (trapped = this.table.ghosts[0].state == 3) {
                    ghostFrame = this.ghostFrames[this.table.ghosts[0].sub + 4][this.animStep];
                } else {
                    ghostFrame = this.ghostFrames[this.table.ghosts[0].sub][this.animStep];
                }
            }
            this.actorSprite.setFrame(ghostFrame);
            if (ghostX - viewStart > this.clipLeft && ghostX - viewStart < this.clipRight) {
                this.actorSprite.setPosition(ghostX - viewStart, ghostY + this.offsetY);
                this.actorSprite.paint(g);
            }
            if (ghostX + wrapShift > this.clipLeft && ghostX + wrapShift < this.clipRight) {
                this.actorSprite.setPosition(ghostX + wrapShift, ghostY + this.offsetY);
                this.actorSprite.paint(g);
            }
        } else if (slotState[0] < 6) {
            // Vanish sprite: slotState / 2 truncates, so -1, 0 and 1 pick sprite 0, 2 and 3 pick
            // sprite 1, and 4 and 5 pick sprite 2. The lift (40 - 8) >> 1 = 16 centres the
            // 40-pixel frame on the 8-pixel ghost. The four ghosts use frames 0, 3, 1 and 2.
            int spriteLift = this.slotWidthA - this.gridStep >> 1;
            if (slotState[0] / 2 == 1) {
                spriteLift = this.slotWidthB - this.gridStep >> 1;
            }
            if (slotState[0] / 2 == 2) {
                spriteLift = this.slotWidthC - this.gridStep >> 1;
            }
            this.slotSprites[slotState[0] / 2].setFrame(0);
            if (ghostX - viewStart > this.clipLeft && ghostX - viewStart < this.clipRight) {
                this.slotSprites[slotState[0] / 2].setPosition(ghostX - viewStart, ghostY + this.offsetY - spriteLift);
                this.slotSprites[slotState[0] / 2].paint(g);
            }
            if (ghostX + wrapShift > this.clipLeft && ghostX + wrapShift < this.clipRight) {
                this.slotSprites[slotState[0] / 2].setPosition(ghostX + wrapShift, ghostY + this.offsetY - spriteLift);
                this.slotSprites[slotState[0] / 2].paint(g);
            }
        }
        this.anyTrapHit = trapped ? true : this.anyTrapHit;
        ghostY = ((this.table.ghosts[1].y + this.table.timer.height) << 10) * this.scrollPos >> 20;
        ghostX = (((this.table.ghosts[1].x + this.table.timer.width) << 10) * this.scrollPos >> 20) + this.shakeOffset;
        if (this.slotActive[1]) {
            int ghostFrame;
            if (this.table.ghosts[1].state == 2) {
                if (this.table.ghosts[1].code == 1) {
                    if (this.table.lastTime - this.table.startTime < 3000L) {
                        ghostFrame = this.ghostFrames[9][this.animStep];
                    } else {
                        ghostFrame = this.ghostFrames[8][this.animStep];
                    }
                } else {
                    ghostFrame = this.ghostFrames[8][this.animStep];
                }
                // A ghost in state 2 clears trapped, so it does not carry over the previous
                // ghost's value.
                trapped = false;
            } else {
                if (trapped = this.table.ghosts[1].state == 3) {
                    ghostFrame = this.ghostFrames[this.table.ghosts[1].sub + 4][this.animStep];
                } else {
                    // This ghost's normal frames are offset by 24; for example sub 2 at animStep 1
                    // gives 24 + 3 = 27.
                    ghostFrame = 24 + this.ghostFrames[this.table.ghosts[1].sub][this.animStep];
                }
            }
            this.actorSprite.setFrame(ghostFrame);
            if (ghostX - viewStart > this.clipLeft && ghostX - viewStart < this.clipRight) {
                this.actorSprite.setPosition(ghostX - viewStart, ghostY + this.offsetY);
                this.actorSprite.paint(g);
            }
            if (ghostX + wrapShift > this.clipLeft && ghostX + wrapShift < this.clipRight) {
                this.actorSprite.setPosition(ghostX + wrapShift, ghostY + this.offsetY);
                this.actorSprite.paint(g);
            }
        } else if (slotState[1] < 6) {
            int spriteLift = this.slotWidthA - this.gridStep >> 1;
            if (slotState[1] / 2 == 1) {
                spriteLift = this.slotWidthB - this.gridStep >> 1;
            }
            if (slotState[1] / 2 == 2) {
                spriteLift = this.slotWidthC - this.gridStep >> 1;
            }
            this.slotSprites[slotState[1] / 2].setFrame(3);
            if (ghostX - viewStart > this.clipLeft && ghostX - viewStart < this.clipRight) {
                this.slotSprites[slotState[1] / 2].setPosition(ghostX - viewStart, ghostY + this.offsetY - spriteLift);
                this.slotSprites[slotState[1] / 2].paint(g);
            }
            if (ghostX + wrapShift > this.clipLeft && ghostX + wrapShift < this.clipRight) {
                this.slotSprites[slotState[1] / 2].setPosition(ghostX + wrapShift, ghostY + this.offsetY - spriteLift);
                this.slotSprites[slotState[1] / 2].paint(g);
            }
        }
        this.anyTrapHit = trapped ? true : this.anyTrapHit;
        ghostY = ((this.table.ghosts[2].y + this.table.timer.height) << 10) * this.scrollPos >> 20;
        ghostX = (((this.table.ghosts[2].x + this.table.timer.width) << 10) * this.scrollPos >> 20) + this.shakeOffset;
        if (this.slotActive[2]) {
            int ghostFrame;
            if (this.table.ghosts[2].state == 2) {
                if (this.table.ghosts[2].code == 1) {
                    if (this.table.lastTime - this.table.startTime < 3000L) {
                        ghostFrame = this.ghostFrames[9][this.animStep];
                    } else {
                        ghostFrame = this.ghostFrames[8][this.animStep];
                    }
                } else {
                    ghostFrame = this.ghostFrames[8][this.animStep];
                }
                trapped = false;
            } else {
                if (trapped = this.table.ghosts[2].state == 3) {
                    ghostFrame = this.ghostFrames[this.table.ghosts[2].sub + 4][this.animStep];
                } else {
                    ghostFrame = 8 + this.ghostFrames[this.table.ghosts[2].sub][this.animStep];
                }
            }
            this.actorSprite.setFrame(ghostFrame);
            if (ghostX - viewStart > this.clipLeft && ghostX - viewStart < this.clipRight) {
                this.actorSprite.setPosition(ghostX - viewStart, ghostY + this.offsetY);
                this.actorSprite.paint(g);
            }
            if (ghostX + wrapShift > this.clipLeft && ghostX + wrapShift < this.clipRight) {
                this.actorSprite.setPosition(ghostX + wrapShift, ghostY + this.offsetY);
                this.actorSprite.paint(g);
            }
        } else if (slotState[2] < 6) {
            int spriteLift = this.slotWidthA - this.gridStep >> 1;
            if (slotState[2] / 2 == 1) {
                spriteLift = this.slotWidthB - this.gridStep >> 1;
            }
            if (slotState[2] / 2 == 2) {
                spriteLift = this.slotWidthC - this.gridStep >> 1;
            }
            this.slotSprites[slotState[2] / 2].setFrame(1);
            if (ghostX - viewStart > this.clipLeft && ghostX - viewStart < this.clipRight) {
                this.slotSprites[slotState[2] / 2].setPosition(ghostX - viewStart, ghostY + this.offsetY - spriteLift);
                this.slotSprites[slotState[2] / 2].paint(g);
            }
            if (ghostX + wrapShift > this.clipLeft && ghostX + wrapShift < this.clipRight) {
                this.slotSprites[slotState[2] / 2].setPosition(ghostX + wrapShift, ghostY + this.offsetY - spriteLift);
                this.slotSprites[slotState[2] / 2].paint(g);
            }
        }
        this.anyTrapHit = trapped ? true : this.anyTrapHit;
        ghostY = ((this.table.ghosts[3].y + this.table.timer.height) << 10) * this.scrollPos >> 20;
        ghostX = (((this.table.ghosts[3].x + this.table.timer.width) << 10) * this.scrollPos >> 20) + this.shakeOffset;
        if (this.slotActive[3]) {
            int ghostFrame;
            if (this.table.ghosts[3].state == 2) {
                if (this.table.ghosts[3].code == 1) {
                    if (this.table.lastTime - this.table.startTime < 3000L) {
                        ghostFrame = this.ghostFrames[9][this.animStep];
                    } else {
                        ghostFrame = this.ghostFrames[8][this.animStep];
                    }
                } else {
                    ghostFrame = this.ghostFrames[8][this.animStep];
                }
                trapped = false;
            } else {
                if (trapped = this.table.ghosts[3].state == 3) {
                    ghostFrame = this.ghostFrames[this.table.ghosts[3].sub + 4][this.animStep];
                } else {
                    ghostFrame = 16 + this.ghostFrames[this.table.ghosts[3].sub][this.animStep];
                }
            }
            this.actorSprite.setFrame(ghostFrame);
            if (ghostX - viewStart > this.clipLeft && ghostX - viewStart < this.clipRight) {
                this.actorSprite.setPosition(ghostX - viewStart, ghostY + this.offsetY);
                this.actorSprite.paint(g);
            }
            if (ghostX + wrapShift > this.clipLeft && ghostX + wrapShift < this.clipRight) {
                this.actorSprite.setPosition(ghostX + wrapShift, ghostY + this.offsetY);
                this.actorSprite.paint(g);
            }
        } else if (slotState[3] < 6) {
            int spriteLift = this.slotWidthA - this.gridStep >> 1;
            if (slotState[3] / 2 == 1) {
                spriteLift = this.slotWidthB - this.gridStep >> 1;
            }
            if (slotState[3] / 2 == 2) {
                spriteLift = this.slotWidthC - this.gridStep >> 1;
            }
            this.slotSprites[slotState[3] / 2].setFrame(2);
            if (ghostX - viewStart > this.clipLeft && ghostX - viewStart < this.clipRight) {
                this.slotSprites[slotState[3] / 2].setPosition(ghostX - viewStart, ghostY + this.offsetY - spriteLift);
                this.slotSprites[slotState[3] / 2].paint(g);
            }
            if (ghostX + wrapShift > this.clipLeft && ghostX + wrapShift < this.clipRight) {
                this.slotSprites[slotState[3] / 2].setPosition(ghostX + wrapShift, ghostY + this.offsetY - spriteLift);
                this.slotSprites[slotState[3] / 2].paint(g);
            }
        }
        this.anyTrapHit = trapped ? true : this.anyTrapHit;
        // Sound 23 follows anyTrapHit on every frame.
        if (this.anyTrapHit) {
            this.focusIfHigher(23);
        } else {
            this.unfocus(23);
        }
        int pacmanY = ((this.table.pacman.y + this.table.timer.height) << 10) * this.scrollPos >> 20;
        int pacmanX = (((this.table.pacman.x + this.table.timer.width) << 10) * this.scrollPos >> 20) + this.shakeOffset;
        // Trap animation while playing with progressRight in (0, 500]. It sets achievedB and picks
        // the sprite through trapOrder.
        if (this.table.state == 0 && this.table.timer.progressRight > 0L && this.table.timer.progressRight <= this.hitWindow) {
            this.achievedB = true;
            int transform = 0;
            // The transform is cleared first so getHeight and getWidth return the untransformed
            // frame size used in the offsets below.
            this.trapSprites[this.trapOrder[this.trapFrame]].setTransform(0);
            int trapHeight = this.trapSprites[this.trapOrder[this.trapFrame]].getHeight();
            int trapWidth = this.trapSprites[this.trapOrder[this.trapFrame]].getWidth();
            int trapX = 0;
            int trapY = 0;
            // pacman.sub and timer.flip choose a Sprite transform and an anchor beside the player.
            // The MIDP values are 0 none, 1 mirror plus 180, 2 mirror, 3 rotate 180, 4 mirror plus
            // 270, 5 rotate 90, 6 rotate 270 and 7 mirror plus 90. The quarter-turn cases swap
            // width and height in their offsets.
            switch (this.table.pacman.sub) {
                case 0: {
                    if (this.table.timer.flip) {
                        transform = 0;
                        trapX = pacmanX + this.cellSize;
                        trapY = pacmanY + this.cellSize - trapHeight;
                        break;
                    }
                    transform = 1;
                    trapX = pacmanX + this.cellSize;
                    trapY = pacmanY;
                    break;
                }
                case 1: {
                    if (this.table.timer.flip) {
                        transform = 6;
                        trapX = pacmanX + trapHeight;
                        trapY = pacmanY - trapWidth;
                        break;
                    }
                    transform = 7;
                    trapX = pacmanX;
                    trapY = pacmanY - trapWidth;
                    break;
                }
                case 2: {
                    if (this.table.timer.flip) {
                        transform = 3;
                        trapX = pacmanX - trapWidth;
                        trapY = pacmanY;
                        break;
                    }
                    transform = 2;
                    trapX = pacmanX - trapWidth;
                    trapY = pacmanY + this.cellSize - trapHeight;
                    break;
                }
                case 3: {
                    if (this.table.timer.flip) {
                        transform = 5;
                        trapX = pacmanX;
                        trapY = pacmanY + this.cellSize;
                        break;
                    }
                    transform = 4;
                    trapX = pacmanX + this.cellSize - trapHeight;
                    trapY = pacmanY + this.cellSize;
                    break;
                }
                default:
                    break;
            }
            this.trapSprites[this.trapOrder[this.trapFrame]].setTransform(transform);
            // Drawn relative to viewX only, with no wrap copy.
            this.trapSprites[this.trapOrder[this.trapFrame]].setPosition(trapX - viewX, trapY + this.offsetY);
            this.trapSprites[this.trapOrder[this.trapFrame]].paint(g);
            // trapFrame cycles 0 to 3 through trapOrder.
            this.trapFrame = this.trapFrame < 3 ? (byte) (this.trapFrame + 1) : 0;
        }
        int playerFrame;
        // Dying (state 1): the walk frame stays for the first 20 deathTicks, then dyingTicks =
        // deathTicks - 20. At 1, sound 24 and vibration start. The frame is 47 + dyingTicks / 2,
        // so 20 or 21 give frame 57 and request sound 25, and later ticks show 60. Ghosts hide one
        // per tick from dyingTicks 4 to 7, their vanish counters then advance each frame, and past
        // 42 the burst starts.
        if (this.table.state == 1) {
            int dyingTicks;
            if ((dyingTicks = this.table.deathTicks > 20 ? this.table.deathTicks - 20 : 0) > 0) {
                if (dyingTicks == 1) {
                    this.focusIfHigher(24);
                    GameCanvas2.vibrate(this.vibrateMillis);
                }
                if ((playerFrame = 47 + (dyingTicks >> 1)) == 57) {
                    this.focusIfHigher(25);
                }
                if (playerFrame > 57) {
                    playerFrame = 60;
                }
                if (dyingTicks > 3) {
                    slotActive[0] = false;
                    slotState[0]++;
                }
                if (dyingTicks > 4) {
                    slotActive[1] = false;
                    slotState[1]++;
                }
                if (dyingTicks > 5) {
                    slotActive[2] = false;
                    slotState[2]++;
                }
                if (dyingTicks > 6) {
                    slotActive[3] = false;
                    slotState[3]++;
                }
                if (dyingTicks > 42 && !this.effectActive) {
                    this.effects.setPattern(this.effectPattern);
                    this.effectActive = true;
                    this.effectFrame = 0;
                }
            } else {
                playerFrame = this.animFrames[this.table.pacman.sub][this.animIndexA];
            }
        } else {
            playerFrame = this.animFrames[this.table.pacman.sub][this.animIndexA];
        }
        // Back in play while the burst is running: the burst is cancelled, all four ghost slots
        // are restored, and column 2 of each slotTimers row is set to 127.
        if (this.effectActive && this.table.state == 0) {
            this.effectActive = false;
            slotActive[0] = true;
            slotActive[1] = true;
            slotActive[2] = true;
            slotActive[3] = true;
            slotState[0] = -1;
            slotState[1] = -1;
            slotState[2] = -1;
            slotState[3] = -1;
            this.slotTimers[0][2] = 127;
            this.slotTimers[1][2] = 127;
            this.slotTimers[2][2] = 127;
            this.slotTimers[3][2] = 127;
            this.slotTimers[4][2] = 127;
            this.slotTimers[5][2] = 127;
            this.slotTimers[6][2] = 127;
            this.slotTimers[7][2] = 127;
        }
        // During the burst, input is blanked to 127 and the player is not drawn. With lives left,
        // the burst runs until effectFrame reaches 33 and then restores the slots. With remaining
        // at -1 or below, the game-over slide starts at stateRetry from the score's play position.
        if (this.effectActive) {
            this.lastInputState = 127;
            this.inputState.direction = 127;
            if (this.table.pacman.remaining > -1) {
                this.effects.drawPattern(g, pacmanX - viewX, pacmanY + this.offsetY, this.effectPattern, this.hintSprite, 1);
                this.effectFrame = this.effectFrame < 33 ? (byte) (this.effectFrame + 1) : this.effectFrame;
                this.effectActive = this.effectFrame == 33 ? false : this.effectActive;
            } else {
                this.noticeCounter = 1;
                this.table.state = this.stateRetry;
                this.dialogXPos = this.dialogTargetX;
                this.dialogYPos = this.dialogTargetY;
            }
            if (!this.effectActive) {
                slotActive[0] = true;
                slotActive[1] = true;
                slotActive[2] = true;
                slotActive[3] = true;
                slotState[0] = -1;
                slotState[1] = -1;
                slotState[2] = -1;
                slotState[3] = -1;
                this.slotTimers[0][2] = 127;
                this.slotTimers[1][2] = 127;
                this.slotTimers[2][2] = 127;
                this.slotTimers[3][2] = 127;
                this.slotTimers[4][2] = 127;
                this.slotTimers[5][2] = 127;
                this.slotTimers[6][2] = 127;
                this.slotTimers[7][2] = 127;
            }
        } else {
            this.actorSprite.setFrame(playerFrame);
            this.actorSprite.setPosition(pacmanX - viewX, pacmanY + this.offsetY);
            this.actorSprite.paint(g);
        }
        if (this.levelActive && this.table.state == 0) {
            // while pacman.flag is set, the walk cycle holds on frame 1/3 (directions 2, 3) or frame 2 (directions 0, 1)
            boolean advance;
            if (!this.table.pacman.flag) {
                advance = true;
            } else {
                int heading = this.table.pacman.sub;
                if (heading == 2 || heading == 3) {
                    advance = this.animIndexA != 1 && this.animIndexA != 3;
                } else if (heading == 0 || heading == 1) {
                    advance = this.animIndexA != 2;
                } else {
                    advance = false;
                }
            }
            // animIndexA cycles 0 to 3.
            if (advance) {
                this.animIndexA = this.animIndexA < 3 ? (byte) (this.animIndexA + 1) : 0;
            }
        }
        // Ghost animation alternates between the two ghostFrames columns every frame.
        this.animStep = this.animStep < 1 ? (byte) (this.animStep + 1) : 0;
        // Points popup in state 2. The first frame resets the burst, vibrates and requests sound
        // 13 + ghostPoints / 400 - 1 (400 gives 13, 800 gives 14, 3200 gives 20); 3200 also sets
        // achievedA. The number then grows 0, 3, 6. After state 2 ends it stays at popupX/popupY
        // and shrinks by 2 per frame: 6, 4, 2, 0.
        if (this.table.state == 2) {
            if (this.table.ghostPoints > 0L) {
                if (!this.effectReady) {
                    GameCanvas2.vibrate(this.soundId);
                    this.effects.reset();
                    this.effectReady = true;
                    this.effectStep = 0;
                    this.effectX = GameCanvas2.nextRandomBelow(255);
                    // effectY is a random value bounded by ghostPoints / 200 through
                    // nextRandomBelow, plus 10.
                    this.effectY = GameCanvas2.nextRandomBelow((int) this.table.ghostPoints / 200) + 10;
                    this.effectCount = 2;
                    this.effectTicks = 0;
                    if (this.table.ghostPoints == 3200L) {
                        this.achievedA = true;
                    }
                    this.effectTargetY = (int) this.table.ghostPoints / 400 - 1;
                    this.focusIfHigher(13 + this.effectTargetY);
                }
                this.effectTargetY = (int) this.table.ghostPoints / 400 - 1;
                this.popupX = pacmanX - viewX - 8;
                this.popupY = pacmanY - 24 + this.offsetY;
                this.effects.drawBurst(g, pacmanX - viewX + 8, pacmanY + 8 + this.offsetY, this.effectStep, this.effectY, this.effectX, this.effectCount);
                this.popupY = pacmanY - 18 + this.offsetY;
                GameCanvas2.drawDigitsScaled(g, this.popupX, this.popupY, this.effectTicks, (int) this.table.ghostPoints, this.bonusSprite, 0);
                this.effectStep = this.effectStep < 6 ? this.effectStep + 3 : this.effectStep;
                this.effectTicks = this.effectTicks < 6 ? this.effectTicks + 3 : this.effectTicks;
                this.effectCount = this.effectStep == 6 ? this.effectCount + 1 : this.effectCount;
            }
        } else if (this.table.ghostPoints > 0L) {
            this.effectReady = false;
            GameCanvas2.drawDigitsScaled(g, this.popupX, this.popupY, this.effectTicks, (int) this.table.ghostPoints, this.bonusSprite, 0);
            this.effectTicks = this.effectTicks > 0 ? this.effectTicks - 2 : this.effectTicks;
        }
        // The clip is reset to the full 128×160 screen for the overlays.
        g.setClip(0, 0, 128, 160);
        // Left side cleared: the target at column 34 (x 143) is tested in both wrap positions with
        // the narrowed clip. Sound 11 is requested only on the first cleared frame, because
        // hintAnimA is then set to 32. While the target is off screen, an arrow and its counter
        // blink for 3 of every 7 frames.
        if (this.leftCleared) {
            int hintX = 34 * this.tileStep + this.xOffsetC;
            boolean onScreen = false;
            if (hintX - viewStart > this.clipLeft + this.gridStep && hintX - viewStart < this.clipRight - this.gridStep) {
                if (this.hintAnimA == 0) {
                    this.focusIfHigher(11);
                }
                onScreen = true;
            }
            if (hintX + wrapShift > this.clipLeft + this.gridStep && hintX + wrapShift < this.clipRight - this.gridStep) {
                if (this.hintAnimA == 0) {
                    this.focusIfHigher(11);
                }
                onScreen = true;
            }
            this.hintAnimA = 32;
            // The arrow points left when the player's position is past column 34. The direction
            // flips when the target is more than 28 columns away, about half the 57-column maze.
            if (this.animCounterA < this.stepLimit && !onScreen) {
                boolean pointLeft = false;
                if (34 - this.table.pacman.position < 0) {
                    pointLeft = true;
                }
                if (Math.abs(34 - this.table.pacman.position) > 28) {
                    pointLeft = !pointLeft;
                }
                if (!pointLeft) {
                    this.arrowSprites[1].setPosition(97, 67);
                    this.arrowSprites[1].paint(g);
                    this.cellSprite.setFrame(this.countA);
                    this.cellSprite.setPosition(97 - this.gridStep, 80 - this.gridStep / 2);
                    this.cellSprite.paint(g);
                } else {
                    this.arrowSprites[0].setPosition(0, 67);
                    this.arrowSprites[0].paint(g);
                    this.cellSprite.setFrame(this.countA);
                    this.cellSprite.setPosition(31, 80 - this.gridStep / 2);
                    this.cellSprite.paint(g);
                }
            }
        }
        if (this.rightCleared) {
            int hintX = 22 * this.tileStep + this.xOffsetC;
            boolean onScreen = false;
            if (hintX - viewStart > this.clipLeft + this.gridStep && hintX - viewStart < this.clipRight - this.gridStep) {
                if (this.hintAnimB == 0) {
                    this.focusIfHigher(11);
                }
                onScreen = true;
            }
            if (hintX + wrapShift > this.clipLeft + this.gridStep && hintX + wrapShift < this.clipRight - this.gridStep) {
                if (this.hintAnimB == 0) {
                    this.focusIfHigher(11);
                }
                onScreen = true;
            }
            this.hintAnimB = 32;
            // The right hint shows on the other 4 frames (animCounterB 3 to 6), so it alternates
            // with the left hint on the same spots.
            if (this.animCounterB >= this.stepLimit && !onScreen) {
                boolean pointLeft = false;
                if (22 - this.table.pacman.position < 0) {
                    pointLeft = true;
                }
                if (Math.abs(22 - this.table.pacman.position) > 28) {
                    pointLeft = !pointLeft;
                }
                g.setColor(0, 255, 255);
                if (!pointLeft) {
                    this.arrowSprites[1].setPosition(97, 67);
                    this.arrowSprites[1].paint(g);
                    this.cellSprite.setFrame(this.countB);
                    this.cellSprite.setPosition(97 - this.gridStep, 80 - this.gridStep / 2);
                    this.cellSprite.paint(g);
                } else {
                    this.arrowSprites[0].setPosition(0, 67);
                    this.arrowSprites[0].paint(g);
                    this.cellSprite.setFrame(this.countB);
                    this.cellSprite.setPosition(31, 80 - this.gridStep / 2);
                    this.cellSprite.paint(g);
                }
            }
        }
        this.animCounterA = this.animCounterA < 6 ? (byte) (this.animCounterA + 1) : 0;
        this.animCounterB = this.animCounterB < 6 ? (byte) (this.animCounterB + 1) : 0;
        // Remaining whole seconds: (table.timeLeft - elapsedMillis) / 1000.
        this.effects.drawTimer(g, this.noticeX, this.noticeY, (int) ((this.table.timeLeft - this.elapsedMillis) / 1000L), this.bonusSprite, 0);
        // Intro: state is held at -1 and sound 27 requested while countdown drops from 75 to 1.
        // While countdown is above 15, popupOffset starts at 80 and loses a fifteenth each frame
        // (80, 75, 70, 66, ...). It stops at 14, because 14 / 15 is 0, which puts the text at y
        // 80.
        if (!this.levelActive) {
            this.focusIfHigher(27);
            this.table.state = -1;
            this.countdown = this.countdown > 1 ? this.countdown - 1 : this.countdown;
            this.goTicks = this.goTicks < 15 && this.countdown < 2 ? this.goTicks + 1 : this.goTicks;
            if (this.countdown > 0) {
                if (this.countdown > 15) {
                    if (this.popupOffset == 0) {
                        this.popupOffset = 80;
                    } else {
                        this.popupOffset -= this.popupOffset / 15;
                    }
                    GameCanvas2.bodyFont.drawString(g, GameCanvas2.getString(207), 64, 80 + this.popupOffset - 14, 1);
                } else if (this.countdown > 1) {
                    GameCanvas2.bodyFont.drawString(g, GameCanvas2.getString(207), 64, 80 + this.popupOffset - 14, 1);
                }
            }
            // At countdown 1 the second string shows and goTicks counts to 15. Its cap keeps the
            // divisor 16 - goTicks at 1 or more. When both reach their ends, about 88 frames after
            // the start, the strings are released, the level is placed and play starts in state 0.
            if (this.countdown < 2) {
                this.popupSize += 50 / (16 - this.goTicks);
                this.fadeOffset += 15 / (16 - this.goTicks);
                GameCanvas2.bodyFont.drawString(g, GameCanvas2.getString(208), 64, 80 + this.popupOffset - 14, 1);
            }
            if (this.countdown == 1 && this.goTicks == 15) {
                GameCanvas2.orFlagList(new int[]{GameCanvas2.languageOffsets[GameCanvas2.selectedLanguage], GameCanvas2.languageOffsets[GameCanvas2.selectedLanguage] + 1}, 2);
                GameCanvas2.orFlagList(new int[]{207, 208}, 1);
                try {
                    GameCanvas2.unloadAll();
                } catch (Exception exception) {
                }
                // The table clock resumes from the frame clock it was pinned to during the intro.
                this.table.timer.currentMillis = this.lastFrameMillis;
                this.table.placeLevel(GameCanvas2.gameMode);
                this.levelActive = true;
                this.table.state = 0;
                this.popupSize = 0;
                this.fadeOffset = 0;
                this.popupOffset = 0;
                this.countdown = 75;
                this.goTicks = 0;
            }
        }
        // Play states show the score at dialogTarget. stateRetry and stateDone clear the screen
        // and slide the score to dialogEnd over 120 frames; at tick 60 x is 46 + 30 * 60 / 120 =
        // 61 and y is 13 + 67 * 60 / 120 = 46. The frame after the slide ends switches to
        // stateDone.
        if (this.table.state != this.stateRetry && this.table.state != this.stateDone) {
            GameCanvas2.drawDigits(g, this.dialogTargetX, this.dialogTargetY, (int) this.table.score, 7, this.bonusSprite, 0, false);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            this.table.state = this.dialogTicks == this.dialogFullTicks ? (int) this.stateDone : this.table.state;
            this.dialogTicks = this.dialogTicks < this.dialogFullTicks ? this.dialogTicks + 1 : this.dialogTicks;
            this.dialogXPos = this.dialogTargetX + (this.dialogEndX - this.dialogTargetX) * this.dialogTicks / this.dialogFullTicks;
            this.dialogYPos = this.dialogTargetY + (this.dialogEndY - this.dialogTargetY) * this.dialogTicks / this.dialogFullTicks;
            GameCanvas2.drawDigits(g, this.dialogXPos, this.dialogYPos, (int) this.table.score, 7, this.bonusSprite, 2, false);
        }
        // Time-up cue: each frame popupSize and fadeOffset lose 1 / (16 - countdownTicks) of
        // themselves, and the last step divides by 1 to reach 0. From 30, the first step removes
        // 30 / 16 = 1. The frame after countdownTicks reaches 15 moves to stateNext, which keeps
        // this text showing.
        if (this.table.state == this.statePause || this.table.state == this.stateNext) {
            this.table.state = this.countdownTicks == 15 ? (int) this.stateNext : this.table.state;
            this.popupSize -= this.popupSize / (16 - this.countdownTicks);
            this.fadeOffset -= this.fadeOffset / (16 - this.countdownTicks);
            GameCanvas2.bodyFont.drawString(g, GameCanvas2.getString(209), 64, 80, 1);
            this.countdownTicks = this.countdownTicks < 15 ? this.countdownTicks + 1 : this.countdownTicks;
        }
        // stateNext lasts popupTicksMax (60) frames, then stateRetry starts the score slide.
        if (this.table.state == this.stateNext) {
            this.table.state = this.popupTicks == this.popupTicksMax ? (int) this.stateRetry : this.table.state;
            this.popupTicks = this.popupTicks < this.popupTicksMax ? (short) (this.popupTicks + 1) : this.popupTicks;
        }
        // After footerMax frames in stateDone, the best score and progress are stored and a new
        // game is started.
        if (this.table.state == this.stateDone) {
            if (this.footerTicks == this.footerMax) {
                if (GameCanvas2.scoreValues[GameCanvas2.gameMode] < this.table.score) {
                    GameCanvas2.scoreValues[GameCanvas2.gameMode] = (int) this.table.score;
                }
                this.recordProgress();
                GameCanvas2.startNewGame(true);
            }
            this.footerTicks = this.footerTicks < this.footerMax ? (short) (this.footerTicks + 1) : this.footerTicks;
        }
        // Sound mode 130 requests sound 0; mode 132 keeps focusIndex at 32, so nothing is started.
        if (GameCanvas2.soundModes[GameCanvas2.soundMode] == 130) {
            this.focusIfHigher(0);
        } else {
            this.unfocus(0);
        }
        if (GameCanvas2.soundModes[GameCanvas2.soundMode] != 132) {
            // Starts the wanted sound if it is not already playing and the game is in a play
            // state. Playback stops when nothing is wanted or a state beyond statePause is
            // running.
            if (this.focusIndex != 32 && GameCanvas2.currentSound != this.focusIndex && this.table != null && this.table.state < this.statePause) {
                GameCanvas2.playSound(this.focusIndex);
            }
            if (GameCanvas2.currentSound != -1 && (this.focusIndex == 32 || this.table != null && this.table.state > this.statePause)) {
                GameCanvas2.stopPlayer();
            }
        } else {
            this.focusIndex = 32;
        }
        // The menu button sits at the bottom right, 5 px in, and is shown until stateRetry.
        this.menuButtonSprite.setPosition(128 - this.menuButtonSprite.getWidth() - 5, 160 - this.menuButtonSprite.getHeight() - 5);
        if (this.table != null && this.table.state < this.stateRetry) {
            this.menuButtonSprite.paint(g);
        }
        // returningFromPause stays true for the whole of the frame after a pause, then clears
        // here.
        if (this.returningFromPause) {
            this.returningFromPause = false;
        }
        // A pause request is honoured only in play states: sounds stop, the pause menu opens, and
        // the next frame skips the paused time. A request made in any other state is dropped.
        if (this.pauseRequested && this.table.state < this.statePause) {
            GameCanvas2.stopAllSounds();
            GameCanvas2.showPauseMenu(true);
            this.pauseRequested = false;
            this.returningFromPause = true;
            return;
        }
        this.pauseRequested = false;
    }

    /**
     * Maps the MIDP Canvas game actions UP (1), LEFT (2), RIGHT (5) and DOWN (6) to directions 8,
     * 1, 4 and 2 and marks the input changed. Other actions leave inputState as it was. drawFrame
     * passes the direction to the table on its next tick.
     */
    public final void setInput(int keyCode, int gameAction) {
        try {
            if (1 == gameAction) {
                this.inputState.changed = 1;
                this.inputState.direction = 8;
            }
            if (6 == gameAction) {
                this.inputState.changed = 1;
                this.inputState.direction = 2;
            }
            if (2 == gameAction) {
                this.inputState.changed = 1;
                this.inputState.direction = 1;
            }
            if (5 == gameAction) {
                this.inputState.changed = 1;
                this.inputState.direction = 4;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
