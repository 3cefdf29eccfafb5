/*
 * Shows a gold piece falling from a view-relative start point to its track position, keeping the
 * gold hidden until the fall ends. Very short or upward moves unhide the gold at once and never
 * register the animation. Otherwise each tick advances m_Cnt to m_End, and painting interpolates
 * between the two points.
 */
package game.model;

public class RYExt_FlyingGold extends RYExt
{
	public RYExt_FlyingGold(RYModel m, RY_Gold g, double x, double y)
	{
		super(m);
		m_IsDrawable = true;
		m_Gold = g;
		m_x1 = x;
		m_y1 = y;
		RYView view = m_Model.m_View;
		RYTrack track = m_Model.m_AllTracks.get(m_Gold.m_TrackIdx);
		RYPointD pt = new RYPointD();
		track.getPixD(m_Gold.m_TrackPos, pt);
		m_x2 = (pt.x-view.m_X) / view.m_Cx;
		m_y2 = (pt.y-view.m_Y) / view.m_Cy;
		// A drop under a tenth of the view height, or any upward move, needs no animation.
		if(m_y2-m_y1 < 0.1)
		{
			m_Gold.m_IsHide = false;
		}
		else
		{
			// Duration scales with the drop: 0.5 view heights gives 5 ticks, and anything under 3
			// is raised to 3.
			m_End = (int)((m_y2-m_y1) * 11); // высота падения золота на рельеф
			if(m_End < 3) m_End = 3;
			m_Model.m_Exts.add(this);
		}
	}

	public void call(int reason, Object arg)
	{
		switch(reason)
		{
		case Xc_TICK_AFTER_TRAINS: myTick(); break;
		case Xc_DRAW_AFTER_ALL: myPaint(); break;
		}
	}

	public void myTick()
	{
		m_Cnt++;
		if(m_Cnt > m_End)
		{
			m_Gold.m_IsHide = false;
			m_Model.m_Exts.remove(this);
		}
	}

	public void myPaint()
	{
		// отрисовать золото
		RYView view = m_Model.m_View;
		double x = m_x1 + (m_x2-m_x1)*m_Cnt / m_End;
		double y = m_y1 + (m_y2-m_y1)*m_Cnt / m_End;
		x = x*view.m_Cx + view.m_X;
		y = y*view.m_Cy + view.m_Y;
		m_Model.m_Painter.drawImg("gold", (int)x, (int)y, IA_NONE);
	}

	public RY_Gold m_Gold;
	public int m_End;
	public int m_Cnt;
	public double m_x1, m_y1, m_x2, m_y2;
}
