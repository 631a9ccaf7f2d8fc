// Stand-in for the host platform's list plug-in base: list hooks; a hyperlink opens the row's bill by default.
package kd.bos.list.plugin;

import kd.bos.bill.BillShowParameter;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListView;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    public void setFilter(SetFilterEvent e) {
    }

    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(EntityMetadataCache.getEntityId(getView().getEntityId()));
        parameter.setPkId(((ListView) getView()).getRows().get(args.getRowIndex()).getPkValue());
        getView().showForm(parameter);
    }
}
