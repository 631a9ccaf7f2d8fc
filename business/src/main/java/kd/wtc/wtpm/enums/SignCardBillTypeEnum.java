/*
 * Maps each kind of sign-card bill to the permission entity, field and app number used when file
 * permissions are checked, together with a flag that turns the check on. Both constants set the
 * flag to true and share the field and app, differing only in the entity id.
 */
package kd.wtc.wtpm.enums;

/**
 * <p>补签单据类型：决定档案权限校验所用的权限实体、字段与应用
 */
public enum SignCardBillTypeEnum {

    /**
     * 为他人补签
     */
    OTHER_BILL(true, "wtpm_supsignpc", "attfilebasef7", "wtpm"),

    /**
     * 为自己补签
     */
    SELF_BILL(true, "wtpm_supsignself", "attfilebasef7", "wtpm");

    private final boolean checkPerm;
    private final String permEntityId;
    private final String permPropKey;
    private final String permAppNumber;

    /**
     * The argument order is flag, entity id, field key and then app number, the same order the
     * constants pass them in.
     */
    SignCardBillTypeEnum(boolean checkPerm, String permEntityId, String permPropKey, String permAppNumber) {
        this.checkPerm = checkPerm;
        this.permEntityId = permEntityId;
        this.permPropKey = permPropKey;
        this.permAppNumber = permAppNumber;
    }

    public boolean isCheckPerm() {
        return checkPerm;
    }

    public String getPermEntityId() {
        return permEntityId;
    }

    public String getPermPropKey() {
        return permPropKey;
    }

    public String getPermAppNumber() {
        return permAppNumber;
    }
}
