/*
 * Concrete v_2 whose constructors pass c_2.NO_RECEIVER. The ex.d_2 form reads the owner class
 * through d_2.a() and sets flags to 1, or to 0 when the owner is an ex.c_2.
 */
package kotlin.jvm.internal;

public class w_2 extends v_2 {
   public w_2(Class owner, String name, String signature, int flags) {
      super(c_2.NO_RECEIVER, owner, name, signature, flags);
   }

   public w_2(ex.d_2 owner, String name, String signature) {
      super(c_2.NO_RECEIVER, ((d_2)owner).a(), name, signature, !(owner instanceof ex.c_2) ? 1 : 0);
   }

   @Override
   public Object get(Object receiver) {
      this.getGetter();
      throw null;
   }
}
