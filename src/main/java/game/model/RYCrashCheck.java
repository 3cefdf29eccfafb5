/*
 * Detects train collisions on the model and records where they happen. check() clears every
 * train's crash flag, then runs four detectors in a fixed order, so later detectors see the flags
 * that earlier ones set. Crash sites live in m_Model.m_Crashes in three forms: a track plus a
 * position, a junction (m_Junk), or a pair of diagonal tracks (m_Track1/m_Track2). crashExists and
 * crashExists2 keep a site from being added twice. A train entering an existing site, two trains
 * overlapping on one track, two trains passing the same junction, or two trains on adjacent
 * diagonal tracks each lead to m_Model.crashTrain, fire and crash animations and a sound.
 */
package game.model;

import java.util.HashSet;
import java.util.Vector;

public class RYCrashCheck implements RYConst
{
	/**
	 * The model this checker reads and changes: its trains, crash sites, stations, values and
	 * painter.
	 */
	public RYModel m_Model;
	
	public RYCrashCheck(RYModel model)
	{
		m_Model = model;
	}
	
	/**
	 * Flags are reset first because add4obj and _checkTrainByTrainArc skip trains that are already
	 * marked. Without the reset, a train marked in an earlier pass would never be tested by the
	 * arc check.
	 */
	public void check()
	{
		for(int i=0;i<m_Model.m_Trains.size();i++)
		{
			RYTrain train = m_Model.m_Trains.get(i);
			train.m__IsCrash = false;
		}

		_checkByCrash();
		_checkTrainByTrain();
		_checkTrainByTrainX();
		_checkTrainByTrainArc();
	}
	
	/**
	 * Registers a track-and-position crash site unless crashExists already finds one with no
	 * junction, the same track and the exact same position.
	 */
	public void add(RYTrack trk,int pos)
	{
		RYCrash crash = crashExists(trk, pos, null);
		if(crash==null)
		{
			crash = new RYCrash();
			crash.m_Track = trk;
			crash.m_Pos = pos;
			
			m_Model.addCrash(crash);
		}
	}	
	
