/*
 * Registers Spring beans by component-scanning every class under the uz.viatix.spring package.
 */
package uz.viatix.spring.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("uz.viatix.spring")
public class ViatixSpringAutoConfig {
}
