package rs.lib.k;

/**
 * An event that a signal dispatches.
 */
public class b {
}
