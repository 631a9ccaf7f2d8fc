/*
 * Adds a validator that, only when the bill system parameter for access tags is switched on,
 * reports an error for each entry row whose "accesstag" value is empty. The entry collection key
 * is picked once from the entity type of the first bill, and then every bill in the batch is
 * checked against that key.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/**
 * description: 补签单-分录考勤标签必录校验
 */
public class ApplyMustInputCheckOp extends HRCoreBaseBillOp {

    /**
     * A format string that is filled with the 1-based row number of the entry that has no tag.
     */
    private static final String ERROR_MSG = SupSignKDString.mustInputAccessTag();

    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {
        evt.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                ExtendedDataEntity[] dataEntities = this.getDataEntities();
                String entityName = dataEntities[0].getDataEntity().getDataEntityType().getName();
                String entryKey;
                // The two sign-card entity types keep their rows in "entryentity", and any other
                // type uses "entryentitysupinfo". The key chosen here is applied to every bill in
                // the batch.
                if (entityName.equals("wtpm_supsignpc") || entityName.equals("wtpm_supsignself")) {
                    entryKey = "entryentity";
                } else {
                    entryKey = "entryentitysupinfo";
                }
                doValidate(entryKey);
            }

            private void doValidate(String entryKey) {
                ExtendedDataEntity[] dataEntities = this.getDataEntities();
                BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();
                boolean mustInputAccessTag = billSystemParam.isAccessTag();
                // With the parameter off, every bill passes this check without its entries being
                // read.
                if (!mustInputAccessTag){
                    return;
                }
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObjectCollection entryColl = dataEntity.getDataEntity()
                        .getDynamicObjectCollection(entryKey);
                    for (int i = 0; i < entryColl.size(); i++) {
                        DynamicObject dy = entryColl.get(i);
                        String accessTag = dy.getString("accesstag");
                        if (HRStringUtils.isEmpty(accessTag)) {
                            // The error shows the row number as i + 1, so the third row (i = 2) is
                            // reported as row 3. Each empty row adds its own error, so one bill
                            // can collect several errors.
                            this.addErrorMessage(dataEntity,String.format(Locale.ROOT, ERROR_MSG, i+1));
                        }
                    }
                }
            }
        });
    }

}
