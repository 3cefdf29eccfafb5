/*
 * Searches, on a worker thread, for the smallest set of tracks that joins one station to rails
 * already reached from another station, then queues those tracks in the owning RYNrMode. build()
 * floods the existing network to give every track one bit per station that reaches it. It then
 * picks, among stations not yet joined to all others, the one with the fewest dead-end directions,
 * and starts threadRun. run1 searches depth-first from those dead ends, tentatively building
 * missing tracks and undoing them on the way back. m_Break, written by the UI thread, ends the
 * search early.
 */
package game.model;

import java.util.HashSet;
import java.util.Vector;

public class RYNrAutoBuild
{ 
 public RYNrMode  m_NrMode;
 public RYModel   m_Model;
 public  RYNrAutoBuild(RYNrMode nr)
 {
  m_NrMode = nr;
  m_Model = nr.m_Model;
 }

 //===========================================================================================================
 //========================================= BUILD ================================================
 //===========================================================================================================
 public Vector<RYDir>[] m_Bld_Dirs;
 /**
  * Copy of m_Bld_TracksOk, taken when its size is within m_BreakLimit and smaller than the
  * previous copy; a Stop adopts it.
  */
 public HashSet<RYTrack> m_Bld_TracksFast = new HashSet<RYTrack>(); /* trasy spelijajuwije kriteri  */
 /**
  * Shortest finished path so far, including the existing track of another station that ends it.
  */
 public HashSet<RYTrack> m_Bld_TracksOk = new HashSet<RYTrack>(); /* trasy spelijajuwije kriteri  */
 /**
  * Tracks on the branch run1 is currently exploring.
  */
 public HashSet<RYTrack> m_Bld_Tracks = new HashSet<RYTrack>(); /* trasy poka sosajutsja */
 /**
  * Station chosen by build(), or -1 when none qualifies.
  */
 public int  m_StIdx;
 /**
  * 0 while searching, 1 when STOP asks to keep the best result, 2 when onLeave abandons the
  * search; volatile because the UI thread writes it while run1 polls it.
  */
 public volatile int m_Break;
 public boolean m__OK;
 /**
  * Size cap for m_Bld_TracksFast, taken from the grid width.
  */
 public int  m_BreakLimit;
 //===========================================================================================================
 public void build()
 {
  m__OK = false;
  m_Bld_TracksOk.clear();
  m_Bld_Tracks.clear();
  m_Bld_TracksFast.clear();

  m_StIdx = -1;
  m_Break=0;
  m_BreakLimit = m_Model.m_Vals.get_GridCx();

  int i;
  int mask_all=0;
  // One bit per station, so three stations give mask_all = 7; the int masks hold a distinct bit
  // only for station indexes 0 to 31.
  for (i=0;i<m_Model.m_StationCnt;i++) mask_all |= (1<<i);

  m_Bld_Dirs = new Vector[m_Model.m_StationCnt];
  for (i=0;i<m_Bld_Dirs.length;i++) m_Bld_Dirs[i] = new Vector<RYDir>();
  // Masks must start at zero because setNrMask only ORs bits in.
  for (i=0;i<m_Model.m_AllTracks.size();i++) m_Model.m_AllTracks.get(i).m_NrMask=0;
  // Visited tracks, index 0 for tracks entered from their m_Dir1 side and 1 for the other side;
  // cleared per station so each flood starts fresh.
  HashSet<RYTrack>[] set_chk = new HashSet[]{new HashSet<RYTrack>() , new HashSet<RYTrack>()};

  for (i=0;i<m_Model.m_StationCnt;i++)
  {
  set_chk[0].clear();
  set_chk[1].clear();

  setNrMask(m_Model.m_Stations[i].m_Dir,i,set_chk);
  }
  set_chk[0].clear();
  set_chk[1].clear();

  int st_idx;
  int[] station_mask = new int[m_Model.m_StationCnt];
  // A station's mask is the OR of the masks on its own usable tracks, i.e. which stations its
  // rails already reach.
  for (st_idx=0;st_idx<m_Model.m_StationCnt;st_idx++)
  {
   RYDir dir = m_Model.m_Stations[st_idx].m_Dir;
   station_mask[st_idx]=0;
   for (i=0;i<3;i++)
   { RYTrack track = dir.m_Tracks[i];
    if ((track==null)||(!track.m_IsExists)||(track.m_Unused)) continue;
    if (track.m_DsblBuild) continue;
    station_mask[st_idx]|=track.m_NrMask;
   }
  }

  int min_v_size=0;
  for (st_idx=0;st_idx<m_Bld_Dirs.length;st_idx++)
  {
   // With three stations, a station whose mask is 5 (stations 0 and 2) is still a candidate; one
   // whose mask is 7 is skipped.
   if (station_mask[st_idx] == mask_all) continue;
   Vector<RYDir> v = m_Bld_Dirs[st_idx];
   if (v.size() == 0) continue;
   // The first candidate is taken whatever its size because m_StIdx is still -1; later ones
   // replace it only with fewer start directions.
   if ((m_StIdx == -1) || (v.size() < min_v_size)) {min_v_size = v.size(); m_StIdx = st_idx;}
  }

  if (m_StIdx == -1){System.out.println("RYNrAutoBuild.build() ERROR 1"); return;} 

  m_NrMode.setBuildWorking(true);
  new Thread() {public void run() {threadRun();}}.start();
 }

