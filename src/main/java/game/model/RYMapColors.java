/*
 * Holds colour and track-width settings for drawing rail maps, with a static two-by-ten table of
 * instances that is filled when the class loads. init() sets the top byte of five colour fields to
 * 0xff, and colorBuild1/colorBuild2 return fixed colour constants.
 */
package game.model;

public class RYMapColors {
	public long m_RailC;
	public long m_RailBkC;
    public int m_TrkWidth = 31;
    
    public long m_GenC1;
    public long m_GenC2;
    public int[] m_GenMul;
    public int[] m_GenLayer;
    public int[] m_GenLayTrk;

    public long m_SfC;
    public long m_SwC;

    public static RYMapColors[][] data;
    
    static {
    	// Every slot of both rows gets a fresh instance, so data[i][j] is non-null for any i below
    	// 2 and j below 10.
    	data = new RYMapColors[2][];
    	for (int i=0; i<data.length; i++) {
    		data[i] = new RYMapColors[10];
    		for (int j=0; j < data[i].length; j++) {
    			data[i][j] = new RYMapColors();
    		}
    	}
	}

	public long colorBuild1() {
		return 0xffffff00L;
	}
	public long colorBuild2() {
		return 0xffc0c000L;
	}

	// force the alpha channel of the configured colours to opaque
	public void init() {
		m_RailC |= 0xff000000L;
		m_RailBkC |= 0xff000000L;
		m_SwC |= 0xff000000L;
		m_GenC1 |= 0xff000000L;
		m_GenC2 |= 0xff000000L;
	}

}
