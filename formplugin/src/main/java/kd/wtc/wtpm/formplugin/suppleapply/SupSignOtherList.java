/*
 * Serves as the list for supplementary-sign bills made for other people: the constructor sets the
 * inherited originalFormId to wtpm_supsignpc.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignCommonViewHelper;

/**
 * 给他人补签
 *
 */
public class SupSignOtherList extends SupSignList {

    public SupSignOtherList() {
        this.originalFormId = "wtpm_supsignpc";
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        // After the base search handling, limits the sign date of the wtpm_supsigninfo entry to
        // the range configured for supplementary signing.
        SupSignCommonViewHelper.handleSupSignDateFilterRange(this.getView(), args, BillSystemParamConfigEnum.SUPPLE, "wtpm_supsigninfo.signdate");
    }
}
