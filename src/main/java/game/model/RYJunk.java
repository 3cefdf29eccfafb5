/*
 * A grid node with four direction slots; slots 0 and 1 exist only away from the right edge, and
 * slots 2 and 3 only away from the left edge. iinit and destroy forward to each slot that is
 * present.
 */
package game.model;

public class RYJunk {

	public RYDir   m_Dirs[];
	public RYGrid  m_Grid;
	public int     m_X;
	public int     m_Y;
	
	public RYJunk(RYGrid a_grid, int a_x, int a_y) {
		m_X = a_x;
		m_Y = a_y;
		m_Grid = a_grid;
		m_Dirs = new RYDir[4];
		if ( m_X < m_Grid.m_Cx-1 ) {
			m_Dirs[0] = new RYDir(this, 0);
		}
		if ( m_X < m_Grid.m_Cx-1 ) {
			m_Dirs[1] = new RYDir(this, 1);
		}
		if ( m_X > 0 ) {
			m_Dirs[2] = new RYDir(this, 2);
		}
		if ( m_X > 0 ) {
			m_Dirs[3] = new RYDir(this, 3);
		}
	}
	
	/**
	 * An unplaced node at -1,-1 with all four slots empty.
	 */
	public RYJunk(RYGrid a_grid) {
		m_Grid = a_grid;
		m_Dirs = new RYDir[4];
		m_X = -1;
		m_Y = -1;
	}
 
	/**
	 * RYGrid calls this twice over all nodes, first with false and then with true.
	 */
	public void iinit(boolean a_secondPass) {
		if (m_Dirs[0] != null) m_Dirs[0].iinit(a_secondPass);
		if (m_Dirs[1] != null) m_Dirs[1].iinit(a_secondPass);
		if (m_Dirs[2] != null) m_Dirs[2].iinit(a_secondPass);
		if (m_Dirs[3] != null) m_Dirs[3].iinit(a_secondPass);
	}
	
	public void destroy() {
		for (int i = 0; i < m_Dirs.length; i++) {
			if (m_Dirs[i] != null) {
				m_Dirs[i].destroy();
				m_Dirs[i] = null;
			}
		}
	}
}
