/*
 * Drives the mobile form of a supplementary sign-in request through two modes, chosen once in
 * beforeBindData from the "isAbnormal" custom parameter and kept as a string in the page cache
 * under "cache_isabnormal". In abnormality mode, entry rows come from two Base64-serialized lists
 * in the page cache: pending details in "abnormalAdd" and handled details in "abnormalDeal". Home
 * mode lets the user add rows up to SupSignConstants.MAX_SUP_SIGN. Clicks, field changes and
 * operations hand most view work to the shared MobSupSignBusiness instance, and every child form
 * reports back through closedCallBack by action id. A change of managing organization runs
 * beforeF7Select, then confirmCallBack, then closedCallBack, then propertyChanged, with the
 * page-cache "org" marker linking the last two steps.
 */
package kd.wtc.wtpm.formplugin.sign.mobile;

import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.ComComponentsHelper;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.common.components.TypeSelCusStyleEnum;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.sign.mobile.MobSupSignBusiness;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.constants.sign.mobile.SupSignConstants;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignViewHelper;

/**
 * description: 移动-补签单-表单插件
 *
 */
public class MobileSupSignFormPlugin extends AbstractMobFormPlugin implements BeforeF7SelectListener {

    /**
     * The logger is created for MobileCommonServiceHelper.class, so this plugin's entries are
     * written under that class's logger name.
     */
    private final static Log LOG = LogFactory.getLog(MobileCommonServiceHelper.class);
    /**
     * Helper obtained from getInstance and used by nearly every handler; beforeBindData also
     * fetches it again through MobSupSignBusiness.getInstance() for the sign-point default.
     */
    private final MobSupSignBusiness mobSupSignBusiness = MobSupSignBusiness.getInstance();

    /**
     * The four click keys are the containers that click dispatches on; the timezone and org F7
     * fields are routed to this plugin's beforeF7Select.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        //增加控件监听
        addClickListeners("vectordelete", "flexaddentry", "flexsignmantext", "flexapplyreason");
        //时区f7
        BasedataEdit timeZone = this.getControl("timezone");
        timeZone.addBeforeF7SelectListener(this);
        BasedataEdit org = this.getView().getControl("org");
        org.addBeforeF7SelectListener(this);
    }

    /**
     * Runs before the first bind, so it sets the applicant, organization, sign point, mandatory
     * tags and entry cards, then records the mode. Later events cannot reread the show parameter
     * for the mode, so they rely on that cached record.
     */
    @Override
    public void beforeBindData(EventObject evt) {
        LOG.info("mobilehome supsign beforeBindData begin...");
        // Stays false unless the opener passed a non-null "isAbnormal" custom parameter; that
        // value is cast to Boolean, so the opener must pass a Boolean.
        Boolean isAbnormal = false;
        //如果移动-考勤异常-异常详情-申请补签或异常列表-申请补签进行的补签，执行改逻辑
        if (this.getView().getFormShowParameter() != null
                && this.getView().getFormShowParameter().getCustomParam("isAbnormal") != null) {
            isAbnormal = (Boolean) this.getView().getFormShowParameter().getCustomParam("isAbnormal");
        }
        //初始化申请人员
        if (isAbnormal) {
            // In abnormality mode the "abnormalDetail" parameter holds an AbnormalDealModel
            // serialized to Base64, and initAbnormal fills the view from it.
            String abnormalParam = (String) this.getView().getFormShowParameter().getCustomParam("abnormalDetail");
            AbnormalDealModel abnormalDealModel = SerializationUtils.deSerializeFromBase64(abnormalParam);
            //考勤异常
            mobSupSignBusiness.initAbnormal(this.getView(), abnormalDealModel);
        } else {
            //手机首页进行的补签，申请人员默认为当前登录人本人
            mobSupSignBusiness.initSignPerson(this.getView(),true);
        }

        //设置默认管理组织
        Object org = this.getModel().getValue("org");
        // The organization is filled only when still empty, taken from the org of the
        // "attfilebasef7" attendance file set by the applicant initialisation above, so that
        // initialisation must come first.
        if (org == null) {
            DynamicObject attFileV = this.getModel().getDataEntity().getDynamicObject("attfilebasef7");
            if (attFileV != null) {
                org = attFileV.get("org");
                this.getModel().setValue("org", org);
            }
        }

        //默认补签地点
        MobSupSignBusiness.getInstance().setMobileSignPoint(this.getModel());
        //是否必录
        mobSupSignBusiness.accessTagIsMustInput(this.getView());
        //装填初始数据
        this.getPageCache().put("cache_isabnormal", Boolean.toString(isAbnormal));
        // The mode flag cached just above is stored as "true" or "false" text; click,
        // afterDoOperation and propertyChanged read it back with Boolean.parseBoolean, which
        // yields false when the key is absent.
        mobSupSignBusiness.pageInitWithAbnormal(this.getView(),isAbnormal);
        mobSupSignBusiness.showInitEntryCard(this.getView(), isAbnormal);
        mobSupSignBusiness.initViewWithStatus(this.getView());
        LOG.info("mobilehome supsign beforeBindData end...");
    }

