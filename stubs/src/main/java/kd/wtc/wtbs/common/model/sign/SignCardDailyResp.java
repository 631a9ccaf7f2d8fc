// Replacement for the maker's sign-card model SignCardDailyResp (only named by the sign-card API contract).
package kd.wtc.wtbs.common.model.sign;

public class SignCardDailyResp {
}
