// Stand-in for the host platform: applications, from the project's metadata.
package kd.bos.entity;

public class AppMetadataCache {
    public static AppInfo getAppInfo(String number) {
        String id = EntityMetadataCache.getMeta("app." + number + ".id");
        return id == null ? null : new AppInfo(id);
    }
}
