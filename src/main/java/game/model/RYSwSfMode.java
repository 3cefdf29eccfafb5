/*
 * Runs a screen mode where the player steers an on-screen pointer by relative finger drags and
 * taps on stations, switches and semaphores. The pointer anchor saved in onPress feeds onDrag,
 * which moves the pointer and clamps it with checkPointerPos. checkObjUnderPointer fills m_Object,
 * and a later onRelease acts on that object when the gesture was a short, undragged tap. paint
 * creates the pause, go and nr buttons lazily and draws train-ready markers, penalty labels,
 * telega icons and the pointer. Releases that start on a button go to the buttons instead, where
 * result indices 0, 1 and 2 follow the addBtn order.
 */
package game.model;

public class RYSwSfMode extends RYIModeX {

    /**
     * Pointer position in screen pixels; (0,0) counts as unset, so onEnter centres it and paint
     * skips drawing it.
     */
    public int m_PointerX;
    public int m_PointerY;
    /**
     * Pointer position saved at press time, used as the base that onDrag adds finger movement to.
     */
    public int m_PointerX1;
    public int m_PointerY1;

    /**
     * Best squared distance found by the last hit test; a station sets it to 0.
     */
    public int m_DistUnderPointer;
    /**
     * Object picked by checkObjUnderPointer: a RYStation, a RYDir (switch) or a RYTrack
     * (semaphore), or null.
     */
    public Object m_Object;
    /**
     * For a RYTrack pick, true means the forward semaphore at the track's second end, false the
     * backward one at its first end.
     */
    public boolean m_IsTrackFw;

    public RYSwSfMode(RYView view) { super(view); }

