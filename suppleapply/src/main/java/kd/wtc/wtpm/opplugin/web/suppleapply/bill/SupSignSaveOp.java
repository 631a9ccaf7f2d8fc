/*
 * Registers SupSignValidator for the save operation of the sign-card bill and logs when it does.
 * The rest of the operation's handling is inherited from SupSignOp.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtpm.opplugin.web.suppleapply.validator.SupSignValidator;

/**
 * description: 补签卡保存校验
 */
public class SupSignSaveOp extends SupSignOp{
    private static final Log LOG = LogFactory.getLog(SupSignSaveOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        LOG.info("SupSignSaveOp.onAddValidators.begin");
        addValidatorsEventArgs.addValidator(new SupSignValidator());
    }
}