	/**
	 * For each existing crash site, finds the first train whose occupied range covers it. A train
	 * of type 1 clears the site and has its speed set to 0. Any other train is wrecked, and the
	 * site remains.
	 */
	private void _checkByCrash()
	{
		for(int crs_cnt=0;crs_cnt<m_Model.m_Crashes.size();crs_cnt++)
		{
			RYCrash crsh = m_Model.m_Crashes.elementAt(crs_cnt);
			
			RYTrain the_car = null;
			RYCrash the_crash = null;
			
			for(int car_cnt=0;car_cnt<m_Model.m_Trains.size();car_cnt++)
			{
				RYTrain car = m_Model.m_Trains.elementAt(car_cnt);
				int tr_cnt;
				// A track site matches when the train's [bgn, end] range on that track contains
				// m_Pos, inclusive at both ends.
				if(crsh.m_Track!=null)
				{
					for(tr_cnt=0;tr_cnt<car.m_NumTracks;tr_cnt++)
					{
						RYTrack tr = car.m_Tracks[tr_cnt];
						
						if(crsh.m_Track==tr)
						{
							int bgn = car.m_TrackBgn[tr_cnt];
							int end = car.m_TrackEnd[tr_cnt];

							if(bgn<=crsh.m_Pos && end>=crsh.m_Pos)
							{
								the_crash = crsh;
								the_car = car;
								break;
							}
						}
					}
				}
				
				if(crsh.m_Track1!=null)
				{
					// An arc site tests a point one third along each track. With get_Pts_Track2()
					// = 30, pos_1 is 10, or 20 when m_Track2 is of type 1. pos_2 is 10, or 20 when
					// m_Track1 is of type 2. pos_1 is tested on m_Track1 and pos_2 on m_Track2.
					int pos_1 = m_Model.m_Vals.get_Pts_Track2()/3;
					if(crsh.m_Track2.m_Type==1)
						pos_1 = m_Model.m_Vals.get_Pts_Track2() - pos_1;
					int pos_2 = m_Model.m_Vals.get_Pts_Track2()/3;
					if(crsh.m_Track1.m_Type==2)
						pos_2 = m_Model.m_Vals.get_Pts_Track2() - pos_2;
					
					for(tr_cnt=0;tr_cnt<car.m_NumTracks;tr_cnt++)
					{
						RYTrack tr = car.m_Tracks[tr_cnt];
						int bgn = car.m_TrackBgn[tr_cnt];
						int end = car.m_TrackEnd[tr_cnt];
						
						if(crsh.m_Track1==tr && bgn<=pos_1 && end>=pos_1)
						{
							the_crash = crsh;
							the_car = car;
							break;
						}
						
						if(crsh.m_Track2==tr && bgn<=pos_2 && end>=pos_2)
						{
							the_crash = crsh;
							the_car = car;
							break;
						}
					}
				}
				
				else
				{
					// This branch runs whenever m_Track1 is null, including for track sites. It
					// matches only when the site's m_Junk is the junction shared by two
					// consecutive tracks of the train.
					int tr_cnt1;
					for(tr_cnt1=0;tr_cnt1<(car.m_NumTracks-1);tr_cnt1++)
					{
						RYTrack tr1 = car.m_Tracks[tr_cnt1];
						RYTrack tr2 = car.m_Tracks[tr_cnt1+1];
						
						RYJunk junk= null;
						
						// The shared junction is found by comparing both end junctions of
						// neighbouring tracks; the first of the four combinations that matches is
						// used.
						if(tr1.m_Dir1.m_Junk==tr2.m_Dir1.m_Junk)
							junk = tr2.m_Dir1.m_Junk;
						else if(tr1.m_Dir1.m_Junk==tr2.m_Dir2.m_Junk)
							junk = tr2.m_Dir2.m_Junk;
						else if(tr1.m_Dir2.m_Junk==tr2.m_Dir1.m_Junk)
							junk = tr2.m_Dir1.m_Junk;
						else if(tr1.m_Dir2.m_Junk==tr2.m_Dir2.m_Junk)
							junk = tr2.m_Dir2.m_Junk;
						
						if(junk!=null && crsh.m_Junk==junk)
						{
							the_crash = crsh;
							the_car = car;
							break;
						}
					}
				}
				
				// The breaks above leave only the track loop, so this one stops the search at the
				// first matching train.
				if(the_crash!=null)
					break;
			}
			
			if(the_crash!=null)
			{
				if(the_car.m_TrainType==1)
				{
					// Removing the site shifts later elements down, so crs_cnt is decremented to
					// keep the next site from being skipped.
					m_Model.m_Crashes.removeElement(the_crash);
					the_car.m_Speed = 0;
					crs_cnt--;
					
					m_Model.m_Painter.sound("telega_repair");
				}
				else
				{
					// The site stays in m_Crashes, so it remains active for later checks.
					the_car.m__IsCrash = true;
					new RYFireAni(m_Model,the_crash);
					new RYCrashAni(m_Model,the_crash,the_car.m_DrFlyWs,null);
					m_Model.crashTrain(the_car);
					
					m_Model.m_Painter.sound("train_crash");
				}
				
				System.out.println("RYCrashCheck._checkByCrash() !!!!!!!!!");
			}
		}
	}
	
