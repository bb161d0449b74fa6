// Stand-in for the host platform: hands out the platform's services.
package kd.bos.service;

import kd.bos.permission.api.PermissionService;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class ServiceFactory {
    public static <T> T getService(Class<T> type) {
        if (type == PermissionService.class) {
            return type.cast((PermissionService) PermissionServiceHelper::checkPermission);
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}
