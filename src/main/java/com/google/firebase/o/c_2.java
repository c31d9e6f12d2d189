/*
 * Builds one space-separated string of "b/c" pairs, one per f in the container's set, once at
 * construction; b() registers this class as the i component with b_2 as its factory. a() returns
 * that string, adding a space and the pairs from the provider's current set whenever that set is
 * non-empty.
 */
package com.google.firebase.o;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i {
    private final String a;
    private final d_2 b;

    c_2(Set<f> set, d_2 provider) {
        this.a = d(set);
        this.b = provider;
    }

    public static Component<i> b() {
        Component.Builder builder = Component.builder(i.class);
        builder.add(Dependency.setOf(f.class));
        builder.factory(b_2.b());
        return builder.build();
    }

    /**
     * Example: two items giving (x, 1) and (y, 2) produce "x/1 y/2"; an empty set gives "".
     */
    private static String d(Set<f> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<f> it = set.iterator();
        while (it.hasNext()) {
            f next = it.next();
            sb.append(next.b());
            sb.append('/');
            sb.append(next.c());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String a() {
        // The provider's set is read again on every call, so later additions show up while the
        // constructor's part stays fixed.
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + " " + d(this.b.b());
    }
}
