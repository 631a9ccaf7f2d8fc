// Stand-in for the host platform's date-time field editor.
package kd.bos.form.field;

import java.util.Date;

import kd.bos.form.IFormView;

public class DateTimeEdit extends FieldEdit {
    public DateTimeEdit(String key, IFormView view) {
        super(key, view);
    }

    /** Nothing to do: the stand-in has no client picker to limit. */
    public void setMaxDate(Date maxDate) {
    }
}
