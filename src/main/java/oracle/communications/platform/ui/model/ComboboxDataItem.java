/*
 * Defines a serializable combobox entry that exposes a value string and a display label.
 */
package oracle.communications.platform.ui.model;

import java.io.Serializable;

public interface ComboboxDataItem extends Serializable
{
	public String getValue();
	
	public String getLabel();
}
