/*
 * Abstract base that adds const and lateinit queries, equality, hashing and a fallback string form
 * on top of c_2. The const and lateinit queries read the reflected object, which getReflected
 * narrows to ex.i_2.
 */
package kotlin.jvm.internal;

public abstract class x_2 extends c_2 implements ex.i_2 {
   public x_2() {
   }

   public x_2(Object receiver) {
      super(receiver);
   }

   public x_2(Object receiver, Class owner, String name, String signature, int flags) {
      // Only the lowest bit of flags reaches the superclass, as a boolean: flags 3 gives true and
      // flags 2 gives false.
      super(receiver, owner, name, signature, (flags & 1) == 1);
   }

   @Override
   protected ex.i_2 getReflected() {
      return (ex.i_2)super.getReflected();
   }

   @Override
   public boolean isConst() {
      return this.getReflected().isConst();
   }

   @Override
   public boolean isLateinit() {
      return this.getReflected().isLateinit();
   }

   @Override
   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else {
         boolean result;
         evaluate: {
            if(obj instanceof x_2) {
               x_2 other = (x_2)obj;
               // Two x_2 objects are equal when owner, name and signature all match and l_2.d
               // returns true for their bound receivers.
               if(this.getOwner().equals(other.getOwner()) && this.getName().equals(other.getName()) && this.getSignature().equals(other.getSignature()) && l_2.d(this.getBoundReceiver(), other.getBoundReceiver())) {
                  result = true;
                  break evaluate;
               }
            } else if(obj instanceof ex.i_2) {
               result = obj.equals(this.compute());
               break evaluate;
            }

            result = false;
         }

         if(result) {
            return true;
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      // The bound receiver is left out of the hash, so equal objects still hash alike. For
      // example, owner hash 1, name hash 2 and signature hash 3 give (1*31+2)*31+3 = 1026.
      return (this.getOwner().hashCode() * 31 + this.getName().hashCode()) * 31 + this.getSignature().hashCode();
   }

   @Override
   public String toString() {
      ex.b_2 reflected = this.compute();
      // When compute() returns this object itself, the text is built from the name; for example,
      // the name size gives "property size (Kotlin reflection is not available)".
      if(reflected != this) {
         return reflected.toString();
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append("property ");
         builder.append(this.getName());
         builder.append(" (Kotlin reflection is not available)");
         return builder.toString();
      }
   }
}
