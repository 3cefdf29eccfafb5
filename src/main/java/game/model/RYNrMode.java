/*
 * Lets the player lay missing rails by hand or through RYNrAutoBuild. A right-hand panel lists six
 * track types; choosing one and moving a cursor selects the nearest unbuilt track of that type,
 * and a short tap builds it. Built tracks wait unpaid in m_Tracks: DEL undoes the last one, PLAY
 * pays for them through apply(), and onLeave reverts them all. Each change is also reported to
 * m_Model.m_Rec.
 */
package game.model;

import java.util.Vector;

public class RYNrMode extends RYIMode
{
 /**
  * Tracks built in this session and not yet paid for, in placement order.
  */
 public Vector<RYTrack> m_Tracks = new Vector<RYTrack>();
 public int  m_Top;
 /**
  * Selected type (-1 for none) and cursor position; X1/Y1 hold the cursor at press time so a drag
  * can offset from it.
  */
 public int m_NewTrackType,m_NewRailX,m_NewRailY,m_NewRailX1,m_NewRailY1;
 /**
  * Track under the cursor, not yet built.
  */
 public RYTrack m_NewTrack;
 public boolean m_PanPressed;
 public RYNrAutoBuild m_AutoBuilder;

 /**
  * Button indexes, matching the order in which paint() adds them.
  */
 public static final int IDX_DEL=0, IDX_PLAY=1,IDX_AUTO=2,IDX_STOP=3;

 public RYNrMode(RYView v)
 {
  super(v); 
  m_AutoBuilder = new RYNrAutoBuild(this);
 }

 public boolean m_BuildWorking; 

 public void apply()
 {  int size = m_Tracks.size();
    // Three queued tracks at a track price of 50 would lower m_AddUSD by 150.
    m_Model.m_AddUSD-=m_Tracks.size()*m_Model.m_Vals.get_USD_Track();
    m_Tracks.clear();
    m_Model.m_Rec.nrApply();

   // size was read before the clear, so onRailsChange runs only if something had been queued.
   if (size > 0) m_Model.onRailsChange();
 }

 public void paint()

 {
  if (m_Btns == null)
  {m_Btns = new RYBtns(m_Model);
   m_Btns.addBtn(4,"btn_del_rail");
   m_Btns.addBtn(3,"btn_go");
   m_Btns.addBtn(1,"btn_nr_auto");
   String iname = "btn_nr_stop_build";int[] xy = new int[2];m_Painter.getImgSize(iname,xy);
   m_Btns.addBtn(iname,(m_View.m_ScrnCx - xy[0])/2,(m_View.m_ScrnCy - xy[1])/2);
   m_Btns.m_Btns.elementAt(IDX_STOP).m_IsHidden=true;
  }

  // DEL shows only when a selection or a placed track can be undone, and never during a search.
  m_Btns.m_Btns.elementAt(IDX_DEL).m_IsHidden=m_BuildWorking || ((m_Tracks.size()==0)&&(m_NewTrack==null));



  m_View.m_Painter.fillRect(m_View.m_ScrnCx - m_View.m_Cx_NrBtn,0,m_View.m_Cx_NrBtn,m_View.m_ScrnCy
   , m_Painter.rgb(192,192,192)
  );
  m_Btns.paint();

  m_Top = m_Btns.m_Btns.elementAt(0).m_Cy +2;
  // The area below m_Top is split into six equal slots: a screen height of 800 with m_Top 100
  // gives slots of 116 pixels.
  int cy1 = (m_View.m_ScrnCy - m_Top) / 6; 

  int[] xy = new int[2]; m_Painter.getImgSize("rail_0",xy); int i_cx=xy[0],i_cy=xy[1];
  for (int i=0;i<6; i++)
  {
   long new_color = m_Painter.rgba(192,192,192,255);
   if (i == m_NewTrackType) new_color = m_Painter.rgba(255,255,255,255);
    
   m_View.m_Painter.drawImg("rail_"+i,  m_View.m_ScrnCx - (m_View.m_Cx_NrBtn - i_cx) / 2 , m_Top + cy1*i + (cy1 - i_cy) / 2,IA_RT, new_color);   
  }
 }
                    
