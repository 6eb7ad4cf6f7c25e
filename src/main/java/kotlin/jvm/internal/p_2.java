/*
 * Abstract receiver-taking base: it resolves its reflected form through c0_2.e, and
 * invoke(receiver) forwards to get(receiver), which subclasses implement.
 */
package kotlin.jvm.internal;

public abstract class p_2 extends r_2 implements ex.h_2 {
   public p_2(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   @Override
   protected ex.b_2 computeReflected() {
      return c0_2.e(this);
   }

   @Override
   public ex.k_2.a_2 getGetter() {
      ((ex.h_2)this.getReflected()).getGetter();
      return null;
   }

   @Override
   public Object invoke(Object receiver) {
      return this.get(receiver);
   }
}
