/*
 * Translates saved searches between the UI query objects (descriptor, conjunction criteria and
 * attribute criteria) and their persistent entities, and loads, creates, updates and deletes them
 * through the inherited fetchById, make, create and update helpers or the persistence manager.
 * Loading walks the stored criterion tree entity-to-impl, resolving each attribute by name against
 * the query model it is given. Saving walks the UI tree impl-to-entity and builds new child
 * entities for every criterion, additional-info entry and value. Attribute values are stored as
 * XML strings through XmlUtil and decoded on load, and a value that fails either way is logged and
 * dropped. Which attribute criterion is the descriptor's current one is kept as a boolean flag on
 * every attribute criterion entity.
 */
package oracle.communications.platform.ui.persistence.poms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.view.rich.model.AttributeDescriptor;
import oracle.adf.view.rich.model.ConjunctionCriterion;
import oracle.adf.view.rich.model.Criterion;
import oracle.adf.view.rich.model.QueryDescriptor;
import oracle.communications.platform.entity.AttributeOperator;
import oracle.communications.platform.entity.CriterionEntity;
import oracle.communications.platform.entity.QueryConjunction;
import oracle.communications.platform.entity.QueryMode;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.entity.AttributeCriterionEntity;
import oracle.communications.platform.persistence.entity.AttributeCriterionValue;
import oracle.communications.platform.persistence.entity.ConjunctionCriterionEntity;
import oracle.communications.platform.persistence.entity.QueryAdditionalInfo;
import oracle.communications.platform.persistence.entity.QueryDescriptorEntity;
import oracle.communications.platform.ui.bean.query.AttributeCriterionImpl;
import oracle.communications.platform.ui.bean.query.AttributeDescriptorImpl;
import oracle.communications.platform.ui.bean.query.ConjunctionCriterionImpl;
import oracle.communications.platform.ui.bean.query.QueryBean;
import oracle.communications.platform.ui.bean.query.QueryDescriptorImpl;
import oracle.communications.platform.ui.bean.query.QueryModelImpl;
import oracle.communications.platform.ui.bean.query.util.XmlUtil;
import oracle.communications.platform.ui.persistence.QueryUIPersistence;
import oracle.communications.platform.ui.utils.ADFUtil;

public class QueryPomsUIPersistence extends PomsUIPersistenceCommon implements QueryUIPersistence {
  private final static Logger LOG = Logger.getLogger("oracle.communications.platform.ui.query");

  public QueryPomsUIPersistence() {
    super();
  }

  /**
   * The descriptor takes the entity's oid as its id, which is what later lets
   * convertToQueryDescriptorEntity fetch the same entity again when an update is saved.
   */
  private QueryDescriptorImpl convertToQueryDescriptorImpl(QueryModelImpl queryModel, QueryDescriptorEntity queryDescriptorEntity) {
    QueryDescriptorImpl queryDescriptor = new QueryDescriptorImpl();
    queryDescriptor.setId(queryDescriptorEntity.getOid());
    queryDescriptor.setQueryModel(queryModel);
    queryDescriptor.setAutoExecute(queryDescriptorEntity.getAutoExecute());
    queryDescriptor.setDefault(queryDescriptorEntity.getDefaultSearch());
    queryDescriptor.setImmutable(queryDescriptorEntity.getImmutable());
    queryDescriptor.setName(queryDescriptorEntity.getName());
    queryDescriptor.setSaveResultsLayout(queryDescriptorEntity.getSaveResultsLayout());
    queryDescriptor.setShowInList(queryDescriptorEntity.getShowInList());

    for (QueryAdditionalInfo queryAdditionalInfo : queryDescriptorEntity.getAdditionalInfo()) {
      queryDescriptor.addAdditionalInfo(queryAdditionalInfo.getInfoName(), queryAdditionalInfo.getInfoValue());
    }
    
    //recursive
    queryDescriptor.setConjunctionCriterion(convertToConjunctionCriterionImpl(queryModel, queryDescriptor, queryDescriptorEntity.getConjunctionCriterion()));

    // The stored mode is mapped by its text, so the entity's QueryMode value must equal a
    // QueryDescriptor.QueryMode constant name exactly, or valueOf throws IllegalArgumentException.
    queryDescriptor.setMode(QueryDescriptor.QueryMode.valueOf(queryDescriptorEntity.getSearchMode().getValue()));

    return queryDescriptor;
  }

