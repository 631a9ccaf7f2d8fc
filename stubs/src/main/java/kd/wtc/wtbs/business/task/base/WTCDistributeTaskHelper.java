// Replacement for the maker's task framework: shards a request's detail, stores each shard's params in wtbs_taskparam, slims the request.
package kd.wtc.wtbs.business.task.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;

public final class WTCDistributeTaskHelper {
    /** Work items per shard. */
    public static final int SHARD_SIZE = 2;

    private WTCDistributeTaskHelper() {
    }

    public static List<WTCTaskDispatchRequest> shardingSaveAndSlimReqStd(WTCTaskRequestStd request) {
        List<Map<String, Object>> detail = request.getDetail();
        List<WTCTaskDispatchRequest> dispatchRequests = new ArrayList<>();
        for (int from = 0; from < detail.size(); from += SHARD_SIZE) {
            DynamicObject param = new DynamicObject("wtbs_taskparam");
            param.set("taskid", request.getTaskId());
            param.set("shard", dispatchRequests.size());
            param.set("params", JSON.toJSONString(detail.subList(from, Math.min(from + SHARD_SIZE, detail.size()))));
            DataStore.save(param);
            dispatchRequests.add(new WTCTaskDispatchRequest());
        }
        request.setDetail(null);
        return dispatchRequests;
    }
}
