/*
 * A mutable holder for a long value, which defaults to zero.
 */
package game.model;

public class RYLong {
	
	public RYLong() {
		super();
	}

	public RYLong(long l) {
		super();
		val = l;
	}
	
	public long val;
}
