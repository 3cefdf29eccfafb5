/*
 * Renders one frame of the railway game and routes pointer and escape input to the active mode
 * handler. ipaint waits until the grid and colour set are ready. beforePaint then fixes the frame
 * time, the display scale, the playfield and status bar geometry, and the per-frame crash and
 * external-colour state. paintGame draws the layers in a fixed order with RYExt hooks between
 * them, and paintStatus draws the bottom bar last. Modes live in m_Modes, indexed by the MOD_
 * constants; setMode switches them with onLeave and onEnter, and onPress, onDrag and onRelease
 * forward to the current one. Blinking everywhere comes from m_Model.m_Millisec as (time / period)
 * & 1, and wagons are drawn from a reusable pool that is sorted before painting.
 */
package game.model;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Implements RYConst, through which the StC_, IA_, Xc_ and HIDE_STATION constants used below are
 * reached without qualification.
 */
public class RYView implements RYConst
{
    /**
     * Slot indices into m_Modes and values of m_Mode; MOD_SW is the starting mode and also the one
     * that setMode(-1) selects.
     */
    public static final int MOD_SW = 0;
    public static final int MOD_NR = 1;
    public static final int MOD_DSN = 2;

    /**
     * Font ids for the painter's string calls; the status line is both measured and drawn with
     * FONT_STATUS.
     */
    public static final int FONT_STATUS = 0;
    public static final int FONT_PENI = 1;

    /**
     * Static base width of the semaphore bed line drawn by paintSfrs, which adds 2 on screens
     * wider than 640 pixels.
     */
    public static int m_SF_WIDTH = 7;
    /**
     * Static override for the semaphore arrow colour: 0 keeps the default rgb(0,102,0), and any
     * other value is used as is.
     */
    public static long m_SF_ARR_COLOR = 0;

    /**
     * Static colour table shared by every view, built once by init_StationColors and indexed by
     * station colour and by train destination colour; slots the initializer does not assign hold
     * 0.
     */
    public static long[] m_StationColor;


    /**
     * Model read on every frame; the painter is taken from it once, in the constructor.
     */
    public RYModel m_Model;
    public RYPainter m_Painter;

    /**
     * Mode handlers indexed by the MOD_ constants; only those three slots are filled, and the one
     * at m_Mode receives input and paints on top of the game.
     */
    public RYIMode[] m_Modes;


    /**
     * Pixel offsets added to every track coordinate after scaling; beforePaint sets m_X to half of
     * m_RcCx and m_Y to m_RcCy.
     */
    public int m_X;
    public int m_Y;
    /**
     * Playfield width in pixels as computed by beforePaint: the screen width, less m_Cx_NrBtn in
     * MOD_NR, rounded down to a multiple of m_Model.m_Grid.m_Cx; track, crash and wagon
     * coordinates are multiplied by it.
     */
    public int m_Cx;
    /**
     * Width cut from the playfield while in MOD_NR, recomputed every frame as scale(44).
     */
    public int m_Cx_NrBtn;
    /**
     * Playfield height: the screen height less the status bar, rounded down the way beforePaint
     * shows.
     */
    public int m_Cy;

    /**
     * Quotients computed in beforePaint from the playfield size and the grid's m_Cx and m_Cy; they
     * decide both the rounding of m_Cx and m_Cy and the origin offsets m_X and m_Y.
     */
    public int m_RcCx;
    public int m_RcCy;

    /**
     * Last seen m_RcCx and m_RcCy; beforePaint copies the new values in only when either one
     * changes.
     */
    public int m__PrevRcCx;
    public int m__PrevRcCy;


    /**
     * Pause flag consulted only in MOD_SW; isPaused treats every other mode as paused, and
     * onEscapeKey toggles or sets it.
     */
    public boolean m_IsPaused;

    /**
     * Index of the active handler in m_Modes; change it through setMode so that onLeave and
     * onEnter run.
     */
    public int m_Mode;


    /**
     * Status box size in pixels and the width of one digit, all set by beforePaint and used by
     * paintStatus to centre the box and space its three texts.
     */
    public int m_StatusCx;
    public int m_StatusCy;
    public int m_StatusCxChr;


    /**
     * Display scale set by initScale: screen width over 480, never below 1.0; scale() applies it
     * to pixel sizes.
     */
    public double m_Scale;
    public int m_LeftShift;


    /**
     * Deadline in milliseconds for the money blink: while nonzero, paintStatus blinks the money,
     * and it resets the value to 0 once m_Model.m_Millisec has passed it.
     */
    public long m_GotMoneyTime;
    /**
     * Screen size in pixels, never assigned in this class; beforePaint derives every layout value
     * from these, so they must be set before painting.
     */
    public int m_ScrnCx;
    public int m_ScrnCy;


    public int m_SaveX;
    public int m_SaveY;
    /**
     * Time of the last press, recorded by onPress.
     */
    public long m_FingerPressMillisec;
    
    /**
     * Press position and state: onPress sets them, onRelease clears m_IsPressed, and onDrag
     * forwards only while m_IsPressed holds.
     */
    public int m_PressFingerX;
    public int m_PressFingerY;
    public boolean m_IsPressed;
    public boolean m_IsDragged;


    public RYView(RYModel m)
    {
        // The painter is copied from the model before the two init calls, because both of them
        // query it.
        m_Model = m;
        m_Painter = m_Model.m_Painter;

        init_StationColors();
        init_WagImgExt();


        // Ten slots, but only the three MOD_ indices are filled here. The starting mode's onEnter
        // is not called yet; beforePaint does that on the first frame, while m_Cx is still 0.
        m_Modes = new RYIMode[10];
        m_Modes[MOD_SW] = new RYSwSfMode(this);
        m_Modes[MOD_NR] = new RYNrMode(this);
        m_Modes[MOD_DSN] = new RYDesignMode(this);

        // A new view starts paused in MOD_SW, so the game stays paused until onEscapeKey or
        // another writer clears m_IsPaused.
        m_IsPaused = true;
        m_Mode = MOD_SW;
    }


    public void init_StationColors()
    {
        // The null check makes the static table a one-time build: later views reuse the colours
        // produced by the first view's painter.
        if (m_StationColor == null)
        {
            m_StationColor = new long[13];

            // Slots 0 to 5 are plain hues picked by station colour index. The StC_ slots below are
            // named by RYConst constants, and any index neither group assigns keeps 0.
            m_StationColor[0] = m_Painter.rgb(255,0,0);

            m_StationColor[1] = m_Painter.rgb(0,0,255);
            m_StationColor[2] = m_Painter.rgb(0,255,0);
            m_StationColor[3] = m_Painter.rgb(255,255,0);
            m_StationColor[4] = m_Painter.rgb(255,0,255);
            m_StationColor[5] = m_Painter.rgb(128,255,255);

            m_StationColor[StC_White] = m_Painter.rgb(255,255,255);
            m_StationColor[StC_Black] = m_Painter.rgb(80,80,80);

            m_StationColor[StC_White] = m_Painter.rgb(255,255,255);
            m_StationColor[StC_Black] = m_Painter.rgb(80,80,80);
            m_StationColor[StC_Game1Tr] = m_Painter.rgb(255,255,255);
            m_StationColor[StC_Game1St] = m_Painter.rgb(200,200,200);
            m_StationColor[StC_Game3Tr] = m_Painter.rgb(255,255,255);
            m_StationColor[StC_Game3St] = m_Painter.rgb(200,200,200);
            m_StationColor[StC_Game2St] = m_Painter.rgb(192,192,192);
        }
    }// init station colors


    /**
     * One flag per train car type, true when that type also has a "_11" image; init_WagImgExt
     * fills it once per view.
     */
    public boolean[] m_WagImgExt;
    public void init_WagImgExt()
    {
        if (m_WagImgExt != null) return;

        Vector<Boolean> v = new Vector<Boolean>();

        // Probes tr_1_01, tr_2_01 and so on, and stops at the first name the painter lacks, so a
        // gap ends the scan. Example: with tr_1_01 and tr_2_01 present and tr_3_01 absent, two
        // flags are stored.
        for(int i = 0; ; i++)
        {
            if (!m_Painter.isImgExists("tr_" + (i + 1) + "_01"))
                break;
            // Index i holds car type i+1, the same shift paintWagon applies to m_CarType when it
            // builds image names.
            v.add(m_Painter.isImgExists("tr_" + (i + 1) + "_11"));
        }

        // An empty probe still yields a zero-length array rather than null, so the guard above
        // prevents a rescan.
        m_WagImgExt = new boolean[v.size()];
        for (int i = 0; i < m_WagImgExt.length; i++)
        {
            m_WagImgExt[i] = v.get(i);
        }
    }


    public void setMode(int new_mode)
    {
        // -1 is shorthand for MOD_SW. Choosing the current mode does nothing. On a real change the
        // old mode's onLeave runs before m_Mode changes, and the new mode's onEnter and the
        // model's m_Rec.onMode run after it.
        int prev_mode = m_Mode;

        if (new_mode == -1)
            new_mode = MOD_SW;

        if (m_Mode != new_mode)
        {
            m_Modes[m_Mode].onLeave();
            m_Mode = new_mode;
            m_Modes[m_Mode].onEnter();


            m_Model.m_Rec.onMode();
        }
    }


