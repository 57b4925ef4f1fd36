/*
 * Declares how saved searches are loaded, stored, updated, unmarked as default and deleted, looked
 * up through a query model together with a query name or owner id.
 */
package oracle.communications.platform.ui.persistence;

import java.util.List;

import oracle.communications.platform.ui.bean.query.QueryBean;
import oracle.communications.platform.ui.bean.query.QueryDescriptorImpl;
import oracle.communications.platform.ui.bean.query.QueryModelImpl;

public interface QueryUIPersistence extends UIPersistenceCommon {
	/**
	 * Unlike the other members, this lookup may throw a checked exception to its caller.
	 */
	public QueryDescriptorImpl fetchQueryDescriptorImpl(QueryModelImpl qryModel, String queryName) throws Exception;
	public List<QueryDescriptorImpl> fetchUserQueries(QueryModelImpl qryModel, String ownerId);
	/**
	 * Save and update both take the descriptor and the bean holding the search, and return the
	 * stored descriptor.
	 */
	public QueryDescriptorImpl saveSearch(QueryDescriptorImpl qryBeanDescriptor, QueryBean qryBean);
	public QueryDescriptorImpl updateSearch(QueryDescriptorImpl qryBeanDescriptor, QueryBean qryBean);
	public void setToNotDefault(QueryDescriptorImpl qryBeanDescriptor);
	public void deleteSearch(QueryDescriptorImpl qryBeanDescriptor);
}
