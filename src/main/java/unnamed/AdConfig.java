/*
 * Empty interface for the ad configuration; it declares no methods.
 */
package unnamed;

public interface AdConfig {}