    public void beforePaint()
    {
        // initScale must come first because scale() below reads m_Scale. m_Millisec is then fixed
        // for the whole frame, so every blink within one frame uses the same time.
        initScale();

        m_Model.m_Millisec = System.currentTimeMillis();

        
        m_Cx_NrBtn = scale(44);

        // m_Cx is 0 only before any layout has been computed, or if the width ever came out as 0,
        // so this is where the starting mode gets its onEnter.
        if (m_Cx == 0)
        {
            m_Modes[m_Mode].onEnter();
        }

        m_Cx = m_ScrnCx;
        m_Cy = m_ScrnCy;

        // The status bar takes one sixteenth of the screen height, e.g. 30 rows on a 480-row
        // screen.
        m_StatusCy = m_ScrnCy / 16;

        // Fonts are sized from scale(4), so they grow with the screen width.
        m_Painter.initFonts(scale(4));

        if (m_Mode == MOD_NR)
            m_Cx -= m_Cx_NrBtn;

        // widest possible status line
        String text = "";

        // Sample text: the level string, a five-digit number standing in for the year, and the
        // widest money form.
        text += m_Model.m_UIVals.m_LevelStr;
        text += 99999;
        text += "+$9999 000";

        // Only the low 16 bits of the result are taken as the width. The box gets that width plus
        // scale(4) padding plus four digit widths, which covers the two gaps of two digits that
        // paintStatus leaves between its three texts.
        int dw = m_Painter.getStringSize(FONT_STATUS, text);
        m_StatusCx = (dw & 0xFFFF) + scale(4);
        
        dw = m_Painter.getStringSize(FONT_STATUS, "9");
        m_StatusCxChr = (dw & 0xFFFF);
        m_StatusCx += m_StatusCxChr*2 * 2;


        // Status rows are removed from the playfield height before the grid is fitted.
        m_Cy -= m_StatusCy;

        // Integer division followed by multiplication rounds the width down to a whole multiple of
        // the grid's m_Cx. Example: 800 wide and m_Grid.m_Cx 12 give m_RcCx 66, m_Cx 792 and m_X
        // 33.
        m_RcCx = m_Cx / m_Model.m_Grid.m_Cx;
        m_Cx = m_RcCx * m_Model.m_Grid.m_Cx;

        m_X = m_RcCx / 2;

        // The divisor is m_Grid.m_Cy plus 0.5, and the height is then rounded down to a multiple
        // of m_RcCy. Example: 450 rows and m_Grid.m_Cy 8 give 450 / 8.5 = 52.9, so m_RcCy is 52
        // and m_Cy is 416.
        m_RcCy = (int) (m_Cy / (0.5 + m_Model.m_Grid.m_Cy));
        m_Cy = m_RcCy * m_Model.m_Grid.m_Cy;

        // m_RcCy * 3 / 3 equals m_RcCy in integer arithmetic, so the vertical offset is one full
        // m_RcCy while the horizontal one is half of m_RcCx.
        m_Y = m_RcCy * 3 / 3;

        // react to rectangles size changes
        if ((m_RcCx != m__PrevRcCx)
           || (m_RcCy != m__PrevRcCy))
        {
            // Only records the new counts; nothing else reacts to the change here.
            m__PrevRcCx = m_RcCx;
            m__PrevRcCy = m_RcCy;
        }

        // reset ext track colors and collect crashed tracks
        {
            for (int i = 0; i < m_Model.m_AllTracks.size(); i++)
            {
                RYTrack trk = m_Model.m_AllTracks.get(i);
                // External colours go back to -1 every frame before the Xc_DRAW_PREPARE call. A
                // colour set through that call therefore lasts one frame only.
                trk.m_Ext_ColorBg = -1;
                trk.m_Ext_ColorTrk = -1;
            }

            // Rebuilt from scratch every frame. A crash names either one track in m_Track or two
            // in m_Track1 and m_Track2, and the set keeps each track once. Because it is a TreeSet
            // without a comparator, RYTrack must be Comparable.
            m_TrackHasCrash.clear();
            for (int i = 0; i < m_Model.m_Crashes.size(); i++)
            {
                RYCrash crash = m_Model.m_Crashes.get(i);
                if (crash.m_Track != null)
                    m_TrackHasCrash.add(crash.m_Track);
                if (crash.m_Track1 != null)
                {
                    m_TrackHasCrash.add(crash.m_Track1);
                    m_TrackHasCrash.add(crash.m_Track2);
                }
            }
        }
    
        // Called after the resets, so an extension can set m_Ext_ColorBg or m_Ext_ColorTrk for
        // this frame only.
        RYExt.call(m_Model, Xc_DRAW_PREPARE);

    }// beforePaint


    void ipaint()
    {
        // Skips the whole frame while the grid's m_Cx is 0, which beforePaint divides by, or while
        // the painter's colour set, which the track painters read, is not loaded.
        if ((m_Model.m_Grid.m_Cx == 0)
           || (m_Painter.m_Colors == null))
            return;

        beforePaint();


        // Game layers are drawn first, then the demo hand and finally the status bar, so both of
        // those stay on top.
        paintGame();

        // During demo play outside MOD_SW, the hand image is drawn at the pointer position held by
        // the MOD_SW handler, shifted 9 pixels left.
        if ((m_Model.m_IsPlayDemo)
           && !(m_Mode == MOD_SW))
        {
            RYSwSfMode _sw = (RYSwSfMode) m_Modes[MOD_SW];

            m_Painter.drawImg("hand_pointer",
                _sw.m_PointerX - 9,
                _sw.m_PointerY, IA_LT);

        }// m_IsPlayDemo

        paintStatus();
    
    }// ipaint

    public void paintGame()
    {
        // bg
        if (m_Model.m_UIVals.m_BgColor != -1)
        {
            // A background colour other than -1 fills the whole screen with bits 24 to 31 set,
            // making it opaque; -1 falls back to the painter's background image.
            long color = m_Model.m_UIVals.m_BgColor;
            color |= 0xFF000000L;
            m_Painter.fillRect(0, 0, m_ScrnCx, m_ScrnCy, color);
        }
        else
        {
            m_Painter.drawBg();
        }


        // mouse tracking for design objects
        if (m_Modes[m_Mode] instanceof RYIModeX)
        {
            ((RYIModeX) m_Modes[m_Mode]).checkObjUnderPointer();
        }

        // Layer order decides the overlap: beds and rails first; then each station's back
        // buildings and depot image, and the next station's town; then switches, semaphores and
        // crashes; then trains between two extension hooks; then the front station images and
        // buildings, so trains pass behind that front layer.
        paintTracksBg(true);
        paintTracks(true);

        for (int i = 0; i < m_Model.m_StationCnt; i++)
        {
            paintBuildings(i, false);
            paintStation(i, false);
        }

        // +towns
        paintBuildings(m_Model.m_StationCnt, false);

        // Switch markers for every track are drawn before any semaphore, so semaphores cover
        // switch markers where they overlap.
        for (int i = 0; i < m_Model.m_AllTracks.size(); i++)
        {
            paintSwitches(m_Model.m_AllTracks.elementAt(i));
        }

        for (int i = 0; i < m_Model.m_AllTracks.size(); i++)
        {
            paintSfrs(m_Model.m_AllTracks.elementAt(i));
        }

        paintCrashes();


        RYExt.call(m_Model, Xc_DRAW_BEFORE_TRAINS);

        paintTrains();

        RYExt.call(m_Model, Xc_DRAW_AFTER_TRAINS);

        for (int i = 0; i < m_Model.m_StationCnt; i++)
        {
            paintStation(i, true);
            paintBuildings(i, true);
        }

        // +towns
        paintBuildings(m_Model.m_StationCnt, true);

        // Only with the static design flag on do the stations after the opened ones also get their
        // front image, which shows positions not yet opened.
        if (RYModel.m_DESIGN)
        {
            for (int i = m_Model.m_StationCnt;
                i < m_Model.m_Vals.get_Max_Stations();
                i++)
            {
                paintStation(i, true);
            }
        }

        // The pause border goes under the mode's own paint, and the last hook sees the finished
        // game layer before paintStatus.
        if (isPaused())
            paintPauseBorder();

        m_Modes[m_Mode].paint();

        RYExt.call(m_Model, Xc_DRAW_AFTER_ALL);

    }// paintGame


    public boolean isPaused()
    {
        // Any mode other than MOD_SW counts as paused, whatever m_IsPaused holds.
        if (m_Mode != MOD_SW)
            return true;
        else
            return m_IsPaused;
    }


    public int scale(int val)
    {
        // Rounds m_Scale * val to the nearest int, with an exact .5 going down: at m_Scale 1.5,
        // scale(4) is 6 and scale(5) is 7. For negative val the cast truncates toward zero and the
        // difference is never above 0.5, so -7.7 gives -7.
        double d = m_Scale * val;
        int ret = (int)(m_Scale * val);
        if (d - ret > 0.5)
            ret++;
        return ret;
    }


    public void initScale()
    {
        // Reference width is 480: a 960-pixel screen gets 2.0, and 480 or less stays at 1.0, so
        // sizes never shrink below their base values.
        m_Scale = 1.0;

        if (m_ScrnCx > 480)
            m_Scale = (m_ScrnCx / (480.0));
    }


