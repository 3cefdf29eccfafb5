/*
 * Shows a short fire animation at view-fraction coordinates, which are either given directly or
 * taken from a crash. The animation adds itself to m_Exts, cycles through three fire frames, and
 * removes itself after m_End + 2 ticks.
 */
package game.model;

public class RYFireAni extends RYExt {

	public double m_X,m_Y;
	public int     m_Cnt,m_End;

	public RYFireAni(RYModel model,RYCrash crash) {
		this(model,0,0,crash);
	}
	public RYFireAni(RYModel i_model,double pos_x,double pos_y) {
		this(i_model,pos_x,pos_y,null);
	}
	public RYFireAni(RYModel i_model,double pos_x,double pos_y,RYCrash crash) {
		super(i_model);
		m_IsDrawable = true;
		m_X = pos_x;
		m_Y = pos_y;
		m_End = 30;

		// A crash point replaces the position; the crash constructor passes 0,0. myPaint
		// multiplies by the view size, so the point is treated as fractions of the view.
		if (crash != null) {
			RYPointD pnt_pix = new RYPointD();
			crash.getPointD(m_Model,pnt_pix);
			m_X = pnt_pix.x;
			m_Y = pnt_pix.y;
		}

		m_Model.m_Exts.add(this);
	}
	public void call(int key,Object arg) {
		switch (key) {
			case Xc_TICK_AFTER_TRAINS: myTick(); break;
			case Xc_DRAW_AFTER_ALL: myPaint(); break;
		}
	}
	public void myTick() {
		if(m_Cnt > m_End) {
			m_Model.m_Exts.removeElement(this);
		} else {
			m_Cnt++;
		}
	}
	public void myPaint() {
		RYView view = m_Model.m_View;
		int pos_x = (int)(view.m_X + m_X * view.m_Cx);
		int pos_y = (int)(view.m_Y + m_Y * view.m_Cy);

		// The frame changes every 343 ms, cycling fire_0 to fire_2.
		String fname = "fire_"+((m_Model.m_Millisec/343) % 3);
		m_Model.m_Painter.drawImg(fname,pos_x,pos_y,IA_B);
	}
}