    public void onEnter() {
        if (m_Btns != null)
            m_Btns.onEnter();
        // Centres the pointer only on first use; later entries keep the last position, since
        // checkPointerPos keeps a dragged pointer at least 1 from the edge.
        if (m_PointerX == 0 && m_PointerY == 0) {
            m_PointerX = m_View.m_ScrnCx / 2;
            m_PointerY = m_View.m_ScrnCy / 2;
        }
    }
    public void onLeave() {}
    public void paint() {
        if (m_Btns == null) {
            m_Btns = new RYBtns(m_Model);
            m_Btns.addBtn(3, "btn_pause");
            m_Btns.addBtn(3, "btn_go");
            m_Btns.addBtn(1, "btn_nr");
        }
        // Exactly one of pause and go is visible at a time; nr shows only when the game enables it
        // or in design mode.
        m_Btns.m_Btns.elementAt(0).m_IsHidden = m_View.m_IsPaused;
        m_Btns.m_Btns.elementAt(1).m_IsHidden = !m_View.m_IsPaused;
        m_Btns.m_Btns.elementAt(2).m_IsHidden = !m_Model.getGame().isNrModeEnabled() && !RYModel.m_DESIGN;
        m_Btns.paint();

        // blink toggles every 222 ms, and blink_m steps 0..3 on the same clock, so the ready-train
        // frames 3, 4, 5, 6 cycle every 888 ms.
        boolean blink = ((m_Model.m_Millisec / 222L) & 0x1) != 0;
        int blink_m = (int) ((m_Model.m_Millisec / 222L) % 4L);
        boolean blink2 = ((m_Model.m_Millisec / 412L) & 0x1) != 0;
        boolean blink3 = ((m_Model.m_Millisec / 377L) & 0x1) != 0;
        for (int i = 0; i < m_Model.m_StationCnt; ++i) {
            RYStation st = m_Model.m_Stations[i];
            RYPoint origin = st.getPixXY();
            boolean is_left = st.m_Junk.m_X == 0;
            // Train-ready marker sits 10 scaled pixels above the station, anchored so it grows
            // away from the screen edge.
            if (!m_View.m_IsPaused && st.m_ReadyTrainTo != -1) {
                String iname;
                switch (blink_m) {
                case 1: iname = "train_ready_4"; break;
                case 2: iname = "train_ready_5"; break;
                case 3: iname = "train_ready_6"; break;
                default: iname = "train_ready_3"; break;
                }
                m_Painter.drawImg(iname, origin.x, origin.y - m_View.scale(10), is_left ? IA_RB : IA_LB);
            }
            if (!m_View.m_IsPaused && st.m_ReadyTrainTo != -1 && st.m_PeniUSD != 0) {
                String text = blink ? "o0" : "0o";
                // Penalty shown as whole divided units plus one, e.g. m_PeniUSD 250 with divisor
                // 100 gives "-3"; without a positive value the label alternates between two blink
                // texts.
                int peni = st.m_PeniUSD != 0 ? st.m_PeniUSD / m_Model.m_Vals.get_Peni_Div() + 1 : 0;
                if (peni > 0)
                    text = "-" + peni;
                // string size is packed as (height << 16) | width
                int dw = m_Painter.getStringSize(RYView.FONT_PENI, text);
                int t_cy = dw >> 16;
                int t_cx = dw & 0xffff;
                int x = origin.x;
                // Left-side stations put the label 2 scaled pixels from the left edge, others
                // right-align it 2 scaled pixels from the right edge.
                int t_x = is_left ? m_View.scale(2) : m_View.m_ScrnCx - t_cx - m_View.scale(2);
                int t_y = origin.y - t_cy - m_View.scale(18);
                long b_color = m_Painter.rgb(0, 0, 0);
                long text_color = blink2 ? m_Painter.rgb(255, 255, 0) : m_Painter.rgb(128, 128, 0);
                // The station under the pointer gets inverted colours, white box with black text.
                if (m_Object != null && m_Object instanceof RYStation && ((RYStation) m_Object) == st) {
                    b_color = m_Painter.rgb(255, 255, 255);
                    text_color = m_Painter.rgb(0, 0, 0);
                }
                // Box is 4 pixels wider than the text, matching the 2-pixel inset used for
                // drawString.
                m_Painter.fillRect(t_x, t_y, t_cx + 4, t_cy, b_color);
                m_Painter.drawString(t_x + 2, t_y, text, text_color, RYView.FONT_PENI);
            }
            if (m_View.m_IsPaused && m_Model.getGame().hasStationTelega(i)) {
                String iname = "telega_st";
                int img_x = origin.x;
                int img_y = origin.y;
                int align;
                // Icon goes below the anchor (top-aligned) when the station's first track has type
                // 4 on the left or type 5 on the right, otherwise above it.
                if (is_left && st.m_Track1.m_Type == 4 || !is_left && st.m_Track1.m_Type == 5)
                    align = is_left ? IA_RT : IA_LT;
                else
                    align = is_left ? IA_RB : IA_LB;
                int alpha = 255;
                // A selected station, hidden cursor or design mode draws the icon opaque with a
                // 2-pixel nudge every 377 ms; otherwise it pulses in opacity.
                if (m_Object == st || m_Model.m_UIVals.m_HideCursor || RYModel.m_DESIGN) {
                    if (blink3)
                        img_x += is_left ? 2 : -2;
                } else {
                    final int BLINK_SPEED = 7;
                    // Sawtooth 0..255 every 1792 ms folded to a triangle 0..127, then lifted to
                    // 90..217; e.g. 1400 ms gives 200, folded to 55, so alpha 145.
                    alpha = (int) ((m_Model.m_Millisec / BLINK_SPEED) & 0xff);
                    if (alpha > 127)
                        alpha = 255 - alpha;
                    alpha += 90;
                }
                m_Painter.drawImg(iname, img_x, img_y, align, -1L, !is_left, alpha);
            }
        }
        if (m_Model.m_IsPlayDemo || !m_Model.m_UIVals.m_HideCursor) {
            if (m_PointerX != 0 || m_PointerY != 0)
                m_Painter.drawImg("pointer", m_PointerX, m_PointerY, IA_LT);
        }
    }

    public void onPress(int x, int y) {
        boolean is_button = false;
        if (m_Btns != null) {
            m_Btns.onPress(x, y);
            // A press captured by a button leaves the pointer anchor untouched, so the following
            // drag is routed to the buttons.
            is_button = m_Btns.m_Cur != null;
        }
        if (!is_button) {
            m_PointerX1 = m_PointerX;
            m_PointerY1 = m_PointerY;
        }
    }

    public void onDrag(int x, int y) {
        if (m_Btns != null && m_Btns.m_Cur != null) {
            m_Btns.onDrag(x, y);
        } else {
            // Once the finger leaves the press point by more than the start-drag distance on
            // either axis, m_IsDragged is set and movement follows every later drag event.
            if (m_View.m_IsDragged
                    || Math.abs(m_View.m_PressFingerX - x) > m_Model.m_UIVals.getStartDragPix()
                    || Math.abs(m_View.m_PressFingerY - y) > m_Model.m_UIVals.getStartDragPix()
                    )
            {
                m_View.m_IsDragged = true;
                // Relative motion: pointer at (100,100), press at (300,400), finger now at
                // (320,390) gives pointer (120,90).
                m_PointerX = x - m_View.m_PressFingerX + m_PointerX1;
                m_PointerY = y - m_View.m_PressFingerY + m_PointerY1;
                checkPointerPos();
            }
        }
    }

