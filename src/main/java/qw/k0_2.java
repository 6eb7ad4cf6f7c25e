/*
 * Collects static Map helpers. Every method hands its arguments unchanged to the static method of
 * the same name on m0_2 or n0_2 and returns that result untouched, adding no checks or copies.
 */
package qw;

import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;

public final class k0_2 extends p0_2 {
    /**
     * Methods from b to g forward to m0_2, and those from h to u forward to n0_2.
     */
    public static Map b(Map map) {
        return m0_2.b(map);
    }

    public static Map c() {
        return m0_2.c();
    }

    public static int d(int i) {
        return m0_2.d(i);
    }

    public static Map e(pw.n_2 pair) {
        return m0_2.e(pair);
    }

    public static SortedMap g(Map map, Comparator comparator) {
        return m0_2.g(map, comparator);
    }

    public static Map h() {
        return n0_2.h();
    }

    public static Object i(Map map, Object o) {
        return n0_2.i(map, o);
    }

    /**
     * A pw.n_2 array passed to j or k reaches n0_2 as that same array. A call with no pairs passes
     * an empty array.
     */
    public static Map j(pw.n_2... pairs) {
        return n0_2.j(pairs);
    }

    public static Map k(pw.n_2... pairs) {
        return n0_2.k(pairs);
    }

    public static Map m(Map map, Map map1) {
        return n0_2.m(map, map1);
    }

    public static Map n(Map map, pw.n_2 pair) {
        return n0_2.n(map, pair);
    }

    public static void o(Map map, Iterable iterable) {
        n0_2.o(map, iterable);
    }

    public static Map q(Iterable iterable) {
        return n0_2.q(iterable);
    }

    public static Map r(Iterable iterable, Map map) {
        return n0_2.r(iterable, map);
    }

    public static Map s(Map map) {
        return n0_2.s(map);
    }

    public static Map u(Map map) {
        return n0_2.u(map);
    }
}
