// Replacement for the maker's mobile components: opens the single-choice page wtbs_typeselect.
package kd.wtc.wtbs.business.mobile;

import java.util.List;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;

public final class ComComponentsHelper {
    private static final ComComponentsHelper INSTANCE = new ComComponentsHelper();

    private ComComponentsHelper() {
    }

    public static ComComponentsHelper getInstance() {
        return INSTANCE;
    }

    /** Custom params "eventType" and "options"; the chosen option comes back through the callback. */
    public void openTypePage(IFormView view, String caption, String eventType, List<Map<String, String>> options, CloseCallBack callBack) {
        MobileFormShowParameter param = new MobileFormShowParameter();
        param.setFormId("wtbs_typeselect");
        param.setCaption(caption);
        param.getOpenStyle().setShowType(ShowType.Floating);
        param.setCustomParam("eventType", eventType);
        param.setCustomParam("options", options);
        param.setCloseCallBack(callBack);
        view.showForm(param);
    }
}
