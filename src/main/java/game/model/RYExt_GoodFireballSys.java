/*
 * Launches a trackless fireball animation each time the scheduled tick arrives, on a
 * virtual-random timer. Having no track, the fireball's impact only plays the good-boom sound.
 * Nothing is saved, and read schedules a full period from the current counter.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RYExt_GoodFireballSys extends RYExt_Periodic 
{
	public RYExt_GoodFireballSys(RYModel m)
	{
		super(m);
		m_IsDrawable = false;
		m_FName = "VoidFireball";
		m_Periodic.m_RandType = -1;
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
				m_Periodic.setNext();
				new RYExt_FireballAni(m_Model, null, 0);
			}
			break;
		}
	}

	public void write(DataOutputStream out) throws IOException 
	{
	}

	public void read(DataInputStream in) throws IOException 
	{
		m_Periodic.setNext();
	}
}
