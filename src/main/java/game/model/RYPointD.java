package game.model;

/**
 * Screen point in View is (double,double)
 */

public class RYPointD {
	/**
	 * Double counterpart of RYPoint. The no-argument form starts at (0,0).
	 */
	public double x,y;
	public RYPointD() {
		x=y=0;
	}
	public RYPointD( double ax, double ay ) {
		x=ax; y=ay;
	}
}
