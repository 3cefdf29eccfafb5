/*
 * Models one of a junction's four exits, each with up to three track slots to neighbouring
 * junctions and a switch pointer. Tracks are wired in two iinit passes. The pass with second false
 * creates the tracks this exit owns, and the pass with second true adopts tracks already made by
 * exits of junctions to the left or above. So every junction must finish the first pass before any
 * runs the second. Pressing the button toggles the switch unless a train is running through the
 * junction.
 */
package game.model;

public class RYDir implements RYConst
{
	/**
	 * Exit index 0..3 within the junction's m_Dirs; the opposite exit is (m_Id+2)%4.
	 */
	public int m_Id;
	public RYJunk m_Junk;
	public RYTrack[] m_Tracks;
	public RYTrack m_Switch;

	public String toString()
	{
		return "RYDir: id="+m_Id+" y="+m_Junk.m_Y+" x="+m_Junk.m_X
			+" tracks="+m_Tracks[0]+","+m_Tracks[1]+","+m_Tracks[2];
	}

	public RYDir(RYJunk junk, int id)
	{
		m_Junk = junk;
		m_Id = id;
		m_Tracks = new RYTrack[3];
	}

// -------------------------------------------------------------------------- switch

	public boolean isSwitch()
	{
		// True once two of the three slots hold normal tracks; empty slots and tracks that are not
		// normal are ignored.
		int cnt = 0;
		for (int i=0; i<3; i++)
			if (m_Tracks[i]!=null && m_Tracks[i].isNormal())
				if (++cnt>1)
					return true;
		return false;
	}

	/**
	 * Takes the first two normal tracks in slot order and moves m_Switch from one to the other,
	 * recording the change through the model's m_Rec. With fewer than two, or when m_Switch points
	 * at neither, nothing changes.
	 */
	public void doSwitch()
	{
		int cnt = 0;
		RYTrack[] trks = new RYTrack[2];
		for (int i=0; i<3; i++) if (m_Tracks[i]!=null && m_Tracks[i].isNormal())
			if ((trks[cnt] = m_Tracks[i]) != null)
			 if (++cnt>1)
				break;
		if (cnt == 2) {
			if (m_Switch == trks[0]) {
				m_Switch = trks[1];
				m_Junk.m_Grid.m_Model.m_Rec.dirSwitch(this);
			}
			else if (m_Switch == trks[1]) {
				m_Switch = trks[0];
				m_Junk.m_Grid.m_Model.m_Rec.dirSwitch(this);
			}
		}
	}

	public boolean isLocked()
	{
		// Opposite exit, e.g. exit 1 pairs with 3 and exit 2 with 0; the switch is locked while
		// any train has tracks touching both.
		RYDir oth = m_Junk.m_Dirs[(m_Id+2)%4];
		if (oth != null) {
			for (int itrn=0; itrn<m_Junk.m_Grid.m_Model.m_Trains.size(); itrn++) {
				RYTrain t = m_Junk.m_Grid.m_Model.m_Trains.elementAt(itrn);
				int found_me=0;
				int found_oth=0;
				for (int i=0; i<t.m_NumTracks; i++) {
					RYTrack trk = t.m_Tracks[i];
					if (trk.m_Dir1 == this) found_me++;
					if (trk.m_Dir2 == this) found_me++;
					if (trk.m_Dir1 == oth) found_oth++;
					if (trk.m_Dir2 == oth) found_oth++;
				}
				if ((found_me > 0) && (found_oth > 0)) return true;
			}
		}
		return false;
	}

	public void onPressBtn()
	{
		if (!isLocked()) {
			doSwitch();
			m_Junk.m_Grid.m_Model.m_Painter.sound("switch_ok");
		} else {
			m_Junk.m_Grid.m_Model.m_Painter.sound("switch_err");
		}
	}

// -------------------------------------------------------------------------- init

	public void iinit(boolean second)
	{
		switch (m_Id) {
			case 0: iinit0(second); break;
			case 1: iinit1(second); break;
			case 2: iinit2(second); break;
			case 3: iinit3(second); break;
		}
	}

