// Replacement for the maker's permission micro-service interface: data rules.
package kd.wtc.wtbs.business.web.mservice;

import java.util.Map;

import kd.bos.orm.query.QFilter;

public interface IHRCSMService {
    QFilter getDataRule(long userId, String appId, String entityNumber, String permItemId, Map<String, Object> params);
}
