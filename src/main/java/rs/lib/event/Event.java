/*
 * Base type of what Signal passes to EventListener; it carries no data of its own.
 */
package rs.lib.event;

public class Event {
}
