/*
 * Groups static collection and list helpers under one class. Every method forwards its arguments
 * unchanged to the static method of the same name on one of w_2, x_2, y_2, z_2, q_2, r_2, s_2, u_2
 * or v_2 and returns the result directly. Nulls, bounds and exceptions therefore behave exactly as
 * in that target, and only the signatures here must stay in step with it.
 */
package qw;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class p_2 extends z_2 {
    /**
     * A, B, E, F, G and H go to w_2. B takes a plain Object array rather than varargs, so callers
     * must build that array themselves.
     */
    public static boolean A(Collection collection, Iterable iterable) {
        return w_2.A(collection, iterable);
    }

    /**
     * Every name ending in 0, plus O to Z, goes to z_2, which is also the superclass. The explicit
     * z_2 qualifier keeps each call from resolving back to the forwarding method itself.
     */
    public static Set A0(Iterable iterable) {
        return z_2.A0(iterable);
    }

    public static boolean B(Collection collection, Object[] os) {
        return w_2.B(collection, os);
    }

    public static Set B0(Iterable iterable) {
        return z_2.B0(iterable);
    }

    public static Iterable C0(Iterable iterable) {
        return z_2.C0(iterable);
    }

    public static boolean E(List list, yw.l_2 predicate) {
        return w_2.E(list, predicate);
    }

    public static Object F(List list) {
        return w_2.F(list);
    }

    public static Object G(List list) {
        return w_2.G(list);
    }

    public static Object H(List list) {
        return w_2.H(list);
    }

    /**
     * J is the only forwarder to x_2, and L is the only one to y_2.
     */
    public static List J(List list) {
        return x_2.J(list);
    }

    public static List L(Iterable iterable, Class klass) {
        return y_2.L(iterable, klass);
    }

    public static fx.e_2 O(Iterable iterable) {
        return z_2.O(iterable);
    }

    public static boolean P(Iterable iterable, Object o) {
        return z_2.P(iterable, o);
    }

    public static List Q(Iterable iterable) {
        return z_2.Q(iterable);
    }

    public static List R(Iterable iterable, int i) {
        return z_2.R(iterable, i);
    }

    public static List S(List list, int i) {
        return z_2.S(list, i);
    }

    public static List T(Iterable iterable) {
        return z_2.T(iterable);
    }

    public static Object V(Iterable iterable) {
        return z_2.V(iterable);
    }

    public static Object W(List list) {
        return z_2.W(list);
    }

    public static Object X(Iterable iterable) {
        return z_2.X(iterable);
    }

    public static Object Y(List list) {
        return z_2.Y(list);
    }

    public static Object Z(List list, int i) {
        return z_2.Z(list, i);
    }

    /**
     * The single letters a, c, d and e go to q_2. Single letters from f to s go to r_2; t, v and w
     * go to s_2; x goes to u_2; y and z go to v_2.
     */
    public static List a(List list) {
        return q_2.a(list);
    }

    public static List c() {
        return q_2.c();
    }

    /**
     * c0 takes an Appendable target and returns an Appendable. e0 takes the same arguments without
     * the Appendable and returns a String.
     */
    public static Appendable c0(Iterable iterable, Appendable appendable, CharSequence sequence, CharSequence sequence1,
            CharSequence sequence2, int i, CharSequence sequence3, yw.l_2 transform, int i1, Object o) {
        return z_2.c0(iterable, appendable, sequence, sequence1, sequence2, i, sequence3, transform, i1, o);
    }

    public static List d(Object o) {
        return q_2.d(o);
    }

    public static List e(Iterable iterable) {
        return q_2.e(iterable);
    }

    public static String e0(Iterable iterable, CharSequence sequence, CharSequence sequence1, CharSequence sequence2,
            int i, CharSequence sequence3, yw.l_2 transform, int i1, Object o) {
        return z_2.e0(iterable, sequence, sequence1, sequence2, i, sequence3, transform, i1, o);
    }

    /**
     * f, m, n and o are varargs: an Object array argument passes through as that same array, and a
     * call with no arguments passes an empty one.
     */
    public static ArrayList f(Object... os) {
        return r_2.f(os);
    }

    public static Object g0(List list) {
        return z_2.g0(list);
    }

    public static Object h0(List list) {
        return z_2.h0(list);
    }

    public static int i(List list, Comparable comparable, int i, int i1, int i2, Object o) {
        return r_2.i(list, comparable, i, i1, i2, o);
    }

    public static Comparable i0(Iterable iterable) {
        return z_2.i0(iterable);
    }

    public static List j() {
        return r_2.j();
    }

    public static Comparable j0(Iterable iterable) {
        return z_2.j0(iterable);
    }

    public static dx.f_2 k(Collection collection) {
        return r_2.k(collection);
    }

    public static List k0(Collection collection, Iterable iterable) {
        return z_2.k0(collection, iterable);
    }

    public static int l(List list) {
        return r_2.l(list);
    }

    public static List l0(Collection collection, Object o) {
        return z_2.l0(collection, o);
    }

    public static List m(Object... os) {
        return r_2.m(os);
    }

    public static List m0(Iterable iterable) {
        return z_2.m0(iterable);
    }

    public static List n(Object... os) {
        return r_2.n(os);
    }

    public static Object n0(Iterable iterable) {
        return z_2.n0(iterable);
    }

    public static List o(Object... os) {
        return r_2.o(os);
    }

    public static List p(List list) {
        return r_2.p(list);
    }

    public static Object p0(List list) {
        return z_2.p0(list);
    }

    /**
     * q0 takes a dx.f_2, the same type that k returns for a Collection, so k's result can be
     * passed straight to q0.
     */
    public static List q0(List list, dx.f_2 range) {
        return z_2.q0(list, range);
    }

    /**
     * r and s take no arguments and return nothing; any effect they have comes entirely from r_2.
     */
    public static void r() {
        r_2.r();
    }

    public static List r0(Iterable iterable) {
        return z_2.r0(iterable);
    }

    public static void s() {
        r_2.s();
    }

    public static List s0(Iterable iterable, Comparator comparator) {
        return z_2.s0(iterable, comparator);
    }

    public static int t(Iterable iterable, int i) {
        return s_2.t(iterable, i);
    }

    public static List t0(Iterable iterable, int i) {
        return z_2.t0(iterable, i);
    }

    public static char[] u0(Collection collection) {
        return z_2.u0(collection);
    }

    public static List v(Iterable iterable) {
        return s_2.v(iterable);
    }

    /**
     * w returns a pw.n_2, the type that k0_2's e, j, k and n accept, so its result can feed those
     * map helpers directly.
     */
    public static pw.n_2 w(Iterable iterable) {
        return s_2.w(iterable);
    }

    public static int[] w0(Collection collection) {
        return z_2.w0(collection);
    }

    public static Iterator x(Iterator iterator) {
        return u_2.x(iterator);
    }

    public static List x0(Iterable iterable) {
        return z_2.x0(iterable);
    }

    public static void y(List list) {
        v_2.y(list);
    }

    public static void z(List list, Comparator comparator) {
        v_2.z(list, comparator);
    }

    public static List z0(Collection collection) {
        return z_2.z0(collection);
    }
}
