/*
 * The in-memory criterion behind a query component holds an attribute, the chosen operator, the
 * offered operators, a list of values and flags. ConjunctionCriterionImpl.copy uses copy() so that
 * a new user search gets its own values and additional info while still pointing at the same
 * attribute and operator objects.
 */
package oracle.communications.platform.ui.bean.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.view.rich.model.AttributeCriterion;
import oracle.adf.view.rich.model.AttributeDescriptor;

/**
 * A criterion on one attribute of a search: operator, values and flags.
 */
public class AttributeCriterionImpl extends AttributeCriterion implements Serializable {

    private static final long serialVersionUID = 1L;

    private AttributeDescriptor attribute;
    private AttributeDescriptor.Operator operator;
    private Set<AttributeDescriptor.Operator> operators;
    private List<Object> values = new ArrayList<Object>();
    private boolean removable;
    private boolean readOnly;
    private boolean hasDependentCriterion;
    private Map<String, String> additionalInfo = new HashMap<String, String>();

    /**
     * @param attribute the attribute searched on; may be null
     */
    public AttributeCriterionImpl(AttributeDescriptorImpl attribute) {
        // Only the attribute is set here. The operator and operators start as null, the values
        // list starts empty, and every flag starts false.
        this.attribute = attribute;
    }

    /** A copy with its own value list and additional info. */
    AttributeCriterionImpl copy() {
        AttributeCriterionImpl copy = new AttributeCriterionImpl(null);
        copy.attribute = attribute;
        copy.operator = operator;
        // The operators set is shared between the original and the copy rather than duplicated.
        copy.operators = operators;
        // This copies the references in the list, not the values themselves. An original holding
        // [5] gives a copy holding [5], and a value added to the copy afterwards leaves the
        // original with one value.
        copy.values.addAll(values);
        copy.removable = removable;
        copy.readOnly = readOnly;
        copy.hasDependentCriterion = hasDependentCriterion;
        copy.additionalInfo.putAll(additionalInfo);
        return copy;
    }

    @Override
    public AttributeDescriptor getAttribute() {
        return attribute;
    }

    public void setAttribute(AttributeDescriptor attribute) {
        this.attribute = attribute;
    }

    @Override
    public AttributeDescriptor.Operator getOperator() {
        return operator;
    }

    @Override
    public void setOperator(AttributeDescriptor.Operator operator) {
        this.operator = operator;
    }

    public void setOperators(Set<AttributeDescriptor.Operator> operators) {
        this.operators = operators;
    }

    @Override
    public List<Object> getValues() {
        return values;
    }

    /**
     * Appends without any checks, so duplicate or null values are kept in order.
     */
    public void addValue(Object value) {
        values.add(value);
    }

    @Override
    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** Whether other criteria depend on this one (the index is not used). */
    public boolean hasDependentCriterion(int index) {
        return hasDependentCriterion;
    }

    public void setHasDependentCriterion(boolean hasDependentCriterion) {
        this.hasDependentCriterion = hasDependentCriterion;
    }

    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void addAdditionalInfo(String name, String value) {
        // A later put with the same name replaces the earlier value: adding ("a", "1") and then
        // ("a", "2") leaves "2".
        additionalInfo.put(name, value);
    }
}
