/*
 * Validates the attendance file behind each pending supplementary-sign check item. init loads the
 * versions of the items' attendance files once and groups them by boid. check then, for each item,
 * finds the version valid on the shift belong date, rejects a missing version or one whose
 * attendance has stopped, and records the chosen version on the item. When the bill type requires
 * it and checkPerm is true, it also rejects items whose chosen version is outside the current
 * user's permitted files. Failures set an error message and a not-run type on the item and clear
 * the shared checkResult flag.
 */
package kd.wtc.wtpm.business.signcard.validator;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.exception.ORMDesignException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.IAttFileQueryService;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * @description: 考勤档案信息校验
 **/
public class AttFileCheckService extends AbstractSupSignCheckService{
    public AttFileCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    public AttFileCheckService(AdCheckContext ctx, boolean checkPerm) {
        super(ctx);
        // Lets a caller skip the permission step even when the bill type requires it; the other
        // constructor keeps the default true.
        this.checkPerm = checkPerm;
    }

    private boolean checkPerm = true;

    protected static final Log LOG = LogFactory.getLog(AttFileCheckService.class);
    //存储当前批次的考勤档案
    private Map<Long, List<DynamicObject>> attFileVListMap = new HashMap<>(0);
    /**
     * Starts true and is only ever set to false, so one failing item makes check return false for
     * the whole batch; nothing here resets it.
     */
    private boolean checkResult = true;

    @Override
    public void init() {
        // A non-null remaining list means init already ran, so the query is not repeated.
        if(remainAdCheckVoList != null){
            return;
        }
        this.getRemainAdCheckVoList();
        //查询考勤档案并按boid分组
        List<DynamicObject> attFileList = SignCardBatchService.getAttFiles(attFileBoIdList, "", null);
        // Grouping by boid lets checkAttFile look up versions by the item's attendance file id.
        attFileVListMap = attFileList.stream().collect(Collectors.groupingBy(k-> k.getLong("boid")));
    }

