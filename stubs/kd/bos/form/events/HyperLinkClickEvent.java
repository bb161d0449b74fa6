// Stand-in for the host platform: a link was clicked.
package kd.bos.form.events;

public class HyperLinkClickEvent {
}
