package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;

/**
 * description: 补签单操作插件基类，保存、提交、提交并生效共用
 */
public class SupSignOp extends HRCoreBaseBillOp {
}
