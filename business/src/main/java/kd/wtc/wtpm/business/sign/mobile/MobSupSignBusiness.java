/*
 * Drives the supplementary sign-card bill forms, on mobile and on the form layouts, through one
 * shared instance. It fills in the applicant and the attendance file, and builds entry rows from
 * abnormal-attendance records. It also looks up plans, remaining counts, reasons and time zones,
 * and checks or releases the bill's edit lock. Methods share state through the view's page cache
 * as string values under keys such as cacheTimeZone, cacheMustInput, abnormalDeal, abnormalAdd,
 * abnormalDate and abnormalAllTimeRange. So initSignPerson or initAbnormal, and
 * accessTagIsMustInput, must run before showInitEntryCard, which reads those keys.
 * setMobileSignPoint turns each row's sign date plus a seconds-of-day value into the final sign
 * point.
 */
package kd.wtc.wtpm.business.sign.mobile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Label;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.signcard.PointTagEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.mobile.suppleapply.MobileSupSignServiceImpl;
import kd.wtc.wtpm.constants.sign.mobile.SupSignConstants;
import kd.wtc.wtpm.vo.mobile.suppleapply.MultipleCountLimitVo;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * <h1>移动端补单业务类(单例)</h1>
 */
public class MobSupSignBusiness {

    /**
     * Operation key used both when querying bos_datalock in currentUserHasMutex and when releasing
     * in releaseMutex, so the check and the release address the same lock.
     */
    private static final String OPERATE_KEY = "modify";
    /**
     * Field names of the bos_datalock entity used as filter columns in currentUserHasMutex,
     * together with the next three constants.
     */
    private static final String MUTEX_OPERATE_KEY = "operationkey";
    private static final String MUTEX_ENTITY_ID = "entitykey";
    private static final String MUTEX_PK_ID = "objectid";
    private static final String MUTEX_DATA_LOCK_USER = "user";


    /**
     * 日志
     */
    private static final Log logger = LogFactory.getLog(MobSupSignBusiness.class);

    /**
     * 补卡方案服务类
     */
    private MobileSupSignServiceImpl mobileSupSignService = new MobileSupSignServiceImpl();

    /**
     * Private so the only instance is the one held by the nested holder class; the
     * mobileSupSignService field is therefore shared by all callers.
     */
    private MobSupSignBusiness() {
    }

    /**
     * 内部类，初始化一个实例
     */
    private static class Instance {
        /**
         * Created when Instance is first touched, i.e. on the first getInstance call; JVM class
         * initialization makes this happen once, even under concurrent calls.
         */
        private static final MobSupSignBusiness INSTANCE = new MobSupSignBusiness();
    }

    /**
     * 外部类访问内部静态内的静态变量，只创建一个实例
     */
    public static MobSupSignBusiness getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * 初始化补卡表单
     * <p>
     * 帮我补单-布局id：wtpm_supsignself_m
     * 帮我补单-布局id：wtpm_supsignself(有表单布局)
     * 给他人补单/更改补单-布局id：wtpm_supsignpc_addm
     * 给他人补单/更改补单-布局id：wtpm_supsignpc(有表单布局)
     *
     * @param iFormView
     * @param isInit    是否初始化，when is true ,init; when is false ,modify
     */
    public void initSignPerson(IFormView iFormView, boolean isInit) {
        // The entity id picks the branch: the self-service layouts use the signpoint field, the
        // layouts for other people use suppletime; any other entity id leaves the view unchanged.
        String entityId = iFormView.getEntityId();
        //帮我补单
        if ("wtpm_supsignself_m".equals(entityId) || "wtpm_supsignself".equals(entityId)) {
            logger.info("mobsupsign initSignPerson self begin...");
            setApplyName(iFormView);
            // 设置补卡时间选择范围
            DateTimeEdit dateEdit = iFormView.getControl("signpoint");
            // getMaxDate returns today at 23:59:59, so times later today can be chosen but no
            // later day.
            dateEdit.setMaxDate(getMaxDate());
        } else if ("wtpm_supsignpc_addm".equals(entityId) || "wtpm_supsignpc".equals(entityId)) {
            //给他人补单/更改补单
            logger.info("mobsupsign initSignPerson other begin...");
            //人员选择默认可以编辑
            iFormView.setEnable(Boolean.TRUE, "flexsignmantext");
            DynamicObject person = iFormView.getModel().getDataEntity().getDynamicObject("personid");
            Label signMan = iFormView.getControl("labelsignman");
            // A preset person is kept only on first initialization; in modify mode or with no
            // person, the person and attendance file are cleared so the user must choose again.
            if (person != null && isInit) {
                signMan.setText(person.getString("name"));
                iFormView.setVisible(Boolean.FALSE, "labelchoose");
            } else {
                signMan.setText("");
                iFormView.getModel().setValue("personid", null);
                iFormView.getModel().setValue("attfile", null);
                iFormView.setVisible(Boolean.TRUE, "labelchoose");
                iFormView.setVisible(Boolean.TRUE, "vectorchoose");
                // Page cache holds strings only, so the flag is stored as the text "true".
                iFormView.getPageCache().put("canChoosePerson",Boolean.TRUE.toString());
            }
            // 设置补卡时间选择范围
            DateTimeEdit dateEdit = iFormView.getControl("suppletime");
            dateEdit.setMaxDate(getMaxDate());
        }
    }

