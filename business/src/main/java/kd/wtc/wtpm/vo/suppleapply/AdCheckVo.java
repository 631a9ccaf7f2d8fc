/*
 * Represents one entry row of a sup-sign bill as the check services see it. The person, file,
 * dates and reason are filled in when the row is built. The plan, rule, time set, count set and
 * their begin and end dates are added by the checks in turn, and checkPass and errorMsg hold the
 * outcome. A row starts as passed with no message, so a row that no check touched counts as
 * passed.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <p>补签校验的一行数据（单据的一条补签明细），校验服务依次补充规则信息并记录结果
 */
public class AdCheckVo {

    /**
     * 所属单据id
     */
    private Long id;
    /**
     * A primitive, so it is 0 until set; SupQuotaPoolTaskService uses it together with attFileId
     * as part of the quota pool key.
     */
    private long personId;
    private String personName;
    /**
     * 考勤档案BO id
     */
    private long attFileId;
    /**
     * 单据上的考勤档案版本
     */
    private DynamicObject attFile;
    /**
     * 排班归属日期上生效的考勤档案版本，由档案校验设置
     */
    private long attFileVid;
    private DynamicObject attFileVersion;
    /**
     * The date the user signs for; it fills the date placeholder of each check message, while the
     * shift and time checks compare shiftBelongDate instead.
     */
    private Date signDate;
    /**
     * The day the sign counts toward. ShiftCheckService matches it against roster dates and
     * TimeSetCheckService against the time range, so it must be set before either check runs.
     */
    private Date shiftBelongDate;
    /**
     * May be null, in which case ReasonCheckService fails the row; SupQuotaPoolTaskService reads
     * its id when the count set's "limittype" is "B".
     */
    private DynamicObject reason;
    /**
     * 补签方案(wtp_supsignpolicy)，由档案方案校验设置
     */
    private DynamicObject planDy;
    /**
     * Copied from the plan by RuleCheckService and null until then; ReasonCheckService and
     * AdCheckContext's id sets read it.
     */
    private DynamicObject adRuleDy;
    /**
     * When null, TimeSetCheckService skips the row, so no time range applies to it.
     */
    private DynamicObject timeSetDy;
    /**
     * When this or countBeginDate is null, SupQuotaPoolTaskService skips the row and no quota is
     * counted for it.
     */
    private DynamicObject countSetDy;
    /**
     * Bounds that TimeSetCheckService passes to isInRange; per that check's rule, a null begin
     * means no lower limit.
     */
    private Date timeBeginDate;
    private Date timeEndDate;
    /**
     * The count range is part of the quota pool key, and queryPool matches both ends exactly, so a
     * range shifted by a day opens a new pool row.
     */
    private Date countBeginDate;
    private Date countEndDate;
    /**
     * Starts true, so a row that no check marked counts as passed.
     */
    private boolean checkPass = true;
    /**
     * Null until a check records a message; Example prints it next to isCheckPass.
     */
    private String errorMsg;
    /**
     * 1 无权限，2 已停止考勤，3 排班归属日期无生效版本
     */
    private int notRunType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(long attFileId) {
        this.attFileId = attFileId;
    }

    public DynamicObject getAttFile() {
        return attFile;
    }

    public void setAttFile(DynamicObject attFile) {
        this.attFile = attFile;
    }

    public long getAttFileVid() {
        return attFileVid;
    }

    public void setAttFileVid(long attFileVid) {
        this.attFileVid = attFileVid;
    }

    public void setAttFileVersion(DynamicObject attFileVersion) {
        this.attFileVersion = attFileVersion;
    }

    public Date getSignDate() {
        return signDate;
    }

    public void setSignDate(Date signDate) {
        this.signDate = signDate;
    }

    public Date getShiftBelongDate() {
        return shiftBelongDate;
    }

    public void setShiftBelongDate(Date shiftBelongDate) {
        this.shiftBelongDate = shiftBelongDate;
    }

    public DynamicObject getReason() {
        return reason;
    }

    public void setReason(DynamicObject reason) {
        this.reason = reason;
    }

    public DynamicObject getPlanDy() {
        return planDy;
    }

    public void setPlanDy(DynamicObject planDy) {
        this.planDy = planDy;
    }

    public DynamicObject getAdRuleDy() {
        return adRuleDy;
    }

    public void setAdRuleDy(DynamicObject adRuleDy) {
        this.adRuleDy = adRuleDy;
    }

    public DynamicObject getTimeSetDy() {
        return timeSetDy;
    }

    public void setTimeSetDy(DynamicObject timeSetDy) {
        this.timeSetDy = timeSetDy;
    }

    public DynamicObject getCountSetDy() {
        return countSetDy;
    }

    public void setCountSetDy(DynamicObject countSetDy) {
        this.countSetDy = countSetDy;
    }

    public Date getTimeBeginDate() {
        return timeBeginDate;
    }

    public void setTimeBeginDate(Date timeBeginDate) {
        this.timeBeginDate = timeBeginDate;
    }

    public Date getTimeEndDate() {
        return timeEndDate;
    }

    public void setTimeEndDate(Date timeEndDate) {
        this.timeEndDate = timeEndDate;
    }

    public Date getCountBeginDate() {
        return countBeginDate;
    }

    public void setCountBeginDate(Date countBeginDate) {
        this.countBeginDate = countBeginDate;
    }

    public Date getCountEndDate() {
        return countEndDate;
    }

    public void setCountEndDate(Date countEndDate) {
        this.countEndDate = countEndDate;
    }

    public boolean isCheckPass() {
        return checkPass;
    }

    public void setCheckPass(boolean checkPass) {
        this.checkPass = checkPass;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setNotRunType(int notRunType) {
        this.notRunType = notRunType;
    }
}
