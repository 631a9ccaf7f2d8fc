package kd.wtc.wtpm.business.signcard.validator;

/**
 * <p>补签校验服务。实现类需有只接收 AdCheckContext 的公共构造函数
 */
public interface ISupSignCheckService {

    /**
     * 加载校验所需数据，每个实例只执行一次
     */
    void init();

    /**
     * @return true 校验通过
     */
    boolean check();
}
