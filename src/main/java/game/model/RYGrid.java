package game.model;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Грид представляет собой модель местности. Содержит все существующие 
 * на поле дирекшены и треки. 
 * Грид не содержит "живых" сущностей - паровозов, станций и объектов, 
 * которые увеличивают или уменьшают время протяжки путей.
 * 
 * В двумерном массиве m_Junks хранятся все существующие на поле джанки.
 * Используется шахматный порядок - не все элементы массива заполнены на самом деле.
 */
public class RYGrid {

	public RYModel m_Model;

	public int m_Cx;
	public int m_Cy;
	public RYJunk[][] m_Junks;

	/**
	 * Registers itself on the model, so each new grid replaces the model's current one.
	 */
	public RYGrid(RYModel model) {
		this.m_Model = model;
		this.m_Model.m_Grid = this;
	}

	public void clear() {
		m_Junks = null;
		m_Cx = 0;
		m_Cy = 0;
	}	

	public void iinit() {
		m_Cx = m_Model.m_Vals.get_GridCx();
		m_Cy = m_Model.m_Vals.get_GridCy();
		
		System.out.println("RYGrid.iinit() " + m_Cx + " " + m_Cy);
		
		/// Создать Джанки 
		///
		m_Junks = new RYJunk[m_Cy][];
		int x, y;
		for (y=0; y < m_Cy; y++) {
			m_Junks[y] = new RYJunk[m_Cx];
			// Checkerboard: even rows start at x = 1, odd rows at x = 0. For example, with m_Cx =
			// 5, row 0 gets x 1 and 3, and row 1 gets x 0, 2 and 4.
			x = ( y&1 )==0 ? 1 : 0;
			for ( ; x < m_Cx; x+=2 ) {
				m_Junks[y][x] = new RYJunk(this, x, y); 
			}
		}
		/// Создать треки
		/// 
		for (y=0; y < m_Cy; y++) {
			for (x=0; x < m_Cx; x++) {
				if (m_Junks[y][x] == null) {
					continue;
				}
				m_Junks[y][x].iinit(false);
			}
		}
		// The second pass starts only after every junk has finished the first.
		for (y=0; y < m_Cy; y++) {
			for (x=0; x < m_Cx; x++) {
				if (m_Junks[y][x] == null) {
					continue;
				}
				m_Junks[y][x].iinit(true);
			}
		}
		/// Удалить треки на границах поля
		/// 
		_destroyUnwanted();
		
		// Заблокировать крайние треки, 
		for (y=0; y < m_Cy; y++) {
			// слева и справа
			for (x=0; x < m_Cx; x+=m_Cx-1) {
				if (m_Junks[y][x] == null) {
					continue;
				}
				RYJunk junk = m_Junks[y][x];
				for (int dirIdx = 0; dirIdx < junk.m_Dirs.length; dirIdx++) {
					if (junk.m_Dirs[dirIdx] == null) {
						continue;
					}
					for (int trackIdx = 0; trackIdx < 3; trackIdx++) {
						if (junk.m_Dirs[dirIdx].m_Tracks[trackIdx] == null) {
							continue;
						}
						junk.m_Dirs[dirIdx].m_Tracks[trackIdx].m_Unused = true;
					}
				}
			}
		}
		
		// Собрать все треки во множество.
		// Трек входит в два дирекшена, множество убирает повторы.
		TreeSet<RYTrack> set = new TreeSet<RYTrack>();
		for (y=0; y < m_Cy; y++) {
			for (x=0; x < m_Cx; x++) {
				if (m_Junks[y][x] == null) {
					continue;
				}
				RYJunk j = m_Junks[y][x];
				for (int dirIdx = 0; dirIdx < 4; dirIdx++) {
					if (j.m_Dirs[dirIdx] == null) {
						continue;
					}
					RYDir d = j.m_Dirs[dirIdx];
					for (int trackIdx = 0; trackIdx < 3; trackIdx++) {
						RYTrack t = d.m_Tracks[trackIdx]; 
						if (t == null) {
							continue;
						}
						set.add(t);
					}
				}
			}
		}
		Iterator<RYTrack> it = set.iterator();
		while (it.hasNext()) {
			RYTrack tr = it.next();
			// A missing end is only logged; the track is still added.
			if (tr.m_Dir1 == null) {
				System.out.println("RYGrid.iinit() 1111111111");
			}
			if (tr.m_Dir2 == null) {
				System.out.println("RYGrid.iinit() 22222222222");
			}			
			m_Model.m_AllTracks.addElement(tr);
		}
	}

