/*
 * Holds UI tuning values. The constructor registers the object as m_Model.m_UIVals and loads the
 * defaults through reset. The drag and finger distances are scaled by m_Model.m_View when read
 * through their getters.
 */
package game.model;

public class RYUIVals implements RYConst
{
  public  RYModel m_Model;
  public  boolean m_HideCursor;
  public  String  m_LevelStr;
  public  int     m_StartDragPix;
  public  int     m_DistToFinger;
  public  int     m_BgColor;
  
  public  int     m_Click_Millisec;///<Время, за которое надо отпустить кнопку мыши, чтобы клик состоялся.
  public  int     m_NumBuildings;
  public  int     m_GotMoneySec;
  public  int     m_LessMoney;
  public  int     m_ManyMoney;
  
  public RYUIVals(RYModel m)
  { m_Model = m;
    m_Model.m_UIVals = this;
    reset();
  }
  
  public void reset()
  {
    m_LevelStr = "LEVEL";
    m_StartDragPix = 20;
    m_DistToFinger = 25;
    m_BgColor = 0xFFFFFFFF;
    m_Click_Millisec = 333;
    m_NumBuildings = 4;
    m_GotMoneySec = 3;
    m_LessMoney = 30;
    m_ManyMoney = 100;   
    m_HideCursor = false;
    
    if( RYModel.m_MAKE_DEMO )
      init4demo();
  }
    
  public void init4demo()
  {
  }
  
  /**
   * Returns the square of the scaled distance, e.g. a scaled value of 50 gives 2500, so it can be
   * compared with squared distances.
   */
  public int getQDistToFinger()
  {
    int i = m_Model.m_View.scale(m_DistToFinger);
    return i*i;
  }
  
  public int getStartDragPix()
  { return m_Model.m_View.scale(m_StartDragPix);
  }
}
