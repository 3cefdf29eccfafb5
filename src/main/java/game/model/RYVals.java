/*
 * Holds the game's tunable integer parameters in a fixed array indexed by the VAL_* constants,
 * together with per-station scenario track bytes. The constructor links itself into the model and
 * runs init. init zeroes the array, applies defaults, and lets the game type and scenario data
 * override them, then applies demo settings last. write and read stream the whole array before the
 * track data, because the station count that drives the track loop comes from the array itself.
 * Train setup and the getters read these values back for the rest of the model.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class RYVals implements RYConst
{
    /**
     * All 100 slots are streamed by write and read, so changing the length changes the saved
     * format.
     */
    public int[] m_vals = new int[100];

    // Годы станций для демо-режима; в файл не сохраняются.
    static public int[] m_StaticStYears;

    public RYModel m_Model;

    public RYVals(RYModel model)
    {
        m_Model = model;
        // The model points at this object before init runs, so init's calls into the game type and
        // extensions can already reach it through the model.
        m_Model.m_Vals = this;

        System.out.println("RYVals.class() ARRAY SIZE 35");

        init(null);
    }

    public void init(RYScen scen)
    {
        m_Scen_TrksData = (byte[][]) null;

        // Anything not set below stays 0; with no scenario VAL_Game_Type is 0, so m_GameX[0] is
        // the entry used.
        for (int i = 0; i < m_vals.length; i++)
            m_vals[i] = 0;

        m_vals[VAL_GridCx] = 8;
        m_vals[VAL_GridCy] = 11;

        if (scen != null)
        {
            m_vals[VAL_Game_Type] = scen.m_GameType;

            m_vals[VAL_GridCx] = scen.m_GridCx;
            m_vals[VAL_GridCy] = scen.m_GridCy;
        }

        set_StYears(new int[]
        {   0, 0, 15, 40, 75, 90});

        m_vals[VAL_Max_Years] = 100;
        m_vals[VAL_Tick_Year] =  150;
        m_vals[VAL_Max_Stations] = 6;
        m_vals[VAL_Max_Cars] = 5;
        m_vals[VAL_Peni_Div] = 6;
        m_vals[VAL_Pts_Car] = 24;
        m_vals[VAL_Pts_Track1] = 100;
        m_vals[VAL_Pts_Track2] = 155;
        m_vals[VAL_Ticks_ReadyFirstTrain] = 30;
        m_vals[VAL_Ticks_WaitTurnOnStation] = 15;
        m_vals[VAL_Speed_Max] = 2500;
        m_vals[VAL_Speed_Incr] = 100;
        m_vals[VAL_Speed_Mult_Rand] = 100;
        m_vals[VAL_Speed_Mult_Year] = 1500;
        m_vals[VAL_Speed_Mult_Level] = 1000;    
        m_vals[VAL_Ticks_BuildTrack] =  2;
        m_vals[VAL_NumCars_Over] = 4;
        m_vals[VAL_NextTrainDelay] = 170;

        // This later assignment is the one that holds, so the divisor defaults to 10 rather than
        // 6.
        m_vals[VAL_Peni_Div] = 10;

        m_vals[VAL_USD_CrashWagon] = 2;
        m_vals[VAL_USD_CrashTrain] = 0;
        m_vals[VAL_USD_PayWagon] = 1;
        m_vals[VAL_USD_PayTrain] = 1;
        m_vals[VAL_USD_Track] = 1;
        m_vals[VAL_USD_Telega] = 0;

        // Runs after the defaults so the game type can change them, but before the scenario track
        // data and station years are applied, so those scenario values win over it.
        m_Model.m_GameX[gameType()].initVals();

        if (scen != null
                && scen.m_TracksData != null)
        {
            m_Scen_TrksData = scen.m_TracksData;
        }
        else
        {
            // One empty slot per station, sized by VAL_Max_Stations as it stands after initVals.
            m_Scen_TrksData = new byte[get_Max_Stations()][];
        }

        if (scen != null && scen.m_StationsYears != null)
        {
            set_StYears(scen.m_StationsYears);
        }

        // Called last so demo values override both the defaults and the scenario.
        forMakeDemo();
    }

    // Значение хранится в тысячных долях.
    public double asDbl(int idx)
    {
        int ival = m_vals[idx];
        // Example: VAL_Speed_Max 2500 gives 2.5 and VAL_Speed_Incr 100 gives 0.1.
        return (double) ival / 1000;
    }

    public void forMakeDemo()
    {
        // Does nothing outside demo mode. In demo mode the years come from m_StaticStYears when it
        // is set; otherwise stations 0 to 3 get year 0 and stations 4 and 5 get 80 and 90.
        if (RYModel.m_MAKE_DEMO)
        {
            if (m_StaticStYears != null)
            {
                set_StYears(m_StaticStYears);
            }
            else
            {
                set_StYears(new int[]
                {   0, 0, 0, 0, 80, 90});
            }

            m_vals[VAL_Ticks_BuildTrack] = 1;

            // Each extension is looked up by class on the model and cast to the type whose fields
            // are set. The saucer gets a start counter of 400 only if it is already enabled, while
            // the others are switched on with fixed periods.
            RYExt_Saucer ssr = (RYExt_Saucer) RYExt.findFirst(m_Model, RYExt_Saucer.class);
            if (ssr.m_IsEnabled)
                ssr.m_CounterFrom = 200 * 2;

            RYExt_Periodic empt_pigs = (RYExt_Periodic) RYExt.findFirst(m_Model,
                    RYExt_EmptyPigSys.class);
            empt_pigs.m_Periodic.m_Period = 777;
            empt_pigs.m_IsEnabled = true;

            RYExt_Periodic good_fbls = (RYExt_Periodic) RYExt.findFirst(m_Model,
                    RYExt_GoodFireballSys.class);
            good_fbls.m_Periodic.m_Period = 777;
            good_fbls.m_IsEnabled = true;

            RYExt_Periodic bad__fbls = (RYExt_Periodic) RYExt.findFirst(m_Model,
                    RYExt_BadFireballSys.class);
            bad__fbls.m_Periodic.m_Period = 1234;
            bad__fbls.m_IsEnabled = true;

            RYExt_Periodic crazy2 = (RYExt_Periodic) RYExt.findFirst(m_Model,
                    RYExt_Crazy2.class);
            crazy2.m_Periodic.m_Period = 1234;
            crazy2.m_IsEnabled = true;

            RYExt_Periodic crazy1 = (RYExt_Periodic) RYExt.findFirst(m_Model,
                    RYExt_Crazy1.class);
            crazy1.m_Periodic.m_Period = 888;
            crazy1.m_IsEnabled = true;

            RYExt_Periodic witch0 = (RYExt_Periodic) RYExt.findFirst(m_Model,
                    RYExt_Witch0Sys.class);
            witch0.m_Periodic.m_Period = 888;
            witch0.m_IsEnabled = true;

            RYExt_BadWitchSpeed witch_spd = (RYExt_BadWitchSpeed) RYExt.findFirst(
                    m_Model, RYExt_BadWitchSpeed.class);
            witch_spd.m_Periodic.m_Period = 888;
            witch_spd.m_IsEnabled = true;

            RYExt_GoldPigSys gold_pigs = (RYExt_GoldPigSys) RYExt.findFirst(
                    m_Model, RYExt_GoldPigSys.class);
            gold_pigs.m_Periodic.m_Period = 888;
            gold_pigs.m_IsEnabled = true;
        }
    }

    // Восстанавливает отсутствующие данные после чтения.
    public void correctObsolete()
    {
        if (m_Scen_TrksData == null)
        {
            // Sized from VAL_Max_Stations, which read has just loaded, so the following loop has a
            // slot per station.
            m_Scen_TrksData = new byte[get_Max_Stations()][];
        }
    }

    public void initNewTrain(
    RYTrain train)
    {
        // Type 1 trains take their speeds straight from the thousandths values and always have one
        // car of type 0.
        if (train.m_TrainType == 1)
        {
            train.m_SpeedMax = asDbl(VAL_Speed_Max);
            train.m_SpeedIncr = asDbl(VAL_Speed_Incr);
            train.m_NumCars = 1;
            train.m_CarType = new int[1];
            train.m_CarType[0] = 0;
        }
        else
        {
            m_Model.getGame().initNewTrainSpeed(train);

            // Draws 1 to max+over and clamps to max. With 5 cars and over 4, nextInt(9)+1 gives
            // 1..9, and the five results 5..9 all become 5, so a full-length train comes up 5
            // times in 9.
            train.m_NumCars = m_Model.m_Random.nextInt(get_Max_Cars()+m_vals[VAL_NumCars_Over]) + 1;

            if (train.m_NumCars > get_Max_Cars())
            {
                train.m_NumCars = get_Max_Cars();
            }

            train.m_CarType = new int[train.m_NumCars];
            if (train.m_NumCars == 1)
            {
	            // A single car picks one of types 0, 1, 2 or 10 with equal chance, using
	            // m_ViRandom rather than m_Random.
	            int pre_def = m_Model.m_ViRandom.nextInt( 4);
	            switch( pre_def )
	            {
	            	case 0: train.m_CarType[0] = 0; break;
	            	case 1: train.m_CarType[0] = 1; break;
	            	case 2: train.m_CarType[0] = 2; break;
	            	case 3: train.m_CarType[0] = 10; break;
	            	
	            	default: break;
	            }
			}
			else if (train.m_NumCars == get_Max_Cars())
			{
				// A full-length train takes one of eight fixed layouts. Most put type 11 in front
				// of identical cars. Case 1 alternates 2 and 8 from the front (2, 8, 2, 8, 2 for
				// five cars). Case 2 puts 0 first, 9 last and 7 between, and case 7 fills the cars
				// behind the front with random types 3 to 6.
				int pre_def = m_Model.m_Random.nextInt( 8);
				switch( pre_def )
				{
	            	case 0:
	            		for( int i=1; i<train.m_NumCars; i++)
	            			train.m_CarType[i] = 1;
	            		train.m_CarType[0] = 11;
	            		break;
	            	case 1:
	            		for( int i=0; i<train.m_NumCars; i++)
	            		{
	            			if(	( i&1)==0)
	            				train.m_CarType[i] = 2;
	            			else
	            				train.m_CarType[i] = 8;
						}
	            		break;
	            	case 2:
	            		for( int i=1; i<train.m_NumCars-1; i++)
	            			train.m_CarType[i] = 7;
	            		train.m_CarType[0] = 0;
	            		train.m_CarType[train.m_NumCars-1] = 9;
	            		break;
	            	case 3:
	            		for( int i=1; i<train.m_NumCars; i++)
		            		train.m_CarType[i] = 3;

	            		train.m_CarType[0] = 11;
	            		break;
	            	case 4:
	            		for( int i=1; i<train.m_NumCars; i++)
		            		train.m_CarType[i] = 4;

	            		train.m_CarType[0] = 11;
	            		break;
	            	case 5:
	            		for( int i=1; i<train.m_NumCars; i++)
		            		train.m_CarType[i] = 5;

	            		train.m_CarType[0] = 11;
	            		break;
	            	case 6:
	            		for( int i=1; i<train.m_NumCars; i++)
		            		train.m_CarType[i] = 6;

	            		train.m_CarType[0] = 11;
	            		break;
	            	case 7:
	            		for( int i=1; i<train.m_NumCars; i++)
		            		train.m_CarType[i] = m_Model.m_ViRandom.nextInt(4) + 3;

	            		train.m_CarType[0] = 11;
	            		break;
	            	default:
	            		break;
				}
			}
			else
			{
				// Other lengths put type 11 in front and pick each remaining car from 0 to the
				// view's m_WagImgExt length minus one.
				for( int i=1; i<train.m_NumCars; i++)
					train.m_CarType[i] = m_Model.m_ViRandom.nextInt(
							m_Model.m_View.m_WagImgExt.length);

				train.m_CarType[0] = 11;
			}

		}
    }

    public void write(DataOutputStream out) throws java.lang.Exception
    {
        int i;

        // Fixed part first: every slot as a 4-byte int, in index order.
        for (i = 0; i < m_vals.length; i++)
            out.writeInt(m_vals[i]);

        for (i = 0; i < get_Max_Stations(); i++)
        {
            // Per station a short length, then the bytes; null and empty arrays are both written
            // as length 0.
            if (m_Scen_TrksData[i] == null || m_Scen_TrksData[i].length == 0)
            {
                out.writeShort(0);
            }
            else
            {
                out.writeShort(m_Scen_TrksData[i].length);
                out.write(m_Scen_TrksData[i]);
            }
        }

    }

    public void read(DataInputStream in) throws java.lang.Exception
    {
        int i;

        for (i = 0; i < m_vals.length; i++)
            m_vals[i] = in.readInt();

        // Must follow the int loop, since the slot count for the track data comes from the
        // just-read VAL_Max_Stations.
        correctObsolete();

        for (i = 0; i < get_Max_Stations(); i++)
        {
            int max = in.readShort();

            if (max == 0)
            {
                // Length 0 reads back as null, so an empty array saved earlier comes back as null.
                m_Scen_TrksData[i] = null;
            }
            else
            {
                m_Scen_TrksData[i] = new byte[max];
                in.readFully(m_Scen_TrksData[i]);
            }
        }
    }

    /**
     * One byte array per station, indexed by station; a null entry means no stored track data for
     * that station.
     */
    public byte[][] m_Scen_TrksData;

    public int gameType()
    {
        return m_vals[VAL_Game_Type];
    }

    public int get_GridCx()
    {
        return m_vals[VAL_GridCx];
    }
    public int get_GridCy()
    {
        return m_vals[VAL_GridCy];
    }

    public long get_Tick_Year()
    {
        return m_vals[VAL_Tick_Year];
    }

    public int get_Ticks_BuildTrack()
    {
        return m_vals[VAL_Ticks_BuildTrack];
    }

    public int get_Ticks_WaitTurnOnStation()
    {
        return m_vals[VAL_Ticks_WaitTurnOnStation];
    }

    public int get_Pts_Car()
    {
        return m_vals[VAL_Pts_Car];
    }
    public int get_Pts_Track1()
    {
        return m_vals[VAL_Pts_Track1];
    }
    public int get_Pts_Track2()
    {
        return m_vals[VAL_Pts_Track2];
    }
    public int get_Cnt_ReadyFirstTrain()
    {
        return m_vals[VAL_Ticks_ReadyFirstTrain];
    }
    public int get_Max_Cars()
    {
        return m_vals[VAL_Max_Cars];
    }
    public int get_Max_Stations()
    {
        return m_vals[VAL_Max_Stations];
    }
    public int get_Max_Years()
    {
        return m_vals[VAL_Max_Years];
    }
    public int get_NextTrainDelay()
    {
        return m_vals[VAL_NextTrainDelay];
    }
    public int get_USD_CrashWagon()
    {
        return m_vals[VAL_USD_CrashWagon];
    }
    public int get_USD_CrashTrain()
    {
        return m_vals[VAL_USD_CrashTrain];
    }
    public int get_USD_PayWagon()
    {
        return m_vals[VAL_USD_PayWagon];
    }
    public int get_USD_PayTrain()
    {
        return m_vals[VAL_USD_PayTrain];
    }
    public int get_USD_Track()
    {
        return m_vals[VAL_USD_Track];
    }
    public int get_USD_Telega()
    {
        return m_vals[VAL_USD_Telega];
    }
    
    public int get_Peni_Div()
    {
        return m_vals[VAL_Peni_Div];
    }

    // Годы станций упакованы по два в int: чётная станция в младших 16 битах, нечётная в старших.
    public void set_StYears(int[] years_arr)
    {
        int val;

        // Each year must fit in 0..65535, since the even one is ORed in unshifted and the odd one
        // is shifted up by 16. With the defaults, stations 2 and 3 give (40 << 16) | 15 in
        // VAL_StYear_23.
        val = (years_arr[1]) << 16;
        val |= years_arr[0];
        m_vals[VAL_StYear_01] = val;

        val = (years_arr[3]) << 16;
        val |= years_arr[2];
        m_vals[VAL_StYear_23] = val;

        val = (years_arr[5]) << 16;
        val |= years_arr[4];
        m_vals[VAL_StYear_45] = val;

        // Pairs 6-7 and 8-9 are written only when the array is long enough; otherwise those slots
        // keep their previous value.
        if (years_arr.length > 6)
        {
            val = (years_arr[7]) << 16;
            val |= years_arr[6];
            m_vals[VAL_StYear_67] = val;
        }

        if (years_arr.length > 8)
        {
            val = (years_arr[9]) << 16;
            val |= years_arr[8];
            m_vals[VAL_StYear_89] = val;
        }
    }

    public int get_StYear(int st_idx)
    {
        int val;

        // Relies on the pair slots following VAL_StYear_01 in order. Station 3 reads slot
        // VAL_StYear_01 + 1 and takes its upper half, 40 with the default years.
        val = m_vals[st_idx / 2 + VAL_StYear_01];

        if (st_idx % 2 == 0)
        {
            val = val & 0xFFFF;
        }
        else
        {
            // The mask after the shift clears the sign bits that >> copies down when the odd year
            // has bit 15 set.
            val = (val >> 16) & 0xFFFF;
        }

        return val;
    }

    public int get_InitStCnt()
    {
        // Returns the index of the first station with a nonzero year, which is how many leading
        // stations have year 0. The defaults {0, 0, 15, ...} give 2, and all-zero years give
        // VAL_Max_Stations.
        for (int i = 0; i < get_Max_Stations(); i++)
            if (get_StYear(i) != 0)
                return i;

        return get_Max_Stations();
    }
}
