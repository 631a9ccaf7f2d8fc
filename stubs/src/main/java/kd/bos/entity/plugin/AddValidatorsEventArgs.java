// Stand-in for the host platform's event argument in which operation plug-ins register validators.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

public class AddValidatorsEventArgs {
    private final List<AbstractValidator> validators = new ArrayList<>();

    public void addValidator(AbstractValidator validator) {
        validators.add(validator);
    }

    /** The validators in the order they were added. */
    public List<AbstractValidator> getValidators() {
        return validators;
    }
}
