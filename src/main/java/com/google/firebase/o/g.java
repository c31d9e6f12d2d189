package com.google.firebase.o;

import android.content.Context;

/**
 * Factory for an f whose version is computed from the Context at resolution time.
 */
final class g implements com.google.firebase.components.g {
    private final String a;
    private final h.a_2 b;

    private g(String str, h.a_2 extractor) {
        this.a = str;
        this.b = extractor;
    }

    public static com.google.firebase.components.g b(String str, h.a_2 extractor) {
        return new g(str, extractor);
    }

    @Override // com.google.firebase.components.g
    public Object a(com.google.firebase.components.e_2 container) {
        // The extractor runs once per resolution, receiving the container's Context.
        return f.a(this.a, this.b.a(container.a(Context.class)));
    }
}