	public void destroy() {
		// The null checks make destroy a no-op before iinit or after clear.
		for (int y = 0; m_Junks != null && y < m_Junks.length; y++) {
			for (int x = 0; m_Junks[y] != null && x < m_Junks[y].length; x++) {
				if (m_Junks[y][x] != null) {
					m_Junks[y][x].destroy();
					m_Junks[y][x] = null;
				}
			}
		}
	}

	/*
	 * С левой и правой границ убрать внешние пути, 
	 * уменьшив число путей, ведущих к станциям.
	 * С нижней и верхней границ убрать горизонтальные пути.
	 */
	private void _destroyUnwanted() {
		int x;
		for (int cnt = 0; cnt < 2; cnt++) {
			if (cnt == 0) {
				// левая станция
				x = 1;
			} else if (m_Cx % 2 == 0) {
				// правая станция, четная ширина поля
				x = m_Cx - 5;
			} else {
				// правая станция, нечетная ширина поля
				x = m_Cx - 4;
			}
			if (m_Junks[0][x] != null && m_Junks[0][x].m_Dirs[1] != null  
					&& m_Junks[0][x].m_Dirs[1].m_Tracks[0] != null) {
				RYTrack tr = m_Junks[0][x].m_Dirs[1].m_Tracks[0];
				// A track is removed by clearing its slot in both of its directions through m_Id1
				// and m_Id2.
				tr.m_Dir1.m_Tracks[tr.m_Id1] = null;
				tr.m_Dir2.m_Tracks[tr.m_Id2] = null;
				m_Model.m_AllTracks.removeElement(tr);
			}
			// When m_Cy is even, the last row has junks only at even x, so this check finds null
			// there.
			if (m_Junks[m_Cy-1][x] != null && m_Junks[m_Cy-1][x].m_Dirs[0] != null  
					&& m_Junks[m_Cy-1][x].m_Dirs[0].m_Tracks[2] != null) {
				RYTrack tr = m_Junks[m_Cy-1][x].m_Dirs[0].m_Tracks[2];
				tr.m_Dir1.m_Tracks[tr.m_Id1] = null;
				tr.m_Dir2.m_Tracks[tr.m_Id2] = null;
				m_Model.m_AllTracks.removeElement(tr);
			}
		}
		int y;
		for (y=0; y < m_Cy; y++) {
			if (m_Junks[y][0] != null && m_Junks[y][0].m_Dirs[1] != null 
					&& m_Junks[y][0].m_Dirs[1].m_Tracks[2] != null) {
				RYTrack tr = m_Junks[y][0].m_Dirs[1].m_Tracks[2];
				tr.m_Dir1.m_Tracks[tr.m_Id1] = null;
				tr.m_Dir2.m_Tracks[tr.m_Id2] = null;
				m_Model.m_AllTracks.removeElement(tr);
			}
			if (m_Junks[y][m_Cx-1] != null && m_Junks[y][m_Cx-1].m_Dirs[2] != null 
					&& m_Junks[y][m_Cx-1].m_Dirs[2].m_Tracks[0] != null) {
				RYTrack tr = m_Junks[y][m_Cx-1].m_Dirs[2].m_Tracks[0];
				tr.m_Dir1.m_Tracks[tr.m_Id1] = null;
				tr.m_Dir2.m_Tracks[tr.m_Id2] = null;
				m_Model.m_AllTracks.removeElement(tr);
			}
		}		
	}
	
	
}
