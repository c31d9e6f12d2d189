package com.google.firebase.o;

/**
 * One library's name and version, as registered into the f set. Two entries with the same name
 * and version are equal, so a set holds each pair once.
 */
public final class f {
    private final String a;
    private final String b;

    private f(String name, String version) {
        this.a = name;
        this.b = version;
    }

    public static f a(String name, String version) {
        return new f(name, version);
    }

    public String b() {
        return this.a;
    }

    public String c() {
        return this.b;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof f && this.a.equals(((f) other).a) && this.b.equals(((f) other).b);
    }

    @Override
    public int hashCode() {
        return this.a.hashCode() * 31 + this.b.hashCode();
    }
}
