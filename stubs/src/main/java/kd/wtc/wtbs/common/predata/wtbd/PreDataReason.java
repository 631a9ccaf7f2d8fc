// Replacement for the maker's preset reason ids (wtbd_reason rows of the seed).
package kd.wtc.wtbs.common.predata.wtbd;

public interface PreDataReason {
    long PD_1010_S = 1010L;
}
