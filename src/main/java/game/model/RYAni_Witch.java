/*
 * Flies a witch picture across the view as an extension in the model's extension list: myTick
 * advances m_Cnt on Xc_TICK_AFTER_TRAINS and myPaint draws on Xc_DRAW_AFTER_ALL. The position
 * moves in a straight line from (m_X1,m_Y1) to (m_X2,m_Y2) in view fractions over m_End ticks. For
 * a flight aimed at a train, myPaint moves the end point to the train's middle car each frame, and
 * on timeout myTick calls witchExecute on the owning system. myWrite and the stream constructor
 * must keep the same field order.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RYAni_Witch extends RYExt {
	public final static int m_LIVING = 90;
	public final static int m_TGT_LIVING = 30;

	/**
	 * Per picture index, m_Types holds the count of flight frames and m_Swoop the count of swoop
	 * frames (0 or more), filled once by sinit.
	 */
	public static int[] m_Types, m_Swoop;

	// counts the flight frames and swoop frames of every witch picture once
	public void sinit() {
		if (m_Types != null)
			return;
		Vector types = new Vector(), swoops = new Vector();
		// Pictures are probed as witch_0_0, witch_1_0, ... until the first missing one.
		for (int i = 0; m_Model.m_Painter.isImgExists("witch_" + i + "_0"); i++) {
			int val = 0;
			while (m_Model.m_Painter.isImgExists("witch_" + i + "_a" + val))
				val++;
			swoops.addElement(new Integer(val));

			// Starts at 1 because frame _0 was already confirmed by the loop condition; for
			// example, if witch_2_0 to witch_2_3 exist, the count is 4.
			val = 1;
			while (m_Model.m_Painter.isImgExists("witch_" + i + "_" + val))
				val++;
			types.addElement(new Integer(val));
		}
		m_Types = new int[types.size()];
		m_Swoop = new int[types.size()];
		for (int i = 0; i < m_Types.length; i++) {
			m_Types[i] = ((Integer) types.elementAt(i)).intValue();
			m_Swoop[i] = ((Integer) swoops.elementAt(i)).intValue();
		}
	}

	public int m_Picture, m_End, m_Cnt;
	/**
	 * View fractions, so -0.1 and 1.1 lie just outside the left and right edges.
	 */
	public double m_X1, m_Y1, m_X2, m_Y2;
	public RYExt_ABadWitchSys m_Witch;
	public RYTrain m_Train;

	public RYAni_Witch(RYModel m, RYExt_ABadWitchSys witch, RYTrain train,
			boolean is_out) {
		super(m);

		m_IsDrawable = true;
		m_Model.m_Exts.addElement(this);
		sinit();
		m_Picture = m_Model.m_ViRandom.nextInt(m_Types.length);

		// Leaving flight: it starts at the train's middle car (5 cars give index 2) and heads to
		// the edge opposite the half it starts in. m_Train stays null, so the end point is fixed
		// and nothing is executed.
		if (is_out) {
			m_End = m_LIVING;
			m_X1 = train.m_DrFlyWs.m__X[train.m_NumCars / 2];
			m_Y1 = train.m_DrFlyWs.m__Y[train.m_NumCars / 2];
			m_Y2 = m_Model.m_ViRandom.nextInt(100) * 0.01;
			if (m_X1 < 0.5)
				m_X2 = 1.1;
			else
				m_X2 = -0.1;
			m_Model.m_Painter.sound(RYConst.SND_WITCH_OUT);
			// done
			return;
		}

		m_Train = train;
		m_Witch = witch;
		// Arriving flight: one time in two it enters from the right edge.
		boolean is_r2l = (m_Model.m_ViRandom.nextInt(2) == 0);
		m_Y1 = m_Model.m_ViRandom.nextInt(100) * 0.01;
		m_Y2 = m_Model.m_ViRandom.nextInt(100) * 0.01;
		if (is_r2l) {
			m_X1 = 1.1;
			m_X2 = -0.1;
		} else {
			m_X1 = -0.1;
			m_X2 = 1.1;
		}
		if (m_Train == null) {
			m_End = m_LIVING;
		} else {
			m_End = m_TGT_LIVING;
			m_Model.m_Painter.sound(RYConst.SND_WITCH_FLY);
		}
	}

	public RYAni_Witch(RYExt_ABadWitchSys bw, DataInputStream in) throws IOException {
		super(bw.m_Model);

		m_IsDrawable = true;
		m_Model.m_Exts.addElement(this);
		sinit();
		// This random pick is overwritten from the stream two lines below.
		m_Picture = m_Model.m_ViRandom.nextInt(m_Types.length);

		m_Witch = bw;
		m_Picture = in.readByte();
		m_End = in.readInt();
		m_Cnt = in.readInt();
		m_X1 = in.readDouble();
		m_Y1 = in.readDouble();
		m_X2 = in.readDouble();
		m_Y2 = in.readDouble();
		// The train is stored as its index in m_Trains, as written by myWrite.
		m_Train = m_Model.m_Trains.get(in.readInt());
	}

	@Override
	public void call(int reason, Object arg) {
		switch (reason) {
		case RYConst.Xc_TICK_AFTER_TRAINS:
			myTick();
			break;
		case RYConst.Xc_DRAW_AFTER_ALL:
			myPaint();
			break;
		}
	}

	public void myTick() {
		if (m_Train != null) {
			// Once the train has left the model's list, the target and owner are dropped, so the
			// timeout no longer calls witchExecute.
			if (m_Model.m_Trains.indexOf(m_Train) == -1) {
				m_Train = null;
				m_Witch = null;
			}
		}

		// With m_End 30, the count reaches 31 and the witch is removed on the next tick.
		if (m_Cnt > m_End) {
			if (m_Train != null)
				m_Witch.witchExecute(this);
			m_Model.m_Exts.removeElement(this);
		} else
			m_Cnt++;
	}

	public void myPaint() {
		RYView view = m_Model.m_View;
		if (m_Train != null) {
			m_X2 = m_Train.m_DrFlyWs.m__X[m_Train.m_NumCars / 2];
			m_Y2 = m_Train.m_DrFlyWs.m__Y[m_Train.m_NumCars / 2];
		}
		// Linear interpolation: m_Y1 0.2, m_Y2 0.6, m_Cnt 15, m_End 30 give 0.4, which becomes 200
		// px for an m_Cy of 500, plus the view offset.
		int y = (int) ((m_Y1 + ((m_Y2 - m_Y1) * m_Cnt / m_End)) * view.m_Cy);
		int x = (int) ((m_X1 + ((m_X2 - m_X1) * m_Cnt / m_End)) * view.m_Cx);
		x += view.m_X;
		y += view.m_Y;

		int align = RYConst.IA_B;
		String iname = "witch_" + m_Picture + "_";
		int swoop = m_Swoop[m_Picture];
		// Swoop frames fill the last swoop ticks of a targeted flight: with m_End 30 and swoop 4,
		// ticks 26 to 29 show a0 to a3, and later ticks stay on a3.
		if (m_Train != null && swoop > 0 && m_Cnt >= (m_End - swoop)) {
			int idx = m_Cnt - (m_End - swoop);
			if (idx >= swoop)
				idx = swoop - 1;
			iname += "a" + idx;
		} else
			iname += (m_Model.m_Counter / 4) % m_Types[m_Picture];
		// The image is mirrored when the flight heads left.
		boolean flip = (m_X1 > m_X2);
		m_Model.m_Painter.drawImg(iname, x, y, align, -1L, flip);
	}

	public void myWrite(DataOutputStream out) throws IOException {
		out.writeByte(m_Picture);
		out.writeInt(m_End);
		out.writeInt(m_Cnt);
		out.writeDouble(m_X1);
		out.writeDouble(m_Y1);
		out.writeDouble(m_X2);
		out.writeDouble(m_Y2);
		out.writeInt(m_Model.m_Trains.indexOf(m_Train));
	}
}
