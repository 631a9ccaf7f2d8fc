// Replacement for the maker's attendance-file schedule kinds, each with the entity holding its rows.
package kd.wtc.wtbs.common.enums;

public enum AttFileScheduleEnum {
    /** Time-zone schedule. */
    TZ("wtp_tzschedule");

    private final String entityId;

    AttFileScheduleEnum(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }
}
