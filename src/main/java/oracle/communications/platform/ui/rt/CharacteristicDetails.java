/*
 * Holds the UI state for rendering one characteristic: its CharValue, list-of-values data,
 * dependent-dropdown parent and child names, and the date and masked views of its string value.
 * The rendered component is cached in the ADF view scope under the key "hints-" + characteristic
 * name + "-component". On a cache miss it is fetched lazily from the DependentComponent set by
 * setBean. Call setCharacteristic before the component, date and mask methods, because they all
 * dereference the characteristic. setCharacteristic, setComponent and getComponent also need a
 * current AdfFacesContext. Masked values are parsed and formatted with one MaskedPatternFormat,
 * built from the component's "mask" attribute on first use and then reused.
 */
package oracle.communications.platform.ui.rt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.model.AutoSuggestUIHints;
import oracle.communications.inventory.api.entity.common.CharValue;
import oracle.communications.platform.ui.model.ComboboxDataItem;
import oracle.communications.platform.ui.model.ComboboxDataItemImpl;
import oracle.communications.platform.ui.model.ComboboxListOfValuesModel;
import oracle.communications.platform.ui.model.LOVSelectionListener;

/**
 * CharacteristicDetails class to contain all of a characteristic's associated data.
 */
public class CharacteristicDetails {

    // the characteristic being rendered
    private CharValue characteristic = null;
    // the UISelectItems for an LOV
    private UISelectItems lovItems = null;
    // the query for an LOV
    private String query = null;
    /**
     * Starts as INDEPENDENT; DEPENDENT is the other constant defined here, but the setter accepts
     * any string.
     */
    private String dropdownType = INDEPENDENT;
    // parent and child characteristic names for dependent dropdowns
    private List <String> parents = null;
    private List <String> children = null;
    private UIComponent charComponent = null;

    // supplies the component lazily
    private DependentComponent bean = null;

    /**
     * Filled once, on the first call to getLovItemLabelsByValue, and kept; later calls to
     * setLovItems or setCharacteristic do not rebuild it.
     */
    private Map<String, String> lovItemLabelsByValue;
    /**
     * Keys are identifiers whose text before the first '-' is read as a class name; values are the
     * display text used for suggestions and combobox items.
     */
    private Map<String, String> keyValueMap;
    
    protected String maskedValue;
    MaskedPatternFormat maskedPatternFormat;
    private String label;
    private static final Logger log = Logger.getLogger("oracle.communications.platform.ui");
    protected Date dateValue;
    
    /***
     * Selected ComboboxDataItem value
     */
    private ComboboxDataItem selectedComboboxDataItem; 
    /**
     * Either set directly or derived by setKeyValueMap from the first map entry.
     */
    private Class entityLinkClass = null;
     
