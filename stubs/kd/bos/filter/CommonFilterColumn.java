// Stand-in for the host platform: a common filter column with a default value.
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {
    private String defaultValue;

    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
