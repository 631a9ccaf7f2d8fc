// Replacement for the maker's task framework: the task-log repository of a category (entity `tasklog` in metadata/task_<category>.properties; row id = task id).
package kd.wtc.wtbs.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;

public final class WTCTaskInstanceHelper {
    private WTCTaskInstanceHelper() {
    }

    public static WTCTaskRepository getRepository(String category) {
        String taskLogEntity = EntityMetadataCache.getMetadata("task_" + category).getProperty("tasklog");
        return new WTCTaskRepository() {
            @Override
            public DynamicObject loadTaskDynByTaskId(long taskId, String selectProperties) {
                return DataStore.load(taskLogEntity, taskId);
            }

            @Override
            public void updateTaskDyn(DynamicObject taskDyn) {
                DataStore.save(taskDyn);
            }
        };
    }
}
