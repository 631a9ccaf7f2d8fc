/*
 * Holds the shared state of one run of the sup-sign checks: the rows, the bill type, the app id
 * and the bill's date window. Services built on this context read the same row objects, so a value
 * one check sets on a row, such as the rule, is visible to the checks after it. getCountSetIdSet
 * and getTimeSetIdSet gather the distinct ids of the sets that the attached rules point to.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;

/**
 * <p>一次补签校验的上下文，各校验服务共享
 */
public class AdCheckContext {

    /**
     * Must be set before getCountSetIdSet or getTimeSetIdSet is called, because getRuleRefIdSet
     * streams it directly and would throw on null.
     */
    private List<AdCheckVo> adCheckVoList;
    private SignCardBillTypeEnum billType;
    private String appId;
    /**
     * 单据中最早与最晚的排班归属日期
     */
    private Tuple<Date, Date> billMaxDateRange;

    public List<AdCheckVo> getAdCheckVoList() {
        return adCheckVoList;
    }

    public void setAdCheckVoList(List<AdCheckVo> adCheckVoList) {
        this.adCheckVoList = adCheckVoList;
    }

    public SignCardBillTypeEnum getBillType() {
        return billType;
    }

    public void setBillType(SignCardBillTypeEnum billType) {
        this.billType = billType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Tuple<Date, Date> getBillMaxDateRange() {
        return billMaxDateRange;
    }

    public void setBillMaxDateRange(Tuple<Date, Date> billMaxDateRange) {
        this.billMaxDateRange = billMaxDateRange;
    }

    /**
     * The count-set ids of the rules the rule check attached to the rows; empty before it ran.
     */
    public Set<Long> getCountSetIdSet() {
        return getRuleRefIdSet("countset");
    }

    /**
     * The time-set ids of the rules the rule check attached to the rows; empty before it ran.
     */
    public Set<Long> getTimeSetIdSet() {
        return getRuleRefIdSet("timeset");
    }

    private Set<Long> getRuleRefIdSet(String key) {
        // Rows without a rule are dropped, a zero id is treated as no reference, and the set
        // merges duplicates; for example, rules pointing at sets 7, 7 and 0 give {7}.
        return adCheckVoList.stream().map(AdCheckVo::getAdRuleDy).filter(Objects::nonNull)
                .map(rule -> SignCardCommonService.getObjectId(rule, key)).filter(id -> id != 0)
                .collect(Collectors.toSet());
    }
}
