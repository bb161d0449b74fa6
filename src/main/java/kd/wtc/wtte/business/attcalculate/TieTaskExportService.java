/*
 * Builds the payload of selected rows read back by a parent page, and the localized export file
 * names for quota calculation details and their data collection details. Both file names use the
 * version and the caption of the tab being exported.
 */
package kd.wtc.wtte.business.attcalculate;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;

/** 核算任务明细导出服务 */
public class TieTaskExportService {

    /**
     * 父页面从缓存 idset 读取的所选明细：实体标识（entity）与所选行id（ids）
     */
    public static Object buildRowToMap(Object[] rows, String entity) {
        // The map always holds exactly two keys: entity and ids.
        Map<String, Object> map = new HashMap<>(2);
        map.put("entity", entity);
        // Arrays.asList wraps the rows array itself, so later writes to rows show through the ids
        // list.
        map.put("ids", Arrays.asList(rows));
        return map;
    }

    public static String getQtFileName(String version, String tabKey) {
        // %1$s takes the version and %2$s the tab caption.
        return ResManager.loadKDString("定额核算明细_%1$s_%2$s", "TieTaskExportService_0", "wtc-wtte-business",
                version, getTabCaption(tabKey));
    }

    public static String getQtDcFileName(String version, String tabKey) {
        return ResManager.loadKDString("定额核算数据采集明细_%1$s_%2$s", "TieTaskExportService_1", "wtc-wtte-business",
                version, getTabCaption(tabKey));
    }

    private static String getTabCaption(String tabKey) {
        // The caption is looked up under a key built from the tab key; for example, tabKey
        // accounttab gives tab.accounttab.caption.
        return EntityMetadataCache.getMeta("tab." + tabKey + ".caption");
    }
}
