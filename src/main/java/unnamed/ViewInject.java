/*
 * Field annotation kept at runtime so reflection can read its view id. Both elements default to 0;
 * fields here pass the id as value.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value() default 0;

    int id() default 0;
}
