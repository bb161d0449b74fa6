// Stand-in for the host platform: a reference field with an F7 lookup.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit {
    public final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();
    public int clicks;
    private final String key;

    public BasedataEdit(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** Opens the F7 lookup; the stand-in counts the clicks. */
    public void click() {
        clicks++;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }
}
