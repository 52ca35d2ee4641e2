package uz.viatix.spring.condition;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * A condition that checks if the spring boot application property 'viatix.enabled' is set to 'true'.
 * This is used by the custom Viatix annotations to conditionally enable components.
 */
public class ViatixEnabledCondition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        Environment env = context.getEnvironment();
        String enabled = env.getProperty("viatix.enabled");
        // Boolean.parseBoolean ignores case, so "TRUE" also enables; any other value, such as
        // "yes" or "1", leaves every Viatix-annotated bean unregistered.
        return enabled != null && !enabled.isEmpty() && Boolean.parseBoolean(enabled);
    }
}