	/**
	 * Tests every unordered pair of trains for overlapping ranges on a shared track. Pairs that
	 * share a track without a crash there are passed to the current game type's
	 * checkPossibilityCrash.
	 */
	private void _checkTrainByTrain()
	{
		Vector<RYTrain> trains_for_game_type = new Vector<RYTrain>();
		
		for(int car_cnt1=0;car_cnt1<m_Model.m_Trains.size()-1;car_cnt1++)
		{
			RYTrain car1 = m_Model.m_Trains.elementAt(car_cnt1);
			for(int car_cnt2=car_cnt1+1;car_cnt2<m_Model.m_Trains.size();car_cnt2++)
			{
				RYTrain car2 = m_Model.m_Trains.elementAt(car_cnt2);
				
				int crash_pos = 0;
				RYTrack crash_tr = null;

				int tr_cnt1;
				LOOP:
				{
					for(tr_cnt1=0;tr_cnt1<car1.m_NumTracks;tr_cnt1++)
					{
						RYTrack tr = car1.m_Tracks[tr_cnt1];
						for(int tr_cnt2=0;tr_cnt2<car2.m_NumTracks;tr_cnt2++)
						{
							if(car2.m_Tracks[tr_cnt2]==tr)
							{
								int bgn1 = car1.m_TrackBgn[tr_cnt1];
								int end1 = car1.m_TrackEnd[tr_cnt1];
								
								int bgn2 = car2.m_TrackBgn[tr_cnt2];
								int end2 = car2.m_TrackEnd[tr_cnt2];

								// Both trains are appended for every shared track found, so a pair
								// can appear several times in the list.
								trains_for_game_type.add(car1);
								trains_for_game_type.add(car2);
								
								// The crash point is the start of the range that begins inside the
								// other range. For example, car1 on [5,40] and car2 on [30,60]
								// gives 30. When both start at the same point, the second test
								// wins with the same value.
								if(bgn1<=bgn2 && end1>=bgn2)
								{
									crash_pos = bgn2;
									crash_tr = tr;
								}
								if(bgn2<=bgn1 && end2>=bgn1)
								{
									crash_pos = bgn1;
									crash_tr = tr;
								}
								
								if(crash_tr!=null)
									break LOOP;
							}
						}
					}
				}
								
				if(crash_tr!=null)
				{
					// A collision on a station track is moved to the station's switch track, 1/20
					// of its length from the end chosen by the station junction's m_X. For a
					// length of 200, the position is 10 when m_X is 0 and 190 otherwise.
					if(crash_tr.m_StationIdx!=-1)
					{
						RYStation station = m_Model.m_Stations[crash_tr.m_StationIdx];
						crash_tr = station.m_Dir.m_Switch;
					
						if(station.m_Junk.m_X==0)
							crash_pos = crash_tr.length() / 20;
						else
							crash_pos = crash_tr.length() - crash_tr.length()/20;
					}
					
					{	
						RYCrash cr = crashExists(crash_tr, crash_pos, null);
						if(cr==null)
						{
							cr = new RYCrash();
							cr.m_Track = crash_tr;
							cr.m_Pos = crash_pos;
							m_Model.addCrash(cr);
						}

						car1.m__IsCrash = true;
						car2.m__IsCrash = true;
						
						new RYFireAni(m_Model,cr);
						new RYCrashAni(m_Model,cr,car1.m_DrFlyWs,car2.m_DrFlyWs);
						m_Model.crashTrain(car1);
						m_Model.crashTrain(car2);
						
						// Drops the two entries appended just before break LOOP, so the colliding
						// pair is not passed on for that track.
						trains_for_game_type.remove(trains_for_game_type.size()-1);
						trains_for_game_type.remove(trains_for_game_type.size()-1);
					}
					
					m_Model.m_Painter.sound("train_crash");
					
					// Decrementing before break makes the outer loop, after its increment, examine
					// the same index again against the contents of m_Trains once crashTrain has
					// run.
					car_cnt1--;
					System.out.println("RYCrashCheck._checkTrainByTrain() !!!!!!!!!");
					break;
				}
			}
		}
		
		// The game type selects the entry of m_GameX. The list holds trains that share a track
		// without a recorded overlap on it.
		m_Model.m_GameX[m_Model.m_Vals.gameType()].checkPossibilityCrash(trains_for_game_type);
	}

