/*
 * Provides a base game mode that starts levels with 50, returns false from isNrModeEnabled, and
 * shows years counted from 1900. initVals turns gold on and Crazy2 off, and enables the saucer
 * from year 30 with difficulty-based settings. setup sets any periodic extension's period from
 * per-difficulty setup data.
 */
package game.model;

public abstract class RYGameE1 extends RYGameX {

	public RYGameE1(RYModel i_model) {
		super(i_model);
	}
	public boolean isNrModeEnabled() { return false; }
	public int getStartLevelUSD() {
		return 50;
	}
	public void initVals() {

		int year_sz = (int) m_Model.m_Vals.get_Tick_Year();

		// gold
		RYExt o = RYExt.findFirst(m_Model,RYExt_Golds.class);
		o.m_IsEnabled = true;

		o = RYExt.findFirst(m_Model,RYExt_Crazy2.class);
		o.m_IsEnabled = false;

		// saucer
		RYExt_Saucer saucer = (RYExt_Saucer) RYExt.findFirst(m_Model,RYExt_Saucer.class);
		saucer.m_IsEnabled = true;
		// The saucer starts after 30 years of ticks, which getYearStr shows as 1930.
		saucer.m_CounterFrom = year_sz*30;

		// Difficulty 1 gives a 1-in-15 search chance and a 3-year hold. Difficulty 2 gives 1-in-10
		// and 3 years. Any other value gives 1-in-20 and 2 years.
		switch (m_Model.m_Difficulty)
		{
			case 1:
				saucer.m_RandVal = 15;
				saucer.m_CounterHold = year_sz*3;
				break;

			case 2:
				saucer.m_RandVal = 10;
				saucer.m_CounterHold = year_sz*3;
				break;

			default:
				saucer.m_RandVal = 20;
				saucer.m_CounterHold = year_sz*2;
				break;
		}
	}
	public String getYearStr() {

		// Integer division drops the partial year. For example, 2.5 years of ticks shows 1902.
		long year_i = m_Model.m_Counter / m_Model.m_Vals.get_Tick_Year();

		return (1900+year_i)+"";
	}
	public void setup(RYExt_Periodic o,String txt_tag) {

		// load
		int[] w = m_Model.m_Painter.getSetupData(txt_tag);

		// Setup data gives years per period as easy, normal, hard. Difficulty 1 uses normal, 2 uses
		// hard, others easy, and 0 disables the event.
		int o_easy = w[0];
		int o_norm = w[1];
		int o_hard = w[2];

		// The extension is enabled first and disabled only when the chosen entry is 0. For
		// example, w = {4, 2, 0} disables it on difficulty 2 and gives a 2-year period on
		// difficulty 1.
		o.m_IsEnabled = true;

		int year_sz = (int) m_Model.m_Vals.get_Tick_Year();

		switch (m_Model.m_Difficulty) {
			case 1:
				if (o_norm == 0) {
					o.m_IsEnabled = false;
				} else {
					o.m_Periodic.m_Period = year_sz * o_norm;
				}
				break;
			case 2:
				if (o_hard == 0) {
					o.m_IsEnabled = false;
				} else {
					o.m_Periodic.m_Period = year_sz * o_hard;
				}
				break;
			default:
				if (o_easy == 0) {
					o.m_IsEnabled = false;
				} else {
					o.m_Periodic.m_Period = year_sz * o_easy;
				}
				break;
		}
	}

}
