// Stand-in for the host platform's entry grid state: the focused row, kept by the model per entry.
package kd.bos.form.control;

import kd.bos.entity.datamodel.FormDataModel;

public class EntryState {
    private final FormDataModel model;
    private final String entryKey;

    public EntryState(FormDataModel model, String entryKey) {
        this.model = model;
        this.entryKey = entryKey;
    }

    public int getFocusRow() {
        return model.getFocusRow(entryKey);
    }

    /** Selects the row and gives it the focus (deleteentry deletes the focused row). */
    public void selectRow(int row) {
        model.setFocusRow(entryKey, row);
    }
}
