// Replacement for the maker's task framework driver: runs a category's task form processor and finished callback as the framework would.
package kd.wtc.wtbs.business.formtask;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.IFormView;

public final class WTCTaskFormRunner {
    private WTCTaskFormRunner() {
    }

    /** beforeGenTaskForm, genTaskForm and, when no error message was set, both afterGenTaskForm. */
    public static WTCTaskForm run(String category, Map<String, Object> customParams, IFormView view) {
        TaskFormProcessorService processor = (TaskFormProcessorService) create(category, "processor");
        WTCTaskForm taskForm = new WTCTaskForm(customParams);
        processor.beforeGenTaskForm(taskForm);
        taskForm = processor.genTaskForm(taskForm);
        if (taskForm.getErrMsg() == null) {
            processor.afterGenTaskForm(taskForm, view);
            processor.afterGenTaskForm(taskForm);
        }
        return taskForm;
    }

    /** Calls finishedCallBack(Long taskId) on the category's callback. */
    public static void finish(String category, long taskId) {
        Object callback = create(category, "callback");
        try {
            callback.getClass().getMethod("finishedCallBack", Long.class).invoke(callback, taskId);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object create(String category, String key) {
        String className = EntityMetadataCache.getMetadata("task_" + category).getProperty(key);
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
