package com.google.firebase.o;

/**
 * One library's name and version, as registered into the f set. Two entries with the same name
 * and version are equal, so a set holds each pair once.
 */
public final class f {
    private final String name;
    private final String version;

    private f(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static f a(String name, String version) {
        return new f(name, version);
    }

    public String b() {
        return this.name;
    }

    public String c() {
        return this.version;
    }

    @Override
    public boolean equals(Object other) {
        // A null name or version throws here. The factory a passes both through unchecked, so
        // callers must give both.
        return other instanceof f && this.name.equals(((f) other).name) && this.version.equals(((f) other).version);
    }

    @Override
    public int hashCode() {
        // Equal pairs hash alike, as equals requires. A null name or version throws here too.
        return this.name.hashCode() * 31 + this.version.hashCode();
    }
}
