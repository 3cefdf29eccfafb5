/*
 * A view mode for editing the layout. The button strip gets first claim on press, drag and
 * release. Otherwise press and drag move a pointer kept inside the screen. A quick release without
 * dragging acts on m_Object according to the static m_DSN_MODE: 0 asks the painter to edit that
 * track's index, 1 toggles m_IsAlien and 2 calls setExists(false). m_Object is found by
 * checkObjUnderPointer, which must run before checkTrackUnderPointer so the best distance is
 * reset.
 */
package game.model;

public class RYDesignMode extends RYIModeX
{  public Object  m_Object;
   public int     m_DistUnderPointer;
   public int     m_PointerX, m_PointerY;

   public static int m_DSN_MODE;

public RYDesignMode(RYView v)
{  super(v);
}

public void onEnter()
{  if (m_Btns != null)
      m_Btns.onEnter();
   // A pointer at 0,0 counts as unset and is centred; an 800 by 480 screen gives 400,240.
   if (m_PointerX == 0 && m_PointerY == 0)
   {  m_PointerX = m_View.m_ScrnCx / 2;
      m_PointerY = m_View.m_ScrnCy / 2;
   }
}

public void onLeave()
{
}

public void paint()
{}

public void onPress(int x, int y)
{  if (m_Btns != null)
   {  m_Btns.onPress(x, y);
      // A press that lands on a button leaves the pointer where it was.
      if (m_Btns.m_Cur != null)
         return;
   }
   m_PointerX = x;
   m_PointerY = y;
}

public void onDrag(int x, int y)
{  if (m_Btns != null && m_Btns.m_Cur != null)
      m_Btns.onDrag(x, y);
   else
   {  m_PointerX = x;
      m_PointerY = y;
      checkPointerPos();
      // Dragging starts once the finger moves past the threshold on either axis, and the flag then
      // stays set.
      if (m_View.m_IsDragged
      ||  Math.abs(m_View.m_PressFingerX-x) > m_Model.m_UIVals.getStartDragPix()
      ||  Math.abs(m_View.m_PressFingerY-y) > m_Model.m_UIVals.getStartDragPix())
      {  m_View.m_IsDragged = true;
      }
   }
}

public void onRelease(int x, int y)
{  if (m_Btns != null && m_Btns.m_Cur != null)
   {  m_Btns.onRelease(x, y);
      // Result 0 pauses, 1 resumes and 2 switches to MOD_NR. Other results are ignored.
      if (m_Btns.m_ResultIdx != -1)
      {  if (m_Btns.m_ResultIdx == 0) m_View.m_IsPaused = true;
         if (m_Btns.m_ResultIdx == 1) m_View.m_IsPaused = false;
         if (m_Btns.m_ResultIdx == 2) m_View.setMode(RYView.MOD_NR);
      }
   }
   else
   {  boolean is_cliclk = false;
      if (!m_View.m_IsDragged)
      {  long millisec = System.currentTimeMillis();
         // A click is a release within m_Click_Millisec of the press, with no drag in between.
         if (millisec-m_View.m_FingerPressMillisec < m_Model.m_UIVals.m_Click_Millisec)
            is_cliclk = true;
      }
      if (is_cliclk && m_Object != null)
      {  if (m_Object instanceof RYTrack)
         {  RYTrack trk = (RYTrack)m_Object;
            switch (m_DSN_MODE)
            {  case 0:
                  m_Painter.invoke(INVOKE_EDIT_TRACK, new RYInt(m_Model.m_AllTracks.indexOf(trk)));
                  break;
               case 1:
                  trk.m_IsAlien = !trk.m_IsAlien;
                  break;
               case 2:
                  trk.setExists(false);
                  break;
            }
            // This is cleared after any click on a track, even when m_DSN_MODE matches no case.
            m_Model.m_BgUpdated = false;
         }
      }
   }
}

public void checkPointerPos()
{  if (m_PointerX < 1)
      m_PointerX = 1;
   if (m_PointerY < 1)
      m_PointerY = 1;
   // Keeps the pointer within 1 to size minus 5. For example, a width of 800 caps x at 795.
   if (m_PointerX >= m_View.m_ScrnCx - 5)
      m_PointerX = m_View.m_ScrnCx - 5;
   if (m_PointerY >= m_View.m_ScrnCy - 5)
      m_PointerY = m_View.m_ScrnCy - 5;
}

public void checkObjUnderPointer()
{  m_DistUnderPointer = m_Model.m_UIVals.getQDistToFinger();
   m_Object = null;
   checkTrackUnderPointer();
}

public void checkTrackUnderPointer()
{  int p_x = m_PointerX;
   int p_y = m_PointerY;
   RYPoint pt = new RYPoint();
   int max_dist = m_Model.m_UIVals.getQDistToFinger();
   for (int i = 0; i < m_Model.m_AllTracks.size(); i++)
   {  RYTrack trk = m_Model.m_AllTracks.elementAt(i);
      if (trk.m_IsExists)
      {  trk.getPix(trk.length()/2, pt);
         int x = pt.x;  int y = pt.y;
         int dist = (x-p_x)*(x-p_x) + (y-p_y)*(y-p_y);
         if (dist < max_dist)
            if (m_DistUnderPointer > dist)
            {  m_Object = trk;
               m_DistUnderPointer = dist;
            }
      }
   }
}

}
