// Stand-in for the host platform: bill helpers; a user's person id is the user id here.
package kd.wtc.wtbs.business.bill;

import kd.bos.context.RequestContext;
import kd.bos.form.IPageCache;

public class BillUnifyService {
    public static Long getUserId(IPageCache pageCache) {
        return RequestContext.get().getCurrUserId();
    }
}
