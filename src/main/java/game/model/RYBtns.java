/*
 * Manages a list of image buttons and tracks a press from onPress through onDrag to onRelease.
 * onPress picks the pressed button (m_Cur). onDrag highlights it only while the pointer stays
 * inside its hit box (m_Hlt). onRelease sets m_Result and m_ResultIdx only if the pointer is
 * released inside that same button. Each handler then notifies m_Model.m_Rec.onBtns(). Corner
 * buttons get their position during paint, so hit tests use the layout from the last paint.
 */
package game.model;

import java.util.Vector;

public class RYBtns {
	public class Btn {
		public String m_ImgName;
		/**
		 * m_Pos 0 places the button freely at m_X,m_Y, and 1 to 3 pin it to the top-right,
		 * bottom-right or bottom-left corner. A nonzero m_Rotate turns on the wobble and shifts
		 * its phase.
		 */
		public int m_Pos, m_X, m_Y, m_AddSize, m_ImgCx, m_ImgCy, m_Cx, m_Cy,
				m_Rotate;
		public boolean m_IsHidden;

		public Btn(int pos, String iname, int x, int y) {
			m_ImgName = iname;
			m_Pos = pos;

			m_X = x;
			m_Y = y;
			// Extra hit margin around corner buttons, scaled by the view.
			m_AddSize = m_Model.m_View.scale(6);

			int[] xy = new int[2];
			m_Model.m_Painter.getImgSize(m_ImgName, xy);
			m_ImgCx = xy[0];
			m_ImgCy = xy[1];

			m_Cx = m_ImgCx;
			m_Cy = m_ImgCy;
		}

		public void paint() {
			if (m_IsHidden)
				return;

			// Corner positions are recomputed every paint; a nonzero m_Pos other than 1 to 3 lands
			// at 0,0.
			if (m_Pos != 0) {
				m_X = 0;
				m_Y = 0;
				// pin the button to a screen corner
				switch (m_Pos) {
				case 1:
					m_X = m_View.m_ScrnCx - m_Cx;
					m_Y = 0;
					break;
				case 2:
					m_X = m_View.m_ScrnCx - m_Cx;
					m_Y = m_View.m_ScrnCy - m_Cy;
					break;
				case 3:
					m_X = 0;
					m_Y = m_View.m_ScrnCy - m_Cy;
					break;
				}
			}

			int o_x = m_X;
			int o_y = m_Y;
			if (m_Rotate != 0) {
				// wobble around the position in 8 steps of 100 ms
				int step = (int) ((((m_Model.m_Millisec & 0xFFFFFF) / 100) + m_Rotate) % 8);
				if (step == 0) {
					o_x--;
					o_y--;
				} else if (step == 1)
					o_y--;
				else if (step == 2) {
					o_x++;
					o_y--;
				} else if (step == 3)
					o_x++;
				else if (step == 4) {
					o_x++;
					o_y++;
				} else if (step == 5)
					o_y++;
				else if (step == 6) {
					o_x--;
					o_y++;
				} else if (step == 7)
					o_x--;
			}
			int c_val = 222;
			long color_new = m_Model.m_Painter.rgb(c_val, c_val, c_val);

			// The button is darkened only while the pressed button is still under the pointer.
			if (m_Hlt == this && m_Cur == this) {
				c_val = 128;
				color_new = m_Model.m_Painter.rgb(c_val, c_val, c_val);
			}
			m_Model.m_Painter.drawImg(m_ImgName, o_x, o_y, RYConst.IA_LT, color_new);
		}
	}

	public RYBtns(RYModel m) {
		m_Model = m;
	}

	public void addBtn(int pos, String iname) {
		// m_View is fetched lazily because the view may not exist when RYBtns is built.
		if (m_View == null)
			m_View = m_Model.m_View;
		Btn btn = new Btn(pos, iname, 0, 0);
		m_Btns.addElement(btn);
	}

