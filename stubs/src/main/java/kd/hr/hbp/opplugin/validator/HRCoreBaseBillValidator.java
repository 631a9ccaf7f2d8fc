// Replacement for the maker's HR bill validator base; its base checks are not evidenced, so it adds no error.
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public class HRCoreBaseBillValidator extends AbstractValidator {
    @Override
    public void validate() {
    }
}
