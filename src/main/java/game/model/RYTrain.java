/*
 * Models one train moving along a chain of tracks: it records how far the head has gone on the
 * head track and where each car boundary lies. The constructor and startFrom place the train on a
 * station's tracks. onNextTick runs once per tick to advance the train, add a track at the head,
 * turn it back or report a crash. The game-type object in m_Model.m_GameX decides arrivals and
 * receives notifications. correctTracksArray must run after every change to m_Passed or the track
 * arrays, because it rebuilds the per-track fill and the car positions from them, and write and
 * read keep the same field order.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Поезд.
 */
public class RYTrain implements RYConst
{
  public  RYModel m_Model;
  public  int     m_NumCars;
  public  int[]   m_CarType;
  /**
   * Holds m_NumCars+1 entries: entry 0 is the head, and each later entry lies one car length
   * further back along the chain.
   */
  public  int[]   m_CarTrackIdx; ///< для каждого вагона хранится номер трэка в m_Tracks, на котором вагон находится
  /**
   * Offsets are distances along the direction of travel from the point where the train entered
   * that track, not raw track coordinates.
   */
  public  int[]   m_CarOffset;  ///< для каждого вагона хранится смещение на его трэке
  
  /**
   * Index 0 is the head track and later entries go back toward the tail; only the first
   * m_NumTracks entries are occupied.
   */
  public  RYTrack[] m_Tracks;   ///< Трэки, из которых состоит поезд.
  public  boolean[] m_TrackForw;///< Для каждого трэка true если мы идём по нему в прямом направлении.
  public  int[]   m_TrackFill;  ///< Сколько пикселей заполнено на каждом трэке.
  /**
   * m_TrackBgn and m_TrackEnd are in the track's own coordinates, so on a track travelled backward
   * the occupied part sits at its far end.
   */
  public  int[]   m_TrackBgn;   ///< Начало занятой поездом части каждого трэка.
  public  int[]   m_TrackEnd;   ///< Конец занятой поездом части каждого трэка.
  public  int     m_NumTracks;  ///< Сколько трэков используем. 
  public  double  m_Passed;     ///< Расстояние от начала первого трэка до головы поезда. 
  public  double  m_Speed;      ///< Скорость, пикселей за тик.
  public  double  m_SpeedMax;   ///< Максимальная скорость, пикселей за тик.
  public double m_SpeedIncr;
  public  boolean m_IsTurned;   ///< Как-то повернут, не важно что это означает 
  public  boolean m__IsCrash;   ///< Set by RYCrashCheck while it looks for crashed trains.
  public  int     m_Ticks_WaitTurnOnStation; ///< Сколько тиков осталось ждать на станции m_TurnStationIdx.
  public  int     m_TurnStationIdx; ///< На этой станции мы стоим m_Ticks_WaitTurnOnStation тиков, а потом отправляемся от неё заново.
  public  int     m_XFlags;         ///< Игровые флаги
  
  /** Индекс цвета станции назначения */
  public  int   m_DestColorIdx;
  
  /** Тип поезда: 0 - поезд едет на станцию цвета m_DestColorIdx;
                  1 - как и 0, разворачивается в тупике;
                  2 - поезд для Crazy1, в тупике не разворачивается, а разбивается.
                  */
  public  int   m_TrainType;
  /** графика прорисовки */
  public  RYDrFlyWagons m_DrFlyWs;
  

  /**
   * Relies on newTrainInit setting m_NumCars before the arrays are sized. The track arrays get the
   * train length in get_Pts_Track1 units plus three slots, e.g. 3 cars of 40 over a value of 50
   * gives 120/50 + 1 + 2 = 5.
   */
  public RYTrain(RYModel m, int i_from, int i_to, int type)
  {
    m_Model = m;
    m_DestColorIdx = i_to;
    m_TrainType = type;
    
    m_Model.m_GameX[m_Model.m_Vals.gameType()].newTrainInit(this,i_from);
    // m_NumCars инициализируется в newTrainInit()
    
    m_CarTrackIdx = new int[m_NumCars+1];
    m_CarOffset = new int[m_NumCars+1];
    int num = m_NumCars * m_Model.m_Vals.get_Pts_Car()/m_Model.m_Vals.get_Pts_Track1() + 1;
    num += 2;
    m_Tracks = new RYTrack[num];
    m_TrackForw = new boolean [num];
    m_TrackFill = new int [num];
    m_TrackBgn  = new int [num];
    m_TrackEnd  = new int [num];
    // The train is added to m_Trains before startFrom, so it is already listed when
    // onTrainNewTrack is called.
    m_Model.m_Trains.add(this);
    startFrom(i_from);
    
    m_DrFlyWs = new RYDrFlyWagons(this);
    if(  m_TrainType==2
     ) m_Model.showBallon("crazy1_train");
    else m_Model.showBallon("train_run");
  }
  
