/*
 * Models a station on the left or right edge column of the grid. The constructor gives it a random
 * order of building indices drawn from the model's random source. initSt must run before the other
 * methods: it finds the station's junction on the edge column, picks its direction and tracks, and
 * chains extra junctions and back tracks beyond the grid edge. Starting a train or telega is
 * refused while a train occupies the first back track. read rebuilds the layout by calling initSt.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RYStation implements RYConst {

    public RYModel m_Model;
    public int m__Idx, m_Color, m_ReadyTrainTo, m_PeniUSD, m_ReadyTrainPeniCnt;
    public int[] m_BuildingIdx;

    /**
     * Static, so all stations share these tables, which are filled only by the first constructor
     * call.
     */
    public static int[] m_Buildings1, m_Buildings2;
    public RYJunk m_Junk;
    public RYDir m_Dir;
    public RYTrack m_Track1, m_Track2;
    /**
     * Index 0 is attached to the station's own junction; higher indices lie further outside the
     * grid.
     */
    public RYTrack m_BkTracks[];

    public RYStation(RYModel m, int my_idx) {
        m_Model = m;
        m__Idx = my_idx;
        m_Color = my_idx;
        m_ReadyTrainTo = -1;
        m_BuildingIdx = new int[m.m_UIVals.m_NumBuildings];
        if (m_Buildings1 == null) {
            m_Buildings1 = new int[]{
                10, 15, -10, 20, 0, -20, -20, -20
            };
            m_Buildings2 = new int[]{
                -10, -30, 10, -20, 0, 15, -20, 10
            };
        }
        {
            // random permutation of building indices
            Vector<RYInt> v = new Vector<RYInt>();
            for (int i = 0; i < m_BuildingIdx.length; i++) {
                v.add(new RYInt(i));
            }
            // Draws without replacement, so every index appears exactly once; with 3 buildings,
            // draws of 1, 0, 0 give 1, 0, 2.
            for (int i = 0; i < m_BuildingIdx.length; i++) {
                int v_idx = m_Model.m_ViRandom.nextInt(v.size());
                int a_idx = v.get(v_idx).val;
                v.removeElementAt(v_idx);
                m_BuildingIdx[i] = a_idx;
            }
        }
    }

    public void initSt(int pos, boolean is_R, boolean is_A) {

        m_Model.m_BgUpdated = false;
        int col = 0;
        if (is_R) col = m_Model.m_Vals.get_GridCx() - 1; // column

        int row = pos2row(pos, is_R);

        m_Junk = m_Model.m_Grid.m_Junks[row][col];
        System.out.println("RYStation.initSt() is_A " + is_A + " pos " + pos
                + " row " + row + " col " + col + " junk " + m_Junk);
        // Enough back track for the longest train plus two: 4 cars of 3 points with 2 points per
        // track gives 12/2 = 6, then 8.
        int bk_cnt = m_Model.m_Vals.get_Max_Cars() * m_Model.m_Vals.get_Pts_Car()
                / m_Model.m_Vals.get_Pts_Track1();
        bk_cnt = bk_cnt + 2;
        m_BkTracks = new RYTrack[bk_cnt];
        RYJunk bk_junks[] = new RYJunk[bk_cnt];
        for (int i = 0; i < bk_cnt; i++) {
            bk_junks[i] = new RYJunk(m_Model.m_Grid);
            m_BkTracks[i] = new RYTrack(m_Model, m__Idx, is_A);
            // Back junctions run outward diagonally: x goes -1, -2, ... on the left edge and
            // starts at the grid width on the right; is_A moves y down from the station row,
            // otherwise up.
            if (col == 0) {
                bk_junks[i].m_X = 0 - (i + 1);
            } else {
                bk_junks[i].m_X = m_Model.m_Grid.m_Cx + i;
            }
            if (is_A) {
                bk_junks[i].m_Y = i + 1 + row;
            } else {
                bk_junks[i].m_Y = row - (i + 1);
            }
        }

        // In every case next_idx equals the index of the chosen direction and prev_idx is its
        // opposite (0 with 2, 1 with 3), so each back track joins facing sides of neighbouring
        // junctions.
        int prev_idx = -1, next_idx = -1;
        if (col == 0 && is_A) { // left- top, bottom
            m_Dir = m_Junk.m_Dirs[0];
            next_idx = 0; prev_idx = 2;
        }
        if (col == 0 && !is_A) {
            m_Dir = m_Junk.m_Dirs[1];
            next_idx = 1; prev_idx = 3;
        }
        if (col != 0 && is_A) { // right - bottom
            m_Dir = m_Junk.m_Dirs[3];
            next_idx = 3; prev_idx = 1;
        }
        if (col != 0 && !is_A) {
            m_Dir = m_Junk.m_Dirs[2];
            next_idx = 2; prev_idx = 0;
        }
        // m_Track2 becomes the first other non-null slot, or stays null if there is none. The
        // chosen junction direction must already exist.
        m_Track1 = m_Dir.m_Tracks[1];
        for (int i = 0; i < 3; i++) {
            if (m_Dir.m_Tracks[i] == null) continue;
            if (m_Dir.m_Tracks[i] != m_Track1) {
                m_Track2 = m_Dir.m_Tracks[i]; break;
            }
        }
        for (int i = 0; i < bk_cnt; i++) {
            RYJunk jnk = bk_junks[i];
            jnk.m_Dirs[next_idx] = new RYDir(jnk, next_idx);

            RYJunk prev_jnk = null;
            // The first back track links to the station junction, later ones to the previous back
            // junction, replacing the direction object in that slot.
            if (i == 0) prev_jnk = m_Junk;
            else prev_jnk = bk_junks[i - 1];

            prev_jnk.m_Dirs[prev_idx] = new RYDir(prev_jnk, prev_idx);
            RYDir prev_dd = prev_jnk.m_Dirs[prev_idx];
            RYDir next_dd = jnk.m_Dirs[next_idx];
            RYTrack trk = m_BkTracks[i];
            if (col == 0) {
                trk.m_Dir1 = next_dd;
                trk.m_Dir2 = prev_dd;
            } else {
                trk.m_Dir1 = prev_dd;
                trk.m_Dir2 = next_dd;
            }
            trk.m_Dir1.m_Tracks[1] = trk;
            trk.m_Dir2.m_Tracks[1] = trk;
            {
                // Each back track is both the only track and the switch setting of its end
                // directions, so nothing branches outside the grid.
                trk.m_Dir1.m_Switch = trk;
                trk.m_Dir2.m_Switch = trk;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (m_Dir.m_Tracks[i] == null) continue;
            m_Dir.m_Tracks[i].m_DsblBuild = true;
            m_Dir.m_Tracks[i].m_Unused = false;
        }
        // Only stations below the initial count get building re-enabled and their first track made
        // to exist.
        if (m__Idx < m_Model.m_Vals.get_InitStCnt()) {
            for (int i = 0; i < 3; i++) {
                if (m_Dir.m_Tracks[i] == null) continue;
                m_Dir.m_Tracks[i].m_DsblBuild = false;
            }
            m_Track1.setExists(true);
        }
    }

    public void onShow() {
        m_Track1.startBuild();
        {
            for (int i = 0; i < 3; i++) {
                if (m_Dir.m_Tracks[i] == null) continue;
                if (m_Dir.m_Tracks[i] != m_Track1) {
                    m_Dir.m_Tracks[i].m_DsblBuild = false;
                }
            }
        }
        m_Model.m_BgUpdated = false;
    }

    public boolean isBackTrackLocked() {
        boolean locked = false;
        {
            for (int i = 0; i < m_Model.m_Trains.size(); i++) {
                RYTrain train = m_Model.m_Trains.get(i);
                for (int j = 0; j < train.m_NumTracks; j++) {
                    if (train.m_Tracks[j] == m_BkTracks[0]) {
                        return true;
                    }
                }
            }
        }
        return locked;
    }

    /**
     * True if a train occupies the first or second station track, or the switch track past a
     * normal first track when that direction is not a switch.
     */
    public boolean isExternalTrackLocked() {
        boolean locked = true;
        RYTrack track3 = null;
        if (m_Junk.m_X == 0);
        if (m_Track1.isNormal()) {
            RYDir dir = m_Track1.getNextDir(m_Dir);
            RYDir next_dir = dir;
            if (next_dir != null) {
                if (next_dir.m_Switch != null) {
                    if (next_dir.m_Switch.isNormal()) {
                        if (!next_dir.isSwitch()) {
                            track3 = next_dir.m_Switch;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < m_Model.m_Trains.size(); i++) {
            RYTrain train = m_Model.m_Trains.get(i);
            for (int j = 0; j < train.m_NumTracks; j++) {
                if (train.m_Tracks[j] == m_Track1) {
                    return locked;
                }
                if (train.m_Tracks[j] == m_Track2) {
                    return locked;
                }
                if (track3 != null) {
                    if (train.m_Tracks[j] == track3) {
                        return locked;
                    }
                }
            }
        }
        return false;
    }

    public boolean startTrain(boolean is_user) {
        boolean started = false;
        if (isBackTrackLocked()) {
            m_Model.m_Painter.sound("train_err");
        }
        else {
            // The pending destination is consumed, so a second call passes -1 unless a new one was
            // set.
            int dst_idx = m_ReadyTrainTo; m_ReadyTrainTo = -1;
            m_PeniUSD = 0;
            RYTrain train = new RYTrain(m_Model, m__Idx, dst_idx, 0);
            if (is_user) {
                RYExt.call(m_Model, Xc_RUN_TRAIN, train);
            }
            if (is_user) {
                m_Model.m_Rec.newTrain(m__Idx);
            }
            m_Model.m_Painter.sound("train_ok");
            started = true;
        }
        return started;
    }

    public boolean startTelega() {
        boolean ok = true;
        if (isBackTrackLocked()) {
            m_Model.m_Painter.sound("telega_err");
            ok = false;
        }
        else {
            // Type 1 with no destination; its cost is taken from m_AddUSD.
            new RYTrain(m_Model, m__Idx, -1, 1);
            m_Model.m_AddUSD = m_Model.m_AddUSD - m_Model.m_Vals.get_USD_Telega();
            m_Model.m_Rec.callTelega(m__Idx);
            m_Model.m_Painter.sound("telega_ok");
        }
        return ok;
    }

    public RYPoint getPixXY() {
        RYPoint ret = new RYPoint();
        {
            // Origin plus cell size times grid coordinate: origin 10, cell width 20 and x 3 give
            // 70.
            ret.x = m_Model.m_View.m_X + m_Model.m_View.m_RcCx * m_Junk.m_X;
            ret.y = m_Model.m_View.m_Y + m_Model.m_View.m_RcCy * m_Junk.m_Y;
        }
        return ret;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeByte((byte) m_Color);
        // The flag byte is 1 for directions 0 and 3, which initSt picks when is_A is true, so read
        // recovers is_A.
        out.writeByte(m_Junk.m_X == 0 ? 0 : 1);
        out.writeByte((byte) row2pos());
        {
            if (m_Dir.m_Id == 0 || m_Dir.m_Id == 3) {
                out.writeByte(1);
            }
            else {
                out.writeByte(0);
            }
        }
        out.writeInt(m_ReadyTrainTo);
        out.writeInt(m_PeniUSD);
        out.writeInt(m_ReadyTrainPeniCnt);
    }

    public void read(DataInputStream in) throws IOException {
        m_Color = in.readByte();
        boolean is_R;
        {
            if (in.readByte() != 0) {
                is_R = true;
            }
            else {
                is_R = false;
            }
        }
        int pos = in.readByte(); // station position
        // Arguments evaluate left to right, so the flag byte is read after the position; the model
        // grid and values must be ready.
        initSt(pos, is_R, in.readByte() != 0);
        m_ReadyTrainTo = in.readInt();
        m_PeniUSD = in.readInt();
        m_ReadyTrainPeniCnt = in.readInt();
    }

    public int row2pos() {
        return m_Junk.m_Y / 2;
    }

    /**
     * Stations sit on alternate rows: left position 3 maps to row 7; on the right an even grid
     * width gives row 6, an odd one row 7, and row2pos maps both back to 3.
     */
    public int pos2row(int pos, boolean is_R) {
        if (!is_R) return pos * 2 + 1;
        if (m_Model.m_Vals.get_GridCx() % 2 == 0) return pos * 2 + 0;
        return pos * 2 + 1;
    }
}
