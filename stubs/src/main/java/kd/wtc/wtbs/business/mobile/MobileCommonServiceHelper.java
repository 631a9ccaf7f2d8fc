// Replacement for the maker's mobile helper: current user, org-list params and the pages shown after a bill step.
package kd.wtc.wtbs.business.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.permission.PermissionServiceHelper;

public final class MobileCommonServiceHelper {
    private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();

    private MobileCommonServiceHelper() {
    }

    public static MobileCommonServiceHelper getInstance() {
        return INSTANCE;
    }

    public Long getUserId() {
        return RequestContext.get().getCurrUserId();
    }

    /**
     * Custom params of bos_mobileorglist: "_otherFilters_" (the org F7's filter text, as given) and, when
     * the user may see only some orgs, "orgIds" (List of Long).
     */
    public Map<String, Object> generateMobOrgSelectParam(String otherFilters) {
        Map<String, Object> params = new HashMap<>();
        params.put("_otherFilters_", otherFilters);
        Set<Long> orgIds = PermissionServiceHelper.getAllowedOrgIds(getUserId());
        if (orgIds != null) {
            params.put("orgIds", new ArrayList<>(orgIds));
        }
        return params;
    }

    public void toSubmitFeedbackPage(IFormView view, String caption, String formId, long pkId) {
        toSubmitFeedbackPage(view, caption, formId, pkId, null);
    }

    /** Opens the "submitted" page wtbs_submitfeedback for the bill: custom params formId and pkId. */
    public void toSubmitFeedbackPage(IFormView view, String caption, String formId, long pkId, CloseCallBack callBack) {
        MobileFormShowParameter param = new MobileFormShowParameter();
        param.setFormId("wtbs_submitfeedback");
        param.setCaption(caption);
        param.getOpenStyle().setShowType(ShowType.Floating);
        param.setCustomParam("formId", formId);
        param.setCustomParam("pkId", pkId);
        param.setCloseCallBack(callBack);
        view.showForm(param);
    }

    /** Only a saved (A) or returned (G) bill may still be changed. */
    public boolean isEditable(IDataModel model) {
        Object status = model.getValue("billstatus");
        return "A".equals(status) || "G".equals(status);
    }

    /** Opens the bill read-only in formId; without a form id, the plain saved page wtbs_savedview (custom param pkId). */
    public void toSavedAndViewPage(IFormView view, String formId, Object pkValue, String appId, Boolean flag) {
        FormShowParameter param;
        if (StringUtils.isEmpty(formId)) {
            param = new MobileFormShowParameter();
            param.setFormId("wtbs_savedview");
            param.setCustomParam("pkId", pkValue);
        } else {
            MobileBillShowParameter billParam = new MobileBillShowParameter();
            billParam.setFormId(formId);
            billParam.setPkId(pkValue);
            billParam.setBillStatus(BillOperationStatus.VIEW);
            param = billParam;
        }
        param.setAppId(appId);
        param.getOpenStyle().setShowType(ShowType.Floating);
        view.showForm(param);
    }
}
