/*
 * Handles the plain submit operation. It registers SupSignValidator and sets the submit date
 * before the transaction runs. After the parent's end-of-transaction step, it dispatches a quota
 * pool update task for the bills under the operation key "submit".
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.supquotapool.SupQuotaPoolTaskService;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;
import kd.wtc.wtpm.opplugin.web.suppleapply.validator.SupSignValidator;

/**
 * description: 补签卡提交操作
 */
public class SupSignSubmitOp extends SupSignOp{
    private static final Log LOG = LogFactory.getLog(SupSignSubmitOp.class);

    @Override
    public void onAddValidators(final AddValidatorsEventArgs addValidatorsEventArgs) {
        LOG.info("SupSignSubmitOp.onAddValidators.begin");
        addValidatorsEventArgs.addValidator(new SupSignValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        // The submit date is written after the parent's pre-transaction step and before the
        // transaction saves the bills.
        SignCardCommonService.setSubmitDate(args.getDataEntities());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        // The bills go on with the "submit" key and the OTHER_BILL type, whatever each bill's
        // apply type is.
        SupQuotaPoolTaskService.dispatchUpdateQuotaPoolTask(dataEntities, "submit", SignCardBillTypeEnum.OTHER_BILL, true);
    }
}
