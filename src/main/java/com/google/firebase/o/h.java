package com.google.firebase.o;

import android.content.Context;

import com.google.firebase.components.n;

/**
 * Helpers to register a library name with either a fixed version or a Context-derived one.
 */
public class h {

    public interface a_2<T> {
        String a(T t);
    }

    public static com.google.firebase.components.d_2<?> a(String str, String str2) {
        // A fixed value registered into the f set.
        return com.google.firebase.components.d_2.g(f.a(str, str2), f.class);
    }

    /**
     * Context is a required dependency here, so resolution fails if no Context component exists.
     */
    public static com.google.firebase.components.d_2<?> b(String str, a_2<Context> extractor) {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.h(f.class);
        builder.b(n.g(Context.class));
        builder.e(g.b(str, extractor));
        return builder.c();
    }
}