  /** Обнуляет ссылки и прочее.
   * Чтобы по ссылкам RYTrain уничтожился лавинообразно.
   */
  public void dismiss()
  {
    // Extensions are notified while m_Model is still set, since the call takes it as an argument.
    RYExt.call(m_Model,Xc_TRAIN_DESTROYED,this);
    m_Model = null;
    m_DestColorIdx = -1;
    m_TurnStationIdx = -1;
    m_Tracks = null;
  }
  
  /**
   * Puts the head 1 pixel into the station's switch track and fills the following slots with the
   * station's back tracks in the same direction. The direction is forward when the station's
   * m_Junk has X 0. Speed restarts from 0.
   */
  public void startFrom(int i_from)
  {
    RYStation from = m_Model.m_Stations[i_from];
    if(from.m_Dir.m_Switch==null)
      throw new RuntimeException("RYTrain.startFrom() from.m_Dir.m_Switch == null");
    m_Speed = 0;
    m_Tracks[0] = from.m_Dir.m_Switch;
    if(from.m_Junk.m_X==0)
      m_TrackForw[0] = true;
    else
      m_TrackForw[0] = false;
    // Stops at whichever runs out first, the train's track slots or the station's back tracks.
    for(int i=1; i<m_Tracks.length && i<=from.m_BkTracks.length; i++)
    {
      m_Tracks[i] = from.m_BkTracks[i-1];
      m_TrackForw[i] = m_TrackForw[0];
    }
    m_Passed = 1;
    correctTracksArray(); 
    m_Model.m_GameX[m_Model.m_Vals.gameType()].onTrainNewTrack(this);
  }
  
