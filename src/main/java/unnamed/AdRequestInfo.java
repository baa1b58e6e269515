/*
 * Interface without members that is used only as a type.
 */
package unnamed;

public interface AdRequestInfo {}
