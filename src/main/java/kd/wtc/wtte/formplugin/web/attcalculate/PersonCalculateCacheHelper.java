package kd.wtc.wtte.formplugin.web.attcalculate;

/** 核算明细页面缓存助手 */
public class PersonCalculateCacheHelper {

    /**
     * One page id per list page and attendance file, so reopening a file's detail reuses its tab.
     */
    public static String getQtCalDetailPageId(String pageId, long attFileBoId) {
        // E.g. pageId abc and boid 12 give abc_12.
        return pageId + "_" + attFileBoId;
    }
}
