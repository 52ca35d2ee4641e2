/*
 * Holds the URL path segments used by the Viatix controller mappings.
 */
package uz.viatix.spring.constant;

public class Endpoint {

    public static final String VIATIX = "/viatix";
    public static final String PDF = "/pdf";

}
