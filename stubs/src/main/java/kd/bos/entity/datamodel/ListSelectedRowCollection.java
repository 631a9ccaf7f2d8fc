// Stand-in for the host platform's selected list rows (what a list page returns to its opener).
package kd.bos.entity.datamodel;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}
