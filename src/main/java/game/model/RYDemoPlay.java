/*
 * Replays a recorded demo into the model, reading the byte stream that RYDemoRec writes. start
 * reads a snapshot with a short length prefix, loads it through RYRdWr.read and then restores the
 * random seed. Each call to next reads one command byte and dispatches to a handler, which reads
 * that command's operands and applies them to the model or view. Callers must call start once,
 * then call next repeatedly until it returns false.
 */
package game.model;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class RYDemoPlay implements RYRecCmds, RYConst
{  public RYModel         m_Model;
   public DataInputStream m_Inp;

   public int     m_Cmd;
   public long    m_ModelCounter, m_RandomSeed;

public void start(DataInputStream inp) throws Exception
{  m_Model.m_IsPlayDemo = true;
   m_Inp = inp;
System.out.println("RYDemoPlay.start() BGN ================================================");
   //- prolog
   int len = m_Inp.readShort();
   byte[] bytes = new byte[len];
   m_Inp.readFully(bytes);
   ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
   RYRdWr.read(m_Model, new DataInputStream(bais));
   // The seed follows the snapshot, in the order RYDemoRec.start writes them.
   m_Model.m_Random.seed = m_Inp.readLong();
System.out.println("RYDemoPlay.start() ***SEED*** "+m_Model.m_Random.seed);
System.out.println("RYDemoPlay.start() END ================================================");
}

/**
 * Returns false for an unknown command or for any exception, including reaching the end of the
 * stream, so the caller can loop until false.
 */
public boolean next()
{  boolean ret = true;
   try
   {  int cmd0 = m_Inp.readByte() & 0xFF;
      // low 6 bits hold the command, the high bits are flags
      m_Cmd = cmd0 & 0x3F;
      switch (m_Cmd)
      {  case Cmd_Tick: on_Cmd_Tick(cmd0); break;
         case Cmd_Sf: on_Cmd_Sf(); break;
         case Cmd_Switch: on_Cmd_Switch(); break;
         case Cmd_NewTrain: on_Cmd_NewTrain(); break;
         case Cmd_NrAdd: on_Cmd_NrAdd(); break;
         case Cmd_NrDel: on_Cmd_NrDel(); break;
         case Cmd_NrBlink: on_Cmd_NrBlink(); break;
         case Cmd_NrApply: on_Cmd_NrApply(); break;
         case Cmd_Btns: on_Cmd_Btns(); break;
         case Cmd_Mode: on_Cmd_Mode(); break;
         case Cmd_Telega: on_Cmd_Telega(); break;
         case Cmd_DbgChk: on_Cmd_DbgChk(); break;
         default:
            System.out.println("RYDemoPlay.next() BAD CMD");
            ret = false;
      }
   }
   catch (Exception err)
   {  err.printStackTrace();
      ret = false;
   }
   return ret;
}

public void on_Cmd_Tick(int cmd0) throws Exception
{  RYView view = m_Model.m_View;
   RYSwSfMode _sw = (RYSwSfMode)view.m_Modes[RYView.MOD_SW];
   // 0x40: paused, 0x80: pointer position follows
   m_Model.m_View.m_IsPaused = (cmd0 & 0x40) != 0;
   // The pointer is stored as a fraction of the view size and mapped back here: with x 0.5, m_Cx
   // 800 and m_X 100 it becomes 500.
   if ((cmd0 & 0x80) != 0)
   {  double x = m_Inp.readFloat();
      double y = m_Inp.readFloat();
      _sw.m_PointerX = (int)(view.m_Cx * x + view.m_X);
      _sw.m_PointerY = (int)(view.m_Cy * y + view.m_Y);
   }
   // The model advances one tick only after the pause flag and pointer have been applied.
   m_Model.onNextTick();
}

public void on_Cmd_Mode() throws Exception
{  int i_mode = m_Inp.readByte();
   RYView view = m_Model.m_View;
   // m_BgUpdated is cleared only when the mode actually changes to MOD_SW.
   if (view.m_Mode != i_mode)
   {  view.setMode(i_mode);
      if (i_mode == RYView.MOD_SW)
         m_Model.m_BgUpdated = false;
   }
}

public void on_Cmd_Btns() throws Exception
{  int idx_cur = m_Inp.readByte();
   int idx_hlt = m_Inp.readByte();
   RYView view = m_Model.m_View;
   RYIMode mod = view.m_Modes[view.m_Mode];
   // A value of -1 means no button. If the current mode has no buttons, both bytes are still
   // consumed, so the stream stays aligned.
   if (mod.m_Btns != null)
   {  if (idx_cur >= 0)
           mod.m_Btns.m_Cur = mod.m_Btns.m_Btns.get(idx_cur);
      else mod.m_Btns.m_Cur = null;
      if (idx_hlt >= 0)
           mod.m_Btns.m_Hlt = mod.m_Btns.m_Btns.get(idx_hlt);
      else mod.m_Btns.m_Hlt = null;
   }
}

public void on_Cmd_NrBlink() throws Exception
{  RYView view = m_Model.m_View;
   RYNrMode _nr = (RYNrMode)view.m_Modes[RYView.MOD_NR];
   int idx = m_Inp.readShort();
   // -1 clears the blinking candidate. Any other value indexes m_AllTracks.
   if (idx == -1)
   {  _nr.m_NewTrack = null;
      _nr.m_NewTrackType = -1;
   }
   else
   {  RYTrack trk = m_Model.m_AllTracks.get(idx);
      _nr.m_NewTrack = trk;
      _nr.m_NewTrackType = trk.m_Type;
   }
}

public void on_Cmd_NrDel() throws Exception
{  RYView view = m_Model.m_View;
   RYNrMode _nr = (RYNrMode)view.m_Modes[RYView.MOD_NR];
   int idx = m_Inp.readShort();
   RYTrack trk = m_Model.m_AllTracks.get(idx);
   // The stream holds an index into m_AllTracks. It is turned into a position in _nr.m_Tracks, and
   // a track not in that list is left alone.
   idx = _nr.m_Tracks.indexOf(trk);
   if (idx == -1) {}
   else
   {  _nr.m_Tracks.removeElementAt(idx);
      trk._restoreState();
   }
}

public void on_Cmd_NrAdd() throws Exception
{  RYView view = m_Model.m_View;
   RYNrMode _nr = (RYNrMode)view.m_Modes[RYView.MOD_NR];
   int idx = m_Inp.readShort();
   RYTrack trk = m_Model.m_AllTracks.get(idx);
   // A track already in the list is not added or started again, but m_NewTrackType is reset either
   // way.
   if (_nr.m_Tracks.indexOf(trk) == -1)
   {  _nr.m_Tracks.add(trk);
      trk.startBuild();
   }
   _nr.m_NewTrackType = -1;
}

public void on_Cmd_NrApply()
{  RYView view = m_Model.m_View;
   RYNrMode _nr = (RYNrMode)view.m_Modes[RYView.MOD_NR];
   _nr.apply();
}

public void on_Cmd_Sf() throws Exception
{  char idx = (char)m_Inp.readShort();
   boolean is_fw = false, is_set;
   if ((0x8000 & idx) != 0)
        is_fw = true;
   if ((idx & 0x4000) != 0)
        is_set = true;
   else is_set = false;
   idx &= 0x0FFF;
   RYTrack trk = m_Model.m_AllTracks.get(idx);
   if ( is_fw &&  is_set) trk.m_IsSfFw = true;
   if ( is_fw && !is_set) trk.m_IsSfFw = false;
   if (!is_fw &&  is_set) trk.m_IsSfBk = true;
   if (!is_fw && !is_set) trk.m_IsSfBk = false;
   m_Model.m_Painter.sound("semafor");
}

public void on_Cmd_Switch() throws Exception
{  char idx = (char)m_Inp.readShort();
   boolean is_1 = false;
   if ((0x8000 & idx) != 0)
        is_1 = true;
   // Bit 15 selects m_Dir1 rather than m_Dir2, and that direction's m_Switch is pointed at this
   // track.
   idx &= 0x0FFF;
   RYTrack trk = m_Model.m_AllTracks.get(idx);
   if (is_1) trk.m_Dir1.m_Switch = trk;
   else      trk.m_Dir2.m_Switch = trk;
   m_Model.m_Painter.sound("switch_ok");
}

public void on_Cmd_NewTrain() throws Exception
{  int station = m_Inp.readByte();
   // The byte indexes m_Stations directly.
   m_Model.m_Stations[station].startTrain(true);
}

public void on_Cmd_Telega() throws Exception
{  int station = m_Inp.readByte();
   m_Model.m_Stations[station].startTelega();
}

public void on_Cmd_DbgChk() throws Exception
{  m_ModelCounter = m_Inp.readLong();
   m_RandomSeed = m_Inp.readLong();
}

}
