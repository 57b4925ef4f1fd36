package oracle.communications.platform.ui.model;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.transaction.UserTransaction;

import oracle.adf.model.adapter.AbstractDefinition;
import oracle.adf.model.adapter.AdapterDCService;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.bean.DCRowContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.model.generic.AccessorDefImpl;
import oracle.adf.model.generic.StructureDefImpl;
import oracle.adf.view.rich.event.QueryEvent;
import oracle.adfinternal.view.faces.model.binding.FacesCtrlActionBinding;
import oracle.binding.OperationBinding;
import oracle.binding.RowContext;
import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.StructureDefinition;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;
import oracle.communications.platform.ui.bean.query.QueryDescriptorImpl;
import oracle.communications.platform.ui.bean.query.QueryModelImpl;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.communications.platform.ui.utils.PersistenceUtil;
import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.common.JBOClass;

/**
 * 
 * CgbuBeanDataControl is a DataControl implementation whose data
 * is provided by an AbstractPomsDelegate.
 * 
 */

public class CgbuBeanDataControl extends AdapterDCService 
{
	
	private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");
	
    protected PersistenceUtil typeRegistry;
    protected PersistenceManager pm;
    protected boolean genericDelegate = false;
    /**
     * Filled by getStructureDef() with every converted structure except "root", keyed by its full
     * name.
     */
    private  Map mTypeStructs = new HashMap(10);
    /**
     * Keyed by row set iterator name. A stored object is taken out by the next row creation on
     * that iterator, so each one is used at most once.
     */
    Map replacementObjects = new ConcurrentHashMap();
    
    protected AbstractPomsDelegate delegate;
    
	public CgbuBeanDataControl(String name, String defName, Object dataProvider, 
                                AbstractDefinition definition)
	{		
		super(name, defName, dataProvider, definition);
		typeRegistry = new PersistenceUtil();
		// Runs after the super constructor, so getDataProvider() already returns the delegate.
		init();
	}
	
	/**
	 * Do query operation
	 */
	public void executeQuery(QueryEvent queryEvent, String iteratorName) {
		DCBindingContainer dcBindingContainer = (DCBindingContainer)ADFUtil.evaluateEL("#{bindings}");
		
		DCIteratorBinding dcIteratorBinding = (DCIteratorBinding)dcBindingContainer.get(iteratorName);
		
		if(dcIteratorBinding == null) {			
			ADFUtil.displayMessage("Could not find iterator.", 
					"Could not find iterator named: " + iteratorName, 
					FacesMessage.SEVERITY_ERROR);
			return;
		}		
		QueryDescriptorImpl queryDescriptor = (QueryDescriptorImpl)queryEvent.getDescriptor();
		QueryModelImpl queryModel = queryDescriptor.getQueryModel();
				
		// The delegate gets the new query model and drops its current list before the iterator
		// re-executes.
		delegate.setQueryModel(queryModel);
		delegate.resetList();

		// Stored only once the iterator has been found, so refreshLastQuery() replays only queries
		// that reached the iterator.
		lastQueryEvent = queryEvent;
		lastIteratorName = iteratorName;
		dcIteratorBinding.executeQuery();
	}
	private QueryEvent lastQueryEvent = null;
	private String lastIteratorName = null;
	
	/**
	 * Update an existing row in the model
	 * 
	 * @param row updated row
	 */
	public void updateCollectionModel(Object row)
    {
		try 
		{
			((PagingCollectionModel)delegate.getCollectionModel()).updateLastRow(row);
		} 
		catch (Exception e) 
		{			
			LOG.log(Level.SEVERE, "Unable to update the collection model.", e); //$NON-NLS-1$
		}
    }
	
