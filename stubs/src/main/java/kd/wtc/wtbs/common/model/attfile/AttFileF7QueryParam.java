// Replacement for the maker's attendance-file query parameter; null dates/status mean no restriction. The query
// returns whole rows and checks org permission only by orgAuthCheck, so the other settings are not kept.
package kd.wtc.wtbs.common.model.attfile;

import java.util.Date;
import java.util.Set;

public class AttFileF7QueryParam {
    private Date startDate;
    private Date endDate;
    private Set<Long> setBoIds;
    private String attStatus;
    private boolean orgAuthCheck;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setAuthCheck(Boolean authCheck) {
    }

    public Set<Long> getSetBoIds() {
        return setBoIds;
    }

    public void setSetBoIds(Set<Long> setBoIds) {
        this.setBoIds = setBoIds;
    }

    public String getAttStatus() {
        return attStatus;
    }

    public void setAttStatus(String attStatus) {
        this.attStatus = attStatus;
    }

    public void setProperties(String properties) {
    }

    public void setFormId(String formId) {
    }

    public void setPermField(String permField) {
    }

    public void setAppId(String appId) {
    }

    public boolean isOrgAuthCheck() {
        return orgAuthCheck;
    }

    public void setOrgAuthCheck(boolean orgAuthCheck) {
        this.orgAuthCheck = orgAuthCheck;
    }
}
