/*
 * Hands out sequential ints for the whole process, starting at 0, atomically, so concurrent
 * callers get distinct values.
 */
package com.um.youpai.net;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger();

    public static int nextId() {
        return counter.getAndIncrement();
    }
}
