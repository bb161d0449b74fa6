// Stand-in for the host platform: listens to all rows of a list being selected.
package kd.bos.list.events;

public interface ListRowSelectAllListener {
    void listRowSelectAll(ListRowSelectAllEvent event);
}
