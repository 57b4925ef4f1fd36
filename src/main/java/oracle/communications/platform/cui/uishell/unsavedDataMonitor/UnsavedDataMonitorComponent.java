/*
 * Adds no members to its parent; the handler and tag both instantiate it.
 */
package oracle.communications.platform.cui.uishell.unsavedDataMonitor;

public class UnsavedDataMonitorComponent extends UnsavedDataMonitor {
}
