// Stand-in for Oracle ADF Model oracle.adf.model.adapter.AdapterDCService: only the members this project calls.
package oracle.adf.model.adapter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adfhost.MethodAction;

import oracle.adf.model.DataControl;
import oracle.adf.model.bean.DCDataRow;
import oracle.adf.model.bean.DCRowContext;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.model.generic.StructureDefImpl;
import oracle.binding.OperationBinding;
import oracle.jbo.AttributeDef;
import oracle.jbo.RowSetIterator;

/**
 * A data control over a data provider object (a bean): its operations are the provider's methods,
 * its iterators run over the provider's Collection properties.
 */
public class AdapterDCService implements DataControl {
  private final Object dataProvider;
  private final Map<String, StructureDefImpl> structures = new HashMap<String, StructureDefImpl>();

  /**
   * Only the data provider is kept. The name, the definition name and the definition are ignored
   * in this stub, whereas an ADF data control keeps the name it is created with.
   */
  public AdapterDCService(String name, String defName, Object dataProvider, AbstractDefinition definition) {
    this.dataProvider = dataProvider;
  }

  public Object getDataProvider() {
    return dataProvider;
  }

  /** Switches caching of method results; this data control caches none, so there is nothing to switch. */
  protected void internalCacheMethodResults(boolean cache) {
  }

  /** The structure of the bean class named `beanClassName`. */
  public StructureDefImpl findStructureDef(String beanClassName) {
    StructureDefImpl def = structures.get(beanClassName);
    if (def == null) {
      def = new StructureDefImpl(null, beanClassName.substring(beanClassName.lastIndexOf('.') + 1), beanClassName);
      structures.put(beanClassName, def);
    }
    return def;
  }

  /** The attributes named (all when null) of the iterator's row structure. */
  public AttributeDef[] getAttributeDefs(DCIteratorBinding iterBinding, String[] attrNames) {
    AttributeDef[] all = findStructureDef(iterBinding.getBeanClass()).getAttributeDefs();
    if (attrNames == null) {
      return all;
    }
    List<AttributeDef> named = new ArrayList<AttributeDef>();
    for (String attrName : attrNames) {
      for (AttributeDef def : all) {
        if (def.getName().equals(attrName)) {
          named.add(def);
        }
      }
    }
    return named.toArray(new AttributeDef[named.size()]);
  }

  /** Calls the provider's method named by the operation with its params map; the result goes to the binding. */
  public boolean invokeOperation(Map bindingContext, OperationBinding operationBinding) {
    String method = operationBinding instanceof MethodAction
      ? ((MethodAction) operationBinding).getMethodName() : operationBinding.getName();
    Object result = MethodAction.invoke(dataProvider, method, operationBinding.getParamsMap());
    if (operationBinding instanceof MethodAction) {
      ((MethodAction) operationBinding).setResult(result);
    }
    return true;
  }

  /** Creates the row set iterator of an iterator binding over the provider's `accessorName` property. */
  public RowSetIterator createRowSetIterator(String iteratorName, String accessorName, String beanClass) {
    DCRowSetIteratorImpl rsi =
      (DCRowSetIteratorImpl) createRowSetIteratorImpl(beanClass, DCDataRow.readProperty(dataProvider, accessorName), null);
    rsi.bind(iteratorName, dataProvider, accessorName);
    return rsi;
  }

  protected RowSetIterator createRowSetIteratorImpl(String defName, Object sourceObj, RowSetIterator master) {
    return new DCRowSetIteratorImpl(this, defName, sourceObj);
  }

  /** Creates the data object of a new row: a new instance of the row type, added to the row container. */
  protected Object createRowData(DCRowContext ctx) {
    Object created;
    try {
      created = Class.forName(ctx.getRowDataProviderType(), true, Thread.currentThread().getContextClassLoader())
        .newInstance();
    } catch (Exception e) {
      throw new IllegalStateException("Cannot create a row of type " + ctx.getRowDataProviderType(), e);
    }
    if (ctx.getRowDataContainer() instanceof List && ctx.getCurrentRowIndex() >= 0) {
      ((List) ctx.getRowDataContainer()).add(ctx.getCurrentRowIndex(), created);
    } else if (ctx.getRowDataContainer() instanceof Collection) {
      ((Collection) ctx.getRowDataContainer()).add(created);
    }
    return created;
  }

  public boolean removeRowData(DCRowContext ctx) {
    return removeRowData((oracle.adf.model.generic.DCRowContext) ctx);
  }

  /** Removes the row's data object from its container collection. */
  public boolean removeRowData(oracle.adf.model.generic.DCRowContext ctx) {
    Object container = ctx.getRowDataContainer();
    return container instanceof Collection && ((Collection) container).remove(ctx.getRowDataProvider());
  }

  /** The elements of a row source: a Collection, an array, a single object or nothing. */
  static List<Object> elements(Object source) {
    List<Object> elements = new ArrayList<Object>();
    if (source instanceof Collection) {
      elements.addAll((Collection<?>) source);
    } else if (source != null && source.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(source); i++) {
        elements.add(Array.get(source, i));
      }
    } else if (source != null) {
      elements.add(source);
    }
    return elements;
  }
}
