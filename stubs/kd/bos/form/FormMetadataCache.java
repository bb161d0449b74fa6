// Stand-in for the host platform: form configurations, from the project's metadata.
package kd.bos.form;

import kd.bos.entity.EntityMetadataCache;

public class FormMetadataCache {
    public static FormConfig getFormConfig(String formId) {
        String caption = EntityMetadataCache.getMeta("form." + formId + ".caption");
        return caption == null ? null : new FormConfig(caption);
    }
}