  /**
   * Runs in two cases: a non-empty id fetches the stored entity and overwrites its fields in
   * place, while a null or empty id makes a new entity. Either way, the additional-info set and
   * the conjunction criterion are replaced by newly built objects rather than merged with what was
   * stored.
   */
  private QueryDescriptorEntity convertToQueryDescriptorEntity(QueryDescriptorImpl queryDescriptor, QueryBean queryBean) {
    QueryDescriptorEntity queryDescriptorEntity = null;
    if (queryDescriptor.getId() != null && queryDescriptor.getId().length() > 0) {
      //query descriptor is existing in entity
      queryDescriptorEntity = fetchById(queryDescriptor.getId());
    }else{
      //query descriptor is new entity
      queryDescriptorEntity = make(QueryDescriptorEntity.class);
    }
    // The same call is made on each conjunction and attribute criterion entity built below, but
    // not on additional-info or value entities.
    ADFUtil.setUserInfo(queryDescriptorEntity);
    queryDescriptorEntity.setAutoExecute(queryDescriptor.isAutoExecute());
    queryDescriptorEntity.setDefaultSearch(queryDescriptor.isDefault());
    queryDescriptorEntity.setImmutable(queryDescriptor.isImmutable());
    queryDescriptorEntity.setName(queryDescriptor.getName());
    queryDescriptorEntity.setSaveResultsLayout(queryDescriptor.isSaveResultsLayout());
    queryDescriptorEntity.setShowInList(queryDescriptor.isShowInList());
    
    //Additional info for query descriptor
    queryDescriptorEntity.setAdditionalInfo(new HashSet<QueryAdditionalInfo>());
    // Each map entry becomes its own new QueryAdditionalInfo. An empty map leaves the empty set
    // assigned just above.
    for (Map.Entry<String, String> additionalInfoEntry : queryDescriptor.getAdditionalInfo().entrySet()) {
      QueryAdditionalInfo queryAdditionalInfo = make(QueryAdditionalInfo.class);
      queryAdditionalInfo.setInfoName(additionalInfoEntry.getKey());
      queryAdditionalInfo.setInfoValue(additionalInfoEntry.getValue());
      queryDescriptorEntity.getAdditionalInfo().add(queryAdditionalInfo);
    }

    //Conjunction Criterion for query descriptor
    queryDescriptorEntity.setConjunctionCriterion(convertToConjunctionCriterionEntity(queryDescriptor,queryDescriptor.getConjunctionCriterion()));
    
    // Only two modes are stored, so any descriptor that is not in advanced mode is saved as BASIC.
    queryDescriptorEntity.setSearchMode(queryDescriptor.isAdvancedMode() ? QueryMode.ADVANCED : QueryMode.BASIC );
    
    // This is the component id that fetchUserQueries later passes as its "queryId" parameter when
    // it lists saved searches.
    queryDescriptorEntity.setQueryId(queryBean.getQueryId());
    return queryDescriptorEntity;
  }

