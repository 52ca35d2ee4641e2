/*
 * Builds sample JSON for a Java type: generateExampleJson turns the type into a sample object
 * through generateExampleRecursive and prints it with one shared ObjectMapper set up once in the
 * static block. The recursion picks a branch in a fixed order: scalars, enums, Date and UUID, then
 * a depth and cycle guard, then collections, maps, arrays, and finally objects built through a
 * no-arg constructor with their null fields filled in. A visited set and a depth counter passed
 * down through each call stop recursive types from expanding forever.
 */
package uz.viatix.spring.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.core.CollectionFactory;

import uz.viatix.spring.annotation.ViatixComponent;

@ViatixComponent
public class JsonUtil {
    private static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Every Jackson module discoverable on the classpath is registered. Because nulls are
        // excluded, any field the generator leaves null is simply missing from the printed
        // example.
        objectMapper.findAndRegisterModules();
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Any serialization error is swallowed and reported as the literal {}, so a string always
     * comes back; a null argument prints as null.
     */
    public static String toJson(Object object) {
        try {
            return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
        } catch (Exception e) {
            return "{}";
        }
    }

    public static String generateExampleJson(Type type) {
        return toJson(generateExampleObject(type));
    }

    public static String generateExampleJson(Class<?> clazz) {
        return generateExampleJson((Type) clazz);
    }

    public static Object generateExampleObject(Type type) {
        return generateExampleRecursive(type, new HashSet<>(), 0);
    }