    /**
     * 设置补签申请人姓名
     *
     * @param iFormView
     */
    private void setApplyName(IFormView iFormView) {
        // 初始化签卡人员信息
        IPageCache pageCache = iFormView.getPageCache();
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        FormShowParameter formShowParameter = iFormView.getFormShowParameter();
        String appId = formShowParameter.getAppId();
        String entityTypeId = formShowParameter.getFormConfig().getEntityTypeId();
        // With a null date the latest version of the user's attendance file is loaded into
        // attfilebasef7; the returned count is the number of files found, and zero or less leaves
        // the form untouched.
        int boCount = getCurrUserAttFileTop1Ver(iFormView, userId, appId, entityTypeId, null);
        if (boCount <= 0) {
            return;
        }
        IDataModel model = iFormView.getModel();
        // 代替人成功找到生效的人事档案，给代替人进行赋值
        DynamicObject dataEntity = model.getDataEntity();
        // Relies on the helper having filled personid whenever the count is positive.
        DynamicObject person = dataEntity.getDynamicObject("personid");
        String personName = person.getString("name");
        logger.info("mobsupsign setApplyName person:{}", personName);
        Label signMan = iFormView.getControl("labelsignman");
        signMan.setText(personName);
        // 若存在多份人事标签，则显示选择人员摸态框
        boolean canChoosePerson = boCount > 1;
        iFormView.setVisible(canChoosePerson, "vectorchoose");
        iFormView.getPageCache().put("canChoosePerson",Boolean.TRUE.toString());
        // 只有一份人事标签，则设置姓名不能编辑
        if (!canChoosePerson) {
            iFormView.setEnable(Boolean.FALSE, "flexsignmantext");
        }
        logger.info("mobsupsign setApplyName setFlexEnable...");
        long boAttFileId = WTCDynamicObjectUtils.getBaseDataId(dataEntity, "attfile");
        // The zone is looked up for today and cached so showInitEntryCard can copy it into the
        // entry rows.
        long tzid=getAttfileTimeZone(boAttFileId,WTCDateUtils.toDate(LocalDate.now()));
        pageCache.put("cacheTimeZone", String.valueOf(tzid));
        iFormView.setVisible(Boolean.FALSE, "labelchoose");
    }

    /**
     * 根据选择的档案设置补签人
     *
     * @param iFormView
     * @param returnData
     */
    public void setPersonName(IFormView iFormView, Map<String, String> returnData) {
        // Values come back from the file chooser as strings; personid, attfile and id are all
        // parsed with Long.parseLong, so non-numeric text throws NumberFormatException.
        String personId = returnData.get("personid");
        String attFile = returnData.get("attfile");
        String id = returnData.get("id");
        logger.info("mobsupsign MobSupSignBusiness.setPersonName.personId:{}", personId);
        logger.info("mobsupsign MobSupSignBusiness.setPersonName.attFile:{}", attFile);
        if (personId != null && attFile != null) {
            iFormView.getModel().setValue("attfile", Long.parseLong(attFile));
            iFormView.getModel().setValue("personid", Long.parseLong(personId));
            iFormView.getModel().setValue("attfilebasef7", Long.parseLong(id));
            // 设置补卡代替人文本信息
            Label signMan = iFormView.getControl("labelsignman");
            DynamicObject person =
                    iFormView.getModel().getDataEntity().getDynamicObject("personid");
            signMan.setText(person.getString("name"));
            iFormView.setVisible(Boolean.FALSE, "labelchoose");
            // The cached zone is refreshed for the newly chosen file, as of today, so later rows
            // use the new file's zone.
            long tzid=getAttfileTimeZone(Long.parseLong(attFile),WTCDateUtils.toDate(LocalDate.now()));
            iFormView.getPageCache().put("cacheTimeZone", String.valueOf(tzid));
        }
    }

