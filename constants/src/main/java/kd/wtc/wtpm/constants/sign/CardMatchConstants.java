/*
 * Defines the keys that the card-match code shares: field, entity and parameter names as String
 * constants, plus one preset long id. Dotted paths such as ATT_FILE_BOID are built by joining the
 * base names with a dot. Each nested path therefore changes along with its parts.
 */
package kd.wtc.wtpm.constants.sign;

import kd.wtc.wtbs.common.predata.wtbd.PreDataSignSource;

public interface CardMatchConstants {

    String BOID = "boid";
    String SHIFT_DATE = "shiftdate";
    String POINT_DESC = "pointdesc";
    String ATT_FILE = "attfile";
    String ACCESS_TAG = "accesstag";
    String ENTRY_ENTITY = "entryentity";
    String POINT_TAG = "pointtag";
    String DEVICE = "device";
    String ATT_PERSON = "attperson";
    String ATT_CARD = "attcard";
    String SOURCE = "source";
    /**
     * A long id from the shared preset sign-source data, and the only member here that is not a
     * String.
     */
    long SOURCE_AUTO_ID = PreDataSignSource.PD_1040_S;
    String SHIFT = "shift";
    /**
     * Holds attperson_id with an underscore, while ATTPERSON_ID below holds the dotted path
     * attperson.id; the two are not interchangeable.
     */
    String ATT_PERSON_ID = "attperson_id";
    String LACK_POINT = "lackpoint";
    String EXCLUDE_ATT_PERSON = "excludeattperson";
    String START_DATE = "startdate";
    String END_DATE = "enddate";
    String VERSION = "version";
    String PERSON_ENTITY = "personentity";
    String ORG_ENTITY = "orgentity";
    String SIGN_POINT = "signpoint";
    String EFFECTIVE_POINT = "effectivepoint";
    String OLD_POINT_TAG = "oldpointtag";
    /**
     * Resolves to attfile.boid, and ATT_FILE_ID below to attfile.id.
     */
    String ATT_FILE_BOID = ATT_FILE + "." + BOID;
    String ATT_FILE_ID = ATT_FILE + ".id";
    String ORG_ID = "org.id";
    String ONCE_POINT = "oncepoint";
    String ORG_TYPE = "orgtype";
    String MULTI_POINT_UTC = "multipointutc";
    String ONCE_POINT_UTC = "oncepointutc";
    String TIME_ZONE = "timezone";
    String TZ_TIME_DIF = TIME_ZONE + ".timedif";
    String SIGN_POINT_UTC = "signpointutc";
    String MUST_POINT = "mustpoint";
    String MESSAGE = "message";
    String START = "start";
    String END = "end";
    String DEVICE_ADDRESS = DEVICE + ".address";
    String ATTPERSON_ID = ATT_PERSON + ".id";
    String OFF = "off";
    String ON = "on";
    String AD_ID = "ad.id";

    /**
     * Unlike the lowercase field keys above, these camelCase values must be matched with their
     * exact case.
     */
    String FILE_PERSON_MAP = "filePersonMap";
    String QUIT_MAP = "quitMap";
    String ENTRY_MAP = "entryMap";
    String RERUN_ALL = "rerunall";
    String RERUN_SELECT = "rerunselect";
    String PAGE_ID = "pageId";
    String REFRESH = "refresh";
}
