// Stand-in for React Native's view property annotation (com.facebook.react.uimanager.annotations
// .ReactProp, named ViewProp in the calling code): marks a setter JavaScript props go to.
package props;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ViewProp {
    String name();
}
