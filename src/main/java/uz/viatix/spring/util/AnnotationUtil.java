/*
 * Looks up Spring web mapping annotations and the project's ApiDoc, ApiModule and ApiParam
 * annotations on classes, methods and parameters. Each typed finder delegates to
 * findMergedAnnotation, which relies on Spring's merged lookup, so meta-annotations and aliased
 * attributes are resolved and null comes back when nothing matches. Parameter annotations go
 * through findParamAnnotation instead, because it takes a method and a parameter index rather than
 * an AnnotatedElement, and it checks the implementation before each directly implemented
 * interface.
 */
package uz.viatix.spring.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import uz.viatix.core.annotation.ApiDoc;
import uz.viatix.core.annotation.ApiModule;
import uz.viatix.core.annotation.ApiParam;
import uz.viatix.spring.annotation.ViatixComponent;

@ViatixComponent
public class AnnotationUtil {
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Spring's find semantics search the element, its meta-annotations and, for classes and
     * methods, superclasses and interfaces; the result is a synthesized annotation with aliased
     * attributes filled in, or null.
     */
    public static <A extends Annotation> A findMergedAnnotation(AnnotatedElement element, Class<A> annotationType) {
        return AnnotatedElementUtils.findMergedAnnotation(element, annotationType);
    }

    public static ApiDoc findApiDocAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, ApiDoc.class);
    }

    public static ApiModule findApiModuleAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, ApiModule.class);
    }

    public static ApiParam findApiParamAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, ApiParam.class);
    }

    public static RestController findRestControllerAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, RestController.class);
    }

    public static RequestBody findRequestBodyAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, RequestBody.class);
    }

    public static RequestParam findRequestParamAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, RequestParam.class);
    }

    public static PathVariable findPathVariableAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, PathVariable.class);
    }

    /**
     * GetMapping, PostMapping and the other shortcuts are themselves annotated with
     * RequestMapping, so a method carrying only GetMapping("/x") also matches here, giving a
     * merged RequestMapping with path /x and method GET.
     */
    public static RequestMapping findRequestMappingAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, RequestMapping.class);
    }

    public static PostMapping findPostMappingAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, PostMapping.class);
    }

    public static PutMapping findPutMappingAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, PutMapping.class);
    }

    public static DeleteMapping findDeleteMappingAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, DeleteMapping.class);
    }

    public static GetMapping findGetMappingAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, GetMapping.class);
    }

    public static PatchMapping findPatchMappingAnnotation(AnnotatedElement element) {
        return findMergedAnnotation(element, PatchMapping.class);
    }
    
    /**
     * Finds a parameter annotation (e.g. @RequestBody) on a method parameter, traversing interfaces
     * if not found on the implementation, since parameter annotations on interface methods are not inherited.
     */
    public static <A extends Annotation> A findParamAnnotation(Method method, int paramIndex, Class<A> annotationType) {
        // paramIndex must lie within the method's parameter count, otherwise the array access
        // throws instead of the method returning null.
        Annotation[] annotations = method.getParameterAnnotations()[paramIndex];
        for (Annotation annotation : annotations) {
            // The isInstance check backs the unchecked cast below, and the first matching
            // annotation wins.
            if (annotationType.isInstance(annotation)) {
                return (A) annotation;
            }
        }
        
        Class<?> declaringClass = method.getDeclaringClass();
        // Only interfaces listed directly on the declaring class are searched, not those of its
        // superclasses; when the method is itself declared on an interface there is nowhere
        // further to look.
        if (!declaringClass.isInterface()) {
            for (Class<?> interfaceClass : declaringClass.getInterfaces()) {
                try {
                    // getMethod matches by name and exact parameter types, so an overload with
                    // other types is never used; a miss throws NoSuchMethodException and the loop
                    // moves on to the next interface.
                    Method ifaceMethod = interfaceClass.getMethod(method.getName(), method.getParameterTypes());
                    Annotation[] interfaceAnnotations = ifaceMethod.getParameterAnnotations()[paramIndex];
                    for (Annotation annotation : interfaceAnnotations) {
                        if (annotationType.isInstance(annotation)) {
                            return (A) annotation;
                        }
                    }
                } catch (NoSuchMethodException ignored) {
                    // interface does not declare this method
                }
            }
        }
        return null;
    }
}
