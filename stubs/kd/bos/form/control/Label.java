// Stand-in for the host platform: a text label.
package kd.bos.form.control;

public class Label {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
