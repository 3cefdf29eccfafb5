/*
 * Periodically launches a fireball animation at a random point on an ordinary track, and saves
 * those animations along with the schedule.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RYExt_BadFireballSys extends RYExt_Periodic
{
	public RYExt_BadFireballSys(RYModel m)
	{
		super(m);
		m_IsDrawable = false;
		m_FName = "BadFireball";
		m_Periodic.m_RandType = 1;
	}
	public void call(int reason, Object arg)
	{
		switch (reason) {
			case Xc_POST_INIT:
				m_Periodic.setFirst();
				break;
			case Xc_TICK_AFTER_TRAINS:
				if (m_Periodic.isNow()) { if (myRun()) m_Periodic.setNext(); else m_Periodic.setNextThird(); }
				break;
		}
	}
	public boolean myRun()
	{
		Vector v = new Vector();
		for (int i=0; i<m_Model.m_AllTracks.size(); i++) {
			RYTrack trk = m_Model.m_AllTracks.elementAt(i);
			if (!trk.m_IsExists) continue;
			if (trk.m_IsAlien) continue;
			if (trk.m_Building>0) continue;
			v.add( trk );
		}
		// Only existing, non-alien tracks not under construction count, and with fewer than three
		// the launch is skipped.
		if (v.size() < 3) return false;
		int trk_idx = m_Model.m_Random.nextInt( v.size() );
		RYTrack trk = (RYTrack)v.elementAt( trk_idx );
		// Position falls in the middle third: length 90 gives 30 plus 0..29.
		int trk_pos = trk.length()/3 + m_Model.m_Random.nextInt( trk.length()*1/3 );
		new RYExt_FireballAni(m_Model, trk, trk_pos);
		return true;
	}
	public void write(DataOutputStream d) throws IOException
	{
		m_Periodic.write(d);
		for (int i=0; i<m_Model.m_Exts.size(); i++) {
			RYExt x = m_Model.m_Exts.elementAt(i);
			if (x instanceof RYExt_FireballAni) {
				RYExt_FireballAni fbl = (RYExt_FireballAni) x;
				if (fbl.m_Track!=null) {
					// Each fireball that still has a track is written after a 1 byte and a 0 ends
					// the list; read loops on that marker and lets the fireball constructor read
					// its own data.
					d.writeByte(1); // exists
					fbl.myWrite(d);
				}
			}
		}
		d.writeByte(0); // end of list
	}
	public void read(DataInputStream d) throws IOException
	{
		m_Periodic.read(d);
		while (d.readByte() != 0) {
			new RYExt_FireballAni(m_Model, d);
		}
	}
}