	/**
	 * Crashes two trains whose paths pass through the same junction. A junction here is the end
	 * point shared by two consecutive tracks of one train, so a train on a single track has none.
	 */
	private void _checkTrainByTrainX()
	{
		HashSet<RYJunk> set1 = new HashSet<RYJunk>();
		
		for(int car_cnt1=0;car_cnt1<m_Model.m_Trains.size()-1;car_cnt1++)
		{
			RYTrain car1 = m_Model.m_Trains.elementAt(car_cnt1);
			
			// set1 holds only car1's junctions and is rebuilt for each car1.
			set1.clear();
			int tr_cnt;
			for(tr_cnt=0;tr_cnt<car1.m_NumTracks-1;tr_cnt++)
			{
				RYTrack tr1 = car1.m_Tracks[tr_cnt];
				RYTrack tr2 = car1.m_Tracks[tr_cnt+1];
				
				RYJunk junk = null;
				
				if(tr1.m_Dir1.m_Junk==tr2.m_Dir1.m_Junk)
					junk = tr2.m_Dir1.m_Junk;
				else if(tr1.m_Dir1.m_Junk==tr2.m_Dir2.m_Junk)
					junk = tr2.m_Dir2.m_Junk;
				else if(tr1.m_Dir2.m_Junk==tr2.m_Dir1.m_Junk)
					junk = tr2.m_Dir1.m_Junk;
				else if(tr1.m_Dir2.m_Junk==tr2.m_Dir2.m_Junk)
					junk = tr2.m_Dir2.m_Junk;
				
				if(junk!=null)
				{
					set1.add(junk);
				}
			}
			RYTrain the_car1 = null;
			RYTrain the_car2 = null;
			RYJunk  the_junk = null;
				
			// The first later train with a common junction is taken, and the search stops there.
			for(int car_cnt2=car_cnt1+1;car_cnt2<m_Model.m_Trains.size();car_cnt2++)
			{
				RYTrain car2 = m_Model.m_Trains.elementAt(car_cnt2);
				for(tr_cnt=0;tr_cnt<car2.m_NumTracks-1;tr_cnt++)
				{
					RYTrack tr1 = car2.m_Tracks[tr_cnt];
					RYTrack tr2 = car2.m_Tracks[tr_cnt+1];
					
					RYJunk junk = null;
					
					if(tr1.m_Dir1.m_Junk==tr2.m_Dir1.m_Junk)
						junk = tr2.m_Dir1.m_Junk;
					else if(tr1.m_Dir1.m_Junk==tr2.m_Dir2.m_Junk)
						junk = tr2.m_Dir2.m_Junk;
					else if(tr1.m_Dir2.m_Junk==tr2.m_Dir1.m_Junk)
						junk = tr2.m_Dir1.m_Junk;
					else if(tr1.m_Dir2.m_Junk==tr2.m_Dir2.m_Junk)
						junk = tr2.m_Dir2.m_Junk;
					
					if(junk!=null)
					{
						if(set1.contains(junk))
						{
							the_junk = junk;
							break;
						}
					}
				}

				if(the_junk!=null)
				{
					the_car1 = car1;
					the_car2 = car2;
					break;
				}
			}
			if(the_junk!=null)
			{
				// Junction sites are looked up by junction only, with no track or position.
				RYCrash cr = crashExists(null,0,the_junk);
				if(cr==null)
				{
					cr = new RYCrash();
					cr.m_Junk = the_junk;
					m_Model.addCrash(cr);
				}

				the_car1.m__IsCrash = true;
				the_car2.m__IsCrash = true;
					
				new RYFireAni(m_Model,cr);
				new RYCrashAni(m_Model,cr,the_car1.m_DrFlyWs,the_car2.m_DrFlyWs);
				m_Model.crashTrain(the_car1);
				m_Model.crashTrain(the_car2);

				m_Model.m_Painter.sound("train_crash");
				
				System.out.println("RYCrashCheck._checkTrainByTrainX() !!!!!!!!!");
				
				// As in _checkTrainByTrain, the same index is examined again after the crash.
				car_cnt1--;
			}
		}
	}
	
