/*
 * Handles the submit-and-take-effect operation. It registers SupSignValidator, stamps the submit
 * date on the bills before the transaction body runs, and once the transaction ends it dispatches
 * a quota pool update task for those bills under the operation key "submiteffect".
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
 * description: 补签卡提交即生效操作
 */
public class SupSignSubmitEffectOp extends SupSignOp{
    private static final Log LOG = LogFactory.getLog(SupSignSubmitEffectOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        LOG.info("SupSignSubmitEffectOp.onAddValidators.begin");
        addValidatorsEventArgs.addValidator(new SupSignValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        // The parent's pre-transaction step runs first, and the submit date is set after it on the
        // same data entities.
        super.beforeExecuteOperationTransaction(args);
        SignCardCommonService.setSubmitDate(args.getDataEntities());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        LOG.info("SupSignSubmitEffectOp.endOperationTransaction.begin");
        DynamicObject[] dataEntities = args.getDataEntities();
        // The same bills are passed on with the "submiteffect" key and the OTHER_BILL type,
        // whatever each bill's own apply type is.
        SupQuotaPoolTaskService.dispatchUpdateQuotaPoolTask(dataEntities, "submiteffect", SignCardBillTypeEnum.OTHER_BILL, true);
    }
}
