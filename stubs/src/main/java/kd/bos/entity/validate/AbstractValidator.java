// Stand-in for the host platform's operation validator: all bills of the run, the option, the shared context (errors visible at once).
package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {
    private ExtendedDataEntity[] dataEntities;
    private OperateOption option;
    private ValidateContext validateContext;
    private final ValidateResult result = new ValidateResult();

    public abstract void validate();

    /** Called by the operation runtime before validate(). */
    public void initialize(ExtendedDataEntity[] dataEntities, OperateOption option, ValidateContext validateContext) {
        this.dataEntities = dataEntities;
        this.option = option;
        this.validateContext = validateContext;
        validateContext.getValidateResults().add(result);
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        result.getAllErrorInfo().add(new OperateErrorInfo(dataEntity.getDataEntity().getLong("id"), message));
    }
}
