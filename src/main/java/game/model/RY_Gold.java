/*
 * Holds three ints and a hide flag, and streams the three ints in the same order both ways.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RY_Gold implements RYConst
{
public int	m_TrackIdx;
public int	m_TrackPos;
public int	m_GoldVal;
public boolean m_IsHide;

/**
 * m_IsHide is not written, and read leaves it unchanged.
 */
public void write( DataOutputStream out) throws IOException
{
	out.writeInt( m_TrackIdx);
	out.writeInt( m_TrackPos);
	out.writeInt( m_GoldVal);
}

public void  read( DataInputStream in) throws IOException
{
m_TrackIdx = in.readInt();
m_TrackPos = in.readInt();
m_GoldVal = in.readInt();
}
}