	public void addBtn(String iname, int x, int y) {
		if (m_View == null)
			m_View = m_Model.m_View;
		Btn btn = new Btn(0, iname, x, y);
		m_Btns.addElement(btn);
	}

	public void onEnter() {
		m_Cur = null;
		m_Hlt = null;
		m_Result = null;
	}

	public void paint() {
		for (int i = 0; i < m_Btns.size(); i++) {
			Btn btn = (Btn) m_Btns.elementAt(i);
			btn.paint();
		}
	}

	/**
	 * Hidden buttons are skipped, and the first hit in list order wins, so among overlapping
	 * buttons the one added earliest takes the press.
	 */
	public void onPress(int x, int y) {
		if (m_View == null)
			m_View = m_Model.m_View;

		m_Cur = null;
		m_Hlt = null;
		m_Result = null;
		m_ResultIdx = -1;
		for (int i = 0; i < m_Btns.size(); i++) {
			Btn btn = (Btn) m_Btns.elementAt(i);
			if (btn.m_IsHidden)
				continue;
			int b_x1 = btn.m_X;
			int b_y1 = btn.m_Y;
			int b_x2 = btn.m_X + btn.m_Cx;
			int b_y2 = btn.m_Y + btn.m_Cy;
			if (btn.m_Pos != 0) {
				// corner buttons get a larger hit area
				b_x1 -= btn.m_AddSize;
				b_x2 += btn.m_AddSize;
				b_y1 -= btn.m_AddSize;
				b_y2 += btn.m_AddSize;
			}
			if (x >= b_x1 && y >= b_y1 && x < b_x2 && y < b_y2) {
				m_Cur = btn;
				m_Hlt = btn;
				break;
			}
		}
		m_Model.m_Rec.onBtns();
	}

	public void onDrag(int x, int y) {
		m_Hlt = null;
		for (int i = 0; i < m_Btns.size(); i++) {
			Btn btn = (Btn) m_Btns.elementAt(i);
			if (btn.m_IsHidden)
				continue;
			int b_x1 = btn.m_X;
			int b_y1 = btn.m_Y;
			int b_x2 = btn.m_X + btn.m_Cx;
			int b_y2 = btn.m_Y + btn.m_Cy;
			if (btn.m_Pos != 0) {
				b_x1 -= btn.m_AddSize;
				b_x2 += btn.m_AddSize;
				b_y1 -= btn.m_AddSize;
				b_y2 += btn.m_AddSize;
			}
			// Only the pressed button can be highlighted; dragging onto another button does not
			// switch to it.
			if (m_Cur == btn && x >= b_x1 && y >= b_y1 && x < b_x2 && y < b_y2) {
				m_Hlt = btn;
				break;
			}
		}
		m_Model.m_Rec.onBtns();
	}

	public void onRelease(int x, int y) {
		for (int i = 0; i < m_Btns.size(); i++) {
			Btn btn = (Btn) m_Btns.elementAt(i);
			if (btn.m_IsHidden)
				continue;
			int b_x1 = btn.m_X;
			int b_y1 = btn.m_Y;
			int b_x2 = btn.m_X + btn.m_Cx;
			int b_y2 = btn.m_Y + btn.m_Cy;
			if (btn.m_Pos != 0) {
				b_x1 -= btn.m_AddSize;
				b_x2 += btn.m_AddSize;
				b_y1 -= btn.m_AddSize;
				b_y2 += btn.m_AddSize;
			}
			if (m_Cur == btn && x >= b_x1 && y >= b_y1 && x < b_x2 && y < b_y2) {
				m_Result = m_Cur;
				// The index counts hidden buttons too, since it is the position in m_Btns.
				m_ResultIdx = i;
				break;
			}
		}
		// m_Cur is left set after release; onEnter or the next onPress clears it.
		m_Hlt = null;
		m_Model.m_Rec.onBtns();
	}

	public RYModel m_Model;
	public Vector<Btn> m_Btns = new Vector<Btn>();
	public Btn m_Cur, m_Hlt, m_Result;
	public int m_ResultIdx;
	public RYView m_View;
}
