// Stand-in for the host platform: a multi-select reference field.
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
    public MulBasedataEdit(String key) {
        super(key);
    }
}
