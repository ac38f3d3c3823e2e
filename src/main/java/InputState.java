/** The direction asked for by the keys: 127 none, 1 left, 2 down, 4 right, 8 up; changed is 1 while it is new. */
public final class InputState {
	public int direction = 127;
	public int changed;
}