    /**
     * Both loading an existing bill and creating a new one apply the placeholder text, so either
     * entry path shows the hints.
     */
    @Override
    public void loadData(LoadDataEventArgs e) {
        super.loadData(e);
        this.setEmptyTip();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.setEmptyTip();
    }

    /**
     * Marks the time field mandatory after binding: it uses the "suppletime" control when the form
     * has one, otherwise "signpoint", and does nothing if neither exists.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        //补签时间必录
        DateTimeEdit signPointDateEdit = this.getControl("suppletime");
        if (signPointDateEdit == null) {
            signPointDateEdit = this.getControl("signpoint");
        }
        if (signPointDateEdit != null) {
            signPointDateEdit.setMustInput(true);
        }
    }

    /**
     * Dispatches on the clicked container's key: delete asks for confirmation, add row follows the
     * mode's own limits, and the person and reason containers open picker forms.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Deletion is not done here; the confirm dialog's "confirmCallBack" id makes
        // confirmCallBack call deleteEntry once the user answers Yes.
        if (HRStringUtils.equals("vectordelete", key)) {
            //点击删除当前分录信息
            ConfirmCallBackListener confirmCallBackListener
                    = new ConfirmCallBackListener("confirmCallBack", this);
            this.getView().showConfirm(ResManager
                    .loadKDString("确认删除当前补签？", "MobileSupSignFormPlugin_0",
                            "wtc-wtpm-formplugin", new Object[]{}), MessageBoxOptions.OKCancel,
                    confirmCallBackListener);
        } else if (HRStringUtils.equals("flexaddentry", key)) {
            //点击新增分录信息
            String isAbnormal = this.getPageCache().get("cache_isabnormal");
            // Abnormality mode. A row can be added only by moving a detail from the pending list
            // to the handled list, so the row count follows the handled list.
            if (Boolean.parseBoolean(isAbnormal)) {
                //异常处理部分逻辑替换
                String dealStr = getPageCache().get("abnormalDeal");
                List<AbnormalDealModel.AbnormalDetail> abnormalDeal = SerializationUtils.deSerializeFromBase64(dealStr);
                String supTimesStr = getPageCache().get("supTimes");
                // The cached "supTimes" count caps the handled list. For example, with "2" cached
                // and two handled details, 2 <= 2 blocks the add and shows the limit message. With
                // no count cached, no cap applies.
                if (!StringUtils.isEmpty(supTimesStr)
                        && Integer.parseInt(supTimesStr) <= abnormalDeal.size()) {
                    //判断是否超过可补签次数
                    this.getView().showMessage(ResManager
                            .loadKDString("新增补签数已超过最大可补签数。", "MobileSupSignFormPlugin_1",
                                    "wtc-wtpm-formplugin", new Object[]{}));
                    return;
                }

                // With more than one pending detail the user picks in the chooser form, and the
                // move happens in closedCallBack. With exactly one, it moves at once. An empty
                // list shows "no pending abnormality", and a missing cache key does nothing.
                String addStr = this.getPageCache().get("abnormalAdd");
                if (!StringUtils.isEmpty(addStr)) {
                    List<AbnormalDealModel.AbnormalDetail> abnormalAdd = SerializationUtils.deSerializeFromBase64(addStr);
                    if (!CollectionUtils.isEmpty(abnormalAdd)) {
                        if (abnormalAdd.size() > 1) {
                            openSelectAbnormal(abnormalAdd);
                        } else {
                            // The lists are fresh objects deserialized from cached strings, so
                            // both must be serialized back. Otherwise the move would be lost
                            // before the next click.
                            abnormalDeal.add(abnormalAdd.remove(0));
                            this.getPageCache().put("abnormalDeal",
                                    SerializationUtils.serializeToBase64(abnormalDeal));
                            this.getPageCache().put("abnormalAdd",
                                    SerializationUtils.serializeToBase64(abnormalAdd));
                            // The newentry operation leads to afterDoOperation, which rebuilds the
                            // entry cards for the current mode.
                            this.getView().invokeOperation("newentry");
                        }
                    } else {
                        this.getView().showMessage(ResManager
                                .loadKDString("无待处理异常。", "MobileSupSignFormPlugin_2",
                                        "wtc-wtpm-formplugin", new Object[]{}));
                    }
                }
            } else {
                //手机首页新增补签
                DynamicObjectCollection entryEntity = this.getView().getModel().getEntryEntity("entryentity");
                // Home mode has no pending list; the only guard is the row count reaching
                // SupSignConstants.MAX_SUP_SIGN, which matches the limit named in the message.
                if (entryEntity.getRowCount() == SupSignConstants.MAX_SUP_SIGN) {
                    this.getView().showMessage(ResManager
                            .loadKDString("补签信息数量最大为10条。", "MobileSupSignFormPlugin_3",
                                    "wtc-wtpm-formplugin", new Object[]{}));
                    return;
                }
                this.getView().invokeOperation("newentry");
            }
        } else if (HRStringUtils.equals("flexsignmantext", key)) {
            // Opens the person picker; openSelectPerson itself returns silently unless the cache
            // allows choosing a person.
            openSelectPerson();
        } else if (HRStringUtils.equals("flexapplyreason", key)) {
            // The reason picker works on the card row that currently has focus, so the chosen
            // reason is later written to that row.
            CardEntry entryGrid = this.getView().getControl("entryentity");
            int focusRow = entryGrid.getEntryState().getFocusRow();
            openApplyReason(focusRow);
        }
    }

    /**
     * 确认框回调：删除当前补签信息或切换管理组织
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Handles both confirm dialogs raised here and acts only on a Yes answer; the callback id
        // tells row deletion apart from the organization change.
        super.confirmCallBack(messageBoxClosedEvent);

        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if(MessageBoxResult.Yes.equals(result) && "confirmCallBack".equals(messageBoxClosedEvent.getCallBackId())){
            this.mobSupSignBusiness.deleteEntry(this.getView());
        }
        //选择组织确认界面
        if (MessageBoxResult.Yes.equals(result) && "ckangeorg".equals(messageBoxClosedEvent.getCallBackId())) {
            //切换管理组织
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            showParameter.setLocate(false);
            showParameter.setDebugModel(false);
            showParameter.setFormId("bos_mobileorglist");
            showParameter.getOpenStyle().setNoSwitchFocus(false);
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
            showParameter.getOpenStyle().setClientShowType(ShowType.Floating);
            String headerTitle = SupSignKDString.getOrgFieldName();
            showParameter.setCaption(headerTitle);
            CloseCallBack closeCallBack = new CloseCallBack(this, "ckangeorg");
            showParameter.setCloseCallBack(closeCallBack);
            // The filters were cached by beforeF7Select from the cancelled F7 request, so the
            // replacement list keeps the same organization restrictions.
            String otherFilters = this.getView().getPageCache().get("otherFilters");
            showParameter.setCustomParams(MobileCommonServiceHelper.getInstance().generateMobOrgSelectParam(otherFilters));
            showParameter.setShowTitle(true);
            showParameter.setShowClose(true);
            this.getView().showForm(showParameter);

        }
    }

    /**
     * Guards save and submit only: the bill needs an attendance file, and every entry row needs a
     * sign date, or the operation is cancelled before it runs.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        LOG.info("mobilehome supsign begin... operateKey:{}", operateKey);
        if (HRStringUtils.equals(operateKey, "save") || HRStringUtils.equals(operateKey, "submit")) {
            if (null == this.getModel().getValue("attfile")) {
                this.getView().showErrorNotification(ResManager
                        .loadKDString("请先选择补签人员。", "MobileSupSignFormPlugin_4",
                                "wtc-wtpm-formplugin", new Object[]{}));
                args.setCancel(true);
                return;
            }

            //校验补签时间
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            DynamicObjectCollection dynamicObjectCollection = dataEntity.getDynamicObjectCollection("entryentity");
            for (int index = 0; index < dynamicObjectCollection.size(); index++) {
                DynamicObject dynamicObject = dynamicObjectCollection.get(index);
                Object signDate = dynamicObject.get("signdate");
                if (signDate == null) {
                    String errorMsg = ResManager.loadKDString("请填写“单据分录”第{0}行：“补签时间”。", "MobileSupSignFormPlugin_12",
                            "wtc-wtpm-formplugin", new Object[]{});
                    errorMsg = MessageFormat.format(errorMsg, index + 1);
                    this.getView().showErrorNotification(errorMsg);
                    args.setCancel(true);
                    return;
                }
            }
        }
    }

    /**
     * Runs after every operation. Row add and delete rebuild the cards, and a successful save or
     * submit opens a follow-up page chosen by the application type.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        LOG.info("mobilehome supsign end... operateKey:{}", operateKey);
        if (HRStringUtils.equals(operateKey, "newentry")
                || HRStringUtils.equals(operateKey, "deleteentry")) {
            //新增分录信息后或删除分录信息后更新UI
            String isAbnormal = this.getPageCache().get("cache_isabnormal");
            mobSupSignBusiness.showInitEntryCard(this.getView(), Boolean.parseBoolean(isAbnormal));
        } else if (HRStringUtils.equals(operateKey, "save")) {
            if (args.getOperationResult().isSuccess()) {
                String applyTypeRadio = this.getModel().getDataEntity().getString("applytyperadio");
                // Application type "0" maps to the wtpm_supsignself_tempm form and "1" to
                // wtpm_supsignpc_tempm; any other value opens nothing.
                if ("0".equals(applyTypeRadio)) {
                    openSupTempPage("wtpm_supsignself_tempm");
                } else if ("1".equals(applyTypeRadio)) {
                    openSupTempPage("wtpm_supsignpc_tempm");
                }
            }
        } else if (HRStringUtils.equals(operateKey, "submit")) {
            // After a successful submit, the feedback page receives the saved bill id and the same
            // form mapping as save. Closing it returns through "callback_return", which refreshes
            // this view.
            if (args.getOperationResult().isSuccess()) {
                String applyTypeRadio = this.getModel().getDataEntity().getString("applytyperadio");
                if ("0".equals(applyTypeRadio)) {
                    MobileCommonServiceHelper.getInstance().toSubmitFeedbackPage(this.getView(),
                            ResManager.loadKDString("补签申请", "MobileSupSignFormPlugin_5",
                                    "wtc-wtpm-formplugin", new Object[]{}), "wtpm_supsignself_tempm",
                            this.getModel().getDataEntity().getLong("id"),
                            new CloseCallBack(this, "callback_return"));
                } else if ("1".equals(applyTypeRadio)) {
                    MobileCommonServiceHelper.getInstance().toSubmitFeedbackPage(this.getView(),
                            ResManager.loadKDString("补签申请", "MobileSupSignFormPlugin_5",
                                    "wtc-wtpm-formplugin", new Object[]{}), "wtpm_supsignpc_tempm",
                            this.getModel().getDataEntity().getLong("id"),
                            new CloseCallBack(this, "callback_return"));
                }
            }
        }
    }

    /**
     * Only the first entry of the change set is read, and its row index is treated as the affected
     * card row for every branch below.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String fieldName = propertyChangedArgs.getProperty().getName();
        String isAbnormalStr = this.getPageCache().get("cache_isabnormal");
        boolean isAbnormal = Boolean.parseBoolean(isAbnormalStr);
        CardEntry entryGrid = this.getView().getControl("entryentity");
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        int focusRow = changeData.getRowIndex();
        Object newValue = changeData.getNewValue();
        // The sign-point branch applies only in home mode; abnormality mode derives the sign point
        // from "suppleworktime" instead.
        if (StringUtils.equals("signpoint", fieldName) && !isAbnormal) {
            //补签时间改变；补签时间为空时，补签耗时字段更新为-1
            LOG.info("mobilehome supsign begin... propertyChanged:{}", "signpoint");
            if (newValue instanceof Date) {
                // Without an attendance file the chosen time cannot be checked, so the row's sign
                // point is cleared and no other fields change.
                if (null == this.getModel().getValue("attfile")) {
                    this.getView().showErrorNotification(ResManager
                            .loadKDString("请先选择补签人员。", "MobileSupSignFormPlugin_4",
                                    "wtc-wtpm-formplugin", new Object[]{}));
                    this.getModel().setValue("signpoint", "", focusRow);
                    return;
                }
                long attfileid = (Long) ((DynamicObject) this.getModel().getValue("attfile")).get("id");
                Date chooseDate = (Date) newValue;
                //补签时间/补签日期
                Date zeroDate = WTCDateUtils.getZeroDate(chooseDate);
                // The row's "signdate" receives the value WTCDateUtils.getZeroDate derives from
                // the chosen moment, and the later steps read the date back from that field.
                this.getModel().setValue("signdate", zeroDate, focusRow);
                LOG.info("mobilehome supsign checkCurrentIndex begin... ");
                List<DynamicObject> attFileList = SupSignHelper.queryAttFile(Sets.newHashSet(attfileid));
                //校验考勤档案范围
                boolean havePlan;
                LOG.info("mobilehome supsign notAuthAttFileList.size={}", attFileList.size());
                // An empty result for the attendance file means it is outside its effective range,
                // so a message is shown and the times tip is hidden. Otherwise the row's reason is
                // cleared, since reasons are looked up by file and date, and checkCurrentIndex
                // decides.
                if (CollectionUtils.isEmpty(attFileList)) {
                    this.getView().showMessage(SupSignKDString.notInEffDate());
                    havePlan = false;
                } else {
                    this.getModel().setValue("applyreason", null, focusRow);
                    havePlan = SupSignViewHelper.checkCurrentIndex(this.getView(), focusRow, attFileList);
                    LOG.info("mobilehome supsign checkResult={}", havePlan);
                }
                LOG.info("mobilehome supsign checkCurrentIndex end... ");
                //存在时进行以下逻辑
                if (havePlan) {
                    // When the check passes, the remaining-times tip is shown only if getSupTimes
                    // returns a value. The time zone default also comes from the file and the
                    // chosen moment.
                    long personId = (Long) ((DynamicObject) this.getModel().getValue("personid")).get("id");
                    //获取补签证明次数
                    Optional<String> supTimes = mobSupSignBusiness.getSupTimes(this.getView(),
                            personId, attfileid, null, zeroDate);
                    if (supTimes.isPresent()) {
                        entryGrid.setChildVisible(true, focusRow, "suptimestipflex");
                        this.getModel().setValue("signtimestip", supTimes.get(), focusRow);
                    } else {
                        entryGrid.setChildVisible(false, focusRow, "suptimestipflex");
                    }
                    //补签流程支持默认时区配置
                    mobSupSignBusiness.setDefaultTimeZone(this.getView(), attfileid, chooseDate, focusRow);
                } else {
                    this.getModel().setValue("signtimestip", "", focusRow);
                    entryGrid.setChildVisible(false, focusRow, "suptimestipflex");
                }

                //更新补签耗时
                this.getModel().setValue("suppleworktime", mobSupSignBusiness.getSeconds(chooseDate), focusRow);
                //按补签日期和所选时刻重新组装补签时间
                Date signDate = (Date) this.getModel().getValue("signdate", focusRow);
                Date suppleTime = WTCDateUtils.toDate(LocalDateTime.of(WTCDateUtils.toLocalDate(signDate),
                        LocalTime.ofSecondOfDay(mobSupSignBusiness.getSeconds(chooseDate))));
                this.getModel().setValue("signpoint", suppleTime, focusRow);
            } else {
                // Any value that is not a Date, such as a cleared field, sets the time-of-day
                // field to -1.
                this.getModel().setValue("suppleworktime", -1, focusRow);
            }
            LOG.info("mobilehome supsign end... propertyChanged:{}", "signpoint");
        } else if (StringUtils.equals("applytyperadio", fieldName)) {
            //切换申请类型单选按钮
            LOG.info("mobilehome supsign applytyperadio propertyChanged...");
            // Switching the application type resets the applicant for that type and replaces all
            // rows with one fresh row.
            mobSupSignBusiness.initSignPerson(this.getView(),false);
            this.getView().getModel().deleteEntryData("entryentity");
            this.getView().invokeOperation("newentry");
        } else if (StringUtils.equals("suppleworktime", fieldName) && isAbnormal) {
            //异常补签补签时间/耗时处理
            if (newValue instanceof Integer) {
                //获取异常日期
                String abnormalDate = getPageCache().get("abnormalDate");
                if (StringUtils.isEmpty(abnormalDate)) {
                    return;
                }
                Date date = WTCDateUtils.str2Date(abnormalDate, "yyyy-MM-dd");
                int seconds = (int) newValue;
                //舍去秒数，只保留时分
                int timeHHMM = seconds - seconds % 60;
                Date signDate = WTCDateUtils.getDate(date, timeHHMM);
                this.getModel().setValue("signpoint", signDate, focusRow);
            }
        } else if (StringUtils.equals("attfile", fieldName)) {
            // A new attendance file invalidates every row, so the entry is emptied and one blank
            // row is added.
            this.getView().getModel().deleteEntryData("entryentity");
            this.getView().invokeOperation("newentry");
        } else if (StringUtils.equals("org", fieldName)) {
            // Acts only when the "org" marker was set by the organization picker's close callback.
            // Other org assignments, such as the default in beforeBindData, leave the applicant in
            // place. The marker is cleared afterwards.
            if (this.getPageCache().get("org") != null) {
                Label signMan = this.getView().getControl("labelsignman");
                signMan.setText("");
                this.getView().getModel().setValue("personid",null);
                this.getView().getModel().setValue("attfile",null);
                this.getView().setVisible(Boolean.TRUE,"labelchoose");
                this.getView().setVisible(Boolean.TRUE,"vectorchoose");
                this.getPageCache().put("org",null);
            }
        }
        else if (StringUtils.equals("applyreason", fieldName)) {
            // A cleared reason changes nothing. A chosen reason recomputes the remaining times for
            // the row's date, attendance file and person, and setSupTimeTip shows the result.
            DynamicObject reasonDy = (DynamicObject) newValue;
            if (reasonDy == null) {
                return;
            }
            //选择补签原因
            Date signDate = (Date) this.getModel().getValue("signdate", focusRow);
            long attfileid = ((DynamicObject) this.getModel().getValue("attfile")).getLong("id");
            long personId = (Long) ((DynamicObject) this.getModel().getValue("personid")).get("id");
            //获取补签证明次数
            Optional<String> supTimes = mobSupSignBusiness.getSupTimes(this.getView(),
                    personId, attfileid, reasonDy, signDate);
            this.setSupTimeTip(supTimes,isAbnormal, focusRow);
        }
    }

    /**
     * 设置补签次数提示
     */
    private void setSupTimeTip(Optional<String> supTimes,boolean isAbnormal, int focusRow) {
        CardEntry entryGrid = this.getView().getControl("entryentity");
        if (supTimes.isPresent()) {
            if (isAbnormal) {
                //异常补签调用
                Label signTimesLabel = this.getControl("labelsigntimes");
                if (signTimesLabel != null) {
                    signTimesLabel.setText(supTimes.get());
                }
            } else {
                entryGrid.setChildVisible(true, focusRow, "suptimestipflex");
                this.getModel().setValue("signtimestip", supTimes.get(), focusRow);
            }
        } else {
            Label signTimesLabel = this.getControl("labelsigntimes");
            if (signTimesLabel != null) {
                signTimesLabel.setText("");
            }
            entryGrid.setChildVisible(false, focusRow, "suptimestipflex");
        }
    }


