/*
 * Concrete n_2 whose constructors pass c_2.NO_RECEIVER when no receiver is given. The ex.d_2 form
 * takes the owner class from d_2.a() and sets flags to 1, or to 0 when the owner is an ex.c_2.
 */
package kotlin.jvm.internal;

public class o_2 extends n_2 {
   public o_2(Class owner, String name, String signature, int flags) {
      super(c_2.NO_RECEIVER, owner, name, signature, flags);
   }

   public o_2(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   public o_2(ex.d_2 owner, String name, String signature) {
      super(c_2.NO_RECEIVER, ((d_2)owner).a(), name, signature, !(owner instanceof ex.c_2) ? 1 : 0);
   }

   @Override
   public Object get() {
      this.getGetter();
      throw null;
   }

   public void set(Object value) {
      this.getSetter();
      throw null;
   }
}
