package game.model;

/**
 * Junk point class in model, not view. Screen point in View is (double,double)
 */

public class RYPoint {
	public int x,y;
	public RYPoint() {
		x=y=0;
	}
	public RYPoint( int ax, int ay ) {
		x=ax; y=ay;
	}
	/**
	 * A null source gives (0,0) instead of throwing.
	 */
	public RYPoint( final RYPoint pt ) {
		if( pt != null ) {
			x=pt.x; y=pt.y;
		} else {
			x=y=0;
		}
	}
}