    public void paintStatus()
    {
        // Centres the box; its width m_ScrnCx - 2*x1 equals m_StatusCx, or one more when the
        // leftover is odd. The fill is black with alpha 128 over the bottom m_StatusCy rows.
        int x1 = (m_ScrnCx - m_StatusCx) / 2;

        m_Painter.fillRect(
            x1,
            m_ScrnCy - m_StatusCy,
            m_ScrnCx - x1 * 2,
            m_StatusCy,
            m_Painter.rgba(0,0,0,128));


        long t_color = m_Painter.rgb(0,255,0);
        x1 +=scale(4);

        // Negative money is shown as 0.
        int usd = m_Model.m_USD;
        if (usd < 0) usd = 0;

        // Text sits 2 pixels below the top of the box.
        int y = m_ScrnCy - m_StatusCy + 2;

        int i = (int) (m_Model.m_Counter
           /
           m_Model.m_Vals.get_Tick_Year());

        // Level, year and money are laid out left to right; after each text x1 moves by its
        // measured width plus two digit widths, matching the room reserved in beforePaint.
        String text = m_Model.m_UIVals.m_LevelStr;
        m_Painter.drawString(x1, y, text,
            t_color, FONT_STATUS);
        int cx = m_Painter.getStringSize(FONT_STATUS, text);
        cx &= 0xFFFF;
        x1 += cx;
        x1 += m_StatusCxChr*2;


        text = m_Model.getGame().getYearStr();
        m_Painter.drawString(x1, y, text,
            t_color, FONT_STATUS);
        cx = m_Painter.getStringSize(FONT_STATUS, text);
        cx &= 0xFFFF;
        x1 += cx;
        x1 += m_StatusCxChr*2;

        // Money colour, first match wins. During a money blink, yellow and dark green alternate
        // every 390 ms. With 0 < usd < m_LessMoney, red and green alternate every 300 ms. Above
        // m_ManyMoney the colour is steady yellow. Otherwise it is green, including at 0.
        if (m_GotMoneyTime != 0)
        {
            if (((m_Model.m_Millisec / 390) & 1) != 0)
                t_color = m_Painter.rgb(255,255,0);
            else 
                t_color = m_Painter.rgb(0,128,0);
        }
        else
        {
            if (usd > 0
                &&
                (usd < m_Model.m_UIVals.m_LessMoney))
            {
                boolean blink = 
                    (((m_Model.m_Millisec / 300) & 1) != 0);
                
                if (blink)
                  t_color = m_Painter.rgb(255,0,0);
                else 
                  t_color = m_Painter.rgb(0,255,0);
            }
            else
            {
                if (usd > m_Model.m_UIVals.m_ManyMoney)
                    t_color = m_Painter.rgb(255,255,0);
                else 
                    t_color = m_Painter.rgb(0,255,0);
            }
        }

        // The deadline is cleared only after this frame's colour was chosen, so the frame in which
        // it passes still blinks.
        if ((m_GotMoneyTime != 0) &&
           (m_Model.m_Millisec - m_GotMoneyTime > 0))
        {
            m_GotMoneyTime = 0;
        }


        // Money is shown in thousands: usd 125 prints "$125 000".
        text = "$" + usd + " 000";
        
        m_Painter.drawString(x1, y, text,
            t_color, FONT_STATUS);

    }// paintStatus


    /**
     * Tracks touched by a current crash, rebuilt in beforePaint and read by paintTrackBg and
     * paintTrack for the crash highlight while paused in MOD_SW.
     */
    public TreeSet<RYTrack> m_TrackHasCrash =
        new TreeSet<RYTrack>();


    public void paintTracksBg(boolean from_game)
    {
        // Outside the game, two wider translucent passes go first, width 17 then 13 (plus 2 above
        // 640 pixels), with the bed colour's alpha replaced by 0x66, so a soft halo shows under
        // the normal bed.
        if (!from_game)
        {
            long ln_color = m_Painter.m_Colors.m_RailBkC;
            ln_color &= 0x00FFFFFF;
            ln_color |= 0x66000000;

            int ln_width = 17;
            if (m_ScrnCx > 640)
                ln_width += 2;
            for (int i = 0; i < m_Model.m_AllTracks.size(); i++)
            {
                paintTrackBg(m_Model.m_AllTracks.elementAt(i), ln_width, ln_color, from_game);
            }

            ln_width = 13;
            if (m_ScrnCx > 640)
                ln_width += 2;
            for (int i = 0; i < m_Model.m_AllTracks.size(); i++)
            {
                paintTrackBg(m_Model.m_AllTracks.elementAt(i), ln_width, ln_color, from_game);
            }
        }


        // Main bed pass, width 9, or 11 above 640 pixels. With from_game true it is the only pass,
        // and paintTrackBg then draws only the tracks it marks as highlighted.
        int ln_width = 9;
        if (m_ScrnCx > 640)
            ln_width += 2;

        long ln_color = m_Painter.m_Colors.m_RailBkC;
        for (int i = 0; i < m_Model.m_AllTracks.size(); i++)
        {
            paintTrackBg(m_Model.m_AllTracks.elementAt(i), ln_width, ln_color, from_game);
        }

    }// paintTracksBg

    public void paintTrackBg(RYTrack trk, int ln_width, long ln_color, boolean from_game)
    {
        // Tracks with m_IsExists false get no bed at all.
        if (!trk.m_IsExists) return;

        // nr stays null outside MOD_NR; each later use tests the mode or nr first.
        RYNrMode nr = null;
        if (m_Mode == MOD_NR)
            nr = (RYNrMode) m_Modes[MOD_NR];

        boolean ok = false;

        // Highlight choice in game. A crashed track while paused in MOD_SW flashes red and is
        // skipped during odd 444 ms periods; otherwise an external colour set for this frame
        // applies. The design-mode selection then overrides either one with magenta, 2 pixels
        // wider, and in MOD_NR the tracks in the mode's set keep the passed colour.
        if (from_game)
        {
            if (m_IsPaused
                &&
                (m_Mode == MOD_SW)
                &&
                m_TrackHasCrash.contains(trk))
            { 
                // game crash mode: blink
                if (((m_Model.m_Millisec / 444) & 1) != 0)
                    return;

                ln_color = m_Painter.rgb(255,0,0);
                ok = true;
            }
            else
            if (trk.m_Ext_ColorBg != -1)
            {
                ln_color = trk.m_Ext_ColorBg;
                ok = true;
            }
        
            if (m_Mode == MOD_DSN)
            {
                RYDesignMode dm = (RYDesignMode) m_Modes[MOD_DSN];
                if (dm.m_Object == trk)
                {
                    ln_color = m_Painter.rgb(255,0,255);
                    ln_width += 2;
                    ok = true;
                }
            }

            if (!ok)
            if (m_Mode == MOD_NR)
            {
                if (nr.m_Tracks.contains(trk))
                {
                    ok = true;
                }
            }
        }

        // Draws outside the game, or when the track was marked above, or, in MOD_NR while
        // m_BuildWorking is set, for every existing track.
        if ((from_game
          &&
          (nr != null)
          &&
          (nr.m_BuildWorking))
          ||
          !from_game || ok)
        {
            // Track coordinates are scaled by the playfield size and shifted by the origin: with
            // m_X 33, m_Cx 792 and m_X1 0.5, x is 33 + 396 = 429.
            int x1 = m_X + (int) (trk.m_X1 * m_Cx);
            int y1 = m_Y + (int) (trk.m_Y1 * m_Cy);
            int x2 = m_X + (int) (trk.m_X2 * m_Cx);
            int y2 = m_Y + (int) (trk.m_Y2 * m_Cy);

            RYxywh arc = new RYxywh();

            // getArcRect fills the bounding rectangle shared by all four curve types.
            trk.getArcRect(arc);


            // ---------------------------------------------
            if ((trk.m_Type == 4) || (trk.m_Type == 5))
            {
                // Types 4 and 5 are straight segments between the end points. Types 0 to 3 are
                // arcs with a sweep of 90 in the same rectangle and differ only in start angle and
                // sweep sign, as passed below.
                m_Painter.drawLine(ln_color, ln_width,
                    x1, y1, x2, y2);
            }
            else if (trk.m_Type == 0)
            {
                m_Painter.drawArc(ln_color, ln_width,
                    arc.x, arc.y, arc.cx, arc.cy,
                    45, 90);
            }
            else if (trk.m_Type == 2)
            {
                m_Painter.drawArc(ln_color, ln_width,
                    arc.x, arc.y, arc.cx, arc.cy,
                    -45, -90);
            }
            else if (trk.m_Type == 1)
            {
                m_Painter.drawArc(ln_color, ln_width,
                    arc.x, arc.y, arc.cx, arc.cy,
                    45, -90);
            }
            else if (trk.m_Type == 3)
            {
                m_Painter.drawArc(ln_color, ln_width,
                    arc.x, arc.y, arc.cx, arc.cy,
                    135, 90);
            }

        }


    }// paintTrackBg


    public void paintTracks(boolean from_game)
    {
        for (int i = 0; i < m_Model.m_AllTracks.size(); i++)
        {
            paintTrack(m_Model.m_AllTracks.elementAt(i), from_game);
        }
    }


