package oracle.communications.platform.ui.model;

import oracle.adf.model.DataControl;
import oracle.adf.model.adapter.AbstractDefinition;
import oracle.adf.model.adapter.DataControlFactoryImpl;

public class CgbuBeanDCFactoryImpl extends DataControlFactoryImpl {

    /**
     * Every data control built here is a CgbuBeanDataControl, the type delegates hold and call
     * refreshLastQuery on.
     */
    protected DataControl createDataControl(String name, String type, Object source, AbstractDefinition definition) {
    // Returns a CgbuBeanDataControl instance to the caller instead of a plain DataControl
    return new CgbuBeanDataControl(name, type, source, definition);
    }
}
