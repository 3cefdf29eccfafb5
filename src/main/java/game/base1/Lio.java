/*
 * Drives the game loop and keeps the player's progress on disk. A self-rescheduling Handler calls
 * onOSHandler, which steps either the RYModel or a recorded demo stream, asks the GameView to
 * redraw, and returns the delay before the next tick. The gmAct_* methods, called by GameActivity,
 * set the pause and focus flags that gate each tick. The GameView is supplied through
 * gmVi_Created; until then no tick does any work. Progress lives in a 3x2 EpisodeData grid indexed
 * [difficulty][episode], loaded from app files at construction and updated by onLevelWin,
 * onLevelLoss and saveOnLeave.
 */
package game.base1;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.o0.game.railroad.app.R;

import game.app.App;
import game.app.Dub;
import game.app.GameActivity;
import game.app.LevelsActivity;
import game.app.Prefs;
import game.app.SplashActivity;
import game.model.RYDemoPlay;
import game.model.RYModel;
import game.model.RYNrMode;
import game.model.RYRdWr;
import game.model.RYScen;
import game.model.RYView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.StringTokenizer;

public class Lio {
	
		/**
		 * Compared with the freshly computed state on each tick, so the music is paused or resumed
		 * only when the state changes.
		 */
		public int m_GamePauseState = -1;  // -1 unknown, 0 running, 1 paused
	
		boolean m_IsFirstRun;
		public boolean m_ShowMouse;
		public boolean m_IsSound;
		public boolean m_IsDemoPrompt;
		/**
		 * -1 until the first looping demo is chosen; after that it cycles through 0..8.
		 */
		public int m_DemoPromptIdx = -1;
		
		/**
		 * Set by the activity lifecycle callbacks; a tick does work only when the activity is not
		 * paused and has focus.
		 */
		boolean m_IsGAPaused;
		boolean m_IsGAFocused;
		
		/**
		 * Milliseconds between ticks in normal play, set by checkPrefs to a value in 20..120.
		 */
		public int m_RefreshDelay =  100;
		public RYDemoPlay m_DemoPlay;
		/**
		 * Space-separated tokens, kept exactly as last read from or written to the ballon file so
		 * saveOnLeave can skip rewriting an unchanged set.
		 */
		public String m_BallonWasShown = "";
		public DataInputStream m_PlayDemoDIS;
		public EpisodeData[][] m_EpisodeData;
		
		GameActivity m_GameActivity;
		GameView m_GameView;
		public RYModel m_Model;
		public RYPainterImpl m_RYPainter;
		
		boolean m_IsHowto;

