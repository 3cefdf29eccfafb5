/*
 * Central game state that builds the extensions, game-type handlers, view and helpers, then starts
 * a level. istartNewLevel resets state through _reset, sets the opening money, places stations and
 * applies scenario track flags. It then notifies the game handler, extensions and painter.
 * onNextTick advances one tick: it moves pending money in m_AddUSD into m_USD a few units at a
 * time, reveals stations on their scheduled ticks, and moves trains between two extension hooks
 * before checking collisions. Arrivals and crashes only change the pending amount, and MyRec
 * forwards recorder events to m_RealRec when one is set.
 */
package game.model;

import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class RYModel implements RYConst {

	public RYView m_View;

    public RYVals m_Vals;
	public RYUIVals m_UIVals;
	
    public RYGrid m_Grid;

    public RYStation[] m_Stations;
    public int m_StationCnt;

    public int m_CntToReadyNextTrain;

    /**
     * Only the first element counts down each tick, so queued tracks are finished one at a time,
     * in the order they were added.
     */
    public Vector<RYTrack> m_BuildTracks = new Vector<RYTrack>();
    public Vector<RYTrain> m_Trains = new Vector<RYTrain>();
    public Vector<RYTrack> m_AllTracks = new Vector<RYTrack>();
    public Vector<RYTrack> m_StationsTracks = new Vector<RYTrack>();

    public Vector<RYCrash> m_Crashes = new Vector<RYCrash>();

    public long m_Counter;

    public int m_USD;
    /**
     * Pending change to m_USD that onNextTick transfers gradually, at most 5 units per tick in
     * each direction.
     */
    public int m_AddUSD;

    public int m_Difficulty;
    
    public boolean m_Error;
    public boolean m_IsPlayDemo;
    
    public RYRandom m_Random = new RYRandom();
    public Random m_ViRandom = new Random();

    /**
     * Ids of balloons already displayed; _reset does not clear it, so each id is shown at most
     * once across levels.
     */
    public TreeSet<String> m_BallonWasShown = new TreeSet<String>();
    public TreeMap<String, String> m_Hints;

    public static boolean m_WIN32;
    public static boolean m_DESIGN;
    public static boolean m_MAKE_DEMO;
    public static boolean m_TRACKS;
    
    public RYGameX[] m_GameX;

    public boolean m_BgUpdated;

    public RYPainter m_Painter;

    public Vector<RYExt> m_Exts = new Vector<RYExt>();

	public long m_Millisec;

	public RYCrashCheck m_CrashCheck;

	/**
	 * Lets callers record events unconditionally, since every method forwards only when m_RealRec
	 * is non-null.
	 */
	public MyRec m_Rec = new MyRec();

	public RYDemoRec m_RealRec;

    /**
     * The painter back-link, the extensions and the handlers must exist before startNewLevel,
     * because istartNewLevel uses getGame(), RYExt.call and m_Painter. Only slots 0–3 of m_GameX
     * are filled, so getGame() returns null for any other game type.
     */
    public RYModel(RYPainter painter) {
        m_Painter = painter;
        m_Painter.m_Model = this;

        m_Hints = new TreeMap<String, String>();
        m_Hints.put("Ep", "0");
        m_Hints.put("NumMaps", "10");
        m_Hints.put("MapIdx", "0");
        
        m_Exts.add(new RYExt_Golds(this));
        m_Exts.add(new RYExt_EmptyPigSys(this));
        m_Exts.add(new RYExt_GoldPigSys(this));
        m_Exts.add(new RYExt_GoodFireballSys(this));
        m_Exts.add(new RYExt_BadFireballSys(this));
        m_Exts.add(new RYExt_Crazy1(this));
        m_Exts.add(new RYExt_Crazy2(this));
        m_Exts.add(new RYExt_Saucer(this));
        m_Exts.add(new RYExt_Witch0Sys(this));
        m_Exts.add(new RYExt_BadWitchSpeed(this));

        m_GameX = new RYGameX[10];
        m_GameX[0] = new RYGameX0(this);
        m_GameX[1] = new RYGameX1(this);
        m_GameX[2] = new RYGameX2(this);
        m_GameX[3] = new RYGameX3(this);
        
        // A static flag, so it only affects difficulty if it is set before a model is built.
        if (m_WIN32) {
        	m_Difficulty = 1;
        }

        
        m_CrashCheck = new RYCrashCheck(this);

        m_View = new RYView(this);

        // these register themselves with the model
        new RYVals(this);
        new RYUIVals(this);
        new RYGrid(this);

        
        startNewLevel();
    }


    public void startNewLevel() {
    	istartNewLevel(-1, null);
    }
    
    /**
     * prev_map_usd of -1 means a fresh start: the balance begins at 0 and the start-level money is
     * queued in m_AddUSD, so it flows in over the first ticks. Any other value carries that
     * balance over unchanged. Design and demo-making modes always start with 500.
     */
    public void istartNewLevel(int prev_map_usd, RYScen data) {
    	m_BgUpdated = false;

        _reset(data);

		if (m_DESIGN || m_MAKE_DEMO) {
			m_USD = 500;
			m_AddUSD = 0;
		}
		else if (prev_map_usd == -1) {
			m_USD = 0;
			m_AddUSD = getGame().getStartLevelUSD();
		}
    	else {
			m_USD = prev_map_usd;
			m_AddUSD = 0;
    	}
        m_Counter = 0;

        m_StationCnt = m_Vals.get_InitStCnt();
        m_CntToReadyNextTrain = m_Vals.get_Cnt_ReadyFirstTrain();

        // All stations up to the maximum are created now, but only the first m_StationCnt are
        // active; onNextTick reveals the rest.
        m_Stations = new RYStation[m_Vals.get_Max_Stations()];
        for (int i=0; i < m_Stations.length; i++) {
            m_Stations[i] = new RYStation(this, i);
        }

        m_Grid.iinit();
        
        initStations(data);
        
        for (int i=0; i < m_AllTracks.size(); i++) {
        	m_AllTracks.elementAt(i).initXY();
        }
        for (int i=0; i < m_StationsTracks.size(); i++) {
        	m_StationsTracks.elementAt(i).initXY();
        }
        
		// Entry 0 holds one flag byte per track, in m_AllTracks order, and a length mismatch
		// throws. The & 0xff maps a signed byte such as -1 to 255.
		byte[] trksData = m_Vals.m_Scen_TrksData[0];
		if (trksData != null && trksData.length > 0) {
			if (trksData.length != m_AllTracks.size()) {
				throw new RuntimeException("RYModel.istartNewLevel() a="+trksData.length+" v="+m_AllTracks.size());
			}
			for (int i=0; i<trksData.length; i++) {
				int flags = trksData[i] & 0xff;
				RYTrack t = m_AllTracks.get(i);
				t.setScenFlg(flags, false);
			}
		}
		
		getGame().postInitNewLevel();

		// Levels start paused, and while paused onNextTick only forwards ticks to the recorder
		// without advancing m_Counter.
		m_View.m_IsPaused = true;
		m_View.setMode(RYView.MOD_SW);

		RYExt.call(this, Xc_POST_INIT);
		
		for (int i=m_Exts.size()-1; i>=0; i--) {
			System.out.println("RYModel.istartNewLevel() " + i + " " +
					m_Exts.get(i).m_IsEnabled);
		}

        m_Painter.onInit();
    }

    /**
     * Must run before the level is rebuilt: it drops every extension whose m_FName is null,
     * reinitialises the values from data, and empties the track, train and crash lists.
     */
    public void _reset(RYScen data) {
		if (m_Grid != null) {
			m_Grid.destroy();
		}
    	// Iterating backwards lets removeElementAt remove items without shifting elements that
    	// have not been visited yet.
    	for (int i=m_Exts.size()-1; i >= 0; i--) {
		      if (m_Exts.get(i).m_FName == null) {
		    	  m_Exts.removeElementAt(i);
		      }
    	}
        m_Vals.init(data);
        m_UIVals.reset();
        m_Grid.clear();
        m_StationsTracks.clear();
        m_AllTracks.clear();
        m_Trains.clear();
        m_Crashes.clear();
    }
    
    /**
     * Integer division gives the year index. With Tick_Year 100 and Max_Years 5, counter 599 gives
     * year 5 (false) and 600 gives year 6 (true).
     */
    public boolean isEnd() {
        long prev_year = m_Counter/m_Vals.get_Tick_Year();
        return prev_year > m_Vals.get_Max_Years();
    }



    public void paint() {
    	m_View.initScale();
		
    	m_View.ipaint();
    }

	public void onRailsChange() {
		m_BgUpdated = false;
	}

    /**
     * With scenario data, m_StsData holds three ints per station: position, R flag and A flag.
     * Otherwise stations are placed at random.
     */
    public void initStations(RYScen data) {

    	if (data != null && data.m_StsData != null) {

    		for (int num=m_Stations.length-1; num >= 0; num--) {

    	        int pos = data.m_StsData[num*3+0];
    			boolean is_R = data.m_StsData[num*3+1] != 0;
    			boolean is_A = data.m_StsData[num*3+2] != 0;
            	m_Stations[num].initSt(pos, is_R, is_A);
    		}

    		fillStationsTracks();
    	}
    	else {
            // Example: GridCy 10 with an even GridCx gives 5 left and 5 right places. These are
            // then trimmed to 3 left and 4 right, for 7 places in all.
            int l_places = m_Vals.get_GridCy()/2;
            int r_places = (m_Vals.get_GridCx()%2) != 0
                              ? l_places
                              : (m_Vals.get_GridCy()+1)/2;

            System.out.println("RYModel.initStations() places " + l_places + " " + r_places);

            l_places--;
            if ((m_Vals.get_GridCy()%2) == 0) {
                l_places--;
            }
            r_places--;

            int places = l_places + r_places;

            Vector<RYInt> v = new Vector<RYInt>();

            for (int i=0; i < places; i++) {
                v.add(new RYInt(i));
            }

            // Each station draws and removes one place index, so no two stations share a place,
            // and the pool must hold at least m_Stations.length entries. Indices below l_places
            // become left positions 1..l_places; the rest become right positions starting at 1.
            for (int num=m_Stations.length-1; num >= 0; num--) {
                int v_idx = m_Random.nextInt(v.size());
                int place = v.get(v_idx).val;
                v.remove(v_idx);

                boolean is_A = m_Random.nextInt(2) == 0 ? true : false;
                boolean is_R;

                if (place < l_places) {
                    is_R = false;
                    place++;
                }
                else {
                    is_R = true;
                    place -= l_places;

                    // When the grid's height and width differ in parity, the last right-hand place
                    // always gets is_A set.
                    if ((m_Vals.get_GridCy()%2) != (m_Vals.get_GridCx()%2)) {
                        if (place == r_places-1) {
                            is_A = true;
                        }
                    }

                    place++;
                }

            	m_Stations[num].initSt(place, is_R, is_A);
            }

    		fillStationsTracks();
    	}
    }

    /**
     * The TreeSet keeps a track shared by several stations only once and orders the result by
     * RYTrack's ordering.
     */
    public void fillStationsTracks() {
    	m_StationsTracks.clear();
    	
		TreeSet<RYTrack> set = new TreeSet<RYTrack>();

		for (int i=0; i < m_Stations.length; i++) {
    		RYStation st = m_Stations[i];
    		for (int j=0; j < st.m_BkTracks.length; j++) {
    			RYTrack trk = st.m_BkTracks[j];
    			set.add(trk);
    		}
    	}
		
		Iterator<RYTrack> it = set.iterator();
		while (it.hasNext()) {
			RYTrack trk = it.next();
			if (trk.m_Dir1 == null) System.out.println("RYModel.fillStationsTracks() 1111111111");
			if (trk.m_Dir2 == null) System.out.println("RYModel.fillStationsTracks() 22222222222");
		    m_StationsTracks.addElement(trk);
		}
	}

	public void onNextTick() {
	    if (m_Error) {
	        return;
	    }

	    // Both values are zero after isLoss has ended the level, so further ticks do nothing.
	    if (m_USD == 0  &&  m_AddUSD == 0) {
	        return;
	    }

	    long prev_year = m_Counter/m_Vals.get_Tick_Year();

	    if (prev_year > m_Vals.get_Max_Years()) {
	    	return;
	    }

		if (m_Counter == 0) {
	        if (getGame().isNrModeEnabled()) {
	        	showBallon("start");
	        }
	        else if (m_View.m_IsPaused) {
	        	showBallon("pause_info");
		}
	    }
	    if (m_Counter > 0) {
	        if (m_View.m_IsPaused) {
	        	showBallon("pause_info");
	    	}
	    }

		// While paused, the recorder still receives the tick, but time and money do not advance.
		if (m_View.isPaused()) {
			m_Rec.modelTick();

			return;
		}

	    if (m_Counter == 0  &&  m_IsPlayDemo) {
	        m_UIVals.init4demo();
	    }

	    m_Counter++;

	    long new_year = m_Counter/m_Vals.get_Tick_Year();

	    m_Rec.modelTick();

	    // Each year boundary that is crossed costs one unit through the pending amount.
	    if (new_year != prev_year) {
	        m_AddUSD--;
	    }

	    // After the last year, a positive pending amount is credited at once and a negative one is
	    // dropped. The level is won if the balance is still above zero.
	    if (new_year > m_Vals.get_Max_Years()) {
	        if (m_AddUSD > 0) {
	            m_USD += m_AddUSD;
	        }
	        m_AddUSD = 0;

	        if (!isLoss()) {
	            m_Painter.sound("game_end_win");

	            if (!m_IsPlayDemo) {
	                m_Painter.onLevelDone(END_WIN);
	            }
	        }
	        return;
	    }

	    // While a station has a waiting train, its counter increases every tick. Each full year of
	    // waiting costs m_PeniUSD/Peni_Div + 1; with Peni_Div 3 the first year costs 1 and the
	    // third costs 2.
	    if (getGame().isPeniEnabled()) {
	        for (int i=0; i < m_StationCnt; i++) {
	        	RYStation st = m_Stations[i];

	            if (st.m_ReadyTrainTo != -1) {
	                st.m_ReadyTrainPeniCnt++;

	                if (st.m_ReadyTrainPeniCnt % (int)m_Vals.get_Tick_Year() == 0) {
	                    st.m_PeniUSD++;

	                    int sub = st.m_PeniUSD/m_Vals.get_Peni_Div() + 1;

	                    m_AddUSD -= sub;
	                    new RYFlyCoinAni(st, -sub);
	                }
	            }
	        }
	    }

	    // Example: m_AddUSD -8 moves 5 this tick (USD -5, pending -3), then 1 per tick over the
	    // next three ticks. After a negative step the pending value is never positive, so at most
	    // one direction moves per tick.
	    if (m_AddUSD < -5) {
	        m_USD -= 5;
	        m_AddUSD += 5;
	    }
	    else if (m_AddUSD < 0) {
	        m_USD--;
	        m_AddUSD++;
	    }

	    if (m_AddUSD > 5) {
	        m_USD += 5;
	        m_AddUSD -= 5;
	    }
	    else if (m_AddUSD > 0) {
	        m_USD++;
	        m_AddUSD--;
	    }

	    // isLoss also zeroes the money and reports the loss, so the rest of the tick is skipped.
	    if (isLoss()) {
	        return;
	    }

	    m_GameX[m_Vals.gameType()].checkReadyNextTrain();

	    if (m_BuildTracks.size() != 0) {
	        RYTrack trk = m_BuildTracks.elementAt(0);
	        trk.m_Building--;
	        if (trk.m_Building < 1) {
	            m_BuildTracks.removeElementAt(0);

	            trk.setExists(true);
	        }
	    }

	    if (m_StationCnt < m_Vals.get_Max_Stations()) {
	        // A while loop, so several stations due on the same exact tick appear together. Each
	        // new station's scenario flags are applied with true, whereas level start uses false.
	        while (m_Counter == m_Vals.get_Tick_Year()*m_Vals.get_StYear(m_StationCnt)) {
	            m_StationCnt++;
	            m_Stations[m_StationCnt-1].onShow();
	            m_Painter.sound("new_station");
	            
	    		byte[] trksData = m_Vals.m_Scen_TrksData[m_StationCnt-1];
	    		if (trksData != null && trksData.length > 0) {
	    			if (trksData.length != m_AllTracks.size()) {
	    				throw new RuntimeException("RYModel.onNextTick() a="+trksData.length+" v="+m_AllTracks.size());
	    			}
	    			for (int i=0; i<trksData.length; i++) {
	    				int flags = trksData[i] & 0xff;
	    				m_AllTracks.get(i).setScenFlg(flags, true);
	    			}
	    		}
	        }
	    }

	    // Extensions run before and after trains move, and collisions are checked last against the
	    // final positions.
	    m_GameX[m_Vals.gameType()].runYourTrains();
	
	    // Extensions are called before trains move and after, and collisions are checked last
	    // against the final positions.
	    RYExt.call(this, Xc_TICK_BEFORE_TRAINS);

	    for (int i=0; i < m_Trains.size(); i++) {
	        m_Trains.elementAt(i).onNextTick();
	    }
	    	
	    RYExt.call(this, Xc_TICK_AFTER_TRAINS);

	    m_CrashCheck.check();

        m_GameX[m_Vals.gameType()].onNextTick(-1);
	}

	/**
	 * A balance at or below zero discards any pending credit, plays the loss sound and returns
	 * true. In a demo it skips onLevelDone.
	 */
	public boolean isLoss() {
	    boolean result = false;

	    if (m_USD <= 0) {

	        m_USD = 0;
	        m_AddUSD = 0;

	        m_Painter.sound("game_end_loss");

	        if (m_IsPlayDemo) {
	        	result = true;
	        }
	        else {
	            m_Painter.onLevelDone(END_LOSS);

	            result = true;
	        }
	    }
	    return result;
	}

	/**
	 * The penalty is queued, not deducted at once. For example, 3 cars with wagon cost 10 and
	 * train cost 20 adds -50 to m_AddUSD.
	 */
	public void crashTrain(RYTrain train) {
	    System.out.println("RYModel.crashTrain() !!!!!!!!!!!!!!!!");

	    m_AddUSD -= train.m_NumCars*m_Vals.get_USD_CrashWagon() + m_Vals.get_USD_CrashTrain();

	    m_Trains.removeElement(train);
	    train.dismiss();
	}

	public int get_PauseButtonType() {
		return 3;
	}

	/**
	 * Saving is refused when the projected balance (current plus pending) is below 1, or when the
	 * last year has passed.
	 */
	public boolean okSaveOnLeave() {
	    return m_USD + m_AddUSD < 1  ||  m_Counter/m_Vals.get_Tick_Year() > m_Vals.get_Max_Years()
	    	? false
	    	: true;
	}

	/**
	 * Crashes are kept only when the game type says they stay; otherwise they are dropped.
	 */
	public void addCrash(RYCrash cr) {
	    if (getGame().isCrashStay()) {
	        m_Crashes.addElement(cr);
	        showBallon("crash");
	    }
	}

	public void showBallon(String id) {
	    if (!m_IsPlayDemo && !m_BallonWasShown.contains(id)) {
	        m_BallonWasShown.add(id);            
	        m_Painter.showBallon(id);
	    }
	}

	public RYGameX getGame() {
	    return m_GameX[m_Vals.gameType()];
	}

	/**
	 * Train type 1 earns no fare. Other types earn cars*PayWagon + PayTrain, and an extension may
	 * add a bonus by putting an RYInt into xargs[1]. Only a positive total plays the money sound
	 * and sets m_GotMoneyTime, m_GotMoneySec seconds later in milliseconds.
	 */
	public void trainArrived(RYTrain train, int station_idx) {
	    RYStation station = m_Stations[station_idx];

	    int usd = 0;
	    
	    if (train.m_TrainType != 1) {
	        usd = train.m_NumCars*m_Vals.get_USD_PayWagon();
	        
	        usd += m_Vals.get_USD_PayTrain();
	    }
	    else {
	    	m_Painter.sound("telega_off");
	    }

	    Object[] xargs = new Object[2];
	    xargs[0] = train;

	    RYExt.call(this, Xc_TRAIN_ARRIVED, xargs);

	    if (xargs[1] != null) {
	        usd += ((RYInt)xargs[1]).val;
	    }

	    if (usd > 0) {
	        m_Painter.sound("got_money");

			m_View.m_GotMoneyTime = m_Millisec + m_UIVals.m_GotMoneySec*1000;
	    }

	    trainOff(train, station_idx, usd);
	}

	/**
	 * The amount is queued in m_AddUSD before the train is removed. A coin animation appears only
	 * for a non-zero amount.
	 */
	public void trainOff(RYTrain train, int station_idx, int usd) {
	    m_AddUSD += usd;
	
	    m_Trains.removeElement(train);
	    train.dismiss();
	
	    new RYTrainArriveAni(m_Stations[station_idx]);
	
	    if (usd != 0) {
	        new RYFlyCoinAni(m_Stations[station_idx], usd);
	    }
	}


	/**
	 * Forwards each recorder event to m_RealRec, so recording can be switched on or off by setting
	 * or clearing that field.
	 */
	public class MyRec implements RYRecorder {

		@Override
		public void modelTick() {
			if (m_RealRec != null) {
				m_RealRec.modelTick();
			}
		}

		@Override
		public void semafor(RYTrack trk, boolean is_fw) {
			if (m_RealRec != null) {
				m_RealRec.semafor(trk, is_fw);
			}
		}

		@Override
		public void dirSwitch(RYDir dir) {
			if (m_RealRec != null) {
				m_RealRec.dirSwitch(dir);
			}
		}

		@Override
		public void newTrain(int station) {
			if (m_RealRec != null) {
				m_RealRec.newTrain(station);
			}
		}

		@Override
		public void callTelega(int station) {
			if (m_RealRec != null) {
				m_RealRec.callTelega(station);
			}
		}

		@Override
		public void nrAdd(int idx) {
			if (m_RealRec != null) {
				m_RealRec.nrAdd(idx);
			}
		}

		@Override
		public void nrDel(int idx) {
			if (m_RealRec != null) {
				m_RealRec.nrDel(idx);
			}
		}

		@Override
		public void nrBlink() {
			if (m_RealRec != null) {
				m_RealRec.nrBlink();
			}
		}

		@Override
		public void nrApply() {
			if (m_RealRec != null) {
				m_RealRec.nrApply();
			}
		}

		@Override
		public void onMode() {
			if (m_RealRec != null) {
				m_RealRec.onMode();
			}
		}

		@Override
		public void onBtns() {
			if (m_RealRec != null) {
				m_RealRec.onBtns();
			}
		}

		@Override
		public void dbgChk() {
			if (m_RealRec != null) {
				m_RealRec.dbgChk();
			}
		}
	}
}
