/*
 * Stateless singleton factory that the component container calls to build a c_2 from the
 * registered set of f and from d_2.a().
 */
package com.google.firebase.o;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class b_2 implements ComponentFactory {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static ComponentFactory b() {
        return a;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new c_2(container.setOf(f.class), d_2.a());
    }
}
