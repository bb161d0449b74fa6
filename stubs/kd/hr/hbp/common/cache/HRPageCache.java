// Stand-in for the host platform: a wrapper of a page cache.
package kd.hr.hbp.common.cache;

import kd.bos.form.IPageCache;

public class HRPageCache {
    private final IPageCache pageCache;

    public HRPageCache(IPageCache pageCache) {
        this.pageCache = pageCache;
    }

    public String get(String key) {
        return pageCache.get(key);
    }

    public void remove(String key) {
        pageCache.remove(key);
    }
}
