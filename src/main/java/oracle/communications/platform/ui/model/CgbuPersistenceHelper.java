/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package oracle.communications.platform.ui.model;

public interface CgbuPersistenceHelper 
{
}
