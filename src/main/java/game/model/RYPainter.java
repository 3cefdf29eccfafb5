/*
 * Declares the platform-side drawing, text, image, sound and setup operations that model code
 * calls through a painter, and holds a reference to the model and its map colours. A concrete
 * subclass supplies the abstract operations; the shorter drawImg forms fill in default arguments
 * and forward to the seven-argument form, and paintMapGen draws a progress screen from fillRect
 * and drawString using the view's screen size.
 */
package game.model;

public abstract class RYPainter {
	public RYModel m_Model;
	public RYMapColors m_Colors;
	public abstract void sound( String fname );
	public abstract void showBallon( String msg );
	public abstract void initFonts( int font_size );
	public abstract void onInit();
	public abstract void onLevelDone( int end_status );
	public abstract int getStringSize( int idx, final String text );
	public abstract void drawString( int x, int y, final String text, long rgb, int font_idx );
	public abstract int[] getSetupData( final String levels_list );
	public abstract void getImgSize( final String img_name, int[] whs );
	public abstract boolean isImgExists( final String img_name );
	public abstract void drawBg();
	public abstract void drawImg( final String img_name, int scrn_x, int scrn_y, int anchor, long back_rgb, boolean fliph, int alfa );
	/**
	 * Forwards with a back colour from the int literal 0xFFFFFFFF, which is -1, so the widened
	 * long is -1L with all bits set; it also passes no horizontal flip and alpha 255.
	 */
	public void drawImg( final String img_name, int scrn_x, int scrn_y, int anchor ) {
		drawImg( img_name, scrn_x, scrn_y, anchor, (long)0xFFFFFFFF, false, 255 );
	}
	public void drawImg( final String img_name, int scrn_x, int scrn_y, int anchor, long back_rgb ) {
		drawImg( img_name, scrn_x, scrn_y, anchor, back_rgb, false, 255 );
	}
	public void drawImg( final String img_name, int scrn_x, int scrn_y, int anchor, long back_rgb, boolean fliph ) {
		drawImg( img_name, scrn_x, scrn_y, anchor, back_rgb, fliph, 255 );
	}
	public abstract void drawLine( long rgb, int width, int x1, int y1, int x2, int y2 );
	public abstract void linesBegin( long rgb, int width );
	public abstract void linesAdd( int x1, int y1, int x2, int y2 );
	public abstract void linesEnd();
	public abstract void fillRect( int x, int y, int w, int h, long rgb );
	public abstract void fillOval( int x, int y, int w, int h, long rgb );
	public abstract void drawArc( long rgb, int cx, int cy, int rx, int ry, int thick, double a1, double a2 );

	public abstract Object invoke( int func_id, Object param );

	/**
	 * Reads the screen size from m_Model.m_View, so m_Model must be set before this is called. For
	 * num 3 and max 10 it clears the screen and writes "3 / 10" at (20,20) in the status font.
	 */
	public void paintMapGen( int num, int max ) {
		fillRect( 0, 0, m_Model.m_View.m_ScrnCx, m_Model.m_View.m_ScrnCy, -7311280L );
		drawString( 20, 20, ""+num+" / "+max, -1L, RYView.FONT_STATUS );
	}
	public abstract long rgba( int r, int g, int b, int alfa );
	public abstract long rgb( int r, int g, int b );
}
