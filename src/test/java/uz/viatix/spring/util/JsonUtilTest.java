/*
 * Pins the example JSON that JsonUtil.generateExampleJson builds for a class graph of nested
 * beans, lists, maps, enums and self-references.
 */
package uz.viatix.spring.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The example rules that request and response bodies are documented with.
 */
class JsonUtilTest {

    public enum Status { ACTIVE, CLOSED }

    public static class Item {
        public String sku;
        public Status status;
    }

    public static class Order {
        public Item item;
        public List<Item> items;
        public Map<String, Integer> counts;
        public Order parent;
        public List<Order> children;
    }

    @Test
    void examplesFillNestedTypesAndStopAtSelfReference() {
        // Whitespace is removed, so the check ignores pretty-printing.
        String json = JsonUtil.generateExampleJson(Order.class).replaceAll("\\s", "");
        // Enums take their first constant, a map gets one "key" entry, a list of the class itself
        // is left empty and a direct self-typed field, parent, is omitted.
        assertEquals("{\"item\":{\"sku\":\"\",\"status\":\"ACTIVE\"},"
                + "\"items\":[{\"sku\":\"\",\"status\":\"ACTIVE\"}],"
                + "\"counts\":{\"key\":0},"
                + "\"children\":[]}", json);
    }
}
