package kd.wtc.wtpm.business.signcard.validator;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>补签校验服务基类
 */
public abstract class AbstractSupSignCheckService implements ISupSignCheckService {

    protected static final Log LOG = LogFactory.getLog(AbstractSupSignCheckService.class);

    protected AdCheckContext ctx;

    /**
     * The rows still passing when getRemainAdCheckVoList last ran; null until then.
     */
    protected List<AdCheckVo> remainAdCheckVoList;

    /**
     * The distinct attendance-file BO ids of remainAdCheckVoList.
     */
    protected List<Long> attFileBoIdList;

    /**
     * Only stores the context; the services load their data in init.
     */
    public AbstractSupSignCheckService(AdCheckContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Takes the rows still passing when the service starts; services that load data override it.
     */
    @Override
    public void init() {
        getRemainAdCheckVoList();
    }

    /**
     * Recomputes, on every call, the rows that still pass and their attendance-file BO ids.
     */
    protected List<AdCheckVo> getRemainAdCheckVoList() {
        remainAdCheckVoList = ctx.getAdCheckVoList().stream().filter(AdCheckVo::isCheckPass).collect(Collectors.toList());
        attFileBoIdList = remainAdCheckVoList.stream().map(AdCheckVo::getAttFileId).distinct().collect(Collectors.toList());
        return remainAdCheckVoList;
    }

    /**
     * Fails the row; the message is msgPattern with {0}-style args filled. A row keeps its first
     * message.
     */
    protected void setErrorMsg(AdCheckVo adCheckVo, String msgPattern, Object... args) {
        if (adCheckVo.getErrorMsg() == null) {
            adCheckVo.setErrorMsg(MessageFormat.format(msgPattern, args));
        }
        adCheckVo.setCheckPass(false);
    }

    protected void setErrorMsg(AdCheckVo adCheckVo, SupSignCheckErrorMsgEnum msg, Object... args) {
        setErrorMsg(adCheckVo, msg.getMsg(), args);
    }

    /**
     * yyyy-MM-dd; "" for null.
     */
    protected static String date2Str(Date date) {
        return date == null ? "" : WTCDateUtils.date2Str(date, "yyyy-MM-dd");
    }
}