	/**
	 * Used to clear RowSetIterator after usage and to set a single row
	 * as new RowSetIterator data
	 * 
	 * @param rowData the object backing the single row
	 */
	public void makeSingleRowIterator(Object rowData)
    {
		RowSetIterator rowSetIterator = delegate.getPagingIteratorBinding().getRowSetIterator();
		// Clearing also happens when rowData is null, so a null argument leaves the iterator
		// empty.
		clearRowSetIterator(rowSetIterator);
		if(rowData == null) 
            return;
		// Must be stored before createRow(). Row creation reaches createRowData(), which takes
		// this object under the iterator name instead of making a new entity.
		storeReplacementObject(rowSetIterator.getName(), rowData);		
		Row newRow = rowSetIterator.createRow();
		rowSetIterator.insertRow(newRow);		
		rowSetIterator.setCurrentRow(newRow);		
    }

	/**
	 *	Remove all rows from RowSetIterator	
	 */
	private void clearRowSetIterator(RowSetIterator rowSetIterator) 
	{
		while(rowSetIterator.getRowCount() > 0) 
		{
			rowSetIterator.setCurrentRowAtRangeIndex(0);
			rowSetIterator.removeCurrentRowFromCollection();
		}
	}

	
	/**
	 * Initialize data control: obtain the delegate that provides
	 * the data and its persistence manager.
	 *
	 */
	protected void init()
	{				
		try {
			delegate = (AbstractPomsDelegate)this.getDataProvider();
            delegate.setDataControl(this);
			
			pm = delegate.getPersistenceManager();

			// For a generic delegate the structure type changes from call to call, so method
			// results are not cached.
			if (delegate instanceof GenericPomsDelegate) {
				genericDelegate = true;
				internalCacheMethodResults(false);
			}

		}
		catch( Exception e) {
			// Failures are only logged. The control is still constructed, with delegate and pm
			// possibly unset.
			LOG.log( Level.SEVERE, "Exception in constructor",  e); //$NON-NLS-1$
		}
	}
	
	
	protected UserTransaction getTransaction() throws Exception 
	{
		return PersistentBaseImpl.currentTransaction();
	}


	public void commitTransaction() 
	{
		UserTransaction ut = null;
		try 
		{
			ut = getTransaction();
			// A null transaction means there is nothing to commit. Unlike rollback, a failed
			// commit is rethrown as a RuntimeException.
			if(ut != null)
				ut.commit();
		} 
		catch (Exception e) 
		{
			LOG.log(Level.SEVERE, "Exception in commitTransaction", e); //$NON-NLS-1$
			throw new RuntimeException("Exception in commitTransaction", e);
		}
	}

	
	public void rollbackTransaction() 
	{
		UserTransaction ut = null;
		try {
			ut = getTransaction();
			if(ut != null)
				ut.rollback();
		} 
		catch (Exception e) 
		{
			LOG.log(Level.SEVERE, "Exception in rollbackTransaction", e); //$NON-NLS-1$
		}
	}

	
	    /**
     * Create a data provider from a given DCRowContext. This method can be overriden 
     * to perform your own special row data provider creation
     */	
	// Create a new object to be inserted    
	protected Object createRowData(
			DCRowContext ctx) 
	{
        RowContext genCtx = (RowContext) ctx;
		
		String rowTypeName = genCtx.getRowDataProviderType();
		Object masterObject = genCtx.getMasterRowDataProvider();
        Object rowDataContainer = genCtx.getRowDataContainer();
		Object createdObject = null;
		// Check for be replaced entity
		createdObject = getReplacementObject(ctx);
		if(createdObject == null) 
		{
			createdObject = makeEntity(ctx);
			// Don't add to the accessor if the entity is being added to the search results iterator.
			if(!"searchResultsIterator".equals(ctx.getRowSetIterator().getName()))
			{ 			
				// if the rows are in a collection we can add to ther user's behalf.
				if (rowDataContainer instanceof Collection) {
					// Cannot assume only collection of objects that implement Persistent. 
					// Want to handle Collections of POJO and JAXB
					Collection rowObjectCollection = (Collection) rowDataContainer;
					
					boolean performAdd = false;
					String addMethodName = "";
					String accessorName = null;
					
					// Select which insertion method to use, either the master's add method
					// or a direct insert into the collection. 
					if (masterObject != null && masterObject != this.getDataProvider()) {
						// Try to locate the add method argument definition		
						String masterClassName = masterObject.getClass().getName();

						// Built from the master's class only to read the accessor's add method
						// name.
						StructureDefImpl masterDef = new StructureDefImpl(null, masterClassName, masterClassName);

						accessorName = genCtx.getMasterAccessorName();
						AccessorDefImpl accessorDef = (AccessorDefImpl) (Object) masterDef.getAccessorDef(accessorName);
						addMethodName = accessorDef != null ? accessorDef.getAddMethodName() : null;
						// A missing or empty add method name falls back to a direct insert.
						performAdd = (addMethodName != null && !"".equals(addMethodName));
					}
					if (performAdd) {
						performAddMethodInsert(genCtx, rowTypeName, masterObject, rowObjectCollection,
								createdObject, accessorName, addMethodName);
					}
					else {
						performDirectInsert(genCtx, rowObjectCollection, createdObject);
					}
				}
			}
		}
        return createdObject;
	}
	
