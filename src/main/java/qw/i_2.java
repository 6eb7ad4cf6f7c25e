/*
 * Gathers static array helpers behind one class. Every method passes its arguments unchanged to
 * the static method of the same name on m_2 or l_2 and returns that result as is. Nothing is
 * checked, copied or caught here, so nulls, out-of-range indexes and exceptions behave exactly as
 * they do in the target method.
 */
package qw;

import java.util.Comparator;
import java.util.List;

public final class i_2 extends m_2 {
    public static String G(byte[] bs, CharSequence sequence, CharSequence sequence1, CharSequence sequence2, int i,
            CharSequence sequence3, yw.l_2 transform, int i1, Object o) {
        return m_2.G(bs, sequence, sequence1, sequence2, i, sequence3, transform, i1, o);
    }

    public static String H(int[] is, CharSequence sequence, CharSequence sequence1, CharSequence sequence2, int i,
            CharSequence sequence3, yw.l_2 transform, int i1, Object o) {
        return m_2.H(is, sequence, sequence1, sequence2, i, sequence3, transform, i1, o);
    }

    public static String I(Object[] os, CharSequence sequence, CharSequence sequence1, CharSequence sequence2, int i,
            CharSequence sequence3, yw.l_2 transform, int i1, Object o) {
        return m_2.I(os, sequence, sequence1, sequence2, i, sequence3, transform, i1, o);
    }

    public static Object J(Object[] os) {
        return m_2.J(os);
    }

    public static Float K(float[] fs) {
        return m_2.K(fs);
    }

    public static char L(char[] cs) {
        return m_2.L(cs);
    }

    public static Object M(Object[] os) {
        return m_2.M(os);
    }

    public static List O(Object[] os) {
        return m_2.O(os);
    }

    public static List P(Object[] os) {
        return m_2.P(os);
    }

    /**
     * The methods from c to q forward to l_2 and all others forward to m_2, so any change of
     * behaviour belongs in those classes, not here.
     */
    public static List c(Object[] os) {
        return l_2.c(os);
    }

    public static byte[] d(byte[] bs, byte[] bs1, int i, int i1, int i2) {
        return l_2.d(bs, bs1, i, i1, i2);
    }

    public static Object[] e(Object[] os, Object[] os1, int i, int i1, int i2) {
        return l_2.e(os, os1, i, i1, i2);
    }

    public static byte[] f(byte[] bs, byte[] bs1, int i, int i1, int i2, int i3, Object o) {
        return l_2.f(bs, bs1, i, i1, i2, i3, o);
    }

    public static byte[] h(byte[] bs, int i, int i1) {
        return l_2.h(bs, i, i1);
    }

    public static Object[] i(Object[] os, int i, int i1) {
        return l_2.i(os, i, i1);
    }

    /**
     * The void forwarders j, k, l and m return nothing, so any effect they have is whatever l_2
     * does with the arguments passed in.
     */
    public static void j(int[] is, int i, int i1, int i2) {
        l_2.j(is, i, i1, i2);
    }

    public static void k(Object[] os, Object o, int i, int i1) {
        l_2.k(os, o, i, i1);
    }

    public static void l(int[] is, int i, int i1, int i2, int i3, Object o) {
        l_2.l(is, i, i1, i2, i3, o);
    }

    public static void m(Object[] os, Object o, int i, int i1, int i2, Object o1) {
        l_2.m(os, o, i, i1, i2, o1);
    }

    public static Object[] n(Object[] os, Object[] os1) {
        return l_2.n(os, os1);
    }

    public static void p(Object[] os, Comparator comparator) {
        l_2.p(os, comparator);
    }

    public static void q(Object[] os, Comparator comparator, int i, int i1) {
        l_2.q(os, comparator, i, i1);
    }

    public static boolean r(char[] cs, char c) {
        return m_2.r(cs, c);
    }

    public static boolean s(Object[] os, Object o) {
        return m_2.s(os, o);
    }

    public static dx.f_2 v(Object[] os) {
        return m_2.v(os);
    }

    public static int x(Object[] os) {
        return m_2.x(os);
    }
}
