// Replacement for the maker's sign-card model EffectiveCardVo (only named by the sign-card API contract).
package kd.wtc.wtbs.common.model.sign;

public class EffectiveCardVo {
}
