/*
 * Periodically arms itself. The next train started through Xc_RUN_TRAIN that is not already type 2
 * becomes type 2 with no destination colour, its wagons are retinted and a message balloon is
 * shown.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RYExt_Crazy1 extends RYExt_Periodic
{
	public boolean m_Armed;

	public RYExt_Crazy1(RYModel m)
	{
		super(m);
		m_IsDrawable = false;
		m_FName = "Crz1";
		m_Periodic.m_RandType = 1;
		// Registers itself in the model's extension list when constructed.
		m_Model.m_Exts.add( this );
	}

	public void call(int reason, Object arg)
	{
		switch (reason) {
			case Xc_POST_INIT:
				m_Armed = false;
				m_Periodic.setFirst();
				break;
			case Xc_TICK_AFTER_TRAINS:
				if (m_Periodic.isNow()) {
					m_Periodic.setNext();
					m_Armed = true;
				}
				break;
			case Xc_RUN_TRAIN:
				if (m_Armed) {
					RYTrain t = (RYTrain) arg;
					// A train already of type 2 leaves the extension armed for the next one.
					if (t.m_TrainType != 2) {
						m_Armed = false;
						t.m_TrainType = 2;
						t.m_DestColorIdx = -1;
						t.m_DrFlyWs.trainTypeChanged( t );
						m_Model.showBallon("crazy1_train");
					}
				}
				break;
		}
	}

	// -----------------------------------------------------------------------------------

	public void write(DataOutputStream d) throws IOException
	{
		// read takes the fields in this same order.
		d.writeBoolean( m_Armed );
		m_Periodic.write(d);
	}
	public void read(DataInputStream d) throws IOException
	{
		m_Armed = d.readBoolean();
		m_Periodic.read(d);
	}
}
