/*
 * Lists five bill operation keys in a fixed order; the list is unmodifiable, so adding or removing
 * an entry throws UnsupportedOperationException.
 */
package kd.wtc.wtpm.constants.suppleapply;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

/**
 * <p>单据操作常量
 */
public interface BillOperationConstants {

    List<String> SUPSIGN_OP_LIST = Collections.unmodifiableList(
            Lists.newArrayList("submiteffect", "submit", "unsubmit", "discard", "cus_delete"));
}
