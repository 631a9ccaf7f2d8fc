/*
 * Validates sign-card bills in a batch. The base validator runs first, and only bills that still
 * carry no error go further. Of those, bills with no person or no entry rows are rejected. The
 * rest are turned into AdCheckVo items and checked together by SupSignCheckServiceHandler. If that
 * check fails, each failing bill gets the message of its first failing item. The bill type and app
 * id sent to the handler are taken from the first bill and from the operation options.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.validator;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.constants.suppleapply.SuppleApplyConstants;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;
import kd.wtc.wtpm.opplugin.web.suppleapply.bill.SupSignSaveOp;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

public class SupSignValidator extends HRCoreBaseBillValidator {
    private static final Log LOG = LogFactory.getLog(SupSignSaveOp.class);

    @Override
    public void validate() {
        LOG.info("SupSignValidator.validate begin");
        // The base checks must run first, because getSuccessDataEntities reads the errors they
        // have recorded.
        super.validate();
        List<ExtendedDataEntity> successDataEntities = getSuccessDataEntities();
        // When every bill already has an error, the handler check is skipped.
        if (CollectionUtils.isEmpty(successDataEntities)) {
            return;
        }

        doValidateSupSignBill(successDataEntities);
    }

    // 返回此前校验未报错的单据
    private List<ExtendedDataEntity> getSuccessDataEntities() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        Set<Long> pkSet = Sets.newHashSetWithExpectedSize(dataEntities.length);
        // Gathers the primary key of every error recorded so far in this validation context, with
        // each key counted once.
        List<ValidateResult> validateErrors = getValidateContext().getValidateResults().getValidateErrors();
        for (ValidateResult validateResult : validateErrors) {
            List<OperateErrorInfo> allErrorInfo = validateResult.getAllErrorInfo();
            for (OperateErrorInfo operateErrorInfo : allErrorInfo) {
                long pkValue = (Long)operateErrorInfo.getPkValue();
                pkSet.add(pkValue);
            }
        }

        // This is a shortcut. For example, with three bills and errors on ids 5, 7 and 9, the
        // counts match and no bill is passed on.
        if (dataEntities.length == pkSet.size()) {
            return new ArrayList<>(0);
        }

        List<ExtendedDataEntity> successDataEntities = new ArrayList<>(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // A bill is kept only when its "id" is not among the keys that have errors.
            if (!pkSet.contains(dataEntity.getDataEntity().getLong("id"))) {
                successDataEntities.add(dataEntity);
            }
        }

        return successDataEntities;
    }

    private void doValidateSupSignBill(List<ExtendedDataEntity> dataEntities) {
        LOG.info("SupSignValidator.doValidateSupSignBill begin");
        List<ExtendedDataEntity> checkEntities = new ArrayList<>(dataEntities.size());
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject supSignBillDy = dataEntity.getDataEntity();
            // A missing or zero person id adds a "select person" error. An empty "entryentity"
            // adds a "must have one" error. Such a bill is left out of the handler check below.
            Long personId = supSignBillDy.getLong(SuppleApplyConstants.PERSONID_ID);
            if (personId == null || personId == 0) {
                this.addErrorMessage(dataEntity, SupSignKDString.selectPerson());
                continue;
            }
            DynamicObjectCollection supSignInfoColl = supSignBillDy.getDynamicObjectCollection("entryentity");
            if (CollectionUtils.isEmpty(supSignInfoColl)) {
                this.addErrorMessage(dataEntity, SupSignKDString.mustOne());
                continue;
            }
            checkEntities.add(dataEntity);
        }
        if (checkEntities.isEmpty()) {
            return;
        }

        // One AdCheckVo list is built for all remaining bills at once. The handler later checks
        // this same list.
        List<DynamicObject> billDataEntityList = checkEntities.stream().map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        List<AdCheckVo> adCheckVoList = AdCheckService.genAdCheckVoListForSingleBill(billDataEntityList);
        // The apply type is read only from the first bill. A value of "1" selects OTHER_BILL, and
        // any other value, including null, selects SELF_BILL. The chosen type is used for the
        // whole batch.
        String applyType = checkEntities.get(0).getDataEntity().getString("applytyperadio");
        SignCardBillTypeEnum billTypeEnum = "1".equals(applyType) ? SignCardBillTypeEnum.OTHER_BILL : SignCardBillTypeEnum.SELF_BILL;
        OperateOption option = this.getOption();
        String appNumber = "";
        if(option.containsVariable("appnumber")){
            appNumber = option.getVariableValue("appnumber");
        }
        String currbizappid = "";
        if(option.containsVariable("currbizappid")){
            currbizappid = option.getVariableValue("currbizappid");
        }
        // "appnumber" wins when it is present and not empty. Otherwise "currbizappid" is used. If
        // neither option is set, appId is "".
        String appId = HRStringUtils.isEmpty(appNumber) ? currbizappid : appNumber;
        SupSignCheckServiceHandler serviceHandler = new SupSignCheckServiceHandler(adCheckVoList, billTypeEnum, appId);
        // A false result means at least one item failed. The pass flags that addErrorMessage reads
        // are on the same adCheckVoList objects given to the handler.
        boolean checkResult = serviceHandler.supSignCheck();
        if (!checkResult) {
            LOG.info("SupSignValidator.doValidateSupSignBill not check pass");
            addErrorMessage(checkEntities, adCheckVoList);
        }

        LOG.info("SupSignValidator.doValidateSupSignBill all check pass");
    }

    /**
     * Groups the failed items by bill id. Each bill then gets only the message of its first failed
     * item: bill 12 with two failed items reports just the first one's message. A bill with no
     * failed item gets no error from this step.
     */
    private void addErrorMessage(List<ExtendedDataEntity> dataEntities, List<AdCheckVo> adCheckVoList) {
        Map<Long, List<AdCheckVo>> notPassCheckMap = adCheckVoList.stream().filter(item -> !item.isCheckPass())
            .collect(Collectors.groupingBy(AdCheckVo::getId));

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject billDy = dataEntity.getDataEntity();
            long billId = billDy.getLong("id");
            List<AdCheckVo> notPassCheckList = notPassCheckMap.get(billId);
            if (!CollectionUtils.isEmpty(notPassCheckList)) {
                addErrorMessage(dataEntity, notPassCheckList.get(0).getErrorMsg());
            }
        }
    }
}