	/**
	 * Finds pairs of trains on adjacent diagonal tracks that cross. Pairs are collected first and
	 * crashed in a second loop. add4obj marks trains as it records them, so each train joins at
	 * most one pair, and trains flagged by the earlier checks are skipped.
	 */
	private void _checkTrainByTrainArc()
	{
		Vector<Object[]> v = new Vector<Object[]>();
		
		// Two reference points on a track: with get_Pts_Track2() = 30, val_1 = 10 and val_2 = 20.
		// The chk flags say whether a train's inclusive range covers each point.
		int val_1 = m_Model.m_Vals.get_Pts_Track2()/3;
		int val_2 = m_Model.m_Vals.get_Pts_Track2()-val_1;
		
		for(int car_cnt1=0;car_cnt1<m_Model.m_Trains.size()-1;car_cnt1++)
		{
			RYTrain car1 = m_Model.m_Trains.elementAt(car_cnt1);
			
			if(car1.m__IsCrash)
				continue;
			
			for(int car_cnt2=car_cnt1+1;car_cnt2<m_Model.m_Trains.size();car_cnt2++)
			{
				RYTrain car2 = m_Model.m_Trains.elementAt(car_cnt2);
				if(car2.m__IsCrash)
					continue;
						
				for(int tr_cnt1=0;tr_cnt1<car1.m_NumTracks;tr_cnt1++)
				{
					RYTrack tr1 = car1.m_Tracks[tr_cnt1];
					// Track types 4 and 5 take no part in this test.
					if(tr1.m_Type==4 || tr1.m_Type==5)
						continue;
					
					int bgn1 = car1.m_TrackBgn[tr_cnt1];
					int end1 = car1.m_TrackEnd[tr_cnt1];
					
					boolean chk1_1 = false;
					boolean chk1_2 = false;
					
					if(bgn1<=val_1 && end1>=val_1)
						chk1_1 = true;
					if(bgn1<=val_2 && end1>=val_2)
						chk1_2 = true;
					
					for(int tr_cnt2=0;tr_cnt2<car2.m_NumTracks;tr_cnt2++)
					{
						RYTrack tr2 = car2.m_Tracks[tr_cnt2];
						if(tr2.m_Type==4 || tr2.m_Type==5)
							continue;
					
						int bgn2 = car2.m_TrackBgn[tr_cnt2];
						int end2 = car2.m_TrackEnd[tr_cnt2];
						
						boolean chk2_1 = false;
						boolean chk2_2 = false;
						
						if(bgn2<=val_1 && end2>=val_1)
							chk2_1 = true;
						if(bgn2<=val_2 && end2>=val_2)
							chk2_2 = true;

						// A hit needs tr1 of type 0 or 2 and tr2 of type 1 or 3, with tr2's Dir1
						// junction one step higher in m_X and one lower in m_Y than tr1's. Which
						// points must both be occupied depends on the two types. For example, type
						// 0 with type 1 needs val_2 on tr1 and val_1 on tr2.
						if(tr1.m_Type==0)
						{
							if(tr2.m_Type==1 || tr2.m_Type==3)
							{
								if(tr2.m_Dir1.m_Junk.m_X==tr1.m_Dir1.m_Junk.m_X+1 &&
								   tr2.m_Dir1.m_Junk.m_Y==tr1.m_Dir1.m_Junk.m_Y-1)
								{
									if(tr2.m_Type==1)
									{
										if(chk1_2 && chk2_1)
											add4obj(v,car1,car2,tr1,tr2);
									}
									else
									{
										if(chk1_1 && chk2_1)
											add4obj(v,car1,car2,tr1,tr2);
									}
								}
							}
						}
						else if(tr1.m_Type==2)
						{
							if(tr2.m_Type==1 || tr2.m_Type==3)
							{
								if(tr2.m_Dir1.m_Junk.m_X==tr1.m_Dir1.m_Junk.m_X+1 &&
								   tr2.m_Dir1.m_Junk.m_Y==tr1.m_Dir1.m_Junk.m_Y-1)
								{
									if(tr2.m_Type==1)
									{
										if(chk1_2 && chk2_2)
											add4obj(v,car1,car2,tr1,tr2);
									}
									else
									{
										if(chk1_1 && chk2_2)
											add4obj(v,car1,car2,tr1,tr2);
									}
								}
							}
						}
					}
				}
			}
		}
		
		for(int i=0;i<v.size();i++)
		{
			Object[] a = v.get(i);
			RYTrain train1 = (RYTrain)a[0];
			RYTrain train2 = (RYTrain)a[1];
			RYTrack tr1 = (RYTrack)a[2];
			RYTrack tr2 = (RYTrack)a[3];
			
			// An existing site for the same two tracks, in either order, is reused.
			RYCrash cr = crashExists2(tr1,tr2);
			if(cr==null)
			{
				cr = new RYCrash();
				// The type 0 or 2 track is stored as m_Track1, the order _checkByCrash depends on
				// when it picks the point to test on each track.
				if(tr1.m_Type==0 || tr1.m_Type==2)
				{
					cr.m_Track1 = tr1;
					cr.m_Track2 = tr2;
				}
				else
				{
					cr.m_Track1 = tr2;
					cr.m_Track2 = tr1;
				}

				m_Model.addCrash(cr);
			}

			new RYFireAni(m_Model,cr);
			new RYCrashAni(m_Model,cr,train1.m_DrFlyWs,train2.m_DrFlyWs);
			m_Model.crashTrain(train1);
			m_Model.crashTrain(train2);						
						
			m_Model.m_Painter.sound("train_crash");
		}
	}
	
