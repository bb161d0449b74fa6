// Stand-in for the host platform: permission helpers over the "authfingerprint" the host keeps in page caches.
package kd.wtc.wtbs.business.util;

import java.util.Objects;

import kd.bos.form.IFormView;

public class WTCPermUtils {
    public static boolean isViewAuthChanged(IFormView parentView, IFormView view) {
        return parentView != null && view != null && !Objects.equals(parentView.getPageCache().get("authfingerprint"),
                view.getPageCache().get("authfingerprint"));
    }
}
