/*
 * Shared train selection for witch-style periodic extensions: pick a random train that may be
 * captured, and before acting check that it lies wholly inside the grid's columns. Subclasses
 * supply witchExecute and may override isAlreadyUsed to skip trains.
 */
package game.model;

public abstract class RYExt_ABadWitchSys extends RYExt_Periodic
{
	public abstract void witchExecute(RYAni_Witch a);

	//

	public RYExt_ABadWitchSys(RYModel m)
	{
		super(m);
	}

	public boolean isAlreadyUsed(RYTrain t)
	{
		return false;
	}

	public RYTrain findSacrificeTrain()
	{
		if (m_Model.m_Trains.size()==0) return null;
		// Trains are tried in the order of this indices array; the first that passes both checks
		// is returned.
		int idxs[] = m_Model.m_Random.indices( m_Model.m_Trains.size() );
		for (int i=0; i<m_Model.m_Trains.size(); i++) {
			RYTrain t = m_Model.m_Trains.elementAt( idxs[i] );
			if (!isAlreadyUsed(t))
			if (isTrainToCapture(t)) { return t; }
		}
		return null;
	}

	/** Train that can be captured */
	public boolean isTrainToCapture(RYTrain t)
	{
		if (t.m_NumCars >= 2)
		if (t.m_TrainType == 0)
		if (m_Model.getGame().canFuckTrain(t)) {
			int i=0;
			// Interior tracks are passed over; the first touching column 0 or the last column
			// decides. Types 0, 2, 4 or 5 qualify at the left edge only when not turned, and at
			// the right edge only when turned. A train with no edge track qualifies.
			while (i < t.m_NumTracks) {
				RYTrack trk = t.m_Tracks[i];
				if (trk.m_Dir1.m_Junk.m_X > 0 && trk.m_Dir2.m_Junk.m_X > 0) {
					if (trk.m_Dir1.m_Junk.m_X < m_Model.m_Grid.m_Cx-1 && trk.m_Dir2.m_Junk.m_X < m_Model.m_Grid.m_Cx-1) {
						i++;
					} else if (((trk.m_Type == 0) || (trk.m_Type == 2)
							|| (trk.m_Type == 4) || (trk.m_Type == 5))
						&& (t.m_IsTurned)) {
						return true;
					} else {
						return false;
					}
				} else if (((trk.m_Type == 0) || (trk.m_Type == 2)
							|| (trk.m_Type == 4) || (trk.m_Type == 5))
						&& (!t.m_IsTurned)) {
					return true;
				} else {
					return false;
				}
			}  return true;
		} return false;
	}

	/** Executable train: all its tracks lie inside the grid */
	public boolean isTrainToExecute(RYTrain t)
	{
		if (m_Model.getGame().canFuckTrain(t)) {
			for (int i=0; i<t.m_NumTracks; i++) {
				RYTrack trk = t.m_Tracks[i];
				if (trk.m_Dir1.m_Junk.m_X < 0
				|| trk.m_Dir2.m_Junk.m_X < 0
				|| trk.m_Dir1.m_Junk.m_X > m_Model.m_Grid.m_Cx-1
				|| trk.m_Dir2.m_Junk.m_X > m_Model.m_Grid.m_Cx-1) {
					return false;
				}
			}
			return true;
		} return false;
	}
}