 public void onEnter()
 {
  if (m_Btns != null) m_Btns.onEnter();
  m_Tracks.clear();
  m_NewRailX = m_View.m_ScrnCx / 2;
  m_NewRailY = m_View.m_ScrnCy / 2;
  m_NewTrackType = -1;
  m_NewTrack = null;
  setBuildWorking(false);
  m_Model.showBallon("build_rail_mode");
 }

 public void onLeave()
 { 
   // Locked on the builder so this waits for any queueing in progress and stops it from building
   // later.
   if (m_BuildWorking) synchronized (m_AutoBuilder) {m_AutoBuilder.m_Break = 2;}
   m_BuildWorking = false;
  // Reverts queued tracks from last to first, including ones the builder queued, and records each
  // deletion by its model index.
  for (int i=m_Tracks.size()-1;i>=0;i--)
  {
   RYTrack trk = m_Tracks.elementAt(i);
   m_Tracks.removeElementAt(i);
   trk._restoreState();
   m_Model.m_Rec.nrDel(m_Model.m_AllTracks.indexOf(trk));
  } 
 }


 public void onPress(int x,int y){

  m_PanPressed=false;
  if (m_Btns != null) m_Btns.onPress(x,y);
  if ((m_Btns != null)&&(m_Btns.m_Cur != null)) return;
  if (isPanelXY(x,y))
  {
   m_NewRailX = m_View.m_ScrnCx / 2;
   m_NewRailY = m_View.m_ScrnCy / 2;
   m_NewTrackType = getNrIdxFromXY(x,y); 
   m_NewTrack = null;
   m_PanPressed=true;
  }
  else
  {
   // Remembers the cursor position at press time for onDrag.
   m_NewRailX1 = m_NewRailX;
   m_NewRailY1 = m_NewRailY;
  } 
  onFingerMoveNR();
 }

 public void onDrag(int x,int y) 
 {
  if ((m_Btns != null)&&(m_Btns.m_Cur != null)) {m_Btns.onDrag(x,y); return;}
  // Moves within the start-drag distance of the press point are ignored until a drag has begun.
  if ((!m_View.m_IsDragged) && (Math.abs(m_View.m_PressFingerX - x) <= m_Model.m_UIVals.getStartDragPix()) && (Math.abs(m_View.m_PressFingerY - y) <= m_Model.m_UIVals.getStartDragPix())) return;
  m_View.m_IsDragged=true;
  if (m_PanPressed)
  {
   if (isPanelXY(x,y))
   {
    m_NewRailX = m_View.m_ScrnCx / 2;
    m_NewRailY = m_View.m_ScrnCy / 2;
    m_NewTrackType = getNrIdxFromXY(x,y); 
    m_NewTrack = null;
    onFingerMoveNR();
   }
  }
  else
  {

   // The cursor follows the finger's offset: a press at (100,100) with the cursor at (400,300),
   // then a move to (130,90), gives (430,290).
   m_NewRailX = x - m_View.m_PressFingerX + m_NewRailX1;
   m_NewRailY = y - m_View.m_PressFingerY + m_NewRailY1;
   onFingerMoveNR();
  }
 }

