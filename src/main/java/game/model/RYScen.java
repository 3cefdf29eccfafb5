/*
 * Holds a scenario snapshot: a sorted string map plus grid size, game type, per-station bytes,
 * per-station years and per-station track bytes. accept fills it from a live RYModel. write emits
 * UTF tags, each followed by its payload, and closes with "(end)". read parses tags in any order
 * until "(end)". putInt and getInt keep integers in the map as decimal strings.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RYScen {
    /**
     * A TreeMap, so write emits the entries in sorted key order.
     */
    public TreeMap<String, String> m_Data = new TreeMap<String, String>();
    /**
     * Three bytes per station: position, side (0 for the left edge column, 1 otherwise) and a
     * direction flag.
     */
    public byte[] m_StsData;
    public int[] m_StationsYears;
    /**
     * One slot per possible station; a null slot means that station has no track data.
     */
    public byte[][] m_TracksData;
    public int m_GridCx;
    public int m_GridCy;
    public int m_GameType;

    /**
     * Only the map and arrays are reset; grid size and game type keep their values.
     */
    public void clear() {
        m_Data.clear();
        m_StationsYears = null;
        m_TracksData = null;
        m_StsData = null;
    }

    public void accept(RYModel m) {
        m_GridCx = m.m_Vals.get_GridCx();
        m_GridCy = m.m_Vals.get_GridCy();
        m_GameType = m.m_Vals.gameType();
        acceptStations(m);
        acceptTracks(m);
        acceptStYears(m);
    }

    public void acceptStations(RYModel m) {
        // With 4 stations this allocates 12 bytes, and station i uses offsets 3i, 3i+1 and 3i+2.
        m_StsData = new byte[m.m_Stations.length * 3];
        for (int i = 0; i < m.m_Stations.length; i++) {
            RYStation s = m.m_Stations[i];
            int side = 0;
            if (s.m_Junk.m_X != 0) side = 1;

            m_StsData[i * 3 + 0] = (byte) s.row2pos();
            m_StsData[i * 3 + 1] = (byte) side;
            // The flag is 1 for direction 0 on the left edge or direction 3 on the right edge,
            // which are the directions RYStation.initSt picks when is_A is true; otherwise the
            // byte stays 0.
            if ((side == 0 && s.m_Dir.m_Id == 0) || (side != 0 && s.m_Dir.m_Id == 3)) {
                m_StsData[i * 3 + 2] = 1;
            }
        }
    }

    public void acceptTracks(RYModel m) {
        // Sized by the maximum station count, not the live stations; each non-null row is copied,
        // so later model edits leave the snapshot unchanged.
        m_TracksData = new byte[m.m_Vals.get_Max_Stations()][];
        for (int i = 0; i < m_TracksData.length; i++) {
            if (m.m_Vals.m_Scen_TrksData[i] != null) {
                m_TracksData[i] = new byte[m.m_Vals.m_Scen_TrksData[i].length];
                System.arraycopy(m.m_Vals.m_Scen_TrksData[i], 0,
                        m_TracksData[i], 0, m_TracksData[i].length);
            }
        }
    }

    public void acceptStYears(RYModel m) {
        m_StationsYears = new int[m.m_Vals.get_Max_Stations()];
        for (int i = 0; i < m_StationsYears.length; i++) {
            m_StationsYears[i] = m.m_Vals.get_StYear(i);
        }
    }

    public void write(DataOutputStream out) throws Exception {
        {
            // Keys and values alternate between the "<vals" and "vals>" markers, so read can stop
            // at the closing marker.
            out.writeUTF("<vals");
            Set<Map.Entry<String, String>> set = m_Data.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> si = it.next();
                out.writeUTF(si.getKey());
                out.writeUTF(si.getValue());
            }
            out.writeUTF("vals>");
        }
        out.writeUTF("GridCxCy");
        out.writeShort(m_GridCx);
        out.writeShort(m_GridCy);
        out.writeUTF("GameType");
        out.writeShort(m_GameType);
        {
            // Empty or null sections are skipped, and read then leaves the matching field
            // untouched. Counts are written as one byte.
            if (m_StsData != null && m_StsData.length > 0) {
                out.writeUTF("St_Data1");
                out.writeByte((byte) m_StsData.length);
                out.write(m_StsData);
            }
        }
        {
            if (m_StationsYears != null && m_StationsYears.length > 0) {
                out.writeUTF("St_Years");
                out.writeByte((byte) m_StationsYears.length);
                for (int i = 0; i < m_StationsYears.length; i++) {
                    out.writeInt(m_StationsYears[i]);
                }
            }
        }
        {
            if (m_TracksData != null && m_TracksData.length > 0) {
                out.writeUTF("Tr_Data");
                out.writeByte((byte) m_TracksData.length);
                for (int i = 0; i < m_TracksData.length; i++) {
                    // A null or empty row is written as length 0 to keep row indices aligned; read
                    // turns it back into a null slot.
                    if (m_TracksData[i] != null && m_TracksData[i].length > 0) {
                        out.writeShort((short) m_TracksData[i].length);
                        out.write(m_TracksData[i]);
                    }
                    else {
                        out.writeShort(0);
                    }
                }
            }
        }
        out.writeUTF("(end)");
    }

    public void read(DataInputStream in) throws Exception {
        while (true) {
            String key = in.readUTF();
            if ("(end)".equals(key)) {
                break;
            }
            if ("<vals".equals(key)) {
                while (true) {
                    key = in.readUTF();
                    if ("vals>".equals(key))
                        break;
                    String val = in.readUTF();
                    // Inside the map section, grid_cx, grid_cy and game_type go to the fields
                    // instead of the map; a value that fails to parse leaves the field as it was.
                    if ("grid_cx".equals(key)) {
                        try { m_GridCx = Integer.parseInt(val); } catch (Exception ex) {}
                    }
                    else if ("grid_cy".equals(key)) {
                        try { m_GridCy = Integer.parseInt(val); } catch (Exception ex) {}
                    }
                    else if ("game_type".equals(key)) {
                        try { m_GameType = Integer.parseInt(val); } catch (Exception ex) {}
                    }
                    else {
                        m_Data.put(key, val);
                    }
                }
                continue;
            }
            // Each recognised tag's payload uses the exact layout write produced and must be
            // consumed before the next tag.
            if ("GridCxCy".equals(key)) {
                m_GridCx = in.readShort();
                m_GridCy = in.readShort();
            }
            else if ("GameType".equals(key)) {
                m_GameType = in.readShort();
            }
            else if ("St_Data1".equals(key)) {
                m_StsData = new byte[in.readByte()]; in.readFully(m_StsData);
            }
            else if ("St_Years".equals(key)) {
                m_StationsYears = new int[in.readByte()];
                for (int i = 0; i < m_StationsYears.length; i++) {
                    m_StationsYears[i] = in.readInt();
                }
            }
            else if ("Tr_Data".equals(key)) {
                m_TracksData = new byte[in.readByte()][];
                for (int i = 0; i < m_TracksData.length; i++) {
                    int len = in.readShort();
                    if (len > 0) {
                        m_TracksData[i] = new byte[len]; in.readFully(m_TracksData[i]);
                    }
                }
            }
        }
    }

    public void putInt(String key, int val) {
        m_Data.put(key, "" + val);
    }

    /**
     * Returns def when the key is absent or its text does not parse; "abc" yields def, "42" yields
     * 42.
     */
    public int getInt(String key, int def) {
        {
            String v = m_Data.get(key);
            if (v != null) {
                try { def = Integer.parseInt(v); } catch (Exception ex) {}
            }
        }
        return def;
    }
}
