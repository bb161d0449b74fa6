// Stand-in for the host platform: what attendance file schedules to query.
package kd.wtc.wtbs.common.model.attfile;

import java.util.Date;
import java.util.Set;

public class AttFileScheduleQueryParam {
    private Set<Long> fileBoIdSet;
    private Set<String> busyStatus;
    private Date startDate;
    private Date endDate;
    private String properties;

    public AttFileScheduleQueryParam() {
    }

    public Set<Long> getFileBoIdSet() {
        return fileBoIdSet;
    }

    public void setFileBoIdSet(Set<Long> fileBoIdSet) {
        this.fileBoIdSet = fileBoIdSet;
    }

    public Set<String> getBusyStatus() {
        return busyStatus;
    }

    public void setBusyStatus(Set<String> busyStatus) {
        this.busyStatus = busyStatus;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
}
