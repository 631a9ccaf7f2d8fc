package kd.wtc.wtpm.vo.mobile.suppleapply;

/**
 * <p>补签次数限制：剩余次数与提示文字
 */
public class MultipleCountLimitVo {

    private final int remainCount;
    private final String countLimitDesc;

    public MultipleCountLimitVo(int remainCount, String countLimitDesc) {
        this.remainCount = remainCount;
        this.countLimitDesc = countLimitDesc;
    }

    /**
     * May be negative when more sign cards are used than the limit allows.
     */
    public int getRemainCount() {
        return remainCount;
    }

    public String getCountLimitDesc() {
        return countLimitDesc;
    }
}