 //========================================================================================================
 public boolean setNrMask(RYDir dir,int st_idx, HashSet<RYTrack>[] set_chk)
 {
  if ((dir == null) || (dir.m_Tracks == null)) return false;
  RYTrack track;boolean ret = false;
  int i,cnt_tr=0; 
  for (i=0;i<dir.m_Tracks.length;i++)
  {
   track = dir.m_Tracks[i];
   if ((track==null)||(!track.m_IsExists)) continue;
   // Unused and disabled tracks still count here, so a direction is a dead end only if fewer than
   // two existing tracks of any kind touch it.
   cnt_tr++;
   if (track.m_Unused) continue;
   if (track.m_DsblBuild) continue;
   int setIdx;
   if (dir == track.m_Dir1) setIdx=0; else setIdx=1;
   // Without this check a loop of rails would recurse forever.
   if (set_chk[setIdx].contains(track)) continue;
   set_chk[setIdx].add(track);

   track.m_NrMask |= (1<<st_idx);
   ret = true;
   RYDir next_dir = track.getNextDir(dir);
   setNrMask(next_dir,st_idx,set_chk);
  }
  if (cnt_tr < 2) m_Bld_Dirs[st_idx].add(dir);
 return ret;
 }

 //===========================================================================================================
 public void run1(RYDir dir, int st_idx)
 {
  if (dir == null) return;
  int i;RYTrack track,track2;
  boolean ok_restore_state;

  /* proverim esli poka est' soedinenije s toi stancii - nej ne nado dalsze stroit */ 
  for (i=0; i<dir.m_Tracks.length;i++)
  { if (m_Break != 0) return;
   track = dir.m_Tracks[i];
   if ((track == null)||(track.m_Unused)) continue;
   if (track.m_DsblBuild) continue;
   if (m_Bld_Tracks.contains(track)) {return;}
   if ((!track.m_IsExists) || (track.m_NrMask==0)) continue;
   // The first track left after these checks is reached only from other stations, so the current
   // path plus this track is a complete join.
   if ((track.m_NrMask & (1 << st_idx)) != 0) continue;
   m_Bld_Tracks.add(track);
   // Keeps the shorter path: a stored path of 6 is replaced by one of 4, not by one of 7.
   if ((m_Bld_TracksOk.size() == 0) || (m_Bld_TracksOk.size() > m_Bld_Tracks.size()))
   { 
    m_Bld_TracksOk.clear(); m_Bld_TracksOk.addAll(m_Bld_Tracks);
   }
   m_Bld_Tracks.remove(track);
    
   // Going past a match could only add tracks, so the branch ends here.
   return;
  }

  /* idem dal'she - itereruem watianty - kotorije puti edut k podxod'aszim staunciam */ 
  for (i=0; (i<dir.m_Tracks.length) && (m_Break==0);i++)
  { 
   track = dir.m_Tracks[i];
   if ((track == null)||(track.m_Unused)) continue;
   if (track.m_DsblBuild) continue;
   ok_restore_state =false;
   try
   {
    m_Bld_Tracks.add(track);
    if (!track.m_IsExists)
    {
     // continue still runs the finally block, which takes the track off the path.
     if (!track.canPlace()) continue;
     // Built tentatively so deeper canPlace checks see it; ok_restore_state makes the finally
     // block undo it.
     track.startBuild();
     ok_restore_state = true;
    }
    else if ((track.m_NrMask != 0) && ((track.m_NrMask & (1<<st_idx)) != 0)){continue;}

     
    RYDir next_dir;
    if (track.m_Dir1 == dir) next_dir=track.m_Dir2; else next_dir = track.m_Dir1;
    boolean skip=false;
    
    for (int j=0;j<3;j++) // stop when next_dir already touches another track of the current path
    {
     track2 = next_dir.m_Tracks[j];
     if ((track2 == null)||(track2==track)) continue;
     if (m_Bld_Tracks.contains(track2)) return;
    } 
    if (skip) continue;

    run1(track.getNextDir(dir),st_idx);

    // After each branch, a best path no larger than the grid width is kept in the Fast set if it
    // beats the last copy.
    if ((m_Bld_TracksOk.size()>0)&&(m_Bld_TracksOk.size() <= m_BreakLimit))
    {
     if ((m_Bld_TracksFast.size() == 0) || (m_Bld_TracksFast.size() > m_Bld_TracksOk.size()))
     { 
      m_Bld_TracksFast.clear(); m_Bld_TracksFast.addAll(m_Bld_TracksOk);
     }
    }
   }
   finally
   {
    // Also runs on the early return above, so path entries and tentative builds unwind in the
    // reverse of the order they were made.
    m_Bld_Tracks.remove(track);
    if (ok_restore_state) track._restoreState();
   }
  } 
 }