  /** Шаг поезда на один тик.
   * Проверяет прибытие на станцию, продвигает поезд на m_Speed,
   * при выходе за первый трэк добавляет следующий, разворачивается или разбивается.
   */
  public void onNextTick()
  {
    if(  m_TrainType==0
     &&  m_DestColorIdx>=0
     ) m_DrFlyWs.m_TrainColor =
         RYView.m_StationColor[m_DestColorIdx];
    // While a station wait is counting down, the train does not move.
    if(  m_Ticks_WaitTurnOnStation <= 0 )
    {
      int station_idx = -1;
      // The train counts as standing at a station only when every occupied track has a station
      // index; the index of the last occupied track is used.
      for(int i=0; i<m_NumTracks; i++)
      {
        RYTrack trk = m_Tracks[i];
        if( trk.m_StationIdx==-1 )
        {
          station_idx = -1;
          break;
        }
        else
          station_idx = trk.m_StationIdx;
      }
      if( station_idx != -1 )
      {
        // A train lying fully on station tracks does not move this tick whether or not arrival is
        // accepted. If arrival is refused, a wait starts, and when it ends the train restarts from
        // that station.
        if( !m_Model.m_GameX[m_Model.m_Vals.gameType()].isTrainArrived(this,station_idx) )
        {
          m_TurnStationIdx = station_idx;
          m_Ticks_WaitTurnOnStation = m_Model.m_Vals.get_Ticks_WaitTurnOnStation();
        }
        return;
      }
      RYTrack saveTrk0 = m_Tracks[0];
      double savePassed = m_Passed;
      if(m_Speed>0)
        m_Passed += m_Speed;
      boolean new_track = false;
      // The head has run past the end of the head track.
      if( m_Passed
          >
          m_Tracks[0].length()
        )
      {// надо добавить новый трэк
        // Types 0 and 1 reverse when the head track's isSfFw or isSfBk check holds for the
        // direction of travel.
        if( m_TrainType==0
          ||m_TrainType==1
          )
        {
          if(  m_TrackForw[0]
            && m_Tracks[0].isSfFw()
            )
          {
            turnBack();
            return;
          }
          else if( !m_TrackForw[0]
                && m_Tracks[0].isSfBk()
                )
          {
            turnBack();
            return;
          }
        }
        
        RYTrack trk;
        trk = m_Tracks[0].getNextTrack(m_TrackForw[0]);
        // With no continuing track, types 0 and 1 reverse. Other types restore the old position
        // and report a crash at the middle of the occupied part of the head track.
        if( trk==null )
        {
          if(  m_TrainType==0
            || m_TrainType==1
            )
          {
            turnBack();
            return;
          }
          else
          {
            m_Passed = savePassed;
            int pos = (m_TrackEnd[0] + m_TrackBgn[0])/2;
            m_Model.m_CrashCheck.add(m_Tracks[0],pos);
            return;
          }
        }
        // Leaving forward exits through m_Dir2's junction and leaving backward through m_Dir1's.
        // The new track is travelled forward when its m_Dir1 shares that junction.
        boolean is_forw;
        if( m_TrackForw[0] )
        { if( trk.m_Dir1.m_Junk== m_Tracks[0].m_Dir2.m_Junk )
            is_forw = true;
          else if( trk.m_Dir2.m_Junk == m_Tracks[0].m_Dir2.m_Junk )
            is_forw = false;
          else
            throw new RuntimeException("RYTrain.onNextTick() err1");
        }
        else
        { if( trk.m_Dir1.m_Junk== m_Tracks[0].m_Dir1.m_Junk )
            is_forw = true;
          else if( trk.m_Dir2.m_Junk == m_Tracks[0].m_Dir1.m_Junk )
            is_forw = false;
          else
            throw new RuntimeException("RYTrain.onNextTick() err2");
        }
        
        // Shifting by one drops the track in the last slot and frees index 0 for the new head
        // track.
        System.arraycopy( m_Tracks,0,
                          m_Tracks,1,
                          m_Tracks.length-1
                        );
        System.arraycopy( m_TrackForw,0,
                          m_TrackForw,1,
                          m_TrackForw.length-1
                        );
        m_Tracks[0] = trk;
        m_TrackForw[0] = is_forw;
        m_NumTracks++;
        // The overshoot carries onto the new track, e.g. m_Passed 103 on a 100-pixel track becomes
        // 3.
        m_Passed -= saveTrk0.length();
        new_track = true;
      }
      // Rebuilds fill and car positions, which also recomputes m_NumTracks.
      correctTracksArray(); 
      if( m_Speed < m_SpeedMax )
      {
        m_Speed += m_SpeedIncr;
        if( m_Speed > m_SpeedMax )
          m_Speed = m_SpeedMax;
      }
      
      if( new_track )
        m_Model.m_GameX[m_Model.m_Vals.gameType()].onTrainNewTrack(this);
    }
    else
    {
      // When the wait reaches zero, the train is flipped and placed at the start of the same
      // station again.
      m_Ticks_WaitTurnOnStation--;
      if( m_Ticks_WaitTurnOnStation == 0 )
      {
        m_IsTurned = !m_IsTurned;
        startFrom(m_TurnStationIdx);
      }
    }
  }
  
  /**
   * Reverses the train in place so the tail becomes the head. First m_Passed is set to the head
   * track's length and the arrays are recomputed. The last occupied track's fill then tells how
   * far the tail sits on it, and that fill becomes the new m_Passed. After that the occupied
   * tracks are reversed and each direction is flipped.
   */
  private void turnBack()
  {
    m_Model.m_GameX[m_Model.m_Vals.gameType()].onTrainTurns(this);
    
    // reverse
    m_Speed = 0;
    m_Passed = m_Tracks[0].length();
    correctTracksArray();
    m_Passed = m_TrackFill[m_NumTracks-1];
    
    RYTrack[] a_trks = new RYTrack[m_NumTracks];
    boolean[] a_forw = new boolean[m_NumTracks];
    System.arraycopy(m_Tracks,0,a_trks,0,m_NumTracks);
    System.arraycopy(m_TrackForw,0,a_forw,0,m_NumTracks);
    // Only the occupied slots are reversed; slots past m_NumTracks keep their tracks.
    for(int i=0; i<m_NumTracks; i++)
    {
      m_Tracks[i] = a_trks[m_NumTracks-i-1];
      m_TrackForw[i] = !a_forw[m_NumTracks-i-1];
    }
    m_IsTurned = m_IsTurned? false: true;
    correctTracksArray();
  }
  
