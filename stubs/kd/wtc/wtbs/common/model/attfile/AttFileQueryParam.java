// Stand-in for the host platform: what attendance files to query; the org permission check is on by default.
package kd.wtc.wtbs.common.model.attfile;

import java.util.Set;

import kd.bos.orm.query.QFilter;

public class AttFileQueryParam {
    private QFilter qFilter;
    private Boolean authCheck;
    private String properties = "id";
    private Set<String> usableStatus;

    public AttFileQueryParam() {
        this(true);
    }

    public AttFileQueryParam(boolean authCheck) {
        this.authCheck = authCheck;
    }

    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    public Boolean getAuthCheck() {
        return authCheck;
    }

    public void setAuthCheck(Boolean authCheck) {
        this.authCheck = authCheck;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public Set<String> getUsableStatus() {
        return usableStatus;
    }

    public void setUsableStatus(Set<String> usableStatus) {
        this.usableStatus = usableStatus;
    }
}
