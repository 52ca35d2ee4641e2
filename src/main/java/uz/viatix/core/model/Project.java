/*
 * Root of the documentation model, the value ViatixScanner.scanProject returns and PdfGenerator
 * renders whole; the endpoint test reads it as JSON from /viatix/project.
 */
package uz.viatix.core.model;

import java.util.List;
import java.util.Map;

/**
 * The documentation of one application: its settings and its modules.
 */
public class Project {

    private String name;
    private String description;
    /**
     * Kept in order; the test expects Local first and Server 2 second.
     */
    private List<Server> servers;
    /**
     * Header name to value, printed as "name: value" lines in the map's iteration order.
     */
    private Map<String, String> globalHeaders;
    /**
     * PdfGenerator treats null as no modules; with a scan package that matches no controller, the
     * test expects an empty list.
     */
    private List<Module> modules;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Server> getServers() {
        return servers;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }

    public Map<String, String> getGlobalHeaders() {
        return globalHeaders;
    }

    public void setGlobalHeaders(Map<String, String> globalHeaders) {
        this.globalHeaders = globalHeaders;
    }

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }
}