		/**
		 * Called by MyRefreshHandler on every tick, and returns the delay in ms until the next
		 * tick; 222 is used while the activity is paused, unfocused or has no view.
		 */
		public int onOSHandler()
		{
			int ret_delay = 222;
			
			if (!m_IsGAPaused && m_IsGAFocused &&  m_GameView != null)
			{		
				// A pause counts only outside MOD_NR, so a paused view in MOD_NR is treated as
				// running and the music keeps playing.
				int new_pause_state = m_Model.m_View.m_IsPaused && m_Model.m_View.m_Mode != RYView.MOD_NR ?  1 : 0;
				
						if(m_GamePauseState != new_pause_state)
						{
							m_GamePauseState = new_pause_state;
			    			if(new_pause_state==1)
			    				App.inst.m_MusicManager.pause();
			    			else
			    			{
			    				// When the model counter is 0, the music manager moves to the next
			    				// track before resuming.
			    				if(m_Model.m_Counter==0)
			    					App.inst.m_MusicManager.next();
			    				
			    				App.inst.m_MusicManager.resume();
			    			}
						}
						
						// The model steps only after the previous frame was painted. The flag is
						// cleared below and the view invalidated, so a slow draw delays the
						// simulation instead of letting it run ahead of the screen.
						if(m_GameView.m_Drawn)//If last Draw-operation was successful
						{
							if(!m_Model.m_IsPlayDemo)
							{
								m_Model.onNextTick();
							}
							else
							{
								if(m_PlayDemoDIS!=null)
								{
									// When the demo stream runs out, it is closed. In prompt mode
									// the next looping demo starts, so looping demos chain one
									// after another; otherwise the model stays in demo mode with
									// no stream and stops stepping.
									if(!m_DemoPlay.next())
									{
										try{m_PlayDemoDIS.close();}catch(Exception e){}
										m_PlayDemoDIS = null;
										if(m_IsDemoPrompt)
											initPlayDemo(0, -1, false);
									}
								}
							}
						}
						
						m_GameView.m_Drawn = false;
						m_GameView.invalidate();
						
						int ndelay = m_RefreshDelay;
						
						// Looping prompt demos tick every 20 ms and other demos every 50 ms.
						// Normal play uses m_RefreshDelay, except 300 ms while the MOD_NR build is
						// working. If the MOD_NR slot cannot be cast, the error is printed and the
						// delay is kept.
						if(m_Model.m_IsPlayDemo)
							ndelay = m_IsDemoPrompt ? 20 : 50;
						else
						{
							try
							{
								RYNrMode nr = (RYNrMode) m_Model.m_View.m_Modes[RYView.MOD_NR];
								if(m_Model.m_View.m_Mode == RYView.MOD_NR)
									if(nr.m_BuildWorking)
										ndelay = 300;
							}
							catch(Exception e){e.printStackTrace();}
						}
						
						ret_delay = ndelay;
			}
			else
			{
				// The music is paused while inactive; setting the state to -1 makes the first
				// active tick resume it again.
				if(m_GamePauseState==1)
				{
					m_GamePauseState = -1;
					App.inst.m_MusicManager.pause();
				}
				
				if(m_GameView!=null)
					m_GameView.m_Drawn = false;
			}
			
			return ret_delay;
		}
		
		public File m_File_Ballon;
		public File m_MyFolder;
		
		/**
		 * The order matters: m_MyFolder must be set before EpisodeData.loadFiles uses it, the
		 * model must exist before the balloon tokens are copied into it, and the handler comes
		 * last, so its first tick fires 222 ms later on the constructing thread's looper.
		 */
		public Lio()
		{
			App.inst.m_Lio = this;
			
			m_MyFolder = App.getContext().getFilesDir();
			
			// Create array m_EpisodeData
			m_EpisodeData = new EpisodeData[3][];
			for(int i = 0; i < m_EpisodeData.length; i++)
			{
				m_EpisodeData[i] = new EpisodeData[2];
			}
			
			// Fill array m_EpisodeData With Data
			for(int df_idx = 0; df_idx < m_EpisodeData.length; df_idx++)
			{
				for(int ep_idx = 0; ep_idx < m_EpisodeData[df_idx].length; ep_idx++)
				{
					m_EpisodeData[df_idx][ep_idx] = new EpisodeData(df_idx, ep_idx);
					m_EpisodeData[df_idx][ep_idx].loadFiles();
				}
			}
			
			m_File_Ballon = new File(m_MyFolder, "ballon");
			loadBallonWasShown(); // To member variable m_BallonWasShown
			
			m_RYPainter = new RYPainterImpl();
			
			m_Model = new RYModel(m_RYPainter);
			
			{ // Loading m_Model.m_BallonWasShown from m_BallonWasShown

				// An empty or missing balloon file gives no tokens, so the model's set stays
				// empty.
				StringTokenizer st = new StringTokenizer(m_BallonWasShown, " ", false);
				while(st.hasMoreTokens())
				{
					 String str = st.nextToken();
					 m_Model.m_BallonWasShown.add(str);
				}	
			}
			
			checkPrefs();
			
			m_MyRefreshHandler = new MyRefreshHandler();
		}
		
		/**
		 * Points the painter at this frame's canvas and gives the view the screen size before
		 * painting, since paint relies on both.
		 */
		public void drawGame(View view, Canvas canvas, int cx, int cy)
		{
			m_RYPainter.m_Canvas = canvas;
			m_Model.m_View.m_ScrnCx = cx;
			m_Model.m_View.m_ScrnCy = cy;
			m_Model.paint();
		}
		