    /**
     * Only Class and ParameterizedType are resolved; a type variable, wildcard or generic array
     * type gives null, so a field declared as List<T> ends up as an empty list.
     */
    private static Object generateExampleRecursive(Type type, Set<Type> visited, int depth) {
        Class<?> rawClass;
        if (type instanceof Class) {
            rawClass = (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            rawClass = (Class<?>) ((ParameterizedType) type).getRawType();
        } else {
            return null; // Cannot handle this
        }

        // Strings, primitives and their wrappers
        if (rawClass == String.class) {
            return "";
        }
        // Scalars get fixed samples, e.g. true for Boolean and 0 for Integer, and they are
        // returned before the depth guard, so leaves are filled at any nesting level.
        if (rawClass == Boolean.class || rawClass == boolean.class) {
            return true;
        }
        if (rawClass == Integer.class || rawClass == int.class) {
            return 0;
        }
        if (rawClass == Long.class || rawClass == long.class) {
            return 0L;
        }
        if (rawClass == Double.class || rawClass == double.class) {
            return 0.0;
        }
        if (rawClass == Float.class || rawClass == float.class) {
            return 0.0f;
        }
        if (rawClass == Character.class || rawClass == char.class) {
            return ' ';
        }
        if (rawClass == Byte.class || rawClass == byte.class) {
            return (byte) 0;
        }
        if (rawClass == Short.class || rawClass == short.class) {
            return (short) 0;
        }
        
        if (rawClass.isEnum()) {
            Object[] enumConstants = rawClass.getEnumConstants();
            return enumConstants.length > 0 ? enumConstants[0] : null;
        }
        
        // Date and its subclasses get the current Date, and UUID a fresh random one, so two
        // examples of the same type differ in these values.
        if (Date.class.isAssignableFrom(rawClass)) {
             return new Date();
        }
        if (UUID.class.isAssignableFrom(rawClass)) {
            return UUID.randomUUID();
        }

        // Recursion depth check
        if (depth > 10 || visited.contains(type)) {
             return null; // Prevent infinite recursion
        }
        
        // Mark as visited to avoid infinite recursion on recursive types (like linked lists).
        // Only types outside the "java." packages are tracked.
        if (!rawClass.getName().startsWith("java.")) {
             visited.add(type);
        }

        // Collections
        if (Collection.class.isAssignableFrom(rawClass)) {
            // Set types get a HashSet, and every other collection gets an ArrayList, copied into the
            // declared type when that is narrower.
            Collection<Object> collection = Set.class.isAssignableFrom(rawClass) ? new HashSet<>() : new ArrayList<>();
            if (type instanceof ParameterizedType) {
                Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
                // Each branch gets its own copy of visited, so only a type's ancestors block it;
                // two sibling fields of the same type are both expanded.
                Object item = generateExampleRecursive(elementType, new HashSet<>(visited), depth + 1);
                if (item != null) {
                    collection.add(item);
                }
            }
            return fitDeclaredType(rawClass, collection);
        }

        // Maps
        if (Map.class.isAssignableFrom(rawClass)) {
            Map<Object, Object> map = new HashMap<>();
             // JSON keys are strings, so a sample string key "key" is used with a sample value.
            if (type instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                // Whatever the declared key type, such as Integer, the key stays the string key; a
                // value that resolves to null leaves the map empty.
                if (types.length == 2) {
                    Object value = generateExampleRecursive(types[1], new HashSet<>(visited), depth + 1);
                    if (value != null) {
                        map.put("key", value);
                    }
                }
            }
             else {
                 map.put("key", "value");
             }
            return fitDeclaredType(rawClass, map);
        }
        
        // Arrays
        if (rawClass.isArray()) {
            // Generate empty array
            return Array.newInstance(rawClass.getComponentType(), 0);
        }

        // POJOs (Recursive Reflection)
        if (rawClass.getPackage() != null && rawClass.getPackage().getName().startsWith("java.")) {
             // Don't try to instantiate other java classes like InputStream, Thread, etc.
             return null;
        }

        try {
            Object instance;
            try {
                // Requires a no-arg constructor
                Constructor<?> constructor = rawClass.getDeclaredConstructor();
                // A missing or inaccessible no-arg constructor, or one that throws, makes the
                // whole object null.
                instance = constructor.newInstance();
            } catch (Exception e) {
                return null; // Cannot instantiate
            }

            for (Field field : getAllFields(rawClass)) {
               if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                
                // setAccessible and field.get sit outside the inner try, so a failure there
                // reaches the outer catch and the whole instance becomes null.
                field.setAccessible(true);
                // Only fill fields that are still null after construction
                if (field.get(instance) == null) {
                     Object fieldExample = generateExampleRecursive(field.getGenericType(), new HashSet<>(visited), depth + 1);
                     if (fieldExample != null) {
                          try {
                              field.set(instance, fieldExample);
                          } catch (Exception ignore) {
                              // Ignore fields we can't set
                          }
                     }
                }
            }
            return instance;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies a generated collection or map into the declared type when the plain one does not fit
     * it, such as a LinkedList, TreeSet or LinkedHashMap field. A type that cannot be built or
     * filled keeps the plain example.
     */
    private static Object fitDeclaredType(Class<?> rawClass, Object example) {
        // A sample that already fits is returned as is, e.g. an ArrayList for a List field; a
        // LinkedList field instead gets a new LinkedList holding the sample element.
        if (rawClass.isInstance(example)) {
            return example;
        }
        // A failure falls back to the plain sample, for instance the ClassCastException a TreeSet
        // throws on a POJO element that is not Comparable.
        try {
            if (example instanceof Map) {
                Map<Object, Object> typed = CollectionFactory.createMap(rawClass, 1);
                typed.putAll((Map<?, ?>) example);
                return typed;
            }
            Collection<Object> typed = CollectionFactory.createCollection(rawClass, 1);
            typed.addAll((Collection<?>) example);
            return typed;
        } catch (RuntimeException e) {
            return example;
        }
    }

    /**
     * Collects fields of the class and then of each superclass, stopping before Object; fields
     * declared on interfaces are not included.
     */
    private static List<Field> getAllFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        Class<?> current = type;
        while (current != null && current != Object.class) {
            fields.addAll(Arrays.asList(current.getDeclaredFields()));
            current = current.getSuperclass();
        }
        return fields;
    }
}