    /**
     * 根据异常处理信息初始化表单,包括异常处理的选中项和未选中项
     *
     * @param iFormView
     * @param abnormalDealModel
     */
    public void initAbnormal(IFormView iFormView, AbnormalDealModel abnormalDealModel) {
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        FormShowParameter formShowParameter = iFormView.getFormShowParameter();
        String appId = formShowParameter.getAppId();
        String entityTypeId = formShowParameter.getFormConfig().getEntityTypeId();
        // The abnormal date is parsed as yyyy-MM-dd, and the file version valid on that date is
        // loaded instead of the latest one.
        Date chooseDate = WTCDateUtils.str2Date(abnormalDealModel.getAbnormalDate(), "yyyy-MM-dd");
        //填入人员
        int boCount = getCurrUserAttFileTop1Ver(iFormView, userId, appId, entityTypeId, chooseDate);
        if (boCount <= 0) {
            return;
        }
        IDataModel model = iFormView.getModel();
        // 代替人成功找到生效的人事档案，给代替人进行赋值
        DynamicObject dataEntity = model.getDataEntity();
        long boAttFileId = WTCDynamicObjectUtils.getBaseDataId(dataEntity, "attfile");
        // The abnormal lists are cached before the plan check, so they are in the cache even when
        // the method stops at the missing-plan message.
        initAbnormalDealList(iFormView, abnormalDealModel);
        //是否存在补签方案
        boolean isHavePlan = isHavePlan(boAttFileId, chooseDate);
        if (!isHavePlan) {
            iFormView.showMessage(ResManager.loadKDString("当前日期不存在补签方案。", "MobSupSignBusiness_0", "wtc-wtpm-business", (new Object[0])));
            return;
        }
        //异常处理中补签人员(personid)可用的补签次数
        Optional<String> supTimes=getSupTimes(iFormView,dataEntity.getLong("personid.id"),boAttFileId,null,chooseDate);
        if (supTimes.isPresent()){
            Label signTimesLabel = iFormView.getControl("labelsigntimes");
            signTimesLabel.setText(supTimes.get());
        }
        //班次时段
        Label shiftPeriodLabel = iFormView.getControl("labelshiftperiod");
        // All shift time ranges of the abnormal day are shown on one line, separated by spaces.
        shiftPeriodLabel.setText(String.join(" ", abnormalDealModel.getAllTimeRange()));
        long tzid=getAttfileTimeZone(boAttFileId,chooseDate);
        DynamicObject person = dataEntity.getDynamicObject("personid");
        String personName = person.getString("name");
        logger.info("mobsupsign setApplyName person:{}", personName);
        Label signMan = iFormView.getControl("labelsignman");
        signMan.setText(personName);
        iFormView.setVisible(Boolean.FALSE, "labelchoose");
        iFormView.getPageCache().put("cacheTimeZone", String.valueOf(tzid));
        //不支持更改人员
        boolean canChoosePerson = false;
        iFormView.setVisible(canChoosePerson, "vectorchoose");
        iFormView.getPageCache().put("canChoosePerson",Boolean.TRUE.toString());
        if (!canChoosePerson) {
            iFormView.setEnable(Boolean.FALSE, "flexsignmantext");
        }
    }

    /**
     * 初始化当前用户的考勤档案，date 为空时取最新版本，否则按日期取
     *
     * @param view
     * @param userId
     * @param date
     * @return 档案数量
     */
    private int getCurrUserAttFileTop1Ver(IFormView view, Long userId, String appId, String entityTypeId, Date date) {
        // A null date means the latest file version; otherwise the version valid on that date is
        // used.
        if (date == null) {
            return BillUnifyService.initAttFileTopVersion(view, userId, appId, entityTypeId, "attfilebasef7");
        } else {
            return BillUnifyService.initAttFileByDate(view, userId, appId, entityTypeId, "attfilebasef7", date);
        }
    }