	public void iinit0(boolean second)
	{
		int x = m_Junk.m_X;
		int y = m_Junk.m_Y;
		int cx = m_Junk.m_Grid.m_Cx;
		int cy = m_Junk.m_Grid.m_Cy;
		if (second) {
			if (y > 1) {
				// Adopt the track that exit 1 of the junction two rows up created in its slot 2,
				// and register this exit as its other end.
				m_Tracks[0] = m_Junk.m_Grid.m_Junks[y-2][x].m_Dirs[1].m_Tracks[2];
				m_Tracks[0].initSecondRYDir(this,0);
			}
		} else {
			if (y > 0 && x < cx -1) {
				m_Tracks[1] = new RYTrack(this,1);
			}
			if (x < cx -2) {
				m_Tracks[2] = new RYTrack(this,2);
			}
		}
	}

	public void iinit1(boolean second)
	{
		int x = m_Junk.m_X;
		int y = m_Junk.m_Y;
		int cx = m_Junk.m_Grid.m_Cx;
		int cy = m_Junk.m_Grid.m_Cy;
		if (second) {
		} else {
			if (x < cx -2) {
				m_Tracks[0] = new RYTrack(this,0);
			}
			if (y < cy -1) {
				m_Tracks[1] = new RYTrack(this,1);
			}
			if (y < cy -2) {
				m_Tracks[2] = new RYTrack(this,2);
			}
		}
	}

	public void iinit2(boolean second)
	{
		int x = m_Junk.m_X;
		int y = m_Junk.m_Y;
		int cx = m_Junk.m_Grid.m_Cx;
		int cy = m_Junk.m_Grid.m_Cy;
		if (second) {
			if (y < cy -1 && x > 0) {
				RYDir d = m_Junk.m_Grid.m_Junks[y+1][x-1].m_Dirs[0];
				m_Tracks[1] = d.m_Tracks[1];
				m_Tracks[1].initSecondRYDir(this,1);
			}
			if (x > 1) {
				m_Tracks[2] = m_Junk.m_Grid.m_Junks[y][x-2].m_Dirs[1].m_Tracks[0];
				m_Tracks[2].initSecondRYDir(this,2);
			}
		} else {
			if (y < cy -2) {
				m_Tracks[0] = new RYTrack(this,0);
			}
		}
	}

	public void iinit3(boolean second)
	{
		int x = m_Junk.m_X;
		int y = m_Junk.m_Y;
		int cx = m_Junk.m_Grid.m_Cx;
		int cy = m_Junk.m_Grid.m_Cy;
		if (second) {
			if (x > 1) {
				// Exit 0 at x-2 created slot 2 when x-2 < cx-2, which holds for every x inside the
				// grid, so this slot is filled.
				m_Tracks[0] = m_Junk.m_Grid.m_Junks[y][x-2].m_Dirs[0].m_Tracks[2];
				m_Tracks[0].initSecondRYDir(this,0);
			}
			if (y > 0 && x > 0) {
				m_Tracks[1] = m_Junk.m_Grid.m_Junks[y-1][x-1].m_Dirs[1].m_Tracks[1];
				m_Tracks[1].initSecondRYDir(this,1);
			}
			if (y > 1) {
				m_Tracks[2] = m_Junk.m_Grid.m_Junks[y-2][x].m_Dirs[2].m_Tracks[0];
				m_Tracks[2].initSecondRYDir(this,2);
			}
		} else {
		}
	}

// -------------------------------------------------------------------------- finit

	public void destroy()
	{
		for (int i=0; i<m_Tracks.length; i++) {
			RYTrack tr = m_Tracks[i];
			if (tr != null) {
				// Clears the slot at both ends, this exit's own included, so neither junction
				// still reaches the track.
				tr.m_Dir1.m_Tracks[tr.m_Id1] = null;
				tr.m_Dir2.m_Tracks[tr.m_Id2] = null;
			}
		}
	}
}
