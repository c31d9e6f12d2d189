/*
 * Helpers for adding an f to the container's set: a() uses two fixed strings, while b() declares a
 * required Context and leaves the second string to g, which derives it through the given a_2.
 */
package com.google.firebase.o;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class h {

    public interface a_2<T> {
        String a(T t);
    }

    public static Component<?> a(String str, String str2) {
        return Component.intoSet(f.a(str, str2), f.class);
    }

    public static Component<?> b(String str, a_2<Context> extractor) {
        Component.Builder builder = Component.intoSetBuilder(f.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(g.b(str, extractor));
        return builder.build();
    }
}
