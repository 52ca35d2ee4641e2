/*
 * Builds a Project description of the running application's HTTP API by reflecting over Spring
 * beans annotated with ApiModule. scanProject copies name, description, servers and global headers
 * from ViatixProperties. scanModules then groups controllers into modules by module name, walks
 * each controller's public methods, and turns every mapped method into one Endpoint per path and
 * HTTP method pair. Path, query and header parameters, the request body and a default 200 response
 * are read from parameter annotations and types, with JSON examples from JsonUtil. getPdf runs the
 * same scan and renders it through PdfGenerator. Nothing is cached, so every call rescans the
 * application context.
 */
package uz.viatix.spring.scanner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.MethodParameter;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import uz.viatix.core.annotation.ApiDoc;
import uz.viatix.core.annotation.ApiModule;
import uz.viatix.core.annotation.ApiParam;
import uz.viatix.core.model.Endpoint;
import uz.viatix.core.model.Header;
import uz.viatix.core.model.Module;
import uz.viatix.core.model.Param;
import uz.viatix.core.model.Project;
import uz.viatix.core.model.RequestBody;
import uz.viatix.core.model.Response;
import uz.viatix.core.scanner.ViatixScanner;
import uz.viatix.doc.generator.PdfGenerator;
import uz.viatix.spring.annotation.ViatixService;
import uz.viatix.spring.config.ViatixProperties;
import uz.viatix.spring.util.AnnotationUtil;
import uz.viatix.spring.util.CoreUtil;
import uz.viatix.spring.util.JsonUtil;

/**
 * Registered only when viatix.enabled is true, through the condition carried by ViatixService.
 */
@ViatixService
public class ViatixSpringScanner implements ViatixScanner {

    private final ViatixProperties properties;
    private final ApplicationContext applicationContext;
    /**
     * Created once in the constructor and shared by every extractRequestParameters call.
     */
    private final ParameterNameDiscoverer parameterNameDiscoverer;

    public ViatixSpringScanner(ViatixProperties properties, ApplicationContext applicationContext) {
        this.properties = properties;
        this.applicationContext = applicationContext;
        this.parameterNameDiscoverer = new DefaultParameterNameDiscoverer();
    }

    /**
     * Returns null when the properties report the feature as disabled; otherwise every call builds
     * a fresh Project from the current beans.
     */
    public Project scanProject() {
        if (!properties.isEnabled()) {
            return null;
        }

        Project project = new Project();
        project.setName(properties.getName());
        project.setDescription(properties.getDescription());
        
        project.setServers(properties.getServers());
        project.setGlobalHeaders(properties.getGlobalHeaders());
        
        // Modules are the only part derived from scanning; everything set above is copied straight
        // from configuration.
        project.setModules(scanModules());

        return project;
    }

    /**
     * Keys modules by name, so two controllers declaring the same ApiModule value end up in one
     * Module with their endpoints combined.
     */
    private List<Module> scanModules() {
        Map<String, Module> modulesMap = new HashMap<>();

        // A null or empty scan package means no package filter is applied.
        String scanPackage = properties.getScanPackage();

        // Only beans found with ApiModule are considered; other controllers never appear in the
        // documentation.
        Map<String, Object> beans = applicationContext.getBeansWithAnnotation(ApiModule.class);

        for (Object bean : beans.values()) {
            // getUserClass unwraps a CGLIB subclass proxy to the declared class, so package,
            // annotations and methods are read from the real controller.
            Class<?> controller = ClassUtils.getUserClass(bean);

            // Plain string prefix test on the package name: with scanPackage com.app, a controller
            // in com.app.web passes and one in org.other is skipped.
            if (scanPackage != null && !scanPackage.isEmpty() 
                && !controller.getPackage().getName().startsWith(scanPackage)) {
                continue;
            }

            ApiModule apiModule = AnnotationUtil.findApiModuleAnnotation(controller);
            // A null lookup result skips the bean instead of failing later.
            if (apiModule == null) continue;
            String moduleName = generateModuleName(apiModule, controller);
            // The first controller with this name creates the Module; later ones reuse it and only
            // add endpoints and fill missing metadata.
            Module module = modulesMap.computeIfAbsent(moduleName, this::buildModule);
            mergeModuleMetadata(module, apiModule);
            
            // Computed once per controller and joined to every endpoint path of its methods.
            String basePath = extractBasePath(controller);

            // getMethods returns only public methods, inherited ones included. Object's own
            // methods and compiler bridge methods are skipped.
            for (Method method : controller.getMethods()) {
                if (method.getDeclaringClass().equals(Object.class) || method.isBridge()) continue;

                List<Endpoint> newEndpoints = extractEndpoints(method, basePath);
                // Null means the method has no mapping annotation at all, so unmapped public
                // methods on a controller are ignored.
                if (newEndpoints == null || newEndpoints.isEmpty()) continue;

                if (module.getEndpoints() == null) {
                    module.setEndpoints(new ArrayList<>());
                }
                module.getEndpoints().addAll(newEndpoints);
            }
        }
        // Modules whose controllers yielded no mapped methods are dropped. peek sorts each
        // remaining endpoint list in place by endpoint name, and modules are then ordered by name,
        // so output order does not depend on HashMap or bean order.
        return modulesMap.values().stream()
                .filter(m -> m.getEndpoints() != null && !m.getEndpoints().isEmpty())
                .peek(m -> m.getEndpoints().sort(Comparator.comparing(Endpoint::getName)))
                .sorted(Comparator.comparing(Module::getName))
                .collect(Collectors.toList());
    }