    public void onRelease(int x, int y) {
        if (m_Btns != null && m_Btns.m_Cur != null) {
            m_Btns.onRelease(x, y);
            if (m_Btns.m_ResultIdx != -1) {
                if (m_Btns.m_ResultIdx == 0)
                    m_View.m_IsPaused = true;
                if (m_Btns.m_ResultIdx == 1)
                    m_View.m_IsPaused = false;
                if (m_Btns.m_ResultIdx == 2)
                    m_View.setMode(RYView.MOD_NR);
            }
        } else {
            // A tap counts only if there was no drag and the press lasted less than
            // m_Click_Millisec.
            boolean is_cliclk = false;
            if (!m_View.m_IsDragged) {
                long millisec = System.currentTimeMillis();
                if (millisec - m_View.m_FingerPressMillisec < m_Model.m_UIVals.m_Click_Millisec)
                    is_cliclk = true;
            }
            if (is_cliclk && m_Object != null) {
                if (m_Object instanceof RYDir) {
                    ((RYDir) m_Object).onPressBtn();
                } else if (m_Object instanceof RYStation) {
                    RYStation st = (RYStation) m_Object;
                    // While running, a tap launches a ready train; while paused, a station with a
                    // telega starts it and unpauses if startTelega returns true.
                    if (!m_View.isPaused()) {
                        if (st.m_ReadyTrainTo != -1)
                            st.startTrain(true);
                    } else if (m_Model.getGame().hasStationTelega(st.m__Idx)) {
                        if (st.startTelega())
                            m_View.m_IsPaused = false;
                    }
                } else if (m_Object instanceof RYTrack) {
                    RYTrack trk = (RYTrack) m_Object;
                    // m_IsTrackFw from the hit test decides which semaphore flips; the change is
                    // recorded and a sound plays.
                    if (m_IsTrackFw)
                        trk.m_IsSfFw = !trk.m_IsSfFw;
                    else
                        trk.m_IsSfBk = !trk.m_IsSfBk;
                    m_Model.m_Rec.semafor(trk, m_IsTrackFw);
                    m_Painter.sound("semafor");
                }
            }
        }
    }

    public void checkPointerPos() {
        if (m_PointerX < 1)
            m_PointerX = 1;
        if (m_PointerY < 1)
            m_PointerY = 1;
        // Keeps the pointer within 1..size-5 on each axis, e.g. an 800-pixel-wide screen caps x at
        // 795.
        if (m_PointerX >= m_View.m_ScrnCx - 5)
            m_PointerX = m_View.m_ScrnCx - 5;
        if (m_PointerY >= m_View.m_ScrnCy - 5)
            m_PointerY = m_View.m_ScrnCy - 5;
    }

    public void checkObjUnderPointer() {
        // Starts from the maximum pick distance so only objects nearer than it can win; each check
        // runs only in MOD_SW.
        m_DistUnderPointer = m_Model.m_UIVals.getQDistToFinger();
        m_Object = null;
        if (m_View.m_Mode == RYView.MOD_SW)
            checkStationUnderPointer();
        if (m_View.m_Mode == RYView.MOD_SW)
            checkSwitchUnderPointer();
        if (m_View.m_Mode == RYView.MOD_SW)
            checkSemaforUnderPointer();
    }

    public void checkStationUnderPointer() {
        int p_x = m_PointerX;
        int p_y = m_PointerY;
        for (int i = 0; i < m_Model.m_StationCnt; ++i) {
            RYStation st = m_Model.m_Stations[i];
            RYJunk junk    = st.m_Junk;
            boolean is_left = junk.m_X == 0;
            // Pixel position of the station's junction cell from the view origin and cell size.
            int x = m_View.m_X + m_View.m_RcCx * st.m_Junk.m_X;
            int y = m_View.m_Y + m_View.m_RcCy * st.m_Junk.m_Y;
            // the station area lies outside its junction, towards the screen edge
            if (is_left && p_x < x || !is_left && p_x > x)
            if (p_y > y - m_View.m_RcCy && p_y < y + m_View.m_RcCy * 4 / 5) {
                m_Object = st;
                m_DistUnderPointer = 0;
                break;
            }
        }
    }

