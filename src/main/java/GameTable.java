import java.util.Random;

/**
 * The game's rules on the maze: Pac-Man, the ghosts, the dots and pellets, the fruit, the score and the clock.
 * The maze is 29 x 15 tiles of 16 units (a unit is half a pixel); the cells are the 57 x 29 points of the tile
 * centres and the midpoints between them. The left half is tiles 0..14, the right half tiles 15..28, and the
 * maze wraps from side to side. ChunkTable.load writes the chains of half layouts into it.
 */
public final class GameTable {
	/** An actor: Pac-Man or a ghost. */
	public static final class Actor {
		public int x, y, code, state, sub, width, remaining, position;
		public boolean flag;
		int want = -1, speed, carry, homeX, homeY, wait;
	}

	/** The simulation clock and the maze origin. */
	public static final class Clock {
		public long previousMillis, currentMillis, progressRight;
		public int width, height;
		public boolean flip;
	}

	static final int TILE = 16, COLUMNS = 29, ROWS = 15, WIDTH = COLUMNS * TILE;
	/**
	 * Directions are 0 right, 1 up, 2 left, 3 down, and (d + 2) % 4 is the reverse.
	 */
	static final int[] DX = {1, 0, -1, 0}, DY = {0, -1, 0, 1};
	static final int POWER_MILLIS = 7000, EAT_PAUSE_MILLIS = 500;
	/**
	 * The fruit values are cell columns, not tiles. Column 34 counts as the right half's cells, so
	 * a cleared left half shows its fruit on the right.
	 */
	static final int START_X = 14, START_Y = 13, FRUIT_LEFT = 34, FRUIT_RIGHT = 22, FRUIT_ROW = 14;

	public int state;
	public ChunkTable chunks = new ChunkTable();
	public byte[] data;
	public byte firstA, firstB, footerA, footerB;
	public int chainCount, chainCursor;
	public int leftIndex = 1, rightIndex = 14;
	public Sizes leftHalf = new Sizes(), rightHalf = new Sizes();
	public int leftDots, rightDots, leftPellets, rightPellets;
	public int tailIndex, sideIndex;
	public int lastHeight;
	public byte[] cells = new byte[57 * 29];
	public long frameTimeMax;
	public int stepsDone;
	public Clock timer = new Clock();
	public boolean powerMode;
	public long lastTime, startTime;
	public Actor pacman = new Actor();
	public Actor[] ghosts = new Actor[4];
	public int sideEvent;
	public long fruitPoints, ghostPoints, score, timeLeft;
	public int remainingLoops;
	public int deathTicks;

	private final int baseSpeed;
	private Random random;
	private byte[] leftWalls, rightWalls;
	private int chain, eatPause, bonusHold, fruits;
	private long lastTick;
	private int frameMillis = 68;

	public GameTable(int seed) {
		// Speeds are units per second, since distance() takes speed times milliseconds over 1000.
		baseSpeed = seed * 2;
		random = new Random(seed);
		for (int i = 0; i < 4; i++) {
			ghosts[i] = new Actor();
			ghosts[i].homeX = (13 + i) * TILE;
			ghosts[i].homeY = 7 * TILE;
		}
		timer.width = 10;
		timer.height = 40;
		setActive(true);
	}

	/** The number of minutes the game lasts. */
	public final void setLevel(int minutes) {
		timeLeft = minutes * 60000L;
	}

	public final void setSize(int width, int height) {
		frameTimeMax = baseSpeed * 2;
	}

	public final void setSeed(long seed) {
		random = new Random(seed);
	}

	/** Clears the table for a new game (false), and sets the starting layouts, lives and score again (true). */
	public final void setActive(boolean active) {
		if (!active) {
			state = -1;
			return;
		}
		tailIndex = 0;
		sideIndex = 0;
		leftIndex = 1;
		rightIndex = 14;
		score = 0;
		// This is the lives beyond the current one. The game ends when it drops below 0.
		pacman.remaining = 2;
		remainingLoops = 0;
		powerMode = false;
		chain = 0;
		fruits = 0;
		ghostPoints = 0;
		sideEvent = 0;
		state = -1;
		leftWalls = null;
		rightWalls = null;
	}

	/** Fills the left and/or right half with the dots and pellets of its current layout. */
	public final void setFlags(boolean left, boolean right) {
		if (left) {
			leftWalls = chunks.loadBlock(tailIndex, 15, 15, true);
			// Columns 0..28 and 30..56 are filled. Column 29, between tiles 14 and 15, is cleared
			// by neither half.
			fill(leftHalf, 0, 29);
		}
		if (right) {
			rightWalls = chunks.loadBlock(sideIndex, 14, 15, false);
			fill(rightHalf, 30, 57);
		}
		count();
	}

