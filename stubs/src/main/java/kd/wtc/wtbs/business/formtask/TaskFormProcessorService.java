// Replacement for the maker's task framework: the processor that builds a task form (param is the WTCTaskForm).
package kd.wtc.wtbs.business.formtask;

import kd.bos.form.IFormView;

public interface TaskFormProcessorService {
    void beforeGenTaskForm(Object param);

    WTCTaskForm genTaskForm(Object param);

    void afterGenTaskForm(Object param, IFormView view);

    void afterGenTaskForm(Object param);
}
