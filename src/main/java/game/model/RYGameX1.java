/*
 * Mode built on RYGameE1 in which the last two stations are reserved for the mode's own alien
 * trains. postInitNewLevel colours those two, userStationCnt excludes them, and newTrainInit flags
 * trains started from index 4 or 5 as alien. runYourTrains sometimes launches an alien train from
 * one reserved station, with m_Dir choosing which one, while checkReadyNextTrain sends player
 * trains toward the opposite half of the player stations. Alien trains go to trainOff instead of
 * trainArrived. m_Dir and m_MaxTrains, in that order, are the state written and read.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class RYGameX1 extends RYGameE1 
{
	/**
	 * Chooses the reserved station for the next alien train: false is the first reserved index,
	 * true the second.
	 */
	public boolean m_Dir;
	/**
	 * Cap on non-alien trains, loaded from "x1_max_trains" and persisted as one byte.
	 */
	public int m_MaxTrains;

	public RYGameX1(RYModel model)
	{
		super(model);
	}
	
	public void postInitNewLevel()
	{
		super.postInitNewLevel();
		m_Model.m_Stations[userStationCnt()].m_Color = StC_Game1St;
		m_Model.m_Stations[userStationCnt() + 1].m_Color = StC_Game1St;
		
	}
	public void initVals()
	{
		super.initVals();
		RYVals z = m_Model.m_Vals;
		z.set_StYears(new int[] {0, 
				0, 0, 0, 0, 0});

		int year_sz = (int)(z.get_Tick_Year());
		
		RYExt gf = RYExt.findFirst(m_Model, RYExt_GoodFireballSys.class);				
		RYExt bf = RYExt.findFirst(m_Model, RYExt_BadFireballSys.class);				
		RYExt cr = RYExt.findFirst(m_Model, RYExt_Crazy1.class);

		gf.m_IsEnabled = false;
		bf.m_IsEnabled = false;
		cr.m_IsEnabled = false;

		z.m_vals[VAL_Max_Cars] = 4;
		z.m_vals[VAL_NumCars_Over] = 1;
		z.m_vals[VAL_USD_PayWagon] = 0;
		z.m_vals[VAL_USD_PayTrain] = 0;
		z.m_vals[VAL_USD_CrashWagon] = 0;
		
		RYExt_Periodic void_pigs = (RYExt_Periodic)RYExt.findFirst(m_Model, RYExt_EmptyPigSys.class);
		RYExt_Periodic void_witch = (RYExt_Periodic)RYExt.findFirst(m_Model, RYExt_Witch0Sys.class);
		RYExt_GoldPigSys gold_pigs = (RYExt_GoldPigSys)RYExt.findFirst(m_Model, RYExt_GoldPigSys.class);	
		RYExt_BadWitchSpeed witch_spd = (RYExt_BadWitchSpeed)RYExt.findFirst(m_Model, RYExt_BadWitchSpeed.class);

		setup(void_pigs, "x1_y_pigs_void");
		setup(void_witch, "x1_y_witch_void");
		setup(witch_spd, "x1_y_witch_speed");
		
		setup(gold_pigs, "x1_y_pigs_gold_100");
		// The setup values are in hundredths of a year. Dividing by 100 leaves ticks: setup 250
		// with 100-tick years gives 25000/100 = 250.
		gold_pigs.m_Periodic.m_Period /= 100;

		m_Model.m_Vals.m_vals[VAL_USD_CrashTrain] = val4skill("x1_usd_crash_train");
		m_MaxTrains = val4skill("x1_max_trains");
		gold_pigs.m_MaxGoldsOnMap = val4skill("x1_max_gold_on_map");
		gold_pigs.m_Gold_Origin = val4skill("x1_usd_gold");
	}	
	/**
	 * Must read the same two bytes write emits, in the same order; m_MaxTrains only reads back
	 * unchanged if it fits a signed byte.
	 */
	public void read(DataInputStream is) throws Exception
	{
		m_Dir = is.readByte() != 0;
		m_MaxTrains = is.readByte();
	}
	public void write(DataOutputStream os) throws Exception
	{
		os.writeByte(m_Dir ? 1 : 0);
		os.writeByte(m_MaxTrains);
	}

	public void checkReadyNextTrain()
	{
		if (m_Model.m_CntToReadyNextTrain == -1)
			return;
		if (m_Model.m_CntToReadyNextTrain > 1)
		{
			m_Model.m_CntToReadyNextTrain--;
			return;
		}


		
		// count non-alien trains
		int train_cnt = 0;
		for(int i=0; i<m_Model.m_Trains.size(); i++)
			if (!isAlien(m_Model.m_Trains.get(i)))
				train_cnt++;

		if (train_cnt >= m_MaxTrains)
			m_Model.m_CntToReadyNextTrain = getCntToReadyNextTrain() / 4;
		else
		{	
			// Only player stations are counted, leaving out the two reserved ones.
			int st_count = m_Model.m_Vals.get_Max_Stations() - 2;
			int pending = 0;
			for(int i=0; i<st_count; i++)
				if (m_Model.m_Stations[i].m_ReadyTrainTo != -1)
					pending++;
			
			// The pending-station cap here is 1 + difficulty rather than map-based.
			if (pending >= 1 + m_Model.m_Difficulty)
				m_Model.m_CntToReadyNextTrain = getCntToReadyNextTrain() / 4;
			else
			{
				if (myReadyNextTrain())
					m_Model.m_CntToReadyNextTrain = getCntToReadyNextTrain() / 3;
				else
					m_Model.m_CntToReadyNextTrain = getCntToReadyNextTrain() / 3;
			}
		}
	}
	/**
	 * Picks a random idle player station and gives up if its external or back track is locked.
	 * Otherwise it targets a random station in the other half. With 4 player stations (n_sides 2),
	 * station 1 gets 2 or 3 and station 3 gets 0 or 1. Returns startTrain's result, or false when
	 * no station qualifies.
	 */
	public boolean myReadyNextTrain()
	{
		boolean ret = false;
		int n_stations = m_Model.m_Vals.get_Max_Stations() - 2;
		
		Vector<RYStation> v = new Vector<RYStation>();
		for(int i=0; i<n_stations; i++)
		{
			RYStation st = m_Model.m_Stations[i];
			if (st.m_ReadyTrainTo == -1)
				v.add(st);
		}
		if (v.size() == 0)
			return ret;
		RYStation st = null;
		if (v.size() == 1)
			st = v.get(0);
		else
			st = v.get(m_Model.m_Random.nextInt(v.size()));
		
		if (st.isExternalTrackLocked()
				|| st.isBackTrackLocked())
			return ret;

		int n_sides = (m_Model.m_Vals.get_Max_Stations() - 2) / 2;
		int dst_idx;
		if (st.m__Idx < n_sides)
			dst_idx = n_sides + m_Model.m_Random.nextInt(n_sides);
		else
			dst_idx = m_Model.m_Random.nextInt(n_sides);
	
		st.m_ReadyTrainTo = dst_idx;
		ret = st.startTrain(false);
		return ret;
	}

	public boolean isTrainArrived(RYTrain train, int station_idx)
	{
		if (isAlien(train))
		{
			// Alien Train! 
			m_Model.trainOff(train, station_idx, 0);
			return true;
		}
		return super.isTrainArrived(train, station_idx);
	}
	

	/**
	 * Runs only on every 30th tick of m_Counter, and then only with a one-in-three draw. It
	 * launches nothing if any alien train is on a station track or if more than one alien train
	 * exists.
	 */
	public void runYourTrains()
	{
		int period = 30;
		
		if (m_Model.m_Counter % period != 0 
				|| m_Model.m_Random.nextInt(3) != 1)
			return;
		
		int usr_sts = m_Model.m_Vals.m_vals[VAL_Max_Stations] - 2;
		
		boolean found = false;
		int dir = 0;
		boolean telega_exists = false;
		for(int i=0; i<m_Model.m_Trains.size(); i++)
		{
			RYTrain train = m_Model.m_Trains.get(i);
			if (!isAlien(train))
				continue;
			
			if (train.m_TrainType == 1)
				telega_exists = true;
			for(int i2=0; i2<train.m_NumTracks; i2++)
				if (train.m_Tracks[i2].m_StationIdx != -1)
					// on station!!
					return;
			if (!found)
			{
				found = true;
				// dir becomes 1 or -1 depending on which half of the grid holds the junction at
				// the first track's m_Dir1, matched against the travel direction; otherwise it
				// stays 0 and nothing launches.
				if (train.m_TrackForw[0])
				{
					if (train.m_Tracks[0].m_Dir1.m_Junk.m_X 
							> m_Model.m_Grid.m_Cx / 2)
						dir = 1;				
				}
				else
				{				
					if (train.m_Tracks[0].m_Dir1.m_Junk.m_X 
							< m_Model.m_Grid.m_Cx / 2)
						dir = -1;
				}
			}
			else
				return;
		}

		
		// With no alien train the side simply alternates. With one, it is set opposite to dir,
		// after a further one-in-three chance to skip.
		if (!found)
			m_Dir = !m_Dir;
		else
		{
			if (dir == 0)
				return;
			else if (m_Model.m_Random.nextInt(3) == 0)
				return;
			if (dir == 1)
				m_Dir = false;
			else
				m_Dir = true;
		}
		
		// While an alien track has a crash, the train built is the -1, type-1 kind, and only if no
		// such alien train exists yet. Otherwise a StC_Game1Tr train is built.
		if (isAlienTrackHasCrash())
		{
			if (!telega_exists)
			{
				RYTrain train = new RYTrain(m_Model, usr_sts + (m_Dir ? 1 : 0), -1, 1);
				initNewTrainSpeed(train);
				train.m_XFlags |= F_TR_ALIEN;	
			}
		}
		else
		{
			RYTrain train = new RYTrain(m_Model, usr_sts + (m_Dir ? 1 : 0), StC_Game1Tr, 0);
			train.m_XFlags |= F_TR_ALIEN;	
		}
	}
	
	public int userStationCnt()
	{
		return m_Model.m_Vals.m_vals[VAL_Max_Stations] - 2;
	}
	
	
	/**
	 * The vector is read as consecutive pairs, so its size must be even. When both trains in a
	 * pair are alien, both take the lower top speed.
	 */
	public void checkPossibilityCrash(Vector<RYTrain> v)
	{
		for(int i=0; i<v.size(); i+=2)
		{
			RYTrain t1 = v.get(i), t2 = v.get(i + 1);
			if (isAlien(t1) && isAlien(t2))
			{
				if (t1.m_SpeedMax > t2.m_SpeedMax)
					t1.m_SpeedMax = t2.m_SpeedMax;
				if (t2.m_SpeedMax > t1.m_SpeedMax)
					t2.m_SpeedMax = t1.m_SpeedMax;
			}
		}
	}
	
	/**
	 * Besides the normal initialisation, trains started from station index 4 or 5 are flagged
	 * alien.
	 */
	public void newTrainInit(RYTrain train, int i_from)
	{
		m_Model.m_Vals.initNewTrain(train);
		if (i_from == 4 || i_from == 5)
			train.m_XFlags |= F_TR_ALIEN;
	}
	/**
	 * Only stations below userStationCnt, the player ones, report true.
	 */
	public boolean hasStationTelega(int station_idx)
	{
		return station_idx < userStationCnt();
	}
	
	public boolean canFuckTrain(RYTrain train)
	{
		return !isAlien(train);
	}
}