    @Override
    public boolean check() {
        // An empty or null item list passes without any query.
        if(CollectionUtils.isEmpty(remainAdCheckVoList)){
            return true;
        }
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            this.checkAttFile(adCheckVo);
        }
        // The permission step runs after the per-item checks because it compares against the
        // version id each item was given there.
        if(ctx.getBillType().isCheckPerm() && checkPerm){
            this.checkPermission();
        }
        return checkResult;
    }



    private void checkPermission(){
        this.getRemainAdCheckVoList();
        if(!CollectionUtils.isEmpty(attFileBoIdList)){
            List<DynamicObject> attFileList = this.queryAttFiles();
            //有权限的考勤档案版本id
            Set<Long> hasAuthIdSet = attFileList.stream().map(i -> i.getLong("id")).collect(Collectors.toSet());
            for (AdCheckVo adCheckVo : remainAdCheckVoList) {
                // An item fails when its chosen version id is not among the permitted ids.
                // Other-bill messages name the person and the date, self-bill messages only the
                // date, and any other bill type just fails the item with no message. Every such
                // item gets not-run type 1.
                if(!hasAuthIdSet.contains(adCheckVo.getAttFileVid())){
                    if (ctx.getBillType() == SignCardBillTypeEnum.OTHER_BILL) {
                        setErrorMsg(adCheckVo, SupSignKDString.outPerm(), adCheckVo.getPersonName(),
                                date2Str(adCheckVo.getSignDate()));
                    } else if(ctx.getBillType() == SignCardBillTypeEnum.SELF_BILL)  {
                        setErrorMsg(adCheckVo, SupSignKDString.outPermSelf(),date2Str(adCheckVo.getSignDate()));
                    }else {
                        adCheckVo.setCheckPass(false);
                    }
                    adCheckVo.setNotRunType(1);
                    checkResult = false;
                }

            }
        }
    }

    /**
     * 考勤档案校验
     * @param adCheckVo
     */
    private void checkAttFile(AdCheckVo adCheckVo){
        // An item whose file has no versions at all fails with the validity message but gets no
        // not-run type.
        List<DynamicObject> attFileVList = attFileVListMap.get(adCheckVo.getAttFileId());
        if(CollectionUtils.isEmpty(attFileVList)){
            LOG.info("AttFileCheckService.checkAttFile shiftBelongDate is not in attFile effDate.");
            this.setAttFileCheckErrorMsg(adCheckVo);
            checkResult = false;
            return;
        }
        //按排班归属日期过滤考勤档案版本
        List<DynamicObject> filterAttFileList = SignCardCommonService.filterAttFileByDateRange(attFileVList, adCheckVo.getShiftBelongDate(), adCheckVo.getShiftBelongDate());
        // With the shift belong date as both start and end, only versions covering that one day
        // remain. For example, a version running from the 1st to the 31st is kept for a date on
        // the 15th, and the first match is used.
        if(!CollectionUtils.isEmpty(filterAttFileList)){
            DynamicObject attFileVDy = filterAttFileList.get(0);
            this.checkAttFileStatus(attFileVDy, adCheckVo);
            // A stopped attendance status ends the check here, before the version id is recorded
            // on the item.
            if (!adCheckVo.isCheckPass()){
                return;
            }
            adCheckVo.setAttFileVid(attFileVDy.getLong("id"));
            adCheckVo.setAttFileVersion(attFileVDy);
        }else{
            this.setAttFileCheckErrorMsg(adCheckVo);
            // Not-run type 3 marks a file that exists but has no version on that date.
            adCheckVo.setNotRunType(3);
            checkResult = false;
        }
    }

    /**
     * 考勤档案有效期校验
     * @param adCheckVo
     */
    private void setAttFileCheckErrorMsg(AdCheckVo adCheckVo){
        Date startDate = null;
        Date endDate = null;
        DynamicObject attFile = adCheckVo.getAttFile();
        if(attFile != null){
            try {
                startDate = attFile.getDate("startdate");
                endDate = attFile.getDate("enddate");
                Date bSed = attFile.getDate("bsed");
                Date bSled = attFile.getDate("bsled");

                // If the file's end date is after its bsed date, the bsed and bsled range is shown
                // instead. For example, enddate on the 31st and bsed on the 1st shows bsed to
                // bsled.
                if(endDate.compareTo(bSed) > 0){
                    startDate = bSed;
                    endDate = bSled;
                }
            }catch (ORMDesignException e){
                LOG.warn("setAttFileCheckErrorMsg warn:{}", e.getMessage());
            }
        }
        setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.AttFileEffCheck, date2Str(adCheckVo.getSignDate()),date2Str(startDate),date2Str(endDate));
    }

    /**
     * 校验考勤档案中的考勤状态是否为“考勤终止”
     * @param attFileVDy
     * @param adCheckVo
     */
    private void checkAttFileStatus(DynamicObject attFileVDy, AdCheckVo adCheckVo){
        //已停止考勤
        if(AttStatusEnum.ATT_STOP.getCode().equals(attFileVDy.getString("atttag.attendstatus"))){
            // Not-run type 2 marks stopped attendance; checkAttFile reads the item's pass flag
            // right after this call to decide whether to continue.
            setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.AttFileStatusCheck, date2Str(adCheckVo.getSignDate()));
            checkResult = false;
            adCheckVo.setNotRunType(2);
        }
    }

    /**
     * 查询当前用户有权限的考勤档案
     */
    private List<DynamicObject> queryAttFiles(){
        AttFileF7QueryParam attFileQueryParam = new AttFileF7QueryParam();
        attFileQueryParam.setStartDate(null);
        attFileQueryParam.setEndDate(null);
        // Queries by the items' boids with no date or status filter and reads only id and boid.
        // Access is checked through the bill type's permission entity, permission field and the
        // context app id with org checking on, while the plain auth flag is off.
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setSetBoIds(Sets.newHashSet(attFileBoIdList));
        attFileQueryParam.setAttStatus(null);
        attFileQueryParam.setProperties("id,boid");
        //权限实体下权限功能点名称
        attFileQueryParam.setFormId(ctx.getBillType().getPermEntityId());
        attFileQueryParam.setPermField(ctx.getBillType().getPermPropKey());
        attFileQueryParam.setAppId(ctx.getAppId());
        attFileQueryParam.setOrgAuthCheck(true);
        IAttFileQueryService attFileQueryService = AttFileQueryServiceImpl.getInstance();
        return attFileQueryService.queryAttFilesByCustomAuth(attFileQueryParam);
    }
}
