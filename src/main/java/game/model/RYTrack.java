/*
 * Models one piece of track between two direction slots (m_Dir1, m_Dir2) of grid junctions, or a
 * station track built from a station index. m_Type selects a straight run (4 and 5) or one of four
 * quarter arcs (0 to 3), which getArcRect, getPixD and getPix turn into screen points along the
 * track. setExists, startBuild and _restoreState keep existence and the switch setting of each end
 * in step, with startBuild recording what _restoreState later rolls back. Neighbouring tracks are
 * reached through the slot opposite each end on the same junction. State is saved with write/read,
 * or as scenario bits with getScenFlg/setScenFlg.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RYTrack
	implements Comparable<RYTrack>
{
	int m_NrMask;
	public RYDir m_Dir1,m_Dir2;
    public int m_Id1,m_Id2;
    public RYModel m_Model;
    public int m_Type;
    public int m_Building;
    public boolean m_DsblBuild;
    public boolean m_IsExists;
    public boolean m_Unused;
    /**
     * Stays -1 for grid tracks; the station constructor sets it, and isNormal treats any other
     * value as a station track.
     */
    public int m_StationIdx = -1;
    public boolean m_IsSfFw,m_IsSfBk;
	public double m_X1,m_Y1,m_X2,m_Y2;
	public boolean m_IsAlien;
	/**
	 * Overrides for the hasSf_F/hasSf_B tests: a Dsbl flag forces false, and an Enbl flag forces
	 * true once the basic checks pass.
	 */
	public boolean m_Sf_Dsbl_F,m_Sf_Dsbl_B,m_Sf_Enbl_F,m_Sf_Enbl_B;
	public long m_Ext_ColorTrk,m_Ext_ColorBg;
	/**
	 * Orders tracks by the lower and then the higher Y of their two end junctions, then the same
	 * for X, then for the slot ids, then for m_Id1/m_Id2. Each pair is sorted first, so the order
	 * of the ends does not matter. Example: ends at Y 3 and 1 give (1,3); against (1,2) the minima
	 * tie and 3 > 2 returns 1.
	 */
	public int compareTo(RYTrack o)
	{
		int ret;
		if(o == this)
			ret = 0;
		else
		{
			int min1,max1,min2,max2;
			
			min1 = m_Dir1.m_Junk.m_Y;
			max1 = m_Dir2.m_Junk.m_Y;
			if(min1 > max1)
			{
				// XOR swap without a temporary, e.g. min1=5, max1=2 becomes min1=2, max1=5.
				min1 ^= max1;
				max1 ^= min1;
				min1 ^= max1;
			}
			min2 = o.m_Dir1.m_Junk.m_Y;
			max2 = o.m_Dir2.m_Junk.m_Y;
			if(min2 > max2)
			{
				min2 ^= max2;
				max2 ^= min2;
				min2 ^= max2;
			}
			if(min1 < min2)
				ret = -1;
			else if(min1 > min2)
				ret = 1;
			else if(max1 < max2)
				ret = -1;
			else if(max1 > max2)
				ret = 1;
			else
			{
				min1 = m_Dir1.m_Junk.m_X;
				max1 = m_Dir2.m_Junk.m_X;
				if(min1 > max1)
				{
					min1 ^= max1;
					max1 ^= min1;
					min1 ^= max1;
				}
				min2 = o.m_Dir1.m_Junk.m_X;
				max2 = o.m_Dir2.m_Junk.m_X;
				if(min2 > max2)
				{
					min2 ^= max2;
					max2 ^= min2;
					min2 ^= max2;
				}
				if(min1 < min2)
					ret = -1;
				else if(min1 > min2)
					ret = 1;
				else if(max1 < max2)
					ret = -1;
				else if(max1 > max2)
					ret = 1;
				else
				{
					min1 = m_Dir1.m_Id;
					max1 = m_Dir2.m_Id;
					if(min1 > max1)
					{
						min1 ^= max1;
						max1 ^= min1;
						min1 ^= max1;
					}
					min2 = o.m_Dir1.m_Id;
					max2 = o.m_Dir2.m_Id;
					if(min2 > max2)
					{
						min2 ^= max2;
						max2 ^= min2;
						min2 ^= max2;
					}
					if(min1 < min2)
						ret = -1;
					else if(min1 > min2)
						ret = 1;
					else if(max1 < max2)
						ret = -1;
					else if(max1 > max2)
						ret = 1;
					else
					{
						// Last key. If these ids also match, the tracks cannot be told apart and
						// an exception is thrown instead of returning 0.
						min1 = m_Id1;
						max1 = m_Id2;
						if(min1 > max1)
						{
							min1 ^= max1;
							max1 ^= min1;
							min1 ^= max1;
						}
						min2 = o.m_Id1;
						max2 = o.m_Id2;
						if(min2 > max2)
						{
							min2 ^= max2;
							max2 ^= min2;
							min2 ^= max2;
						}
						if(min1 < min2)
							ret = -1;
						else if(min1 > min2)
							ret = 1;
						else if(max1 < max2)
							ret = -1;
						else if(max1 > max2)
							ret = 1;
						else
							throw new RuntimeException("RYTrack.compareTo()");
					}
				}
			}
		}
		return ret;
	}
    public String toString()
    {
        // Identity-based text, so two tracks with equal fields still print differently.
        return "RYTrack:"+this.hashCode();
    }
    //////////////
    public RYTrack(RYDir d1, int id1)
    {
        // Only the first end is set here. initSecondRYDir must supply m_Dir2 before initXY,
        // compareTo, canPlace or any other method that reads it.
        m_Dir1 = d1;
        m_Id1 = id1;
        m_Model = m_Dir1.m_Junk.m_Grid.m_Model;
        // Maps (slot id, id1) to a shape: id1 of 1 gives the straight types 4 and 5, and the other
        // listed pairs give arcs 0 to 3. Pairs not listed keep m_Type at its initial 0.
        if(d1.m_Id == 0 && m_Id1 == 1)
            m_Type = 4;
        else if(d1.m_Id == 0 && m_Id1 == 2)
            m_Type = 0;
        else if(d1.m_Id == 1 && m_Id1 == 0)
            m_Type = 2;
        else if(d1.m_Id == 1 && m_Id1 == 1)
            m_Type = 5;
        else if(d1.m_Id == 1 && m_Id1 == 2)
            m_Type = 1;
        else if(d1.m_Id == 2 && m_Id1 == 0)
            m_Type = 3;
    }
    /**
     * Station track: it exists at once and has m_Id1 and m_Id2 of 1, but neither end slot is set
     * here.
     */
    public RYTrack(RYModel m, int st_idx, boolean is_A)
    {
        m_Model = m;
        m_StationIdx = st_idx;
        m_Id1 = 1;
        m_Id2 = 1;
        m_IsExists = true;
        // The shape flips with the side. A station in column 0 gives type 4 for is_A and 5
        // otherwise; any other column gives the reverse.
        if(m_Model.m_Stations[m_StationIdx].m_Junk.m_X == 0)
        {
        	if(is_A)
                m_Type = 4;
            else
                m_Type = 5;
        }
        else
        {
        	if(is_A)
                m_Type = 5;
            else
                m_Type = 4;
        }
    }
    public void initSecondRYDir(RYDir d2, int idx2)
    {
        // The second end can be set only once; a second call throws.
        if(m_Dir2 != null)
            throw new RuntimeException("RYTrack.initSecondRYDir() m_Dir2 != null");
        m_Dir2 = d2;
        m_Id2 = idx2;
    }
    public void initXY()
    {
    	try
    	{
	        // Stores each end as a fraction of the grid size, e.g. junction x 5 on a grid 20 wide
	        // gives 0.25.
	        m_X1 = (double)m_Dir1.m_Junk.m_X
		        	/m_Model.m_Grid.m_Cx;
	        m_Y1 = (double)m_Dir1.m_Junk.m_Y
		        	/m_Model.m_Grid.m_Cy;
	        m_X2 = (double)m_Dir2.m_Junk.m_X
		        	/m_Model.m_Grid.m_Cx;
	        m_Y2 = (double)m_Dir2.m_Junk.m_Y
	        		/m_Model.m_Grid.m_Cy;
    	}
    	catch(NullPointerException e)
    	{
    		// Prints identifying values and rethrows, so the caller still sees the failure.
    		System.out.println("RYTrack.initXY()"+
    				" my id "+m_Id1+" "+m_Id2);
    		System.out.println("RYTrack.initXY()"+
    				" dir1 id "+m_Dir1.m_Id);
    		System.out.println("RYTrack.initXY()"+
    				" dir1 xy "+m_Dir1.m_Junk.m_X+" "+m_Dir1.m_Junk.m_Y);
    		throw e;
    	}
    }
    /**
     * True only when each end has at most one other existing track, so with this one placed no end
     * carries more than two.
     */
    public boolean canPlace()
    {
    	boolean ret;

    	int cnt,i;
    	
    	ret = false;
    	cnt = 0;
    	for(i = 0; i < 3; i++)
    	{
    		if(m_Dir1.m_Tracks[i] != null)
        	{
        		if(m_Dir1.m_Tracks[i] != this)
        		{
        			if(m_Dir1.m_Tracks[i].m_IsExists)
        				cnt++;
        		}
        	}
    	}
    	// The second end is counted only if the first end passes.
    	if(cnt <= 1)
    	{
    		cnt = 0;
        	for(i = 0; i < 3; i++)
        	{
        		if(m_Dir2.m_Tracks[i] != null)
            	{
            		if(m_Dir2.m_Tracks[i] != this)
            		{
            			if(m_Dir2.m_Tracks[i].m_IsExists)
            				cnt++;
            		}
            	}
        	}
        	if(cnt <= 1)
        		ret = true;
    	}
    	return(ret);
    }
    /**
     * Follows the track forward (out of m_Dir2) or backward (out of m_Dir1) to the track beyond
     * that end, or null.
     */
    public RYTrack getNextTrack(boolean is_forw)
    {
        RYTrack ret;
        RYJunk junk;
        int id;
        RYDir next_dir;
        
        if(is_forw)
        {
        	// A switch end lets traffic through only when it is set to this track.
        	if(m_Dir2.isSwitch())
        	{
        		if(m_Dir2.m_Switch != this)
        			return(null);
        	}
        }
        else
        {
        	if(m_Dir1.isSwitch())
        	{
        		if(m_Dir1.m_Switch != this)
        			return(null);
        	}
        }
        if(is_forw)
        {
            junk = m_Dir2.m_Junk;
            id = m_Dir2.m_Id;
        }
        else
        {
            junk = m_Dir1.m_Junk;
            id = m_Dir1.m_Id;
        }
        // Opposite slot on the same junction: id 1 gives 3, and id 3 gives (3+2)%4 = 1.
        id += 2;
        id %= 4;
        next_dir = junk.m_Dirs[id];
        if(next_dir == null)
        {
            ret = null;
        }else{
            // The next track is whatever the opposite slot's switch points to. A track still under
            // construction (m_Building > 0) counts as no track.
            ret = next_dir.m_Switch;
            if(ret != null)
            {
            	if(ret.m_Building > 0)
            		ret = null;
            }
        }
        return(ret);
    }
    /**
     * Given one end, returns the slot that faces out of the other end. Returns null when from is
     * not one of this track's ends.
     */
    public RYDir getNextDir(RYDir from)
    {
        RYDir ret,prev;
        if(m_Dir1 == from)
            prev = m_Dir2;
        else if(m_Dir2 == from)
            prev = m_Dir1;
        else
            prev = null;
        if(prev == null)
            ret = null;
        else
            ret = prev.m_Junk.m_Dirs[
                (prev.m_Id+2)%4];
        return(ret);
    }
    /**
     * Only real changes act, so calling with the current state does nothing.
     */
    public void setExists(boolean b)
    {
        if(b)
        {
            if(!m_IsExists)
            {
                m_IsExists = true;
                m_DsblBuild = false;
                m_Building = 0;
                // Only unset switches are claimed, so a switch already pointing at another track
                // keeps its setting.
                if(m_Dir1.m_Switch == null)
                	m_Dir1.m_Switch = this;
                if(m_Dir2.m_Switch == null)
                	m_Dir2.m_Switch = this;
            }
        }
        else
        {
            if(m_IsExists)
            {
                m_IsExists = false;
                m_Building = 0;
                // If this track was the switch setting, it passes to the first other existing
                // track in slot order 0, 1, 2, or becomes null.
                if(m_Dir1.m_Switch == this)
                {
                    if(m_Dir1.m_Tracks[0] != null
                        && m_Dir1.m_Tracks[0] != this
                        && m_Dir1.m_Tracks[0].m_IsExists)
                        m_Dir1.m_Switch = m_Dir1.m_Tracks[0];
                    else if(m_Dir1.m_Tracks[1] != null
                        && m_Dir1.m_Tracks[1] != this
                        && m_Dir1.m_Tracks[1].m_IsExists)
                            m_Dir1.m_Switch = m_Dir1.m_Tracks[1];
                    else if(m_Dir1.m_Tracks[2] != null
                        && m_Dir1.m_Tracks[2] != this
                        && m_Dir1.m_Tracks[2].m_IsExists)
                            m_Dir1.m_Switch = m_Dir1.m_Tracks[2];
                    else
                        m_Dir1.m_Switch = null;
                }
                if(m_Dir2.m_Switch == this)
                {
                    if(m_Dir2.m_Tracks[0] != null
                        && m_Dir2.m_Tracks[0] != this
                        && m_Dir2.m_Tracks[0].m_IsExists)
                        m_Dir2.m_Switch = m_Dir2.m_Tracks[0];
                    else if(m_Dir2.m_Tracks[1] != null
                        && m_Dir2.m_Tracks[1] != this
                        && m_Dir2.m_Tracks[1].m_IsExists)
                            m_Dir2.m_Switch = m_Dir2.m_Tracks[1];
                    else if(m_Dir2.m_Tracks[2] != null
                        && m_Dir2.m_Tracks[2] != this
                        && m_Dir2.m_Tracks[2].m_IsExists)
                            m_Dir2.m_Switch = m_Dir2.m_Tracks[2];
                    else
                        m_Dir2.m_Switch = null;
                }
            }
        }
    }
    public int length()
    {
    	// An m_Id1 of 1 is what both constructors pair with the straight types 4 and 5, so
    	// straight and curved tracks get separate point counts.
    	return(m_Id1==1 ? 
    			m_Model.m_Vals.get_Pts_Track1()
    			: m_Model.m_Vals.get_Pts_Track2());
    }
    public boolean isNormal()
    {
    	return(m_IsExists && !m_DsblBuild
    			&& m_StationIdx==-1
    			&& m_Building==0);
    }
    /**
     * Snapshot taken by _saveState and read back by _restoreState.
     */
    int m_Save_NrMask;
    boolean m_Save_DsblBuild,
    	m_d1_sw_null;
    boolean m_d2_sw_null;
    /**
     * The snapshot must come before setExists(true), because that call clears m_DsblBuild and
     * fills empty switches.
     */
    public void startBuild()
    {
    	_saveState();
    	setExists(true);
    	// Build countdown; the model's design mode shortens it to 2.
    	m_Building = m_Model.m_Vals.get_Ticks_BuildTrack();
        if(RYModel.m_DESIGN)
        	m_Building = 2;
        // Registering in m_BuildTracks is undone by _restoreState.
        m_Model.m_BuildTracks.add(this);
    }
    /**
     * Fills dst with the bounding square of the circle that this arc type is drawn on, in screen
     * pixels.
     */
    public void getArcRect(RYxywh dst)
    {
        RYView view = m_Model.m_View;
        double k;
        double my_x1,my_y1;
        double rcx1,rcy1;
        my_x1 = m_X1*view.m_Cx+view.m_X;
        my_y1 = m_Y1*view.m_Cy+view.m_Y;
        k = 0.71;
        rcx1 = view.m_RcCx*k*2;
        rcy1 = view.m_RcCy*k*2;
        // Example: with m_RcCx 10, rcx1 = 14.2 and the width is (int)28.4 + 1 = 29.
        dst.cx = (int)(2*rcx1)+1;
        dst.cy = (int)(2*rcy1)+1;
        // Types 0 and 3 use the same corner. For types 4 and 5 only the size is set, and
        // dst.x/dst.y keep whatever they held.
        if(m_Type==0)
        {
        dst.x = (int)(view.m_RcCx+my_x1-rcx1);
        dst.y = (int)(view.m_RcCy+my_y1-rcy1);
        }
        else if(m_Type==2)
        {
        dst.x = (int)(view.m_RcCx+my_x1-rcx1);
        dst.y = (int)(my_y1-view.m_RcCy-rcy1);
        }
        else if(m_Type==1)
        {
        dst.x = (int)(my_x1-view.m_RcCx-rcx1);
        dst.y = (int)(view.m_RcCy+my_y1-rcy1);
        }
        else if(m_Type==3)
        {
        dst.x = (int)(view.m_RcCx+my_x1-rcx1);
        dst.y = (int)(view.m_RcCy+my_y1-rcy1);
        }
    }
    /**
     * Converts a distance off (0 to length()) along the track into screen coordinates in dest.
     */
    public void getPixD(int off, RYPointD dest)
    {
        RYView view = m_Model.m_View;
        double xx,yy;
        double x,y,rad;
        double k;
        if(m_Type>=4)
        {
        // Straight tracks run diagonally with slope m_RcCy/m_RcCx. At off = length() the point
        // lies m_RcCx across and m_RcCy down (type 5) or up (type 4) from end 1.
        k = (double)view.m_RcCy/(double)view.m_RcCx;
        xx = view.m_RcCx*off/length();
        yy = k*xx;
        if(m_Type==4)
            yy *= -1;
        xx += m_X1*view.m_Cx;
        yy += m_Y1*view.m_Cy;
        dest.x = xx;
        dest.y = yy;
        dest.x += (double)view.m_X;
        dest.y += (double)view.m_Y;
        }
        else
        {
            // Arcs are points on the ellipse inscribed in the getArcRect square, sweeping 90
            // degrees as off goes from 0 to length().
            RYxywh arc = new RYxywh();
            getArcRect(arc);
            if(m_Type==0)
            {
                rad = (double)off;
                rad = (rad/(double)length()*(Math.PI/2.0))
                        +Math.PI/4.0;
                //start from +45 degrees
                x = Math.cos(rad);
                y = Math.sin(rad);
                // Example: at off 0, rad is pi/4 and cos = sin ≈ 0.707, so the point sits up and
                // left of the centre by 0.707 of the half size.
                dest.x = arc.x+arc.cx/2-(arc.cx/2)*x;
                dest.y = arc.y+arc.cy/2-(arc.cy/2)*y;
            }
            else if(m_Type==2)
            {
                rad = (double)off;
                rad = (rad/(double)length()*(Math.PI/2.0))
                        +Math.PI/4.0;
                //start from +45 degrees
                x = Math.cos(rad);
                y = Math.sin(rad);
                dest.x = arc.x+arc.cx/2-(arc.cx/2)*x;
                dest.y = arc.y+arc.cy/2+(arc.cy/2)*y;
            }
            else if(m_Type==1)
            {
                // Types 1 and 3 sweep from -45 to +45 degrees; types 0 and 2 sweep from +45 to
                // +135.
                rad = (double)off;
                rad /= (double)length();
                rad = (rad*(Math.PI/2))-Math.PI/4.0;
                //start from -45 degrees
                x = Math.cos(rad);
                y = Math.sin(rad);
                dest.x = arc.x+arc.cx/2+(arc.cx/2)*x;
                dest.y = arc.y+arc.cy/2+(arc.cy/2)*y;
            }
            else if(m_Type==3)
            {
                rad = (double)off;
                rad = (rad/(double)length()*(Math.PI/2))
                    	-(Math.PI/4.0);
                //start from -45 degrees
                x = Math.cos(rad);
                y = Math.sin(rad);
                dest.x = arc.x+arc.cx/2-(arc.cx/2)*x;
                dest.y = arc.y+arc.cy/2+(arc.cy/2)*y;
            }
        }
    }
    /**
     * Rounds getPixD's result to the nearest pixel for non-negative values. A fraction of exactly
     * 0.5 rounds down (3.5 gives 3, 3.6 gives 4).
     */
    public void getPix(int off, RYPoint dest)
    {
        RYPointD tmp = new RYPointD();
        getPixD(off,tmp);
        dest.x = (int)tmp.x;
        if(tmp.x-dest.x > 0.5)
            dest.x++;
        dest.y = (int)tmp.y;
        if(tmp.y-dest.y > 0.5)
            dest.y++;
    }
    public boolean isSfBk()
    {
        // The stored flag counts only while hasSf_B allows it, so a blocked track reads as false
        // without clearing m_IsSfBk.
        return(hasSf_B()?m_IsSfBk:false);
    }
    public boolean isSfFw()
    {
        return(hasSf_F()?m_IsSfFw:false);
    }
    public boolean hasSfs_()
    {
        boolean ret = false;
        RYDir d;
        
        // Requires a finished existing track, neither end in the first or last grid column, and
        // neither end nor the slot facing out of each end being a switch.
        if(m_IsExists && m_Building<=0
        && m_Dir1.m_Junk.m_X != 0
        && m_Dir2.m_Junk.m_X != 0
        && m_Dir1.m_Junk.m_X != m_Model.m_Grid.m_Cx-1
        && m_Dir2.m_Junk.m_X != m_Model.m_Grid.m_Cx-1
        && !m_Dir1.isSwitch()
        && !m_Dir2.isSwitch())
        {
            d = m_Dir1.m_Junk.m_Dirs[(m_Dir1.m_Id+2)%4];
            if(d!=null)
            {
            	if(!d.isSwitch())
 	               {
 	                    d = m_Dir2.m_Junk.m_Dirs[(m_Dir2.m_Id+2)%4];
 	                    if(d!=null)
 	                    {
 	                    	if(!d.isSwitch())
 	                    		ret = true;
 	                    }
 	               }
            }
        }
        return(ret);
    }
    /**
     * Like hasSfs_, but honours m_Sf_Dsbl_F and m_Sf_Enbl_F and checks the far (m_Dir2) end first.
     */
    public boolean hasSf_F()
    {
        boolean ret = false;
        RYDir d,dd;
        if(m_IsExists && m_Building<=0
        && !m_Sf_Dsbl_F
        && m_Dir2.m_Junk.m_X != m_Model.m_Grid.m_Cx-1
        && !m_Dir2.isSwitch()
        )	{
        	// The enable flag skips the neighbour and edge checks; the disable flag was already
        	// tested, so disable wins when both are set.
        	if(m_Sf_Enbl_F)
        		ret = true;
        	else	{
		            d = m_Dir2.m_Junk.m_Dirs[(m_Dir2.m_Id+2)%4];
		            if(d!=null)	{
		               if(!d.isSwitch())
		               {
		            	if(m_Dir1.m_Junk.m_X!=0)
		            	{
			               if(m_Dir2.m_Junk.m_X!=0)
			               {
				        		if(m_Dir1.m_Junk.m_X!=m_Model.m_Grid.m_Cx-1)
				        		{
					               if(m_Dir2.m_Junk.m_X!=m_Model.m_Grid.m_Cx-1)
					               {
					               if(!m_Dir1.isSwitch())
					               {
						                    dd = m_Dir1.m_Junk.m_Dirs[(m_Dir1.m_Id+2)%4];
						                    if(dd!=null)
						                    {
						                    	if(!dd.isSwitch()) {
                       ret = true;
						                        }
						                    }
						               }
						               }
						        		}
									}
									}
								}	}}}
        return(ret);
    }
    /**
     * Mirror of hasSf_F for the m_Dir1 end with the backward flags.
     */
    public boolean hasSf_B()
    {
        boolean ret = false;
        RYDir d,dd;
        if(m_IsExists && m_Building<=0
        && !m_Sf_Dsbl_B
        && m_Dir1.m_Junk.m_X != 0
        && !m_Dir1.isSwitch()
        )	{
        	if(m_Sf_Enbl_B)
        		ret = true;
        	else	{
		            d = m_Dir1.m_Junk.m_Dirs[(m_Dir1.m_Id+2)%4];
		            if(d!=null)	{
		               if(!d.isSwitch())
		               {
		            	if(m_Dir1.m_Junk.m_X!=0)
		            	{
			               if(m_Dir2.m_Junk.m_X!=0)
			               {
				        		if(m_Dir1.m_Junk.m_X!=m_Model.m_Grid.m_Cx-1)
				        		{
					               if(m_Dir2.m_Junk.m_X!=m_Model.m_Grid.m_Cx-1)
					               {
					               if(!m_Dir2.isSwitch())
					               {
						                    dd = m_Dir2.m_Junk.m_Dirs[(m_Dir2.m_Id+2)%4];
						                    if(dd!=null)
						                    {
						                    	if(!dd.isSwitch()) {
							                        ret = true;
						                        }
						                    }
						               }
						               }
						        		}
									}
									}
								}	}}}
        return(ret);
    }
    public void _saveState()
    {
        m_Save_DsblBuild = m_DsblBuild;
        // Records whether each end had no switch, so _restoreState can clear only the switches the
        // build claimed.
        m_d1_sw_null = (m_Dir1.m_Switch==null);
        m_d2_sw_null = (m_Dir2.m_Switch==null);
    }
    public void _restoreState()
    {
    	// Undoes startBuild: it leaves the build list, stops existing and gets back its earlier
    	// m_DsblBuild.
    	m_Model.m_BuildTracks.removeElement(this);
    	
    	m_IsExists = false;
        m_Building = 0;
        m_DsblBuild = m_Save_DsblBuild;
        // A switch that pointed elsewhere before the build is left as it is.
        if(m_d1_sw_null)
            m_Dir1.m_Switch = null;
        if(m_d2_sw_null)
            m_Dir2.m_Switch = null;
    }
    public void write(DataOutputStream out) throws IOException
    {
        int val;
        // Packs twelve flags into bits 0 to 11. Bits 5 and 6 record whether each end's switch
        // points here.
        val = 0;
        if(m_IsExists)
            val |= 1<<0;
        if(m_DsblBuild)
            val |= 1<<1;
        if(m_Unused)
        	val |= 1<<2;
        if(m_IsSfFw)
            val |= 1<<3;
        if(m_IsSfBk)
            val |= 1<<4;
        if(m_Dir1.m_Switch==this)
            val |= 1<<5;
        if(m_Dir2.m_Switch==this)
            val |= 1<<6;
        if(m_IsAlien)
        	val |= 1<<7;
        if(m_Sf_Dsbl_F)
        	val |= 1<<8;
        if(m_Sf_Dsbl_B)
        	val |= 1<<9;
        if(m_Sf_Enbl_F)
        	val |= 1<<10;
        if(m_Sf_Enbl_B)
        	val |= 1<<11;
        // Each record is two shorts: flags, then the build countdown.
        out.writeShort((short)val);
        out.writeShort((short)m_Building);
    }
    public void read(DataInputStream in) throws IOException
    {
        // Masked to 0..65535 so the sign of the short does not leak into the flags.
        int val = in.readShort()&0xffff;
        m_IsExists = (val & 1<<0) != 0;
        m_DsblBuild = (val & 1<<1) != 0;
        m_Unused = (val & 1<<2) != 0;
        m_IsSfFw = (val & 1<<3) != 0;
        m_IsSfBk = (val & 1<<4) != 0;
        // Switch bits only claim the switch; a clear bit leaves whatever the slot already holds.
        if((val & 1<<5) != 0)
            m_Dir1.m_Switch = this;
        if((val & 1<<6) != 0)
            m_Dir2.m_Switch = this;
        m_IsAlien = (val & 1<<7) != 0;
        m_Sf_Dsbl_F = (val &1 << 8) != 0;
        m_Sf_Dsbl_B = (val &1 << 9) != 0;
        m_Sf_Enbl_F = (val &1 << 10) != 0;
        m_Sf_Enbl_B = (val &1 << 11) != 0;
        // The countdown is also read unsigned, so it comes back in 0..65535.
        m_Building = in.readShort()&0xffff;
    }
    /**
     * Scenario flags use a different, eight-bit layout from write(). They omit m_DsblBuild,
     * m_Unused, the stored flags m_IsSfFw/m_IsSfBk and the countdown.
     */
    public int getScenFlg()
    {
        int val;
        val = 0;
        if(m_IsExists)
            val |= 1<<0;
        if(m_IsAlien)
            val |= 1<<1;
        if(m_Sf_Dsbl_F)
            val |= 1<<2;
        if(m_Sf_Dsbl_B)
            val |= 1<<3;
        if(m_Sf_Enbl_F)
            val |= 1<<4;
        if(m_Sf_Enbl_B)
            val |= 1<<5;
        if(m_Dir1.m_Switch==this)
            val |= 1<<6;
        if(m_Dir2.m_Switch==this)
        	val |= 1<<7;
        return(val);
    }
    public void setScenFlg(int val, boolean b_build)
    {
        boolean is_exists=false,bit;
        is_exists = (val&1<<0) != 0;
        bit = (val&1<<1) != 0;
        m_IsAlien = bit;
        bit = (val&1<<2) != 0;
        m_Sf_Dsbl_F = bit;
        bit = (val&1<<3) != 0;
        m_Sf_Dsbl_B = bit;
        bit = (val&1<<4) != 0;
        m_Sf_Enbl_F = bit;
        bit = (val&1<<5) != 0;
        m_Sf_Enbl_B = bit;
        // Existence changes go through setExists or startBuild, so switches and the build list
        // stay consistent. With b_build a new track starts as a build instead of appearing at
        // once.
        if(is_exists)
        {
        	if(!m_IsExists)
        	{
        		if(!b_build)
        			setExists(is_exists);
        		else
        			startBuild();
        	}
        }
        else	{
        	if(m_IsExists)
        		setExists(is_exists);
        }
        // Switch bits are applied after existence. setExists(true) claims only empty switches and
        // setExists(false) may hand them away, so these bits have the final say.
        bit = (val&1<<6) != 0;
        if(bit)
        	m_Dir1.m_Switch = this;
        bit = (val&1<<7) != 0;
        if(bit)
        	m_Dir2.m_Switch = this;
    }
    public RYTrack getSiblingTrack(RYDir dir)
    {
    	RYTrack ret;
    	int i;
    	RYTrack trackaux;
        ret = null;
        for(i = 0; i < 3; i++)
        {
        	if(dir.m_Tracks[i] != null)
        	{
        		if(dir.m_Tracks[i] != this)
        		{
        			trackaux = dir.m_Tracks[i];
        			if(trackaux.isNormal())
        			{
        				ret = trackaux;
        				break;
        			}
        		}
        	}
        }
    	return(ret);
    }
}
