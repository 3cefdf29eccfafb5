/*
 * Periodically sends a witch animation to a train, and when it calls witchExecute the train's
 * speed is set very slow or very fast. A per-train countdown in m_Data later restores the earlier
 * speed and sends another witch animation. Wagons of bewitched trains get star images, and
 * countdowns and live witch animations are saved with the schedule.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RYExt_BadWitchSpeed extends RYExt_ABadWitchSys
{
	public Vector m_Data = new Vector();
	/**
	 * Set from the maximum speed value: a maximum of 3.1 gives 1.0 and 9.61. Trains are matched by
	 * exact equality, which holds for speeds copied straight from these fields.
	 */
	public double m_Slow, m_Fast;
	/**
	 * Ticks a repeat spell lasts; a first spell lasts from half of this to half again more,
	 * 55..165 ticks for 111.
	 */
	public int m_KeepCount;

	public RYExt_BadWitchSpeed(RYModel m)
	{
		super(m);
		m_IsDrawable = true;
		m_FName = "WitchSpeed";
		m_Periodic.m_RandType = 1;
		m_Periodic.m_RandPerc = 50;
		m_KeepCount = 100+11;
	}

	public void call(int reason, Object arg)
	{
		switch (reason) {
			case Xc_POST_INIT:
				m_Periodic.setFirst();
				m_Slow = m_Model.m_Vals.asDbl(VAL_Speed_Max) / 3.1;
				m_Fast = m_Model.m_Vals.asDbl(VAL_Speed_Max) * 3.1;
				break;
			case Xc_TICK_AFTER_TRAINS:
				myTickCheck();
				if (m_Periodic.isNow()) { if (myRun()) m_Periodic.setNext(); else m_Periodic.setNext5(); }
				break;
			case Xc_DRAW_WAGON_AFTER:
				myDrawWagon((Object[])arg);
				break;
		}
	}

	// -----------------------------------------------------------------------------------

	public boolean myRun()
	{
		boolean ret = false;
		RYTrain train = null;
		// a train already slowed down is taken first
		for (int i=0; i<m_Model.m_Trains.size(); i++) {
			RYTrain t = m_Model.m_Trains.elementAt(i);
			if (t.m_Speed == m_Slow) {
				train = t;
				break;
			}
		}
		if (train==null) {
			train = findSacrificeTrain();
		}
		if (train!=null) {
			new RYAni_Witch(m_Model, this, train, false);
			ret = true;
		}
		return ret;
	}
	public void witchExecute(RYAni_Witch a)
	{
		// A train no longer wholly inside the grid is left alone and the next attempt is scheduled
		// through setNext5.
		if (!isTrainToExecute(a.m_Train)) {
			m_Periodic.setNext5();
		} else {
			// The maximum before the change is kept so myTickCheck can restore it.
			double save = a.m_Train.m_SpeedMax;
			if (a.m_Train.m_Speed == m_Slow) {
				a.m_Train.m_Speed = m_Fast;
			} else if (a.m_Train.m_Speed == m_Fast) {
				a.m_Train.m_Speed = m_Slow;
			} else {
				// Trains at neither special speed become slow or fast with equal odds.
				if (m_Model.m_Random.nextInt(2) == 0) { a.m_Train.m_Speed = m_Fast; }
				else								  { a.m_Train.m_Speed = m_Slow; }
			}
			a.m_Train.m_SpeedMax  = a.m_Train.m_Speed;
			a.m_Train.m_SpeedIncr = a.m_Train.m_Speed;
			m_Model.m_Painter.sound("witch_in");
			addToData(a.m_Train,save);
		}
	}

	// -----------------------------------------------------------------------------------

	public void myDrawWagon(Object[] xargs)
	{
		// xargs: [0]=wagon, [1]=imgname, [2]=img_x, [3]=img_y, [4]=img_color, [5]=img_flip
		RYPaintWagon wag = (RYPaintWagon) xargs[0];
		RYTrain      trn = wag.m_trn;
		if ((trn.m_SpeedMax == m_Slow)
		  ||(trn.m_SpeedMax == m_Fast)) {
			String imgname = (String)xargs[1];
			int img_x = ((RYInt)xargs[2]).val;
			int img_y = ((RYInt)xargs[3]).val;
			long img_color = ((RYLong)xargs[4]).val;
			boolean img_flip = ((RYBool)xargs[5]).val;
			String iname = "witch_star_" + m_Model.m_ViRandom.nextInt(4);
			m_Model.m_Painter.drawImg(iname, img_x, img_y, IA_B, -1L, img_flip);
			return;
		}
	}

	// -----------------------------------------------------------------------------------

	public void addToData(RYTrain t, double speed)
	{
		for (int i=0; i<m_Data.size(); i++) {
			Dat d = (Dat)m_Data.elementAt(i);
			// A repeat spell only resets the countdown, so the speed saved by the first spell is
			// the one restored.
			if (d.train == t) { d.count = m_KeepCount; return; }
		}
		Dat d = new Dat(); d.train = t; d.count = m_KeepCount/2+m_Model.m_Random.nextInt(m_KeepCount); d.speed = speed;
		m_Data.add(d);
	}
	public void myTickCheck()
	{
		// Walks backwards so a removal does not skip the next entry; entries for trains gone from
		// the model are dropped without restoring anything.
		for (int i=m_Data.size()-1; i>=0; i--) {
			Dat d = (Dat)m_Data.elementAt(i);
			if (!m_Model.m_Trains.contains(d.train)) {
				m_Data.removeElementAt(i);
			} else {
				d.count--;
				if (d.count <= 0) {
					m_Data.removeElementAt(i);
					d.train.m_Speed = d.speed;
					d.train.m_SpeedMax  = d.speed;
					// Acceleration comes from the configured value, not from saved data.
					d.train.m_SpeedIncr = m_Model.m_Vals.asDbl(VAL_Speed_Incr);
					if (isTrainToExecute(d.train))
						new RYAni_Witch(m_Model, null, d.train, true);
				}
			}
		}
	}

	// -----------------------------------------------------------------------------------

	public void write(DataOutputStream d) throws IOException
	{
		m_Periodic.write(d);
		d.writeDouble(m_Slow);
		d.writeDouble(m_Fast);
		d.writeInt(m_KeepCount);

		for (int i=0; i<m_Data.size(); i++) {
			Dat dat = (Dat)m_Data.elementAt(i);
			// Trains are saved as indices into m_Trains, so read needs the trains restored in the
			// same order first; entries for trains no longer present are left out.
			int inx = m_Model.m_Trains.indexOf(dat.train);
			if (inx != -1) {
				d.writeByte(1); // exists
				d.writeInt(inx); // train idx
				d.writeDouble(dat.speed);
				d.writeInt(dat.count);
			}
		}
		d.writeByte(0); // end of list

		for (int i=0; i<m_Model.m_Exts.size(); i++) {
			RYExt x = m_Model.m_Exts.elementAt(i);
			if (x instanceof RYAni_Witch) {
				RYAni_Witch ani = (RYAni_Witch) x;
				if (ani.m_Train!=null && m_Model.m_Trains.contains(ani.m_Train)) {
					d.writeByte(1); // exists
					ani.myWrite(d);
				}
			}
		}
		d.writeByte(0); // end of list
	}
	public void read(DataInputStream d) throws IOException
	{
		m_Periodic.read(d);
		m_Slow = d.readDouble();
		m_Fast = d.readDouble();
		m_KeepCount = d.readInt();

		while (d.readByte() != 0) {
			Dat dat = new Dat();
			dat.train = m_Model.m_Trains.elementAt( d.readInt() );
			dat.speed = d.readDouble();
			dat.count = d.readInt();
			m_Data.add(dat);
		}

		while (d.readByte() != 0) {
			new RYAni_Witch(this, d);
		}
	}

	// -----------------------------------------------------------------------------------

	public static class Dat
	{
		public RYTrain train;
		public double speed;
		public int count;
	}
}
