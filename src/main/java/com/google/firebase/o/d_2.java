package com.google.firebase.o;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The one global registrar of library versions that are not registered as components. b() is the
 * live set: a library adds its f to it, and the user-agent publisher reads it.
 */
public class d_2 {
    private static final d_2 instance = new d_2();
    /**
     * Adds and reads may come from different threads, so the set is synchronized. Iterating it
     * still needs a lock on the set itself.
     */
    private final Set<f> versions = Collections.synchronizedSet(new HashSet<f>());

    private d_2() {
    }

    public static d_2 a() {
        return instance;
    }

    public Set<f> b() {
        return this.versions;
    }
}
