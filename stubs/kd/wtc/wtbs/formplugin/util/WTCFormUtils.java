// Stand-in for the host platform: form helpers; prompts come from metadata keys "form.<form>.prompt.<control>".
package kd.wtc.wtbs.formplugin.util;

import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.IFormView;

public class WTCFormUtils {
    /** The form's prompt texts by control key. */
    public static Map<String, String> getPromptMap(IFormView view) {
        return EntityMetadataCache.getMetas("form." + view.getFormShowParameter().getFormId() + ".prompt.");
    }
}