		/**
		 * Reads the whole file into a string using available() and the default charset. A missing
		 * file prints the exception and leaves the value as "".
		 */
		public void loadBallonWasShown()// To member variable m_BallonWasShown 
		{

			m_BallonWasShown = "";
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(m_File_Ballon);
				int length = fis.available();
				byte[] bytes = new byte[length];
				fis.read(bytes);
				fis.close(); fis = null;
				
				m_BallonWasShown = new String(bytes, 0, length);
			}
			catch(Exception e)
			{e.printStackTrace();
				if(fis!=null)
					try{fis.close();}catch(Exception ee){ }
			}
			
		}
		
		/**
		 * Clears the file and both in-memory copies; afterwards saveOnLeave builds "", finds it
		 * equal, and writes nothing.
		 */
		public void resetBallonWasShown()
		{
			try{m_File_Ballon.delete();}catch(Exception e){}
			
			m_BallonWasShown = "";
			m_Model.m_BallonWasShown.clear();
			
		}
		
		/**
		 * Ignored during demos. The MapIdx and Ep hints come from initNewGame. The level is
		 * finished, so its quick save is dropped. The score is USD plus any positive bonus and is
		 * stored only if it beats the old best. The unlocked count rises to map_idx+1: winning map
		 * 3 with 3 unlocked gives 4, so a later initNewGame(-1) without a save starts map 4.
		 */
		public void onLevelWin()
		{
			if(!m_Model.m_IsPlayDemo)
			{
				int map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));
				int ep_idx = Integer.parseInt(m_Model.m_Hints.get("Ep"));
				{ // Save of QSave is not actual. Level is already complete
					EpisodeData ed = m_EpisodeData[m_Model.m_Difficulty][ep_idx];
					ed.m_QSave_Level = 0;
					ed.m_QSave_USD = 0;
					ed.m_QSave_Year = 0;
					
					try{ed.m_File_QSave.delete();}catch(Exception e){}
				}
				
				int usd = m_Model.m_USD;
				
				if(m_Model.m_AddUSD > 0)
					usd += m_Model.m_AddUSD;
				
				boolean ok_save = false;
				
				{ // Level USD
					EpisodeData ed = m_EpisodeData[m_Model.m_Difficulty][ep_idx];

					if(ed.m_LevelUSD[map_idx] < usd)
					{
						ed.m_LevelUSD[map_idx] = usd;
						ok_save = true;
					}
					
					if(ed.m_NumLevels < map_idx + 1)
					{
						ed.m_NumLevels = map_idx + 1;
						ok_save = true;
					}
					
					if(ok_save) ed.saveLevelUSD();
				}
				
				Dub.onWinDalog(usd);
			}
		}
		
		/**
		 * The parsed map index is discarded, but the parse still throws if the hint is missing or
		 * not numeric. A loss also drops the episode's quick save.
		 */
		public void onLevelLoss()
		{
			if(!m_Model.m_IsPlayDemo)
			{
				Integer.parseInt(m_Model.m_Hints.get("MapIdx"));
				int ep_idx = Integer.parseInt(m_Model.m_Hints.get("Ep"));
				
				{
					EpisodeData ed = m_EpisodeData[m_Model.m_Difficulty][ep_idx];
					
					ed.m_QSave_Level = 0;
					ed.m_QSave_USD = 0;
					ed.m_QSave_Year = 0;
					
					try{ed.m_File_QSave.delete();}catch(Exception e){}
				}
				
				Dub.onGameOverDalog();
			}
		}
		
		/**
		 * With map_idx -1, a readable quick save is restored and the method returns early,
		 * skipping level setup. If the file is missing or unreadable, play starts at
		 * ed.m_NumLevels, the first map not yet won. The leading int holds the level index written
		 * by saveOnLeave and is skipped because RYRdWr.read reads what follows it. Difficulty
		 * falls back to 1 when the preference does not parse.
		 */
		public void initNewGame(int map_idx)
		{
			
			if(m_PlayDemoDIS!=null)
			{
				try{m_PlayDemoDIS.close();}catch(Exception e){}
			}
			
			m_PlayDemoDIS = null;
			
			checkPrefs();
			
			int ep_idx = Prefs.levels_set.get();
			int df_idx = 1;
			
			try{df_idx = Integer.parseInt(Prefs.difficulty.get("1"));}catch(Exception e){}
			
			m_IsDemoPrompt = false;
			m_Model.m_IsPlayDemo = false;
			m_Model.m_Difficulty = df_idx;
			m_Model.m_View.m_IsPaused = true;
			m_Model.m_View.m_Mode = RYView.MOD_SW;
			
			EpisodeData ed = m_EpisodeData[df_idx][ep_idx];
			
			// Only if user do not want a specific map_idx
			//
			if(map_idx == -1)
			{
				FileInputStream fis = null;
				try{
					fis = new FileInputStream(ed.m_File_QSave);
					int size = fis.available();
					byte[] bytes = new byte[size];
					
					fis.read(bytes);
					fis.close(); fis = null;
					
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
					dis.readInt(); // level index
					RYRdWr.read(m_Model, dis);
					
					return;
				}
				catch(Exception e){
					if(fis!=null)
						try{fis.close();}catch(Exception e1){}
				}
				
				map_idx = ed.m_NumLevels;
			}
			
			// A new level gets a fresh seed drawn from m_ViRandom.
			m_Model.m_Random.seed = m_Model.m_ViRandom.nextInt();
			m_Model.m_Difficulty = df_idx;
			m_Model.m_Hints.put("MapIdx", "" + map_idx);
			m_Model.m_Hints.put("Ep", "" + ep_idx);
			
			// For episode 0, the first map gets -1 and any later map gets the best score of the
			// map before it; for example, map 2 with m_LevelUSD[1] = 120 passes 120. Episode 1
			// always gets -1, and any other episode keeps 0.
			int prev_map_usd = 0;
			
			switch(ep_idx)
			{
				case 0:
				{
					if(map_idx <= 0)
						prev_map_usd = -1;
					else
					{
						prev_map_usd = ed.m_LevelUSD[map_idx-1];
					}
				}
				break;
				case 1:
				{
					prev_map_usd = -1;
				}
				break;
			}

			RYScen scen = null;
			
			// Only episodes above 0 look for a scenario resource, for example "e1m3_scen" for
			// episode 1, map 3. Tags are read as UTF strings until ".". A "scen" tag is followed
			// by RYScen data; any other tag is passed over without reading anything after it. A
			// missing resource (id 0) or a read error leaves scen null.
			if(ep_idx > 0) try
			{
				String name = "e"+ep_idx+"m"+map_idx+"_scen";
				int id = RYPainterImpl.rawIdByName(name);
				if(id!=0)
				{
					DataInputStream dis = new DataInputStream(
											App.getContext().getResources().openRawResource(id));
					
					for(;;)
					{
						String uid = dis.readUTF();
						if(".".equals(uid))
								break;
						else
							if("scen".equals(uid))
							{
								scen = new RYScen(); 
								scen.read(dis);
							}
					}
					dis.close();
				}
			}
			catch(Exception e){}
			
			m_Model.istartNewLevel(prev_map_usd, scen);
		}
		
		/**
		 * Starts playing a recorded demo.
		 * @param epi_idx 0 for "play_X_demo", 1 for "e1mX_demo"
		 * @param file_index -1 to load "loop_X_demo"
		 */
		public void initPlayDemo(int epi_idx, int file_index, boolean is_howto)
		{
			Resources res = App.getContext().getResources();
			
			m_IsHowto = is_howto;
			m_IsDemoPrompt = file_index == -1;
			m_DemoPlay = new RYDemoPlay();
			m_DemoPlay.m_Model = m_Model;
			m_Model.m_IsPlayDemo = true;
			m_Model.m_View.m_IsPaused = false;
			m_Model.m_View.m_Mode = RYView.MOD_SW;
			m_PlayDemoDIS = null;
			
			String demo_name = null;
			
			if(!m_IsDemoPrompt)
			{
				if(epi_idx == 0)
					demo_name = "play_"+file_index+"_demo";
				else
					if(epi_idx==1)
					{
						demo_name = "e"+epi_idx+"m"+file_index+"_demo";
					}
			}
			else
			{
				if(m_DemoPromptIdx == -1)
				{
					m_DemoPromptIdx = new Random().nextInt(9);
				}
				else
				{
					m_DemoPromptIdx++;
					
					if(m_DemoPromptIdx == 9)
						m_DemoPromptIdx = 0;
				}
				
				demo_name = "loop_" + m_DemoPromptIdx + "_demo";
			}
			
			try
			{
				Class<R.raw> c = R.raw.class;
				int rc_id = c.getDeclaredField(demo_name).getInt(null);
				
				InputStream is = res.openRawResource(rc_id);
				int length = is.available();
				System.out.println("Lio.initPlayDemo() length "+length);
				byte[] bytes = new byte[length];
				int rd = is.read(bytes);
				System.out.println("Lio.initPlayDemo() rd "+rd);
				is.close();
				m_PlayDemoDIS = new DataInputStream(new ByteArrayInputStream(bytes));
				m_DemoPlay.start(m_PlayDemoDIS);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * saveOnLeave runs first because it does nothing once initPlayDemo has switched the model
		 * to demo mode. Episode 1 plays the map's own e1m demo; other episodes play play_0_demo.
		 * The howto flag makes a back press resume the saved game.
		 */
		public void runE1Demo() 
		{
			int map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));
			int epi_idx = Integer.parseInt(m_Model.m_Hints.get("Ep"));
			saveOnLeave();
			initPlayDemo(epi_idx, epi_idx!=1 ? 0 : map_idx, true);
		}
		
		/**
		 * Runs on pause, on focus loss and before a howto demo. The balloon file is rewritten only
		 * when the token string changed, and deleted when it is empty. The quick save is an int
		 * map index followed by the RYRdWr payload. Its next three ints are read back as version,
		 * USD and year, the same layout loadQSaveInfo expects, so the cached save info matches the
		 * file.
		 */
		public void saveOnLeave()
		{
			if(!m_Model.m_IsPlayDemo)
			{
				m_Model.m_View.setMode(RYView.MOD_SW);
				
				int map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));
				int epi_idx = Integer.parseInt(m_Model.m_Hints.get("Ep"));
				EpisodeData ed = m_EpisodeData[m_Model.m_Difficulty][epi_idx];
				{ // write m_Model m_BallonWasShown to m_BallonWasShown (As String in file)
					
					StringBuffer sb = new StringBuffer();
					
					if(m_Model.m_BallonWasShown.size()!=0) {
							String[] as = new String[m_Model.m_BallonWasShown.size()];
							m_Model.m_BallonWasShown.toArray(as);
						for(int i = 0; i < as.length; i++)
						{
							if(i!=0) sb.append(' ');
							sb.append(as[i]);
						}
					}

			        if(!sb.toString().equals(m_BallonWasShown))
			        {
			        	m_BallonWasShown = sb.toString();

						System.out.println("Lio.saveOnLeave() ["+m_BallonWasShown+"]");
			        	
						if(m_BallonWasShown.length() == 0)
							try{m_File_Ballon.delete();}catch(Exception e){}
						else
						{
							FileOutputStream fos = null;
							
							try
							{
								fos = new FileOutputStream(m_File_Ballon);
								fos.write(m_BallonWasShown.getBytes());
								fos.close();
							}
							catch(Exception e){e.printStackTrace();
								if(fos!=null)
									try{fos.close();}catch(Exception e1){}
							}
						}
			        }
				}
				
				if(m_Model.okSaveOnLeave())
				{
					FileOutputStream fos = null;
					try
					{
						
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(out);
						
						
							dos.writeInt(map_idx);
							RYRdWr.write(m_Model, dos);
							
						byte[] bytes = out.toByteArray();
						
						fos = new FileOutputStream(ed.m_File_QSave);
						fos.write(bytes);
						fos.close();
						
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
						dis.readInt(); // level index
						dis.readInt(); // version
						
						int usd = dis.readInt();
						int year = dis.readInt();
						
						ed.m_QSave_Level = map_idx;
						ed.m_QSave_USD = usd;
						ed.m_QSave_Year = year;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						if(fos!=null)
							try{fos.close();}catch(Exception e1){}
					}
				}
			}
		}
		
		/**
		 * Turns the speed preference into a tick delay, delay = (200 - speed)/2 + 20, clamped to
		 * 20..120: speed 100 gives 70 ms, speed 200 gives 20 ms, and speed 0 gives 120 ms.
		 */
		public void checkPrefs()
		{
        	int speed = Prefs.game_speed.get();
        	speed = ((200 - speed)/2) + 20;
        	if (speed < 20) speed = 20;
        	if (speed > 120) speed = 120;
        	m_RefreshDelay = speed;
			
			m_ShowMouse = Prefs.mouse.get(false);
			m_IsSound = Prefs.sound.get(true);
		}
		
		
		/**
		 * Like the getters below, this resolves the episode from the current level-set preference
		 * and the difficulty from its preference, defaulting to 1. It is true for a quick save on
		 * level 0 with positive USD.
		 */
		public boolean hasFirstLevelSave()
		{
			int ep_idx = Prefs.levels_set.get();
			int df_idx = 1;
			
			try{df_idx = Integer.parseInt(Prefs.difficulty.get("1"));}catch(Exception e){}
			
			EpisodeData ed = m_EpisodeData[df_idx][ep_idx];
			
			return ed.m_QSave_USD > 0 && ed.m_QSave_Level == 0;
		}
		
		public int getNumLevels()
		{
			int ep_idx = Prefs.levels_set.get();
			int df_idx = 1;
			
			try{df_idx = Integer.parseInt(Prefs.difficulty.get("1"));}catch(Exception e){}
			
			EpisodeData ed = m_EpisodeData[df_idx][ep_idx];
			
			return ed.m_NumLevels;
		}
		
		/**
		 * index may go up to 99; entries past m_NumLevels stay at whatever they hold.
		 */
		public int getUsdForMap(int index)
		{
			int ep_idx = Prefs.levels_set.get();
			int df_idx = 1;
			
			try{df_idx = Integer.parseInt(Prefs.difficulty.get("1"));}catch(Exception e){}
			
			EpisodeData ed = m_EpisodeData[df_idx][ep_idx];
			
			return ed.m_LevelUSD[index];
		}
		
		/**
		 * A positive quick-save USD is the only marker of an existing save; loadQSaveInfo leaves
		 * it at 0 for a missing or mismatched file.
		 */
		public boolean doesSaveExist()
		{
			int ep_idx = Prefs.levels_set.get();
			int df_idx = 1;
			
			try{df_idx = Integer.parseInt(Prefs.difficulty.get("1"));}catch(Exception e){}
			
			EpisodeData ed = m_EpisodeData[df_idx][ep_idx];
			
			return ed.m_QSave_USD > 0;
		}
		
		public int getQSaveLevel()
		{
			int ep_idx = Prefs.levels_set.get();
			int df_idx = 1;
			
			try{df_idx = Integer.parseInt(Prefs.difficulty.get("1"));}catch(Exception e){}
			
			EpisodeData ed = m_EpisodeData[df_idx][ep_idx];
			
			return ed.m_QSave_Level;
		}
		
		/**
		 * Closes the demo stream and leaves prompt mode, but leaves m_Model.m_IsPlayDemo as it is.
		 */
		public void iclose()
		{
			if(m_PlayDemoDIS!=null)
			{
				try{m_PlayDemoDIS.close();}catch(Exception e){}
			}
			
			m_PlayDemoDIS = null;
			m_IsDemoPrompt = false;
		}
		
		private MyRefreshHandler m_MyRefreshHandler;
		
		/**
		 * Finishes any earlier GameActivity so only one drives this object. Without a true
		 * "is_normal" extra, the activity opens on looping demos and shows a close button that
		 * goes to LevelsActivity.
		 */
		public void gmAct_onCreate(GameActivity ga)
		{
			if(m_GameActivity!=null) m_GameActivity.finish();
			
			m_GameActivity = ga;
			m_IsFirstRun = false;
			
        	if(!m_GameActivity.getIntent().getBooleanExtra("is_normal", false))
        	{
        		m_IsFirstRun = true;
        		
        		initPlayDemo(0, -1, false);
        	}
        	
        	if(m_IsFirstRun)
        	{
    			final RelativeLayout lay = (RelativeLayout) m_GameActivity.findViewById(R.id.layoutDemoButtons);
    			final Button btn_close = (Button) m_GameActivity.findViewById(R.id.buttonDemoClose);
    			
    			lay.setVisibility(View.VISIBLE);

    			btn_close.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
    				Intent intent = new Intent(m_GameActivity, LevelsActivity.class);
			        m_GameActivity.startActivity(intent);
			        m_GameActivity.finish();
               }});
        	}
		}
		
		/**
		 * The extra message is safe because handleMessage removes pending messages with what 0
		 * before rescheduling, so two chains collapse into one.
		 */
		public void gmAct_onResume()
		{
			m_IsGAPaused = false;
			
			checkPrefs();
			m_MyRefreshHandler.sendMessageDelayed(m_MyRefreshHandler.obtainMessage(0), 44);
			
		}
		
		public void gmAct_onPause()
		{
			m_IsGAPaused = true;
			// The music is paused here whatever the pause state, so the state goes back to unknown
			// and the first focused tick after the return resumes it if the game runs.
			m_GamePauseState = -1;
			App.inst.m_MusicManager.pause();
			saveOnLeave();
		}
		
		public void gmAct_onFocus(boolean hasFocus)
		{
			m_IsGAFocused = hasFocus;
			
			if(!hasFocus) saveOnLeave();
		}
		
		/**
		 * Back in MOD_NR of a real game only returns to MOD_SW. Back in a howto demo resumes the
		 * game through initNewGame(-1). Anything else ends the demo and shows the splash, then
		 * LevelsActivity.
		 */
		public void gmAct_onBkPress()
		{
			if(!m_Model.m_IsPlayDemo && m_Model.m_View.m_Mode == RYView.MOD_NR)
			{
				m_Model.m_View.setMode(RYView.MOD_SW);
			}
			else
				if(m_Model.m_IsPlayDemo && m_IsHowto)
				{
					iclose();
					initNewGame(-1);
				}
				else
				{
					iclose();
					SplashActivity.run(App.inst.m_CurrentActivity, new SplashActivity.OnCloseListener() {public void onClose() {
						m_GameActivity.startActivity(new Intent(m_GameActivity, LevelsActivity.class));
					}});
				}
		}
	    
	    /**
	     * Until this is called, onOSHandler does no tick work.
	     */
	    public void gmVi_Created(GameView gv) {
			m_GameView = gv;
		}
	    
	    /**
	     * Opens all levels.
	     */
	    public void openAllLevels() 
	    {
	    	for(int df_idx = 0; df_idx < m_EpisodeData.length; df_idx++)
			{
				for(int ep_idx = 0; ep_idx < m_EpisodeData[df_idx].length; ep_idx++)
				{
					EpisodeData ed = m_EpisodeData[df_idx][ep_idx];
					
					boolean ok_save = false;
					
					if(ed.m_NumLevels != 10)
					{
						ed.m_NumLevels = 10;
						ok_save = true;
					}
					
					for(int map_idx = 0;  map_idx < 10; map_idx++) {
						if(ed.m_LevelUSD[map_idx]==0){
							ed.m_LevelUSD[map_idx]=50;
							ok_save = true;
						}
					}
					
					if(ok_save) ed.saveLevelUSD();
				}
			}
		}
	    
	    /**
	     * Inner class, so its files are placed in the enclosing object's m_MyFolder.
	     */
	    public class EpisodeData
	    {
	    	public int m_EpIdx;
	    	public int m_DfIdx;
	    	
	    	// Information about USDs get for levels
	    	public int[] m_LevelUSD;
	    	
	    	// Level number  (QS stands for 'Quick Save')
	    	public int m_QSave_Level;
	    	
	    	// USD number (QS stands for 'Quick Save')
	    	public int m_QSave_USD;
	    	
	    	// Year number (QS stands for 'Quick Save')
	    	public int m_QSave_Year;
	    	
	    	public File m_File_QSave;
	    	public File m_File_LevelUSD;
	    	
	    	// How many levels are open to play
	    	public int m_NumLevels; 
	    	
	    	/**
	    	 * Room for 100 scores, though loadLevelUSD accepts only counts from 1 to 49.
	    	 */
	    	public EpisodeData(int d_i, int e_i)
	    	{
	    		m_LevelUSD = new int[100];
	    		m_EpIdx = e_i;
		    	m_DfIdx = d_i;
	    	}
	    	
	    	/**
	    	 * Files are named "lvl_usd_<ep>_<df>" and "qsave_<ep>_<df>", so each difficulty and
	    	 * episode keeps its own pair.
	    	 */
	    	public void loadFiles()
	    	{
				m_File_LevelUSD = new File(m_MyFolder, 
						"lvl_usd_"+m_EpIdx+"_"+m_DfIdx);
				
				m_File_QSave = new File(m_MyFolder, 
						"qsave_"+m_EpIdx+"_"+m_DfIdx);
				loadLevelUSD();
				loadQSaveInfo();
	    	}
	    	
	    	/**
	    	 * The format is int version 1, int count, then count score ints. Another version, a
	    	 * count outside 1..49 or a missing file leaves m_NumLevels at 0 and the scores
	    	 * unchanged.
	    	 */
	    	public void loadLevelUSD()
	    	{
	    		m_NumLevels = 0;
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(m_File_LevelUSD);
			    	DataInputStream dis = new DataInputStream(fis);
			    	int version = dis.readInt();
			    	if(version == 1)
			    	{
			    		int n_levels = dis.readInt();
			    		if(n_levels > 0 && n_levels < 50)
			    		{
			    			for(int i = 0; i < n_levels; i++)
			    			{
			    				m_LevelUSD[i] = dis.readInt();
			    			}
			    			
				    		m_NumLevels = n_levels;
			    		}
			    	}
					fis.close();
				}
				catch(Exception e){e.printStackTrace();
					if(fis!=null)
						try{fis.close();}catch(Exception e1){}
				}
	    	}
	    	
	    	/**
	    	 * Writes the same format that loadLevelUSD reads, storing the first m_NumLevels
	    	 * scores.
	    	 */
	    	public void saveLevelUSD()
	    	{
	    		FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(m_File_LevelUSD);
			    	DataOutputStream dos = new DataOutputStream(fos);
			    	dos.writeInt(1/*version*/);
			    	dos.writeInt(m_NumLevels);
			    	
			    	for(int i = 0; i < m_NumLevels; i++)
			    	{
			    		dos.writeInt(m_LevelUSD[i]);
			    	}
			    	
			    	dos.close();
				}
				catch(Exception e){e.printStackTrace();
					if(fos!=null)
						try{fos.close();}catch(Exception e1){}
				}
	    	}
	    	
	    	/**
	    	 * Reads only the four-int header: level, version, USD, year. The cached values are set
	    	 * only when the version equals RYRdWr.m_Version; otherwise, or when the file is
	    	 * missing, all three stay 0.
	    	 */
	    	public void loadQSaveInfo()
	    	{
	    		m_QSave_Level = 0;
	    		m_QSave_USD = 0;
	    		m_QSave_Year = 0;
	    		
	    		FileInputStream fis = null;
	    		
	    		try{
	    			fis = new FileInputStream(m_File_QSave);
	    			DataInputStream dis = new DataInputStream(fis);
	    			
	    			int level = dis.readInt();
	    			int version  = dis.readInt();
					int usd = dis.readInt();
					int year = dis.readInt();
					
					fis.close();

					if(version == RYRdWr.m_Version)
					{
						fis.close();
						
						m_QSave_Level = level;
						m_QSave_USD = usd;
						m_QSave_Year = year;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if(fis!=null)
						try{fis.close();}catch(Exception e1){}
				}
	    	}
	    }
	    
	    /**
	     * The constructor queues the first tick after 222 ms. Each tick runs onOSHandler and
	     * queues the next one with the delay it returns.
	     */
	    class MyRefreshHandler extends Handler 
	    {
			public MyRefreshHandler() 
			{
				sendMessageDelayed(obtainMessage(0), 222);
			}
			
			@Override
			public void handleMessage(Message msg) 
			{
				int delay = onOSHandler();
				
				this.removeMessages(0);
				sendMessageDelayed(obtainMessage(0), delay);
			}
		}
}
