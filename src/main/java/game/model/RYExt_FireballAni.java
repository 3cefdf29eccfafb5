/*
 * Animates a meteor that flies from a screen corner to a target in view-relative 0..1 coordinates,
 * then spawns a fire animation there. With a track, the target is a track position, and impact
 * records a crash on it unless the track is gone, alien or under construction. Without a track,
 * the target is a random grid cell. Each tick advances m_Cnt toward m_End and painting
 * interpolates along it; the stream constructor reads fields in the same order that myWrite writes
 * them.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RYExt_FireballAni extends RYExt
{
	public int m_End;
	public double m_X1, m_Y1, m_X2, m_Y2;
	public int m_Cnt;
	public RYTrack m_Track;
	public int m_TrackPos;
	
	public RYExt_FireballAni(RYModel m, RYTrack trk, int trk_pos)
	{
		super(m);
		m_IsDrawable = true;
		m_Model.m_Exts.add(this);
		if(trk != null)
		{
			m_End = 50;
			m_Track = trk;
			m_TrackPos = trk_pos;
			RYPointD pt = new RYPointD();
			m_Track.getPixD(m_TrackPos, pt);
			// Converts the pixel position into fractions of the view by subtracting the view
			// origin and dividing by the view size.
			pt.x -= m_Model.m_View.m_X;
			pt.x /= m_Model.m_View.m_Cx;
			pt.y -= m_Model.m_View.m_Y;
			pt.y /= m_Model.m_View.m_Cy;
			m_X2 = pt.x;
			m_Y2 = pt.y;
		}
		else
		{
			m_End = 30;
			int cx = m_Model.m_Grid.m_Cx;
			int cy = m_Model.m_Grid.m_Cy;
			int x = m_Model.m_ViRandom.nextInt(cx);
			int y = m_Model.m_ViRandom.nextInt(cy);
			// x и y одной чётности
			if((x&0x01) != 0 && (y&0x01) == 0) y++;
			else if((x&0x01) == 0 && (y&0x01) != 0) y++;
			// Grid cell to view fraction, e.g. cx=10 and x=4 give 0.4.
			m_X2 = (double)x / (double)cx;
			m_Y2 = (double)y / (double)cy;
		}
		// The start corner is on the side opposite the target: a target at x=0.3 starts from
		// x=1.0, and a target at y=0.7 starts from y=0.0.
		if(m_X2 < 0.5) m_X1 = 1.0;
		else m_X1 = 0.0;
		m_Y1 = 0.0;
		if(m_Y2 < 0.5) m_Y1 = 1.0;
		m_Model.m_Painter.sound("fireball_start");
	}
	
	public RYExt_FireballAni(RYModel m, DataInputStream in) throws IOException
	{
		super(m);
		m_IsDrawable = true;
		m_Model.m_Exts.add(this);
		m_End = in.readInt();
		m_Cnt = in.readInt();
		m_X1 = in.readDouble();
		m_Y1 = in.readDouble();
		m_X2 = in.readDouble();
		m_Y2 = in.readDouble();
		// The track is restored by its index in m_AllTracks, the same index that myWrite stores
		// through indexOf.
		m_Track = m_Model.m_AllTracks.get(in.readInt());
		m_TrackPos = in.readInt();
	}
	
	public void call(int reason, Object arg)
	{
		switch(reason)
		{
		case Xc_DRAW_AFTER_ALL: myPaint(); break;
		case Xc_TICK_AFTER_TRAINS: myTick(); break;
		}
	}
	
	public void myTick()
	{
		// Impact happens on the first tick at which the counter has already passed m_End; until
		// then the counter just advances.
		if(m_Cnt > m_End)
		{
  if(m_Track==null||!m_Track.m_IsExists||m_Track.m_IsAlien||m_Track.m_Building>0)
  {
    m_Model.m_Painter.sound("fireball_good_boom");
  }
  else
  {
    RYCrash cr = new RYCrash();
    cr.m_Track = m_Track;
    cr.m_Pos = m_TrackPos;
    m_Model.addCrash(cr);
    m_Model.m_Painter.sound("fireball_bad_boom");
  }
			// конец анимации
			m_Model.m_Exts.remove(this);
			new RYFireAni(m_Model, m_X2, m_Y2);
		}
		else
		{
			m_Cnt++;
		}
	}
	
	public void myPaint()
	{
		RYView view = m_Model.m_View;
		// Linear interpolation: with m_End=50 and m_Cnt=25, the meteor is drawn halfway between
		// the start corner and the target.
		double x = m_X1 + (m_X2-m_X1) * ((double)m_Cnt / (double)m_End);
		double y = m_Y1 + (m_Y2-m_Y1) * ((double)m_Cnt / (double)m_End);
		x = view.m_X + x * view.m_Cx;
		y = view.m_Y + y * view.m_Cy;
		String iname;
		int align;
		// The image and its alignment follow the start corner, e.g. a start at x=0, y=0 uses the
		// right-bottom variant.
		if(m_X1 == 0 && m_Y1 < 0.5)
		{
			iname = "meteor_rb";
			align = IA_RB;
		}
		else if(m_X1 == 1.0 && m_Y1 < 0.5)
		{
			iname = "meteor_lb";
			align = IA_LB;
		}
		else if(m_X1 == 0 && m_Y1 >= 0.5)
		{
			iname = "meteor_rt";
			align = IA_RT;
		}
		else
		{
			iname = "meteor_lt";
			align = IA_LT;
		}
		m_Model.m_Painter.drawImg(iname, (int)x, (int)y, align);
	}
	
	public void myWrite(DataOutputStream out) throws IOException
	{
		out.writeInt(m_End);
		out.writeInt(m_Cnt);
		out.writeDouble(m_X1);
		out.writeDouble(m_Y1);
		out.writeDouble(m_X2);
		out.writeDouble(m_Y2);
		out.writeInt(m_Model.m_AllTracks.indexOf(m_Track));
		out.writeInt(m_TrackPos);
	}
}
