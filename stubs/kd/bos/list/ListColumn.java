// Stand-in for the host platform: a plain list column.
package kd.bos.list;

public class ListColumn implements IListColumn {
    public boolean fixed;
    public int visible = 1;
    private final String key;

    public ListColumn(String key) {
        this.key = key;
    }

    @Override
    public String getListFieldKey() {
        return key;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public void setVisible(int visible) {
        this.visible = visible;
    }
}
