/*
 * An input mode that must also check the object under the pointer.
 */
package game.model;

public abstract class RYIModeX extends RYIMode {

	
	public RYIModeX(RYView v) {
		super(v);
	}

	abstract public void checkObjUnderPointer();
	
}