  /** Converts ConjunctionCriterionEntity to ConjunctionCriterionImpl.
   * 
   * @param queryModel Query model against which to create the conjunction criterion, needed to create attributeCriterion-s.
   * @param queryDescriptorImpl Descriptor for which we are creating the criterion.
   * @param conjunctionCriterionEntity Entity found in storage, source of the creation.
   * @return A new criterion created from the entity.
   */
  private ConjunctionCriterionImpl convertToConjunctionCriterionImpl(QueryModelImpl queryModel, QueryDescriptorImpl queryDescriptorImpl, ConjunctionCriterionEntity conjunctionCriterionEntity) {
    // Recurses through nested conjunctions. The same model and descriptor are passed down, so a
    // current criterion at any depth can be put back on the descriptor.
    ConjunctionCriterionImpl conjunctionCriterion = new ConjunctionCriterionImpl();
    // The stored conjunction value must equal an ADF Conjunction constant name, or valueOf throws
    // IllegalArgumentException.
    conjunctionCriterion.setConjunction(ConjunctionCriterion.Conjunction.valueOf(conjunctionCriterionEntity.getConjunction().getValue()));
    
    //Criterion list
    for (CriterionEntity criterionEntity : conjunctionCriterionEntity.getCriterionList()) {      
      // Criteria are kept in stored order. An entity that is neither an attribute nor a
      // conjunction criterion is skipped without a log.
      if(criterionEntity instanceof AttributeCriterionEntity){
        AttributeCriterionEntity attributeCriterionEntity = (AttributeCriterionEntity)criterionEntity;
        AttributeCriterionImpl attributeCriterionImpl = convertToAttributeCriterionImpl(queryModel, attributeCriterionEntity);
        // Every flagged criterion is set on the descriptor in turn, so if several are flagged, the
        // last one reached in depth-first order is the one left as current.
        if (attributeCriterionEntity.getCurrentCriterion()) {
          //now copy back the information regarding the current criterion
          queryDescriptorImpl.setCurrentCriterion(attributeCriterionImpl);
        }
        conjunctionCriterion.addCriterion(attributeCriterionImpl);
      }else if(criterionEntity instanceof ConjunctionCriterionEntity){
        ConjunctionCriterionEntity nestedConjunctionCriterionEntity = (ConjunctionCriterionEntity)criterionEntity;
        ConjunctionCriterionImpl conjunctionCriterionImpl = convertToConjunctionCriterionImpl(queryModel, queryDescriptorImpl, nestedConjunctionCriterionEntity);
        conjunctionCriterion.addCriterion(conjunctionCriterionImpl);
      }
    }
    
    //Additional info for conjunction criterion
    for (QueryAdditionalInfo queryAdditionalInfo : conjunctionCriterionEntity.getAdditionalInfo()) {
      conjunctionCriterion.addAdditionalInfo(queryAdditionalInfo.getInfoName(), queryAdditionalInfo.getInfoValue());
    }

    return conjunctionCriterion;
  }

  /**
   * Always makes a new entity, even when the descriptor entity was fetched, so the whole criterion
   * tree is rebuilt on every save and update.
   */
  private ConjunctionCriterionEntity convertToConjunctionCriterionEntity(QueryDescriptorImpl queryDescriptorImpl,ConjunctionCriterionImpl conjunctionCriterion) {
    ConjunctionCriterionEntity conjunctionCriterionEntity = make(ConjunctionCriterionEntity.class);
    ADFUtil.setUserInfo(conjunctionCriterionEntity);
    // The ADF Conjunction name must also exist in QueryConjunction, or valueOf throws
    // IllegalArgumentException.
    conjunctionCriterionEntity.setConjunction(QueryConjunction.valueOf(conjunctionCriterion.getConjunction().name()));
    
    //Additional info for conjunction criterion
    conjunctionCriterionEntity.setAdditionalInfo(new HashSet<QueryAdditionalInfo>());

    for (Map.Entry<String, String> additionalInfoEntry : conjunctionCriterion.getAdditionalInfo().entrySet()) {
      QueryAdditionalInfo queryAdditionalInfo = make(QueryAdditionalInfo.class);
      queryAdditionalInfo.setInfoName(additionalInfoEntry.getKey());
      queryAdditionalInfo.setInfoValue(additionalInfoEntry.getValue());
      conjunctionCriterionEntity.getAdditionalInfo().add(queryAdditionalInfo);
    }
    
    //Criterion list
    conjunctionCriterionEntity.setCriterionList(new ArrayList<CriterionEntity>());
    
    for (Criterion criterion : conjunctionCriterion.getCriterionList()) {
      if(criterion instanceof AttributeCriterionImpl){
        AttributeCriterionImpl attributeCriterionImpl = (AttributeCriterionImpl)criterion;
        AttributeCriterionEntity attributeCriterionEntity = convertToAttributeCriterionEntity(attributeCriterionImpl);
        // Uses identity (==), not equals, so only the exact object the descriptor holds as current
        // is flagged. Every other attribute criterion is given an explicit false.
        if(queryDescriptorImpl.getCurrentCriterion() == attributeCriterionImpl){
          attributeCriterionEntity.setCurrentCriterion(true);
        }else{
          attributeCriterionEntity.setCurrentCriterion(false);
        }

        conjunctionCriterionEntity.getCriterionList().add(attributeCriterionEntity);
      }else if(criterion instanceof ConjunctionCriterionImpl){
        ConjunctionCriterionImpl conjunctionCriterionImpl = (ConjunctionCriterionImpl)criterion;
        ConjunctionCriterionEntity nestedConjunctionCriterionEntity = convertToConjunctionCriterionEntity(queryDescriptorImpl,conjunctionCriterionImpl);
        conjunctionCriterionEntity.getCriterionList().add(nestedConjunctionCriterionEntity);
      }
    }
    
    return conjunctionCriterionEntity;
  }

