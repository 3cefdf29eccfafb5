/*
 * A mutable boolean holder that lets a callee set a flag the caller reads back; the empty
 * constructor leaves val false.
 */
package game.model;

public class RYBool {
	public boolean val;

	public RYBool() {
	}

	public RYBool(boolean value) {
		val = value;
	}
}
