/*
 * Runs a level variant on top of RYGameE1 in which station and train colors are drawn from two
 * shuffled decks, and an extra train is spawned on a timer. postInitNewLevel picks deck sizes and
 * fees by difficulty, fills both decks and schedules that timer. checkReadyNextTrain and
 * isTrainArrived then draw colors from the decks, and runYourTrains spawns a train once the
 * scheduled tick has passed. write and read save and restore the same fields in one fixed order.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class RYGameX2 extends RYGameE1 {
	
	/**
	 * Number of distinct colors; every deck entry lies between 0 and m_MaxColors-1.
	 */
	public int m_MaxColors;
	/**
	 * Fee per wagon, charged when a train reaches a station whose color differs from its
	 * destination.
	 */
	public int m_WagonUSD;
	/**
	 * Next read position in m_StColors; reaching the array length triggers a reshuffle.
	 */
	public int m_CurStColor;
	/**
	 * Same as m_CurStColor, for m_TrColors.
	 */
	public int m_CurTrColor;
	/**
	 * Base years before the timed train; zero means _initCrazy2 never schedules it.
	 */
	public int m_Crazy2_Years_Min;
	public int m_Crazy2_Years_Rand;
	/**
	 * How many times each color appears in one pass of the station deck.
	 */
	public int m_Mult4St;
	/**
	 * How many times each color appears in one pass of the train deck.
	 */
	public int m_Mult4Tr;
	/**
	 * Model tick at or after which runYourTrains may spawn its train; while it is 0 nothing is
	 * spawned.
	 */
	public long m_Crazy2_NextTick;
	public byte[] m_StColors;
	public byte[] m_TrColors;

	public RYGameX2(RYModel model) {
		super(model);
	}
		
	@Override
	public void postInitNewLevel() {
		super.postInitNewLevel();
		m_Model.m_Stations[0].m_Color = StC_Game2St;

        // Difficulty 0 and any unlisted value use the default branch: three colors and no timed
        // train.
        switch(m_Model.m_Difficulty) {
        default:
            m_MaxColors = 3;
            m_WagonUSD = 1;
            m_Mult4St = 3;
            m_Mult4Tr = 3;
            m_Crazy2_Years_Min = 0;
            m_Crazy2_Years_Rand = 0;
            break;
        case 1:
            m_MaxColors = 5;
            m_WagonUSD = 2;
            m_Mult4St = 3;
            m_Mult4Tr = 3;
            m_Crazy2_Years_Min = 25;
            m_Crazy2_Years_Rand = 10;
            break;
        case 2:
            m_MaxColors = 5;
            m_WagonUSD = 3;
            m_Mult4St = 4;
            m_Mult4Tr = 4;
            m_Crazy2_Years_Min = 15;
            m_Crazy2_Years_Rand = 10;
            break;
        }
        
        // Each color fills m_Mult4St slots, e.g. difficulty 1 gives 5*3=15 entries with colors 0
        // to 4 three times each.
        m_StColors = new byte[m_MaxColors * m_Mult4St];
        m_TrColors = new byte[m_MaxColors * m_Mult4Tr];
        
        // The decks must be sized before they are filled, and _initCrazy2 needs the difficulty
        // values set above.
        _fillStColors();
        _fillTrColors();
        _initCrazy2();
	}

	@Override
	public void initVals() {
		super.initVals();
		RYVals vals = m_Model.m_Vals;
        int TICK_YEAR = (int)vals.get_Tick_Year();
        vals.set_StYears(new int[] {0,0,9999,9999,9999,9999});
        RYExt.findFirst(m_Model, RYExt_GoodFireballSys.class).m_IsEnabled = false;
        RYExt.findFirst(m_Model, RYExt_BadFireballSys.class).m_IsEnabled = false;
        vals.m_vals[VAL_Max_Cars] = 4;
        vals.m_vals[VAL_NumCars_Over] = 1;
        
        RYExt_Periodic void_pigs = (RYExt_Periodic) RYExt.findFirst(m_Model, RYExt_EmptyPigSys.class);
        RYExt_Periodic void_witch = (RYExt_Periodic) RYExt.findFirst(m_Model, RYExt_Witch0Sys.class);
        RYExt_GoldPigSys gold_pigs = (RYExt_GoldPigSys) RYExt.findFirst(m_Model, RYExt_GoldPigSys.class);
        RYExt_BadWitchSpeed witch_spd = (RYExt_BadWitchSpeed) RYExt.findFirst(m_Model, RYExt_BadWitchSpeed.class);
        RYExt_Periodic crazy1 = (RYExt_Periodic) RYExt.findFirst(m_Model, RYExt_Crazy1.class);

        // Each periodic extension takes its timing from a skill-based value key.
        setup(crazy1, "x2_y_crazy1");
        setup(void_pigs, "x2_y_pigs_void");
		setup(gold_pigs, "x2_y_pigs_gold");
        setup(void_witch, "x2_y_witch_void");
        setup(witch_spd, "x2_y_witch_speed");
        gold_pigs.m_MaxGoldsOnMap = val4skill("x2_max_gold_on_map");
        gold_pigs.m_Gold_Origin = val4skill("x2_usd_gold");
	}
	
	public boolean isPeniEnabled() {
		return false;
	}
	
	public int userStationCnt() {
		return 0;
	}
	
	public boolean canFuckTrain(RYTrain train) {
		return true;
	}

	public void checkReadyNextTrain() {
        // A value of -1 switches the countdown off.
        if (m_Model.m_CntToReadyNextTrain == -1) {
            return;
        }
        // Counts down once per call and acts only at 1 or below, so a value of 3 gives two silent
        // calls and acts on the third.
        if (m_Model.m_CntToReadyNextTrain > 1) {
            m_Model.m_CntToReadyNextTrain--;
            return;
        }
        
        m_Model.m_CntToReadyNextTrain = 30;

        // Only a station with no pending train gets one; its fee counters are cleared and the
        // train color is drawn from the train deck.
        if (m_Model.m_Stations[0].m_ReadyTrainTo == -1) {
            RYStation st = m_Model.m_Stations[0];
            st.m_PeniUSD = 0;
            st.m_ReadyTrainPeniCnt = 0;
            st.m_ReadyTrainTo = _nextTrColor();
        }
	}
	
	public int _nextStColor() {
		// Drawing past the end reshuffles and restarts at 0, so within each pass every color comes
		// up exactly m_Mult4St times.
		if (m_CurStColor >= m_StColors.length) {
			_fillStColors();
		}
		return m_StColors[m_CurStColor++];
	}

	public int _nextTrColor() {
		if (m_CurTrColor >= m_TrColors.length) {
			_fillTrColors();
		}
		return m_TrColors[m_CurTrColor++];
	}
	
    public void _fillStColors() {
        // Resets the read position so the new order is read from the start.
        m_CurStColor = 0;
        
        // Builds a bag holding each color m_Mult4St times, e.g. 3 colors in 9 slots gives
        // 0,1,2,0,1,2,0,1,2, then draws random entries out without putting them back, which yields
        // a random order of that bag.
        Vector<RYInt> colors = new Vector<RYInt>();
		int i;
		for (i = 0; i < m_StColors.length; i++) {
			colors.add(new RYInt(i % m_MaxColors));
		}
		for (i = 0; i < m_StColors.length; i++) {
			int v_idx = m_Model.m_Random.nextInt(colors.size()); 
			m_StColors[i] = (byte) colors.get(v_idx).val;
			colors.removeElementAt(v_idx);
		}
    }

    public void _fillTrColors() {
        // Same shuffled-bag method as _fillStColors, applied to the train deck.
        m_CurTrColor = 0;
        
        Vector<RYInt> colors = new Vector<RYInt>();
		int i;
		for (i = 0; i < m_TrColors.length; i++) {
			colors.add(new RYInt(i % m_MaxColors));
		}
		for (i = 0; i < m_TrColors.length; i++) {
			int v_idx = m_Model.m_Random.nextInt(colors.size()); 
			m_TrColors[i] = (byte) colors.get(v_idx).val;
			colors.removeElementAt(v_idx);
		}
    }

	
    public void _initCrazy2() {
        // The default difficulty leaves m_Crazy2_NextTick unchanged, so runYourTrains spawns
        // nothing while it stays 0.
        if (m_Crazy2_Years_Min == 0) {
            // нет сумасшедшего на $2
            return;
        }
        // Both year counts are added in full, e.g. difficulty 1 schedules 25+10=35 years of ticks
        // after the current counter.
        m_Crazy2_NextTick = m_Model.m_Counter + m_Model.m_Vals.get_Tick_Year() * m_Crazy2_Years_Min
                + m_Model.m_Vals.get_Tick_Year() * m_Crazy2_Years_Rand;
    }

	public void runYourTrains() {
        
        final int _MDL_TICKS_P_TRDELAY = 30;
        
        // Tries only on every 30th tick, and then with one chance in three.
        if (m_Model.m_Counter % _MDL_TICKS_P_TRDELAY != 0) {
            return;
        }

        if (m_Model.m_Random.nextInt(3) != 1) {
            return;
        }
		
        if (m_Crazy2_NextTick == 0) {
            return;
        }
        if (m_Model.m_Counter < m_Crazy2_NextTick) {
            return;
        }
        
        // Stations 0 and 1 must have both their back and external tracks free, and no train may be
        // on an alien track.
        if (m_Model.m_Stations[0].isBackTrackLocked()) {
            return;
        } 
        if (m_Model.m_Stations[1].isBackTrackLocked()) {
            return;
        } 

        if (m_Model.m_Stations[0].isExternalTrackLocked()) {
            return;
        } 
        if (m_Model.m_Stations[1].isExternalTrackLocked()) {
            return;
        } 

        if (isAlienTrackHasTrain()) {
            return;
        }
        
        // Starts from station 0 or 1 at random, with destination -1 and type 2; the reference is
        // not kept.
        int from = m_Model.m_Random.nextInt(2);
        @SuppressWarnings("unused")
		RYTrain train = new RYTrain(m_Model, from, -1, 2);
        m_Model.m_Painter.sound("train_crazy_run");
        m_Model.showBallon("crazy2_train");
        // Reschedules the next timed train from the current tick.
        _initCrazy2();
	}

    public boolean isTrainArrived(RYTrain train, int station_idx) {
        boolean result = true;

        // At station 0, type-0 trains are refused by returning false, and trains of other types
        // arrive.
        if (station_idx == 0) {
            if (train.m_TrainType == 0) {
                result = false;
            } else {
                m_Model.trainArrived(train, station_idx);
            }
            return result;
        }
        
        // Elsewhere, a type-0 train with a set color is fined when the colors differ (e.g. 3 cars
        // at m_WagonUSD 3 gives -9) and arrives when they match; in both cases the station takes
        // the next deck color.
        if (train.m_TrainType == 0) {
            if (train.m_DestColorIdx == -1) {
                m_Model.trainArrived(train, station_idx);
            } else {
                if (m_Model.m_Stations[station_idx].m_Color != train.m_DestColorIdx) {
                    int usd = train.m_NumCars * m_WagonUSD;
                	m_Model.trainOff(train, station_idx, -usd);
                    m_Model.m_Stations[station_idx].m_Color = _nextStColor();
                }  else {
                	m_Model.trainArrived(train, station_idx);
                    m_Model.m_Stations[station_idx].m_Color = _nextStColor();
                }
            }
        } else {
        	m_Model.trainArrived(train, station_idx);
            // Type -2 trains also recolor the station; other non-zero types leave its color as it
            // is.
            if (train.m_TrainType == -2) {
                m_Model.m_Stations[station_idx].m_Color = _nextStColor();
            }
        }
        return result;
    }
	
	public void write(DataOutputStream out) throws Exception {
		// Each count is stored as one signed byte, so values must stay within -128 to 127, and
		// read expects exactly this order.
		out.writeByte((byte) m_MaxColors);
		out.writeByte((byte) m_WagonUSD);
		out.writeByte((byte) m_CurStColor);
		out.writeByte((byte) m_CurTrColor);
		out.writeByte((byte) m_Mult4St);
		out.writeByte((byte) m_Mult4Tr);
		out.write(m_StColors); 
		out.write(m_TrColors);
		out.writeByte((byte) m_Crazy2_Years_Min);
		out.writeByte((byte) m_Crazy2_Years_Rand);
		out.writeLong(m_Crazy2_NextTick);
	}

	@Override
	public void read(DataInputStream in) throws Exception {
		m_MaxColors = in.readByte();
		m_WagonUSD = in.readByte();
		m_CurStColor = in.readByte();
		m_CurTrColor = in.readByte();
		m_Mult4St = in.readByte();
		m_Mult4Tr = in.readByte();
		// Deck lengths are rebuilt from the saved counts, so they must match the saved array sizes
		// for the following fields to line up.
		m_StColors = new byte[m_MaxColors * m_Mult4St];
		m_TrColors = new byte[m_MaxColors * m_Mult4Tr];
		in.read(m_StColors);  
		in.read(m_TrColors);  
		m_Crazy2_Years_Min = in.readByte();
		m_Crazy2_Years_Rand = in.readByte();
		m_Crazy2_NextTick = in.readLong();
	}
}
