// Stand-in for the host platform: org helpers; a list's default org is the context's org.
package kd.wtc.wtbs.business.util;

import kd.bos.context.RequestContext;
import kd.bos.mvc.list.ListView;

public class WTCOrgUtils {
    public static long getDefaultOrgIdOfList(ListView view) {
        return RequestContext.get().getOrgId();
    }
}
