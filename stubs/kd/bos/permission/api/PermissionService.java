// Stand-in for the host platform: the permission service.
package kd.bos.permission.api;

public interface PermissionService {
    boolean checkPermission(long userId, String appId, String entity, String permItem);
}
