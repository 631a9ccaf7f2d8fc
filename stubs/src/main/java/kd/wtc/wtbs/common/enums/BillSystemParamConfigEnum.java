// Replacement for the maker's enum of bill system parameter groups.
package kd.wtc.wtbs.common.enums;

public enum BillSystemParamConfigEnum {
    SUPPLE
}
