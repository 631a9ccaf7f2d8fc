// Replacement for the maker's task framework: the business status of a task, as written to its log.
package kd.wtc.wtbs.business.task.common;

public enum WTCTaskBusinessStatusEnum {
    RUNNING("1");

    private final String sign;

    WTCTaskBusinessStatusEnum(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
