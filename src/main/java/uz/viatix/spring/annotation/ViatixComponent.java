package uz.viatix.spring.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

import uz.viatix.spring.condition.ViatixEnabledCondition;

/**
 * Marks a Spring component that is active ONLY when the 'viatix.enabled' Spring Boot property is set
 * to 'true' in the application.properties or application.yml file.
 *
 * @see ViatixEnabledCondition
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Conditional(ViatixEnabledCondition.class) // Apply the conditional logic
@Service
public @interface ViatixComponent {
}
