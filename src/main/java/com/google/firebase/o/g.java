/*
 * ComponentFactory made by h.b that holds a name and an a_2 extractor; create takes the
 * container's Context, runs the extractor on it, and builds an f from the name and the extracted
 * string.
 */
package com.google.firebase.o;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class g implements ComponentFactory {
    private final String a;
    private final h.a_2 b;

    private g(String str, h.a_2 extractor) {
        this.a = str;
        this.b = extractor;
    }

    public static ComponentFactory b(String str, h.a_2 extractor) {
        return new g(str, extractor);
    }

    @Override
    public Object create(ComponentContainer container) {
        return f.a(this.a, this.b.a(container.get(Context.class)));
    }
}