  /** Converts an AttributeCriterionEntity into AttributeCriterionImpl.
   * 
   * @param queryModel Query model against which to create the AttributeCriterionImpl, needed for attributeDescriptor information.
   * @param attributeCriterionEntity Entity found in storage, source of the creation.
   * @return New AttributeCriterionImpl created from the entity.
   */
  @SuppressWarnings("unchecked")
  private AttributeCriterionImpl convertToAttributeCriterionImpl(QueryModelImpl queryModel, AttributeCriterionEntity attributeCriterionEntity) {
    // The attribute is looked up by its saved name. If the model no longer has that name, the
    // descriptor is null and only a partial criterion is returned.
    String attributeDescriptorName = attributeCriterionEntity.getAttributeDescriptorName();
    AttributeDescriptorImpl attributeDescriptor = queryModel.getAttribute(attributeDescriptorName);
    AttributeCriterionImpl attributeCriterion = new AttributeCriterionImpl(attributeDescriptor);
    if(attributeDescriptor == null) {
      //if there is no descriptor we add a warning in the logs
      LOG.warning("Can't find attribute descriptor with name " + attributeDescriptorName +
                  ". Returning a partially constructed Attribute Criterion. Tread carefully, this can cause problems.");
      // Without a descriptor, the saved operator is resolved through getOperatorFromAllOperators,
      // and setOperators is never called on this criterion.
      if (attributeCriterionEntity.getOperator() != null) {
        String operatorValue = attributeCriterionEntity.getOperator().getValue();
        AttributeDescriptor.Operator operator =
            AttributeDescriptorImpl.getOperatorFromAllOperators(operatorValue);
        if (operator != null) {
          attributeCriterion.setOperator(operator);
        }
        else {
          LOG.severe("Can't find operator with value " + operatorValue);
        }
      }
    } else {
      attributeCriterion.setAttribute(attributeDescriptor);
      // With a descriptor, the saved operator must be one that descriptor resolves through
      // getOperator, or it is logged and the criterion's operator is not set.
      attributeCriterion.setOperators(attributeDescriptor.getSupportedOperators());
      if (attributeCriterionEntity.getOperator() != null) {
        String operatorValue = attributeCriterionEntity.getOperator().getValue();
        if (operatorValue != null) {
          AttributeDescriptor.Operator operator =
            attributeDescriptor.getOperator(operatorValue);
          if (operator != null) {
            attributeCriterion.setOperator(operator);
          }
          else {
            LOG.severe("Can't find saved operator with value " + operatorValue);
          }
        }
      }
    }
    attributeCriterion.setRemovable(attributeCriterionEntity.getRemovable());

    //Additional info for attribute criterion
    for (QueryAdditionalInfo queryAdditionalInfo : attributeCriterionEntity.getAdditionalInfo()) {
      attributeCriterion.addAdditionalInfo(queryAdditionalInfo.getInfoName(), queryAdditionalInfo.getInfoValue());
    }
    
    attributeCriterion.setHasDependentCriterion(attributeCriterionEntity.getHasDependentCriterion());
    
    //Values    
    for (AttributeCriterionValue attributeCriterionValue : attributeCriterionEntity.getValues()) {
      // Each value is decoded on its own. Null or empty XML is skipped, and a decode failure is
      // logged and the loop moves on, so one bad value does not lose the others.
      try {
        String valueAsXml = attributeCriterionValue.getValue();
        if (valueAsXml != null && !valueAsXml.isEmpty()) {
          java.lang.Object valueAsObject = XmlUtil.decodeXmlToObject(valueAsXml);
          attributeCriterion.addValue(valueAsObject);
        }
      } catch (Exception e) {
        LOG.log(Level.SEVERE, "Can't read attribute criterion value from criterion=" + this, e);
      }

    }

    return attributeCriterion;
  }
  
