/*
 * Records model activity as the byte stream RYDemoPlay reads back. start writes a length-prefixed
 * model snapshot and the random seed. Each callback then writes one command byte and its operands.
 * Stream errors are printed and swallowed, so recording never interrupts play. The last written
 * pointer and button state are kept, so ticks and button commands carry only changes.
 */
package game.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

public class RYDemoRec implements RYRecorder, RYRecCmds
{  public RYModel         m_Model;
   public DataOutputStream m_Out;
   public int     m_Btns_Mode, m_Btns_Cur, m_Btns_Hlt;
   public int     m_PointerX, m_PointerY;

public void start(OutputStream out)
{  try
{  m_Btns_Mode = -1;
   m_PointerX = -1;
   m_PointerY = -1;
   m_Out = new DataOutputStream(out);
   //- prolog
   ByteArrayOutputStream baos = new ByteArrayOutputStream();
   RYRdWr.write(m_Model, new DataOutputStream(baos));
   byte[] ab = baos.toByteArray();
System.out.println("RYDemoRec.start() ab.length "+ab.length);
   // The length prefix lets the player read the snapshot into its own buffer before parsing it.
   m_Out.writeShort(ab.length);
   m_Out.write(ab);
System.out.println("RYDemoRec.start() ***SEED*** "+m_Model.m_Random.seed);
   m_Out.writeLong(m_Model.m_Random.seed);
}
catch (Exception err)
{  err.printStackTrace();
}
}

public void modelTick()
{  int cmd = Cmd_Tick;
try
{  RYView view = m_Model.m_View;
   RYSwSfMode _sw = (RYSwSfMode)view.m_Modes[RYView.MOD_SW];
   // 0x40: paused, 0x80: pointer position follows
   if (view.m_IsPaused)
      cmd |= 0x40;
   // The pointer is written only when it differs from the last written one. A tick with an
   // unchanged pointer writes a single byte.
   if (_sw.m_PointerX != m_PointerX
   ||  _sw.m_PointerY != m_PointerY)
      cmd |= 0x80;
   m_Out.writeByte((byte)cmd);
   if ((cmd & 0x80) != 0)
   {  double x = (double)(_sw.m_PointerX - view.m_X) / view.m_Cx;
      double y = (double)(_sw.m_PointerY - view.m_Y) / view.m_Cy;
      m_Out.writeFloat((float)x);
      m_Out.writeFloat((float)y);
      m_PointerX = _sw.m_PointerX;
      m_PointerY = _sw.m_PointerY;
   }
}
catch (Exception err)
{  err.printStackTrace();
}
}

public void semafor(RYTrack trk, boolean is_fw)
{  try
{  m_Out.writeByte(Cmd_Sf);
   // The track index goes in the low bits, 0x8000 marks the forward signal, and 0x4000 is set when
   // that signal is on. The player masks the index with 0x0FFF.
   char idx = (char)m_Model.m_AllTracks.indexOf(trk);
   if (is_fw) idx |= 0x8000;
   if (is_fw && trk.m_IsSfFw) idx |= 0x4000;
   if (!is_fw && trk.m_IsSfBk) idx |= 0x4000;
   m_Out.writeShort(idx);
}
catch (Exception err)
{  err.printStackTrace();
}
}

public void dirSwitch(RYDir dir)
{  try
{  m_Out.writeByte(Cmd_Switch);
   RYTrack trk = dir.m_Switch;
   char idx = (char)m_Model.m_AllTracks.indexOf(trk);
   // The flag is set when dir is the track's m_Dir1, which tells the player which direction to
   // switch.
   if (trk.m_Dir1 == dir) idx |= 0x8000;
   m_Out.writeShort(idx);
}
catch (Exception err)
{  err.printStackTrace();
}
}

public void newTrain(int station)
{  try
{  m_Out.writeByte(Cmd_NewTrain);
   m_Out.writeByte(station);
}
catch (Exception err)
{  err.printStackTrace();
}
}

public void callTelega(int station)
{  try
{  m_Out.writeByte(Cmd_Telega);
   m_Out.writeByte(station);
}
catch (Exception err)
{  err.printStackTrace();
}
}

public void nrAdd(int idx)
{  if (idx == -1)
      throw new RuntimeException("RYDemoRec.nrAdd()");
   try
   {  m_Out.writeByte(Cmd_NrAdd);
      m_Out.writeShort((short)idx);
   }
   catch (Exception err)
   {  err.printStackTrace();
   }
}

public void nrDel(int idx)
{  if (idx == -1)
      throw new RuntimeException("RYDemoRec.nrDel()");
   try
   {  m_Out.writeByte(Cmd_NrDel);
      m_Out.writeShort((short)idx);
   }
   catch (Exception err)
   {  err.printStackTrace();
   }
}

public void nrBlink()
{  try
   {  RYView view = m_Model.m_View;
      RYNrMode _nr = (RYNrMode)view.m_Modes[RYView.MOD_NR];
      // -1 is written when no track is pending, and the player reads it as clearing the candidate.
      int idx = -1;
      if (_nr.m_NewTrack != null)
         idx = m_Model.m_AllTracks.indexOf(_nr.m_NewTrack);
      m_Out.writeByte(Cmd_NrBlink);
      m_Out.writeShort((short)idx);
   }
   catch (Exception err)
   {  err.printStackTrace();
   }
}

public void nrApply()
{  try
{  m_Out.writeByte(Cmd_NrApply);
}
catch (Exception err)
{  err.printStackTrace();
}
}

public void onMode()
{  try
{  m_Out.writeByte(Cmd_Mode);
   RYView view = m_Model.m_View;
   m_Out.writeByte(view.m_Mode);
}
catch (Exception err)
{  err.printStackTrace();
}
}

public void onBtns()
{  try
{  RYView view = m_Model.m_View;
   RYIMode mod = view.m_Modes[view.m_Mode];
   // Modes without buttons write nothing.
   if (mod.m_Btns == null) {}
   else
   {  int new_cur = -1;
      if (mod.m_Btns.m_Cur != null)
          new_cur = mod.m_Btns.m_Btns.indexOf(mod.m_Btns.m_Cur);
      int new_hlt = -1;
      if (mod.m_Btns.m_Hlt != null)
          new_hlt = mod.m_Btns.m_Btns.indexOf(mod.m_Btns.m_Hlt);
      // The mode is compared but not written, so switching modes with the same indexes still emits
      // the command.
      if (view.m_Mode != m_Btns_Mode
      ||  new_cur  != m_Btns_Cur
      ||  new_hlt  != m_Btns_Hlt)
      {  m_Btns_Mode = view.m_Mode;
         m_Btns_Cur = new_cur;
         m_Btns_Hlt = new_hlt;
         m_Out.writeByte(Cmd_Btns);
         m_Out.writeByte(m_Btns_Cur);
         m_Out.writeByte(m_Btns_Hlt);
      }
   }
}
catch (Exception err)
{  err.printStackTrace();
}
}

public void dbgChk()
{  try
{  m_Out.writeByte(Cmd_DbgChk);
   // Counter and seed act as a checkpoint that the player can store.
   m_Out.writeLong(m_Model.m_Counter);
   m_Out.writeLong(m_Model.m_Random.seed);
}
catch (Exception err)
{  err.printStackTrace();
}
}

}
