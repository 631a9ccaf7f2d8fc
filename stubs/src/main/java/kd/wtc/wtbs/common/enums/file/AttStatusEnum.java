// Replacement for the maker's attendance statuses (wtbd_atttag.attendstatus).
package kd.wtc.wtbs.common.enums.file;

public enum AttStatusEnum {
    ATT_STOP("B");

    private final String code;

    AttStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
