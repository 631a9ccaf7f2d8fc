// Replacement for the maker's single-choice page plug-in (form wtbs_typeselect).
package kd.wtc.wtbs.formplugin.mobile;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.components.TypeSelCusStyleEnum;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * One card per option; a tap on the focused card returns that option to the opener and closes the page. For
 * the sup-sign style the option also carries supsignexpid: the plan of its attFileBoId on its chooseDate.
 */
public class TypeSelectPlugin extends AbstractMobFormPlugin {
    private static final String ENTRY = "entryentity";

    @Override
    public void registerListener(EventObject e) {
        addClickListeners(ENTRY);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        getModel().deleteEntryData(ENTRY);
        for (Map<String, String> option : options()) {
            getModel().getEntryEntity(ENTRY).addNew().set("text", option.get("text"));
        }
    }

    @Override
    public void click(EventObject evt) {
        int row = ((CardEntry) getControl(ENTRY)).getEntryState().getFocusRow();
        Map<String, String> chosen = new HashMap<>(options().get(row));
        if (TypeSelCusStyleEnum.SUPSIGN.getEvent().equals(getView().getFormShowParameter().getCustomParam("eventType"))) {
            chosen.put("supsignexpid", String.valueOf(planId(Long.parseLong(chosen.get("attFileBoId")), chosen.get("chooseDate"))));
        }
        ((FormView) getView()).returnDataToParent(chosen);
        getView().close();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> options() {
        return (List<Map<String, String>>) getView().getFormShowParameter().getCustomParam("options");
    }

    /** The sup-sign plan assigned to the attendance file (BO) on that "yyyy-MM-dd" day; 0 when none. */
    private static long planId(long attFileBoId, String day) {
        Date date = WTCDateUtils.str2Date(day, "yyyy-MM-dd");
        QFilter filter = new QFilter("attfile", "=", attFileBoId)
                .and(new QFilter("startdate", "<=", date))
                .and(new QFilter("enddate", ">=", date));
        DynamicObject plan = new HRBaseServiceHelper("wtp_attfileplan").loadDynamicObject(new QFilter[]{filter});
        return plan == null ? 0L : plan.getLong("supsignpolicy");
    }
}
