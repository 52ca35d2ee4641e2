package uz.viatix.spring.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

import uz.viatix.spring.condition.ViatixEnabledCondition;
import uz.viatix.spring.constant.Endpoint;

/**
 * Marks a Spring controller that is active ONLY when the 'viatix.enabled' Spring Boot property is set
 * to 'true' in the application.properties or application.yml file.
 *
 * @see ViatixEnabledCondition
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Conditional(ViatixEnabledCondition.class) // Apply the conditional logic
@Controller
@RequestMapping(Endpoint.VIATIX)
public @interface ViatixController {
}
