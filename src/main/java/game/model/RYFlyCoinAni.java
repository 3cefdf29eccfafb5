/*
 * Shows a coin label for a money change, placed at a station or at given view fractions. The label
 * rises and fades over m_End ticks, then removes itself from m_Exts. Positive amounts get a "+"
 * and a yellow coin with black text; zero and negative amounts get a black coin with red text.
 */
package game.model;

public class RYFlyCoinAni extends RYExt {

	public double m_X,m_Y;
	public int     m_Cnt,m_End,m_Usd;

	// ctor 2
	public RYFlyCoinAni(RYStation sta,int usd) {
		this(sta.m_Model,usd,sta,0,0);
	}
	// ctor 1
	public RYFlyCoinAni(RYModel model,int usd,double pos_x,double pos_y) {
		this(model,usd,null,pos_x,pos_y);
	}
	// ctor c
	public RYFlyCoinAni(
		RYModel i_model,
		int usd,
		RYStation sta,
		double pos_x,
		double pos_y
	) {
		super(i_model);

		m_IsDrawable = true;
		m_End = 15;
		m_Usd = usd;

		m_Model.m_Exts.add(this);

		if (sta != null) {
			RYPoint pos = sta.getPixXY();
			m_X = pos.x;
			m_Y = pos.y;
			// The station's pixel position is converted to view fractions, so myPaint can map it
			// back the same way as the direct constructor.
			m_X = (m_X - m_Model.m_View.m_X)/m_Model.m_View.m_Cx;
			m_Y = (m_Y - m_Model.m_View.m_Y)/m_Model.m_View.m_Cy;
		} else {
			m_X = pos_x;
			m_Y = pos_y;
		}
	}
	public void call(int key,Object arg) {
		switch (key) {
			case Xc_TICK_AFTER_TRAINS: myTick(); break;
			case Xc_DRAW_AFTER_ALL: myPaint(); break;
		}
	}
	public void myTick() {
		if(m_Cnt > m_End) {
			m_Model.m_Exts.removeElement(this);
		} else {
			m_Cnt++;
		}
	}

	public void myPaint() {

		// fade out
		int alpha = (m_End - m_Cnt) * 255 / m_End;
		alpha += 50;
		if (alpha > 255) alpha = 255;

		int pos_x = (int) (m_X * m_Model.m_View.m_Cx) + m_Model.m_View.m_X;
		int pos_y = (int) (m_Y * m_Model.m_View.m_Cy) + m_Model.m_View.m_Y;

		String txt;
		long color_b;
		long color_f;
		if (m_Usd > 0) {
			txt = "+"+m_Usd;
			color_b	= m_Model.m_Painter.rgba(255,255,0,alpha);
			color_f	= m_Model.m_Painter.rgb(0,0,0);
		} else {
			txt = ""+m_Usd;
			color_b	= m_Model.m_Painter.rgba(0,0,0,alpha);
			color_f	= m_Model.m_Painter.rgb(255,0,0);
		}

		int dw = m_Model.m_Painter.getStringSize(RYView.FONT_PENI,txt);
		// The packed size holds the height in the high 16 bits and the width in the low 16 bits.
		int txt_cy = (dw>>16);
		int txt_cx = (dw&0xFFFF);

		// The coin is a circle whose side is the larger of 1.5 times the text width and the text
		// height. For example, text 20x14 gives 30x30.
		int coin_cx = txt_cx + (txt_cx /2);
		int coin_cy = txt_cy;
		if (coin_cy < coin_cx) {
			coin_cy = coin_cx;
		} else {
			coin_cx = coin_cy;
		}

		int x2 = pos_x;
		int y2 = pos_y;

		// The coin sits its own height plus 10 pixels above the point, centered horizontally, and
		// rises scale(2) pixels per tick.
		y2 -= (coin_cy+10);
		x2 -= (coin_cx/2);
		y2 -= m_Model.m_View.scale(2) * m_Cnt;

		m_Model.m_Painter.fillOval(x2,y2,coin_cx,coin_cy,color_b);
		m_Model.m_Painter.drawString(x2+(coin_cx-txt_cx)/2,y2+(coin_cy-txt_cy)/2,txt,color_f,RYView.FONT_PENI);
	}
}
