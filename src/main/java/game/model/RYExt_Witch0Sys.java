/*
 * Spawns a new RYAni_Witch whenever its periodic timer comes due, without drawing anything itself.
 * Post-init sets the first due time, and each tick that finds it due schedules the next one before
 * spawning.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RYExt_Witch0Sys extends RYExt_Periodic
{

public
RYExt_Witch0Sys(RYModel i_m)
{
	super(i_m);

	m_IsDrawable = false;
	m_FName = "VoidWitch";

	m_Periodic.m_RandType = -1;
}

public
void
call(int key,Object obj)
{
	switch (key)
	{
		case Xc_POST_INIT:
			m_Periodic.setFirst();
			break;

		case Xc_TICK_AFTER_TRAINS:
			if (m_Periodic.isNow())
			{
				m_Periodic.setNext();

				new RYAni_Witch(m_Model,null,null,false);
			}
			break;
	}
}

public
void
write(DataOutputStream o_os) throws IOException
{
}

public
void
read(DataInputStream o_is) throws IOException
{
	// Nothing is saved, so loading reschedules from the period instead of restoring the earlier
	// due time.
	m_Periodic.setNext();
}

}
