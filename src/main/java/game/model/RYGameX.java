/*
 * Abstract game-mode rules that the model delegates to. Subclasses fill tuning values in initVals,
 * decide in checkReadyNextTrain when a station gets a train ready, and decide how each train
 * arrives or crashes. The shared helpers read the model's string hints "MapIdx" and "NumMaps" so
 * that train delay and speed scale with map progress. Per-difficulty numbers come either from
 * setup arrays fetched by name through the painter, or from three literal arguments. The hooks
 * that are not abstract default to doing nothing or to permissive answers, and read and write
 * persist nothing unless a subclass overrides both.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public abstract class RYGameX implements RYConst 
{
	/**
	 * Bit in m_XFlags that isAlien tests.
	 */
	public static final int F_TR_ALIEN				= 0x01;

	public RYModel m_Model;
	
	public RYGameX(RYModel model)
	{
		m_Model = model;
	}
	public abstract void initVals();
	public void postInitNewLevel() {}
	public void onNextTick(int counter) {}
	public void runYourTrains() {}
	public abstract boolean isNrModeEnabled();
	public abstract int getStartLevelUSD();
	
	public abstract void checkReadyNextTrain();
	
	/**
	 * Ticks until the next train is readied: a random value in [delay, 2*delay), divided by 1 +
	 * 0.1 * speed level. The speed level is map_idx*6/num_maps, or 2 when the hints are missing or
	 * unparsable. Example: delay 100 with random 40 gives 140; on map 3 of 6 the level is 3, and
	 * 140/1.3 truncates to 107.
	 */
	public int getCntToReadyNextTrain()
	{
		int map_idx;
		int num_maps;
		try
		{
			map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));		
			num_maps = Integer.parseInt(m_Model.m_Hints.get("NumMaps"));
		}
		catch(Exception e)
		{
			map_idx = 0;
			num_maps = 0;
		}
		int speed_level = 2;
		if (num_maps > 0)
			speed_level = map_idx * 6 / num_maps;
			
		double ret = m_Model.m_Vals.get_NextTrainDelay() + m_Model.m_Random.nextInt(m_Model.m_Vals.get_NextTrainDelay());
		return (int)(ret / (1 + 0.1 * speed_level)); 
	}
	
	/**
	 * Top speed is the base maximum plus three increments: a random 0..14 multiple of the random
	 * factor, a share proportional to elapsed years over the maximum year count, and a map-level
	 * share in tenths.
	 */
	public void initNewTrainSpeed(RYTrain train)
	{
		RYVals v = m_Model.m_Vals;
				
		train.m_SpeedMax = v.asDbl(VAL_Speed_Max);
		train.m_SpeedIncr = v.asDbl(VAL_Speed_Incr);
		int map_idx;
		int num_maps;
		try
		{
			map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));		
			num_maps = Integer.parseInt(m_Model.m_Hints.get("NumMaps"));
		}
		catch(Exception e)
		{
			map_idx = 0;
			num_maps = 0;
		}
		// Without hints the level is random 0..8. With hints it stays 0 on map indexes 0 and 1,
		// and from map 2 on it is random in 0..map_idx+2, capped at 13. For example, map 5 gives
		// 0..7.
		int speed_mult_level = 0;
		if (num_maps == 0)
			speed_mult_level = m_Model.m_Random.nextInt(9);
		else 
		{
			if (map_idx > 1)
				speed_mult_level = m_Model.m_Random.nextInt(map_idx + 3);
			if (speed_mult_level > 13)
				speed_mult_level = 13;
		}
		train.m_SpeedMax += 
			v.asDbl(VAL_Speed_Mult_Rand) * m_Model.m_Random.nextInt(15) 
				+ v.asDbl(VAL_Speed_Mult_Year) * (m_Model.m_Counter / v.get_Tick_Year()) / v.get_Max_Years()
				+ v.asDbl(VAL_Speed_Mult_Level) * speed_mult_level / 10.;
	}	
	
	public void checkPossibilityCrash(Vector<RYTrain> v) {}
	
	public abstract boolean canFuckTrain(RYTrain train);
	
	/**
	 * A train arrives when its type is nonzero, it has no destination colour (-1), or the station
	 * colour matches. Only then is the model's trainArrived called and true returned.
	 */
	public boolean isTrainArrived(RYTrain train, int station_idx)
	{
		if (train.m_TrainType != 0 || train.m_DestColorIdx == -1 || m_Model.m_Stations[station_idx].m_Color == train.m_DestColorIdx)
		{
			m_Model.trainArrived(train, station_idx);
			return true;
		}
		return false;
	}	
	public void onTrainTurns(RYTrain train) {}
		
	public void newTrainInit(RYTrain train, int i_from)
	{
		m_Model.m_Vals.initNewTrain(train);
	}	
	public void onTrainNewTrack(RYTrain train) {}

	/**
	 * Tracks are compared by reference against every track each train occupies.
	 */
	protected boolean isTrackBusy(RYTrack trk)
	{
		for(int i=0; i<m_Model.m_Trains.size(); i++)
		{
			RYTrain train = m_Model.m_Trains.get(i);
			for(int i2=0; i2<train.m_NumTracks; i2++)
				if (train.m_Tracks[i2] == trk)
					return true;
		}	
		return false;
	}
	
	public void read(DataInputStream is) throws Exception {}

	public void write(DataOutputStream os) throws Exception {}	
	
	/**
	 * Crashes with m_Track set are skipped. A crash without m_Track1 checks all three track slots
	 * in both directions of its junction, and any other crash checks its two tracks.
	 */
	protected boolean isAlienTrackHasCrash()
	{
		for(int i=0; i<m_Model.m_Crashes.size(); i++)
		{
			RYCrash cr = m_Model.m_Crashes.get(i);
			if (cr.m_Track != null)
				continue;  // track crash
			if (cr.m_Track1 == null)
			{
				// junk crash
				RYJunk j = cr.m_Junk;
				for(int i1=0; i1<2; i1++)
					for(int i2=0; i2<3; i2++)
						if (j.m_Dirs[i1].m_Tracks[i2] != null 
								&& j.m_Dirs[i1].m_Tracks[i2].m_IsAlien)
							return true;
			}
			else if (cr.m_Track1.m_IsAlien || cr.m_Track2.m_IsAlien)
				return true;
		}		
		return false;
	}

	protected boolean isAlienTrackHasTrain()
	{
		for(int i=0; i<m_Model.m_Trains.size(); i++)
		{
			RYTrain train = m_Model.m_Trains.get(i);
			for(int i2=0; i2<train.m_NumTracks; i2++)
				if (train.m_Tracks[i2].m_IsAlien)
					return true;
		}		
		return false;
	}
	
	protected boolean hasStationTelega(int station_idx) { return true; }

	public boolean isPeniEnabled() {return true;}
	
	
	protected final boolean isAlien(RYTrain train) {return (train.m_XFlags & F_TR_ALIEN) != 0; }
	
	public abstract int userStationCnt();
	
	public abstract String getYearStr();
	
	public boolean isCrashStay() {return true;}
	
	/**
	 * The current difficulty indexes the named setup array directly, so the array needs at least
	 * m_Difficulty+1 entries. A missing model, painter or array yields 0.
	 */
	protected int val4skill(String down_name)
	{
		if (m_Model == null || m_Model.m_Painter == null)
			return 0;
		int a[] = m_Model.m_Painter.getSetupData(down_name);
		if (a != null)
			return a[m_Model.m_Difficulty];
		return 0;
	}
	
	/**
	 * Difficulty 1 selects norm and 2 selects hard; any other value, or a null model, falls back
	 * to ez.
	 */
	protected int val4skill(int ez, int norm, int hard)
	{
		if (m_Model != null)
		{
			switch(m_Model.m_Difficulty)
			{
				case 1: return norm;
				case 2: return hard;
			}
		}
		return ez;
	}
}
