/*
 * Filters copies of stored entities by a named query. Callers set the result class and parameters
 * first; these stay on the instance for later calls. findByNamedQuery keeps each entity whose
 * created user equals the "userid" parameter and that passes the query's own test in matches, then
 * orders task flows newest first.
 */
package oracle.communications.platform.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.communications.platform.persistence.entity.FavoriteItem;
import oracle.communications.platform.persistence.entity.QueryDescriptorEntity;
import oracle.communications.platform.persistence.entity.UserPreference;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** Runs a named query over the stored entities of the result class. */
public class Finder {
  /**
   * Only these names are accepted; any other name throws before the store is read.
   */
  private static final List<String> QUERIES = Arrays.asList("findUserPreferencesByUserid",
      "findUserPreferenceByUseridAndPreferenceName", "findTaskFlowsByUserid", "findRootLevelFavoriteItemsByUserid",
      "findQueryDescriptorEntity");

  /**
   * By default every stored entity is a candidate.
   */
  private Class<?> resultClass = Persistent.class;
  /**
   * A name added twice keeps its last value. A missing "userid" reads as null and so matches only
   * entities with a null created user.
   */
  private final Map<String, Object> parameters = new HashMap<String, Object>();

  public void setResultClass(Class<?> resultClass) {
    this.resultClass = resultClass;
  }

  public void addParameter(String name, Object value) {
    parameters.put(name, value);
  }

  /**
   * The entities of the result class created by the user in parameter "userid" that the query selects;
   * findTaskFlowsByUserid gives the last created or modified first, the others give creation order.
   */
  @SuppressWarnings("unchecked")
  public <T> Collection<T> findByNamedQuery(String queryName) {
    if (!QUERIES.contains(queryName)) {
      throw new IllegalArgumentException("Unknown named query " + queryName);
    }
    List<Persistent> found = new ArrayList<Persistent>();
    for (Persistent p : PersistenceManager.find(resultClass)) {
      if (Objects.equals(p.getCreatedUser(), parameters.get("userid")) && matches(queryName, p)) {
        found.add(p);
      }
    }
    // The comparator compares b to a, which puts the latest modified date first.
    if (queryName.equals("findTaskFlowsByUserid")) {
      found.sort((a, b) -> ((PersistentBaseImpl) b).getLastModifiedDate()
          .compareTo(((PersistentBaseImpl) a).getLastModifiedDate()));
    }
    return (Collection<T>) found;
  }

  /**
   * Each case casts to the entity type its query expects, so the result class must be that type or
   * a subclass, or the cast throws.
   */
  private boolean matches(String queryName, Persistent p) {
    switch (queryName) {
      case "findUserPreferenceByUseridAndPreferenceName":
        return Objects.equals(((UserPreference) p).getPreferenceName(), parameters.get("preferenceName"));
      case "findRootLevelFavoriteItemsByUserid":
        return ((FavoriteItem) p).getParentFavoriteItem() == null;
      case "findQueryDescriptorEntity":
        return Objects.equals(((QueryDescriptorEntity) p).getQueryId(), parameters.get("queryId"));
      // findUserPreferencesByUserid and findTaskFlowsByUserid land here, so only the user filter
      // applies to them.
      default:
        return true;
    }
  }
}