	private void performAddMethodInsert(RowContext genCtx, String rowTypeName, Object masterObject, Collection rowObjectCollection,
						Object createdObject, String accessorName, String addMethodName) 
	{
		try		
		{
			Class objectClass = JBOClass.forName(rowTypeName);                            
			Method addMethod = null;    
			// A negative current row index means the new object is added at the end.
			int insertIndex = genCtx.getCurrentRowIndex();
			if (insertIndex < 0) {
				insertIndex = rowObjectCollection.size();
			}			
			try {
				// Prefers add(int, T), then add(T). If neither exists, the RuntimeException thrown
				// below is wrapped again by the outer catch.
				addMethod = masterObject.getClass().getMethod(addMethodName, new Class[] {int.class, objectClass});                            
			}
			catch (NoSuchMethodException e) {
				try {
					addMethod = masterObject.getClass().getMethod(addMethodName, new Class[] {objectClass});                                        
				}
				catch (NoSuchMethodException eTwo) {
					throw new RuntimeException("Add method named " + addMethodName + " for accessor " + accessorName + " not defined.", eTwo);
				}
			}
			Object[] params;
			if (addMethod.getParameterTypes().length == 2) {
				params = new Object[]{new Integer(insertIndex), createdObject};
			}
			else {
				params = new Object[]{createdObject};
			}
					        
			addMethod.invoke(masterObject, params);
		}
		catch (Exception e) {
			throw new RuntimeException("Exception occurred invoking Add method named " + addMethodName +
					" for accessor " + accessorName + ".", e);
		}
	}
	
	private void performDirectInsert(RowContext genCtx, Collection rowObjectCollection, Object createdObject) {
		if (rowObjectCollection instanceof List) {    
			// use ordered insertion when a current row index is known
			List listRowContainer = (List)rowObjectCollection;                                       
			// A negative index appends. A non-negative index goes to List.add(index, ...), which
			// throws if it is greater than the list size.
			int index = genCtx.getCurrentRowIndex();                        
			if(index < 0) {
				listRowContainer.add(createdObject);                                
			}
			else {
				listRowContainer.add(index, createdObject);                                
			}                            
		}
		else {			
			// some other collection type is being used, just add to the collection.
			rowObjectCollection.add(createdObject);
		}
	}

	
	private Object makeEntity(DCRowContext dCRowContext) {
        String rowTypeName = dCRowContext.getRowDataProviderType();
        return delegate.makeEntityForType(rowTypeName);
    }
	
	/**
	 * Used with row insertion. If a replacement object has been stored 
	 * it is returned and removed from RowData structure.	 
	 */
	private Object getReplacementObject(DCRowContext dCRowContext) 
	{
		Object createdObject = null;
		try
		{
			String key = dCRowContext.getRowSetIterator().getName();
			// Removing the entry makes a stored object single-use. On an exception null is
			// returned and a new entity is made.
			createdObject = replacementObjects.remove(key);
		}
		catch (Exception e)
		{
			LOG.log(Level.SEVERE, "Exception in getReplacementObject", e); //$NON-NLS-1$		
		}
		return createdObject;
	}
	
