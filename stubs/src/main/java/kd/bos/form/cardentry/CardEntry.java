// Stand-in for the host platform's card entry (mobile entry grid): rows, focus and per-row child state.
package kd.bos.form.cardentry;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.FormDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryData;
import kd.bos.form.control.EntryState;

public class CardEntry extends Control {
    private final Map<String, Boolean> childVisible = new HashMap<>();

    public CardEntry(String key, IFormView view) {
        super(key, view);
    }

    public EntryState getEntryState() {
        return new EntryState((FormDataModel) view.getModel(), getKey());
    }

    public EntryData getEntryData() {
        return new EntryData(view.getModel().getEntryEntity(getKey()).toArray(new DynamicObject[0]));
    }

    public void setChildVisible(boolean visible, int row, String... keys) {
        for (String key : keys) {
            childVisible.put(row + ":" + key, visible);
        }
    }

    /** Host side: whether a child control of that card row is shown (default true). */
    public boolean isChildVisible(int row, String key) {
        return childVisible.getOrDefault(row + ":" + key, true);
    }

    public void setChildEnable(boolean enable, int row, String... keys) {
        view.setEnable(enable, row, keys);
    }
}
