/*
 * Declares no methods, so it can serve only as a type.
 */
package unnamed;

public interface AdLoaderTask {}