    /**
     * 表体上初始化签卡点选择触发
     *
     * @param iFormView
     * @param isAbnormal 是否为异常处理跳转过来
     */
    public void showInitEntryCard(IFormView iFormView, boolean isAbnormal) {
        CardEntry entryGrid = iFormView.getControl("entryentity");
        DynamicObject[] items = entryGrid.getEntryData().getDataEntitys();
        //设置考勤标识是否必录
        IPageCache pageCache = iFormView.getPageCache();
        // Written by accessTagIsMustInput; Boolean.parseBoolean on a missing value gives false.
        String mustInput = pageCache.get("cacheMustInput");
        String timezone = pageCache.get("cacheTimeZone");
        //异常处理跳转时，按缓存的异常信息填充表体
        if (isAbnormal) {
            String dealStr = pageCache.get("abnormalDeal");
            String abnormalDate = pageCache.get("abnormalDate");
            String addStr = pageCache.get("abnormalAdd");
            // Nothing is left to add when the cache entry is empty or the list it holds is empty. In
            // that case flexadd is hidden.
            Boolean nothingToAdd = StringUtils.isEmpty(addStr) || CollectionUtils.isEmpty(SerializationUtils.deSerializeFromBase64(addStr));
            iFormView.setVisible(!nothingToAdd, "flexadd");
            if (!StringUtils.isEmpty(dealStr)) {
                List<AbnormalDealModel.AbnormalDetail> abnormalDeal = SerializationUtils.deSerializeFromBase64(dealStr);
                IDataModel model = iFormView.getModel();
                // Row index and list index are kept aligned: deleteEntry removes the same index
                // from abnormalDeal that it removes from the entry.
                for (int index = 0; index < items.length; index++) {
                    //签卡点
                    model.setValue("onoffwork", abnormalDeal.get(index).getCardTypePointName(), index);
                    // Builds "应出勤时段N: name time status", where N comes from getShiftIndex. For
                    // example, if the row's time range is the second one cached for the day, N is
                    // 2; N is 0 when it is not found.
                    StringBuilder showStr = new StringBuilder(ResManager.loadKDString("应出勤时段", "MobSupSignBusiness_1", "wtc-wtpm-business", (new Object[0])));
                    showStr.append(getShiftIndex(iFormView, abnormalDeal.get(index).getTimeRange()));
                    initStringBuilder(showStr, abnormalDeal, index);
                    // 设置补卡描述信息
                    model.setValue("shifttimedetail", showStr.toString(), index);
                    //签卡日期
                    String signDate = StringUtils.isEmpty(abnormalDeal.get(index).getShouldCardTime()) ? abnormalDate : StringUtils.substring(abnormalDeal.get(index).getShouldCardTime(), 0, 10);
                    model.setValue("signdate", signDate, index);
                    //签卡标记
                    String pointTag = getPointTag(abnormalDate, signDate);
                    model.setValue("pointtag", pointTag, index);
                    //考勤标识
                    model.setValue("accesstag", abnormalDeal.get(index).getCardType(), index);
                    //时区
                    if (!StringUtils.isEmpty(timezone)) {
                        model.setValue("timezone", Long.parseLong(timezone), index);
                    }

                }
            }
        }
        Boolean moreThanOne = Boolean.TRUE;
        // With exactly one row, the row header of row 0 is hidden; an empty entry still counts as
        // more than one.
        if (ArrayUtils.isNotEmpty(items) && items.length == 1) {
            // 只有一行时不显示行
            moreThanOne = Boolean.FALSE;
        }
        entryGrid.setChildVisible(moreThanOne, 0, "cardentryheadflex");
        //给时区赋值
        if (!StringUtils.isEmpty(timezone) && iFormView.getModel().getValue("timezone") == null) {
            iFormView.getModel().setValue("timezone", Long.parseLong(timezone), 0);
        }
        // Row 0 is always set up here; when there are more rows, the loop below sets up every row,
        // row 0 included.
        cardEntryInitWithAbnormal(iFormView, entryGrid, 0, isAbnormal, Boolean.parseBoolean(mustInput));
        if (moreThanOne) {
            IDataModel model = iFormView.getModel();
            for (int index = 0; index < items.length; index++) {
                // Rows are labelled from 1, e.g. the third row gets the text 补签明细 followed by 3.
                String billEntryName = String.format(Locale.ROOT,ResManager.loadKDString( "补签明细%d", "MobSupSignBusiness_2", "wtc-wtpm-business", (new Object[0])), index+1);
                model.setValue("billentryname", billEntryName, index);
                if (!StringUtils.isEmpty(timezone)) {
                    model.setValue("timezone", Long.parseLong(timezone), index);
                }
            }
            for (int index = 0; index < items.length; index++) {
                cardEntryInitWithAbnormal(iFormView, entryGrid, index, isAbnormal, Boolean.parseBoolean(mustInput));
            }
        }
    }

    //删除行，异常处理要重置
    public void deleteEntry(IFormView iFormView) {
        CardEntry entryGrid = iFormView.getControl("entryentity");
        IPageCache pageCache = iFormView.getPageCache();
        // The focused row is the one deleted; selecting it lets the deleteentry operation act on
        // it.
        int focusRow = entryGrid.getEntryState().getFocusRow();
        entryGrid.getEntryState().selectRow(focusRow);
        String isAbnormal = pageCache.get("cache_isabnormal");
        // In abnormal mode the detail at the deleted index moves from abnormalDeal to abnormalAdd.
        // The remaining details then match the remaining rows, and the removed one can be added
        // again.
        if (Boolean.parseBoolean(isAbnormal)) {
            String abnormalDealStr = pageCache.get("abnormalDeal");
            String abnormalAddStr = pageCache.get("abnormalAdd");
            List<AbnormalDealModel.AbnormalDetail> abnormalDeal = SerializationUtils.deSerializeFromBase64(abnormalDealStr);
            List<AbnormalDealModel.AbnormalDetail> abnormalAdd = SerializationUtils.deSerializeFromBase64(abnormalAddStr);
            abnormalAdd.add(abnormalDeal.remove(focusRow));
            pageCache.put("abnormalDeal", SerializationUtils.serializeToBase64(abnormalDeal));
            pageCache.put("abnormalAdd", SerializationUtils.serializeToBase64(abnormalAdd));
        }
        iFormView.invokeOperation("deleteentry");

    }

