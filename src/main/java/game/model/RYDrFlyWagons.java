/*
 * Draws a train's cars at positions stored as fractions of the view, sliding each toward a
 * destination point, with tint and image family taken from the train's type.
 */
package game.model;

public class RYDrFlyWagons implements RYConst
{
	public double[] m__X; // Relative position in view
	public double[] m__Y;
	public int[] m_Type;

	public int m_TrainType;
	public long m_TrainColor;

	public RYDrFlyWagons(RYTrain trn)
	{
		m__X = new double[trn.m_NumCars];
		m__Y = new double[trn.m_NumCars];
		m_Type = new int[trn.m_NumCars];
		// Set m_TrainType, m_TrainColor
		trainTypeChanged(trn);
	}

	public void paint1(int w_idx, double dst_x, double dst_y, double passed, RYModel m)
	{
		double x = m.m_View.m_X+m__X[w_idx]*m.m_View.m_Cx;
		double y = m.m_View.m_Y+m__Y[w_idx]*m.m_View.m_Cy;
		// passed is the fraction of the way covered: at 0.5 a car at x 100 heading to 300 is drawn
		// at 200.
		x += (dst_x - x)*passed;
		y += (dst_y - y)*passed;
		int type = m_Type[w_idx];
		String iname = "tr_";
		if (m_TrainType == 1)
			iname = "tr_tlg_";
		else
			iname += (type+1)+"_";
		// A random frame 0..19 folds to 1..10, with the upper half flipped: 13 becomes 6, then 7,
		// giving suffix 07.
		int iidx = m.m_ViRandom.nextInt(20);
		boolean flipped = false; if (iidx>=10) { iidx=19-iidx; flipped=true; }
		iname += (++iidx < 10) ? "0"+iidx : ""+iidx;
		m.m_Painter.drawImg(iname, (int)x, (int)y, IA_NONE, m_TrainColor, flipped);
	}

	public void paintAll(double dst_x, double dst_y, double passed, RYModel m)
	{
		for (int i=0; i<m_Type.length; i++)
			paint1(i, dst_x, dst_y, passed, m);
	}

	public void trainTypeChanged(RYTrain trn)
	{
		m_TrainType = trn.m_TrainType;
		if (m_TrainType == 0)
			m_TrainColor = RYView.m_StationColor[trn.m_DestColorIdx];
		else if (m_TrainType == 1)
			m_TrainColor = trn.m_Model.m_Painter.rgb(255, 255, 255); 
		else
			m_TrainColor = trn.m_Model.m_Painter.rgb(255, 255, 255);
	}
}
