/*
 * Opens the saved bill behind a clicked hyperlink in the list, using the form that originalFormId
 * names and the primary key of the clicked row.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.ListView;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * 补签申请列表基类
 */
public class SupSignList extends AbstractListPlugin {

    /**
     * 列表对应的单据表单
     */
    protected String originalFormId;

    /**
     * 超链接打开该行的单据
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(originalFormId);
        // The clicked row index picks the row from the list view's rows, and that row's pk tells
        // the form which bill to load.
        parameter.setPkId(((ListView) getView()).getRows().get(args.getRowIndex()).getPkValue());
        getView().showForm(parameter);
    }
}
