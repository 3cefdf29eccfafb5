// Stand-in for the billing helper: there is no billing service here. Only what IabResult calls.
package game.app.util;

public class IabHelper {
    /** Describes a billing response code; the stand-in knows no codes but success. */
    public static String getResponseDesc(int code) {
        return code == 0 ? "0:OK" : code + ":Unknown";
    }
}
