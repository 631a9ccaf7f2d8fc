// Replacement for the maker's preset sign-source ids.
package kd.wtc.wtbs.common.predata.wtbd;

public interface PreDataSignSource {
    long PD_1040_S = 1040L;
}
