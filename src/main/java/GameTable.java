/**
 * The game's rules on the maze: Pac-Man, the ghosts, the dots and pellets, the fruit, the score and the clock.
 * ChunkTable.load writes the maze sequence into it.
 */
public final class GameTable {
	/** An actor: Pac-Man (cursor, playerPos) or a ghost (molePos, molesState). */
	public static final class Actor {
		public int x, y, code, state, sub, width, remaining, position;
		public boolean flag;
	}

	/** The simulation clock and the maze origin. */
	public static final class Clock {
		public long previousMillis, currentMillis, progressRight;
		public int width, height;
		public boolean flip;
	}

	public int state;
	public ChunkTable chunks = new ChunkTable();
	public byte[] data;
	public byte firstA, firstB, footerA, footerB;
	public int sequenceY, sequenceW;
	public int leftIndex = 1, rightIndex = 1;
	public Sizes moleImage = new Sizes(), cellImage = new Sizes();
	public int laneLeft, laneRight, leftRemaining, rightRemaining;
	public int tailIndex, sideIndex;
	public int lastHeight;
	public byte[] cells = new byte[57 * 29];
	public long frameTimeMax;
	public int stepsDone;
	public Clock timer = new Clock();
	public boolean finished;
	public long lastTime, startTime;
	public Actor playerPos = new Actor();
	public Actor[] molePos = new Actor[4];
	public Actor[] molesState = molePos;
	public Actor cursor = playerPos;
	public int sideEvent;
	public long progressLeft, bonusTimer, elapsedTotal, timeLeft;
	public int remainingLoops;
	public int deathTicks;

	public GameTable(int seed) {
		for (int i = 0; i < 4; i++) {
			molePos[i] = new Actor();
		}
	}

	public final void setLevel(int level) {}

	public final void setSize(int width, int height) {}

	public final void setFlags(boolean left, boolean right) {}

	public final void placeLevel(int mode) {}

	public final void setActive(boolean active) {}

	public final void setSeed(long seed) {}

	public final void tick() {}

	public final void update(InputState input) {}

	public final void advance(int millis) {}

	public final void release() {}
}
