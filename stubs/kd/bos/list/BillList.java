// Stand-in for the host platform: the grid of a list, holding the selection and the listeners the host fires.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.events.ClearSelectionListener;
import kd.bos.list.events.ListRowSelectAllListener;

public class BillList {
    public final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    public final List<ListRowSelectAllListener> selectAllListeners = new ArrayList<>();
    public final List<ClearSelectionListener> clearSelectionListeners = new ArrayList<>();
    public ListSelectedRow focusRow;
    public int refreshes;

    /** Selects the rows with these primary keys; the first gets the focus. */
    public void select(Object... primaryKeys) {
        selectedRows.clear();
        for (Object primaryKey : primaryKeys) {
            selectedRows.add(new ListSelectedRow(primaryKey));
        }
        focusRow = selectedRows.isEmpty() ? null : selectedRows.get(0);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void refresh() {
        refreshes++;
    }

    public void addListRowSelectAllListeners(ListRowSelectAllListener listener) {
        selectAllListeners.add(listener);
    }

    public void addClearSelectionListener(ClearSelectionListener listener) {
        clearSelectionListeners.add(listener);
    }
}
