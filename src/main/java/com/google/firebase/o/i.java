package com.google.firebase.o;

/**
 * Publishes the user agent: the registered libraries as "name/version" pairs.
 */
public interface i {
    /**
     * The test shows the pairs joined by single spaces, each pair once, and an empty string when
     * nothing is registered.
     */
    String a();
}
