// Replacement for the maker's history-data helper: the filter of valid (enabled) records.
package kd.wtc.wtbs.business.history.service;

import kd.bos.orm.query.QFilter;

public final class WTCHisServiceHelper {
    private WTCHisServiceHelper() {
    }

    public static QFilter statusValidQFilter() {
        return new QFilter("enable", "=", "1");
    }
}
