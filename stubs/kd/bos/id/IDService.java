// Stand-in for the host platform: hands out new ids.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public interface IDService {
    AtomicLong NEXT = new AtomicLong(1_000_000L);

    static IDService get() {
        return count -> {
            long[] ids = new long[count];
            for (int i = 0; i < count; i++) {
                ids[i] = NEXT.incrementAndGet();
            }
            return ids;
        };
    }

    long[] genLongIds(int count);
}