	/**
	 * Store a replacement object for later use.
	 */
	public void storeReplacementObject(String key, Object value) 
	{		
		// A later store under the same key replaces an unconsumed earlier one. The map rejects
		// null values, which is why makeSingleRowIterator returns early on null.
		replacementObjects.put(key, value);
	}
	/**
	 * Using the locally stored copy of the last query, re-execute the bindings query.  
	 */	
	public void refreshLastQuery() {
		// Does nothing until executeQuery() has reached an iterator once. A replay resets the
		// delegate's list again.
		if( lastQueryEvent != null && lastIteratorName != null ) {
			this.executeQuery( lastQueryEvent, lastIteratorName);		
		}
		// Otherwise no lastQueryEvent has yet been set.
	}
	
	
    /**
     * Provides functionality to remove a row from it's data provider.
     * A Persistent provider with an entity id is deleted through the delegate,
     * and the delegate's removeCurrentRow() is also called before the row is removed.
     */
	@Override
    public boolean removeRowData(DCRowContext context) {
		boolean runSuper = false;
		try{
			Object provider = context.getRowDataProvider();
			if( provider != null && provider instanceof Persistent){
				Persistent toDelete = (Persistent)provider;
				// Only entities with a positive id are deleted through the delegate. Unsaved ones
				// are removed from the collection by super alone.
				if( toDelete.getEntityId() > 0){
					this.delegate.delete(toDelete);
					delegate.removeCurrentRow();
				}
			}
			runSuper = true;
		}
		catch(RuntimeException re) {
			//the delegate's delete uses nested exceptions and they must be rethrown to become an ADF Error Handler message
			throw re;
		}
		catch(Exception e){
			LOG.log( Level.SEVERE, "Exception in removeRowData",  e); //$NON-NLS-1$
		}
		
		// Last call super to really remove the row.
		boolean superResult = false;
		if( runSuper )
			superResult = super.removeRowData(context);
		return superResult;
    }
	

	@Override
	protected RowSetIterator createRowSetIteratorImpl(
			String defName, 
			Object sourceObj, 
			RowSetIterator master) 
	{
		return super.createRowSetIteratorImpl(defName, 
                                                            sourceObj, 
                                                            master);
	}

	
	@Override
	public AttributeDef[] getAttributeDefs(DCIteratorBinding iterBinding, String[] attrNames) 
	{
		AttributeDef[] attributeDefs = null;
		
		attributeDefs = super.getAttributeDefs(iterBinding, attrNames);        	
        
		iterBinding.getRowSetIterator();		
        
		return attributeDefs;
	}	
	
    @Override
    public boolean invokeOperation(Map map, OperationBinding operationBinding) {
    	boolean result = false;
    		// For findByOID on a generic delegate the entity type is known only from the result.
    		// Structures resolve as Persistent during the call, then as the returned entity's
    		// type.
    		if( genericDelegate && operationBinding.getName().equals("findByOID") ) {
				// Set the CacheReturnDefinition to false on the method prior to begin invoked.
				FacesCtrlActionBinding b = (FacesCtrlActionBinding) operationBinding;
				b.getInvokeMethodDef().setCacheReturnDefinition(false);
				
				// Resolve structures as Persistent until the actual entity type is known
				setStaticType(Persistent.class.getName());
				result = super.invokeOperation(map, operationBinding);
				
				Object resultObject = operationBinding.getResult();
				if( resultObject != null){
					Persistent persistent = (Persistent)resultObject;
					setStaticType(persistent.getEntityType().getName());
				}

			} 
			else {
				result = super.invokeOperation(map, operationBinding);
				// Every other operation clears the static type after it runs.
				setStaticType(null);
			}
    		
    	return result;
    }
    
    
    protected void setStaticType(String staticType){
    	this.staticType = staticType;
    }
    
    protected String getStaticType(){
    	return staticType;
    }
    
    protected String staticType;
    
