/*
 * Plain mutable holder of four public int fields with no behavior.
 */
package game.model;

public class RYxywh
{
	public int  x, y, cx, cy;
};
