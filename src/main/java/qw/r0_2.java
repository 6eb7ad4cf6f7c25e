/*
 * Collects static Set helpers. Each one forwards its arguments unchanged to the method of the same
 * name on s0_2, t0_2 or the superclass u0_2 and returns that result as is.
 */
package qw;

import java.util.Set;

public final class r0_2 extends u0_2 {
    public static Set a(Set set) {
        return s0_2.a(set);
    }

    public static Set b() {
        return s0_2.b();
    }

    public static Set c(Object o) {
        return s0_2.c(o);
    }

    public static Set d() {
        return t0_2.d();
    }

    public static Set e(Object... os) {
        return t0_2.e(os);
    }

    public static Set g(Object... os) {
        return t0_2.g(os);
    }

    public static Set h(Set set, Iterable iterable) {
        return u0_2.h(set, iterable);
    }
}