    /**
     * Abnormal rows show the sign-point, work-time and sign-date controls; normal rows show the
     * date-time picker, access flag and point tag instead. The sign date is always read-only.
     */
    public void cardEntryInitWithAbnormal(IFormView iFormView, CardEntry entryGrid, int rowindex, boolean isAbnormal, boolean isMustInput) {
        //如果是异常处理跳转的，则显示签卡点控件，否则显示签卡时间控件
        //签卡点
        entryGrid.setChildVisible(isAbnormal, rowindex, "cardentrypointflex");
        //签卡时间
        entryGrid.setChildVisible(!isAbnormal, rowindex, "supsigndatetimeflex");
        entryGrid.setChildVisible(isAbnormal, rowindex, "suppleworktime");
        entryGrid.setChildVisible(!isAbnormal, rowindex, "flexaccessflag");
        entryGrid.setChildVisible(!isAbnormal, rowindex, "pointtag");
        //可用补签次数，如果为空，则不显示
        Object timesValue = iFormView.getModel().getValue("signtimestip",rowindex);
        // The remaining-count tip is hidden when the row's signtimestip is null or empty.
        boolean isShowSupTimes = timesValue != null && !StringUtils.isEmpty(timesValue.toString());
        entryGrid.setChildVisible(isShowSupTimes, rowindex, "suptimestipflex");
        //考勤标识
        entryGrid.setChildVisible(isMustInput, rowindex, "labelmustinput");
        //签卡日期
        entryGrid.setChildVisible(isAbnormal, rowindex, "signdate");
        entryGrid.setChildEnable(Boolean.FALSE, rowindex, "signdate");
    }

    public void pageInitWithAbnormal(IFormView view, boolean isAbnormal) {
        view.setVisible(isAbnormal, "abnormalflex");
    }

    /**
     * 根据弹窗操作状态初始化移动端界面, 如果是修改状态则禁止部分操作
     *
     * @param view 表单视图
     */
    public void initViewWithStatus(IFormView view) {
        // Only a mobile show parameter in EDIT status locks the controls; every other show
        // parameter leaves them as they are.
        if (view.getFormShowParameter() instanceof MobileBillShowParameter) {
            if (BillOperationStatus.EDIT.equals(((MobileBillShowParameter) view.getFormShowParameter()).getBillStatus())) {
                //申请类型，修改修改全部置灰
                view.setEnable(Boolean.FALSE, "applytyperadio");
                view.setEnable(Boolean.FALSE, "applytyperadio");
                // 代替人置灰
                view.setEnable(Boolean.FALSE, "flexsignmantext");
                view.setVisible(Boolean.FALSE, "vectorchoose");
            }
        }
    }

    /**
     * 查询补签方案信息
     *
     * @param attFileBoId 组织关系id
     * @param signDate    签卡日期
     * @return 是否存在补签方案
     */
    public boolean isHavePlan(long attFileBoId, Date signDate) {
        // signDate must not be null, because toString is called on it before the lookup; the plan
        // itself is not returned, only whether one exists.
        logger.info("mobsupsign isHavePlan attFileBoId:{} signDate:{}", attFileBoId, signDate.toString());
        Optional<DynamicObject> plan = mobileSupSignService.getPlan(attFileBoId, signDate);
        return plan.isPresent();
    }

    /**
     * 获取补签次数
     * @param personId
     * @param attFileBoId
     * @param reasonDy
     * @param signDate
     * @return
     */
    public Optional<String> getSupTimes(IFormView iFormView,long personId,long attFileBoId,DynamicObject reasonDy,Date signDate){
        // signDate must not be null here either, because it is logged with toString.
        logger.info("mobsupsign getSupTimes personId:{} attFileBoId:{} signDate:{}", personId, attFileBoId, signDate.toString());
        Optional<MultipleCountLimitVo> countLimit = mobileSupSignService.getCountLimit(personId,attFileBoId,reasonDy,signDate);
        Optional<String> limitDescOptional = Optional.empty();
        if (countLimit.isPresent()){
            MultipleCountLimitVo countLimitVo = countLimit.get();
            int leftTimes = countLimitVo.getRemainCount();
            // A negative remaining count is cached as 0, e.g. -2 becomes "0" under supTimes; the
            // caller gets the description text, not the number.
            leftTimes = Math.max(leftTimes, 0);
            iFormView.getPageCache().put("supTimes",String.valueOf(leftTimes));
            limitDescOptional = Optional.of(countLimitVo.getCountLimitDesc());
            logger.info("mobsupsign getSupTimes countLimit tip:{}", SerializationUtils.toJsonString(countLimitVo));
        }
        return limitDescOptional;
    }