	/**
	 * Same test as _checkTrainByTrainArc, except each range is normalized with min/max so bgn may
	 * exceed end. The four flags are also printed for every track pair compared.
	 */
	private void _checkTrainByTrainArc__()
	{
		Vector<Object[]> v = new Vector<Object[]>();
		
		int val_1 = m_Model.m_Vals.get_Pts_Track2()/3;
		int val_2 = m_Model.m_Vals.get_Pts_Track2()-val_1;
		
		for(int car_cnt1=0;car_cnt1<m_Model.m_Trains.size()-1;car_cnt1++)
		{
			RYTrain car1 = m_Model.m_Trains.elementAt(car_cnt1);
			
			if(car1.m__IsCrash)
				continue;
			
			for(int car_cnt2=car_cnt1+1;car_cnt2<m_Model.m_Trains.size();car_cnt2++)
			{
				RYTrain car2 = m_Model.m_Trains.elementAt(car_cnt2);
				if(car2.m__IsCrash)
					continue;
						
				for(int tr_cnt1=0;tr_cnt1<car1.m_NumTracks;tr_cnt1++)
				{
					RYTrack tr1 = car1.m_Tracks[tr_cnt1];
					if(tr1.m_Type==4 || tr1.m_Type==5)
						continue;
					
					int bgn1 = car1.m_TrackBgn[tr_cnt1];
					int end1 = car1.m_TrackEnd[tr_cnt1];
					int pos1_1 = Math.min(bgn1, end1);
					int pos1_2 = Math.max(bgn1, end1);
					
					boolean chk1_1 = false;
					boolean chk1_2 = false;
					
					if(pos1_1<=val_1 && pos1_2>=val_1)
						chk1_1 = true;
					if(pos1_1<=val_2 && pos1_2>=val_2)
						chk1_2 = true;
					
					for(int tr_cnt2=0;tr_cnt2<car2.m_NumTracks;tr_cnt2++)
					{
						RYTrack tr2 = car2.m_Tracks[tr_cnt2];
						if(tr2.m_Type==4 || tr2.m_Type==5)
							continue;
					
						int bgn2 = car2.m_TrackBgn[tr_cnt2];
						int end2 = car2.m_TrackEnd[tr_cnt2];
						int pos2_1 = Math.min(bgn2, end2);
						int pos2_2 = Math.max(bgn2, end2);
						
						boolean chk2_1 = false;
						boolean chk2_2 = false;
						
						if(pos2_1<=val_1 && pos2_2>=val_1)
							chk2_1 = true;
						if(pos2_1<=val_2 && pos2_2>=val_2)
							chk2_2 = true;
						
						System.out.println("RYCrashCheck._checkTrainByTrainArc__() "+chk1_1+" "+chk1_2+  " "+chk2_1+" "+chk2_2);
						{
							if(tr1.m_Type==0)
							{
								if(tr2.m_Type==1 || tr2.m_Type==3)
								{
									if(tr2.m_Dir1.m_Junk.m_X==tr1.m_Dir1.m_Junk.m_X+1 &&
									   tr2.m_Dir1.m_Junk.m_Y==tr1.m_Dir1.m_Junk.m_Y-1)
									{
										if(tr2.m_Type==1)
										{
											if(chk1_2 && chk2_1)
												add4obj(v,car1,car2,tr1,tr2);
										}
										else
										{
											if(chk1_1 && chk2_1)
												add4obj(v,car1,car2,tr1,tr2);
										}
									}
								}
							}
							else if(tr1.m_Type==2)
							{
								if(tr2.m_Type==1 || tr2.m_Type==3)
								{
									if(tr2.m_Dir1.m_Junk.m_X==tr1.m_Dir1.m_Junk.m_X+1 &&
									   tr2.m_Dir1.m_Junk.m_Y==tr1.m_Dir1.m_Junk.m_Y-1)
									{
										if(tr2.m_Type==1)
										{
											if(chk1_2 && chk2_2)
												add4obj(v,car1,car2,tr1,tr2);
										}
										else
										{
											if(chk1_1 && chk2_2)
												add4obj(v,car1,car2,tr1,tr2);
										}
									}
								}
							}
							
						}
					}
				}
			}
		}
		
		for(int i=0;i<v.size();i++)
		{
			Object[] a = v.get(i);
			RYTrain train1 = (RYTrain)a[0];
			RYTrain train2 = (RYTrain)a[1];
			RYTrack tr1 = (RYTrack)a[2];
			RYTrack tr2 = (RYTrack)a[3];
			
			RYCrash cr = crashExists2(tr1,tr2);
			if(cr==null)
			{
				cr = new RYCrash();
				if(tr1.m_Type==0 || tr1.m_Type==2)
				{
					cr.m_Track1 = tr1;
					cr.m_Track2 = tr2;
				}
				else
				{
					cr.m_Track1 = tr2;
					cr.m_Track2 = tr1;
				}

				m_Model.addCrash(cr);
			}

			new RYFireAni(m_Model,cr);
			new RYCrashAni(m_Model,cr,train1.m_DrFlyWs,train2.m_DrFlyWs);
			m_Model.crashTrain(train1);
			m_Model.crashTrain(train2);						
						
			m_Model.m_Painter.sound("train_crash");
		}
	}
	
