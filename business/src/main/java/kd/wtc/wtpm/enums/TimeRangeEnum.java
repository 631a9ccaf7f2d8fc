/*
 * Names the five range codes; getCode returns the lowercase string that is compared with the saved
 * timescope, countsco or enticountsco value.
 */
package kd.wtc.wtpm.enums;

/**
 * <p>补签时间范围，code 即时间设置 timescope、计数设置 countsco / enticountsco 中保存的值
 */
public enum TimeRangeEnum {

    WEEK("week"),
    MONTH("month"),
    YEAR("year"),
    /**
     * 当前考勤期间
     */
    PERIOD("period"),
    /**
     * 自定义
     */
    CUSTOM("custom");

    private final String code;

    TimeRangeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
