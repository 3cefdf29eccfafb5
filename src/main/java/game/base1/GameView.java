/*
 * Renders the game in an Android view and passes touches to the model's view, reaching all game
 * state through the shared object App.inst.m_Lio, with which the view registers itself on
 * creation. Each draw sets the cursor-hiding flag and delegates painting. During demo playback it
 * overlays "The End" once m_PlayDemoDIS is null, plus a blinking marker. Any exception while
 * drawing closes the game and opens LevelsActivity.
 */
package game.base1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import game.app.App;
import game.app.LevelsActivity;
import game.model.RYConst;
import game.model.RYSwSfMode;
import game.model.RYView;

//**************************************************** GameView

public class GameView extends View
{
  boolean  m_Drawn;
  /**
   * True from ACTION_DOWN until ACTION_UP, so ACTION_MOVE is handled only while a touch is held.
   */
  boolean  m_Pressed;
  String  m_Str_TheEnd;
  /**
   * Zero means not yet sized; drawTheEndStr computes the size on its first call and keeps it, so
   * later width changes do not resize the text.
   */
  int  m_FontSize_TheEnd;
  Typeface  m_Font_TheEnd;

public GameView(Context context, AttributeSet attrs)
 { super(context, attrs);

  m_Str_TheEnd = "The End";
  m_Font_TheEnd = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

  App.inst.m_Lio.gmVi_Created(this);
 }

@Override
public void  onDraw(Canvas canvas)
{
  Lio  gm = App.inst.m_Lio;

  try
  {
  // The cursor is hidden exactly when the mouse is not shown.
  gm.m_Model.m_UIVals.m_HideCursor = (gm.m_ShowMouse) ? false : true;

  int  cx = getWidth();
  int  cy = getHeight();
  gm.drawGame(this, canvas, cx, cy);
  if ( gm.m_Model.m_IsPlayDemo  &&  gm.m_PlayDemoDIS == null )
   { drawTheEndStr(canvas); }
  // Blinking "rec" marker in the bottom-right corner while a demo plays
  if ( App.inst.m_Lio.m_Model.m_IsPlayDemo )
      if ( (System.currentTimeMillis()/999)%2 == 0 )  App.inst.m_Lio.m_RYPainter.drawImg("rec", cx-cx/100, cy-cy/100, RYConst.IA_RB);

  m_Drawn = true;
  }
  catch (Exception e)
  {
    // Recovery path: shut down the game and return to the level list instead of letting the
    // exception escape onDraw.
    gm.iclose();
    gm.m_GameActivity.startActivity(new Intent(gm.m_GameActivity, LevelsActivity.class));
  }
}

public void drawTheEndStr(Canvas canvas)
{
  Paint  p = new Paint();
  p.setStyle(Paint.Style.STROKE);
  p.setStrokeWidth(0);
  p.setTypeface(m_Font_TheEnd);

  if ( m_FontSize_TheEnd == 0 )
   {
    m_FontSize_TheEnd = App.inst.m_Lio.m_Model.m_View.scale(48);

    // Shrink the font until the text fits into half the view width
    Rect  rc = new Rect();
    int  max_cx = getWidth()  /  2;
    // Steps the size down by one until the text is narrower than half the view, e.g. an 800 px
    // view allows widths under 400 px.
    while ( true )
     {
      p.setTextSize(m_FontSize_TheEnd);
      p.getTextBounds(m_Str_TheEnd, 0, m_Str_TheEnd.length(), rc);
      if ( rc.right - rc.left < max_cx ) break;
      m_FontSize_TheEnd--;
     }
   }

  int  scrn_cx = getWidth();
  int  scrn_cy = getHeight();
  int  x, y;
  p.setTextSize(m_FontSize_TheEnd);
  Paint.FontMetricsInt  fm = p.getFontMetricsInt();
  Rect  rc = new Rect();
  p.getTextBounds(m_Str_TheEnd, 0, m_Str_TheEnd.length(), rc);
  int  t_cx = rc.right - rc.left;
  int  t_cy = (int)p.getFontSpacing();
  // Centers the text box; t_cy uses font spacing rather than the bounds height.
  x = (scrn_cx - t_cx) / 2;
  y = (scrn_cy - t_cy) / 2;

    // White shadow, then the text itself
    p.setColor(0xFFFFFFFF);
    // fm.ascent is negative, so subtracting it turns the box top y into the baseline; the shadow
    // sits one pixel up and left.
    canvas.drawText(m_Str_TheEnd, x-1, y-1-fm.ascent, p);
    p.setColor(0xFF000080);
    canvas.drawText(m_Str_TheEnd, x, y-fm.ascent, p);
}



//**************************************************** Input

@Override
public boolean onTouchEvent(MotionEvent event)
{ Lio  gm = App.inst.m_Lio;
  boolean  isdraw = true;

  if ( gm.m_Model.m_IsPlayDemo )
   {
   // A press on the demo prompt is swallowed; with chkDemoPromptPressed returning false here,
   // every demo touch goes to super.
   if ( event.getAction() == MotionEvent.ACTION_DOWN  &&  gm.m_Model.m_IsPlayDemo  &&  gm.m_IsDemoPrompt  &&  chkDemoPromptPressed((int)event.getX(), (int)event.getY()) )
    { }
   else
    { isdraw = super.onTouchEvent(event); }
   }
  else if ( event.getAction() == MotionEvent.ACTION_DOWN )
   {
    m_Pressed = true;
    if ( !gm.m_ShowMouse )
     {
      // Assumes the MOD_SW slot holds an RYSwSfMode; any other type would throw
      // ClassCastException.
      RYSwSfMode  rysw = (RYSwSfMode)gm.m_Model.m_View.m_Modes[RYView.MOD_SW];
      rysw.m_PointerX = (int)event.getX();
      rysw.m_PointerY = (int)event.getY();
      rysw.checkPointerPos();
     }
    gm.m_Model.m_View.onPress((int)event.getX(), (int)event.getY());
    invalidate();
    isdraw = true;
   }
  else if ( event.getAction() == MotionEvent.ACTION_UP )
   {
    m_Pressed = false;
    RYSwSfMode  rysw = (RYSwSfMode)gm.m_Model.m_View.m_Modes[RYView.MOD_SW];
    if ( !gm.m_ShowMouse )
     {
      rysw.m_PointerX = (int)event.getX();
      rysw.m_PointerY = (int)event.getY();
      rysw.checkPointerPos();
     }
    gm.m_Model.m_View.onRelease((int)event.getX(), (int)event.getY());
    // After the release, the pointer is reset to 0,0 and checked again.
    if ( !gm.m_ShowMouse ) {rysw.m_PointerX = 0; rysw.m_PointerY = 0; rysw.checkPointerPos();}
    invalidate();
    isdraw = true;
   }
  else if ( event.getAction() == MotionEvent.ACTION_MOVE  &&  m_Pressed )
   {
    if ( !gm.m_ShowMouse )
     {
      RYSwSfMode  rysw = (RYSwSfMode)gm.m_Model.m_View.m_Modes[RYView.MOD_SW];
      rysw.m_PointerX = (int)event.getX();
      rysw.m_PointerY = (int)event.getY();
      rysw.checkPointerPos();
     }
    gm.m_Model.m_View.onDrag((int)event.getX(), (int)event.getY());
    invalidate();
   }
  else
   { isdraw = super.onTouchEvent(event); }

  return isdraw;
}

public boolean chkDemoPromptPressed(int tch_x, int tch_y) { return false; }


}
