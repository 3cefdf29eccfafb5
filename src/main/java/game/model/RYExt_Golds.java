/*
 * Tracks gold pieces lying on tracks and the gold carried by trains. On each tick, a gold is
 * picked up by the first train not of type 1 whose span on the gold's track covers its position.
 * That train's m_Train2Data entry then adds the gold's value to x and one piece to y. On arrival
 * the carried value is added to the event's result object, and destroyed trains lose their entry.
 * Drawing shows blinking gold and doubled wagon images for carrying trains. Saved data refers to
 * trains by their index in m_Trains, so read relies on the trains already being loaded.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class RYExt_Golds extends RYExt
{
	public Vector<RY_Gold> m_Goldz = new Vector<RY_Gold>();
	public HashMap<RYTrain,RYPoint> m_Train2Data = new HashMap<RYTrain,RYPoint>();
	
	public RYExt_Golds(RYModel m)
	{
		super(m);
		m_IsDrawable = true;
		this.m_FName = "Golds";
	}

	public void call(int reason, Object arg)
	{
		switch(reason)
		{
		case Xc_POST_INIT:
			m_Goldz.clear();
			m_Train2Data.clear();
			break;
		case Xc_TICK_AFTER_TRAINS: myCheck(); break;
		case Xc_DRAW_BEFORE_TRAINS: myDrawGolds(); break;
		case Xc_DRAW_WAGON_BEFORE: myDrawWagon((Object[])arg); break;
		// args[0] is the arriving train and args[1] an RYInt total or null; the carried value is
		// added to the existing total, or a new RYInt holds it.
		case Xc_TRAIN_ARRIVED: {
			Object[] args = (Object[])arg;
			RYTrain itrain = (RYTrain)args[0];
			RYPoint p = m_Train2Data.get(itrain);
			if(p != null)
			{
				if(args[1] == null)
				{
					args[1] = new RYInt(p.x);
				}
				else
				{
					RYInt r = (RYInt)args[1];
					r.val += p.x;
				}
			}
		} break;
		case Xc_TRAIN_DESTROYED:
			{
				m_Train2Data.remove((RYTrain)arg);
			}
			break;
		}
	}
	
	public void myDrawGolds()
	{
		RYPoint pt = new RYPoint();
		for(int i=0; i<m_Goldz.size(); i++)
		{
			RY_Gold gold = m_Goldz.get(i);
			if(!gold.m_IsHide)
			{
				RYTrack track = m_Model.m_AllTracks.get(gold.m_TrackIdx);
				track.getPix(gold.m_TrackPos, pt);
				
				// Alpha follows a triangle wave with a period of 400*BLINK_SPEED ms: 300 ms gives
				// 100, and 900 ms gives 300, folded to 99. After +56 and +44 these become 200 and
				// 199, so values span 100..255 after clamping.
				int base = 200;
        int BLINK_SPEED = 3;
				int alpha = (int)((m_Model.m_Millisec/BLINK_SPEED)%(base*2));
				if(alpha >= base) alpha = base*2 - alpha - 1;
				alpha += 56;
if(alpha<0||alpha>255) System.out.println("RYExt_Golds.myDrawGolds() alpha " + alpha);
				alpha += 44;
				if(alpha > 255) alpha = 255;
				if(alpha < 0) alpha=0;

				m_Model.m_Painter.drawImg("gold", pt.x, pt.y, IA_B, -1L, false, alpha);
			}
		}
	}
	
	public void myDrawWagon(Object[] xargs)
	{
		RYPaintWagon wag = (RYPaintWagon)xargs[0];
		RYTrain trn = wag.m_trn;
		RYPoint pt = m_Train2Data.get(trn);
		if(pt != null)
		{
			String iname = (String)xargs[1];
			int img_x = ((RYInt)xargs[2]).val;
			int img_y = ((RYInt)xargs[3]).val;
			long val = ((RYLong)xargs[4]).val;
			boolean rev = ((RYBool)xargs[5]).val;
			// The wagon image is drawn twice, offset one pixel up-left and one pixel up-right.
			m_Model.m_Painter.drawImg(iname, img_x-1, img_y-1, IA_B, -2L, rev);
			m_Model.m_Painter.drawImg(iname, img_x+1, img_y-1, IA_B, -2L, rev);
		}
	}

	public void myCheck()
	{
		// Iterates backwards so that removing a picked gold does not shift the indices still to
		// visit.
		for(int gld_cnt=m_Goldz.size()-1; gld_cnt>=0; gld_cnt--)
		{
			RY_Gold gold = m_Goldz.get(gld_cnt);
			RYTrack gold_trk = m_Model.m_AllTracks.get(gold.m_TrackIdx);
			RYTrain the_train = null;
			RY_Gold the_gold = null;
			for(int trn_cnt = 0; trn_cnt < m_Model.m_Trains.size(); trn_cnt++)
			{
				RYTrain trn = m_Model.m_Trains.get(trn_cnt);
				if(trn.m_TrainType != 1)
				{
					for(int tr_cnt = 0; tr_cnt < trn.m_NumTracks; tr_cnt++)
					{
						RYTrack tr = trn.m_Tracks[tr_cnt];
						if(gold_trk == tr)
						{
							int bgn = trn.m_TrackBgn[tr_cnt];
							int end = trn.m_TrackEnd[tr_cnt];
							// The span check is inclusive: a gold at position 40 is taken by a
							// train occupying 40..70 on that track.
							if(bgn <= gold.m_TrackPos && end >= gold.m_TrackPos)
							{
								// подобрать!!
								the_gold = gold;
								the_train = trn;
								break;
							}
						}
					}
				}
				// The search stops at the first matching train, so each gold goes to a single
				// train.
				if(the_gold != null) break;
			}
			if(the_gold != null)
			{
				RYPoint p = m_Train2Data.get(the_train);
				if(p == null)
				{
					p = new RYPoint();
					m_Train2Data.put(the_train, p);
				}
				p.x += the_gold.m_GoldVal;
				p.y++;
				m_Goldz.removeElementAt(gld_cnt);
				m_Model.m_Painter.sound("pick_gold");
			}
		}
	}

	public void write(DataOutputStream out) throws IOException 
	{
		for(int i=0; i<m_Goldz.size(); i++)
		{
			out.writeByte(1);
			m_Goldz.get(i).write(out);
		}
		out.writeByte(0);
		int tr_idx;
		Set<Map.Entry<RYTrain,RYPoint>> set = m_Train2Data.entrySet();
		Iterator<Map.Entry<RYTrain,RYPoint>> it = set.iterator();
		while(it.hasNext())
		{
			Map.Entry<RYTrain,RYPoint> o = it.next();
			RYTrain train = o.getKey();
			RYPoint pt = o.getValue();
			// Entries for trains no longer in m_Trains are skipped.
			tr_idx = m_Model.m_Trains.indexOf(train);
			if(tr_idx != -1)
			{
				out.writeByte(1);
				out.writeInt(tr_idx);
				out.writeInt(pt.x);
				out.writeInt(pt.y);
			}
		}
		out.writeByte(0);
	}

	public void read(DataInputStream in) throws IOException 
	{
		m_Goldz.clear();
		m_Train2Data.clear();
		RY_Gold gold;
		// Both lists use the same 1/0 byte markers that write produces.
		while(in.readByte() != 0)
		{
			gold = new RY_Gold();
			gold.read(in);
			m_Goldz.add(gold);
		}
		while(in.readByte() != 0)
		{
			int tr_idx = in.readInt();
			int gold_val = in.readInt();
			int gold_cnt = in.readInt();
			RYTrain train = m_Model.m_Trains.get(tr_idx);
			m_Train2Data.put(train, new RYPoint(gold_val,gold_cnt));
		}
	}
}
