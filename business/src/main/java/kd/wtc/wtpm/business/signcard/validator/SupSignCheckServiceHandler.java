/*
 * Runs an ordered chain of sign-card validators over one shared AdCheckContext and combines their
 * results. The constructor builds the context, choosing the app id and recording the earliest and
 * latest shift-belong date of the rows as the bill date range. Each entry point hands its own
 * class list to execute(), which for each class fetches a cached instance, calls init() at most
 * once per instance, then check(). Instances and init markers live on the handler, so calling
 * several entry points on one handler reuses the validators and the state they loaded.
 */
package kd.wtc.wtpm.business.signcard.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p> 补签、补卡申请单校验的处理器
 */
public class SupSignCheckServiceHandler {

    private static final Log LOG = LogFactory.getLog(SupSignCheckServiceHandler.class);

    private AdCheckContext ctx;

    private ISupSignCheckService checkService;

    /**
     * Validator instances keyed by class name, created on first use and shared by every entry
     * point of this handler.
     */
    private Map<String, ISupSignCheckService> checkserviceMap = Maps.newHashMapWithExpectedSize(10);

    /**
     * key 类信息  Value 是否执行init()
     */
    private Map<String, Boolean> hasinitMap = Maps.newHashMapWithExpectedSize(10);


    private List<Class<? extends ISupSignCheckService>> singleBillCheck = Lists.newArrayList(
            AttFileCheckService.class, FrozenDateCheckService.class,
            ShiftCheckService.class, AttFilePlanCheckService.class, PlanCheckService.class,
            RuleCheckService.class,
            AttPeriodCheckService.class, TimeSetCheckService.class, CountSetCheckService.class
    );

    /**
     * A separate copy of singleBillCheck, so the edit check runs the same sequence and changing
     * one list leaves the other alone.
     */
    private List<Class<? extends ISupSignCheckService>> singleBillCheckEdit = Lists.newArrayList(singleBillCheck);

    /**
     * Same chain as the single-bill check, with ReasonCheckService placed before
     * AttPeriodCheckService.
     */
    private List<Class<? extends ISupSignCheckService>> batchCheck = Lists.newArrayList(
            AttFileCheckService.class, FrozenDateCheckService.class, ShiftCheckService.class, AttFilePlanCheckService.class, PlanCheckService.class,
            RuleCheckService.class, ReasonCheckService.class, AttPeriodCheckService.class,
            TimeSetCheckService.class, CountSetCheckService.class
    );

    private List<Class<? extends ISupSignCheckService>> signcardCheck = Lists.newArrayList(
            AttFileCheckService.class,
            ShiftCheckService.class, FrozenDateCheckService.class
    );


    public SupSignCheckServiceHandler(List<AdCheckVo> adCheckVoList, SignCardBillTypeEnum billType) {
        this(adCheckVoList, billType, null);
    }

    /**
     * 构造函数
     *
     * @param adCheckVoList 校验过程中需要的数据列表
     * @param billType      操作的业务对象
     * @param appId         应用编码，为空时取业务对象的权限应用
     */
    public SupSignCheckServiceHandler(List<AdCheckVo> adCheckVoList, SignCardBillTypeEnum billType, String appId) {
        this.ctx = new AdCheckContext();
        this.ctx.setAdCheckVoList(adCheckVoList);
        this.ctx.setBillType(billType);
        // A null or empty appId falls back to the bill type's permission app number.
        if (HRStringUtils.isNotEmpty(appId)) {
            this.ctx.setAppId(appId);
        } else {
            this.ctx.setAppId(billType.getPermAppNumber());
        }
        // With no rows the date range stays unset; init() then skips each validator and check()
        // reports failure.
        if (!CollectionUtils.isEmpty(adCheckVoList)) {
            Set<Date> allDateSet = Sets.newHashSetWithExpectedSize(adCheckVoList.size());
            for (AdCheckVo adCheckVo : adCheckVoList) {
                allDateSet.add(adCheckVo.getShiftBelongDate());
            }

            // Sorting the distinct dates puts the earliest first and the latest last; rows dated
            // the 3rd, 1st and 3rd give a range from the 1st to the 3rd.
            List<Date> sortedAllDateList = allDateSet.stream().sorted().collect(Collectors.toList());
            Tuple<Date, Date> billMaxDateRange = new Tuple<>(sortedAllDateList.get(0),
                    sortedAllDateList.get(sortedAllDateList.size() - 1));
            this.ctx.setBillMaxDateRange(billMaxDateRange);
        }
    }

    private SupSignCheckServiceHandler resetCheckService(Class<? extends ISupSignCheckService> checkServiceClass) {
        String className = checkServiceClass.getName();
        // The validator is built through its public one-argument AdCheckContext constructor only
        // on the first request for its class, so AttPeriodCheckService runs with both flags true.
        // When construction throws, the error is logged, null is returned and nothing is cached.
        this.checkService = checkserviceMap.computeIfAbsent(className, key -> {
            try {
                Constructor<? extends ISupSignCheckService> constructor = checkServiceClass.getConstructor(AdCheckContext.class);
                checkService = constructor.newInstance(ctx);
            } catch (Exception ex) {
                LOG.error("SupSignCheckServiceHandler.resetCheckService error.", ex);
                return null;
            }
            return checkService;
        });
        return this;
    }

    /**
     * 补签申请单的校验入口
     *
     * @return true 校验通过
     */
    public boolean supSignCheck() {
        return execute(singleBillCheck);
    }


    /**
     * 批量提交校验入口
     *
     * @return true 校验通过
     */
    public boolean supSignBatchCheck() {
        return execute(batchCheck);
    }


    /**
     * 补签卡申请单校验入口
     *
     * @return true 校验通过
     */
    public boolean signCardApplyCheck() {
        return execute(signcardCheck);
    }

    /**
     * 补签申请单单据修改校验入口
     *
     * @return true 校验通过
     */
    public boolean singleBillEditCheck() {
        return execute(singleBillCheckEdit);
    }


    private boolean execute(List<Class<? extends ISupSignCheckService>> serviceList) {
        boolean success = true;
        // Every validator runs even after one fails, so each can mark its own rows; the result is
        // true only if every check() returned true.
        for (Class<? extends ISupSignCheckService> clazz : serviceList) {
            boolean result = resetCheckService(clazz)
                    .init()
                    .check();
            if (!result) {
                success = false;
            }
        }
        return success;
    }

    private boolean check() {
        if (CollectionUtils.isEmpty(ctx.getAdCheckVoList())) {
            // An empty row list counts as failure here, unlike AttPeriodCheckService, which passes
            // when no rows remain.
            return false;
        }
        return this.checkService.check();
    }

    private SupSignCheckServiceHandler init() {
        if (CollectionUtils.isEmpty(ctx.getAdCheckVoList())) {
            return this;
        }
        // 避免init()方法被多次执行
        if (!this.hasinitMap.containsKey(this.checkService.toString())) {
            this.checkService.init();
            this.hasinitMap.put(this.checkService.toString(), Boolean.TRUE);
        }

        return this;
    }
}
