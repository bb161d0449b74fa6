// Stand-in for the host platform: listens to clicks of controls.
package kd.bos.form.control.events;

public interface ClickListener {
}
