package uz.viatix.spring.endpoint;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import uz.viatix.core.model.Project;
import uz.viatix.spring.annotation.ViatixController;
import uz.viatix.spring.constant.Endpoint;
import uz.viatix.spring.scanner.ViatixSpringScanner;

/**
 * Controller to handle Viatix documentation requests
 */
@ViatixController
public class ViatixEndpoint {

    private final ViatixSpringScanner viatixSpringScanner;

    public ViatixEndpoint(ViatixSpringScanner viatixSpringScanner) {
        this.viatixSpringScanner = viatixSpringScanner;
    }

    @GetMapping
    public String index() {
        // A server-side forward to the static UI page, so the browser URL stays at /viatix.
        return "forward:/viatix-ui/index.html";
    }

    /**
     * Get PDF documentation for all modules
     * @return PDF file containing documentation
     */
    @GetMapping(Endpoint.PDF)
    public ResponseEntity<byte[]> getPdf() throws Exception {
        // The scanner builds the whole response, including the PDF content type and the attachment
        // filename.
        return viatixSpringScanner.getPdf();
    }

    /**
     * Get documentation for the project in JSON format
     * @return JSON formatted documentation
     */
    @GetMapping("project")
    @ResponseBody
    public Project getProject() throws Exception {
        // Null when the properties report disabled, which gives an empty response body.
        return viatixSpringScanner.scanProject();
    }

}
