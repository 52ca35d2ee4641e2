/*
 * Minimal Spring Boot entry point that hosts the example controllers; the tests boot it with
 * SpringBootTest on a random port.
 */
package uz.viatix.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The example host application. It lives outside uz.viatix.spring, so the library reaches it only
 * through auto-configuration. Start it with mvn spring-boot:test-run.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
