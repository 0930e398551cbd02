/*
 * Exposes a single int constant assigned once in a static initializer; the private constructor
 * prevents instances.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int a;

    static {
        a = 2131298425;
    }

    private R$id() {
    }
}
