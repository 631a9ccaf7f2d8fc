/*
 * Gathers the field, entity, control, operation and status keys of the supplementary sign
 * application bills. It also holds query field lists, two operation maps and a few single
 * characters. Most values are plain strings, but the query lists and some paths are built at class
 * initialization from other members. The two immutable maps chain a batch save operation to an
 * operation, and that operation to a bill status.
 */
package kd.wtc.wtpm.constants.suppleapply;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * <p>补签申请常量类
 */
public interface SuppleApplyConstants {
    String PERSONID = "personid";
    String REASON = "reason";
    String RULE = "rule";
    String TIMESET = "timeset";
    String COUNTSET = "countset";
    String SUPPLEWORKTIME = "suppleworktime";
    String LIMITTYPE = "limittype";
    String COUNTSCO = "countsco";
    String COUNT = "count";
    String AUDITDATE = "auditdate";
    String TIMESCOPE = "timescope";
    String ADVDAYSCO = "advdaysco";
    String BEHDAYSCO = "behdaysco";
    String ENTICOUNTSCO = "enticountsco";
    String ENTICOUNT = "enticount";
    String ISEXISTSWORKFLOW = "isexistsworkflow";
    String ISINWORKFLOW = "isinworkflow";
    String VIEWFLOWCHART = "viewflowchart";
    String ENTRYENTITY = "entryentity";
    String RULE_TYPE = "ruletype";

    String SUPSIGNINFO = "supsigninfo";
    /**
     * Written out as a literal path, whereas SUPSIGNINFO_SUPPLEWORKTIME further down is built by
     * joining SUPSIGNINFO, a dot and SUPPLEWORKTIME.
     */
    String SUPSIGNINFO_SIGNDATE = "supsigninfo.signdate";

    String ATT_PERSON = "attperson";
    String SIGNDATE = "signdate";
    String SUP_SIGN_PERSON = "supsignperson";
    /*
     * 补签补充
     */
    String COUNTEXPLAIN = "countexplain";
    String APPLY_REASON = "applyreason";
    String APPLY_REASON_NAME = APPLY_REASON + ".name";
    String REASON_ID = "reason.id";
    String REASON_NAME = "reason.name";
    String POLICY = "attpolicy";
    String FIELD_CONTENT = "content";
    /**
     * 富文本编辑器
     */
    String SUPPLY_POLICY_RICHTEXT = "richtexteditorap";

    /*补签规则-周期限制*/
    String LIMIT_TYPE_A = "A";
    /**
     * The same letters A and B recur as DAYTYPE_A and DAYTYPE_B, so the letter alone does not tell
     * which field a stored value belongs to.
     */
    String LIMIT_TYPE_B = "B";
    String POINT_TAG = "pointtag";
    String ACCESS_TAG = "accesstag";
    /**
     * 冻结起止时间
     **/
    String FROZEN_START_DATE = "frozenstartdate";
    String FROZEN_END_DATE = "frozenenddate";
    /** 通用点标识符 **/
    String DOT = ".";

    String BILL_ID = "billid";
    String BILLID_ID = "billid.id";
    String BILL_STATUS = "billstatus";

    /**
     * Joiner with a plain comma and no space yields
     * id,attperson.id,attperson.name,boid,startdate,enddate,bsed,bsled,atttag.attendstatus, which
     * is nine fields in one select string.
     */
    String QUERY_ATTFILE_FIELD = Joiner.on(',').join("id", "attperson.id", "attperson.name", "boid", "startdate", "enddate",
            "bsed", "bsled", "atttag.attendstatus");
    String ATTFILEV = "attfilev";


    /**
     * Built by the shared WTCStringUtils.joinOnComma helper from eight names, one of them the
     * ATTFILEV constant, so changing that value changes this query.
     */
    String SUP_SIGN_DETAIL_QUERYFIELD = WTCStringUtils.joinOnComma("billid", "billid.billstatus", "isexistsworkflow",
            "isinworkflow", "billno", "attfile", ATTFILEV, "org");

