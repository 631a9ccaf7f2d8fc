// Stand-in for the host platform's date-time field editor.
package kd.bos.form.field;

import java.util.Date;

import kd.bos.form.IFormView;

public class DateTimeEdit extends FieldEdit {
    private Date maxDate;

    public DateTimeEdit(String key, IFormView view) {
        super(key, view);
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }
}
