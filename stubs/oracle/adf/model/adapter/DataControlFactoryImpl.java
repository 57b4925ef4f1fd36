// Stand-in for Oracle ADF Model oracle.adf.model.adapter.DataControlFactoryImpl: only the members this project calls.
package oracle.adf.model.adapter;

import oracle.adf.model.DataControl;

/**
 * Factory of adapter data controls; subclasses return their own data control class.
 */
public class DataControlFactoryImpl {

  /** Creates the data control named `name` over the data provider `source`. */
  public DataControl createSession(String name, String type, Object source, AbstractDefinition definition) {
    return createDataControl(name, type, source, definition);
  }

  protected DataControl createDataControl(String name, String type, Object source, AbstractDefinition definition) {
    return new AdapterDCService(name, type, source, definition);
  }
}