  /** Converts an AttributeCriterionImpl into AttributeCriterionEntity.
   * 
   * @param attributeCriterion The attributeCriterion to convert into an entity.
   * @return A new entity created from the AttributeCriterionImpl.
   */
  @SuppressWarnings("unchecked")
  private AttributeCriterionEntity convertToAttributeCriterionEntity(AttributeCriterionImpl attributeCriterion) {
    // A new entity is made on every call. The attribute is stored only by its name, which
    // convertToAttributeCriterionImpl uses to look it up in the query model.
    AttributeCriterionEntity attributeCriterionEntity = make(AttributeCriterionEntity.class);
    ADFUtil.setUserInfo(attributeCriterionEntity);
    
    //Additional info for attribute criterion
    attributeCriterionEntity.setAdditionalInfo(new HashSet<QueryAdditionalInfo>());
    for (Map.Entry<String, String> additionalInfoEntry : attributeCriterion.getAdditionalInfo().entrySet()) {
      QueryAdditionalInfo queryAdditionalInfo = make(QueryAdditionalInfo.class);
      queryAdditionalInfo.setInfoName(additionalInfoEntry.getKey());
      queryAdditionalInfo.setInfoValue(additionalInfoEntry.getValue());
      attributeCriterionEntity.getAdditionalInfo().add(queryAdditionalInfo);
    }

    attributeCriterionEntity.setHasDependentCriterion(attributeCriterion.hasDependentCriterion(0));
    // A criterion with no attribute is stored with a null descriptor name.
    attributeCriterionEntity.setAttributeDescriptorName(attributeCriterion.getAttribute() == null ? null : attributeCriterion.getAttribute().getName());
    if (attributeCriterion.getOperator() != null) {
      // Appending "" turns the operator's value into a String. That text must equal an
      // AttributeOperator constant name, or valueOf throws IllegalArgumentException.
      attributeCriterionEntity.setOperator(AttributeOperator.valueOf(attributeCriterion.getOperator().getValue() + ""));
    }
    attributeCriterionEntity.setReadOnly(attributeCriterion.isReadOnly());
    attributeCriterionEntity.setRemovable(attributeCriterion.isRemovable());
    
    //get values
    attributeCriterionEntity.setValues(new ArrayList<AttributeCriterionValue>());
    for(java.lang.Object value: attributeCriterion.getValues()){
      // A value entity is made for every value, but it is only added to the list when encoding
      // succeeds.
      AttributeCriterionValue attributeCriterionValue = make(AttributeCriterionValue.class);

      // we only try to save if there is a value
      if (value != null && !(value instanceof String && ((String) value).isEmpty())) {
        // Only RuntimeException is caught here, so the failing value is logged and left out while
        // the rest are still saved.
        try {
          String valueAsXml = XmlUtil.encodeObjectToXml(value, false, false);
          attributeCriterionValue.setValue(valueAsXml.toString());
          attributeCriterionEntity.getValues().add(attributeCriterionValue);
        } catch (RuntimeException e) {
          LOG.log(Level.SEVERE, "Can't write attribute criterion value " + value + " for criterion " +
                              attributeCriterion.getAttribute().getName(), e);
        }
      }
    }
    
      
    return attributeCriterionEntity;
  }


