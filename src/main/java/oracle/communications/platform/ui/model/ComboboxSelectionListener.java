/*
 * Callback that receives the ComboboxDataItem chosen in a ComboboxListOfValuesModel. It is
 * serializable because the model keeps it as a field.
 */
package oracle.communications.platform.ui.model;

import java.io.Serializable;

public interface ComboboxSelectionListener extends Serializable
{
	public abstract void valueSelected(ComboboxDataItem selectedItem);	
}
