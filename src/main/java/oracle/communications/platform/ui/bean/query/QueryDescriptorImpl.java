/*
 * One search shown by the query component: it holds its criteria tree, the current criterion,
 * filter criteria and extra info. Its name, flags and mode are read from and written to a single
 * hints map under fixed keys. addCriterion needs the owning QueryModelImpl to find attributes by
 * name, so setQueryModel must be called first. addCriterion makes the new criterion current, and
 * removeCriterion clears the current criterion when it removes that criterion.
 */
package oracle.communications.platform.ui.bean.query;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.adf.view.rich.model.AttributeCriterion;
import oracle.adf.view.rich.model.Criterion;
import oracle.adf.view.rich.model.FilterableQueryDescriptor;

/**
 * A system or saved user search. Its name, flags and mode are kept in the UI hints map, so
 * {@link #setUIHints(Map)} restores them all. Equality is identity.
 */
public class QueryDescriptorImpl extends FilterableQueryDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are the keys under which the name, flags and mode live in uiHints. A map passed to
     * setUIHints is read through these same keys.
     */
    private static final String NAME = "name";
    private static final String DEFAULT = "isDefault";
    private static final String AUTO_EXECUTE = "autoExecute";
    private static final String SAVE_RESULTS_LAYOUT = "saveResultsLayout";
    private static final String SHOW_IN_LIST = "showInList";
    private static final String IMMUTABLE = "immutable";
    private static final String MODE = "mode";

    private String id; // oid of the stored search, null when not stored
    private QueryModelImpl queryModel;
    private ConjunctionCriterionImpl conjunctionCriterion = new ConjunctionCriterionImpl();
    private AttributeCriterion currentCriterion;
    private Map<String, Object> uiHints = new HashMap<String, Object>();
    private Map<String, Object> filterCriteria = new HashMap<String, Object>();
    private Map<String, String> additionalInfo = new HashMap<String, String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public QueryModelImpl getQueryModel() {
        return queryModel;
    }

    public void setQueryModel(QueryModelImpl queryModel) {
        this.queryModel = queryModel;
    }

    @Override
    public String getName() {
        // Casts the stored entry, so a non-String value under "name" throws ClassCastException,
        // and a missing entry gives null.
        return (String) uiHints.get(NAME);
    }

    public void setName(String name) {
        uiHints.put(NAME, name);
    }

    private boolean isHint(String key) {
        // Only a Boolean TRUE counts as true; a missing key, a null value or the String "true" all
        // read as false.
        return Boolean.TRUE.equals(uiHints.get(key));
    }

    public boolean isDefault() {
        return isHint(DEFAULT);
    }

    public void setDefault(boolean value) {
        uiHints.put(DEFAULT, value);
    }

    public boolean isAutoExecute() {
        return isHint(AUTO_EXECUTE);
    }

    public void setAutoExecute(boolean value) {
        uiHints.put(AUTO_EXECUTE, value);
    }

    public boolean isSaveResultsLayout() {
        return isHint(SAVE_RESULTS_LAYOUT);
    }

    public void setSaveResultsLayout(boolean value) {
        uiHints.put(SAVE_RESULTS_LAYOUT, value);
    }

    public boolean isShowInList() {
        return isHint(SHOW_IN_LIST);
    }

    public void setShowInList(boolean value) {
        uiHints.put(SHOW_IN_LIST, value);
    }

    public boolean isImmutable() {
        return isHint(IMMUTABLE);
    }

    public void setImmutable(boolean value) {
        uiHints.put(IMMUTABLE, value);
    }

    public void setMode(QueryMode mode) {
        uiHints.put(MODE, mode);
    }

    public boolean isAdvancedMode() {
        // With no mode set, get returns null and this returns false. The mode is compared by
        // reference.
        return uiHints.get(MODE) == QueryMode.ADVANCED;
    }

    @Override
    public void changeMode(QueryMode mode) {
        // Only records the mode in the hints; nothing else about the search changes.
        setMode(mode);
    }

    @Override
    public Map<String, Object> getUIHints() {
        return uiHints;
    }

    public void setUIHints(Map<String, Object> uiHints) {
        // Replaces the map itself rather than its contents. The name, flags and mode are all read
        // from the new map afterwards, and later changes to the caller's map show up here.
        this.uiHints = uiHints;
    }

    @Override
    public Map<String, Object> getFilterCriteria() {
        return filterCriteria;
    }

    @Override
    public void setFilterCriteria(Map<String, Object> filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, String> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void addAdditionalInfo(String name, String value) {
        additionalInfo.put(name, value);
    }

    @Override
    public ConjunctionCriterionImpl getConjunctionCriterion() {
        return conjunctionCriterion;
    }

    public void setConjunctionCriterion(ConjunctionCriterionImpl conjunctionCriterion) {
        // This does not touch currentCriterion. QueryModelImpl.create depends on copy having
        // already set the current criterion on the new descriptor before this call.
        this.conjunctionCriterion = conjunctionCriterion;
    }

    @Override
    public AttributeCriterion getCurrentCriterion() {
        return currentCriterion;
    }

    @Override
    public void setCurrentCriterion(AttributeCriterion currentCriterion) {
        this.currentCriterion = currentCriterion;
    }

    /** Adds a criterion on the query model's attribute of that name and makes it current. */
    @Override
    public void addCriterion(String name) {
        // Throws NullPointerException if no query model was set. An unknown name adds nothing and
        // leaves the current criterion as it was.
        AttributeDescriptorImpl attribute = queryModel.getAttribute(name);
        if (attribute != null) {
            AttributeCriterionImpl criterion = new AttributeCriterionImpl(attribute);
            conjunctionCriterion.addCriterion(criterion);
            currentCriterion = criterion;
        }
    }

    @Override
    public void removeCriterion(Criterion criterion) {
        // List.remove uses equals and searches only the top-level list, so a criterion inside a
        // nested conjunction is not removed. Only the first match is removed.
        conjunctionCriterion.getCriterionList().remove(criterion);
        // Clears the current criterion only when it is this exact object.
        if (currentCriterion == criterion) {
            currentCriterion = null;
        }
    }
}