    private String extractBasePath(Class<?> controller) {
        String basePath = "";

        RequestMapping classMapping = AnnotationUtil.findRequestMappingAnnotation(controller);
        if (classMapping != null && classMapping.value().length > 0) {
            basePath = classMapping.value()[0];
        }
        return basePath;
    }

    public List<Endpoint> extractEndpoints(Method method, String basePath) {

        RequestMapping req = AnnotationUtil.findRequestMappingAnnotation(method);
        GetMapping get = AnnotationUtil.findGetMappingAnnotation(method);
        PostMapping post = AnnotationUtil.findPostMappingAnnotation(method);
        PutMapping put = AnnotationUtil.findPutMappingAnnotation(method);
        DeleteMapping delete = AnnotationUtil.findDeleteMappingAnnotation(method);
        PatchMapping patch = AnnotationUtil.findPatchMappingAnnotation(method);

        // No mapping annotation of any kind: returns null so scanModules skips the method.
        if (req == null && get == null && post == null && put == null && delete == null && patch == null) {
                return null;
        }

        String name = method.getName();
        String purpose = "";
        String note = "";
        List<String> tags = new ArrayList<>();
        // Only Deprecated on the method itself is checked, not on its class.
        boolean deprecated = method.isAnnotationPresent(Deprecated.class);

        ApiDoc apiDoc = AnnotationUtil.findApiDocAnnotation(method);
        if (apiDoc != null) {
                // An empty ApiDoc value keeps the Java method name as the endpoint name.
                name = apiDoc.value().isEmpty() ? name : apiDoc.value();
                purpose = apiDoc.purpose();
                note = apiDoc.note();
                // Arrays.asList wraps the annotation's array as a fixed-size list; without ApiDoc,
                // tags stays an empty modifiable list.
                tags = Arrays.asList(apiDoc.tags());
        }

        // TreeSets remove duplicate paths and methods and keep them sorted; consumes and produces
        // are lists and may hold duplicates.
        Set<String> paths = new TreeSet<>();
        Set<String> apiMethods = new TreeSet<>();
        List<String> consumes = new ArrayList<>();
        List<String> produces = new ArrayList<>();

        // Each shortcut annotation present adds its paths, media types and its own verb, so a
        // method carrying both GetMapping and PostMapping gets both.
        collectMappingData(get, RequestMethod.GET, paths, consumes, produces, apiMethods);
        collectMappingData(post, RequestMethod.POST, paths, consumes, produces, apiMethods);
        collectMappingData(put, RequestMethod.PUT, paths, consumes, produces, apiMethods);
        collectMappingData(delete, RequestMethod.DELETE, paths, consumes, produces, apiMethods);
        collectMappingData(patch, RequestMethod.PATCH, paths, consumes, produces, apiMethods);

        // RequestMapping paths are used only when no shortcut annotation supplied any, but its
        // consumes, produces and methods are always added.
        if (req != null) {
                if (paths.isEmpty()) {
                        CoreUtil.addArrayToSet(paths, req.value());
                }
                CoreUtil.addArrayToList(consumes, req.consumes());
                CoreUtil.addArrayToList(produces, req.produces());

                // A bare RequestMapping with no method attribute and no shortcut annotation is
                // recorded as the single method ALL. Otherwise its listed methods join the set:
                // method = {GET, POST} adds GET and POST.
                if (req.method().length == 0 && apiMethods.isEmpty()) {
                        apiMethods.add("ALL");
                } else {
                        for (RequestMethod rm : req.method()) {
                                apiMethods.add(rm.name());
                        }
                }
        }

        List<Param> pathParams = new ArrayList<>();
        List<Param> queryParams = new ArrayList<>();
        List<Header> headers = new ArrayList<>();
        // Always a non-null object, even when no parameter carries RequestBody.
        RequestBody requestBody = new RequestBody();

        extractRequestData(method, pathParams, queryParams, headers, requestBody);

        List<Response> responses = new ArrayList<>();
        extractResponseData(method, responses);

        // A mapping without any path documents the base path itself, merged with an empty segment.
        List<String> finalPaths = paths.isEmpty()
                        ? Collections.singletonList(CoreUtil.mergePaths(basePath, ""))
                        : paths.stream().map(p -> CoreUtil.mergePaths(basePath, p)).collect(Collectors.toList());

        // All endpoints built from this method share the same consumes, produces, tags, parameter,
        // header, request body and response instances, so changing one endpoint's list changes its
        // siblings too.
        List<Endpoint> endpoints = new ArrayList<>();
        for (String path : finalPaths) {
                for (String apiMethod : apiMethods) {
                        Endpoint endpoint = new Endpoint();
                        endpoint.setPath(path);
                        endpoint.setMethod(apiMethod);
                        endpoint.setName(name);
                        endpoint.setPurpose(purpose);
                        endpoint.setNote(note);
                        endpoint.setDeprecated(deprecated);
                        endpoint.setTags(tags);
                        // Empty lists become null, so absent sections are represented as null
                        // rather than as empty lists.
                        endpoint.setConsumes(consumes.isEmpty() ? null : consumes);
                        endpoint.setProduces(produces.isEmpty() ? null : produces);
                        endpoint.setPathParams(pathParams.isEmpty() ? null : pathParams);
                        endpoint.setQueryParams(queryParams.isEmpty() ? null : queryParams);
                        endpoint.setHeaders(headers.isEmpty() ? null : headers);
                        endpoint.setRequestBody(requestBody);
                        endpoint.setResponses(responses);

                        endpoints.add(endpoint);
                }
        }
        return endpoints;
    }

