/*
 * Plays a crash animation as a model extension: it counts ticks until m_MaxCount (10), then
 * removes itself. Each draw passes the crash point in pixels and the elapsed fraction to paintAll
 * on both flying-wagon groups.
 */
package game.model;

public class RYCrashAni extends RYExt {
	public RYCrashAni(RYModel m, RYCrash crash, RYDrFlyWagons w1,
			RYDrFlyWagons w2) {
		super(m);
		m_IsDrawable = true;
		m_Crash = crash;
		m_Ws1 = w1;
		m_Ws2 = w2;
		m_MaxCount = 10;
		// The point is stored as view fractions and converted back to pixels in each paint using
		// the current view.
		crash.getPointD(m_Model, m_CrPoint);
		m_Model.m_Exts.addElement(this);
	}

	@Override
	public void call(int reason, Object arg) {
		switch (reason) {
		case RYConst.Xc_TICK_AFTER_TRAINS:
			myTick();
			break;
		case RYConst.Xc_DRAW_AFTER_ALL:
			myPaint();
			break;
		}
	}

	public void myTick() {
		m_Count++;
		if (m_Count >= m_MaxCount) {
			m_Model.m_Exts.removeElement(this);
			m_Ws1 = null;
			m_Ws2 = null;
			m_Crash = null;
		}

	}

	public void myPaint() {
		RYView view = m_Model.m_View;
		double dst_x = m_CrPoint.x * view.m_Cx + view.m_X;
		double dst_y = m_CrPoint.y * view.m_Cy + view.m_Y;
		// The elapsed fraction, for example 5 of 10 ticks gives 0.5.
		double passed = (double) m_Count / m_MaxCount;
		if (m_Ws1 != null)
			m_Ws1.paintAll(dst_x, dst_y, passed, m_Model);
		if (m_Ws2 != null)
			m_Ws2.paintAll(dst_x, dst_y, passed, m_Model);
	}

	public RYCrash m_Crash;
	public RYDrFlyWagons m_Ws1, m_Ws2;
	public RYPointD m_CrPoint = new RYPointD();
	public int m_Count, m_MaxCount;
}
