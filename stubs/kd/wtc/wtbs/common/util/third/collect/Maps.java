// Stand-in for the host platform: map factories.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashMap;

public class Maps {
    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int size) {
        return new HashMap<>(size);
    }
}
