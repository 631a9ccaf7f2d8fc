package kd.wtc.wtpm.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.wtc.wtbs.common.model.sign.EffectiveCardVo;
import kd.wtc.wtbs.common.model.sign.MultiCardEntryDTO;
import kd.wtc.wtbs.common.model.sign.SignCardDTO;
import kd.wtc.wtbs.common.model.sign.SignCardDailyResp;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;

/**
 * Contract for sign-card queries. The batch methods take a map from attendance-file BO id to a
 * String-keyed map of dates and return maps keyed by Long. getEffectiveCard is overloaded: one
 * form builds effective cards for one BO over a date range, the other checks given cards against a
 * take-card rule.
 */
public interface ISignCardService {

    /**
     * 查询BO对应打卡记录数据 获取打卡明细
     * @param signBillWorkBillIds 工作日历主键ID
     * @param from 开始日期
     * @param to   结束日期
     */
    Map<Date, Map<String, Object>>  getSignCardDetail(Long signBillWorkBillIds, Date from, Date to);

    /**
     * 查询BO对应打卡记录数据 获取打卡明细
     * @param paramMap 工作日历主键ID集合  ， 开始日期，结束日期
     */
    Map<Long,Map<Date, Map<String, Object>>> getSignCardDetailByAttFileBoIds(Map<Long,Map<String, Date>> paramMap);
    /**
     * 为排班结果生成班次补/跨天生效班次补卡卡片
     *
     * @param bo   考勤档案日期对象
     * @param from 考勤日期
     * @param to   考勤日期
     */
    List<EffectiveCardVo> getEffectiveCard(Long bo, Date from, Date to);

    /**
     * 班次补/跨天生效班次补卡卡片校验
     *
     * @param signCardDtoList 待校验卡
     * @param attFileBoId     考勤档案日期对象
     * @param takeCardRule 补卡规则
     * @param onlyCheckItem 日期
     * @return 单多卡明细分录集合
     */
    List<MultiCardEntryDTO> getEffectiveCard(List<SignCardDTO> signCardDtoList, Long attFileBoId, TakeCardRule takeCardRule, Date onlyCheckItem);

    /**
     * 获取签卡处理表的数据
     *
     * @param from            考勤日期
     * @param attFileBoIdList 考勤档案日期对象
     * @return 签卡处理表的数据
     */
    SignCardDailyResp getSignCardDaily(Date from, Set<Long> attFileBoIdList);

    /**
     * 判断卡是否需要止算考勤
     */
    Map<Long, Boolean> getStopAttendanceEffectiveCards(Map<Long, Map<String, Date>> paramMap);
}
