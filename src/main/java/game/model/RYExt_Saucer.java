/*
 * Runs a saucer that starts once the model counter reaches m_CounterFrom, drifts around the view,
 * locks onto a track below it now and then, and carries off any train on that track. m_RayCount is
 * a shared timer with three meanings. A positive value counts down while a track is held, a
 * negative value counts up as cooldown, and zero means the saucer may search. call resets on
 * post-init, runs myCheck each tick, blinks the held track's colors during draw-prepare, and
 * paints at the end. write and read must keep the same order, and the track is stored as its
 * m_AllTracks index or -1.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RYExt_Saucer extends RYExt {

	/**
	 * Holds the frame sequence for the "saucer" images over a 12-step cycle. It goes 0 up to 3 and
	 * back, then 4 up to 6 and back.
	 */
	public static int[] m_Idx2Img = { 0,1,2,3,2,1,0,4,5,6,5,4 };

	public long    m_CounterFrom;
	public long    m_CounterHold;
	public RYTrack m_Track;
	public long    m_Time,m_RayCount;
	public int     m_UITrillX;
	public int     m_UITrillY;
	public int     m_FlyAway_Cnt,m_FlyAway_MaxCnt;
	public int     m_RandVal;
	public double  m_X,m_Y;
	public int     m_Dx1,m_Dy1;
	public RYDrFlyWagons m_DrFlyWs;

	public RYExt_Saucer(RYModel ry_model) {

		super(ry_model);

		m_IsDrawable = true;
		m_FName = "Saucer";

		// These are defaults. RYGameE1.initVals overrides them per difficulty.
		m_CounterHold = 300;
		m_CounterFrom = 4500;
		m_RandVal = 20;
	}

	public void call(int key,Object arg) {

		switch (key) {
			case Xc_POST_INIT:
				myReset();
				break;
			case Xc_TICK_AFTER_TRAINS:
				myCheck();
				break;
			case Xc_DRAW_PREPARE:
				// blink
				if (m_Track != null) {
					// The colors swap every 444 ms, following the parity of m_Millisec/444.
					if ((m_Model.m_Millisec/444 & 1) != 0) {
						m_Track.m_Ext_ColorBg = m_Model.m_Painter.rgb(255,255,0);
						m_Track.m_Ext_ColorTrk = m_Model.m_Painter.rgb(0,0,0);
					} else {
						m_Track.m_Ext_ColorBg = m_Model.m_Painter.rgb(1,1,1);
						m_Track.m_Ext_ColorTrk = m_Model.m_Painter.rgb(255,255,0);
					}
				}
				break;
			case Xc_DRAW_AFTER_ALL:
				myPaint();
				break;
		}
	}

	public void myReset() {
		m_Track = null;
		m_Time = 0;
		m_X = 0;
		m_Y = 0;
	}

	public void myCheck() {

		if (!isStarted()) return;
		RYView view = m_Model.m_View;
		if (view.isPaused()) return;

		int t_setup = view.scale(5);
		int t2_setup = view.scale(10);
		int t3_setup = view.scale(20);
		// The shake offsets are about -5 to 5 scaled pixels in X and -10 to 10 in Y. myPaint
		// applies them only while a track is held.
		m_UITrillX = -t_setup+m_Model.m_ViRandom.nextInt(t2_setup);
		m_UITrillY = -t2_setup+m_Model.m_ViRandom.nextInt(t3_setup);

		// common
		move();

		if (m_Track != null) {

			// air
			m_RayCount--;
			// If the hold time runs out without a train, the track is released and a cooldown of
			// m_CounterHold ticks starts.
			if (m_RayCount < 1) {

				// free
				m_Track = null;
				m_RayCount = -m_CounterHold;
				m_Model.m_Painter.sound("saucer_free_track");
			}

			if (m_Track != null) {
				checkRemoveTrains();
			}

		} else {

			// earth
			if (m_RayCount < 0) {

				// not alive
				m_RayCount++;

			} else {

				// alive
				if (m_Model.m_Random.nextInt(m_RandVal) != 0) return;

				int g_cx = m_Model.m_Grid.m_Cx;
				int g_cy = m_Model.m_Grid.m_Cy;

				// Searching happens only while the saucer is more than half a grid cell inside
				// every edge of the view.
				if (	m_X > 1.0/g_cx/2 && m_Y > 1.0/g_cy/2
				&&	m_X < 1 - (1.0/g_cx/2) && m_Y < 1 - (1.0/g_cy/2)
				) {

					// find target
					RYTrack s_trk = null;

					for (int ii = 0; ii < m_Model.m_AllTracks.size(); ii++) {

						RYTrack trk = m_Model.m_AllTracks.get(ii);
						if (!trk.m_IsExists) continue;
						if (trk.m_Building > 0) continue;

						// Because && binds tighter than ||, there are two separate tests. The x
						// range applies only to tracks whose end x values differ. m_Y must lie
						// between two cells and half a cell above both ends. For example, with
						// g_cy 10 and both ends at 0.5, m_Y must be within 0.3 to 0.45. There is
						// no break, so the last matching track in the list wins.
						if (	trk.m_X1 != trk.m_X2
						&&	(m_X < trk.m_X1 || m_X > trk.m_X2)
						||	m_Y > trk.m_Y1 - 1.0/g_cy/2
						||	m_Y > trk.m_Y2 - 1.0/g_cy/2
						||	m_Y < trk.m_Y1 - 1.0/g_cy*2
						||	m_Y < trk.m_Y2 - 1.0/g_cy*2
						 ) { continue; }

						s_trk = trk;
					}

					// capture
					if (s_trk != null) {

						m_Track = s_trk;
						m_RayCount = m_CounterHold;
						m_Model.m_Painter.sound("saucer_capture_track");

						// The saucer snaps to hover two grid cells above the track's midpoint.
						m_X = (m_Track.m_X1+m_Track.m_X2)/2.0;
						m_Y = ((m_Track.m_Y1+m_Track.m_Y2)/2.0) - 1.0/g_cy*2;
					}
				}
			}
		}
	}

	public void myPaint() {

		if (!isStarted()) return;

		RYView view = m_Model.m_View;

		int pos_x = (int) (m_X * view.m_Cx);
		int pos_y = (int) (m_Y * view.m_Cy);

		pos_x += view.m_X;
		pos_y += view.m_Y;

		// The unshaken position is the origin for the fly-away wagons.
		int x0 = pos_x;
		int y0 = pos_y;

		if (m_Track != null) {
			pos_x += m_UITrillX;
			pos_y += m_UITrillY;
		}

		// For example, m_Millisec 1000 gives 1000/222 = 4, m_Idx2Img[4] is 2, and the image is
		// "saucer2".
		String ani_img_name = "saucer"+m_Idx2Img[(int) (m_Model.m_Millisec/222 % 12)];

		m_Model.m_Painter.drawImg(ani_img_name,pos_x,pos_y,IA_NONE);

		// The wagons are drawn with a progress value from 0 toward 1 over the fly-away count.
		if (m_FlyAway_Cnt < m_FlyAway_MaxCnt) {
			if (m_DrFlyWs != null) {
				m_DrFlyWs.paintAll(x0,y0,(double)m_FlyAway_Cnt/m_FlyAway_MaxCnt,m_Model);
			}
		}
	}

	protected void checkRemoveTrains() {

		boolean isFlewAway = false;

		// The loop walks backwards so removeElementAt does not shift unvisited trains. break
		// leaves only the inner loop, so every train on the held track is removed. m_DrFlyWs ends
		// up holding the lowest-indexed removed train's wagons.
		for (int jj = (m_Model.m_Trains.size()-1); jj >= 0; jj--) {

			RYTrain train = m_Model.m_Trains.get(jj);

			for (int kk = 0; kk < train.m_NumTracks; kk++) {

				RYTrack trk = train.m_Tracks[kk];
				if (trk != m_Track) continue;

				m_DrFlyWs = train.m_DrFlyWs;

				// remove train
				m_Model.m_Trains.removeElementAt(jj);
				train.dismiss();
				m_Model.m_Painter.sound("saucer_train_fly");

				isFlewAway = true;
				break;
			}
		}

		if (!isFlewAway) return;

		// After a successful capture the saucer releases the track, starts cooldown, and plays a
		// 20-tick fly-away.
		m_Track = null;
		m_RayCount = -m_CounterHold;
		m_FlyAway_MaxCnt = 20;
		m_FlyAway_Cnt = 0;
	}

	protected void move() {

		RYView view = m_Model.m_View;

		// Drift stops while a track is held or a fly-away is playing.
		if (m_Track != null || m_FlyAway_Cnt < m_FlyAway_MaxCnt) {
			if (m_FlyAway_Cnt < m_FlyAway_MaxCnt) {
				m_FlyAway_Cnt++;
			}
		} else {
			m_DrFlyWs = null;
			m_FlyAway_Cnt = 0;
			m_FlyAway_MaxCnt = 0;

			// A new heading is picked on the first move and again after two years' worth of ticks.
			// Each of dx and dy comes from {-2, -1, 1, 2}, never 0.
			if (	m_Time == 0
			||	m_Model.m_Counter > m_Time + m_Model.m_Vals.get_Tick_Year()*2 ) {

				m_Dx1 = 0; while (m_Dx1 == 0) m_Dx1 = m_Model.m_Random.nextInt(5)-2;
				m_Dy1 = 0; while (m_Dy1 == 0) m_Dy1 = m_Model.m_Random.nextInt(5)-2;

				m_Time = m_Model.m_Counter;
			}

			// The steps are scaled to a 480x320 base and then shaken by -2 to 2 more units on each
			// axis.
			m_X += (double) m_Dx1/480;
			m_Y += (double) m_Dy1/320;

			m_X += (double) (-2 + m_Model.m_Random.nextInt(5))/480;
			m_Y += (double) (-2 + m_Model.m_Random.nextInt(5))/320;

			// Leaving the view by more than a quarter on an axis wraps that axis by 1.5. For
			// example, x 1.26 becomes -0.24, off-view on the opposite side.
			if (m_X > 1 + 0.25) m_X -= 1.5;
			if (m_Y > 1 + 0.25) m_Y -= 1.5;
			if (m_X < 0 - 0.25) m_X += 1.5;
			if (m_Y < 0 - 0.25) m_Y += 1.5;
		}
	}

	public boolean isStarted() {
		return (m_Model.m_Counter >= m_CounterFrom);
	}

	public void write(DataOutputStream out) throws IOException {

		// m_UITrill offsets and m_DrFlyWs are not stored. After loading, a fly-away in progress
		// resumes its counter without wagons.
		out.writeLong(m_CounterFrom);
		out.writeLong(m_CounterHold);
		out.writeLong(m_Time);
		out.writeLong(m_RayCount);

		out.writeInt(m_FlyAway_Cnt);
		out.writeInt(m_FlyAway_MaxCnt);
		out.writeInt(m_RandVal);

		out.writeInt(m_Dx1);
		out.writeInt(m_Dy1);

		out.writeDouble(m_X);
		out.writeDouble(m_Y);

		if (m_Track != null) {
			out.writeInt(m_Model.m_AllTracks.indexOf(m_Track));
		} else {
			out.writeInt(-1);
		}
	}

	public void read(DataInputStream in) throws IOException {

		m_CounterFrom = in.readLong();
		m_CounterHold = in.readLong();
		m_Time = in.readLong();
		m_RayCount = in.readLong();

		m_FlyAway_Cnt = in.readInt();
		m_FlyAway_MaxCnt = in.readInt();
		m_RandVal = in.readInt();

		m_Dx1 = in.readInt();
		m_Dy1 = in.readInt();

		m_X = in.readDouble();
		m_Y = in.readDouble();

		int t_idx = in.readInt();
		if (t_idx == -1) {
			m_Track = null;
		} else {
			m_Track = m_Model.m_AllTracks.get(t_idx);
		}
	}
}
