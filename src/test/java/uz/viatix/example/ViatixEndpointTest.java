/*
 * Integration tests that boot the example app on a random port and use TestRestTemplate to check
 * the three Viatix URLs: the project JSON, the PDF download and the index page. Assertions go
 * through JsonNode paths instead of model classes, so they fix both the values and the JSON key
 * names the server emits. Endpoints are found by method and path, so they do not depend on
 * endpoint order within a module.
 */
package uz.viatix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Boots the example app with viatix.enabled=true and reads the three Viatix URLs over HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ViatixEndpointTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void projectDocumentsTheExampleControllers() throws Exception {
        // The body is read as a string and parsed into a tree, so the check is by path and does
        // not bind to Project.
        JsonNode project = new ObjectMapper().readTree(rest.getForObject("/viatix/project", String.class));
        assertEquals("Example API", project.get("name").asText());
        assertEquals("The example app's own controllers", project.get("description").asText());
        assertEquals("Local", project.at("/servers/0/name").asText());
        assertEquals("Server 2", project.at("/servers/1/name").asText());
        assertEquals("http://localhost:8081", project.at("/servers/1/url").asText());
        assertEquals("example", project.at("/globalHeaders/X-Client").asText());

        JsonNode modules = project.get("modules");
        // Exactly two modules: the two Users controllers merge, OrderItemController stands alone,
        // and Order Item Controller comes first.
        assertEquals(2, modules.size());
        assertEquals("Order Item Controller", modules.at("/0/name").asText());
        // A RequestMapping with no method is documented as ALL.
        assertEquals("ALL", modules.at("/0/endpoints/0/method").asText());
        // The class path and /ping are joined with a single slash.
        assertEquals("/api/order-items/ping", modules.at("/0/endpoints/0/path").asText());

        JsonNode users = modules.get(1);
        assertEquals("Users", users.get("name").asText());
        // Tags from both Users controllers, merged and in sorted order.
        assertEquals("[\"accounts\",\"admin\",\"users\"]", users.get("tags").toString());
        // Four endpoints: three from UserController and deleteUser from UserAdminController.
        assertEquals(4, users.get("endpoints").size());

        JsonNode create = endpoint(users, "POST", "/api/users");
        assertEquals("[\"application/json\"]", create.get("consumes").toString());
        assertEquals("User", create.at("/requestBody/type").asText());
        // The request body example is a JSON string inside the JSON, so it is parsed a second
        // time.
        JsonNode example = new ObjectMapper().readTree(create.at("/requestBody/example").asText());
        // asText(null) returns null for a missing or null node, so this fails unless nested
        // objects are filled and strings default to "".
        assertEquals("", example.at("/address/city").asText(null));
        // A list is expected to hold one example element.
        assertEquals("[\"\"]", example.get("roles").toString());

        JsonNode get = endpoint(users, "GET", "/api/users/{id}");
        assertEquals("Get user", get.get("name").asText());
        assertEquals("Reads one user", get.get("purpose").asText());
        assertEquals("[\"read\"]", get.get("tags").toString());
        assertEquals("id", get.at("/pathParams/0/name").asText());
        // The type is the simple class name, so Long and not java.lang.Long.
        assertEquals("Long", get.at("/pathParams/0/type").asText());
        assertEquals("fields", get.at("/queryParams/0/name").asText());
        // required=false on the RequestParam carries through to the model.
        assertEquals(false, get.at("/queryParams/0/required").asBoolean());
        assertEquals("X-Tenant", get.at("/headers/0/name").asText());
        assertEquals("acme", get.at("/headers/0/example").asText());
        // A 200 response with a User example body is expected, even though getUser declares no
        // responses.
        assertEquals(200, get.at("/responses/0/status").asInt());
        assertTrue(get.at("/responses/0/body").asText().contains("\"address\""));

        // With no ApiDoc, the Java method name is used.
        assertEquals("deleteUser", endpoint(users, "DELETE", "/api/admin/users/{id}").get("name").asText());
        assertTrue(endpoint(users, "GET", "/api/users/legacy").get("deprecated").asBoolean());
        assertEquals(false, get.get("deprecated").asBoolean());
    }

    @Test
    void pdfIsADownloadOfTheDocumentation() throws Exception {
        // The PDF must come back as an attachment named api-docs.pdf with the PDF content type.
        ResponseEntity<byte[]> response = rest.getForEntity("/viatix/pdf", byte[].class);
        assertEquals(HttpStatus.OK, response.getStatusCode());
        assertEquals(MediaType.APPLICATION_PDF, response.getHeaders().getContentType());
        assertEquals("attachment; filename=api-docs.pdf", response.getHeaders().getFirst("Content-Disposition"));

        PdfReader reader = new PdfReader(response.getBody());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        StringBuilder text = new StringBuilder();
        // Text is extracted page by page, with pages numbered from 1, so a match may fall on any
        // page.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        // text::toString is a message supplier that runs only on failure and then shows the full
        // extracted text.
        assertTrue(text.indexOf("Order Item Controller") >= 0, text::toString);
        assertTrue(text.indexOf("/api/admin/users/{id}") >= 0, text::toString);
    }

    @Test
    void indexServesThePage() {
        // The page must contain its script's fetch of the project JSON, which ties it to the
        // /viatix/project URL.
        ResponseEntity<String> response = rest.getForEntity("/viatix", String.class);
        assertEquals(HttpStatus.OK, response.getStatusCode());
        assertTrue(response.getBody().contains("fetch(base + '/viatix/project')"));
    }

    /**
     * Returns the first endpoint with this method and path, or fails with the whole module in the
     * message.
     */
    private static JsonNode endpoint(JsonNode module, String method, String path) {
        for (JsonNode endpoint : module.get("endpoints")) {
            if (method.equals(endpoint.get("method").asText()) && path.equals(endpoint.get("path").asText())) {
                return endpoint;
            }
        }
        throw new AssertionError("no " + method + " " + path + " in " + module);
    }
}
