// Stand-in for the host platform's string utilities.
package kd.bos.dataentity.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String substring(String s, int start, int end) {
        if (s == null) {
            return null;
        }
        end = Math.min(end, s.length());
        return start >= end ? "" : s.substring(start, end);
    }
}
