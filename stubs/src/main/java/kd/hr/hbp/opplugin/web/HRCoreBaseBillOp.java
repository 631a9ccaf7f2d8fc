// Replacement for the maker's HR bill operation plug-in base: the operation hooks, empty by default.
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

public class HRCoreBaseBillOp {
    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
    }

    public void endOperationTransaction(EndOperationTransactionArgs args) {
    }
}
