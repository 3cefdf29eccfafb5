/*
 * Records where a crash happened: at a position on one track, between two tracks in a
 * train-to-train crash, or in a junk grid cell. write and read use a leading type byte of 1, 2 or
 * 0 for these cases, in that field order. getPointD turns the location into fractions of the view.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RYCrash {
	public void write(DataOutputStream out) throws IOException {
		if (m_Track != null) {
			out.writeByte(1);
			RYRdWr.writeTrk(m_Track, out);
			out.writeInt(m_Pos);
		} else if (m_Track1 != null) {
			out.writeByte(2);
			RYRdWr.writeTrk(m_Track1, out);
			RYRdWr.writeTrk(m_Track2, out);
		} else {
			out.writeByte(0);
			// Grid coordinates are written as single bytes and read back as signed bytes.
			out.writeByte(m_Junk.m_X);
			out.writeByte(m_Junk.m_Y);
		}
	}

	public void read(RYModel m, DataInputStream in) throws IOException {
		int type = in.readByte();
		if (type == 1) { // track
			m_Track = RYRdWr.readTrk(m, in);
			m_Pos = in.readInt();
		} else if (type == 2) { // train2train
			m_Track1 = RYRdWr.readTrk(m, in);
			m_Track2 = RYRdWr.readTrk(m, in);
		} else { // junk
			int x = in.readByte();
			int y = in.readByte();
			// The junk is looked up in m_Junks by row y, then column x.
			m_Junk = m.m_Grid.m_Junks[y][x];
		}
	}

	public void getPointD(RYModel m, RYPointD pt) {
		if (m_Track != null) {
			m_Track.getPixD(m_Pos, pt);
			pt.x -= m.m_View.m_X;
			pt.y -= m.m_View.m_Y;
			pt.x /= m.m_View.m_Cx;
			pt.y /= m.m_View.m_Cy;
		} else if (m_Track1 != null) {
			// A point one third along m_Track1: with Pts_Track2 30 it is 10, or 20 when
			// m_Track2.m_Type is 1.
			int pos = m.m_Vals.get_Pts_Track2() / 3;
			if (m_Track2.m_Type == 1)
				pos = m.m_Vals.get_Pts_Track2() - pos;
			m_Track1.getPixD(pos, pt);
			pt.x -= m.m_View.m_X;
			pt.y -= m.m_View.m_Y;
			pt.x /= m.m_View.m_Cx;
			pt.y /= m.m_View.m_Cy;
		} else { // junk
			// Junk cells are scaled by cell size without subtracting the view offset, unlike the
			// two track cases.
			pt.x = m.m_View.m_RcCx * m_Junk.m_X;
			pt.y = m.m_View.m_RcCy * m_Junk.m_Y;
			pt.x /= m.m_View.m_Cx;
			pt.y /= m.m_View.m_Cy;
		}
	}

	public RYTrack m_Track, m_Track1, m_Track2;
	public RYJunk m_Junk;
	public int m_Pos;
}
