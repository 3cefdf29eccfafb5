/*
 * Base game mode. initVals uses the map index and difficulty to enable extensions and to fill
 * tuning values and event periods from named setup arrays. checkReadyNextTrain counts
 * m_CntToReadyNextTrain down on each call; once it is at most 1, it readies a random idle station
 * with a random destination, unless a cap is hit. The train cap and the pending-station cap both
 * grow with the map index, and hitting either restarts the countdown at a quarter of the usual
 * delay. These methods parse the "MapIdx" hint with no fallback, so it must be set.
 */
package game.model;

import android.util.Log;

import java.util.Vector;

public class RYGameX0 extends RYGameX 
{
	public RYGameX0(RYModel model)
	{
		super(model);
	}

	public boolean isNrModeEnabled()	{ return true; }
	
	public void initVals()
	{
		RYVals z = m_Model.m_Vals;
		int year = (int)(z.get_Tick_Year());
		int map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));

		// findFirst results are dereferenced without checks, so each of these extensions must be
		// registered before initVals runs.
		RYExt golds = RYExt.findFirst(m_Model, RYExt_Golds.class);
		golds.m_IsEnabled = true;	
		
		RYExt_Saucer ssr = (RYExt_Saucer)RYExt.findFirst(m_Model, RYExt_Saucer.class);
		// The saucer is off on map index 0 and cannot start before 30 years' worth of ticks.
		ssr.m_IsEnabled = map_idx > 0;
		ssr.m_CounterFrom = 30 * year;
		
		z.m_vals[VAL_Ticks_BuildTrack] = val4skill(2, 6, 10);
		z.m_vals[VAL_NumCars_Over] = val4skill(4, 3, 3);
		z.m_vals[VAL_NextTrainDelay] = val4skill("x0_next_train_delay");
		
		z.m_vals[VAL_Peni_Div] = val4skill(15, 10, 10);
		z.m_vals[VAL_USD_CrashTrain] = val4skill(0, 0, 0);
		
		z.m_vals[VAL_USD_CrashWagon] = val4skill(2, 3, 3);
		z.m_vals[VAL_USD_PayTrain] = val4skill(1, 1, 2);
		z.m_vals[VAL_USD_PayWagon] = val4skill(1, 1, 2);
		z.m_vals[VAL_USD_Track] = val4skill(1, 1, 2);
		z.m_vals[VAL_USD_Telega] = val4skill(0, 1, 2);

		RYExt_Periodic void_pigs = (RYExt_Periodic)RYExt.findFirst(m_Model, RYExt_EmptyPigSys.class);
		RYExt_Periodic good_fbls = (RYExt_Periodic)RYExt.findFirst(m_Model, RYExt_GoodFireballSys.class);				
		RYExt_Periodic bad__fbls = (RYExt_Periodic)RYExt.findFirst(m_Model, RYExt_BadFireballSys.class);				
		RYExt_Periodic crazy2 = (RYExt_Periodic)RYExt.findFirst(m_Model, RYExt_Crazy2.class);				
		RYExt_Periodic crazy1 = (RYExt_Periodic)RYExt.findFirst(m_Model, RYExt_Crazy1.class);				
		RYExt_Periodic witch0 = (RYExt_Periodic)RYExt.findFirst(m_Model, RYExt_Witch0Sys.class);				
		
		RYExt_GoldPigSys gold_pigs = (RYExt_GoldPigSys)RYExt.findFirst(m_Model, RYExt_GoldPigSys.class);	
		RYExt_BadWitchSpeed witch_spd = (RYExt_BadWitchSpeed)RYExt.findFirst(m_Model, RYExt_BadWitchSpeed.class);

		gold_pigs.m_MaxGoldsOnMap = val4skill("x0_max_gold_on_map");
		gold_pigs.m_Gold_Origin = val4skill("x0_usd_gold");

		ssr.m_RandVal = val4skill(20, 15, 10);
		ssr.m_CounterHold = val4skill(2 * year, 3 * year, 3 * year);

		setup(void_pigs, "x0_y_pigs_void");
		setup(gold_pigs, "x0_y_pigs_gold");
		setup(good_fbls, "x0_y_fireballs_void");
		setup(bad__fbls, "x0_y_fireballs_bad");
		setup(crazy1, "x0_y_crazy1");
		setup(crazy2, "x0_y_crazy2");
		setup(witch0, "x0_y_witch_void");
		setup(witch_spd, "x0_y_witch_speed");
		
		// The keep count grows by half a year per map and is then scaled by 1.5 on hard or 0.5 on
		// easy. For example, 100-tick years on map 2 give 200, which becomes 300 on hard or 100 on
		// easy.
		witch_spd.m_KeepCount = (int)(year * (1 + 0.5 * map_idx));
		switch(m_Model.m_Difficulty)
		{
			case 1: 
				z.set_StYears(new int[] {0, 
						0, 10, 35, 60, 80});
				break;
			case 2: 
				witch_spd.m_KeepCount *= (1 + 0.5);
				z.set_StYears(new int[] {0, 
						0, 10, 30, 50, 70});
				break;
			default:
				witch_spd.m_KeepCount *= (1 - 0.5);
				z.set_StYears(new int[] {0, 
						0, 15, 40, 75, 90});
		}	
	}
	
	/**
	 * Enables a periodic extension from a nine-entry array (start map, first year, last year, per
	 * difficulty). Its period is interpolated linearly from year1 to year2 years across maps
	 * map_from..num_maps. Example: 100-tick years, map_from 2, year1 3, year2 1, six maps, map 4:
	 * add = (100-300)*2/4 = -100, so the period is 300-100 = 200.
	 */
	public void setup(RYExt_Periodic o, String name)
	{
		Log.d("@@@1", "START!!");
		if (m_Model == null)
			Log.d("@@@1", "m_Model == null");
		if (m_Model.m_Painter == null)
			Log.d("@@@1", "m_Model.m_Painter == null");
		int a[] = m_Model.m_Painter.getSetupData(name);
		if (a == null)
			Log.d("@@@1", "a == null");
		if (o == null)	
			Log.d("@@@1", "o == null");
		if (name == null)
			Log.d("@@@1", "name == null");
		
		// Easy map, year1, year2, Norm map, year1, year2, Hard ...
		int m0 = a[0], y0_1 = a[1], y0_2 = a[2];
		int m1 = a[3], y1_1 = a[4], y1_2 = a[5];
		int m2 = a[6], y2_1 = a[7], y2_2 = a[8];
		
		int map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));
		int num_maps = Integer.parseInt(m_Model.m_Hints.get("NumMaps"));
		
		int map_from;
		int year1;
		int year2;
		
		
		switch(m_Model.m_Difficulty)
		{
			case 1: 
				map_from = m1;
				year1 = y1_1;
				year2 = y1_2;
				break;
			case 2:
				map_from = m2;
				year1 = y2_1;
				year2 = y2_2;
				break;
			default:
				map_from = m0;
				year1 = y0_1;
				year2 = y0_2;
		}
		
		// Before its start map the extension is disabled and its period is left as it was.
		if (map_idx < map_from)
			o.m_IsEnabled = false;
		else
		{
			o.m_IsEnabled = true;
			if (m_Model.m_Vals == null)
				Log.d("@@@1", "m_Model.m_Vals == null");
			int year = (int)m_Model.m_Vals.get_Tick_Year();
			// Keeps the divisor at least 1 when the map count does not exceed the start map.
			if (num_maps <= map_from)
				num_maps = map_from + 1;
			int add_for_map_idx = (year * year2 - year * year1) * (map_idx - map_from) 
											/ (num_maps - map_from);
			if (o.m_Periodic == null)
				Log.d("@@@1", "o.m_Periodic == null");
			o.m_Periodic.m_Period = year * year1 + add_for_map_idx;
		}
	}
	
	public int getStartLevelUSD()	{ return 100; }
	
	/**
	 * Leaves out the last station while its first track's m_Building is nonzero, and needs at
	 * least two stations. It then picks a random station with no pending train, resets its
	 * m_PeniUSD and m_ReadyTrainPeniCnt, assigns a destination, and plays the ready cue.
	 */
	protected void readyNextTrain()
	{
		int n_stations = m_Model.m_StationCnt;
		if (m_Model.m_Stations[n_stations - 1].m_Track1.m_Building != 0)
			n_stations--;
		if (n_stations < 2)
			return;
		Vector<RYStation> v = new Vector<RYStation>();
		for(int i=0; i<n_stations; i++)
		{
			RYStation st = m_Model.m_Stations[i];
			if (st.m_ReadyTrainTo == -1)
				v.add(st);
		}
		if (v.size() == 0)
			return;
		RYStation st = null;
		if (v.size() == 1)
			st = v.get(0);
		else
			st = v.get(m_Model.m_Random.nextInt(v.size()));
		int dst_idx = dstIdxForStation(st, n_stations);
		st.m_PeniUSD = 0;
		st.m_ReadyTrainPeniCnt = 0;
		st.m_ReadyTrainTo = dst_idx;
		m_Model.m_Painter.sound("train_ready");
		m_Model.showBallon("train_ready");
	}
	
	/**
	 * Redraws random indexes until one differs from the station's colour, which relies on the
	 * caller having at least two stations.
	 */
	protected int dstIdxForStation(RYStation st, int n_stations)
	{
		while(true)
		{
			int dst_idx = m_Model.m_Random.nextInt(n_stations); 
			if (dst_idx != st.m_Color)
				return dst_idx;
		}
	}
	public void checkReadyNextTrain()
	{
		// -1 stops readying altogether; values above 1 only count down.
		if (m_Model.m_CntToReadyNextTrain == -1)
			return;
		if (m_Model.m_CntToReadyNextTrain > 1)
		{
			m_Model.m_CntToReadyNextTrain--;
			return;
		}
		
		int map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));

		m_Model.m_Trains.size();
		// The train cap grows by one every three maps: 3 on maps 0-2, 4 on maps 3-5.
		if (m_Model.m_Trains.size() >= 3 + map_idx / 3)
		{
			m_Model.m_CntToReadyNextTrain = getCntToReadyNextTrain() / 4;
			return;
		}		
		
		int st_count = m_Model.m_StationCnt;
		int pending = 0;
		for(int i=0; i<st_count; i++)
			if (m_Model.m_Stations[i].m_ReadyTrainTo != -1)
				pending++;
		
		// The pending-station cap is 1 + map index.
		if (pending >= 1 + map_idx)
		{
			m_Model.m_CntToReadyNextTrain = getCntToReadyNextTrain() / 4;
			return;
		}
		
		readyNextTrain();
		m_Model.m_CntToReadyNextTrain = getCntToReadyNextTrain();
	}

	public int userStationCnt()
	{
		return m_Model.m_StationCnt;
	}
	
	/**
	 * The shown year is a base plus 100 per map index plus the whole years elapsed, where years
	 * are m_Counter divided by ticks per year.
	 */
	public String getYearStr()
	{
		int map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));
		long year = m_Model.m_Counter / m_Model.m_Vals.get_Tick_Year();
		return "" + (1900 + map_idx * 100 + year);
	}
	
	public boolean canFuckTrain(RYTrain train) { return true; }
}
