// Stand-in for the host platform: a list event.
package kd.bos.list.events;

public class ListRowSelectAllEvent {
}
