// Stand-in for the host platform: kinds of attendance file schedules.
package kd.wtc.wtbs.common.enums;

public enum AttFileScheduleEnum {
    QT("qt");

    private final String key;

    AttFileScheduleEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
