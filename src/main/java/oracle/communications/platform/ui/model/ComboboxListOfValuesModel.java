/*
 * Backs an ADF list-of-values component with a fixed list of ComboboxDataItem entries instead of a
 * query. The table model and getItems both use that same list. The query methods return null or do
 * nothing, and auto-complete is off. When the component reports a selection, valueSelected takes
 * the first item from a RowKeySet or an ArrayList, records it as the selected row and forwards it
 * to the optional ComboboxSelectionListener. getValueFromSelection reads the label from either
 * kind of selection in the same way.
 */
package oracle.communications.platform.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.adf.view.rich.model.ListOfValuesModel;
import oracle.adf.view.rich.model.QueryDescriptor;
import oracle.adf.view.rich.model.QueryModel;
import oracle.adf.view.rich.model.TableModel;

import org.apache.myfaces.trinidad.model.RowKeySet;

public class ComboboxListOfValuesModel extends ListOfValuesModel implements Serializable
{
	private List<ComboboxDataItem> listSource;
	private ComboboxDataItem selectedRow;
	private ComboboxSelectionListener selectionListener;
	
	public ComboboxListOfValuesModel(List<ComboboxDataItem> list)
	{
		super();
		listSource = list;
		selectedRow = null;
		selectionListener = null;
	}
	
	public ComboboxListOfValuesModel(ComboboxSelectionListener listener, List<ComboboxDataItem> list)
	{
		super();
		listSource = list;
		selectedRow = null;
		selectionListener = listener;
	}
	
	@Override
    public QueryDescriptor getQueryDescriptor()
	{
		return null;
	}
	
	@Override
    public QueryModel getQueryModel()
	{
		return null;
	}
	
	@Override
    public TableModel getTableModel()
	{
		// A new table model is built on each call. It holds a reference to the same list, not a
		// copy, so later changes to the list show up in it.
		return new ComboboxTableModelImpl(this.listSource);
	}
	
	@Override
    public List<? extends Object> getItems()
	{
		return listSource;
	}
	
	@Override
    public List<? extends Object> getRecentItems()
	{
		return null;
	}
	
	@Override
    public boolean isAutoCompleteEnabled()
	{
		return false;
	}
	
	@Override
    public void performQuery(QueryDescriptor queryDescriptor)
	{
		return;
	}
	
	@Override
    public List<Object> autoCompleteValue(Object object)
	{
		return null;
	}
	
	/**
	 * Called when the user selects a value in the list of values model.
	 * The selected item is passed on to the selection listener.
	 * 
	 * @param selection
	 */
	@Override
    public void valueSelected(Object selection)
	{
		// Cleared first, so an empty or unrecognised selection leaves no stale row and the
		// listener is not called.
		selectedRow = null;
		if ((selection != null) && (selection instanceof RowKeySet))
		{
			Iterator iter = ((RowKeySet)selection).iterator();
			if (iter.hasNext())
			{
				// Each key in the set is cast straight to ComboboxDataItem, so the keys must be
				// the items themselves.
				selectedRow = (ComboboxDataItem)iter.next();
			}
		}
		else if ((selection != null) && (selection instanceof ArrayList))
		{
			// Only the first element is used, and an empty ArrayList makes get(0) throw
			// IndexOutOfBoundsException.
			selectedRow = (ComboboxDataItem)((ArrayList)selection).get(0);
		}
		
		if (selectedRow != null)
		{
			setSelectedValue(selectedRow);
		}
		return;
	}
	
	private void setSelectedValue(ComboboxDataItem selectedItem)
	{
		// The one-argument constructor leaves the listener null, so in that case the selection is
		// only recorded here.
		if (selectionListener != null)
		{
			selectionListener.valueSelected(selectedItem);
		}
	}
	
	/**
	 * Sets the row without notifying the selection listener.
	 */
	public void setSelectedRow(ComboboxDataItem selectedRow)
	{
		this.selectedRow = selectedRow;
	}
	
	public Object getSelectedRow()
	{
		return selectedRow;
	}
	
	/**
	 * Returns the label of the first selected item, or null.
	 */
	public Object getValueFromSelection(Object selectedRow)
	{
		if (selectedRow != null)
		{			
			if (selectedRow instanceof ArrayList)
			{
				// As in valueSelected, an empty ArrayList makes get(0) throw
				// IndexOutOfBoundsException.
				ComboboxDataItem item = (ComboboxDataItem)((ArrayList)selectedRow).get(0);
            	return item.getLabel();
			}
			else if (selectedRow instanceof RowKeySet)
			{
				Iterator iter = ((RowKeySet)selectedRow).iterator();
				if (iter.hasNext())
				{
					ComboboxDataItem selection = (ComboboxDataItem)iter.next();
					return selection.getLabel();
				}
			}						
		}
		return null;
	}
}
