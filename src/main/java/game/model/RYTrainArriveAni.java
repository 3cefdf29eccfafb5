/*
 * Short-lived extension that draws the "train_arrived" image at a station for a few ticks. It adds
 * itself to the model's extension list, counts ticks after the trains move, and removes itself
 * once the count passes m_End.
 */
package game.model;

public class RYTrainArriveAni extends RYExt
{
    public RYStation  m_Station;
    public int m_Cnt;
    public int m_End;
    
    public RYTrainArriveAni(RYStation st)
    { super(st.m_Model);
      m_IsDrawable = true;
      m_End = 5;
      m_Station = st;
      m_Model.m_Exts.add(this);
    }

    @Override
    public void call(int reason, Object data)
    {
      switch(reason)
      {
        case Xc_TICK_AFTER_TRAINS:
            myTick();
          break;
        case Xc_DRAW_AFTER_ALL:
            myPaint();
          break;
        default:
          break;
      }
    }
    
    public void myTick()
    {
      // With m_End 5 the counter runs from 0 to 6, so removal happens on the seventh tick.
      if(m_Cnt>m_End)
        m_Model.m_Exts.removeElement(this);
      else  
        m_Cnt++;
    }

    public void myPaint()
    {
      RYPoint origin = m_Station.getPixXY();
      boolean is_left = m_Station.m_Junk.m_X== 0;
      m_Model.m_Painter.drawImg(
            "train_arrived",
            origin.x, origin.y,
            is_left? IA_L: IA_R,
            -1L,
            is_left? false: true
          );
    }
}
