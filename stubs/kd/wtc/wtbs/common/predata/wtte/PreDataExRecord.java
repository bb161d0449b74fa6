// Stand-in for the host platform: ids of the preset urging scene and message template rows.
package kd.wtc.wtbs.common.predata.wtte;

public class PreDataExRecord {
    public static final Long PD_SCENE_S = 1010L;
    public static final Long PD_MSG_S = 1020L;
}