	private void fill(Sizes sizes, int fromColumn, int toColumn) {
		for (int row = 0; row < 29; row++) {
			for (int col = fromColumn; col < toColumn; col++) {
				cells[row * 57 + col] = 0;
			}
		}
		for (int i = 0; i < sizes.pelletCount; i++) {
			cells[sizes.pellets[2 * i + 1] * 57 + sizes.pellets[2 * i]] = 0x42;
		}
		// Dots go in after pellets, so a dot wins a shared cell.
		for (int i = 0; i < sizes.dotCount; i++) {
			cells[sizes.dots[2 * i + 1] * 57 + sizes.dots[2 * i]] = 0x41;
		}
	}

	private void count() {
		leftDots = rightDots = leftPellets = rightPellets = 0;
		for (int i = 0; i < cells.length; i++) {
			// Column 29 counts as left.
			boolean left = i % 57 < 29;
			if (cells[i] == 0x41) {
				if (left) leftDots++; else rightDots++;
			}
			if (cells[i] == 0x42) {
				if (left) leftPellets++; else rightPellets++;
			}
		}
	}

	/** Puts Pac-Man and the ghosts at their start. */
	public final void placeLevel(int mode) {
		pacman.x = START_X * TILE;
		pacman.y = START_Y * TILE;
		pacman.sub = 2;
		pacman.want = -1;
		pacman.flag = true;
		pacman.speed = baseSpeed;
		for (int i = 0; i < 4; i++) {
			Actor ghost = ghosts[i];
			ghost.x = ghost.homeX;
			ghost.y = ghost.homeY;
			ghost.state = 0;
			ghost.code = 0;
			ghost.sub = i < 2 ? 2 : 0;
			// The ghosts leave 1.5 s apart, counted in step time.
			ghost.wait = i * 1500;
			ghost.carry = 0;
		}
		pacman.position = pacman.x / 8;
		powerMode = false;
		chain = 0;
		deathTicks = 0;
	}

	/**
	 * Once a frame: the events of the last frame are over, and the frame's real length is taken, so that the game
	 * runs at the same pace however fast the phone draws its frames (the steps are given 68 ms a frame).
	 */
	public final void tick() {
		sideEvent = 0;
		long now = System.currentTimeMillis();
		// The first frame counts as 68 ms, and a stall counts as at most 100 ms.
		frameMillis = lastTick == 0 ? 68 : (int) Math.max(0, Math.min(100, now - lastTick));
		lastTick = now;
	}

	/** A new direction from the keys (1 left, 2 down, 4 right, 8 up), or, with null, one step of the game. */
	public final void update(InputState input) {
		if (input != null) {
			// Only a single key bit maps to a direction. Combined bits give -1.
			pacman.want = input.direction == 1 ? 2 : input.direction == 2 ? 3 : input.direction == 4 ? 0 : input.direction == 8 ? 1 : -1;
			// A reverse turn applies at once, mid-tile. Other turns wait for a tile centre.
			if (pacman.want >= 0 && pacman.want == (pacman.sub + 2) % 4) {
				pacman.sub = pacman.want;
				pacman.flag = false;
			}
			return;
		}
		if (state != 0) {
			return;
		}
		// Step time is scaled by the real frame length: a 40 ms step in a 102 ms frame gives 60.
		// Steps of 0 or below, or over 200, are skipped.
		int dt = (int) (timer.currentMillis - timer.previousMillis) * frameMillis / 68;
		if (dt <= 0 || dt > 200) {
			return;
		}
		movePlayer(dt);
		for (int i = 0; i < 4; i++) {
			moveGhost(ghosts[i], i, dt);
		}
		collide();
	}

	/** Once a frame, with the frame's length: the timers of power, death, eaten ghosts and close calls. */
	public final void advance(int millis) {
		millis = millis * frameMillis / 68;
		timer.flip = !timer.flip;
		if (timer.progressRight > 0) {
			// A close call runs from 1 until it passes 2000 ms, then returns to 0 and can be
			// triggered again.
			timer.progressRight = timer.progressRight > 2000 ? 0 : timer.progressRight + millis;
		}
		if (state == 1) {
			deathTicks++;
			// With no lives left, state 1 is never left here.
			if (deathTicks >= 96 && pacman.remaining >= 0) {
				placeLevel(0);
				state = 0;
			}
			return;
		}
		if (state == 2) {
			eatPause -= millis;
			if (eatPause <= 0) {
				state = 0;
				bonusHold = 800;
			}
			return;
		}
		// The ghost points stay shown 800 ms after the eating pause.
		if (bonusHold > 0 && (bonusHold -= millis) <= 0) {
			ghostPoints = 0;
		}
		if (powerMode && state == 0) {
			lastTime -= millis;
			if (lastTime - startTime <= 0) {
				powerMode = false;
				chain = 0;
				for (int i = 0; i < 4; i++) {
					if (ghosts[i].state == 2) {
						ghosts[i].state = 0;
					}
					ghosts[i].code = 0;
				}
			}
		}
	}

