/*
 * Names the controls, fields, pages and cache entries of the mobile supplementary sign form, plus
 * one int limit and one long time-zone id. Several names share one value, so code that reads
 * either name addresses the same key.
 */
package kd.wtc.wtpm.constants.sign.mobile;

import kd.wtc.wtbs.common.predata.inte.PreDataTimeZone;

public interface SupSignConstants {

    /**
     * RADIO_APPLYPERSON and FIELD_APPLYTYPE both hold applytyperadio, so they refer to one
     * control; changing only one of the two values would split them.
     */
    String RADIO_APPLYPERSON = "applytyperadio";
    String FIELD_APPLYTYPE = "applytyperadio";
    String FIELD_SELF_RADIO = "selfradio";
    /**
     * Holds the same value as SUP_ABNORMAL_ENTITY, entryentity, so both names resolve to the same
     * entity key.
     */
    String SIGN_ENTITY = "entryentity";
    String LABEL_SIGN_TIMES = "labelsigntimes";

    String LABEL_SHIFT_PERIOD = "labelshiftperiod";

    String VECTOR_DELETE = "vectordelete";
    String ENTRY_HEAD_FLEX = "cardentryheadflex";

    String KEY_BILLENTRYNAME = "billentryname";
    String KEY_SIGN_TIMES_TIP = "signtimestip";
    String SUP_SIGN_DATETIMES_FLEX = "supsigndatetimeflex";
    String CARDENTRY_POINT_FLEX = "cardentrypointflex";
    String KEY_ONOFFWORK = "onoffwork";

    String KEY_SHIFT_TIME_DETAIL = "shifttimedetail";
    String FLEX_ADD_ENTRY = "flexaddentry";
    String CALLBACK_ABNORMAL_ID = "callback_abnormalid";
    String CALLBACK_RETURN = "callback_return";
    /**
     * This is a page id rather than a control key; PAGE_SELECTPERSON further down names a page
     * under the wtbs prefix.
     */
    String PAGE_WTPM_CHOOSEADDSUPSIGN = "wtpm_chooseaddsupsign";

    String FLEX_ABNORMAL = "abnormalflex";
    String FLEX_APPLYPERSON = "applypersonflex";
    String RADIO_OTHER = "otherradio";//申请给他人
    String FIELD_PERSONID = "personid";
    String FIELD_ATTFILE = "attfile";
    String FLEX_APPLYMAN = "flexapplyman";
    String LABEL_CHOOSE = "labelchoose";
    String VECTOR_CHOOSE = "vectorchoose";

    String SIGN_DATE = "signdate";
    String SIGN_WORKTIME = "suppleworktime";
    String ACCESS_TAG = "accesstag";
    String FLEX_ACCESSFLAG = "flexaccessflag";
    String POINT_TAG = "pointtag";
    String CACHE_ISABNORMAL = "cache_isabnormal";
    String FLEX_SIGNMAN_TEXT = "flexsignmantext";
    String FLEX_APPLY_REASON = "flexapplyreason";
    String FIELD_APPLY_REASON = "applyreason";
    String LABEL_SIGNMAN = "labelsignman";
    String FLEX_SUPTIMES_TIP = "suptimestipflex";

    String SUPPLE_TIME = "suppletime";
    String FIELD_SIGN_POINT = "signpoint";
    String SUP_ABNORMAL_OPTION = "supAbnormalOption";
    String SUP_ABNORMAL_ENTITY = "entryentity";
    String SUP_ABNORMAL_CHECKBOX = "checkboxfield";
    String SUP_ABNORMAL_TEXTFIELD = "textfield";
    String BTN_SAVE = "btnsave";
    String BTN_EMPTY = "btnempty";
    /**
     * The close button is keyed vectorap, not with the btn prefix that BTN_SAVE and BTN_EMPTY use.
     */
    String BTN_CLOSE = "vectorap";

    /**
     * The CACHE_ names hold camelCase keys, separate from the lowercase control keys, and must
     * match case exactly.
     */
    String CACHE_ABNORMAL_OPTION = "abnormalOption";
    String CACHE_PKID = "cachePkid";
    /**
     * A count of 10 and the only int member, not a key; changing it moves the limit for every
     * reader of this constant.
     */
    int MAX_SUP_SIGN = 10;
    String CACHE_ABNORMAL_DEAL = "abnormalDeal";
    String CACHE_ABNORMAL_ADD = "abnormalAdd";
    String CACHE_ABNORMAL_DATE = "abnormalDate";
    String CACHE_ABNORMAL_ALL_RANGE = "abnormalAllTimeRange";
    String CACHE_SUP_TIMES = "supTimes";

    String PANEL_UP = "panelup";
    String PANEL_DOWN = "paneldown";
    String FLEX_ATTACHMENT = "attachmentflex";
    String PANEL_CARDVIEW = "cardviewpanel";

    String LABEL_AP = "labelap";
    String BUTTON_MODIFY = "btnmodify";
    String SUP_MODIFY = "supModify";
    String FLEX_SUP_STATE = "flexsupstate";
    String FLEX_DIVISION = "flexdivision";
    String FLEX_PLACEHOLD = "flexplacehold";
    String FLEX_TOOLBAR = "mtoolbarap";

    String FLEX_APPROVAL = "approvalflex";
    String CLOSE_BACK_REASON = "close_back_reason";
    String CONFIRM_CALLBACK = "confirmCallBack";
    String CACHE_CAN_CHOOSE_PERSON = "canChoosePerson";
    String CACHE_IS_TEMP = "cacheIsTemp";

    String CAN_EDIT = "canEdit";
    /**
     * TIME_ZONE is the field key timezone, while CACHE_TIME_ZONE below is the separate key
     * cacheTimeZone.
     */
    String TIME_ZONE = "timezone";
    String CACHE_TIME_ZONE = "cacheTimeZone";
    /**
     * A long id from the shared preset time-zone data; it is a value, not a key string.
     */
    long DEFAULT_TIME_ZONE = PreDataTimeZone.PD_TIME_ZONE_BEIJING_ID;
    String FLEX_ADD = "flexadd";
    String LABEL_MUST_INPUT = "labelmustinput";
    String CACHE_MUST_INPUT = "cacheMustInput";
    String FLEX_LEFT = "flexleft";
    String FLEX_RIGHT = "flexright";
    String BACK_PERSONID = "back_personid";
    String PAGE_SELECTPERSON = "wtbs_selectperson";
    String APPLYTYPE = "applytype";
    String CKANGEORG = "ckangeorg";

    String ATTFILEBASE_F7 = "attfilebasef7";

}