    /**
     * Routes each child form's result by action id: person picker, abnormality chooser, reason
     * picker, follow-up and feedback pages, and organization list.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);

        // The person picker returns a string map, and setPersonName applies it to the view; a null
        // result is ignored.
        if (StringUtils.equals(closedCallBackEvent.getActionId(), "back_personid")) {
            if (null != closedCallBackEvent.getReturnData()) {
                Map<String, String> returnData = (Map<String, String>) closedCallBackEvent.getReturnData();
                this.mobSupSignBusiness.setPersonName(this.getView(), returnData);
            }
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "callback_abnormalid")) {
            //获取选择的异常
            if (null != closedCallBackEvent.getReturnData()) {
                // The chooser returns positions in the pending list, in the same order as the
                // options built by openSelectAbnormal, so each index addresses a detail directly.
                List<Integer> returnData = (List<Integer>) closedCallBackEvent.getReturnData();
                if (!CollectionUtils.isEmpty(returnData)) {
                    //获取处理列表和待添加列表
                    String dealStr = this.getPageCache().get("abnormalDeal");
                    String addStr = this.getPageCache().get("abnormalAdd");
                    if (!StringUtils.isEmpty(dealStr)) {
                        List<AbnormalDealModel.AbnormalDetail> abnormalAdd;
                        if (StringUtils.isEmpty(addStr)) {
                            abnormalAdd = new ArrayList<>(returnData.size());
                        } else {
                            abnormalAdd = SerializationUtils.deSerializeFromBase64(addStr);
                        }
                        List<AbnormalDealModel.AbnormalDetail> abnormalDetails = SerializationUtils.deSerializeFromBase64(dealStr);
                        //从后往前处理
                        returnData.sort((p1, p2) -> p2 - p1);
                        // Each selected index moves one detail from the pending list to the
                        // handled list, rewrites both cached lists and adds one entry row. Three
                        // selections therefore give three new rows, unless the handled list
                        // reaches supTimes first: then the rest stay pending and the message shows.
                        String supTimesStr = getPageCache().get("supTimes");
                        for (int index : returnData) {
                            if (!StringUtils.isEmpty(supTimesStr)
                                    && Integer.parseInt(supTimesStr) <= abnormalDetails.size()) {
                                this.getView().showMessage(ResManager
                                        .loadKDString("新增补签数已超过最大可补签数。", "MobileSupSignFormPlugin_1",
                                                "wtc-wtpm-formplugin", new Object[]{}));
                                break;
                            }
                            //将补签异常加到待处理列表中
                            abnormalDetails.add(abnormalAdd.remove(index));
                            this.getPageCache().put("abnormalDeal",
                                    SerializationUtils.serializeToBase64(abnormalDetails));
                            this.getPageCache().put("abnormalAdd",
                                    SerializationUtils.serializeToBase64(abnormalAdd));
                            this.getView().invokeOperation("newentry");
                        }
                    }
                }
            }
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "close_back_reason")) {
            // The reason picker's result map, which may be null, goes straight to setReason, which
            // fills the row chosen when the picker opened.
            @SuppressWarnings("unchecked")
            Map<String, String> returnData = (Map<String, String>) closedCallBackEvent.getReturnData();
            this.mobSupSignBusiness.setReason(this.getView(), returnData);
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "callback_return")) {
            // Both the follow-up bill page and the submit feedback page close through this id, and
            // the view is refreshed from stored data.
            LOG.info("mobilehome supsign callback return");
            this.getView().invokeOperation("refresh");
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "ckangeorg")) {
            //切换管理组织
            Object returnData = closedCallBackEvent.getReturnData();
            if (returnData != null) {
                // The marker must be set before the org value changes, because propertyChanged
                // checks the marker to clear the applicant and attendance file. The first selected
                // row's primary key becomes the new organization.
                this.getPageCache().put("org", "org");
                this.getModel().setValue("org", ((ListSelectedRowCollection) returnData).get(0).getPrimaryKeyValue());
            }
        }
    }

    /**
     * Handles the two F7 fields registered in registerListener: the time zone F7 only receives a
     * caption, while the org F7 is replaced by a confirm-then-pick flow.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        if ("timezone".equals(beforeF7SelectEvent.getProperty().getName())) {
            beforeF7SelectEvent.getFormShowParameter().setCaption(ResManager
                    .loadKDString("选择时区", "MobileSupSignFormPlugin_6", "wtc-wtpm-formplugin",
                            new Object[]{}));
        }
        else if("org".equals(beforeF7SelectEvent.getProperty().getName())){
            LOG.info("mobilehome supsign beforeF7Select:{}",beforeF7SelectEvent.getFormShowParameter());
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            // The "_otherFilters_" parameter of the cancelled F7 is cached as text so that
            // confirmCallBack can pass it to the organization list.
            Object otherFilters = formShowParameter.getCustomParams().get("_otherFilters_");
            getView().getPageCache().put("otherFilters", otherFilters.toString());
            //变更管理组织清空分录和已选人员
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("ckangeorg", this);
            this.getView().showConfirm(ResManager
                    .loadKDString("变更考勤管理组织将清空分录数据,确定变更？", "MobileSupSignFormPlugin_11",
                            "wtc-wtpm-formplugin", new Object[]{}), MessageBoxOptions.OKCancel, confirmCallBackListener);
            // Cancelling stops the standard F7 from opening. The user sees the clear-entries
            // warning first, and the list opens only after Yes.
            beforeF7SelectEvent.setCancel(true);
        }
    }

    /**
     * 打开异常选择页面
     *
     * @param abnormalAdd 可选异常
     */
    private void openSelectAbnormal(List<AbnormalDealModel.AbnormalDetail> abnormalAdd) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(this, "callback_abnormalid"));
        showParameter.setFormId("wtpm_chooseaddsupsign");
        List<String> supAbnormal = new ArrayList<>(abnormalAdd.size());
        //获取异常信息列表
        for (int index = 0; index < abnormalAdd.size(); index++) {
            int shiftIndex = mobSupSignBusiness.getShiftIndex(this.getView(),
                    abnormalAdd.get(index).getTimeRange());
            // Each option starts with the shift-period label, loaded from the wtc-wtpm-business
            // resource project, followed by the shift index that getShiftIndex finds for the
            // detail's time range. initStringBuilder appends the rest of the detail.
            StringBuilder showStr = new StringBuilder(ResManager
                    .loadKDString("应出勤时段", "MobileSupSignFormPlugin_7", "wtc-wtpm-business",
                            new Object[]{}));
            showStr.append(shiftIndex);
            mobSupSignBusiness.initStringBuilder(showStr, abnormalAdd, index);
            supAbnormal.add(showStr.toString());
        }
        showParameter.setCustomParam("supAbnormalOption", supAbnormal);
        this.getView().showForm(showParameter);
    }

    /**
     * Opens only when the cached "canChoosePerson" parses as true; a missing value does nothing.
     * The current application type is passed on so the picker can list matching people.
     */
    private void openSelectPerson() {
        String canChoose = this.getPageCache().get("canChoosePerson");
        if (!Boolean.parseBoolean(canChoose)) {
            return;
        }
        String applyType = (String) this.getView().getModel().getValue("applytyperadio");
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtbs_selectperson");
        showParameter.setCustomParam("applytype",applyType);
        showParameter.setCloseCallBack(new CloseCallBack(this, "back_personid"));
        this.getView().showForm(showParameter);
    }

    /**
     * 申请之后，跳转至补签表单页
     *
     * @param formId 补签表单标识
     */
    private void openSupTempPage(String formId) {
        MobileBillShowParameter showParameter = new MobileBillShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId(formId);
        showParameter.setBillStatus(BillOperationStatus.VIEW);
        showParameter.setPkId(this.getModel().getDataEntity().getLong("id"));
        showParameter.setCustomParam("flagWorkFlow", false);
        showParameter.setClientParam("requestBeforeClose", true);
        showParameter.setCloseCallBack(new CloseCallBack(this, "callback_return"));
        this.getView().showForm(showParameter);
    }

    /**
     * 打开申请原因选择页面
     *
     * @param rowId 分录行号
     */
    private void openApplyReason(int rowId) {
        Object fileValue = this.getModel().getValue("attfile");
        if (Objects.isNull(fileValue)) {
            this.getView().showErrorNotification(ResManager
                    .loadKDString("请先选择补签人员。", "MobileSupSignFormPlugin_4",
                            "wtc-wtpm-formplugin", new Object[]{}));
            return;
        }
        Object dateValue = this.getModel().getValue("signdate", rowId);
        if (Objects.isNull(dateValue)) {
            this.getView().showMessage(ResManager
                    .loadKDString("请先选择补签时间。", "MobileSupSignFormPlugin_8",
                            "wtc-wtpm-formplugin", new Object[]{}));
            return;
        }
        long attfileId = ((DynamicObject) fileValue).getLong("id");
        List<Map<String, String>> params = this.mobSupSignBusiness.getReasonByFile(this.getView(),
                rowId, attfileId, (Date) dateValue);
        // The type picker opens only when getReasonByFile returns at least one entry; a null or
        // empty list shows the no-reason message instead.
        if (params != null && params.size() != 0) {
            CloseCallBack closeCallBack = new CloseCallBack(this, "close_back_reason");
            ComComponentsHelper.getInstance().openTypePage(this.getView(),
                    ResManager.loadKDString("请选择补签原因",
                            "MobileSupSignFormPlugin_10", "wtc-wtpm-formplugin", new Object[]{}),
                    TypeSelCusStyleEnum.SUPSIGN.getEvent(), params, closeCallBack);
        } else {
            this.getView().showMessage(ResManager
                    .loadKDString("无补签原因数据。", "MobileSupSignFormPlugin_9",
                            "wtc-wtpm-formplugin", new Object[]{}));
        }
    }

    /**
     * 设置数据控件的空白提示
     */
    private void setEmptyTip() {
        HashMap<String, Object> emptytipMap = new HashMap<String, Object>();
        HashMap<String, Object> itemMap = new HashMap<String, Object>();
        HashMap<String, Object> fieldMap = new HashMap<String, Object>();
        String tip = SupSignKDString.pleaseSelect();
        emptytipMap.put(Lang.en_US.toString(), tip);
        emptytipMap.put(Lang.zh_CN.toString(), tip);
        emptytipMap.put(Lang.zh_TW.toString(), tip);
        //添加空白提示
        itemMap.put("emptytip", emptytipMap);
        fieldMap.put("item", itemMap);
        this.getView().updateControlMetadata("suppletime", fieldMap);
        this.getView().updateControlMetadata("signpoint", fieldMap);
        this.getView().updateControlMetadata("signdate", fieldMap);
        this.getView().updateControlMetadata("suppleworktime", fieldMap);
        this.getView().updateControlMetadata("timezone", fieldMap);
        this.getView().updateControlMetadata("accesstag", fieldMap);
        this.getView().updateControlMetadata("pointtag", fieldMap);
        this.getView().updateControlMetadata("applyreason", fieldMap);
    }
}