    public void paintTrack(RYTrack trk, boolean from_game)
    {
        // Rails default to 1 pixel wide; is_one selects a single centre line instead of two
        // parallel rails. Blink period here is 258 ms.
        int ln_width = 1;
        boolean is_one = false;
        boolean blink = (((m_Model.m_Millisec / 258) & 1) != 0);
        
        RYNrMode nr = null;
        if (m_Mode == MOD_NR)
            nr = (RYNrMode) m_Modes[MOD_NR];

        boolean ok = false;

        long ln_color;

        // Unbuilt tracks are never drawn outside the game. In MOD_NR the mode's m_NewTrack is
        // drawn as one thick line (3, or 5 above 640 pixels), blinking green or red against black
        // depending on canPlace. Any other unbuilt track appears only while the static m_TRACKS
        // flag is on, grey, or magenta when m_Unused is set.
        if (!trk.m_IsExists)
        {
            if (!from_game) return;

            if ((m_Mode == MOD_NR) && (nr.m_NewTrack == trk))
            {
                ok = true;
                is_one = true;
                ln_width = 3;
                if (m_ScrnCx > 640) ln_width = 5;

                if (trk.canPlace())
                {
                    if (blink)
                        ln_color = m_Painter.rgb(96, 255, 96);
                    else
                        ln_color = m_Painter.rgb(0, 0, 0);
                }
                else
                {
                    if (blink)
                        ln_color = m_Painter.rgb(255, 0, 0);
                    else
                        ln_color = m_Painter.rgb(0, 0, 0);
                }
            }
            else
            {
                if (!RYModel.m_TRACKS)
                    return;
                ln_color = m_Painter.rgb(192,192,192);
                if (trk.m_Unused)
                {
                    ln_color = m_Painter.rgb(255,0,255);
                }
                is_one = true;
                ok = true;
            }
        }
        else
        {
            // Existing tracks start with the normal rail colour, but in game they are drawn only
            // when one of the cases below marks them.
            ln_color = m_Painter.m_Colors.m_RailC;

            if (from_game)
            {
                if (trk.m_Building > 0)
                {
                    // z is the total build ticks minus m_Building. Example with 90 build ticks:
                    // m_Building 70 gives z 20, under 30, so nothing is drawn; 40 gives z 50,
                    // under 60, which selects colorBuild1; 10 gives z 80, which selects
                    // colorBuild2.
                    int z =
                        m_Model.m_Vals.get_Ticks_BuildTrack() 
                        - 
                        trk.m_Building;
                    
                    if (z < m_Model.m_Vals.get_Ticks_BuildTrack() * 1/3)
                    {
                        return;
                    }
                    else if (z < m_Model.m_Vals.get_Ticks_BuildTrack() * 2/3)
                    {
                        ln_color = m_Painter.m_Colors.colorBuild1();
                    }
                    else
                    {
                        ln_color = m_Painter.m_Colors.colorBuild2();
                    }

                    ok = true;
                }
                else if (m_IsPaused
                    &&
                    (m_Mode == MOD_SW)
                    &&
                    m_TrackHasCrash.contains(trk))
                { 
                    // game crash mode
                    ln_color = m_Painter.rgb(255,255,255);
                
                    ok = true;
                }
                else if (trk.m_Ext_ColorTrk != -1)
                {
                    ln_color = trk.m_Ext_ColorTrk;
                    ok = true;
                }
            }
        }

        // In design mode an alien track is forced red, overriding any colour chosen above, built
        // or not.
        if (from_game
          &&
          (m_Mode == MOD_DSN)
          &&
          (trk.m_IsAlien))
        {
            ln_color = m_Painter.rgb(222,0,0);
            ok = true;
        }

        // Same gate as the bed: in game, only marked tracks are drawn.
        if (!from_game || ok)
        {
            int x1 = m_X + (int) (trk.m_X1 * m_Cx);
            int y1 = m_Y + (int) (trk.m_Y1 * m_Cy);
            int x2 = m_X + (int) (trk.m_X2 * m_Cx);
            int y2 = m_Y + (int) (trk.m_Y2 * m_Cy);

            // Half the gap between the two rails: 1 pixel, or 2 above 640 pixels wide.
            int rail_add = 1;
            if (m_ScrnCx > 640) rail_add = 2;

            RYxywh arc = new RYxywh();

            trk.getArcRect(arc);


            // ---------------------------------------------
            if (trk.m_Type == 4)
            {
                if (is_one)
                {
                    m_Painter.drawLine(ln_color, ln_width,
                        x1, y1, x2, y2);
                }
                else
                {
                    // Two lines offset up and down by rail_add; type 5 draws the same pair in the
                    // other order.
                    m_Painter.drawLine(ln_color, ln_width,
                    x1, y1-rail_add, x2, y2-rail_add);
                    m_Painter.drawLine(ln_color, ln_width,
                    x1, y1+rail_add, x2, y2+rail_add);
                }
            }
            else if (trk.m_Type == 5)
            {
                if (is_one)
                {
                    m_Painter.drawLine(ln_color, ln_width,
                        x1, y1, x2, y2);
                }
                else
                {
                    m_Painter.drawLine(ln_color, ln_width,
                    x1, y1+rail_add, x2, y2+rail_add);
                    m_Painter.drawLine(ln_color, ln_width,
                    x1, y1-rail_add, x2, y2-rail_add);
                }
            }
            // ---------------------------------------------
            else if (trk.m_Type == 0)
            {
                if (is_one)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x, arc.y, arc.cx, arc.cy,
                        45, 90);
                }
                else
                {
                    // Curved rails are two concentric arcs, with the rectangle shrunk by rail_add
                    // on every side for one rail and grown by it for the other; at rail_add 1, a
                    // 100-pixel box becomes 98 and 102.
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x+rail_add, arc.y+rail_add, 
                        arc.cx-rail_add*2, arc.cy-rail_add*2,
                        45, 90);
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x-rail_add, arc.y-rail_add, 
                        arc.cx+rail_add*2, arc.cy+rail_add*2,
                        45, 90);
                }
            }
            else if (trk.m_Type == 2)
            {
                if (is_one)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x, arc.y, arc.cx, arc.cy,
                        -45, -90);
                }
                else
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x+rail_add, arc.y+rail_add, 
                        arc.cx-rail_add*2, arc.cy-rail_add*2,
                        -45, -90);
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x-rail_add, arc.y-rail_add, 
                        arc.cx+rail_add*2, arc.cy+rail_add*2,
                        -45, -90);
                }
            }
            // ---------------------------------------------
            else if (trk.m_Type == 1)
            {
                if (is_one)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x, arc.y, arc.cx, arc.cy,
                        45, -90);
                }
                else
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x+rail_add, arc.y+rail_add, 
                        arc.cx-rail_add*2, arc.cy-rail_add*2,
                        45, -90);
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x-rail_add, arc.y-rail_add, 
                        arc.cx+rail_add*2, arc.cy+rail_add*2,
                        45, -90);
                }
            }
            else if (trk.m_Type == 3)
            {
                if (is_one)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x, arc.y, arc.cx, arc.cy,
                        135, 90);
                }
                else
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x+rail_add, arc.y+rail_add, 
                        arc.cx-rail_add*2, arc.cy-rail_add*2,
                        135, 90);
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x-rail_add, arc.y-rail_add, 
                        arc.cx+rail_add*2, arc.cy+rail_add*2,
                        135, 90);
                }
            }
            // ---------------------------------------------

        }

    }// paintTrack

    public void paintCrashes()
    {
        RYPoint pt = new RYPoint();
        RYPointD ptd = new RYPointD();

        for (int i = 0; i < m_Model.m_Crashes.size(); i++)
        {
            RYCrash crash = m_Model.m_Crashes.elementAt(i);

            // getPointD gives the crash position in track units, which is mapped to pixels like
            // track ends; the image is anchored by IA_B at that point.
            crash.getPointD(m_Model, ptd);

            int x = (int) (ptd.x * m_Cx + m_X);
            int y = (int) (ptd.y * m_Cy + m_Y);

            m_Painter.drawImg("crash", x, y, IA_B);
        }
    }// paintCrashes


    public void paintSwitches__(RYTrack trk)
    {
        // Same switch selection, blink and arc markers as paintSwitches. For straight tracks, this
        // version keeps the marker at 9/20 of the track and moves its free end 2 pixels in y when
        // the sibling has the paired curve type, where paintSwitches lengthens the marker instead.
        if (trk.m_IsExists)
        {
            boolean sw_1 =
                (trk.m_Dir1.m_Switch == trk) && trk.m_Dir1.isSwitch();
            boolean sw_2 =
                (trk.m_Dir2.m_Switch == trk) && trk.m_Dir2.isSwitch();


            if (sw_1 || sw_2)
            {
                int ln_width1 = 3;
                int ln_width2 = 3;
                if (m_ScrnCx > 640)
                {
                    ln_width1 += 2;
                    ln_width2 += 2;
                }

                long ln_color1 =
                    m_Painter.m_Colors.m_SwC;
                long ln_color2 =
                    m_Painter.m_Colors.m_SwC;
                
                if ((m_Mode == MOD_SW)
                   &&
                    (((m_Model.m_Millisec / 222) & 1) != 0))
                {
                    if (sw_1 && (trk.m_Dir1 == ((RYSwSfMode) m_Modes[MOD_SW]).m_Object))
                    {
                        ln_color1 = m_Painter.rgb(255,255, 255);
                        ln_width1 += 2;
                    }

                    if (sw_2 && (trk.m_Dir2 == ((RYSwSfMode) m_Modes[MOD_SW]).m_Object))
                    {
                        ln_color2 = m_Painter.rgb(255,255, 255);
                        ln_width2 += 2;
                    }

                }// switch should blink


                int x1 = m_X + (int) (trk.m_X1 * m_Cx);
                int y1 = m_Y + (int) (trk.m_Y1 * m_Cy);
                int x2 = m_X + (int) (trk.m_X2 * m_Cx);
                int y2 = m_Y + (int) (trk.m_Y2 * m_Cy);

                if ((trk.m_Type == 4) || (trk.m_Type == 5))
                {
                    int dx = (x2 - x1) * 9 / 20;
                    int dy = (y2 - y1) * 9 / 20;


                    int add_y_val = 2;
                    int add_y = 0;

                    if (sw_1)
                    {
                        RYTrack sibling = trk.getSiblingTrack(trk.m_Dir1);


                        if ((trk.m_Type == 4)
                                && (sibling.m_Type == 0))
                            add_y = -add_y_val;

                        if ((trk.m_Type == 5)
                                && (sibling.m_Type == 2))
                            add_y = add_y_val;

                        m_Painter.drawLine(ln_color1, ln_width1,
                            x1, y1, x1 + dx, y1+dy+add_y);
                    }


                    if (sw_2)
                    {
                        RYTrack sibling = trk.getSiblingTrack(trk.m_Dir2);

                        if ((trk.m_Type == 4)
                                && (sibling.m_Type == 2))
                            add_y = add_y_val;

                        if ((trk.m_Type == 5)
                                && (sibling.m_Type == 0))
                            add_y = -add_y_val;

                        m_Painter.drawLine(ln_color2, ln_width2,
                            x2, y2, x2 - dx, y2-dy+add_y);
                    }

                }
                else   // arcs
                {
                    RYxywh arc = new RYxywh();

                    trk.getArcRect(arc);

                    int size_02 = 30;
                    int size_13 = 32;

                    int add_y_02 = 1;

                    if (trk.m_Type == 0)
                    {
                        if (sw_1)
                            m_Painter.drawArc(ln_color1, ln_width1,
                                arc.x, arc.y + add_y_02, arc.cx, arc.cy,
                                135, -size_02);

                        if (sw_2)
                            m_Painter.drawArc(ln_color2, ln_width2,
                                arc.x, arc.y + add_y_02, arc.cx, arc.cy,
                                45, size_02);
                    }
                    else if (trk.m_Type == 2)
                    {
                        if (sw_1)
                            m_Painter.drawArc(ln_color1, ln_width1,
                                arc.x, arc.y - add_y_02, arc.cx, arc.cy,
                                -135, size_02);

                        if (sw_2)
                            m_Painter.drawArc(ln_color2, ln_width2,
                                arc.x, arc.y - add_y_02, arc.cx, arc.cy,
                                -45, -size_02);
                    }
                    else if (trk.m_Type == 1)
                    {
                        if (sw_1)
                            m_Painter.drawArc(ln_color1, ln_width1,
                                arc.x, arc.y, arc.cx, arc.cy,
                                45, -size_13);

                        if (sw_2)
                            m_Painter.drawArc(ln_color2, ln_width2,
                                arc.x, arc.y, arc.cx, arc.cy,
                                -45, size_13);
                    }
                    else if (trk.m_Type == 3)
                    {
                        if (sw_1)
                            m_Painter.drawArc(ln_color1, ln_width1,
                                arc.x, arc.y, arc.cx, arc.cy,
                                135, size_13);

                        if (sw_2)
                            m_Painter.drawArc(ln_color2, ln_width2,
                                arc.x, arc.y, arc.cx, arc.cy,
                                -135, -size_13);
                    }

                }// arcs

            }// if (sw_1 || sw_2)

        }// if (trk.m_IsExists)

    }// paintSwitches__


    public void paintSwitches(RYTrack trk)
    {
        if (!trk.m_IsExists) return;

        // A track draws the marker for an end only when that end's direction object is a switch
        // and names this very track as m_Switch, so only the named track draws that switch's
        // marker.
        boolean sw_1 =
            (trk.m_Dir1.m_Switch == trk) && trk.m_Dir1.isSwitch();
        boolean sw_2 =
            (trk.m_Dir2.m_Switch == trk) && trk.m_Dir2.isSwitch();


        if (sw_1 || sw_2)
        {
            // Marker width is 3, or 5 above 640 pixels.
            int ln_width1 = 3;
            int ln_width2 = 3;
            if (m_ScrnCx > 640)
            {
                ln_width1 += 2;
                ln_width2 += 2;
            }

            long ln_color1 =
                m_Painter.m_Colors.m_SwC;
            long ln_color2 =
                m_Painter.m_Colors.m_SwC;
            
            // In MOD_SW, the switch selected by the mode is drawn white and 2 pixels wider during
            // odd 222 ms periods, which makes it blink.
            if ((m_Mode == MOD_SW)
               &&
                (((m_Model.m_Millisec / 222) & 1) != 0))
            {
                if (sw_1 && (trk.m_Dir1 == ((RYSwSfMode) m_Modes[MOD_SW]).m_Object))
                {
                    ln_color1 = m_Painter.rgb(255,255, 255);
                    ln_width1 += 2;
                }

                if (sw_2 && (trk.m_Dir2 == ((RYSwSfMode) m_Modes[MOD_SW]).m_Object))
                {
                    ln_color2 = m_Painter.rgb(255,255, 255);
                    ln_width2 += 2;
                }
            }// switch should blink


            int x1 = m_X + (int) (trk.m_X1 * m_Cx);
            int y1 = m_Y + (int) (trk.m_Y1 * m_Cy);
            int x2 = m_X + (int) (trk.m_X2 * m_Cx);
            int y2 = m_Y + (int) (trk.m_Y2 * m_Cy);

            if ((trk.m_Type == 4) || (trk.m_Type == 5))
            {
                // Straight markers start at the switch end and cover 9/20 of the track. They cover
                // 12/20 when the sibling has the curve type paired with this straight type (4 with
                // 0 or 5 with 2 at end 1; 4 with 2 or 5 with 0 at end 2). A track from x 100 to x
                // 200 gives a 45-pixel marker, or 60 when lengthened.
                int dx = (x2 - x1) * 9 / 20;
                int dy = (y2 - y1) * 9 / 20;
                
                if (sw_1)
                {
                    RYTrack sibling = trk.getSiblingTrack(trk.m_Dir1);

                    // longer marker when the sibling curves away on this side
                    if (((trk.m_Type == 4)
                            && (sibling.m_Type == 0))
                        ||
                       ((trk.m_Type == 5)
                            && (sibling.m_Type == 2)))
                    {
                        dx = (x2 - x1) * 12 / 20;
                        dy = (y2 - y1) * 12 / 20;
                    }

                    m_Painter.drawLine(ln_color1, ln_width1,
                        x1, y1, x1 + dx, y1+dy);
                }

                if (sw_2)
                {
                    RYTrack sibling = trk.getSiblingTrack(trk.m_Dir2);
                    // Reset here because end 1 may have lengthened dx and dy.
                    dx = (x2 - x1) * 9 / 20;
                    dy = (y2 - y1) * 9 / 20;

                    if (((trk.m_Type == 4)
                            && (sibling.m_Type == 2))
                        ||
                       ((trk.m_Type == 5)
                            && (sibling.m_Type == 0)))
                    {
                        dx = (x2 - x1) * 12 / 20;
                        dy = (y2 - y1) * 12 / 20;
                    }

                    // The end 2 marker runs back from the far end toward the start.
                    m_Painter.drawLine(ln_color2, ln_width2,
                        x2, y2, x2 - dx, y2-dy);
                }

            }
            else   // arcs
            {
                RYxywh arc = new RYxywh();

                trk.getArcRect(arc);

                // Curve markers are partial arcs on the track's own rectangle: 30 for types 0 and
                // 2, with y moved by +1 for type 0 and -1 for type 2, and 32 for types 1 and 3,
                // each starting at an end angle of the track.
                int size_02 = 30;
                int size_13 = 32;

                int add_y_02 = 1;

                if (trk.m_Type == 0)
                {
                    if (sw_1)
                        m_Painter.drawArc(ln_color1, ln_width1,
                            arc.x, arc.y + add_y_02, arc.cx, arc.cy,
                            135, -size_02);

                    if (sw_2)
                        m_Painter.drawArc(ln_color2, ln_width2,
                            arc.x, arc.y + add_y_02, arc.cx, arc.cy,
                            45, size_02);
                }
                else if (trk.m_Type == 2)
                {
                    if (sw_1)
                        m_Painter.drawArc(ln_color1, ln_width1,
                            arc.x, arc.y - add_y_02, arc.cx, arc.cy,
                            -135, size_02);

                    if (sw_2)
                        m_Painter.drawArc(ln_color2, ln_width2,
                            arc.x, arc.y - add_y_02, arc.cx, arc.cy,
                            -45, -size_02);
                }
                else if (trk.m_Type == 1)
                {
                    if (sw_1)
                        m_Painter.drawArc(ln_color1, ln_width1,
                            arc.x, arc.y, arc.cx, arc.cy,
                            45, -size_13);

                    if (sw_2)
                        m_Painter.drawArc(ln_color2, ln_width2,
                            arc.x, arc.y, arc.cx, arc.cy,
                            -45, size_13);
                }
                else if (trk.m_Type == 3)
                {
                    if (sw_1)
                        m_Painter.drawArc(ln_color1, ln_width1,
                            arc.x, arc.y, arc.cx, arc.cy,
                            135, size_13);

                    if (sw_2)
                        m_Painter.drawArc(ln_color2, ln_width2,
                            arc.x, arc.y, arc.cx, arc.cy,
                            -135, -size_13);
                }

            }// arcs

        }// if (sw_1 || sw_2)


    }// paintSwitches

    public void paintSfrs(RYTrack trk)
    {
        if (!trk.m_IsExists) return;

        // hasSf_B and hasSf_F tell which ends carry a semaphore; a track with neither draws
        // nothing.
        boolean has_F = trk.hasSf_F();
        boolean has_B = trk.hasSf_B();

        if (!has_F && !has_B) return;


        // Blink period is 234 ms.
        boolean blink = (((m_Model.m_Millisec / 234) & 1) != 0);

        // Bed width m_SF_WIDTH and arrow widths 3 and 2, each 2 more above 640 pixels.
        int ln_width = m_SF_WIDTH;
        int arr_width = 3;
        int arr_width2 = 2;
        if (m_ScrnCx > 640)
        {
            ln_width += 2;
            arr_width += 2;
            arr_width2 += 2;
        }

        long ln_color =
            m_Painter.m_Colors.m_SfC;

        long arr_color =
            m_Painter.rgb(0, 102, 0);
        if (m_SF_ARR_COLOR != 0)
            arr_color = m_SF_ARR_COLOR;

        // isSfBk and isSfFw give the state at the back and front end. A set state passes -1 as the
        // image tint, and a clear one passes rgb(0,192,0).
        boolean on_1 = trk.isSfBk();
        boolean on_2 = trk.isSfFw();

        RYSwSfMode swsfm = ((RYSwSfMode) m_Modes[MOD_SW]);
    
        long color_1;
        if (on_1)
            color_1 = -1;
        else
            color_1 = m_Painter.rgb(0, 192, 0);

        long color_2;
        if (on_2)
            color_2 = -1;
        else
            color_2 = m_Painter.rgb(0, 192, 0);

        if ((m_Mode == MOD_SW)
            &&
            (swsfm.m_Object == trk))
        {
            // Without braces, each else binds to the nearest if: m_IsTrackFw picks the end, that
            // end's state picks red shades or green shades, and blink picks the brighter one.
            if (swsfm.m_IsTrackFw)
                if (on_2)
                    if (blink)
                        color_2 = m_Painter.rgb(255, 0, 0);
                    else
                        color_2 = m_Painter.rgb(192, 0, 0);
                else
                    if (blink)
                        color_2 = m_Painter.rgb(0, 255, 0);
                    else
                        color_2 = m_Painter.rgb(0, 128, 0);
            else
                if (on_1)
                    if (blink)
                        color_1 = m_Painter.rgb(255, 0, 0);
                    else
                        color_1 = m_Painter.rgb(192, 0, 0);
                else
                    if (blink)
                        color_1 = m_Painter.rgb(0, 255, 0);
                    else
                        color_1 = m_Painter.rgb(0, 128, 0);

        }// selected semaphore blinks

        RYPoint pt = new RYPoint();
        RYPoint pt2 = new RYPoint();
        RYPoint pt3 = new RYPoint();

        // Images are raised scale(5) above their anchor point.
        int add_y = scale(5);


        if ((trk.m_Type == 4) || (trk.m_Type == 5))
        {
            // On straight tracks the image sits 1/10 of the length from its end and the bed runs
            // from 1/20 to 1/4. Example for length 200: the back image is at 20 with bed 10 to 50,
            // and the front image is at 180 with bed 190 to 150.
            int v_1 = 10;
            int v_2 = 20;
            int v_3 = 4;

            if (has_B)
            {
                trk.getPix(trk.length() / v_1, pt);
                trk.getPix(trk.length() / v_2, pt2);
                trk.getPix(trk.length() / v_3, pt3);

                m_Painter.drawLine(ln_color, ln_width,
                   pt2.x, pt2.y,
                   pt3.x, pt3.y);

                // A set back semaphore draws an arrow over the bed: a line in the arrow colour
                // plus two strokes from pt3 toward pt2, one level at pt3.y and one ending at
                // pt2.y.
                if (on_1)
                {
                  m_Painter.drawLine(arr_color, arr_width,
                    pt2.x, pt2.y,
                    pt3.x, pt3.y);
                  m_Painter.drawLine(arr_color, arr_width,
                    pt3.x, pt3.y,
                    pt3.x - (pt3.x - pt2.x) / 2, pt3.y);
                  m_Painter.drawLine(arr_color, arr_width,
                    pt3.x, pt3.y,
                    pt3.x - (pt3.x - pt2.x) / 3, pt2.y);
                }

                String iname;
                // Image names depend only on the straight type and the end.
                if (trk.m_Type == 5)
                    iname = "sf_frb";
                else
                    iname = "sf_brt";

                m_Painter.drawImg(iname,
                  pt.x, pt.y - add_y,
                  IA_B,
                  color_1);
            }

            if (has_F)
            {
                trk.getPix(
                    trk.length() - trk.length() / v_1,
                    pt);

                trk.getPix(
                    trk.length() - trk.length() / v_2,
                    pt2);

                trk.getPix(
                    trk.length() - trk.length() / v_3,
                    pt3);

                m_Painter.drawLine(ln_color, ln_width,
                  pt2.x, pt2.y,
                  pt3.x, pt3.y);

                // Same arrow at the front end; because pt2 and pt3 are measured from the far end,
                // the strokes come out mirrored along x.
                if (on_2)
                {
                  m_Painter.drawLine(arr_color, arr_width,
                    pt2.x, pt2.y,
                    pt3.x, pt3.y);
                  m_Painter.drawLine(arr_color, arr_width,
                    pt3.x, pt3.y,
                    pt3.x - (pt3.x - pt2.x) / 2, pt3.y);
                  m_Painter.drawLine(arr_color, arr_width,
                    pt3.x, pt3.y,
                    pt3.x - (pt3.x - pt2.x) / 3, pt2.y);
                }

                String iname;
                if (trk.m_Type == 5)
                    iname = "sf_blt";
                else
                    iname = "sf_flb";

                m_Painter.drawImg(
                  iname,
                  pt.x, pt.y - add_y,
                  IA_B,
                  color_2);
            }

        }// line
        else
        {
            RYxywh arc = new RYxywh();

            trk.getArcRect(arc);

            // Curves get short bed arcs, 11 for types 0 and 2 and 15 for types 1 and 3, at the
            // start angles passed below.
            int size_02 = 11;
            int size_13 = 15;

            // Vertical reach of the curve arrow strokes.
            int arr_v = scale(4);

            // path dividers for the arrow points, types 0/2 and 1/3
            int dlina1_02 = 90 / 15;
            // The dividers evaluate to 6, 9, 4 and 8. For types 0 and 2 the arrow runs between
            // length/6 and length/9 from the end; for types 1 and 3 it runs between length/4 and
            // length/8. For a type 0 track of length 180 that is 30 and 20.
            int dlina2_02 = 18 / 2;
            int dlina1_13 = 90 / 20;
            int dlina2_13 = 16 / 2;

            if (trk.m_Type == 0)
            {
                if (has_B)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x, arc.y, 
                        arc.cx, arc.cy,
                        130,
                        -size_02);

                    if (on_1)
                    {
                        m_Painter.drawArc(arr_color, arr_width,
                            arc.x, arc.y, 
                            arc.cx, arc.cy,
                            130,
                            -size_02);

                        // The two strokes go from pt2 to either side of pt3, 1 pixel across and
                        // arr_v up or down.
                        trk.getPix(trk.length() / dlina1_02, pt2);
                        trk.getPix(trk.length() / dlina2_02, pt3);

                        m_Painter.drawLine(arr_color, arr_width2,
                          pt2.x, pt2.y, pt3.x-1, pt3.y - arr_v);

                        m_Painter.drawLine(arr_color, arr_width2,
                          pt2.x, pt2.y, pt3.x+1, pt3.y + arr_v);
                    }// if on

                }// if has_B

                if (has_F)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x, arc.y, 
                        arc.cx, arc.cy,
                        50,
                        size_02);

                    if (on_2)
                    {
                        m_Painter.drawArc(arr_color, arr_width,
                            arc.x, arc.y,
                            arc.cx, arc.cy,
                            50,
                            size_02);

                        trk.getPix(
                            trk.length() - trk.length() / dlina1_02,
                            pt2);
                        trk.getPix(
                            trk.length() - trk.length() / dlina2_02,
                            pt3);

                        m_Painter.drawLine(arr_color, arr_width2,
                          pt2.x, pt2.y, pt3.x+1, pt3.y -arr_v);
                        m_Painter.drawLine(arr_color, arr_width2,
                          pt2.x, pt2.y, pt3.x-1, pt3.y+arr_v);

                    }// if on
                }// if has_F
            }

            if (trk.m_Type == 2)
            {
                if (has_B)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x, arc.y, 
                        arc.cx,arc.cy,
                        -130,
                        size_02);

                    if (on_1)
                    {
                        m_Painter.drawArc(arr_color, arr_width,
                            arc.x,arc.y, 
                            arc.cx,arc.cy,
                            -130,
                            size_02);

                        trk.getPix(trk.length() / dlina1_02, pt2);
                        trk.getPix(trk.length() / dlina2_02, pt3);

                        m_Painter.drawLine(arr_color, arr_width2,
                            pt2.x, pt2.y, pt3.x+1, pt3.y-arr_v);
                        m_Painter.drawLine(arr_color, arr_width2,
                            pt2.x, pt2.y, pt3.x-1, pt3.y+arr_v);

                    }// if on
                }// if has_B

                if (has_F)
                {

                    m_Painter.drawArc(ln_color, ln_width,
                      arc.x, arc.y,
                      arc.cx, arc.cy,
                      -50,
                      -size_02);

                    if (on_2)
                    {
                        m_Painter.drawArc(arr_color, arr_width,
                            arc.x,arc.y, 
                            arc.cx,arc.cy,
                            -50,
                            -size_02);

                        trk.getPix(
                            trk.length() - trk.length() / dlina1_02,
                            pt2);

                        trk.getPix(
                            trk.length() - trk.length() / dlina2_02,
                            pt3);

                        m_Painter.drawLine(arr_color, arr_width2,
                            pt2.x, pt2.y, pt3.x-1, pt3.y - arr_v);
                        m_Painter.drawLine(arr_color, arr_width2,
                            pt2.x, pt2.y, pt3.x+1, pt3.y + arr_v);

                    }// if on
                }// if has_F
            }

            if (trk.m_Type == 1)
            {
                if (has_B)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                      arc.x, arc.y,
                      arc.cx,arc.cy,
                      39,
                      -size_13);

                    if (on_1)
                    {
                        m_Painter.drawArc(arr_color, arr_width,
                            arc.x,arc.y,
                            arc.cx,arc.cy,
                            39,
                            -size_13);
                        // Types 1 and 3 draw an L-shaped arrow instead: one stroke level at pt2.y
                        // out to pt3.x, and one vertical stroke to pt3.y.
                        trk.getPix(trk.length() / dlina1_13, pt2);
                        trk.getPix(trk.length() / dlina2_13, pt3);
                        m_Painter.drawLine(arr_color, arr_width2,
                          pt2.x, pt2.y, pt3.x, pt2.y);
                        m_Painter.drawLine(arr_color, arr_width2,
                          pt2.x, pt2.y, pt2.x-1, pt3.y);
                    }// if on
                }// if has_B

                if (has_F)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x,arc.y,
                        arc.cx,arc.cy,
                        -39,
                        size_13);
                    if (on_2)
                    {
                        m_Painter.drawArc(arr_color, arr_width,
                            arc.x,arc.y, 
                            arc.cx,arc.cy,
                            -39,
                            size_13);

                        trk.getPix(
                            trk.length() - trk.length() / dlina1_13,
                            pt2);
                        trk.getPix(
                            trk.length() - trk.length() / dlina2_13,
                            pt3);
                        m_Painter.drawLine(arr_color, arr_width2,
                          pt2.x, pt2.y, pt3.x, pt2.y);
                        m_Painter.drawLine(arr_color, arr_width2,
                          pt2.x, pt2.y, pt2.x-1, pt3.y);
                    }// if on
                }// if has_F
            }

            if (trk.m_Type == 3)
            {
                if (has_B)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x, arc.y, 
                        arc.cx,arc.cy,
                        141,
                        size_13);

                    if (on_1)
                    {
                        m_Painter.drawArc(arr_color, arr_width,
                            arc.x, arc.y, 
                            arc.cx,arc.cy,
                            141,
                            size_13);

                        trk.getPix(trk.length() / dlina1_13, pt2);
                        trk.getPix(trk.length() / dlina2_13, pt3);

                        m_Painter.drawLine(arr_color, arr_width2,
                            pt2.x, pt2.y, pt3.x, pt2.y);
                        m_Painter.drawLine(arr_color, arr_width2,
                            pt2.x, pt2.y, pt2.x+1, pt3.y);
                    }// if on
                }// if has_B

                if (has_F)
                {
                    m_Painter.drawArc(ln_color, ln_width,
                        arc.x, arc.y, 
                        arc.cx,arc.cy,
                        -141,
                        -size_13);

                    if (on_2)
                    {
                        m_Painter.drawArc(arr_color, arr_width,
                            arc.x,arc.y, 
                            arc.cx,arc.cy,
                            -141,
                            -size_13);

                        trk.getPix(
                                trk.length() - trk.length() / dlina1_13,
                                pt2);
                        trk.getPix(
                                trk.length() - trk.length() / dlina2_13,
                                pt3);
                        m_Painter.drawLine(arr_color, arr_width2,
                            pt2.x, pt2.y, pt3.x,pt2.y);
                        m_Painter.drawLine(arr_color, arr_width2,
                            pt2.x, pt2.y, pt2.x+1, pt3.y);
                    }// if on
                }// if has_F
            }

            // ------------------- images -----------------------
            if ((trk.m_Type != 1) && (trk.m_Type != 3))
            {
                // Curve images sit 1/30 of the length from the end for types 0 and 2, and 1/20 for
                // types 1 and 3, with names chosen by type and end.
                if ((trk.m_Type == 0) || (trk.m_Type == 2))
                {

                    int v_1 = 30;

                    if (has_B)
                    {
                        trk.getPix(trk.length() / v_1, pt);

                        String iname;
                        if (trk.m_Type == 0)
                          iname = "sf_frt";
                        else
                          iname = "sf_frb";

                        m_Painter.drawImg(iname,
                          pt.x, pt.y - add_y,
                          IA_B,
                          color_1);

                    }// if has_B

                    if (has_F)
                    {
                        trk.getPix(
                          trk.length() - trk.length() / v_1,
                          pt);

                        String iname;
                        if (trk.m_Type == 0)
                          iname = "sf_flt";
                        else
                          iname = "sf_flb";

                        m_Painter.drawImg(iname,
                          pt.x, pt.y - add_y,
                          IA_B,
                          color_2);

                    }// if has_F
                }
            }
            else
            {
                int v_1 = 20;

                if (has_B)
                {
                    trk.getPix(trk.length() / v_1, pt);

                    String iname;
                    if (trk.m_Type == 3)
                      iname = "sf_flb";
                    else
                      iname = "sf_frb";

                    m_Painter.drawImg(iname,
                      pt.x, pt.y - add_y,
                      IA_B,
                      color_1);
                }// if has_B

                if (has_F)
                {
                    trk.getPix(
                      trk.length() - trk.length() / v_1,
                      pt);

                    String iname;
                    if (trk.m_Type == 3)
                      iname = "sf_blt";
                    else
                      iname = "sf_brt";

                    m_Painter.drawImg(iname,
                      pt.x, pt.y - add_y,
                      IA_B,
                      color_2);
                }// if has_F
            }
        }// not line


    }// paintSfrs

    
    public void paintStation(int index, boolean is_after)
    {
        // The depot image sits scale(6) below the station's pixel origin. The side (st.m_Junk.m_X
        // == 0 means left) and the first track's type pick the variant, alignment, horizontal
        // nudge and mirroring; a type other than 4 or 5 leaves the bare "depo_" prefix with
        // IA_NONE.
        int shift_Y = 6;
        int shift_X = 10;

        RYStation st = m_Model.m_Stations[index];
        RYPoint origin = st.getPixXY();
        boolean is_left = (st.m_Junk.m_X == 0);


        int img_x = origin.x;
        int img_y = origin.y;

        long color = m_StationColor[st.m_Color];

        img_y += scale(shift_Y);

        String iname = "depo_";
        boolean is_rev = false;
        int img_aln = IA_NONE;

        if (is_left && (st.m_Track1.m_Type == 5))
        {
            iname += "v_";
            img_aln = IA_RB;
            img_x += scale(shift_X);
        }

        if (is_left && (st.m_Track1.m_Type == 4))
        {
            iname += "a_";
            img_aln = IA_R;
            img_x -= scale(2); 
        }

        if (!is_left && (st.m_Track1.m_Type == 4))
        {
            iname += "v_";
            img_aln = IA_LB;
            img_x -= scale(shift_X);
            is_rev = true;
        }

        if (!is_left && (st.m_Track1.m_Type == 5))
        {
            iname += "a_";
            img_aln = IA_L;
            is_rev = true;
            img_x += scale(2);
        }// not left

        // Suffix "l" marks the station selected in MOD_SW and "d" any other; "1" is the layer
        // after trains and "2" the one before. Example: a left station on type 5, not selected,
        // before trains, draws "depo_v_d2" at IA_RB, scale(10) right of its origin.
        if (is_after)
        {
            if ((m_Mode == MOD_SW)
                &&
                (((RYSwSfMode) m_Modes[MOD_SW]).m_Object == st))
                iname += "l1";
            else
                iname += "d1";
        }
        else
        {
            if ((m_Mode == MOD_SW)
                &&
                (((RYSwSfMode) m_Modes[MOD_SW]).m_Object == st))
                iname += "l2";
            else
                iname += "d2";
        }

        // Tinted with the station's colour from the static table.
        m_Painter.drawImg(iname, img_x, img_y, img_aln, color, is_rev);

    }// paintStation

    // is_after: false - drawn before the trains, true - after them
    public void paintBuildings(int index, boolean is_after)
    {
        // Stations past the configured maximum, or whose year is HIDE_STATION, get no town.
        if ((index >= m_Model.m_Vals.get_Max_Stations())
            || (m_Model.m_Vals.get_StYear(index) == HIDE_STATION))
                return;

        RYStation st = m_Model.m_Stations[index];

        long color = m_StationColor[st.m_Color];


        // a station not opened yet grows its town up to its opening year
        int n_builds = m_Model.m_UIVals.m_NumBuildings;
        if (index >= m_Model.m_StationCnt)
        {
            // total is the span in ticks from the previous station's year to this one's, pass is
            // the ticks elapsed since the previous year, and the count is m_NumBuildings * pass /
            // total + 1, capped. Example: 100 ticks a year, years 2 and 4, counter 250 and 6
            // buildings give total 200, pass 50, and 6*50/200+1 = 2.
            long total = m_Model.m_Vals.get_Tick_Year() * m_Model.m_Vals.get_StYear(index)
              - 
              m_Model.m_Vals.get_Tick_Year() * m_Model.m_Vals.get_StYear(index - 1);
            
            // A zero span returns before the division below.
            if (total == 0) return;

            long pass = m_Model.m_Counter 
              - 
              m_Model.m_Vals.get_Tick_Year() * m_Model.m_Vals.get_StYear(index - 1);
            
            n_builds = (int) 
              (m_Model.m_UIVals.m_NumBuildings * pass / total) + 1;
            
            if (n_builds > m_Model.m_UIVals.m_NumBuildings)
                n_builds = m_Model.m_UIVals.m_NumBuildings;
        }

        RYPoint origin = st.getPixXY();
        boolean is_left = (st.m_Junk.m_X == 0);

        int x = origin.x;
        int y = origin.y;

        int one_x = 1;
        
        // Right-side stations mirror the x offsets.
        if (!is_left)
        {
            one_x = -1;
        }


        for (int i = 0; i < n_builds; i++)
        {
            // Offsets come in x,y pairs, one pair per building, from one of two RYStation tables
            // chosen by side and first track type; each table needs at least n_builds pairs and
            // m_BuildingIdx at least n_builds entries.
            String iname = "building_" + st.m_BuildingIdx[i];

            int[] xy;

            if (((st.m_Track1.m_Type == 4) && is_left)
                ||
                ((st.m_Track1.m_Type == 5) && !is_left)
               )
            {
              xy = RYStation.m_Buildings1;
            }
            else
            {
              xy = RYStation.m_Buildings2;
            }

            // Buildings with a positive y offset belong to the after-trains layer and the rest to
            // the before layer, so each building is drawn once per frame.
            if ((is_after && (xy[i * 2 + 1] > 0))
              ||
              (!is_after && (xy[i * 2 + 1] <= 0)))
            {
                // Positions are scaled offsets from the station's origin.
                m_Painter.drawImg(
                    iname, 
                    origin.x + scale(one_x * xy[i * 2 + 0]),
                    origin.y + scale(xy[i * 2 + 1]),
                    IA_NONE, color);
            }
        }

    }// paintBuildings


    public void paintPauseBorder()
    {
        // Border line width 3 and inset 1, or 5 and 2 above 640 pixels.
        int width = 3;
        int off = 1;
        if (m_ScrnCx > 640)
        {
            width += 2;
            off++;
        }

        // Segments alternate yellow and black and swap every 1555 ms; the vertical edges use the
        // opposite test, so their phase is inverted relative to the horizontal ones.
        boolean blink = (((m_Model.m_Millisec / 1555) & 1) != 0);
        
        // 17 segments across and 13 down, with the last one stretched to the edge to take the
        // remainder: at 800 wide cx is 47, and the last segment runs from 752 to 800.
        int nx = 17;
        int ny = 13;
        int cx = m_ScrnCx / nx;
        int cy = m_ScrnCy / ny;

        for(int i = 0; i < nx; i++)
        {
            int x1 = i * cx;
            int x2 = i * cx + cx;
            if (i == nx-1) x2 = m_ScrnCx;
        
            long color;
            if (blink == ((i % 2) != 0))
                color = m_Painter.rgb(255,255,0);
            else
                color = m_Painter.rgb(0,0,0);

            m_Painter.drawLine(color, width, x1, off, x2, off);
            m_Painter.drawLine(color, width, x1, m_ScrnCy-off, x2, m_ScrnCy-off);
        }

        for(int i = 0; i < ny; i++)
        {
            int y1 = i * cy;
            int y2 = i * cy + cy;
            if (i == ny-1) y2 = m_ScrnCy;
        
            long color;
            if (blink != ((i % 2) != 0))
                color = m_Painter.rgb(255,255,0);
            else
                color = m_Painter.rgb(0,0,0);

            m_Painter.drawLine(color, width, off, y1, off, y2);
            m_Painter.drawLine(color, width, m_ScrnCx-off, y1, m_ScrnCx-off, y2);
        }

    }// paintPauseBorder()


    /**
     * Reusable pool of wagon records; each frame refills the first m_WagCnt entries instead of
     * allocating new ones.
     */
    public RYPaintWagon[] m_Wagz;

    /**
     * Number of pool entries filled in the current frame.
     */
    public int m_WagCnt;


    public void ensureWagz(int new_len)
    {

        // Requests under 100 are raised to 100, and the first call allocates exactly that. Later
        // calls return when the request is below the current length; otherwise the pool grows to
        // request + 100 with the old entries copied, so length 100 and a request of 100 give 200.
        // Only new slots get fresh objects, so existing records are kept.
        if (new_len < 100)
            new_len = 100;

        int prev_len = 0;
        if (m_Wagz == null)
        {
            m_Wagz = new RYPaintWagon[new_len];
        }
        else
        {
            prev_len = m_Wagz.length;

            if (new_len < prev_len)
                return;

            RYPaintWagon[] tmp = m_Wagz;
            m_Wagz = new RYPaintWagon[new_len + 100];
            System.arraycopy(tmp, 0,
                m_Wagz, 0, tmp.length);
        }


        for(int i = prev_len; i < m_Wagz.length; i++)
        {
            m_Wagz[i] = new RYPaintWagon();
        }
            
    }// ensureWagz



    public void paintTrains()
    {
        // Without trains this returns before the pool is touched.
        if (m_Model.m_Trains.size() == 0)
            return;

        // Makes sure the pool exists; the count restarts at 0 every frame.
        ensureWagz(10);
        m_WagCnt = 0;

        for (int i = 0; i < m_Model.m_Trains.size(); i++)
        {
            prepareWagons(i);
        }

        // Sorts only the filled range by RYPaintWagon's natural ordering, which decides which
        // wagon is drawn over which.
        Arrays.sort(m_Wagz, 0, m_WagCnt);

        for (int i = 0; i < m_WagCnt; i++)
        {
            paintWagon(i);
        }
    }// paintTrains()


    public void prepareWagons(int train_idx)
    {
        // A train has m_NumCars + 1 boundary points and each wagon spans two consecutive ones, so
        // point 0 only seeds prev_x and prev_y.
        RYTrain trn = m_Model.m_Trains.elementAt(train_idx);

        RYDrFlyWagons ws = trn.m_DrFlyWs;

        double prev_x = 0;
        double prev_y = 0;
        boolean prev_trk_st = false;

        RYPointD pt = new RYPointD();
        for (int i1 = 0; i1 <= trn.m_NumCars; i1++)
        {
            // Offsets are measured along the train's direction. On a track it runs backward they
            // are converted to the track's own direction, so length 100 and offset 10 give 89.
            int passed = trn.m_CarOffset[i1];

            int trk_idx = trn.m_CarTrackIdx[i1];
            RYTrack trk = trn.m_Tracks[trk_idx];
            boolean is_forw = trn.m_TrackForw[trk_idx];
            if (!is_forw)
                passed = trk.length() - passed - 1;

            trk.getPixD(passed, pt);

            if (i1 == 0)
            {
                prev_x = pt.x;
                prev_y = pt.y;
                prev_trk_st = (trk.m_StationIdx != -1);
            }
            else
            {
                // Grows the pool before m_Wagz[m_WagCnt] is read, so the index stays in range.
                ensureWagz(m_WagCnt + 1);

                // wagon between the previous and the current point
                RYPaintWagon wag = m_Wagz[m_WagCnt];
                m_WagCnt++;

                wag.m_x1 = prev_x;
                wag.m_x2 = pt.x;
                wag.m_y1 = prev_y;
                wag.m_y2 = pt.y;
                wag.m_trn = trn;
                // A turned train reverses the wagon index: with 5 cars, wagon 0 becomes 4.
                wag.m_car_idx = i1 - 1;

                if (trn.m_IsTurned)
                    wag.m_car_idx = trn.m_NumCars - wag.m_car_idx - 1;

                // hidden while fully inside a station
                wag.m_hide = prev_trk_st && (trk.m_StationIdx != -1)
                    &&
                    !((wag.m_car_idx == 0)
                        && (trn.m_Ticks_WaitTurnOnStation != 0));

                // init runs after every field above is set, including m_hide, which keeps car 0
                // visible while m_Ticks_WaitTurnOnStation is nonzero.
                wag.init();            

                
                if (i1 > 0)
                { 
                    // Records the car type and the wagon midpoint in track units (the inverse of
                    // the pixel mapping) per wagon position; the arrays need m_NumCars entries.
                    ws.m_Type[i1 - 1] = trn.m_CarType[wag.m_car_idx];
                    ws.m__X[i1 - 1] = ((wag.m_x1 + wag.m_x2) / 2 - m_X) / m_Cx;
                    ws.m__Y[i1 - 1] = ((wag.m_y1 + wag.m_y2) / 2 - m_Y) / m_Cy;
                }

                // The current point becomes the start of the next wagon.
                prev_x = pt.x;
                prev_y = pt.y;
                prev_trk_st = trk.m_StationIdx != -1;
            }
        }
        
    }// prepareWagons


    public void paintWagon(int wag_index)
    {
        RYPaintWagon wag = m_Wagz[wag_index];

        // Hidden wagons keep their slot in the sorted pool but draw nothing and skip both hooks.
        if (wag.m_hide)
            return;

        RYTrain trn = wag.m_trn;

        long color;

        // Colour: type 0 always uses its destination colour and type 1 is white; other types use
        // the destination colour when there is one, and otherwise blink grey and white every 678
        // ms.
        if (trn.m_TrainType == 0)
        {
            color = m_StationColor[trn.m_DestColorIdx];
        }

        else if (trn.m_TrainType == 1)
        {
            color = m_Painter.rgb(255,255,255);
        }

        else if (trn.m_DestColorIdx != -1)
        {
            color = m_StationColor[trn.m_DestColorIdx];
        }
        
        else 
        {
            // no destination: blink white/grey
            if (((m_Model.m_Millisec / 678) & 1) != 0)
                color = m_Painter.rgb(128,128,128);
            else
                color = m_Painter.rgb(255,255,255);
        }



        int car_idx = wag.m_car_idx;

        // getImgIdx gives the frame number, negative for the mirrored image.
        int iidx = wag.getImgIdx();


        // Names are "tr_" plus car type + 1 and "_", or "tr_tlg_" for type 1, followed by a
        // two-digit index: car type 0 with index -3 gives "tr_1_03", mirrored.
        String iname = "tr_";
        if (trn.m_TrainType == 1)
            iname = "tr_tlg_";
        else
        {
            iname += (trn.m_CarType[car_idx] + 1) + "_";
        }


        // negative image index means a mirrored image
        boolean rev = false;
        if (iidx < 0)
        {
            rev = true;
            iidx = -iidx;
        }

        // Indices below 10 get a leading zero.
        if (iidx < 10)
        {
            iname += ("0" + iidx);
        }
        else
        {
            iname += iidx;
        }

        int i = m_ScrnCx * 5 / 480;

        // Drawn at the wagon's midpoint, anchored by IA_B.
        int img_x = (int) ((wag.m_x1 + wag.m_x2) / 2);
        int img_y = (int) ((wag.m_y1 + wag.m_y2) / 2);

        // The same ten-slot array, six slots filled, goes to both hooks. drawImg uses the local
        // values, so changes a hook makes to xargs do not change what is drawn.
        Object[] xargs = new Object[10];
        xargs[0] = wag;
        xargs[1] = iname;
        xargs[2] = new RYInt(img_x);
        xargs[3] = new RYInt(img_y);
        xargs[4] = new RYLong(color);
        xargs[5] = new RYBool(rev);
        RYExt.call(m_Model, Xc_DRAW_WAGON_BEFORE, xargs);

        m_Painter.drawImg(iname,
          img_x,
          img_y,
          IA_B,
          color,
          rev);

        RYExt.call(m_Model, Xc_DRAW_WAGON_AFTER, xargs);
    }


    // -ui- mouse events handling 

    public void onPress(int x, int y)
    {
        // m_Millisec is refreshed before forwarding, as in onDrag and onRelease; the press time,
        // position and flags are recorded first.
        m_Model.m_Millisec = System.currentTimeMillis();
        m_FingerPressMillisec = System.currentTimeMillis();
        
        m_PressFingerX = x;
        m_PressFingerY = y;
        m_IsPressed = true;
        m_IsDragged = false;

        m_Modes[m_Mode].onPress(x, y);
    }

    public void onDrag(int x, int y)
    {
        m_Model.m_Millisec = System.currentTimeMillis();

        // Drags without a preceding press are dropped.
        if (m_IsPressed)
        {
            m_Modes[m_Mode].onDrag(x, y);
        }
    }

    public void onRelease(int x, int y)
    {
        m_Model.m_Millisec = System.currentTimeMillis();
        
        // m_IsPressed is cleared before forwarding, so a second release without a new press is
        // ignored.
        if (m_IsPressed)
        {
            m_IsPressed = false;
            m_Modes[m_Mode].onRelease(x, y);
        }
    }

    public void onEscapeKey()
    {
        // In MOD_NR, escape pauses and returns to MOD_SW through setMode(-1); in MOD_SW it toggles
        // the pause; in MOD_DSN it does nothing.
        if (m_Mode == MOD_NR)
        {
            m_IsPaused = true;
            setMode(-1);
        }
        else if (m_Mode == MOD_SW)
        {
            m_IsPaused = (!m_IsPaused);
        }
    }

}// RYView
