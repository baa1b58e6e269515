/*
 * Declares nothing, so it works only as a type.
 */
package unnamed;

public interface EventSource {}
