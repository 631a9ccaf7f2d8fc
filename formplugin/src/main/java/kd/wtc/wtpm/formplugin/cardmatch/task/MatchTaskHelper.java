package kd.wtc.wtpm.formplugin.cardmatch.task;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 取卡匹配任务统计
 */
public class MatchTaskHelper {

    /**
     * Count key of each task-detail status (one detail = one attendance file): A not run, B running,
     * C succeeded, D failed.
     */
    private static final Map<String, String> STATUS_COUNT_KEY = ImmutableMap.of("A", "norunnum", "B", "runnum",
            "C", "oknum", "D", "failnum");

    private MatchTaskHelper() {
    }

    /**
     * 统计任务的档案数：allnum 全部, runnum 执行中, oknum 成功, norunnum 未执行, failnum 失败
     */
    public static Map<String, Integer> getTaskResult(long taskId) {
        Map<String, Integer> result = new HashMap<>(8);
        result.put("allnum", 0);
        for (String key : STATUS_COUNT_KEY.values()) {
            result.put(key, 0);
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchtaskdetail");
        for (DynamicObject detail : helper.query("attfile,status", new QFilter[]{new QFilter("taskid", "=", taskId)})) {
            result.merge("allnum", 1, Integer::sum);
            String key = STATUS_COUNT_KEY.get(detail.getString("status"));
            if (key != null) {
                result.merge(key, 1, Integer::sum);
            }
        }
        return result;
    }
}
