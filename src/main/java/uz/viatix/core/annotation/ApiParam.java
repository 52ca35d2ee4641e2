/*
 * Runtime-retained parameter annotation whose example fills a Param's example; the test reads
 * "acme" back as the X-Tenant header's example.
 */
package uz.viatix.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives an example value for a path variable, request parameter or request header.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ApiParam {

    String example() default "";
}