	public final void release() {
		cells = null;
		leftWalls = null;
		rightWalls = null;
		data = null;
	}

	/** Whether the tile is a corridor of the current layouts. */
	final boolean open(int tx, int ty) {
		if (ty < 0 || ty >= ROWS) {
			return false;
		}
		// Wraps both ways: -1 becomes 28.
		tx = (tx % COLUMNS + COLUMNS) % COLUMNS;
		byte[] walls = tx < 15 ? leftWalls : rightWalls;
		// A half with no walls loaded is all corridor.
		return walls == null || walls[ty * (tx < 15 ? 15 : 14) + (tx < 15 ? tx : tx - 15)] == 0;
	}

	private void movePlayer(int dt) {
		Actor p = pacman;
		int distance = distance(p, dt);
		p.width = p.flag ? 0 : p.speed;
		while (true) {
			// Turns and eating happen only at tile centres. Distance left when blocked is dropped.
			if (p.x % TILE == 0 && p.y % TILE == 0) {
				arrive();
				int tx = p.x / TILE, ty = p.y / TILE;
				if (p.want >= 0 && open(tx + DX[p.want], ty + DY[p.want])) {
					p.sub = p.want;
				}
				p.flag = !open(tx + DX[p.sub], ty + DY[p.sub]);
				if (p.flag || distance <= 0) {
					return;
				}
			}
			if (distance <= 0) {
				return;
			}
			distance = step(p, distance);
		}
	}

	private void moveGhost(Actor g, int index, int dt) {
		if (g.wait > 0) {
			g.wait -= dt;
			return;
		}
		// Returning ghosts move at double speed, frightened ones at half, the rest at 90%.
		g.speed = g.state == 3 ? baseSpeed * 2 : g.state == 2 ? baseSpeed / 2 : baseSpeed * 9 / 10;
		int distance = distance(g, dt);
		while (distance > 0) {
			if (g.x % TILE == 0 && g.y % TILE == 0) {
				if (g.state == 3 && g.x == g.homeX && g.y == g.homeY) {
					g.state = 0;
					g.code = 0;
				}
				g.sub = choose(g, index);
			}
			distance = step(g, distance);
		}
	}

	/** Units to move this step; the thousandths left over are kept for the next one. */
	private static int distance(Actor a, int dt) {
		// speed 80 and dt 68 give 5440: 5 units, with 440 carried.
		int millis = a.carry + a.speed * dt;
		a.carry = millis % 1000;
		return millis / 1000;
	}

	/** Moves towards the next tile centre, at most that far; returns the distance left. */
	private static int step(Actor a, int distance) {
		int along = a.sub == 0 || a.sub == 2 ? a.x : a.y;
		// At a centre moving left or up, the next centre is a full tile away. x = 20 gives 4
		// moving left and 12 moving right.
		int toCentre = DX[a.sub] + DY[a.sub] > 0 ? TILE - (along % TILE) : (along % TILE == 0 ? TILE : along % TILE);
		int move = Math.min(distance, toCentre);
		a.x = ((a.x + DX[a.sub] * move) % WIDTH + WIDTH) % WIDTH;
		a.y += DY[a.sub] * move;
		a.position = a.x / 8;
		return distance - move;
	}

	/** At a tile centre: the ghost's way, never back unless it must, towards its target (or at random). */
	private int choose(Actor g, int index) {
		int tx = g.x / TILE, ty = g.y / TILE;
		int px = pacman.x / TILE, py = pacman.y / TILE;
		int targetX = px, targetY = py;
		if (g.state == 3) {
			targetX = g.homeX / TILE;
			targetY = g.homeY / TILE;
		} else if (index == 1) {
			// Ghost 1 aims four tiles ahead, ghost 2 mirrors ghost 0 through Pac-Man, and ghost 3
			// flees to below the bottom-left corner when within 8 tiles.
			targetX = px + 4 * DX[pacman.sub];
			targetY = py + 4 * DY[pacman.sub];
		} else if (index == 2) {
			targetX = 2 * px - ghosts[0].x / TILE;
			targetY = 2 * py - ghosts[0].y / TILE;
		} else if (index == 3 && Math.abs(px - tx) + Math.abs(py - ty) < 8) {
			targetX = 0;
			targetY = ROWS;
		}
		int best = -1;
		int bestDistance = Integer.MAX_VALUE;
		for (int d = 0; d < 4; d++) {
			if (d == (g.sub + 2) % 4 || !open(tx + DX[d], ty + DY[d])) {
				continue;
			}
			// The horizontal distance is the shorter way round the wrap.
			int dx = Math.abs(tx + DX[d] - targetX) % COLUMNS;
			dx = Math.min(dx, COLUMNS - dx);
			int dy = ty + DY[d] - targetY;
			// Frightened ghosts draw random costs. Ties go to the lower direction, since the test
			// is strict.
			int cost = g.state == 2 ? random.nextInt(100) : dx * dx + dy * dy;
			if (cost < bestDistance) {
				bestDistance = cost;
				best = d;
			}
		}
		// Only at a dead end does a ghost go back.
		return best >= 0 ? best : (g.sub + 2) % 4;
	}

