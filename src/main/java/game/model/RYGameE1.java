package game.model;

public abstract class RYGameE1 extends RYGameX {

	public RYGameE1(RYModel i_model) {
		super(i_model);
	}
	public boolean isNrModeEnabled() { return false; }
	public int getStartLevelUSD() {
		int start_usd = 50;
		return start_usd;
	}
	/**
	 * Expects the gold, Crazy2 and saucer extensions to exist already.
	 */
	public void initVals() {

		int year_sz = (int) m_Model.m_Vals.get_Tick_Year();

		// gold
		RYExt o = RYExt.findFirst(m_Model,RYExt_Golds.class);
		o.m_IsEnabled = true;

		o = RYExt.findFirst(m_Model,RYExt_Crazy2.class);
		o.m_IsEnabled = false;

		// saucer
		RYExt_Saucer t_2 = (RYExt_Saucer) RYExt.findFirst(m_Model,RYExt_Saucer.class);
		t_2.m_IsEnabled = true;
		// The saucer starts after 30 years of ticks.
		t_2.m_CounterFrom = year_sz*30;

		// Difficulty 1 and 2 try a capture more often (1/15, 1/10) and hold 3 years; otherwise
		// 1/20 and 2 years.
		switch (m_Model.m_Difficulty)
		{
			case 1:
				t_2.m_RandVal = 15;
				t_2.m_CounterHold = year_sz*3;
				break;

			case 2:
				t_2.m_RandVal = 10;
				t_2.m_CounterHold = year_sz*3;
				break;

			default:
				t_2.m_RandVal = 20;
				t_2.m_CounterHold = year_sz*2;
				break;
		}
	}
	public String getYearStr() {

		long year_i = m_Model.m_Counter / m_Model.m_Vals.get_Tick_Year();

		// Years count from 1900; a counter of 5 years of ticks gives "1905".
		return (1900+year_i)+"";
	}
	public void setup(RYExt_Periodic o,String txt_tag) {

		// load
		int[] w = m_Model.m_Painter.getSetupData(txt_tag);

		// Setup data gives years per period as hard, easy, speed. Difficulty 1 uses easy, 2 uses
		// speed, others hard, and 0 disables the event.
		int o_hard = w[0];
		int o_easy = w[1];
		int o_speed = w[2];

		o.m_IsEnabled = true;

		int year_sz = (int) m_Model.m_Vals.get_Tick_Year();

		switch (m_Model.m_Difficulty) {
			case 1:
				if (o_easy == 0) {
					o.m_IsEnabled = false;
				} else {
					o.m_Periodic.m_Period = year_sz * o_easy;
				}
				break;
			case 2:
				if (o_speed == 0) {
					o.m_IsEnabled = false;
				} else {
					o.m_Periodic.m_Period = year_sz * o_speed;
				}
				break;
			default:
				if (o_hard == 0) {
					o.m_IsEnabled = false;
				} else {
					o.m_Periodic.m_Period = year_sz * o_hard;
				}
				break;
		}
	}

}
