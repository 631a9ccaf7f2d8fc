/*
 * Serves as the list for one's own supplementary-sign bills, with originalFormId set to
 * wtpm_supsignself. setFilter narrows the rows by the data rule that applies to the current user
 * in the current app. billListHyperLinkClick is overridden with an empty body, so hyperlinks in
 * the list do nothing. A search additionally limits the sign date of the wtpm_supsigninfoself
 * entry to the configured supplementary-sign range.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.web.mservice.HRCSMServiceImpl;
import kd.wtc.wtbs.business.web.mservice.IHRCSMService;
import kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignCommonViewHelper;

/**
 * 补本人签
 *
 */
public class SupSignSelfList extends SupSignList{

    public SupSignSelfList() {
        this.originalFormId = "wtpm_supsignself";
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        long currUserId = RequestContext.get().getCurrUserId();
        IHRCSMService ihrcsmService = new HRCSMServiceImpl();
        // Asks the HRCSM service for the current user's data rule on wtpm_supsignself in this app,
        // under the given permission item, with no extra parameters.
        QFilter dataRuleForBdPropFilter = ihrcsmService.getDataRule(currUserId, this.getView().getFormShowParameter().getAppId(), "wtpm_supsignself",
                "47150e89000000ac", new HashMap<>());
        // A null result means no rule applies, and the list keeps only the base filter.
        if(dataRuleForBdPropFilter!=null){
            setFilterEvent.addCustomQFilter(dataRuleForBdPropFilter);
        }
    }
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        //不执行默认的超链接处理
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        // The date-range limit is applied after the base search handling.
        SupSignCommonViewHelper.handleSupSignDateFilterRange(this.getView(), args, BillSystemParamConfigEnum.SUPPLE, "wtpm_supsigninfoself.signdate");
    }
}
