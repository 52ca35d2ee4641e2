/*
 * Single-method contract that builds the whole Project documentation model in one call.
 */
package uz.viatix.core.scanner;

import uz.viatix.core.model.Project;

/**
 * Builds the documentation model of an application.
 */
public interface ViatixScanner {

    Project scanProject();
}