    /**
     * 初始化处理异常过程的展示列表
     *
     * @param iFormView
     * @param abnormalDealModel
     */
    private void initAbnormalDealList(IFormView iFormView, AbnormalDealModel abnormalDealModel) {
        // The selected abnormal record becomes the single row to handle, and the other records
        // become the list that can be added. The date and all time ranges are cached for
        // showInitEntryCard and getShiftIndex.
        List<AbnormalDealModel.AbnormalDetail> abnormalDeal = new ArrayList<>(1);
        List<AbnormalDealModel.AbnormalDetail> abnormalAdd = abnormalDealModel.getOtherAbnormal();
        abnormalDeal.add(abnormalDealModel.getSelectedAbnormal());

        // 将处理后的数据保存到缓存中
        IPageCache pageCache = iFormView.getPageCache();
        pageCache.put("abnormalDeal", SerializationUtils.serializeToBase64(abnormalDeal));
        pageCache.put("abnormalAdd", SerializationUtils.serializeToBase64(abnormalAdd));
        pageCache.put("abnormalDate", abnormalDealModel.getAbnormalDate());
        pageCache.put("abnormalAllTimeRange", SerializationUtils.serializeToBase64(abnormalDealModel.getAllTimeRange()));
    }

    /**
     * 获取可选补签原因数据
     *
     * @param iFormView 上下文
     * @param rowId     当前选中行
     * @return 补签原因数据
     */
    public List<Map<String, String>> getReasonByFile(IFormView iFormView, int rowId, long attFileBoId, Date signDate) {

        /* step1 查询档案可用的补签原因 */
        Optional<List<DynamicObject>> reasonByFileFromUnify = mobileSupSignService.getReasonByFile(attFileBoId, signDate);
        // Returns null, not an empty list, when the file has no reasons on that date.
        if (!reasonByFileFromUnify.isPresent() || reasonByFileFromUnify.get().size() <= 0) {
            return null;
        }
        logger.info("mobsupsign getReasonByFile reasonByFile:{}", SerializationUtils.toJsonString(reasonByFileFromUnify.get()));
        // The ids from the plan are narrowed to records with a valid status and to base data the
        // form's org may use; a form without an org throws KDBizException.
        Set<Long> ids = reasonByFileFromUnify.get().stream().map(re -> re.getLong("id")).collect(Collectors.toSet());
        QFilter qFilter = new QFilter("id", "in", ids);
        qFilter.and(WTCHisServiceHelper.statusValidQFilter());
        DynamicObject orgDy = (DynamicObject) iFormView.getModel().getValue("org");
        if (orgDy != null) {
            QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("wtbd_reason", orgDy.getLong("id"));
            if (baseDataFilter != null) {
                qFilter.and(baseDataFilter);
            }
        } else {
            throw new KDBizException(ResManager.loadKDString(
                    "请先选择考勤管理组织。", "MobSupSignBusiness_6", "wtc-wtp-business", (new Object[0])));
        }

        /* step2 设置返回数据，select 表示是否为选中项 */
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_reason");
        DynamicObject[] reasonDyArr = serviceHelper.loadDynamicObjectArray(new QFilter[]{qFilter});

        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(reasonDyArr.length);
        //当前已选中项
        DynamicObject dynamicObject = (DynamicObject) iFormView.getModel().getValue("applyreason", rowId);
        for (DynamicObject reasonType : reasonDyArr) {
            Map<String, String> param = Maps.newHashMapWithExpectedSize(5);
            long id = reasonType.getLong("id");
            // The reason already on the row is marked with select "1". Each map also carries the
            // file id and the date as yyyy-MM-dd, so a reply can be tied back to its query.
            if (dynamicObject != null && id == dynamicObject.getLong("id")) {
                param.put("select", "1");
            }
            param.put("id", String.valueOf(id));
            param.put("text", reasonType.getString("name"));
            //组织关系信息
            param.put("attFileBoId", String.valueOf(attFileBoId));
            param.put("chooseDate", WTCDateUtils.date2Str(signDate, "yyyy-MM-dd"));
            result.add(param);
        }
        logger.info("mobsupsign getReasonByFile rowId:{} attFileBoId:{} result:{}", rowId, attFileBoId, SerializationUtils.toJsonString(result));
        return result;
    }

    /**
     * 获取总秒数
     * @param chooseDate
     * @return
     */
    public int getSeconds(Date chooseDate){
        // Only hour and minute count, in the default calendar's zone; seconds are dropped. For
        // example, 08:30:45 gives 8*3600 + 30*60 = 30600.
        Calendar chooseCalendar = Calendar.getInstance();
        chooseCalendar.setTime(chooseDate);
        return chooseCalendar.get(Calendar.HOUR_OF_DAY) * 3600 + chooseCalendar.get(Calendar.MINUTE) * 60;
    }

