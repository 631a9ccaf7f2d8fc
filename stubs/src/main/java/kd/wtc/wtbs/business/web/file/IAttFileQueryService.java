// Replacement for the maker's attendance-file query service interface.
package kd.wtc.wtbs.business.web.file;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;

public interface IAttFileQueryService {
    List<DynamicObject> queryAttFilesByCustomAuth(AttFileF7QueryParam param);
}
