/*
 * Stateless static helpers that copy annotation array values into collections, join a base path
 * with a method path, and split class names into words.
 */
package uz.viatix.spring.util;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for collecting mapping values, joining paths and naming modules.
 */
public class CoreUtil {

    /**
     * A private constructor keeps the class from being instantiated.
     */
    private CoreUtil() {
    }

    /**
     * A null array adds nothing, and repeated values collapse because the target is a set.
     */
    public static void addArrayToSet(Set<String> set, String[] array) {
        if (array != null) {
            Collections.addAll(set, array);
        }
    }

    /**
     * Appends only the values the list does not hold yet, so a media type that both a shortcut
     * mapping and its merged RequestMapping carry is listed once.
     */
    public static void addArrayToList(List<String> list, String[] array) {
        if (array == null) {
            return;
        }
        for (String value : array) {
            if (!list.contains(value)) {
                list.add(value);
            }
        }
    }

    /**
     * Joins a base path and a path with exactly one slash between them. An empty path gives the
     * base path alone, and two empty paths give "/".
     */
    public static String mergePaths(String base, String path) {
        // Trailing slashes of the base and leading slashes of the path are stripped, with null
        // treated as empty: "/api/admin/users/" and "{id}" become "/api/admin/users" and "{id}",
        // joined as "/api/admin/users/{id}".
        String head = base == null ? "" : base.replaceAll("/+$", "");
        String tail = path == null ? "" : path.replaceAll("^/+", "");
        if (tail.isEmpty()) {
            // For example ("/api/users", "") gives "/api/users", the create endpoint's path in the
            // test.
            return head.isEmpty() ? "/" : head;
        }
        return head + "/" + tail;
    }

    /**
     * Splits a camel-case class name into words: "OrderItemController" gives
     * "Order Item Controller", and "HTTPClient" gives "HTTP Client".
     */
    public static String humanizeClassName(String simpleName) {
        // The first alternative splits after a lowercase letter or digit before a capital, and the
        // second splits a run of capitals before the capital that starts a new word; null input
        // throws NullPointerException.
        return simpleName.replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
    }
}