    /**
     * Only the first entry in the map's iteration order is examined. For a key "a.b.Foo-42" with a
     * non-null value, "a.b.Foo" is loaded. A null map throws at isEmpty. A key without '-' makes
     * substring throw. An unknown class prints a stack trace and leaves entityLinkClass unchanged.
     */
    public void setKeyValueMap(Map<String, String> keyValueMap) {
		this.keyValueMap = keyValueMap;
		if (!keyValueMap.isEmpty()) {
			//this is to get the entityLink class
			java.util.Map.Entry<String, String> entry = keyValueMap.entrySet().iterator().next();
			if (entry.getValue() != null) {
				String oid = entry.getKey();
				String className = oid.substring(0,oid.indexOf("-"));
				try {
					entityLinkClass = Class.forName(className);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
    public Map<String, String> getKeyValueMap() {
		return keyValueMap;
	}
    
    /**
     * Does a case-sensitive substring match of the submitted text against each non-null value, in
     * map iteration order; each match wraps key and value in a ComboboxDataItemImpl labelled by
     * its toString. Unlike getListOfValuesModel, this requires keyValueMap to be non-null.
     */
    public List<SelectItem> getSuggestItems(FacesContext facesContext, AutoSuggestUIHints uiHints) {
    	List<SelectItem> suggestList = new ArrayList<SelectItem>();
    	String submittedValue = uiHints.getSubmittedValue();
    	ComboboxDataItem dataItem = null;
    	Iterator<Entry<String, String>> entryIt = keyValueMap.entrySet().iterator();
    	while(entryIt.hasNext()) {
    		Entry<String, String> entry = entryIt.next();
    		if (entry.getValue() != null && entry.getValue().contains(submittedValue)) {
    			dataItem = new ComboboxDataItemImpl(entry.getKey(),entry.getValue());
    			suggestList.add(new SelectItem(dataItem, dataItem.toString()));
    		}
    	}
    	return suggestList;
    }
    /**
     * Builds a fresh model on each call: a leading blank ("", "") item, then one item per non-null
     * value. When the map is null the list stays empty, with no blank item.
     */
    public ComboboxListOfValuesModel getListOfValuesModel() {
		Collection<ComboboxDataItem> dataItems = new ArrayList<ComboboxDataItem>();

		if (keyValueMap != null) {

			ComboboxDataItem dataItem = new ComboboxDataItemImpl("", "");
			dataItems.add(dataItem);
			for (Entry<String, String> entry : keyValueMap.entrySet()) {
				if (entry.getValue() != null) {
					dataItem = new ComboboxDataItemImpl(entry.getKey(),entry.getValue());
					dataItems.add(dataItem);
				}
			}
		}

		// The listener receives the selection current at build time and this object.
		ComboboxListOfValuesModel lovModel = new ComboboxListOfValuesModel(new LOVSelectionListener(selectedComboboxDataItem, this), (List<ComboboxDataItem>)dataItems);
        return lovModel;
    }

    
	/**
	 * @return the lovItemLabelsByValue
	 */
    public Map<String, String> getLovItemLabelsByValue() {
    	if (lovItemLabelsByValue == null) {
        	lovItemLabelsByValue = new HashMap<String, String>();
        	
        	// if this characteristic can have values chosen from a list of values...
        	// if there are no select items, just use the value as the label and the value
        	if (getLovItems() != null) {
			UISelectItems items = getLovItems();
        		// The LOV value must be a List. Entries that are not SelectItem are skipped, and
        		// labels are keyed by the item value's toString.
        		List itemList = (List) items.getValue();
     			if (itemList.size() >0) {
     				@SuppressWarnings("rawtypes")
     				Iterator it = itemList.iterator();
     				while(it.hasNext()) {
     					Object c = it.next();
     					if (c instanceof SelectItem) {
	    	        		SelectItem item = (SelectItem)c;
	    	        		lovItemLabelsByValue.put(item.getValue().toString(), item.getLabel());
     					}
    	        	}
     				
     			} else {
     				// With an empty item list the map holds a single entry that maps the current
     				// value to itself, as when there are no LOV items at all.
     				String value = characteristic.getValue();
     				lovItemLabelsByValue.put(value, value);
     			}
        	} else {
    				String value = characteristic.getValue();
    				lovItemLabelsByValue.put(value, value);
        	}
        }
        return lovItemLabelsByValue;
    }
    


    /**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

    
	/**
	 * @param dateValue the dateValue to set
	 */
	public void setDateValue(Date dateValue) {
		// Null is stored in the field but leaves the characteristic unchanged. A formatting
		// failure only prints a stack trace.
		this.dateValue = dateValue;
		if (dateValue != null) {
			try {
				String value = UIHintsService.getDateTimeFormatter().format(dateValue);
				characteristic.setValue(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the dateValue
	 */
	public Date getDateValue() {

		// Re-parses the characteristic on every call, overwriting the field. If the shared
		// formatter fails, a month/day/year pattern is tried. If both fail, or the value is null,
		// the previously stored dateValue is returned.
		String value = characteristic.getValue();

		if (value != null) {
			try {				
				dateValue = UIHintsService.getDateTimeFormatter().parse(value);
			} catch (ParseException pe) {
				try {
					SimpleDateFormat fallbackFormat = new SimpleDateFormat("MM/dd/yyyy");
					dateValue = fallbackFormat.parse(value);

				} catch (ParseException pe2) {

					log.log(Level.WARNING,
							"Exception parsing date value for  characteristic "
									+ characteristic.getName(), pe2);

				}
			}
		}
		return dateValue;
	}
	
	
	/**
	 * @param selectedComboboxDataItem
	 *            the selectedComboboxDataItem to set
	 */
	public void setSelectedComboboxDataItem(
			ComboboxDataItem selectedComboboxDataItem) {
		this.selectedComboboxDataItem = selectedComboboxDataItem;
	}

	/**
	 * @return the selectedComboboxDataItem
	 */
	public ComboboxDataItem getSelectedComboboxDataItem() {
		return selectedComboboxDataItem;
	}
    
	public void setEntityLinkClass(Class entityLinkClass) {
		this.entityLinkClass = entityLinkClass;
	}
	public Class getEntityLinkClass() {
		return entityLinkClass;
	}
	
	/**
	 * Interface to provide ability to lazy load UIComponent in a bean
	 */
	public interface DependentComponent {
		public UIComponent getComponent(CharacteristicDetails chars);
	}

    public void setBean(DependentComponent bean) {
    	this.bean = bean;
    }

	/**
	 * @param characteristic the characteristic to set
	 */
	public void setCharacteristic(CharValue characteristic) {
		// The view-scope key depends only on the name, so two instances with the same
		// characteristic name share one cached component.
		this.characteristic = characteristic;
		// remove from viewScope so getComponent() retrieves the component for the new characteristic
		Map<String, Object> viewScope = AdfFacesContext.getCurrentInstance().getViewScope();
		viewScope.remove("hints-" + characteristic.getName() + "-component");
	}

	/**
	 * @return the characteristic
	 */
	public CharValue getCharacteristic() {
		return characteristic;
	}

	/**
	 * @param lovItems the lovItems to set
	 */
	public void setLovItems(UISelectItems lovItems) {
		this.lovItems = lovItems;
	}

	/**
	 * @return the lovItems
	 */
	public UISelectItems getLovItems() {
		return lovItems;
	}

	/**
	 * @param query the query to set
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * @return the query
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * @param dropdownType the dropdownType to set
	 */
	public void setDropdownType(String dropdownType) {
		this.dropdownType = dropdownType;
	}

	/**
	 * @return the dropdownType
	 */
	public String getDropdownType() {
		return dropdownType;
	}

	public void setCharComponent(UIComponent charComponent) {
		this.charComponent = charComponent;
	}

	public UIComponent getCharComponent() {
		return charComponent;
	}

    /**
     * Replaces all parents with this single entry, reusing the existing list; addParent appends
     * instead.
     */
    public void setParent(String parent) {
    	if (parents != null) {
    		parents.clear();
    	} else {
    		parents = new ArrayList<String>();
    	}
    	parents.add(parent);
    }

	/**
	 * @return the parent
	 */
	public String getParent() {
		// Returns the first parent in list order, so after addParent calls it is still the
		// earliest one added.
		if (parents != null && !parents.isEmpty()) {
			Iterator c = parents.iterator();
			return (String)c.next();
		}
		return null;
	}

	public void addParent(String parent) {
		if (parents == null) {
			parents = new ArrayList<String>();
		}
		parents.add(parent);
	}

	/**
	 * Stores the given list itself, so later setParent or addParent calls modify the caller's
	 * list.
	 */
	public void setParents(List<String> parents) {
		this.parents = parents;
	}
	
	public List<String> getParents() {
		return parents;
	}
	/**
	 * @param children the children to set
	 */
	public void setChildren(List<String> children) {
		this.children = children;
	}

	/**
	 * @return the children
	 */
	public List<String> getChildren() {
		return children;
	}


	public void setComponent(UIComponent dropdown) {
		// save
		Map<String, Object> viewScope = AdfFacesContext.getCurrentInstance().getViewScope();
		viewScope.put("hints-" + characteristic.getName() + "-component", dropdown);
	}

	/**
	 * On a miss the bean is asked, which must have been set by setBean. Only a non-null result is
	 * cached, so a null answer makes the bean be asked again on the next call.
	 */
	public UIComponent getComponent() {
		
		Map<String, Object> viewScope = AdfFacesContext.getCurrentInstance().getViewScope();

		UIComponent dropdown  = (UIComponent) viewScope.get("hints-" + characteristic.getName() + "-component");
		if (dropdown == null) {
			
			// ask the bean for it
			dropdown = bean.getComponent(this);
			
			if (dropdown != null) {
				// save
				viewScope.put("hints-" + characteristic.getName() + "-component", dropdown);
			}
			
		}
		
		return (UIComponent)viewScope.get("hints-" + characteristic.getName() + "-component");
	}
	
	public static final String INDEPENDENT = "INDEPENDENT";
	public static String getINDEPENDENT() {
		return INDEPENDENT;
	}
	public static final String DEPENDENT = "DEPENDENT";
	public static String getDEPENDENT() {
		return DEPENDENT;
	}
	
	/**
	 * Intentionally does nothing with the event.
	 */
	public void lovValueChanged(ValueChangeEvent valueChangeEvent) {
	} 	

	/**
	 * @param maskedValue the maskedValue to set
	 */
	public void setMaskedValue(String maskedValue) {
		
		// On success the parsed text is written to the characteristic and kept in the field. On
		// failure the warning is logged, the characteristic is untouched, and the raw input is
		// still stored in the field.
		initializeMask();
		
		try {

			Object out = maskedPatternFormat.parseObject(maskedValue);
			maskedValue = out.toString();
			characteristic.setValue(maskedValue);
			
		} catch (Exception e) {
			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "Exception applying mask " + maskedValue + " for characteristic " + characteristic.getName(), e);
			}
		}
		
		this.maskedValue = maskedValue;
	}

	/**
	 * Without a component the mask is empty. A component with no "mask" attribute makes toString
	 * throw. Once built, the format is kept even if the characteristic or component changes.
	 */
	private void initializeMask() {
		if (maskedPatternFormat == null) {
			String mask = "";
			if (getComponent() != null) {
				mask = getComponent().getAttributes().get("mask").toString();
			}
			maskedPatternFormat = new MaskedPatternFormat(mask);
		}
	}

	/**
	 * @return the maskedValue
	 */
	public String getMaskedValue() {
		
		// Null or whitespace-only values give "". If formatting throws, the previous maskedValue
		// is returned after logging.
		initializeMask();
		
		try {
			String value = characteristic.getValue();
			if (ComparisonUtils.isEmpty(value)) {
				maskedValue = "";
			} else {
				maskedValue = maskedPatternFormat.format(characteristic.getValue());
			}
		} catch (Exception e) {
			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "Exception getting mask for characteristic " + characteristic.getName(), e);
			}
		}
		return maskedValue;
	}
}
