package kd.wtc.wtpm.vo.suppleapply;

/**
 * The parameters of a batch apply task, read from the task form's custom params (keys = property
 * names) and completed with the task id and version when the task log is saved.
 */
public class ApplyReqVo {
    private String taskCategory;
    private long billId;
    private String billNo;
    private String opType;
    private long taskId;
    private String version;

    public String getTaskCategory() {
        return taskCategory;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
