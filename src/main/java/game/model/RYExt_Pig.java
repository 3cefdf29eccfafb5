/*
 * Runs a short-lived pig that crosses the view over m_End ticks, either toward a given track
 * position or along a random line, and when it has a target drops a hidden gold item there. Each
 * constructor adds the pig to m_Exts. call routes the tick event to myTick and the draw event to
 * myPaint. myTick calls tryDefecate once, when m_Cnt reaches m_TgtCnt, and removes the pig after
 * m_Cnt passes m_End. Positions are kept as fractions of the view, so painting and the gold's
 * starting point use the same interpolation. myWrite and the stream constructor must keep the same
 * field order.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RYExt_Pig extends RYExt {

	public int     m_Cnt,m_End,m_TgtCnt;
	public double  m_Y1,m_Y2,m_TgtX;
	public boolean m_IsR2L;
	public RYTrack m_Track;
	public int     m_TrackPos;

	public RYExt_Pig(RYModel model,RYTrack track,int track_pos) {

		super(model);

		m_IsDrawable = true;
		m_Model.m_Exts.add(this);

		m_End = 120;
		if (track != null) {

			// track on start
			m_Track = track;
			m_TrackPos = track_pos;

			RYPointD pt = new RYPointD();
			m_Track.getPixD(m_TrackPos,pt);
			pt.x -= m_Model.m_View.m_X;
			pt.y -= m_Model.m_View.m_Y;
			// Both heights are drawn from the lower-left edge of the view up to four fifths of the
			// target's offset from the view top, then divided by view height. This keeps the pig's
			// path above the track point.
			m_Y1 = m_Model.m_ViRandom.nextInt(	(int)(pt.y - pt.y/5));
			m_Y2 = m_Model.m_ViRandom.nextInt(	(int)(pt.y - pt.y/5));
			m_Y1 /= m_Model.m_View.m_Cy;
			m_Y2 /= m_Model.m_View.m_Cy;

			m_TgtX = pt.x;
			m_TgtX /= m_Model.m_View.m_Cx;
			// The clamp keeps m_TgtCnt below m_End, so the drop happens before removal. For
			// example, 0.9999 * 120 gives 119.
			if (m_TgtX >= 1) {
				m_TgtX = 0.9999;
			}

			// A target in the left half means the pig enters from the right. m_TgtCnt is the tick
			// at which the pig's x equals the target. For example, m_TgtX 0.25 is right-to-left,
			// m_TgtCnt is 90, and 1 - 90/120 = 0.25.
			m_IsR2L = (m_TgtX < 0.5);
			if (!m_IsR2L) {
				m_TgtCnt = (int) (m_End * m_TgtX);
			} else {
				m_TgtCnt = (int) (m_End * (1 - m_TgtX));
			}

		} else {

			// random place

			// track free start
			m_IsR2L = (m_Model.m_ViRandom.nextInt(2) == 0);
			m_Y1 = m_Model.m_ViRandom.nextInt(m_Model.m_View.m_Cy);
			m_Y2 = m_Model.m_ViRandom.nextInt(m_Model.m_View.m_Cy);
			m_Y1 /= m_Model.m_View.m_Cy;
			m_Y2 /= m_Model.m_View.m_Cy;
		}

		m_Model.m_Painter.sound("pig_on");
	}

	public void myTick() {

		if (m_Track != null) {
			// Setting m_Track to null makes the drop fire only once. myWrite then stores the track
			// index of null, which is -1 when m_AllTracks holds no null entries.
			if (m_TgtCnt == m_Cnt) {
				tryDefecate();
				m_Track = null;
			}
		}

		if (m_Cnt <= m_End) {
			m_Cnt++;
		} else {
			m_Model.m_Exts.removeElement(this);
		}
	}


	public void myPaint() {
		
		RYView view = m_Model.m_View;

		// For example, m_Cnt 60 of 120 on a 480-pixel-wide view gives 240, or 239 when walking
		// right-to-left.
		int pos_x = m_Cnt * view.m_Cx / m_End;
		if (m_IsR2L) {
			pos_x = view.m_Cx - pos_x - 1;
		}

		int pos_y = (int) ((m_Y1 + (m_Y2-m_Y1)* m_Cnt / m_End) * view.m_Cy);

		pos_x += view.m_X;
		pos_y += view.m_Y;

		int anch = IA_B;

		String ani_img_name = "";
		// The frames cycle 0, 1, 2, 1 on the model counter, so the walk swings back and forth.
		switch ((char) (m_Model.m_Counter % 4)) {
			case 0: ani_img_name = "pig_0"; break;
			case 1: ani_img_name = "pig_1"; break;
			case 2: ani_img_name = "pig_2"; break;
			case 3: ani_img_name = "pig_1"; break;
		}

		// The image is mirrored only when walking left to right.
		boolean do_mirror = (!m_IsR2L);
		m_Model.m_Painter.drawImg(ani_img_name,pos_x,pos_y,anch,-1,do_mirror);
	}

	public void tryDefecate() {

		// No gold is made if the track no longer exists, has m_IsAlien set, or has a positive
		// m_Building.
		if (!m_Track.m_IsExists) return;
		if (m_Track.m_IsAlien) return;
		if (m_Track.m_Building > 0) return;

		RYView view = m_Model.m_View;

		// This uses the same fraction formula as myPaint, so the flying gold starts where the pig
		// is drawn.
		double pos_x = (double) m_Cnt / (double) m_End;
		if (m_IsR2L) {
			pos_x = 1 - pos_x;
		}

		double pos_y = (m_Y1 + (m_Y2-m_Y1)* m_Cnt / m_End);

		// The cast result is used directly, which requires a RYExt_GoldPigSys and a RYExt_Golds to
		// be registered in the model.
		RYExt_GoldPigSys pig_sys = (RYExt_GoldPigSys)
			RYExt.findFirst(m_Model,RYExt_GoldPigSys.class);
		int usd = pig_sys.nextGoldVal();

		RY_Gold or_gold = new RY_Gold();
		or_gold.m_TrackIdx = m_Model.m_AllTracks.indexOf(m_Track);
		or_gold.m_TrackPos = m_TrackPos;
		or_gold.m_GoldVal = usd;
		or_gold.m_IsHide = true;

		RYExt_Golds golds_sys = (RYExt_Golds) RYExt.findFirst(m_Model,RYExt_Golds.class);
		golds_sys.m_Goldz.add(or_gold);

		RYExt_FlyingGold fly_gold = new RYExt_FlyingGold(m_Model,or_gold,pos_x,pos_y);
	}

	public void myWrite(DataOutputStream os) throws IOException {

		os.writeBoolean(m_IsR2L);
		// This order must match the stream constructor field for field.
		os.writeInt(m_End); os.writeInt(m_Cnt); os.writeInt(m_TgtCnt);
		os.writeDouble(m_Y1); os.writeDouble(m_Y2); os.writeDouble(m_TgtX);
		os.writeInt(m_Model.m_AllTracks.indexOf(m_Track));
		os.writeInt(m_TrackPos);
	}

	// ctor 2
	public RYExt_Pig(RYModel model,DataInputStream is) throws IOException {

		super(model);

		m_IsDrawable = true;
		m_Model.m_Exts.add(this);

		m_IsR2L = is.readBoolean();
		m_End = is.readInt(); m_Cnt = is.readInt(); m_TgtCnt = is.readInt();
		m_Y1 = is.readDouble(); m_Y2 = is.readDouble(); m_TgtX = is.readDouble();

		// -1 is written when there is no track
		int track_idx = is.readInt();
		if (track_idx == -1) {
			m_Track = null;
		} else {
			// The stored index must still be valid in m_AllTracks at load time.
			m_Track = m_Model.m_AllTracks.get(track_idx);
		}
		m_TrackPos = is.readInt();
	}

	public void call(int key,Object arg) {

		switch (key) {
			case Xc_TICK_AFTER_TRAINS: myTick(); break;
			case Xc_DRAW_AFTER_ALL: myPaint(); break;
		}
	}
}
