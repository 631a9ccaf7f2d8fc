// Replacement for the maker's sign-point tags: the day a manual sign point belongs to, relative to its shift day.
package kd.wtc.wtbs.common.enums.signcard;

public enum PointTagEnum {
    MANUAL_CURRENT("A"),
    MANUAL_PREVIOUS("B"),
    MANUAL_NEXT("C");

    private final String code;

    PointTagEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
