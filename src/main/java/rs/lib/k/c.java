package rs.lib.k;

/**
 * The base of the library's model objects.
 */
public class c {
}