  @Override
  public QueryDescriptorImpl fetchQueryDescriptorImpl(QueryModelImpl queryModel, String queryDescriptorId) {
    PersistenceManager pm = PersistenceHelper.makePersistenceManager();
    // The cast throws ClassCastException if the oid belongs to some other entity type.
    QueryDescriptorEntity queryDescriptorEntity = (QueryDescriptorEntity)pm.getObjectById(queryDescriptorId);
    return convertToQueryDescriptorImpl(queryModel,queryDescriptorEntity);
  }


  @Override
  public List<QueryDescriptorImpl> fetchUserQueries(QueryModelImpl queryModel, String queryComponentId) {
    List<QueryDescriptorImpl> queryDescriptors = new ArrayList<QueryDescriptorImpl>();
    String userId = ADFUtil.getUsername();
    Finder finder = PersistenceHelper.makeFinder();
    finder.setResultClass(QueryDescriptorEntity.class);
    finder.addParameter("userid", userId);
    finder.addParameter("queryId", queryComponentId);
    Collection<QueryDescriptorEntity> queryDescriptorEntities =
      finder.findByNamedQuery("findQueryDescriptorEntity");
    for (QueryDescriptorEntity queryDescriptorEntity : queryDescriptorEntities) {
      QueryDescriptorImpl queryDescriptor =
        convertToQueryDescriptorImpl(queryModel, queryDescriptorEntity);
      queryDescriptors.add(queryDescriptor);
    }
    return queryDescriptors;
  }


  @Override
  public QueryDescriptorImpl saveSearch(QueryDescriptorImpl queryDescriptor, QueryBean queryBean) {
    //clear the id so that a new entity is made instead of fetching an existing one
    queryDescriptor.setId(null);
    // Because the id was cleared, the conversion makes a new entity. Saving an already stored
    // descriptor therefore creates a separate copy, and the caller's object gets the new oid.
    QueryDescriptorEntity queryDescriptorEntity = convertToQueryDescriptorEntity(queryDescriptor, queryBean);
    queryDescriptorEntity = create(queryDescriptorEntity);
    queryDescriptor.setId(queryDescriptorEntity.getOid());
    return queryDescriptor;
  }


  @Override
  public QueryDescriptorImpl updateSearch(QueryDescriptorImpl queryDescriptor, QueryBean queryBean) {
    // With a non-empty id, the stored entity is fetched and overwritten before update is called.
    // The oid returned by update is written back onto the caller's descriptor.
    QueryDescriptorEntity queryDescriptorEntity = convertToQueryDescriptorEntity(queryDescriptor, queryBean);

    queryDescriptorEntity = update(queryDescriptorEntity);
    queryDescriptor.setId(queryDescriptorEntity.getOid());

    return queryDescriptor;
  }


  @Override
  public void setToNotDefault(QueryDescriptorImpl queryDescriptor) {
    // Only the defaultSearch flag is changed. All other stored fields and the criterion tree are
    // left as they were.
    QueryDescriptorEntity queryDescriptorEntityToUpdate = (QueryDescriptorEntity)fetchById(queryDescriptor.getId());
    queryDescriptorEntityToUpdate.setDefaultSearch(false);
    update(queryDescriptorEntityToUpdate);
  }


  @Override
  public void deleteSearch(QueryDescriptorImpl queryDescriptor) {
    PersistenceManager pm = PersistenceHelper.makePersistenceManager();
    QueryDescriptorEntity queryDescriptorEntityToDelete = (QueryDescriptorEntity)pm.getObjectById(queryDescriptor.getId());
    pm.deleteEntity(queryDescriptorEntityToDelete);
  }
}