    public void checkSwitchUnderPointer() {
        int p_x = m_PointerX;
        int p_y = m_PointerY;
        int max_dist = m_Model.m_UIVals.getQDistToFinger();
        // Hit point is offset from the track end into the switch's direction by a third of a cell
        // horizontally and a seventh vertically, e.g. cell width 60 gives 20 pixels.
        int size_x = m_View.m_RcCx / 3;
        int size_y = m_View.m_RcCy / 7;
        for (int i = 0; i < m_Model.m_AllTracks.size(); ++i) {
            RYTrack trk = m_Model.m_AllTracks.elementAt(i);
            if (trk.isNormal()) {
                int x, y;
                int dist;
                // A switch is tested only from the track stored as its m_Switch, so each switch is
                // measured once per call.
                if (trk.m_Dir1.m_Switch == trk && trk.m_Dir1.isSwitch()) {
                    x = m_View.m_X + (int) (trk.m_X1 * m_View.m_Cx);
                    y = m_View.m_Y + (int) (trk.m_Y1 * m_View.m_Cy);
                    if (trk.m_Dir1.m_Id == 0) {
                        x += size_x; y -= size_y;
                    } else if (trk.m_Dir1.m_Id == 1) {
                        x += size_x; y += size_y;
                    } else {
                        x -= size_x; y += size_y;
                    }
                    // Squared pixel distance, compared directly against the squared limit from
                    // getQDistToFinger.
                    dist = (x - p_x) * (x - p_x) + (y - p_y) * (y - p_y);
                    if (dist < max_dist && m_DistUnderPointer > dist) {
                        m_Object = trk.m_Dir1;
                        m_DistUnderPointer = dist;
                    }
                }
                if (trk.m_Dir2.m_Switch == trk && trk.m_Dir2.isSwitch()) {
                    x = m_View.m_X + (int) (trk.m_X2 * m_View.m_Cx);
                    y = m_View.m_Y + (int) (trk.m_Y2 * m_View.m_Cy);
                    // At the second end the horizontal offset is a fifth of a cell rather than a
                    // third.
                    if (trk.m_Dir2.m_Id == 2) {
                        x -= m_View.m_RcCx / 5; y += m_View.m_RcCy / 7;
                    } else if (trk.m_Dir2.m_Id == 3) {
                        x -= m_View.m_RcCx / 5; y -= m_View.m_RcCy / 7;
                    } else {
                        x += m_View.m_RcCx / 5; y -= m_View.m_RcCy / 7;
                    }
                    dist = (x - p_x) * (x - p_x) + (y - p_y) * (y - p_y);
                    if (dist < max_dist && m_DistUnderPointer > dist) {
                        m_Object = trk.m_Dir2;
                        m_DistUnderPointer = dist;
                    }
                }
            }
        }
    }

    public void checkSemaforUnderPointer() {
        int p_x = m_PointerX;
        int p_y = m_PointerY;
        int max_dist = m_Model.m_UIVals.getQDistToFinger();
        for (int i = 0; i < m_Model.m_AllTracks.size(); ++i) {
            RYTrack trk = m_Model.m_AllTracks.elementAt(i);
            boolean has_F = trk.hasSf_F();
            boolean has_B = trk.hasSf_B();
            int x, y;
            int dist;
            // Backward semaphore hit point sits a seventh of a cell from the track's first end,
            // toward the direction given by its m_Id.
            if (has_B) {
                x = m_View.m_X + (int) (trk.m_X1 * m_View.m_Cx);
                y = m_View.m_Y + (int) (trk.m_Y1 * m_View.m_Cy);
                if (trk.m_Dir1.m_Id == 0) {
                    x += m_View.m_RcCx / 7; y -= m_View.m_RcCy / 7;
                } else if (trk.m_Dir1.m_Id == 1) {
                    x += m_View.m_RcCx / 7; y += m_View.m_RcCy / 7;
                } else {
                    y += m_View.m_RcCy / 7; x -= m_View.m_RcCx / 7;
                }
                dist = (x - p_x) * (x - p_x) + (y - p_y) * (y - p_y);
                if (dist < max_dist && m_DistUnderPointer > dist) {
                    m_Object = trk;
                    m_IsTrackFw = false;
                    m_DistUnderPointer = dist;
                }
            }
            // Forward semaphore uses the second end; when both ends qualify, the nearer one wins
            // and sets m_IsTrackFw.
            if (has_F) {
                x = m_View.m_X + (int) (trk.m_X2 * m_View.m_Cx);
                y = m_View.m_Y + (int) (trk.m_Y2 * m_View.m_Cy);
                if (trk.m_Dir2.m_Id == 2) {
                    x -= m_View.m_RcCx / 7; y += m_View.m_RcCy / 7;
                } else if (trk.m_Dir2.m_Id == 3) {
                    x -= m_View.m_RcCx / 7; y -= m_View.m_RcCy / 7;
                } else {
                    y -= m_View.m_RcCy / 7; x += m_View.m_RcCx / 7;
                }
                dist = (x - p_x) * (x - p_x) + (y - p_y) * (y - p_y);
                if (dist < max_dist && m_DistUnderPointer > dist) {
                    m_Object = trk;
                    m_IsTrackFw = true;
                    m_DistUnderPointer = dist;
                }
            }
        }
    }

}
