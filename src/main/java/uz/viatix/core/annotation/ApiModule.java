/*
 * Runtime-retained class annotation that names a documentation module and gives its purpose, note
 * and tags.
 */
package uz.viatix.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller whose endpoints are documented. Controllers with the same value are merged
 * into one module; an empty value names the module after the class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ApiModule {

    String value() default "";

    String purpose() default "";

    String note() default "";

    /**
     * Tags of controllers merged into one module are pooled, and the test expects Users to carry
     * accounts, admin and users in sorted order.
     */
    String[] tags() default {};
}
