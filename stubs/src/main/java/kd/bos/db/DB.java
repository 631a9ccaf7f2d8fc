// Stand-in for the host platform's database access: only the global id generator.
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public final class DB {
    private static final AtomicLong NEXT_ID = new AtomicLong(1_000_000L);

    private DB() {
    }

    public static long[] genGlobalLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = NEXT_ID.incrementAndGet();
        }
        return ids;
    }

    public static long genGlobalLongId() {
        return NEXT_ID.incrementAndGet();
    }
}
