// Stand-in for the host platform: the orgs a user holds a permission in.
package kd.bos.permission.api;

public interface HasPermOrgResult {
    boolean hasAllOrgPerm();
}
