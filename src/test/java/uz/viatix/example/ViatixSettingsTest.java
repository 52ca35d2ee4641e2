/*
 * Nested test classes that each boot their own context with one property changed: a viatix.enabled
 * value other than true leaves /viatix/project unmapped, and a scan package without controllers
 * yields no modules.
 */
package uz.viatix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;

/**
 * Boots the example app with settings that switch Viatix off or narrow what it scans.
 */
class ViatixSettingsTest {

    @Nested
    @SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
            properties = "viatix.enabled=yes")
    class NotEnabled {

        @Autowired
        private TestRestTemplate rest;

        @Test
        void projectIsNotServed() {
            assertEquals(HttpStatus.NOT_FOUND, rest.getForEntity("/viatix/project", String.class).getStatusCode());
        }
    }

    @Nested
    @SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
            properties = "viatix.scan-package=com.other")
    class OtherScanPackage {

        @Autowired
        private TestRestTemplate rest;

        @Test
        void projectHasNoModules() throws Exception {
            JsonNode project = new ObjectMapper().readTree(rest.getForObject("/viatix/project", String.class));
            assertEquals("[]", project.get("modules").toString());
        }
    }
}
