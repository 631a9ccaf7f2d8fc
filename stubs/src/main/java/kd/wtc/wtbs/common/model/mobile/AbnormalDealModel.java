// Replacement for the maker's abnormal-handling model: the day's abnormal the user picked and the others.
package kd.wtc.wtbs.common.model.mobile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AbnormalDealModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** "yyyy-MM-dd". */
    private String abnormalDate;
    private AbnormalDetail selectedAbnormal;
    private List<AbnormalDetail> otherAbnormal = new ArrayList<>();
    private List<String> allTimeRange = new ArrayList<>();

    public String getAbnormalDate() {
        return abnormalDate;
    }

    public void setAbnormalDate(String abnormalDate) {
        this.abnormalDate = abnormalDate;
    }

    public AbnormalDetail getSelectedAbnormal() {
        return selectedAbnormal;
    }

    public void setSelectedAbnormal(AbnormalDetail selectedAbnormal) {
        this.selectedAbnormal = selectedAbnormal;
    }

    public List<AbnormalDetail> getOtherAbnormal() {
        return otherAbnormal;
    }

    /** Copied: callers add to and remove from the list. */
    public void setOtherAbnormal(List<AbnormalDetail> otherAbnormal) {
        this.otherAbnormal = new ArrayList<>(otherAbnormal);
    }

    /** Every shift time range of the day, in order. */
    public List<String> getAllTimeRange() {
        return allTimeRange;
    }

    public void setAllTimeRange(List<String> allTimeRange) {
        this.allTimeRange = allTimeRange;
    }

    public static class AbnormalDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        private String timeRange;
        /** "yyyy-MM-dd HH:mm:ss" or empty. */
        private String shouldCardTime;
        /** "HH:mm", empty or null. */
        private String abnormalTime;
        private String cardType;
        private String cardTypeName;
        private String cardTypePointName;
        private String abnormalStatusName;

        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public String getShouldCardTime() {
            return shouldCardTime;
        }

        public void setShouldCardTime(String shouldCardTime) {
            this.shouldCardTime = shouldCardTime;
        }

        public String getAbnormalTime() {
            return abnormalTime;
        }

        public void setAbnormalTime(String abnormalTime) {
            this.abnormalTime = abnormalTime;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardTypeName() {
            return cardTypeName;
        }

        public void setCardTypeName(String cardTypeName) {
            this.cardTypeName = cardTypeName;
        }

        public String getCardTypePointName() {
            return cardTypePointName;
        }

        public void setCardTypePointName(String cardTypePointName) {
            this.cardTypePointName = cardTypePointName;
        }

        public String getAbnormalStatusName() {
            return abnormalStatusName;
        }

        public void setAbnormalStatusName(String abnormalStatusName) {
            this.abnormalStatusName = abnormalStatusName;
        }
    }
}
