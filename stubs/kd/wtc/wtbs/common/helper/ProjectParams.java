// Stand-in for the host platform: project parameters, from metadata keys "param.<key>".
package kd.wtc.wtbs.common.helper;

import kd.bos.entity.EntityMetadataCache;

public class ProjectParams {
    public int getIntValue(String key, int defaultValue) {
        String value = EntityMetadataCache.getMeta("param." + key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
