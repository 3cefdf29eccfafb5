/*
 * Base for extensions that act at randomized intervals of the model's tick counter. The inner
 * Periodic holds the period, a jitter percentage and the next due tick. Subclasses call setFirst
 * after init, test isNow on each tick, and reschedule with setNext or a shortened variant.
 * m_RandType picks the random source and must be set nonzero before scheduling.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class RYExt_Periodic extends RYExt 
{
	public Periodic m_Periodic = new Periodic();
	
	public RYExt_Periodic(RYModel m)
	{
		super(m);
	}
	
	public class Periodic
	{
		public int m_Period = 300;
		public int m_RandPerc = 30;
		public int m_RandType; // +1 - random, -1 - virt_random, 0 - недопустимо
		public long m_NextCounter;
		
		public int calcVal(boolean ok_rand)
		{
			if(m_RandType==0) throw new RuntimeException("Periodic.calcVal() *** bad m_RandType ***");
			int r = m_Period;
			// Jitter spreads the period around its base value: period 300 and perc 30 give _k in
			// 0..59 and r = 210 + 3*_k, so 210..387.
			if(ok_rand && m_RandPerc>0 && m_RandPerc<100)
			{
				double _k;
				if(m_RandType>0) _k = (double)m_Model.m_Random.nextInt(m_RandPerc * 2);
				else _k = (double)m_Model.m_ViRandom.nextInt(m_RandPerc * 2);
				r = (int)Math.round(r * (100-m_RandPerc) * 0.01  + r * _k * 0.01);
			}
			return r;
		}
		
		public void setNext()
		{
			m_NextCounter = m_Model.m_Counter + calcVal(true);
		}

		public void setFirst()
		{
			if(m_RandType==0) throw new RuntimeException("Periodic.setFirst() *** bad m_RandType ***");
			// The first delay with defaults: 300 plus 30% is 390, a third of that is 130, and
			// adding 0..259 gives 130..389 ticks.
			int per = m_Period + m_Period*m_RandPerc/100;
			per /= 3;
			if(per > 0)
			{
				if(m_RandType > 0) per += m_Model.m_Random.nextInt(per*2);
				else per += m_Model.m_ViRandom.nextInt(per*2);
			}
			else
			{
				System.out.println("Periodic.setFirst() *** ERROR " + " " + m_Period + " " + m_RandPerc + " " + RYExt_Periodic.this.getClass().getName());
			}
			m_NextCounter = m_Model.m_Counter + per;
		}
		
		public boolean isNow()
		{
			// Fires only on the exact tick, so the counter must pass through m_NextCounter for the
			// event to trigger.
			return m_Model.m_Counter==m_NextCounter;
		}
		
		public void setNextThird()
		{
			// The added 1 keeps the delay at least one tick even when the fraction rounds to zero.
			m_NextCounter = m_Model.m_Counter + 1 + calcVal(true)/3;
		}
		
		public void setNext4()
		{
			m_NextCounter = m_Model.m_Counter + 1 + calcVal(true)/4;
		}
		
		public void setNext5()
		{
			m_NextCounter = m_Model.m_Counter + 1 + calcVal(true)/5;
		}
		
		public void write(DataOutputStream out) throws IOException
		{
			out.writeInt(m_Period);
			out.writeInt(m_RandPerc);
			out.writeLong(m_NextCounter);
		}
		
		public void read(DataInputStream in) throws IOException
		{
			m_Period = in.readInt();
			m_RandPerc = in.readInt();
			m_NextCounter = in.readLong();
		}
	}
}