  /** Пересчитывает по m_Passed заполнение трэков (m_TrackFill, m_TrackBgn, m_TrackEnd, m_NumTracks)
   * и положение вагонов (m_CarTrackIdx, m_CarOffset).
   */
  public void correctTracksArray()
  {
    int i_passed = (int)m_Passed;
    //Транслируем m_Passed в первый трэк и в m_TrackFill остальные
    //----------------
    int my_length = m_NumCars * m_Model.m_Vals.get_Pts_Car();
    int length = my_length;
    length -= i_passed;
    m_TrackFill[0] = i_passed;
    int tr_len;
    // The head is closer to the track start than the train is long, so the tail extends onto
    // earlier tracks.
    if( m_TrackFill[0]
        <
        my_length
      )
    {//поезд занимает несколько трэков
      tr_len = m_Tracks[0].length();
      if(m_TrackForw[0])
      { m_TrackBgn[0] = 0;
        m_TrackEnd[0] = i_passed;
      }
      else
      { m_TrackBgn[0] = tr_len - i_passed;
        m_TrackEnd[0] = tr_len;
      }
      for(int i=1; i<m_Tracks.length; i++)
      {
        tr_len = m_Tracks[i].length();
        m_TrackFill[i] = tr_len;
        length -= tr_len;
        // A negative length is the unused part of this last track; forward travel leaves it at the
        // start of the track, backward travel at the end.
        if( length < 0 )
        { m_TrackFill[i] -= -length;
          if( m_TrackForw[i] )
          { m_TrackBgn[i] = -length;
            m_TrackEnd[i] = tr_len;
          }
          else
          { m_TrackBgn[i] = 0;
            m_TrackEnd[i] = tr_len -(-length);
          }
        }
        else
        { m_TrackBgn[i] = 0;
          m_TrackEnd[i] = tr_len;
        }
        if( length <= 0 )
        {
          m_NumTracks = i+1;
          break;
        }
      }
    }
    else
    {
      // The whole train fits on the head track, covering i_passed minus the train length up to
      // i_passed in travel terms, mirrored when travelled backward.
      m_TrackFill[0] = my_length;
      m_NumTracks = 1;
      tr_len = m_Tracks[0].length();
      if(m_TrackForw[0])
      {
        m_TrackBgn[0] = i_passed -my_length;
        m_TrackEnd[0] = i_passed;
      }
      else
      {
        m_TrackBgn[0] = tr_len - i_passed;
        m_TrackEnd[0] = tr_len -(i_passed -my_length);
      }
    }
    //----------------
    m_CarTrackIdx[0] = 0;
    m_CarOffset[0] = i_passed;
    // Walks back from the head one car length at a time, carrying the remainder onto the next
    // track when a track runs out. In the example, car 1 ends at offset 40 of track 1 and car 2 at
    // offset 0 of track 1, which moves the walk to track 2, so car 3 ends at offset 20 of track 2.
    int tr_idx = 0;
    tr_len = i_passed;
    int car_len = m_Model.m_Vals.get_Pts_Car();
    int car_idx = 1;
    while(true)
    {
      if( tr_len < car_len )
      {
        car_len -= tr_len;
        tr_idx++;
        tr_len = m_Tracks[tr_idx].length();
      }
      else
      {
        if( car_idx >= m_CarTrackIdx.length )
        {
          System.out.println("RYTrain.correctTracksArray() m_CarTrackIdx.length "+m_CarTrackIdx.length);
          System.out.println("RYTrain.correctTracksArray() m_NumCars "+m_NumCars);
          System.out.println("RYTrain.correctTracksArray() tr_idx "+tr_idx);
          System.out.println("RYTrain.correctTracksArray() tr_len "+tr_len);
          System.out.println("RYTrain.correctTracksArray() car_len "+car_len);
        }
        tr_len -= car_len;
        m_CarTrackIdx[car_idx] = tr_idx;
        m_CarOffset[car_idx++] = tr_len;
        // Stops once all m_NumCars+1 entries are filled.
        if(car_idx == m_CarOffset.length)
          return;
        else
          car_len = m_Model.m_Vals.get_Pts_Car();
        if( tr_len == 0 )
        { tr_idx++;
          tr_len = m_Tracks[tr_idx].length();
        }
      }
    }
    
  }
  
