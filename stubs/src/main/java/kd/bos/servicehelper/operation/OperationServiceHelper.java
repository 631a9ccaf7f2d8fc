// Stand-in for the host platform's operation service: runs an op declared as op.<key> in the entity metadata through its plug-ins, validators and the store.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.orm.DataStore;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;

public final class OperationServiceHelper {
    /** The operations that refuse a bill while a must-input field is empty. */
    private static final List<String> MUST_INPUT_OPS = Arrays.asList("save", "submit", "submiteffect");

    private OperationServiceHelper() {
    }

    /** Loads the bills by pk and runs the operation on them; a pk with no bill is an error. */
    public static OperationResult executeOperate(String opKey, String entityId, Object[] pkIds, OperateOption option) {
        List<DynamicObject> bills = new ArrayList<>();
        List<OperateErrorInfo> missing = new ArrayList<>();
        for (Object pk : pkIds) {
            DynamicObject bill = DataStore.load(entityId, pk);
            if (bill == null) {
                missing.add(new OperateErrorInfo(pk, "No " + entityId + " with id " + pk + "."));
            } else {
                bills.add(bill);
            }
        }
        OperationResult result = executeOperate(opKey, entityId, bills.toArray(new DynamicObject[0]), option);
        if (!missing.isEmpty()) {
            result.getAllErrorInfo().addAll(missing);
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * Runs the operation on the given objects; they are the ones saved, so new ones get their id. A bill with
     * an empty must-input field is refused before the plug-ins run.
     */
    public static OperationResult executeOperate(String opKey, String entityId, DynamicObject[] objects, OperateOption option) {
        OperationResult result = new OperationResult();
        Properties meta = EntityMetadataCache.getMetadata(entityId);
        String opPrefix = "op." + opKey;
        if (meta.getProperty(opPrefix) == null) {
            result.setSuccess(false);
            result.getAllErrorInfo().add(new OperateErrorInfo(null, "Operation " + opKey + " is not declared on " + entityId + "."));
            return result;
        }
        List<HRCoreBaseBillOp> plugins = new ArrayList<>();
        for (String className : EntityMetadataCache.getList(entityId, opPrefix)) {
            try {
                plugins.add((HRCoreBaseBillOp) Class.forName(className).getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create op plug-in " + className, e);
            }
        }
        List<DynamicObject> filled = new ArrayList<>();
        for (DynamicObject bill : objects) {
            // Only entry rows are checked for empty must-input fields here, and only for the first
            // empty one; this differs from the platform, whose must-input check also covers header
            // fields.
            String missing = MUST_INPUT_OPS.contains(opKey) ? findEmptyMustInput(entityId, bill) : null;
            if (missing == null) {
                filled.add(bill);
            } else {
                result.getAllErrorInfo().add(new OperateErrorInfo(bill.getPkValue(), missing));
            }
        }
        DynamicObject[] bills = filled.toArray(new DynamicObject[0]);
        for (DynamicObject bill : bills) {
            if (bill.getLong("id") == 0L) {
                bill.set("id", DB.genGlobalLongId());
            }
        }

        AddValidatorsEventArgs addValidatorsArgs = new AddValidatorsEventArgs();
        plugins.forEach(plugin -> plugin.onAddValidators(addValidatorsArgs));
        ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[bills.length];
        for (int i = 0; i < bills.length; i++) {
            dataEntities[i] = new ExtendedDataEntity(bills[i]);
        }
        ValidateContext context = new ValidateContext();
        OperateOption validateOption = option == null ? OperateOption.create() : option;
        if (bills.length > 0) {
            for (AbstractValidator validator : addValidatorsArgs.getValidators()) {
                validator.initialize(dataEntities, validateOption, context);
                validator.validate();
            }
        }
        Set<Object> failedPks = new HashSet<>();
        for (ValidateResult validateResult : context.getValidateResults().getValidateErrors()) {
            for (OperateErrorInfo error : validateResult.getAllErrorInfo()) {
                failedPks.add(error.getPkValue());
                result.getAllErrorInfo().add(error);
            }
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (DynamicObject bill : bills) {
            if (!failedPks.contains(bill.getPkValue())) {
                passed.add(bill);
            }
        }
        result.setSuccess(result.getAllErrorInfo().isEmpty());
        if (passed.isEmpty()) {
            return result;
        }

        DynamicObject[] executed = passed.toArray(new DynamicObject[0]);
        BeforeOperationArgs beforeArgs = new BeforeOperationArgs(executed);
        plugins.forEach(plugin -> plugin.beforeExecuteOperationTransaction(beforeArgs));
        boolean delete = "delete".equals(meta.getProperty(opPrefix + ".type"));
        String billStatus = meta.getProperty(opPrefix + ".billstatus");
        // Each bill is saved or deleted on its own, with no enclosing transaction and no
        // beginOperationTransaction or afterExecuteOperationTransaction hook, so a failing save
        // leaves the earlier bills stored; this differs from the platform, which saves inside a
        // database transaction and raises those hooks around it.
        for (DynamicObject bill : executed) {
            if (delete) {
                DataStore.delete(entityId, bill.getPkValue());
            } else {
                if (billStatus != null) {
                    bill.set("billstatus", billStatus);
                }
                DataStore.save(bill);
            }
            result.getSuccessPkIds().add(bill.getPkValue());
        }
        EndOperationTransactionArgs endArgs = new EndOperationTransactionArgs(executed);
        plugins.forEach(plugin -> plugin.endOperationTransaction(endArgs));
        return result;
    }

    /** The refusal for the first empty field an entry declares must-input (<entry>.mustinput), else null. */
    private static String findEmptyMustInput(String entityId, DynamicObject bill) {
        for (DynamicProperty entry : bill.getDataEntityType().getProperties()) {
            if (entry.getKind() != DynamicProperty.Kind.ENTRY) {
                continue;
            }
            List<String> fields = EntityMetadataCache.getList(entityId, entry.getName() + ".mustinput");
            DynamicObjectCollection rows = bill.getDynamicObjectCollection(entry.getName());
            for (int row = 0; row < rows.size(); row++) {
                for (String field : fields) {
                    Object value = rows.get(row).get(field);
                    if (value == null || "".equals(value)) {
                        return "Please fill in \"" + field + "\" in row " + (row + 1) + " of \"" + entry.getName() + "\".";
                    }
                }
            }
        }
        return null;
    }
}
