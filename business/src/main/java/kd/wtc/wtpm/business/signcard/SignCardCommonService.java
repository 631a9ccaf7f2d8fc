package kd.wtc.wtpm.business.signcard;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <p>补签、补卡公共服务
 */
public class SignCardCommonService {

    /**
     * The attendance-file versions that are in effect over the whole of [start, end]: inside both
     * the file's range (startdate..enddate) and the version's range (bsed..bsled).
     */
    public static List<DynamicObject> filterAttFileByDateRange(List<DynamicObject> attFileVList, Date start, Date end) {
        return attFileVList.stream()
                .filter(v -> isInRange(start, v.getDate("startdate"), v.getDate("enddate"))
                        && isInRange(end, v.getDate("startdate"), v.getDate("enddate"))
                        && isInRange(start, v.getDate("bsed"), v.getDate("bsled"))
                        && isInRange(end, v.getDate("bsed"), v.getDate("bsled")))
                .collect(Collectors.toList());
    }

    /**
     * True when begin <= date <= end; a null bound is open.
     */
    public static boolean isInRange(Date date, Date begin, Date end) {
        return (begin == null || begin.compareTo(date) <= 0) && (end == null || end.compareTo(date) >= 0);
    }

    /**
     * The id of the object referenced under key; 0 when obj or the reference is null.
     */
    public static long getObjectId(DynamicObject obj, String key) {
        if (obj == null) {
            return 0L;
        }
        DynamicObject ref = obj.getDynamicObject(key);
        return ref == null ? 0L : ref.getLong("id");
    }

    /**
     * 设置提交日期
     */
    public static void setSubmitDate(DynamicObject[] bills) {
        Date now = new Date();
        for (DynamicObject bill : bills) {
            bill.set("submitdate", now);
        }
    }
}
