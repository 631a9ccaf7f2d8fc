// Replacement for the maker's string utilities: joining keys.
package kd.wtc.wtbs.common.util;

public final class WTCStringUtils {
    private WTCStringUtils() {
    }

    public static String joinOnComma(String... parts) {
        return String.join(",", parts);
    }

    /** Joins parts to a property path, e.g. ("personid", "id") gives "personid.id". */
    public static String joinOnDot(String... parts) {
        return String.join(".", parts);
    }
}
