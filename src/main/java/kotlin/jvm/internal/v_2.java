/*
 * Abstract x_2 for a receiver-taking variant: reflection goes through c0_2.g, getGetter consults
 * the reflected object, and invoke(receiver) forwards to get(receiver).
 */
package kotlin.jvm.internal;

public abstract class v_2 extends x_2 implements ex.k_2 {
   public v_2(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   @Override
   protected ex.b_2 computeReflected() {
      return c0_2.g(this);
   }

   @Override
   public ex.k_2.a_2 getGetter() {
      ((ex.k_2)this.getReflected()).getGetter();
      return null;
   }

   @Override
   public Object invoke(Object receiver) {
      return this.get(receiver);
   }
}
