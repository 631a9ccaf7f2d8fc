// Stand-in for the host platform's operation result: success, the pks that succeeded, the errors.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private boolean success = true;
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<OperateErrorInfo> allErrorInfo = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    /** The error messages joined by newlines; empty when there is none. */
    public String getMessage() {
        StringBuilder text = new StringBuilder();
        for (OperateErrorInfo error : allErrorInfo) {
            text.append(text.length() == 0 ? "" : "\n").append(error.getMessage());
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return "OperationResult{success=" + success + ", successPkIds=" + successPkIds + ", errors=" + allErrorInfo + "}";
    }
}
