// Stand-in for the host platform: permission on all orgs, granted as rows of perm_allorgperm (user, app, entity).
package kd.wtc.wtbs.business.auth;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class WTCBizDataPermissionServiceImpl implements IWTCBizDataPermissionService {
    public WTCBizDataPermissionServiceImpl() {
    }

    @Override
    public HasPermOrgResult getAllPermOrgs(String appId, String entity) {
        boolean all = new HRBaseServiceHelper("perm_allorgperm").loadDynamicObject(
                new QFilter("user", "=", RequestContext.get().getCurrUserId()), new QFilter("app", "=", appId),
                new QFilter("entity", "=", entity)) != null;
        return () -> all;
    }
}
