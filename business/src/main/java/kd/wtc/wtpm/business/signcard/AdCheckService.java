package kd.wtc.wtpm.business.signcard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>补签校验数据的组装
 */
public class AdCheckService {

    /**
     * One check row per entry row of the sup-sign bills (wtpm_supsignself / wtpm_supsignpc). The
     * row's id is its bill's id, so failures can be reported per bill.
     */
    public static List<AdCheckVo> genAdCheckVoListForSingleBill(List<DynamicObject> bills) {
        List<AdCheckVo> adCheckVoList = new ArrayList<>(bills.size());
        for (DynamicObject bill : bills) {
            DynamicObject person = bill.getDynamicObject("personid");
            for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
                AdCheckVo adCheckVo = new AdCheckVo();
                adCheckVo.setId(bill.getLong("id"));
                adCheckVo.setPersonId(bill.getLong("personid.id"));
                adCheckVo.setPersonName(person == null ? null : person.getString("name"));
                adCheckVo.setAttFileId(bill.getLong("attfile.id"));
                adCheckVo.setAttFile(bill.getDynamicObject("attfilebasef7"));
                Date signDate = entry.getDate("signdate");
                // The sign time when there is one, else the sign day.
                adCheckVo.setSignDate(entry.getDate("signpoint") != null ? entry.getDate("signpoint") : signDate);
                adCheckVo.setShiftBelongDate(WTCDateUtils.getZeroDate(signDate));
                adCheckVo.setReason(entry.getDynamicObject("applyreason"));
                adCheckVoList.add(adCheckVo);
            }
        }
        return adCheckVoList;
    }
}
