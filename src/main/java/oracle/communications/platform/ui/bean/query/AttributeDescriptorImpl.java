package oracle.communications.platform.ui.bean.query;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oracle.adf.view.rich.model.AttributeDescriptor;

/**
 * A searchable attribute. It supports every operator of {@link #getOperatorFromAllOperators(String)};
 * override {@link #getSupportedOperators()} to narrow them.
 */
public class AttributeDescriptorImpl extends AttributeDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    /** All operators by value. */
    private static final Map<String, Operator> ALL_OPERATORS = new LinkedHashMap<String, Operator>();
    static {
        for (String value : new String[] { "EQUALS", "NOT_EQUALS", "LESS_THAN", "LESS_THAN_EQUALS", "GREATER_THAN",
                                           "GREATER_THAN_EQUALS", "BETWEEN", "NOT_BETWEEN", "STARTS_WITH",
                                           "ENDS_WITH", "CONTAINS", "DOES_NOT_CONTAIN", "IS_BLANK",
                                           "IS_NOT_BLANK" }) {
            // One shared instance per value, so every attribute hands out the same Operator object
            // for a value.
            ALL_OPERATORS.put(value, new OperatorImpl(value));
        }
    }

    private String name;

    public AttributeDescriptorImpl(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The operators this attribute can be searched with. */
    public Set<Operator> getSupportedOperators() {
        // A new set on each call, so a caller may change it without touching ALL_OPERATORS.
        return new LinkedHashSet<Operator>(ALL_OPERATORS.values());
    }

    /** The supported operator with that value, or null. */
    public Operator getOperator(String value) {
        // Searches the supported operators only, so a value a subclass leaves out gives null even
        // though ALL_OPERATORS has it. A null value also gives null.
        for (Operator operator : getSupportedOperators()) {
            if (operator.getValue().equals(value)) {
                return operator;
            }
        }
        return null;
    }

    /** The operator with that value, or null. */
    public static Operator getOperatorFromAllOperators(String value) {
        // Ignores any narrowing by a subclass, unlike getOperator.
        return ALL_OPERATORS.get(value);
    }

    /** An operator identified by its value. */
    private static class OperatorImpl extends Operator implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String value;

        OperatorImpl(String value) {
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }
    }
}
