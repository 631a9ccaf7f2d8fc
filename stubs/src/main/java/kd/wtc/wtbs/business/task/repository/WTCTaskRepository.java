// Replacement for the maker's task framework: access to the task-log rows of one task category.
package kd.wtc.wtbs.business.task.repository;

import kd.bos.dataentity.entity.DynamicObject;

public interface WTCTaskRepository {
    DynamicObject loadTaskDynByTaskId(long taskId, String selectProperties);

    void updateTaskDyn(DynamicObject taskDyn);
}
