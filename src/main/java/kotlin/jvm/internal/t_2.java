/*
 * Abstract x_2 that resolves its reflected form through c0_2.f and makes invoke() forward to
 * get().
 */
package kotlin.jvm.internal;

public abstract class t_2 extends x_2 implements ex.j_2 {
   public t_2(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   @Override
   protected ex.b_2 computeReflected() {
      return c0_2.f(this);
   }

   @Override
   public Object invoke() {
      return this.get();
   }
}