 //========================================================================================================
 //===========================================================================================================
 public void ithreadRun()
 {
  Vector<RYDir> v = m_Bld_Dirs[m_StIdx];
  int i=0;
  while (i < v.size())
  {
   m_Bld_Tracks.clear();
   run1(v.get(i),m_StIdx);
   // On Stop, the smaller of the Ok and Fast paths is built at once; a value of 2 returns without
   // building anything.
   if (m_Break == 1)
   {
    if ((m_Bld_TracksFast.size()!=0) && ((m_Bld_TracksFast.size()<m_Bld_TracksOk.size()) || (m_Bld_TracksOk.size()==0)))
    {m_Bld_TracksOk.clear(); m_Bld_TracksOk.addAll(m_Bld_TracksFast);}
    break;
   }
   if (m_Break != 0) return;
   i++;
  }

  if (m_Bld_TracksOk.size() == 0){System.out.println("RYNrAutoBuild.ithreadRun() ERROR 2");return;}
  RYTrack b[] = new RYTrack[m_Bld_TracksOk.size()]; m_Bld_TracksOk.toArray(b); RYTrack track;

  // Tracks that exist or are already queued are skipped. The rest are queued so apply charges for
  // them and DEL or onLeave can undo them. onLeave sets m_Break to 2 under the same lock, so a leave
  // either comes before this loop, which then builds nothing, or waits until it has queued all.
  synchronized (this)
  {
  if (m_Break == 2) return;
  for (i=0;i<b.length;i++)
  {
   track = b[i];
   if (track.m_IsExists) continue;
   if (m_NrMode.m_Tracks.contains(track)) continue;
   track.startBuild();
   m_NrMode.m_Tracks.add(track);
   m__OK = true;
  }
  }
 }
 //========================================================================================================
 public void threadRun()
 {
   // Stop and onLeave reset the buttons themselves, so only a search that was not interrupted
   // resets them here.
   ithreadRun();
   if (m_Break == 0) m_NrMode.setBuildWorking(false);
 }
}
