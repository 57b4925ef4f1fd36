/*
 * Exposes a list of ComboboxDataItem entries as an ADF table model. Each call to
 * getCollectionModel wraps the stored list in a new ComboboxCollectionModel. The column set is
 * rebuilt on each call and holds one "label" column.
 */
package oracle.communications.platform.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.adf.view.rich.model.ColumnDescriptor;
import oracle.adf.view.rich.model.TableModel;

import org.apache.myfaces.trinidad.model.CollectionModel;

public class ComboboxTableModelImpl extends TableModel implements Serializable
{
	List<ComboboxDataItem> list;
	
	public ComboboxTableModelImpl(List<ComboboxDataItem> dataList)
	{
		super();
		list = dataList;
	}
	
	@Override
    public CollectionModel getCollectionModel()
	{
		return new ComboboxCollectionModel(list);
	}
	
	public List<ColumnDescriptor> getColumnDescriptors()
	{
		List<ColumnDescriptor> descriptors = new ArrayList<ColumnDescriptor>();
		descriptors.add(new ComboboxColumnDescriptorImpl("label", null));
		return descriptors;
	}	
}