 public void onRelease(int fmx,int fmy)
 {
  if ((m_Btns != null)&&(m_Btns.m_Cur != null))
  {m_Btns.onRelease(fmx,fmy);
    switch(m_Btns.m_ResultIdx)
     {
      case IDX_DEL:
      // DEL first cancels a pending selection; only without one does it undo the last placed
      // track.
      if (m_NewTrack != null) 
       {m_NewTrackType = -1;m_NewTrack = null; m_Model.m_Rec.nrBlink(); break;}
      if (m_Tracks.size()==0) break;
      RYTrack trk = m_Tracks.elementAt(m_Tracks.size()-1);
      m_Tracks.removeElementAt(m_Tracks.size()-1);
      trk._restoreState();
      m_Model.m_Rec.nrDel(m_Model.m_AllTracks.indexOf(trk));
      break;
     
     case IDX_PLAY:
      apply();
      m_View.m_IsPaused = RYModel.m_DESIGN;
      m_View.setMode(-1);
      m_Model.m_BgUpdated = false;
     break;

     case IDX_AUTO: m_AutoBuilder.build(); break;
     case IDX_STOP: 
      if (!m_BuildWorking) break;
       // The worker checks m_Break only between search steps and may still queue its best path;
       // the buttons are reset after a 222 ms pause.
       m_AutoBuilder.m_Break=1; 
       try{Thread.currentThread().sleep(222);} catch(Exception e){}
       setBuildWorking(false);
     break;
    } 
    return;
  }

  // A gesture that started on, or ends over, the panel only shows a hint.
  if (m_PanPressed || isPanelXY(fmx,fmy)) {m_Model.showBallon("build_rail_drag");return;}

  boolean is_cliclk=false;
  if (!m_View.m_IsDragged)
  { long millisec = System.currentTimeMillis();
    // A release with no drag within m_Click_Millisec of the press counts as a tap.
    if (millisec - m_View.m_FingerPressMillisec < m_Model.m_UIVals.m_Click_Millisec) {is_cliclk=true;}
  }
  if ((is_cliclk)&&(m_NewTrack != null))
  {
   if (m_NewTrack.canPlace())
   {
    m_Tracks.add(m_NewTrack);
    m_NewTrack.startBuild();
    m_Model.m_Rec.nrAdd(m_Model.m_AllTracks.indexOf(m_NewTrack));
    m_NewTrack=null;
    m_NewTrackType=-1;
   }
  }
 }

 /**
  * Picks the unbuilt, usable, buildable track of the selected type whose midpoint is nearest the
  * cursor by squared distance, and notifies m_Rec only when the selection changes.
  */
 public void onFingerMoveNR()
 {
  RYTrack trk,prev_trk = m_NewTrack;
  m_NewTrack = null;
  int tr_min_dist=0;
  RYPoint pt = new RYPoint();
  for (int i=0;i<m_Model.m_AllTracks.size();i++)
  {
   trk = m_Model.m_AllTracks.elementAt(i);
   if (trk.m_Type != m_NewTrackType) continue;
   if (trk.m_IsExists) continue;
   if (trk.m_DsblBuild) continue;
   if (trk.m_Unused) continue;
   trk.getPix(trk.length()/2,pt);
   int dist = (m_NewRailX-pt.x)*(m_NewRailX-pt.x)+(m_NewRailY-pt.y)*(m_NewRailY-pt.y);
   if ((m_NewTrack == null) || (tr_min_dist > dist))
   { tr_min_dist = dist; m_NewTrack = trk; }
  }
  if (m_NewTrack != prev_trk) m_Model.m_Rec.nrBlink();
 }
 
 public boolean isPanelXY(int x,int y)
 { return (y>m_Top) && (x >= m_View.m_ScrnCx - m_View.m_Cx_NrBtn);
 }

 public int getNrIdxFromXY(int x, int y)
 {
  int cy1 = (m_View.m_ScrnCy - m_Top) / 6; 
  // A y of 400 with m_Top 100 and slots of 116 gives slot 2; the result is clamped to 0..5.
  int ret = (y-m_Top)/cy1;
  if (ret < 0) ret=0;
  if (ret > 5) ret=5;
  return ret;
 }

/**
 * With true only STOP stays visible and the selection is cleared; with false the normal buttons
 * return. The flag is set even before the buttons exist.
 */
public void setBuildWorking(boolean is_set)
{
 if (is_set == true)
 {
  m_BuildWorking=true;
  m_NewTrackType = -1;
  m_NewTrack = null;
  if (m_Btns == null) return;
  m_Btns.m_Btns.elementAt(IDX_STOP).m_IsHidden=false;
  m_Btns.m_Btns.elementAt(IDX_DEL).m_IsHidden=true; 
  m_Btns.m_Btns.elementAt(IDX_PLAY).m_IsHidden=true; 
  m_Btns.m_Btns.elementAt(IDX_AUTO).m_IsHidden=true;
 }
 else
 {
  m_BuildWorking=false;
  if (m_Btns == null) return;
  m_Btns.m_Btns.elementAt(IDX_STOP).m_IsHidden=true;
  m_Btns.m_Btns.elementAt(IDX_DEL).m_IsHidden=m_Tracks.size()==0 && m_NewTrack==null; 
  m_Btns.m_Btns.elementAt(IDX_AUTO).m_IsHidden=false;
  m_Btns.m_Btns.elementAt(IDX_PLAY).m_IsHidden=false; 
 }
}

}
