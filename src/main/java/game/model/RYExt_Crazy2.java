/*
 * Periodically launches a train from a random user station whose back and external tracks are both
 * unlocked, driven by the shared Periodic timer on each tick after trains move. A successful
 * launch schedules a full randomized interval; a failed one retries after about a third of it.
 * Only the timer state is saved and restored.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RYExt_Crazy2 extends RYExt_Periodic
{
  public RYExt_Crazy2(RYModel m)
  {
    super(m);
    m_IsDrawable = false;
    m_FName = "Crz2";
m_Periodic.m_RandType = 1;
    m_Model.m_Exts.add(this);
  }

  public void call(int reason, Object arg)
  {
    switch(reason)
    {
      case Xc_POST_INIT:
        m_Periodic.setFirst();
        break;

      case Xc_TICK_AFTER_TRAINS:
        if(m_Periodic.isNow())
        {
          // A false result, meaning no eligible station, reschedules sooner through setNextThird,
          // so a station that frees up is tried again early.
          if(myRun()) m_Periodic.setNext();
          else m_Periodic.setNextThird();
        }
        break;
    }
  }

  public boolean myRun()
  {
boolean ret = false;
    int n_stations = m_Model.getGame().userStationCnt();
    // If the last user station's first track has a nonzero m_Building value, that station is left
    // out of the candidates.
    if(m_Model.m_Stations[n_stations-1].m_Track1.m_Building!=0) n_stations--;
    Vector<RYInt> vs = new Vector<RYInt>();
    for(int i=0; i<n_stations; i++)
    {
      if(!m_Model.m_Stations[i].isBackTrackLocked() && !m_Model.m_Stations[i].isExternalTrackLocked())
      {
        vs.add(new RYInt(i));
      }
    }
if(vs.size()==0) ret = false;
else
{
    // Picks uniformly among eligible indices with the model's m_Random; eligible stations {0,2,3}
    // give each one chance in three.
    int st_idx_from = vs.get(m_Model.m_Random.nextInt(vs.size())).val;
    new RYTrain(m_Model, st_idx_from, -1, 2);
    m_Model.m_Painter.sound("train_crazy_run");
    m_Model.showBallon("crazy2_train");
ret = true;
}
    return ret;
  }

  public void write(DataOutputStream out) throws IOException
  {
    m_Periodic.write(out);
  }

  public void read(DataInputStream in) throws IOException
  {
    m_Periodic.read(in);
  }
}