    // With a generic delegate a set static type takes precedence over the requested entity.
    @Override
    public StructureDefImpl findStructureDef(String entity) {
    	StructureDefImpl defImpl = null;
		if( genericDelegate && staticType != null ) {
	        defImpl = super.findStructureDef(staticType);
	    } else {
    	    defImpl = super.findStructureDef(entity);
		}
    	return defImpl;
    }
    
        
    @Override
    public boolean removeRowData(oracle.adf.model.generic.DCRowContext ctx) {
    	return super.removeRowData(ctx);
    }
    
    
    private StructureDef convertStructureDef(StructureDefImpl rtStruct,
            							Map visited)
	{
		// Recursive. The structure is put in visited before its accessors are converted, so cyclic
		// accessors reuse it instead of recursing forever. The "root" structure is never
		// registered.
		if (rtStruct == null)
			return null;
		String strName = rtStruct.getDefFullName();
		// Scalar element structures without a full name fall back to their short name.
		if (strName == null && rtStruct.isElementsScalar())
			 strName = rtStruct.getName();
		
		StructureDef structDef = new StructureDef(strName);
		if (!"root".equalsIgnoreCase(rtStruct.getName())) //$NON-NLS-1$
			visited.put(strName, structDef);
		AttributeDef[] rtAttrs = rtStruct.getAttributeDefs();
		if (rtAttrs != null)
		{
			for (int i = 0; i < rtAttrs.length; i++)
			{
				oracle.adf.model.adapter.dataformat.AttributeDef attrDef =
					new oracle.adf.model.adapter.dataformat.AttributeDef(
						rtAttrs[i].getName(),
						structDef, 
						rtAttrs[i].getJavaType().getName(),
						rtAttrs[i].getUpdateableFlag() == 0, 
						rtAttrs[i].isPrimaryKey());
				attrDef.addProperties(rtAttrs[i].getProperties());
				structDef.addAttribute(attrDef);
			}
		}
		StructureDefImpl[] rtAcc = rtStruct.getAccessors();
		if (rtAcc != null)
		{
			for (int i = 0; i < rtAcc.length; i++)
			{
				boolean isCollection = rtAcc[i].isCollection();
				// Reuses an already converted structure by full name, so shared or cyclic
				// accessors point to one StructureDef.
				StructureDef accStruct = (StructureDef)visited.get(rtAcc[i].getDefFullName());
				if (accStruct == null)
				{
					accStruct = convertStructureDef(rtAcc[i], visited);
					// The collection flag read before the recursive conversion is set back on the
					// accessor afterwards.
					rtAcc[i].setIsCollection(isCollection);
				}
				if (accStruct != null)
				{
					AccessorDef accDef = new AccessorDef(rtAcc[i].getName(),
						  				    	  		structDef, 
						  				    	  		accStruct,
						  				    	  		isCollection);
					accDef.addProperties(rtAcc[i].getProperties());
					structDef.addAccessor(accDef);
				}
			}
        }
		return structDef;
	}
    
   
    
	// Builds the delegate's structure definition and registers the visited structures in mTypeStructs
    public final StructureDefinition getStructureDef()
	{
		// Goes through findStructureDef(), so with a generic delegate and a set static type that
		// type's structure is built instead.
		StructureDefImpl def = findStructureDef(this.
																				delegate.getClass()
																								.getName());
		return convertStructureDef(def, mTypeStructs);
	}
    
    /**
     * Returns a structure definition registered by getStructureDef(), or null.
     */
	
    public final StructureDefinition getStructureDef( String typeName )
	{
		// Returns null until getStructureDef() has run and registered the type.
		return (StructureDefinition)mTypeStructs.get(typeName);
	}
    
    // Maps each accessor name of the data control structure to an empty collection
    private HashMap getAccessors() 
    {
		HashMap accessors = new HashMap();
		StructureDefinition dcStructure = getStructureDef();
		Iterator accessorsIt = dcStructure.getAccessorDefinitions().iterator();
		while (accessorsIt.hasNext())
        {
			AccessorDefinition acc = 
					(AccessorDefinition) accessorsIt.next();
			String accName = acc.getName();
			accessors.put(accName, new Vector());
		}
		return accessors;
	}
}
