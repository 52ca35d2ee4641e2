package uz.viatix.core.model;

/**
 * A request header of an endpoint. It carries the same name, required flag, type and example as a
 * Param.
 */
public class Header extends Param {
}
