// Stand-in for the host platform: permission items granted as rows of perm_userperm (user, app, entity, permitem).
package kd.bos.servicehelper.permission;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PermissionServiceHelper {
    public static boolean checkPermission(long userId, String appId, String entity, String permItem) {
        return new HRBaseServiceHelper("perm_userperm").loadDynamicObject(new QFilter("user", "=", userId),
                new QFilter("app", "=", appId), new QFilter("entity", "=", entity), new QFilter("permitem", "=", permItem)) != null;
    }
}
