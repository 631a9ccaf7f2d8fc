/*
 * Mobile form that shows each abnormal option passed in supAbnormalOption as a checkbox row. Save
 * returns the positions of the checked rows to the parent and closes. Empty unchecks every row and
 * keeps the form open, and close shuts the form without returning anything.
 */
package kd.wtc.wtpm.formplugin.sign.mobile;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtpm.constants.sign.mobile.SupSignConstants;

/**
 * description: 移动-补签单-选择更多补签异常界面，返回所选异常在 supAbnormalOption 中的位置
 */
public class MobileChooseAddSupSignPlugin extends AbstractMobFormPlugin {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // click only receives these three buttons because they are registered here.
        addClickListeners(SupSignConstants.BTN_SAVE, SupSignConstants.BTN_EMPTY, SupSignConstants.BTN_CLOSE);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        //每个可选异常一行
        List<String> options = (List<String>) this.getView().getFormShowParameter().getCustomParam(SupSignConstants.SUP_ABNORMAL_OPTION);
        // Existing rows are deleted first so each option appears once, and row positions match the
        // option list.
        this.getModel().deleteEntryData(SupSignConstants.SUP_ABNORMAL_ENTITY);
        for (String option : options) {
            int row = this.getModel().createNewEntryRow(SupSignConstants.SUP_ABNORMAL_ENTITY);
            this.getModel().setValue(SupSignConstants.SUP_ABNORMAL_TEXTFIELD, option, row);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        DynamicObjectCollection rows = this.getModel().getEntryEntity(SupSignConstants.SUP_ABNORMAL_ENTITY);
        if (HRStringUtils.equals(SupSignConstants.BTN_SAVE, key)) {
            //返回勾选行的位置
            List<Integer> chosen = new ArrayList<>(rows.size());
            for (int index = 0; index < rows.size(); index++) {
                if (rows.get(index).getBoolean(SupSignConstants.SUP_ABNORMAL_CHECKBOX)) {
                    chosen.add(index);
                }
            }
            // The list is returned before closing, and it is empty when nothing is checked.
            this.getView().returnDataToParent(chosen);
            this.getView().close();
        } else if (HRStringUtils.equals(SupSignConstants.BTN_EMPTY, key)) {
            for (int index = 0; index < rows.size(); index++) {
                // Unchecking keeps every row and leaves the form open.
                this.getModel().setValue(SupSignConstants.SUP_ABNORMAL_CHECKBOX, Boolean.FALSE, index);
            }
        } else if (HRStringUtils.equals(SupSignConstants.BTN_CLOSE, key)) {
            this.getView().close();
        }
    }
}