    String BATCHNEW = "batchnew";
    String SIGNPOINT = "signpoint";
    /**
     * These hold the same values as RULE and REASON above, so either name reaches those fields.
     */
    String FIELD_RULE = "rule";
    String FIELD_REASON = "reason";
    String ORGTYPE = "orgtype";
    String ENTRYENTITYORG = "entryentityorg";
    String ORGCLASS = "orgclass";
    String EXCPERSON = "excperson";
    /** 单据ENTRYENTITYPERSON基础字段 */
    String FBASEDATAID = "fbasedataid";
    /** FBASEDATAID_ID基础字段 */
    String FBASEDATAID_ID = "fbasedataid.id";
    String TOOBAREXTRAPERSON = "toobarextraperson";
    String TOOLBARSIGNINFO = "toolbarsigninfo";
    String TOOLBARMULTIPRI = "toolbarmultipri";
    String TOOLBARWITHORG = "toolbarwithorg";
    String ADDEXTRAPERSON = "addextraperson";
    String ENTRYENTITYPERSON = "entryentityperson";
    String EXTEAATTFILE = "exteaattfile";
    String EMPPOSORGREL = "empposorgrel";
    String SHIFTBOID = "shiftboid";
    String ENTRYENTITYSUPINFO = "entryentitysupinfo";
    String SUPSIGNINFO_SUPPLEWORKTIME = SUPSIGNINFO + "." + SUPPLEWORKTIME;
    String AD = "ad";
    /**
     * Built with the shared dot-join helper from PERSONID and id, while REASON_ID and ORG_ID are
     * written as literal dotted paths.
     */
    String PERSONID_ID = WTCStringUtils.joinOnDot(PERSONID, "id");
    String POINT_TAG_E = "E";
    String POINT_TAG_F = "F";
    /** 关闭单据列表按钮 */
    String CLOSE_ACTION_ID = "bill_list_closeactionid";
    String APPLYNO = "applyno";
    String CHECKDATACHANGE = "ischeckdatachange";
    String TIMEZONE = "timezone";
    String MSGID = "msgid";
    String TIMEDIF = "timedif";
    String SIGNPOINTUTC = "signpointutc";
    String SUPSIGN_TIMEZONE_ID = "supsigninfo.timezone.id";
    String TIMEZONE_ID = "timezone.id";
    /**
     * These two values are also keys of BATCH_SYNC_OP_MAP below.
     */
    String SAVEOFSUBMIT = "saveofsubmit";
    String SAVEOFSUBMITEFFECT = "saveofsubmiteffect";

    /**
     * 批量补签单据同步
     */
    Map<String, String> BATCH_SYNC_OP_MAP = ImmutableMap.of("saveofsave", "save", SAVEOFSUBMIT, "submit", SAVEOFSUBMITEFFECT, "submiteffect");
    /**
     * 批量补签单据同步，目标状态
     */
    Map<String, String> BATCH_SYNC_OP_BILL_STATUS_MAP = ImmutableMap.of("save", "A", "submit", "D", "submiteffect", "C");

    /** 任务ID **/
    String TASK_ID = "taskId";

    /** 任务执行状态 **/
    String VIEWLOG = "viewlog";
    String ISVALID = "isvalid";

    /**查看任务执行情况标识**/
    String TASKFINISHEDCALLBACK = "taskfinished";

    /**父页面id**/
    String PARENTVIEWPAGEID = "parentViewPageId";

    String WITHORG = "withorg";
    String WITHPERSON = "withperson";
    String ADDSIGNINFO =  "addsigninfo";

    /**补签次数查看面板**/
    String SUPSIGNCOUNTPANEL = "supsigncountpanel";

    /**
     * A full-width comma character, not the ASCII comma that QUERY_ATTFILE_FIELD is joined with.
     */
    char COMMA_CH = '，';

    String EQUIPMENT = "equipment";
    String ATTFILE_CLICKTYPE = "attfile_clicktype";
    /**
     * Holds the same value as CardMatchConstants.ORG_ID.
     */
    String ORG_ID = "org.id";

    /**补签批量新增补签时间方式**/
    String BATCHSUPTYPE = "batchsuptype";

