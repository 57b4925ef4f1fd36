package oracle.communications.platform.cui.uishell.unsavedDataMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintains state data for unsaved data tracking per task flow.
 */
public class DirtyValuesTracker
	{

	
	/**
	 * All component IDs, i.e. clientIds, and their original values.  Used for tracking subsequent
	 * unsaved changes on any editable value component.
	 */
	private Map<String,Object> components = new HashMap<String, Object>();

	/**
	 * Component IDs, i.e. clientIds, of components whose value has been changed, mapped to
	 * the value they had before the change.
	 */
	private Map<String,Object> dirtyComponents = new HashMap<String, Object>();

	
	/**
	 * Sets the dirty components, i.e. components whose value has been changed.
	 * @param dirtyComponents the dirty components keyed by clientId
	 */
	public void setDirtyComponents ( Map<String,Object> dirtyComponents )
		{
		// Stored as given, not copied, so later changes to the caller's map show here; a null is
		// kept and returned by the getter.
		this.dirtyComponents = dirtyComponents;
		}
	
	/**
	 * Gets the dirty components, i.e. components whose value has been changed.
	 * @return the dirty components keyed by clientId
	 */
	public Map<String,Object> getDirtyComponents ( )
		{
		return this.dirtyComponents;
		}

	/**
	 * Sets the components, i.e. all tracked components and their original values.
	 * @param components the components keyed by clientId
	 */
	public void setComponents ( Map<String,Object> components )
		{
		// Replacing this map leaves the dirty map untouched, so the two are not kept in step.
		this.components = components;
		}
	
	/**
	 * Gets the components, i.e. all tracked components and their original values.
	 * @return the components keyed by clientId
	 */
	public Map<String,Object> getComponents ( )
		{
		// Returns the live map; changes made through it alter this tracker's state directly.
		return this.components;
		}



	}
