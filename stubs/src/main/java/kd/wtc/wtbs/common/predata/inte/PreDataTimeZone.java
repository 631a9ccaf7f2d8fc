// Replacement for the maker's preset time-zone ids (inte_timezone rows of the seed).
package kd.wtc.wtbs.common.predata.inte;

public interface PreDataTimeZone {
    long PD_TIME_ZONE_BEIJING_ID = 1L;
}