    /**
     * 设置补签原因以及补签异常过程
     *
     * @param iFormView
     * @param returnData
     */
    public void setReason(IFormView iFormView, Map<String, String> returnData) {
        if (MapUtils.isEmpty(returnData)) {
            return;
        }
        CardEntry entryGrid = iFormView.getControl("entryentity");
        int focusRow = entryGrid.getEntryState().getFocusRow();
        logger.info("mobsupsign setReason focusRow:{} returnData:{}", focusRow, SerializationUtils.toJsonString(returnData));
        // returnData must contain numeric id and supsignexpid values; both are written to the
        // focused row as reason and attendance policy.
        long id = Long.parseLong(returnData.get("id"));
        long policyId = Long.parseLong(returnData.get("supsignexpid"));
        iFormView.getModel().setValue("applyreason", id, focusRow);
        iFormView.getModel().setValue("attpolicy", policyId, focusRow);
    }

    /**
     * 获取班次在时段中的序号
     *
     * @param iFormView
     * @param timeRange
     * @return
     */
    public int getShiftIndex(IFormView iFormView, String timeRange) {
        // Returns the 1-based position of the range among the day's cached ranges, or 0 when the
        // cache is empty or the range is absent.
        String allStr = iFormView.getPageCache().get("abnormalAllTimeRange");
        if (!StringUtils.isEmpty(allStr)) {
            List<String> allTimeRanges = SerializationUtils.deSerializeFromBase64(allStr);
            for (int index = 0; index < allTimeRanges.size(); index++) {
                if (StringUtils.equals(allTimeRanges.get(index), timeRange)) {
                    return index + 1;
                }
            }
        }
        return 0;
    }


    /**
     * 设置考勤标识是否必录
     *
     * @param iFormView
     */
    public void accessTagIsMustInput(IFormView iFormView) {
        // The flag is applied to the control and also cached as a string for showInitEntryCard to
        // show the required-field label per row.
        boolean isMustInput = mobileSupSignService.accessTagIsMustInput();
        FieldEdit fieldEdit = iFormView.getControl("accesstag");
        fieldEdit.setMustInput(isMustInput);
        //缓存考勤标识是否必录
        iFormView.getPageCache().put("cacheMustInput", String.valueOf(isMustInput));
    }

    /**
     * 设置该组织关系ID指定签卡日期时刻的考勤时区
     *
     * @param iFormView
     * @param attfileid
     * @param chooseDate
     * @param index
     */
    public void setDefaultTimeZone(IFormView iFormView, long attfileid, Date chooseDate,int index){
        long tzid=getAttfileTimeZone(attfileid,chooseDate);
        // An existing zone on the form is kept; only a missing one is filled at the given row.
        Object tz=iFormView.getModel().getValue("timezone");
        if (tz==null){
            iFormView.getModel().setValue("timezone", tzid,index);
        }
    }

