// Stand-in for the host platform: what attendance files to query for a form's F7, by boid.
package kd.wtc.wtbs.common.model.attfile;

import java.util.Set;

public class AttFileF7QueryParam extends AttFileQueryParam {
    private Set<Long> setBoIds;
    private String formId;
    private String appId;
    private String permField;

    public AttFileF7QueryParam() {
    }

    public Set<Long> getSetBoIds() {
        return setBoIds;
    }

    public void setSetBoIds(Set<Long> setBoIds) {
        this.setBoIds = setBoIds;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPermField(String permField) {
        this.permField = permField;
    }
}
