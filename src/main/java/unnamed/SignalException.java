package unnamed;

/** Signals could not be collected. */
public class SignalException extends Exception {}