  /**
   * Used before read(), which fills the other fields from the stream.
   */
  public RYTrain(RYModel m)
  {
    m_Model = m;
  }
  
  /**
   * Field order must match read(). Counts and the two indices are written as single bytes and read
   * back signed, so they round-trip only within -128..127, which covers -1. Every m_Tracks.length
   * slot is written, not just the occupied ones, and m__IsCrash is not stored.
   */
  public void write(DataOutputStream os)
  throws IOException
  {
    int i;
    os.writeByte(m_TrainType);
    os.writeByte(m_NumCars);
    os.writeByte(m_NumTracks);
    os.writeDouble(m_Passed);
    os.writeDouble(m_Speed);
    os.writeDouble(m_SpeedMax);
    os.writeDouble(m_SpeedIncr);
    int flags = 0;
    if( m_IsTurned )
      flags |= 1;
    // Bit 0 holds m_IsTurned.
    os.writeByte((byte)flags);
    os.writeInt(m_Ticks_WaitTurnOnStation);
    os.writeInt(m_XFlags);
    for(i=0; i<m_NumCars; i++)
    {
      os.writeByte((byte)m_CarType[i]);
    }
    for(i=0; i<m_NumCars+1; i++)
    {
      os.writeInt(m_CarTrackIdx[i]);
      os.writeInt(m_CarOffset[i]);
    }
    os.writeByte(m_Tracks.length);
    for(i=0; i<m_Tracks.length; i++)
    {
      RYRdWr.writeTrk(m_Tracks[i],os);
      os.writeByte(m_TrackForw[i]? 1: 0);
      os.writeInt(m_TrackFill[i]);
      os.writeInt(m_TrackBgn[i]);
      os.writeInt(m_TrackEnd[i]);
    }
    os.writeByte((byte)m_TurnStationIdx);
    os.writeByte((byte)m_DestColorIdx);
  }
  /**
   * Rebuilds the arrays at the sizes stored in the stream and recreates the drawing object, which
   * is not saved.
   */
  public void read(DataInputStream is)
  throws IOException
  {
    int i;
    m_TrainType    = is.readByte();
    m_NumCars      = is.readByte();
    m_NumTracks    = is.readByte();
    m_Passed       = is.readDouble();
    m_Speed        = is.readDouble();
    m_SpeedMax     = is.readDouble();
    m_SpeedIncr    = is.readDouble();
    int flags   = ((int)(is.readByte())) & 0xFF;
    m_IsTurned     = (flags & 1) !=  0;
    m_Ticks_WaitTurnOnStation = is.readInt();
    m_XFlags       = is.readInt();
    m_CarType = new int[m_NumCars];
    for(i=0; i<m_NumCars; i++)
    {
      m_CarType[i] = is.readByte();
    }
    m_CarTrackIdx = new int[m_NumCars+1];
    m_CarOffset = new int[m_NumCars+1];
    for(i=0; i<m_NumCars+1; i++)
    {
      m_CarTrackIdx[i] = is.readInt();
      m_CarOffset[i] = is.readInt();
    }
    int num = is.readByte();
    m_Tracks = new RYTrack[num];
    m_TrackForw = new boolean [num];
    m_TrackFill = new int [num];
    m_TrackBgn  = new int [num];
    m_TrackEnd  = new int [num];
    for(i=0; i<m_Tracks.length; i++)
    {
      m_Tracks[i] = RYRdWr.readTrk(m_Model,is);
      m_Tracks[i].length();
      m_TrackForw[i] = is.readByte()!=0;
      m_TrackFill[i] = is.readInt();
      m_TrackBgn[i] = is.readInt();
      m_TrackEnd[i] = is.readInt();
    }
    m_TurnStationIdx = is.readByte();
    m_DestColorIdx = is.readByte();
    
    m_DrFlyWs = new RYDrFlyWagons(this);
  }
}
