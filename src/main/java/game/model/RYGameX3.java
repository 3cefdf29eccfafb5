/*
 * Runs a level variant on RYGameE1 in which type-0 trains start at station 2 or 3 after a fixed
 * delay, while stations 0 and 1 serve as user stations. onNextTick periodically gives one train
 * that lacks a user destination a station 0 or 1 when too many such trains are waiting.
 * isTrainArrived takes type-0 trains off at station 2 or 3 and elsewhere accepts them only at a
 * matching station. write and read save the timing state in one order.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class RYGameX3 extends RYGameE1 {
	
	/**
	 * Largest number of unassigned trains tolerated before onNextTick gives one a user station.
	 */
	public int m_MaxWhite;
	/**
	 * Ticks between spawn attempts.
	 */
	public int m_DelayRunTrain;
    /**
     * Tick before which runYourTrains does nothing.
     */
    public long m_NextTrainTick;

	public RYGameX3(RYModel model) {
		super(model);
	}
	
	@Override
	public void postInitNewLevel() {
		// Stations 2 and 3 are the spawn stations; the first train may start at tick 50.
		m_Model.m_Stations[2].m_Color = StC_Game3St;
		m_Model.m_Stations[3].m_Color = StC_Game3St;
        m_NextTrainTick = 50;
	}

	@Override
	public void initVals() {
		super.initVals();
		RYVals vals = m_Model.m_Vals;
        int TICK_YEAR = (int)vals.get_Tick_Year();
        vals.set_StYears(new int[] {0,0,0,0,9999,9999});
        RYExt.findFirst(m_Model, RYExt_GoodFireballSys.class).m_IsEnabled = false;
        RYExt.findFirst(m_Model, RYExt_BadFireballSys.class).m_IsEnabled = false;
        // The Crazy1 extension is also disabled here, unlike in RYGameX2.
        RYExt.findFirst(m_Model, RYExt_Crazy1.class).m_IsEnabled = false;
        vals.m_vals[VAL_Max_Cars] = 4;
        vals.m_vals[VAL_NumCars_Over] = 2;
        
        RYExt_Periodic void_pigs = (RYExt_Periodic) RYExt.findFirst(m_Model, RYExt_EmptyPigSys.class);
        RYExt_Periodic void_witch = (RYExt_Periodic) RYExt.findFirst(m_Model, RYExt_Witch0Sys.class);
        RYExt_GoldPigSys gold_pigs = (RYExt_GoldPigSys) RYExt.findFirst(m_Model, RYExt_GoldPigSys.class);
        RYExt_BadWitchSpeed witch_spd = (RYExt_BadWitchSpeed) RYExt.findFirst(m_Model, RYExt_BadWitchSpeed.class);

        setup(void_pigs, "x3_y_pigs_void");
		setup(gold_pigs, "x3_y_pigs_gold");
        setup(void_witch, "x3_y_witch_void");
        setup(witch_spd, "x3_y_witch_speed");
        gold_pigs.m_MaxGoldsOnMap = val4skill("x3_max_gold_on_map");
        gold_pigs.m_Gold_Origin = val4skill("x3_usd_gold");
        // Per-train payout, spawn delay and white-train limit all come from skill-based keys.
        m_Model.m_Vals.m_vals[VAL_USD_PayTrain] = val4skill("x3_usd_train_add");
        m_MaxWhite = val4skill("x3_max_white_trains");
        m_DelayRunTrain = val4skill("x3_next_train_delay");
	}
	
	public int userStationCnt() {
		// Stations 0 and 1 are the user stations, and spawn indices start right after them.
		return 2;
	}

	public boolean canFuckTrain(RYTrain train) {
		// True only for non-alien trains that are not headed to StC_Game3Tr.
		return !isAlien(train) && train.m_DestColorIdx != StC_Game3Tr;
	}

	public void checkReadyNextTrain() {
	}
	
	public boolean hasStationTelega(int n) {
		return false;
	}

	public void onTrainTurns(RYTrain train) {
		super.onTrainTurns(train);
	}
	
	public void onNextTick(int when) {
        // Checks only in the -1 phase, and only once every half year of ticks.
        if (when == -1) { 
            if (m_Model.m_Counter % (m_Model.m_Vals.get_Tick_Year()/2) == 0) {
            	// проверка на количество поездов, для которых еще не назначена станция пользователя
	            Vector<RYTrain> v = new Vector<RYTrain>(); 
	            for (int i=0; i < m_Model.m_Trains.size(); i++) {
	            	RYTrain train = m_Model.m_Trains.get(i);
	            	// Trains already bound for station 0 or 1 are skipped.
	            	if (train.m_DestColorIdx >= 0 && train.m_DestColorIdx < userStationCnt()) {
	            		continue;
	            	}
	            	boolean ok = true;
	            	// A train counts as unassigned only if none of its tracks is alien or belongs
	            	// to a station.
	            	for (int trackIdx = 0; trackIdx < train.m_NumTracks; trackIdx++) {
	            		if (train.m_Tracks[trackIdx].m_IsAlien) {
	            			ok = false;
	            			break;
	            		}
	            		if (train.m_Tracks[trackIdx].m_StationIdx >= 0) {
	            			ok = false;
	            			break;
	            		}
	            	}
	            	if (ok) {
	            		v.add(train);
	            	}
	            }
	            // Each check assigns one random train to a random user station; e.g. with
	            // m_MaxWhite 2 and three waiting trains, one is assigned and the rest wait for
	            // later checks.
	            if (v.size() > m_MaxWhite) {
	            	// назначить один случайно выбранный поезд случайной станции пользователя
	                int idx = m_Model.m_Random.nextInt(v.size()); 
	            	RYTrain train = v.get(idx);
	                train.m_DestColorIdx = m_Model.m_Random.nextInt(userStationCnt());
	            }
            }
        }
	}
	
	public void runYourTrains() {
        if (m_Model.m_Counter < m_NextTrainTick) {
            return;
		}
        // The finally block reschedules even after an early return, so a blocked attempt also
        // waits a full m_DelayRunTrain; e.g. counter 500 with delay 120 gives the next try at 620.
        try {
	        if (isAlienTrackHasCrash()) {
	            return;
	        }
	        // Any train on a station track or an alien track postpones the spawn.
	        for (int i=0; i < m_Model.m_Trains.size(); i++) {
	        	RYTrain train = m_Model.m_Trains.get(i);
	        	for (int trackIdx = 0; trackIdx < train.m_NumTracks; trackIdx++) {
	        		if (train.m_Tracks[trackIdx].m_StationIdx != -1) {
	        			return;
	        		}
	        		if (train.m_Tracks[trackIdx].m_IsAlien) {
	        			return;
	        		}
	        	}
	        }
	        // The source is station 2 or 3.
	        int idx_src = userStationCnt() + m_Model.m_Random.nextInt(2);
	        int idx_dst = StC_Game3Tr;
	
	        @SuppressWarnings("unused")
			RYTrain train = new RYTrain(m_Model, idx_src, idx_dst, 0);
	        
	        m_Model.m_Painter.sound("train_ok");
        } finally {
	        m_NextTrainTick = m_Model.m_Counter + m_DelayRunTrain;
        }
	}


    public boolean isTrainArrived(RYTrain train, int station_idx) {
    	boolean result = true;

        // Type-0 trains at station 2 or 3 are taken off with -1; elsewhere they arrive only if
        // uncolored or matching the station color, and otherwise false is returned.
        if (train.m_TrainType == 0) {
	        RYStation station = m_Model.m_Stations[station_idx];	
        	if (station_idx == 2 || station_idx == 3) {
	        	// подсчитать очки и удалить поезд
        		int usd = -1;
	        	m_Model.trainOff(train, station_idx, usd);
	        } else if (train.m_DestColorIdx == -1 || train.m_DestColorIdx == station.m_Color) {
	        	m_Model.trainArrived(train, station_idx);
	        } else {
	        	result = false;
	        }
        } else {
    		// Trains of other types always arrive.
    		m_Model.trainArrived(train, station_idx);
        }
        return result;
    }
    	
	public boolean isCrashStay() {
		return false;
	}
	
	public void write(DataOutputStream out) throws Exception {
		out.writeByte((byte) m_MaxWhite);
		// The delay is cut to a short, so it must stay within -32768 to 32767; read uses the same
		// order.
		out.writeShort((short) m_DelayRunTrain);
		out.writeLong(m_NextTrainTick);
	}

	public void read(DataInputStream in) throws Exception {
		m_MaxWhite = in.readByte();
		m_DelayRunTrain = in.readShort();
		m_NextTrainTick = in.readLong();
	}
}
