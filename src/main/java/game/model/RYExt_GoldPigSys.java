/*
 * Keeps gold on the map topped up. On its random timer it adds the gold lying on tracks to the
 * gold pieces carried by trains, and if the total is below m_MaxGoldsOnMap it spawns a pig in the
 * middle third of a random eligible track. nextGoldVal gives each new piece a value spread around
 * m_Gold_Origin. Save writes the settings, then the live track-bound pigs, which read recreates.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RYExt_GoldPigSys extends RYExt_Periodic 
{
	public int m_MaxGoldsOnMap, m_Gold_Origin, m_Gold_Perc;
	
	public RYExt_GoldPigSys(RYModel m)
	{
		super(m);
		m_IsDrawable = false;
		m_FName = "GoldPig";
		m_Periodic.m_RandType = 1;
		m_MaxGoldsOnMap = 5;
		m_Gold_Origin = 3;
		m_Gold_Perc = 50;
	}
	
	public void call(int reason, Object arg)
	{
		switch(reason)
		{
		case Xc_POST_INIT:
			m_Periodic.setFirst();
			break;
		case Xc_TICK_AFTER_TRAINS:
			if(m_Periodic.isNow())
			{
				if(myRun()) m_Periodic.setNext();
				else m_Periodic.setNextThird();
			}
			break;
		}
	}

	public boolean myRun()
	{ 
		boolean ret = false;
		// Requires an RYExt_Golds registered in the model; the carried piece counts are the y
		// fields of its per-train data.
		RYExt_Golds golds_sys = (RYExt_Golds)findFirst(m_Model, RYExt_Golds.class);
		int cv = golds_sys.m_Goldz.size();
		Object[] vals = golds_sys.m_Train2Data.values().toArray();
		for(int i=0; i<vals.length; i++)
		{
			RYPoint p = (RYPoint)vals[i];
			cv += p.y;
		}
		if(cv < m_MaxGoldsOnMap)
		{
			Vector<RYTrack> v = new Vector<RYTrack>();
			for(int i=0; i<m_Model.m_AllTracks.size(); i++)
			{
				RYTrack trk = m_Model.m_AllTracks.elementAt(i);
				// A track is eligible if it exists, is not alien or under construction, and both
				// of its ends have m_Junk.m_Y of at least 2.
				if(trk.m_IsExists && !trk.m_IsAlien && trk.m_Building <= 0 && trk.m_Dir1.m_Junk.m_Y >= 2 && trk.m_Dir2.m_Junk.m_Y >= 2)
				{
					v.add(trk);
				}
			}
			// At least two candidates are needed; with only one, no pig appears and the shortened
			// retry applies.
			if(v.size() >= 2)
			{
				int trk_idx = m_Model.m_Random.nextInt(v.size());
				RYTrack trk = v.get(trk_idx);
				// The position falls in the middle third: length 90 gives 30 plus 0..29, so
				// 30..59.
				int gold_pos = trk.length() / 3 + m_Model.m_Random.nextInt(trk.length() * 1 / 3);
				new RYExt_Pig(m_Model, trk, gold_pos);
				ret = true;
			}
		}
		return ret;
	}
	
	public int nextGoldVal()
	{
		if(m_Gold_Origin < 1) throw new RuntimeException("RYExt_GoldPigSys.nextGoldVal() m_Gold_Origin=" + m_Gold_Origin);
		int r;
		if(m_Gold_Perc < 1)
		{
			r = m_Gold_Origin;
		}
		else
		{
			// With origin 3 and perc 50, _k is 0..99 and r = round(1.5 + 0.03*_k), so 2..4; any
			// result below 2 is raised to 2.
			double _k = m_Model.m_Random.nextInt(m_Gold_Perc * 2);
			r = (int)Math.round(m_Gold_Origin * (100-m_Gold_Perc) * 0.01  + m_Gold_Origin * _k * 0.01);
			if(r < 2) r = 2;
		}
		return r;
	}

	public void write(DataOutputStream out) throws IOException 
	{
		m_Periodic.write(out);
		out.writeInt(m_MaxGoldsOnMap);
		out.writeInt(m_Gold_Origin);
		out.writeInt(m_Gold_Perc);
		// сохранение существующих поросят
		RYExt x;
		for(int i=0; i<m_Model.m_Exts.size(); i++)
		{
			x = m_Model.m_Exts.get(i);
			if(x instanceof RYExt_Pig)
			{
				RYExt_Pig pig = (RYExt_Pig)x;
				if(pig.m_Track != null)
				{
					// Each saved pig is prefixed by byte 1 and the list ends with 0; pigs without
					// a track are not saved.
					out.writeByte(1);
					pig.myWrite(out);
				}
			}
		}
		out.writeByte(0);
	}

	public void read(DataInputStream in) throws IOException 
	{
		m_Periodic.read(in);
		m_MaxGoldsOnMap = in.readInt();
		m_Gold_Origin = in.readInt();
		m_Gold_Perc = in.readInt();
		// если есть поросята - создать
		while(in.readByte() != 0)
		{
			new RYExt_Pig(m_Model, in);
		}
	}
}