    String MULTIPRIVATEPANEL = "multiprivatepanel";
    String MULTIPUBLICPANEL = "multipublicpanel";
    /** 多时段面板，新增细录*/
    String NEWENTRY_MULTIPRI = "newentry_multipri";
    /** 公共时段面板，ORG明细*/
    String NEWENTRY_ORG = "newentry_org";
    /** 公共时段面板，人员明细*/
    String NEWENTRY_PERSON = "newentry_person";
    /** 公共时段面板，补签时间明细*/
    String NEWENTRY_SIGN = "newentry_sign";
    String ENTRYENTITYMULTIPRI = "entryentitymultipri";
    String MULTIPRIATTFILE = "multipriattfile";

    String SOURCE = "source";
    String REMARK = "remark";
    String PRISIGNDATE = "prisigndate";
    String PRISUPPLEWORKTIME = "prisuppleworktime";
    String PRIAPPLYREASON = "priapplyreason";
    String PRITIMEZONE = "pritimezone";
    String PRIACCESSTAG = "priaccesstag";
    String PRIPOINTTAG = "pripointtag";
    String PRISOURCE = "prisource";
    String PRIEQUIPMENT = "priequipment";
    String PRIREMARK = "priremark";

    String ENTIALLOWABOVE = "entiallowabove";
    String ENTIABOVECOUNT = "entiabovecount";
    String ALLOWABOVE = "allowabove";
    String ABOVECOUNT = "abovecount";
    String DAYTYPE = "daytype";
    String  DAYTYPE_A  = "A";
    String  DAYTYPE_B  = "B";
    String ONLYEXSUPPLE = "onlyexsupple";
    String EXTYPEENTRY = "extypeentry";

    String EXATTRIBUTE = "exattribute";
    /**
     * AND and EQUALS are chars, so adding two of them gives an int sum of their codes; join them
     * through a String instead.
     */
    char AND = '&';
    char EQUALS = '=';
    String BILLPARAMS = "bill_params";
    String CARDMATCH = "card_match";
    String SHIFTDATE = "shiftdate";
    String CTRLBYEXPROCESS = "ctrlbyexprocess";
    String EXPROCESSID = "exprocessid";
    String ACTION = "action";
    /**
     * Holds the same value as EXATTRIBUTE above, and BILLID below equals BILL_ID, so each pair
     * names one key.
     */
    String EX_ATTRIBUTE = "exattribute";
    String OPTYPE = "opType";
    String BILLID = "billid";
    String BILLNO = "billno";
    String TASK = "task";
    String FORMID = "formId";
    String TYPE = "type";
    String ATTFILEBO = "attfilebo";
    String ATTCARD = "attcard";
    String SIGNPOINTSHORT = "signpointshort";
    String DEVICE = "device";
    /**
     * Three ASCII dots, held as a String unlike the char constants above.
     */
    String ELLIPSIS = "...";
    /**
     * Built with the dot-join helper from ORGCLASS and id, in the same way as PERSONID_ID.
     */
    String ORGCLASS_ID = WTCStringUtils.joinOnDot(ORGCLASS, "id");
    String MATCHSTATUS = "matchstatus";
    String SUPPLYPOLICYPANEL = "supplypolicypanel";
    String TOTAL = "total";
    String SUCCESS = "success";
    String FAIL = "fail";
    String SIGN = "sign";
    String TIMESCOPEBEGIN = "timescopebegin";
    String TIMESCOPEEND = "timescopeend";
    String NORMALUSABLE = "normalusable";
    String NORMALUSED = "normalused";
    String NORMALFREEZE = "normalfreeze";
    String NORMALREMAIN = "normalremain";
    String ABOVEUSABLE = "aboveusable";
    String ABOVEUSED = "aboveused";
    String ABOVEFREEZE = "abovefreeze";
    String ABOVEREMAIN = "aboveremain";
    String ISCHECKPASS = "ischeckpass";
    /**
     * in_effective and out_effective use underscores, unlike most keys here, and must be matched
     * exactly.
     */
    String IN_EFFECTIVE = "in_effective";
    String OUT_EFFECTIVE = "out_effective";
    /**查看二次打卡明细**/
    String VIEWDETAIL = "viewdetail";
    String NOTRUNTAB = "notruntab";
}