    // Reads value/consumes/produces reflectively from any of the method-specific mapping annotations
    private void collectMappingData(Object mapping, RequestMethod method,
            Set<String> paths, List<String> consumes, List<String> produces, Set<String> apiMethods) {
        // An absent annotation adds nothing. Reflection reads the attributes because the shortcut
        // mapping annotations share attribute names but have no common type.
        if (mapping == null)
            return;
        // Any failure is printed and swallowed. Values added before the failing call stay, and the
        // verb is added only when all three reads succeed.
        try {
            Method valueMethod = mapping.getClass().getMethod("value");
            Method consumesMethod = mapping.getClass().getMethod("consumes");
            Method producesMethod = mapping.getClass().getMethod("produces");
            CoreUtil.addArrayToSet(paths, (String[]) valueMethod.invoke(mapping));
            CoreUtil.addArrayToList(consumes, (String[]) consumesMethod.invoke(mapping));
            CoreUtil.addArrayToList(produces, (String[]) producesMethod.invoke(mapping));
            apiMethods.add(method.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Documents exactly one response, a 200 with a fixed description. getReturnType gives the
     * erased type, so for ResponseEntity<User> the example is built from ResponseEntity, not User.
     */
    private void extractResponseData(Method method, List<Response> responses) {
        Class<?> returnType = method.getReturnType();
        Response defaultResponse = new Response();
        defaultResponse.setStatus(HttpStatus.OK.value());
        defaultResponse.setDescription("Successful operation");

        // Void methods keep a null body; if example generation throws, the body falls back to {}.
        if (returnType != void.class && returnType != Void.class) {
            try {
                defaultResponse.setBody(JsonUtil.generateExampleJson(returnType));
            } catch (Exception e) {
                defaultResponse.setBody("{}");
            }
        }
        responses.add(defaultResponse);
    }

    /**
     * Visits each parameter by index, and one parameter can land in several lists if it carries
     * several annotations. With more than one RequestBody parameter, the last one overwrites the
     * type and example.
     */
    private void extractRequestData(Method method, List<Param> pathParams,
            List<Param> queryParams, List<Header> headers, RequestBody requestBody) {
        int paramCount = method.getParameterCount();
        for (int i = 0; i < paramCount; i++) {
                MethodParameter methodParam = new MethodParameter(method, i);
                extractRequestParameters(methodParam, method, i, pathParams, queryParams, headers);

                org.springframework.web.bind.annotation.RequestBody body =
                    AnnotationUtil.findParamAnnotation(method, i, org.springframework.web.bind.annotation.RequestBody.class);
                if (body != null) {
                Class<?> type = methodParam.getParameterType();
                // Only the simple name is stored: a parameter of type com.app.UserDto is
                // documented as UserDto.
                requestBody.setType(type.getSimpleName());
                try {
                    requestBody.setExample(JsonUtil.generateExampleJson(type));
                } catch (Exception e) {
                    requestBody.setExample("{}");
                }
                }
        }
    }

    /**
     * Each parameter is checked independently for PathVariable, RequestParam and RequestHeader,
     * and matches are added to the corresponding list.
     */
    private void extractRequestParameters(MethodParameter methodParam, Method method,
                    int index, List<Param> pathParams, List<Param> queryParams, List<Header> headers) {
            // Discovery must be set on the MethodParameter before getParameterName is called, or
            // no name can be resolved.
            methodParam.initParameterNameDiscovery(parameterNameDiscoverer);
            String discoveredName = methodParam.getParameterName();
            // When no name is discovered, the fallback is arg plus the index, for example arg0 for
            // the first parameter.
            if (discoveredName == null) {
                    discoveredName = "arg" + methodParam.getParameterIndex();
            }

            ApiParam apiParam = AnnotationUtil.findParamAnnotation(method, index, ApiParam.class);
            // Without ApiParam, the example is an empty string.
            String example = apiParam != null ? apiParam.example() : "";
            String typeName = methodParam.getParameterType().getSimpleName();

            PathVariable pathVariable = AnnotationUtil.findParamAnnotation(method, index, PathVariable.class);
            if (pathVariable != null) {
                    addPathParam(pathParams, discoveredName, typeName, example, pathVariable);
            }

            RequestParam requestParam = AnnotationUtil.findParamAnnotation(method, index, RequestParam.class);
            if (requestParam != null) {
                    addQueryParam(queryParams, discoveredName, typeName, example, requestParam);
            }

            RequestHeader requestHeader = AnnotationUtil.findParamAnnotation(method, index, RequestHeader.class);
            if (requestHeader != null) {
                    addHeader(headers, discoveredName, typeName, example, requestHeader);
            }
    }

    private void addPathParam(List<Param> pathParams, String discoveredName,
                    String typeName, String example, PathVariable pathVariable) {
            // A non-empty annotation value overrides the discovered name: @PathVariable("id") Long
            // userId is documented as id.
            String name = pathVariable.value().isEmpty() ? discoveredName : pathVariable.value();
            Param param = new Param();
            param.setName(name);
            param.setRequired(pathVariable.required());
            param.setType(typeName);
            param.setExample(example);
            pathParams.add(param);
    }

    private void addQueryParam(List<Param> queryParams, String discoveredName,
                    String typeName, String example, RequestParam requestParam) {
            // Same rule as path parameters: a non-empty RequestParam value replaces the discovered
            // name.
            String name = requestParam.value().isEmpty() ? discoveredName : requestParam.value();
            Param param = new Param();
            param.setName(name);
            param.setRequired(requestParam.required());
            param.setType(typeName);
            param.setExample(example);
            queryParams.add(param);
    }

    private void addHeader(List<Header> headers, String discoveredName,
                    String typeName, String example, RequestHeader requestHeader) {
            // Same rule again: a non-empty RequestHeader value replaces the discovered name.
            String name = requestHeader.value().isEmpty() ? discoveredName : requestHeader.value();
            Header header = new Header();
            header.setName(name);
            header.setRequired(requestHeader.required());
            header.setType(typeName);
            header.setExample(example);
            headers.add(header);
    }

    /**
     * The ApiModule value wins when non-empty; otherwise CoreUtil.humanizeClassName derives a name
     * from the controller's simple class name.
     */
    private String generateModuleName(ApiModule apiModule, Class<?> controller) {
        if (apiModule.value() != null && !apiModule.value().isEmpty()) {
            return apiModule.value();
        }
        return CoreUtil.humanizeClassName(controller.getSimpleName());
    }

    /**
     * Used as the computeIfAbsent factory; each module starts with an empty endpoint list so
     * endpoints can be appended directly.
     */
    private Module buildModule(String name) {
        Module module = new Module();
        module.setName(name);
        module.setEndpoints(new ArrayList<>());
        return module;
    }

    // Fills in missing module metadata from another controller that shares the same module name
    private void mergeModuleMetadata(Module module, ApiModule apiModule) {
        // The first controller with a non-empty purpose sets it, and later controllers sharing the
        // module name cannot overwrite it.
        if (module.getPurpose() == null || module.getPurpose().isEmpty()) {
                module.setPurpose(apiModule.purpose());
        }

        // Note follows the same first-non-empty-wins rule as purpose.
        if (module.getNote() == null || module.getNote().isEmpty()) {
                module.setNote(apiModule.note());
        }

        // Tags from every controller of the module are unioned into one TreeSet, so duplicates
        // collapse and they come out sorted.
        if (module.getTags() == null) {
                module.setTags(new TreeSet<>());
        }
        module.getTags().addAll(Arrays.asList(apiModule.tags()));
    }

    /**
     * Runs a full scan on every call and returns the rendered bytes as an attachment named
     * api-docs.pdf.
     */
    public ResponseEntity<byte[]> getPdf() throws Exception {
        Project project = scanProject();
        byte[] pdfBytes = new PdfGenerator(project).generate();

        return ResponseEntity.ok()
            .contentType(MediaType.APPLICATION_PDF)
            .header("Content-Disposition", "attachment; filename=api-docs.pdf")
            .body(pdfBytes);
    }

}
