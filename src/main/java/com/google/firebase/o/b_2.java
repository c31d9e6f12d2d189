package com.google.firebase.o;

/**
 * Singleton factory that builds the combined version string component from every registered f
 * instance.
 */
final class b_2 implements com.google.firebase.components.ComponentFactory {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static com.google.firebase.components.ComponentFactory b() {
        return a;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public Object create(com.google.firebase.components.ComponentContainer container) {
        // Collects all f components as a set, so each registered library contributes one entry.
        return new c_2(container.setOf(f.class), d_2.a());
    }
}