    /**
     * 查询组织关系ID指定签卡日期时刻的考勤时区
     * @param attfileid
     * @param chooseDate
     * @return
     */
    public long getAttfileTimeZone(long attfileid,Date chooseDate){
        // Queries the file's time-zone schedule for the single day from chooseDate to chooseDate.
        AttFileScheduleQueryParam attFileScheduleQueryParam = new AttFileScheduleQueryParam();
        attFileScheduleQueryParam.setBoId(attfileid);
        attFileScheduleQueryParam.setStartDate(chooseDate);
        attFileScheduleQueryParam.setEndDate(chooseDate);
        Map<Long, List<DynamicObject>> longListMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.TZ, attFileScheduleQueryParam);
        // Falls back to SupSignConstants.DEFAULT_TIME_ZONE when the result map is null, has no
        // entry for the file, or the entry is empty; otherwise the first record's tz.id is used.
        long tzid= SupSignConstants.DEFAULT_TIME_ZONE;
        if (longListMap != null && longListMap.get(attfileid) != null) {
            List<DynamicObject> timeZone = longListMap.get(attfileid);
            if (!CollectionUtils.isEmpty(timeZone)) {
                tzid = timeZone.get(0).getLong("tz.id");
            }
        }
        return tzid;
    }

    /**
     * 判断该表单数据是否被当前登录用户锁住
     *
     * @param supsignId
     * @return
     */
    public boolean currentUserHasMutex(Long supsignId, String formId) {
        // 检查页面是否锁住
        QFilter operateKeyFilter = new QFilter(MUTEX_OPERATE_KEY, "=", OPERATE_KEY);
        // A lock counts only if all four match: this bill id (compared as a string), this form,
        // the modify operation and the current user.
        QFilter entityKeyFilter = new QFilter(MUTEX_ENTITY_ID, "=", formId);
        QFilter objectIdFilter = new QFilter(MUTEX_PK_ID, "=", String.valueOf(supsignId));
        QFilter userFilter = new QFilter(MUTEX_DATA_LOCK_USER, "=", RequestContext.get().getCurrUserId());

        HRBaseServiceHelper dataLockHelper = new HRBaseServiceHelper("bos_datalock");
        DynamicObject[] dynamicObjects = dataLockHelper.query("id", new QFilter[]{objectIdFilter, operateKeyFilter, entityKeyFilter, userFilter});

        // Any matching lock row means the current user holds the lock.
        return dynamicObjects != null && dynamicObjects.length > 0;
    }

    /**
     * 释放锁
     *
     * @param supsignId
     */
    public void releaseMutex(Long supsignId, String formId) {
        // The result of the release is only logged; a failed release is not reported to the
        // caller.
        boolean release = MutexHelper.release(formId, OPERATE_KEY, String.valueOf(supsignId));
        logger.info("mobsupsign releaseMutex entityId:{},pkId:{},operateKey:{},result:{}", formId, supsignId, OPERATE_KEY, release);
    }


    /**
     * 如果锁住的用户是当前用户，则释放锁
     *
     * @param supsignId
     * @param formId
     */
    public void releaseMutexIfIsCurrentUser(Long supsignId, String formId) {
        // Checking first leaves a lock held by another user in place.
        if (currentUserHasMutex(supsignId, formId)) {
            releaseMutex(supsignId, formId);
        }
    }

    /**
     * 手机端移动端初始化表体显示名称
     * @param stringBuilder
     * @param abnormalDeal
     * @param index
     */
    public void initStringBuilder(StringBuilder stringBuilder, List<AbnormalDealModel.AbnormalDetail> abnormalDeal, int index) {
        // Appends ": name time status" with single spaces; a null abnormal time becomes an empty
        // string, giving two spaces in a row.
        stringBuilder.append(": ");
        stringBuilder.append(abnormalDeal.get(index).getCardTypeName());
        stringBuilder.append(' ');
        stringBuilder.append(abnormalDeal.get(index).getAbnormalTime()==null?"":abnormalDeal.get(index).getAbnormalTime());
        stringBuilder.append(' ');
        stringBuilder.append(abnormalDeal.get(index).getAbnormalStatusName());
    }

    private Date getMaxDate() {
        // Formats today's date, appends the end-of-day time and parses it back, giving today at
        // 23:59:59.
        String todayStr = WTCDateUtils.date2Str(new Date(), "yyyy-MM-dd");
        todayStr = todayStr+" 23:59:59";
        return WTCDateUtils.str2Date(todayStr,"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 得到时间标记
     *
     * @param dateDeal  补签日期
     * @param datePoint 签卡日期
     * @return String
     */
    public String getPointTag(String dateDeal, String datePoint) {
        // Empty or equal date strings give MANUAL_CURRENT. Otherwise an abnormal date later than
        // the sign date gives MANUAL_NEXT, and an earlier one gives MANUAL_PREVIOUS.
        if (!StringUtils.isEmpty(dateDeal) && !StringUtils.isEmpty(datePoint) && !StringUtils.equals(dateDeal, datePoint)) {
            Date dealDate = WTCDateUtils.str2Date(dateDeal, "yyyy-MM-dd");
            Date pointDate = WTCDateUtils.str2Date(datePoint, "yyyy-MM-dd");
            if (dealDate.after(pointDate)) {
                return PointTagEnum.MANUAL_NEXT.getCode();
            } else if (dealDate.before(pointDate)) {
                return PointTagEnum.MANUAL_PREVIOUS.getCode();
            } else {
                return PointTagEnum.MANUAL_CURRENT.getCode();
            }

        }
        return PointTagEnum.MANUAL_CURRENT.getCode();

    }

    /**
     * 设置补签时间
     *
     * @param model
     */
    public void setMobileSignPoint(IDataModel model) {
        // 获取表单数据
        DynamicObject billDy = model.getDataEntity();
        // 获取表体信息集合
        DynamicObjectCollection dynamicObjectCollection = billDy.getDynamicObjectCollection("entryentity");
        // 签卡点时间, 从签卡日期以及补签正常上班时间中获取到
        // 循环遍历表体信息
        for (DynamicObject entryEntity : dynamicObjectCollection) {
            // Rows that already have a sign point, or that have no sign date, are left unchanged.
            Date signPoint = entryEntity.getDate("signpoint");
            if (signPoint != null) {
                continue;
            }
            Date signDate = entryEntity.getDate("signdate");
            if (signDate == null) {
                continue;
            }
            int suppleTime = entryEntity.getInt("suppleworktime");
            //班次补签暂时没有处理补签时间
            if (suppleTime < 0) {
                entryEntity.set("signpoint", signDate);
                continue;
            } else {
                // 判断签卡点时间
                LocalTime localTime = LocalTime.ofSecondOfDay(suppleTime);
                LocalDate localDate = WTCDateUtils.toLocalDate(signDate);
                LocalDateTime localDateTime = LocalDateTime.of(localDate, localTime);
                signPoint = WTCDateUtils.toDate(localDateTime);
                entryEntity.set("signpoint", signPoint);
            }
        }
    }
}
