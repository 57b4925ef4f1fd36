package oracle.communications.platform.ui.bean.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.view.rich.model.AttributeDescriptor;
import oracle.adf.view.rich.model.QueryDescriptor;
import oracle.adf.view.rich.model.QueryModel;

/**
 * The attributes, system searches, user searches and current search of a QueryBean; also the
 * model passed to AbstractPomsDelegate.read, with flags in {@link #getAdditionalInfo()}.
 */
public class QueryModelImpl extends QueryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AttributeDescriptor> attributes = new ArrayList<AttributeDescriptor>();
    private List<QueryDescriptor> systemQueries = new ArrayList<QueryDescriptor>();
    private List<QueryDescriptor> userQueries = new ArrayList<QueryDescriptor>();
    private QueryDescriptorImpl currentDescriptor;
    private Map<String, Object> additionalInfo = new HashMap<String, Object>();

    @Override
    public List<AttributeDescriptor> getAttributes() {
        return attributes;
    }

    /** The attribute of that name, or null. */
    public AttributeDescriptorImpl getAttribute(String name) {
        for (AttributeDescriptor attribute : attributes) {
            // A null name matches nothing, since equals(null) is false.
            if (attribute.getName().equals(name)) {
                // Every attribute in the list must be an AttributeDescriptorImpl, or a match
                // throws ClassCastException.
                return (AttributeDescriptorImpl) attribute;
            }
        }
        return null;
    }

    @Override
    public List<QueryDescriptor> getSystemQueries() {
        return systemQueries;
    }

    public void setSystemQueries(List<QueryDescriptor> systemQueries) {
        this.systemQueries = systemQueries;
    }

    @Override
    public List<QueryDescriptor> getUserQueries() {
        return userQueries;
    }

    public void setUserQueries(List<QueryDescriptor> userQueries) {
        this.userQueries = userQueries;
    }

    public void addUserQuery(QueryDescriptorImpl queryDescriptor) {
        userQueries.add(queryDescriptor);
    }

    public QueryDescriptorImpl getCurrentDescriptor() {
        return currentDescriptor;
    }

    @Override
    public void setCurrentDescriptor(QueryDescriptor currentDescriptor) {
        // Only a QueryDescriptorImpl or null can be made current; anything else throws
        // ClassCastException.
        this.currentDescriptor = (QueryDescriptorImpl) currentDescriptor;
    }

    public Map<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Copies base (criteria, values, UI hints, filter criteria, additional info) into a new,
     * not yet stored, editable user search named name, and makes it current.
     */
    @Override
    public QueryDescriptor create(String name, QueryDescriptor base) {
        QueryDescriptorImpl from = (QueryDescriptorImpl) base;
        QueryDescriptorImpl created = new QueryDescriptorImpl();
        created.setQueryModel(this);
        // Hints are copied first so that setName and setImmutable below override the base's name
        // and immutable flag.
        created.getUIHints().putAll(from.getUIHints());
        created.setName(name);
        created.setImmutable(false);
        created.getFilterCriteria().putAll(from.getFilterCriteria());
        created.getAdditionalInfo().putAll(from.getAdditionalInfo());
        // Passing created lets the copy of base's current criterion become created's current
        // criterion.
        created.setConjunctionCriterion(from.getConjunctionCriterion().copy(from, created));
        // Added to the user searches even when base is a system search; its id stays null until it
        // is stored.
        addUserQuery(created);
        setCurrentDescriptor(created);
        return created;
    }

    /** Removes the search from the user searches; it is no longer current. */
    @Override
    public void delete(QueryDescriptor queryDescriptor) {
        // Only the user searches are changed; a system search passed here stays in systemQueries
        // but stops being current if it was.
        userQueries.remove(queryDescriptor);
        if (currentDescriptor == queryDescriptor) {
            currentDescriptor = null;
        }
    }
}
