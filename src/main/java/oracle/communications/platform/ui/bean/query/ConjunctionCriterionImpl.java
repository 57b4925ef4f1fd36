/*
 * The in-memory tree of search criteria: each node joins its children with one conjunction. Its
 * children are AttributeCriterionImpl leaves or further ConjunctionCriterionImpl nodes. copy
 * rebuilds the whole tree for QueryModelImpl.create and moves the current-criterion mark onto the
 * matching new leaf.
 */
package oracle.communications.platform.ui.bean.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.view.rich.model.ConjunctionCriterion;
import oracle.adf.view.rich.model.Criterion;

/**
 * Criteria (attribute criteria or nested conjunctions) joined by AND (the default) or OR.
 */
public class ConjunctionCriterionImpl extends ConjunctionCriterion implements Serializable {

    private static final long serialVersionUID = 1L;

    private Conjunction conjunction = Conjunction.AND;
    private List<Criterion> criterionList = new ArrayList<Criterion>();
    private Map<String, String> additionalInfo = new HashMap<String, String>();

    /**
     * A deep copy; the copy of from's current criterion becomes to's current criterion.
     */
    ConjunctionCriterionImpl copy(QueryDescriptorImpl from, QueryDescriptorImpl to) {
        ConjunctionCriterionImpl copy = new ConjunctionCriterionImpl();
        copy.conjunction = conjunction;
        copy.additionalInfo.putAll(additionalInfo);
        // For example, AND[a, OR[b]] with b current in from gives AND[a', OR[b']] and makes b'
        // current in to.
        for (Criterion criterion : criterionList) {
            if (criterion instanceof ConjunctionCriterionImpl) {
                // Recursing with the same from and to finds the current criterion at any depth.
                copy.addCriterion(((ConjunctionCriterionImpl) criterion).copy(from, to));
            } else {
                // Any child that is not a ConjunctionCriterionImpl must be an
                // AttributeCriterionImpl, or this cast throws ClassCastException.
                AttributeCriterionImpl attributeCriterion = ((AttributeCriterionImpl) criterion).copy();
                // The comparison is by identity. If from's current criterion is not among the
                // leaves, to's current criterion is left unchanged.
                if (criterion == from.getCurrentCriterion()) {
                    to.setCurrentCriterion(attributeCriterion);
                }
                copy.addCriterion(attributeCriterion);
            }
        }
        return copy;
    }

    @Override
    public Conjunction getConjunction() {
        return conjunction;
    }

    @Override
    public void setConjunction(Conjunction conjunction) {
        this.conjunction = conjunction;
    }

    @Override
    public List<Criterion> getCriterionList() {
        return criterionList;
    }

    public void addCriterion(Criterion criterion) {
        criterionList.add(criterion);
    }

    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void addAdditionalInfo(String name, String value) {
        additionalInfo.put(name, value);
    }
}
