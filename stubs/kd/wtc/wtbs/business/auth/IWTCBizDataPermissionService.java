// Stand-in for the host platform: the business data permission service.
package kd.wtc.wtbs.business.auth;

import kd.bos.permission.api.HasPermOrgResult;

public interface IWTCBizDataPermissionService {
    HasPermOrgResult getAllPermOrgs(String appId, String entity);
}
