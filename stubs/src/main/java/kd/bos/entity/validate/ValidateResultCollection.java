// Stand-in for the host platform's collection of the validation results of one operation run.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ValidateResultCollection {
    private final List<ValidateResult> results = new ArrayList<>();

    void add(ValidateResult result) {
        results.add(result);
    }

    /** The results holding at least one error. */
    public List<ValidateResult> getValidateErrors() {
        return results.stream().filter(r -> !r.getAllErrorInfo().isEmpty()).collect(Collectors.toList());
    }
}
