// Replacement for the maker's bill system parameters model.
package kd.wtc.wtbs.common.model.bill;

public class BillSystemParam {
    private final boolean accessTag;
    private final boolean partSuccessSubmit;
    private final int suppleQueryMonths;

    public BillSystemParam(boolean accessTag, boolean partSuccessSubmit, int suppleQueryMonths) {
        this.accessTag = accessTag;
        this.partSuccessSubmit = partSuccessSubmit;
        this.suppleQueryMonths = suppleQueryMonths;
    }

    /** Whether the entry access tag must be entered. */
    public boolean isAccessTag() {
        return accessTag;
    }

    /** Whether a batch submit goes through when at least one detail succeeded. */
    public boolean isPartSuccessSubmit() {
        return partSuccessSubmit;
    }

    /** How many months back the sup-sign lists may query. */
    public int getSuppleQueryMonths() {
        return suppleQueryMonths;
    }
}
