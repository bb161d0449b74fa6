// Stand-in for the host platform: listens to a list's selection being cleared.
package kd.bos.list.events;

public interface ClearSelectionListener {
    void clearSelection(ClearSelectionEvent event);
}
