/*
 * Renders a Project into an in-memory A4 PDF with OpenPDF and returns the bytes. generate writes
 * the project block, then passes each module to addModule, which passes each endpoint to
 * addEndpoint; addParams draws four-column tables. addLabelled and addText drop null or empty
 * values, so an absent field leaves no line. The only state is the Project given at construction
 * and the shared static fonts.
 */
package uz.viatix.doc.generator;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import uz.viatix.core.model.Endpoint;
import uz.viatix.core.model.Module;
import uz.viatix.core.model.Param;
import uz.viatix.core.model.Project;
import uz.viatix.core.model.Response;
import uz.viatix.core.model.Server;

/**
 * Writes a Project as a PDF document with OpenPDF: the project's name, description, servers and
 * global headers, then each module and each of its endpoints, as plain text blocks and tables.
 */
public class PdfGenerator {

    /**
     * Font constants in points, from the title size down to the monospace font used for JSON
     * examples.
     */
    private static final Font TITLE = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18);
    private static final Font HEADING = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14);
    private static final Font SUBHEADING = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11);
    private static final Font TEXT = FontFactory.getFont(FontFactory.HELVETICA, 10);
    private static final Font CODE = FontFactory.getFont(FontFactory.COURIER, 9);

    private final Project project;

    public PdfGenerator(Project project) {
        this.project = project;
    }

    /**
     * Each call builds a fresh Document and buffer, so one instance can render repeatedly;
     * DocumentException comes from OpenPDF rejecting an element.
     */
    public byte[] generate() throws DocumentException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4);
        // Binds the writer to the document so everything added afterwards goes into out; this must
        // happen before open.
        PdfWriter.getInstance(document, out);
        document.open();

        // Unlike every other block, the title is added without an empty check.
        document.add(new Paragraph(project.getName(), TITLE));
        addText(document, project.getDescription(), TEXT);

        // Null and empty lists both skip the Servers heading.
        if (project.getServers() != null && !project.getServers().isEmpty()) {
            document.add(new Paragraph("Servers", SUBHEADING));
            for (Server server : project.getServers()) {
                addLabelled(document, server.getName(), server.getUrl());
            }
        }
        if (project.getGlobalHeaders() != null && !project.getGlobalHeaders().isEmpty()) {
            document.add(new Paragraph("Global headers", SUBHEADING));
            for (Map.Entry<String, String> header : project.getGlobalHeaders().entrySet()) {
                addLabelled(document, header.getKey(), header.getValue());
            }
        }

        // A null module list yields a PDF with only the project block.
        if (project.getModules() != null) {
            for (Module module : project.getModules()) {
                addModule(document, module);
            }
        }

        // Closing completes the PDF in the buffer, so the bytes are read only afterwards.
        document.close();
        return out.toByteArray();
    }

    /**
     * Puts 16 points above the module heading, then adds purpose, note and tags, each left out
     * when empty; tags are joined with commas, for example "Tags: accounts, admin, users".
     */
    private void addModule(Document document, Module module) throws DocumentException {
        Paragraph heading = new Paragraph(module.getName(), HEADING);
        heading.setSpacingBefore(16);
        document.add(heading);
        addLabelled(document, "Purpose", module.getPurpose());
        addLabelled(document, "Note", module.getNote());
        addLabelled(document, "Tags", join(module.getTags()));

        // No null check here, so a module with a null endpoint list fails the whole render.
        for (Endpoint endpoint : module.getEndpoints()) {
            addEndpoint(document, endpoint);
        }
    }

    private void addEndpoint(Document document, Endpoint endpoint) throws DocumentException {
        // Builds a heading such as "GET /api/users/legacy (deprecated)", adding the suffix only
        // for deprecated endpoints.
        String title = endpoint.getMethod() + " " + endpoint.getPath()
                + (endpoint.isDeprecated() ? " (deprecated)" : "");
        Paragraph heading = new Paragraph(title, SUBHEADING);
        heading.setSpacingBefore(10);
        document.add(heading);
        addLabelled(document, "Name", endpoint.getName());
        addLabelled(document, "Purpose", endpoint.getPurpose());
        addLabelled(document, "Note", endpoint.getNote());
        addLabelled(document, "Tags", join(endpoint.getTags()));
        addLabelled(document, "Consumes", join(endpoint.getConsumes()));
        addLabelled(document, "Produces", join(endpoint.getProduces()));
        addParams(document, "Path parameters", endpoint.getPathParams());
        addParams(document, "Query parameters", endpoint.getQueryParams());
        // Headers fit addParams because Header extends Param, which is why its list type is a
        // wildcard.
        addParams(document, "Headers", endpoint.getHeaders());

        // A body whose type is null is skipped entirely, even if it has an example.
        if (endpoint.getRequestBody() != null && endpoint.getRequestBody().getType() != null) {
            addLabelled(document, "Request body", endpoint.getRequestBody().getType());
            addText(document, endpoint.getRequestBody().getExample(), CODE);
        }
        // A response with an empty description prints no label line, but its body still prints.
        if (endpoint.getResponses() != null) {
            for (Response response : endpoint.getResponses()) {
                addLabelled(document, "Response " + response.getStatus(), response.getDescription());
                addText(document, response.getBody(), CODE);
            }
        }
    }

    /**
     * Prints nothing, not even the title, for a null or empty list.
     */
    private void addParams(Document document, String title, List<? extends Param> params) throws DocumentException {
        if (params == null || params.isEmpty()) {
            return;
        }
        document.add(new Paragraph(title, TEXT));
        // Four equal columns; each param adds exactly four cells, so the rows stay aligned with
        // the header row.
        PdfPTable table = new PdfPTable(4);
        table.setWidthPercentage(100);
        table.setSpacingBefore(4);
        table.setSpacingAfter(4);
        for (String column : new String[] {"Name", "Type", "Required", "Example"}) {
            table.addCell(new Paragraph(column, SUBHEADING));
        }
        for (Param param : params) {
            table.addCell(new Paragraph(param.getName(), TEXT));
            table.addCell(new Paragraph(param.getType(), TEXT));
            table.addCell(new Paragraph(param.isRequired() ? "yes" : "no", TEXT));
            table.addCell(new Paragraph(param.getExample(), TEXT));
        }
        document.add(table);
    }

    /**
     * Writes "label: value" only when value is non-empty, so a bare label never appears;
     * ("Purpose", "Manage users") gives "Purpose: Manage users".
     */
    private void addLabelled(Document document, String label, String value) throws DocumentException {
        if (value != null && !value.isEmpty()) {
            addText(document, label + ": " + value, TEXT);
        }
    }

    private void addText(Document document, String text, Font font) throws DocumentException {
        if (text != null && !text.isEmpty()) {
            document.add(new Paragraph(text, font));
        }
    }

    /**
     * Returns null for null input; an empty collection gives "", so addLabelled skips both.
     */
    private String join(Collection<String> values) {
        return values == null ? null : String.join(", ", values);
    }
}
