/*
 * Empty interface without methods, usable only as a type.
 */
package unnamed;

public interface ComponentModule {}