	/**
	 * Records a colliding pair and marks both trains. It returns early if either train is already
	 * marked, so a train is in at most one recorded pair per pass.
	 */
	private void add4obj(Vector<Object[]> v,RYTrain train1,RYTrain train2,RYTrack tr1,RYTrack tr2)
	{
		if(train1.m__IsCrash || train2.m__IsCrash)
			return;
		Object[] a = new Object[]{train1,train2,tr1,tr2};
		v.add(a);
		
		train1.m__IsCrash = true;
		train2.m__IsCrash = true;
	}
	
	/**
	 * A junction site matches only a junction query with the same junction. A site with no
	 * junction matches only a query with none whose track and exact position are equal. A site and
	 * a query that differ in having a junction never match, and null is returned when nothing
	 * matches.
	 */
	public RYCrash crashExists(RYTrack trk,int pos,RYJunk junk)
	{
		RYCrash crash;
		for(int i=0;i<m_Model.m_Crashes.size();i++)
		{
			crash = m_Model.m_Crashes.elementAt(i);
			if(crash.m_Junk!=null && junk!=null)
			{
				if(crash.m_Junk==junk)
					return crash;	
			}
			else
			{
				if(crash.m_Junk==null && junk==null)
				{
					if(crash.m_Track==trk && crash.m_Pos==pos)
						return crash;	
				}
			}
		}
		return null;
	}
	
	/**
	 * Arc sites match on their two tracks in either order, so (a,b) and (b,a) give the same site;
	 * null is returned if none matches.
	 */
	public RYCrash crashExists2(RYTrack trk1,RYTrack trk2)
	{
		RYCrash crash;
		for(int i=0;i<m_Model.m_Crashes.size();i++)
		{
			crash = m_Model.m_Crashes.elementAt(i);
			if(crash.m_Track1==trk1 && crash.m_Track2==trk2)
				return crash;	

			if(crash.m_Track1==trk2 && crash.m_Track2==trk1)
				return crash;	
		}
		return null;
	}	
}
