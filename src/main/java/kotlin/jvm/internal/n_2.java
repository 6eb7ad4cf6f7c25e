/*
 * Abstract base that binds a receiver, owner class, name, signature and flags, and obtains its
 * reflected object through c0_2.d. Getter, setter and delegate lookups are forwarded to that
 * reflected object.
 */
package kotlin.jvm.internal;

public abstract class n_2 extends r_2 implements ex.g_2 {
   public n_2() {
   }

   public n_2(Object receiver) {
      super(receiver);
   }

   public n_2(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   @Override
   protected ex.b_2 computeReflected() {
      return c0_2.d(this);
   }

   @Override
   public ex.j_2.a_2 getGetter() {
      ((ex.g_2)this.getReflected()).getGetter();
      return null;
   }

   @Override
   public ex.g_2.a_2 getSetter() {
      ((ex.g_2)this.getReflected()).getSetter();
      return null;
   }

   @Override
   public Object getDelegate() {
      return ((ex.g_2)this.getReflected()).getDelegate();
   }

   @Override
   public Object invoke() {
      // Forwards to get(), which this class leaves to subclasses.
      return this.get();
   }
}