	/** Pac-Man at a tile centre eats what is there. */
	private void arrive() {
		// Tile centres fall on even cells: x / 8.
		int col = pacman.x / 8, row = pacman.y / 8;
		int cell = cells[row * 57 + col];
		if (cell == 0) {
			return;
		}
		cells[row * 57 + col] = 0;
		if (cell == 0x41) {
			score += 10;
		} else if (cell == 0x42) {
			score += 50;
			powerMode = true;
			startTime = 0;
			lastTime = POWER_MILLIS;
			for (int i = 0; i < 4; i++) {
				if (ghosts[i].state != 3) {
					ghosts[i].state = 2;
					ghosts[i].code = 1;
					ghosts[i].sub = (ghosts[i].sub + 2) % 4;
				}
			}
		} else if (cell == 0x43) {
			// Each fruit is worth 500 more than the last.
			fruitPoints = 500 * ++fruits;
			score += fruitPoints;
			regenerate(col == FRUIT_LEFT);
		}
		count();
		if (leftDots == 0 && leftPellets == 0 && cells[FRUIT_ROW * 57 + FRUIT_LEFT] == 0) {
			cells[FRUIT_ROW * 57 + FRUIT_LEFT] = 0x43;
		}
		if (rightDots == 0 && rightPellets == 0 && cells[FRUIT_ROW * 57 + FRUIT_RIGHT] == 0) {
			cells[FRUIT_ROW * 57 + FRUIT_RIGHT] = 0x43;
		}
	}

	/** The cleared half takes the next layout of its chain, with new dots; a ghost caught in a wall goes home. */
	private void regenerate(boolean left) {
		// data holds 7-byte rows: the left chain first, then the right from chainCount * 7. Bytes
		// 0 and 1 match the current pair, and bytes 3 and 4 give the next. With no match the
		// layout stays.
		int from = left ? 0 : chainCount * 7;
		int a = left ? tailIndex : sideIndex;
		int b = left ? leftIndex : rightIndex;
		for (int r = 0; data != null && r < chainCount; r++) {
			int o = from + r * 7;
			if (data[o] == a && data[o + 1] == b) {
				chainCursor = r;
				a = data[o + 3];
				b = data[o + 4];
				break;
			}
		}
		if (left) {
			tailIndex = a;
			leftIndex = b;
			chunks.loadSizes(leftIndex, 29, 15, leftHalf);
		} else {
			sideIndex = a;
			rightIndex = b;
			chunks.loadSizes(rightIndex, 29, 15, rightHalf);
		}
		// Only the new half is refilled. The other keeps what was eaten.
		setFlags(left, !left);
		sideEvent = left ? 1 : 2;
		for (int i = 0; i < 4; i++) {
			if (!open(ghosts[i].x / TILE, ghosts[i].y / TILE)) {
				ghosts[i].x = ghosts[i].homeX;
				ghosts[i].y = ghosts[i].homeY;
			}
		}
	}

	/** Pac-Man meets a ghost: he eats a frightened one, loses a life to any other; a near miss is a close call. */
	private void collide() {
		for (int i = 0; i < 4; i++) {
			Actor g = ghosts[i];
			int dx = Math.abs(g.x - pacman.x);
			dx = Math.min(dx, WIDTH - dx);
			// This is the wrapped Manhattan distance in units. 12 is under a tile.
			int near = dx + Math.abs(g.y - pacman.y);
			if (g.state == 3) {
				continue;
			}
			if (near <= 12) {
				if (g.state == 2) {
					g.state = 3;
					g.code = 0;
					// Ghosts are worth 200, 400, 800, 1600, then 3200 for the rest of the power
					// time.
					ghostPoints = 200 << Math.min(chain++, 4);
					score += ghostPoints;
					state = 2;
					eatPause = EAT_PAUSE_MILLIS;
					return;
				}
				state = 1;
				deathTicks = 0;
				powerMode = false;
				if (--pacman.remaining < 0) {
					remainingLoops = -1;
				}
				return;
			}
			// A close call starts only while none is running.
			if (near < 20 && g.state == 0 && timer.progressRight == 0) {
				timer.progressRight = 1;
			}
		}
	}
}
