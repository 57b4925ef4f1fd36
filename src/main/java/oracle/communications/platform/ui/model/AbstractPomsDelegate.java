/*
 * Backs a paged ADF table of persistent entities. Subclasses supply create, read, update and
 * delete, and resetList or setList installs a DataCursor as the wrapped data of a
 * PagingCollectionModel. When the cursor built by resetList fetches a page, it calls read for that
 * index range and appends the items to searchResults. It then re-executes the
 * searchResultsIterator binding until its row count equals the list size, and records each row
 * index against the binding row Key in keyMap and inverseKeyMap. deleteRows, makeCurrent and fetch
 * use those keys to move the iterator's current row. realSize is shared by the delegate and its
 * cursors as the row count the table reports, and queryModel and sortCriterion shape each read.
 */
package oracle.communications.platform.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;

import oracle.adf.model.bean.DCDataRow;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavRecentItemsHandler;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.ui.bean.query.AttributeDescriptorImpl;
import oracle.communications.platform.ui.bean.query.QueryModelImpl;
import oracle.communications.platform.ui.lifecycle.LifecycleNotifier;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.communications.platform.ui.utils.PersistenceUtil;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SortEvent;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.SortCriterion;

/**
 * T is the entity type held in searchResults and carried as the data provider of each binding row.
 */
public abstract class AbstractPomsDelegate<T extends Persistent> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Entities loaded so far, in load order; fetch and pageRemoved set the binding's range size to
     * its size, and fetch throws if the binding's row count still differs after one retry.
     */
    List<T> searchResults = new ArrayList();

    protected boolean noQueryEvent = false;
    protected String relatedOid = null;

    protected CgbuBeanDataControl dataControl;

    protected abstract PersistenceManager getPersistenceManager();

    public abstract Object create(Object entity);

    public abstract Map read(QueryModelImpl queryModel, int fromRange, int toRange);

    public abstract Object update(Object entity);

    public abstract void delete(Object entity);

    /**
     * Resolves each selected row key that names an available row; keys whose row is not available
     * are skipped. The entity comes from the binding row found through the cursor's keyMap, or
     * from the collection model's row data when no row or provider is found. Recent-item entries
     * containing its oid are removed one entity at a time, and then all entities are deleted in a
     * single deleteMultiple call.
     */
    public void deleteRows(RowKeySet rowKeys) {
        FavRecentItemsHandler favRecentItemsHandler = FavRecentItemsHandler.getInstance();
        List<T> toDelete = new ArrayList();
        Iterator selection = rowKeys.iterator();
        RowSetIterator rsi = getPagingIteratorBinding().getRowSetIterator();
        while (selection.hasNext()) {
            Object nextSelected = selection.next();
            getCollectionModel().setRowKey(nextSelected);
            if (getCollectionModel().isRowAvailable()) {
                T t = null;
                int lastIndex = getCollectionModel().getRowIndex();
                // keyMap is filled by fetch, so this lookup only finds a key for indexes inside
                // pages that have been fetched.
                Key key = (Key) ((DataCursor) collectionModel.getWrappedData()).keyMap.get(lastIndex);
                DCDataRow row = (DCDataRow) rsi.getRow(key);
                if (row != null) {
                    t = (T) row.getDataProvider();
                }
                if (t == null) {
                    t = (T) getCollectionModel().getRowData();
                }
                favRecentItemsHandler.removeRecentItemsWithParmsContaining(t.getOid());
                toDelete.add(t);
            }
        }
        // Deletion comes first, then refreshList re-runs the data control's last query so the list
        // reflects it, and only then is the stored selection emptied.
        deleteMultiple(toDelete);
        refreshList();
        clearSelectedRow();
    }

    protected void refreshList() {
        dataControl.refreshLastQuery();
    }

    public abstract void deleteMultiple(List<T> entities);

    public void setSearchResults(List<T> searchResults) {
        this.searchResults = searchResults;
    }

    public List<T> getSearchResults() {
        return searchResults;
    }

    /**
     * Stays -1 until resetList or setList assigns it; both cursors return it from size(), and each
     * fetch overwrites it with the total from that read.
     */
    protected int realSize = -1;
    /**
     * Transient and created lazily by getCollectionModel, so after deserialization it is null
     * until that getter runs; processSort returns early while it is null, but makeCurrent and
     * removeCurrentRow use the field directly.
     */
    transient CollectionModel collectionModel = null;

    public CollectionModel getCollectionModel() {
        if (collectionModel == null) {
            collectionModel = new PagingCollectionModel();

        }
        return collectionModel;
    }

    protected QueryModelImpl queryModel = null;

    /**
     * Keys shared with read: the result map carries the page's entity list under POMS_RESULT and
     * an Integer total under TOTAL_RESULTS, buildArguments fills the range and sort keys, and
     * ROWCOUNT_ONLY is set in the query model's additional info, TRUE before count reads and FALSE
     * before page reads.
     */
    public static final String POMS_RESULT = "PomsResult";
    public static final String TOTAL_RESULTS = "TotalResults";
    public static final String ASCENDING_SORT = "AscendingSort";
    public static final String DESCENDING_SORT = "DescendingSort";
    public static final String FROM_RANGE = "FromRange";
    public static final String TO_RANGE = "ToRange";
    public static final String ROWCOUNT_ONLY = "ROWCOUNT_ONLY";

    /**
     * Number of pages the cursor keeps cached; pages it evicts go through pageRemoved.
     */
    protected int getPageCacheSize() {
        return 4;
    }

    protected int getPageSize() {
        return DataCursor.DEFAULT_PAGE_SIZE;
    }

    /**
     * When true, the cursor from resetList skips fetching outside Render Response whenever the
     * request-scope optimizedPomsQuery value is set.
     */
    protected boolean isLazyCurrentRow() {
        return false;
    }

    /**
     * Empties the loaded entities, counts the matches with a count-only read of range 0 to 9, and
     * installs a fresh cursor. A null or empty result gives a size of 0. For example, a read
     * reporting TOTAL_RESULTS 57 makes the table show 57 rows before any page is fetched.
     */
    public void resetList() {

        searchResults.clear();
        if (queryModel != null) {
            queryModel.getAdditionalInfo().put(ROWCOUNT_ONLY, Boolean.TRUE);
        }

        Map result = read(queryModel, 0, 9);
        if (result == null || result.isEmpty()) {
            realSize = 0;
        } else {
            // A non-empty result must carry TOTAL_RESULTS as an Integer, or the cast and unboxing
            // throw.
            realSize = ((Integer) result.get(TOTAL_RESULTS)).intValue();
        }
        DataCursor<Persistent> list = new DataCursor<Persistent>("list") {
            private static final long serialVersionUID = 1L;
            // Set true after each fetch so the next qualifying recalculatedSize call repeats the
            // count read once.
            boolean recalculate = false;

            @Override
            public int size() {
                return realSize;
            }

            // The count is refreshed only when no phase is recorded or the phase is Render
            // Response. Example: after a fetch during Invoke Application, the flag stays set and
            // the first call during Render Response reads the count again and clears the flag;
            // calls in other phases return realSize and leave the flag as it is.
            public int recalculatedSize() {
                if (LifecycleNotifier.isPhaseNullOrRenderResponse()) {
                    if (recalculate) {
                        if (queryModel != null) {
                            queryModel.getAdditionalInfo().put(ROWCOUNT_ONLY, Boolean.TRUE);
                        }

                        // This read must return a map holding TOTAL_RESULTS, since no null or
                        // empty check guards it here.
                        Map result = read(queryModel, 0, 9);
                        realSize = ((Integer) result.get(TOTAL_RESULTS)).intValue();
                    }
                    recalculate = false;
                }
                return realSize;
            }

            // When the cursor evicts a page, its non-null entities are removed from searchResults
            // and the binding is re-executed at the smaller range, so the binding rows stay in
            // step with the list.
            public void pageRemoved(Page page) {
                int listSize = searchResults.size();
                int mapSize = keyMap.size();

                for (int i = page.getMinIndex(); i <= page.getMaxIndex(); ++i) {
                    Persistent persistent = page.get(i);
                    if (persistent != null) {
                        searchResults.remove(persistent);
                    }
                }
                DCIteratorBinding pagingIteratorBinding = getPagingIteratorBinding();
                pagingIteratorBinding.setRangeSize(searchResults.size());
                pagingIteratorBinding.executeQuery();
                pagingIteratorBinding.setRangeSize(searchResults.size());

            }

            // Reads the page's index range, appends the items, resizes and re-executes the
            // binding, maps entity ids to row keys, and stores each item in the page along with
            // its index-to-key entries.
            public void fetch(Page page) {
                String optimizedPomsQuery = (String) ADFUtil.evaluateEL("#{requestScope.optimizedPomsQuery}");
                // Returning here leaves the page unfilled; the fetch runs again later, when the
                // check fails, for example during Render Response.
                if (isLazyCurrentRow() && optimizedPomsQuery != null && !LifecycleNotifier.isPhaseRenderResponse()) {
                    return;
                }

                boolean debugPerformance = false;
                long start = System.currentTimeMillis();
                int minIndex = page.getMinIndex();
                int maxIndex = page.getMaxIndex();
                if (queryModel != null) {
                    queryModel.getAdditionalInfo().put(ROWCOUNT_ONLY, Boolean.FALSE);
                }

                // The page bounds go to read as given; read may return fewer items than the page
                // spans.
                Map result = read(queryModel, minIndex, maxIndex);
                if (debugPerformance)
                    System.out.println(minIndex + ":" + maxIndex + " read ms:" + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();
                List<T> items = (List) result.get(POMS_RESULT);
                long finish = System.currentTimeMillis();
                // Items are appended, so searchResults grows across pages and the binding's range
                // covers every page loaded so far.
                searchResults.addAll(items);

                DCIteratorBinding pagingIteratorBinding = getPagingIteratorBinding();
                pagingIteratorBinding.setRangeSize(searchResults.size());
                pagingIteratorBinding.executeQuery();
                pagingIteratorBinding.setRangeSize(searchResults.size());
                Row[] rows = pagingIteratorBinding.getRowSetIterator().getAllRowsInRange();
                // The binding is re-executed once more on a mismatch, and a second mismatch ends
                // paging with a RuntimeException.
                if (rows == null || rows.length != searchResults.size()) {
                    pagingIteratorBinding.setRangeSize(searchResults.size());
                    pagingIteratorBinding.executeQuery();
                    pagingIteratorBinding.setRangeSize(searchResults.size());
                    rows = pagingIteratorBinding.getRowSetIterator().getAllRowsInRange();
                    if (rows == null || rows.length != searchResults.size())
                        throw new RuntimeException("Error paging through results.");

                }
                // Built from every row in range, covering all loaded entities, so each item can be
                // matched by id wherever it sits in searchResults; rows sharing an id keep the
                // last key.
                Map<Long, Key> keys = new HashMap();
                for (Row r : rows) {
                    DCDataRow dcDataRow = (DCDataRow) r;
                    T entity = (T) dcDataRow.getDataProvider();
                    long objectId = getObjectId(entity);
                    keys.put(objectId, r.getKey());
                }
                if (debugPerformance)
                    System.out
                            .println("keys.size:" + keys.size() + "/wrapped ms:" + (finish - start) + "/iterator ms:" +
                                     (System.currentTimeMillis() - finish));
                // The total from this page read replaces realSize, so size() follows changes in
                // the match count.
                realSize = ((Integer) result.get(TOTAL_RESULTS)).intValue();
                start = System.currentTimeMillis();
                // Example: minIndex 25 and 20 returned items give maxIndex 45, so indexes 25 to 44
                // are filled.
                maxIndex = items.size() + minIndex;
                for (int i = minIndex; i < maxIndex; i++) {
                    T o = items.get(i - minIndex);
                    Long entityId = getObjectId(o);

                    Key key = keys.get(entityId);
                    // Items whose id has no binding row are left out of the page and of both key
                    // maps.
                    if (key != null) {
                        keyMap.put(i, key);
                        inverseKeyMap.put(key, i);
                        page.set(i, o);
                    }

                }
                RowSetIterator rsi = pagingIteratorBinding.getRowSetIterator();

                // Restores the iterator's current row to the last selected table index when that
                // index now has a key; -1 means nothing to restore.
                int lastIndex = ((PagingCollectionModel) collectionModel).getLastIndex();
                if (lastIndex >= 0) {
                    Object o = keyMap.get(lastIndex);

                    if (o != null && o instanceof Key) {
                        Key key = (Key) o;
                        Row row = rsi.getRow(key);

                        rsi.setCurrentRow(row);
                    }
                }

                if (debugPerformance)
                    System.out.println("cached: " + (System.currentTimeMillis() - start));
                recalculate = true;
            }
        };

        list.setPageCacheSize(getPageCacheSize());
        list.setPageSize(getPageSize());
        list.setLazyCurrentRow(isLazyCurrentRow());
        getCollectionModel().setWrappedData(list);
    }

    /**
     * Id used to match loaded entities with binding rows in fetch; override to match on another
     * id.
     */
    protected long getObjectId(T entity) {
        return entity.getEntityId();
    }

    /**
     * Page counter moved by nextPage without an upper bound and by previousPage, which stops at 0.
     */
    protected int page = 0;

    public void nextPage() {
        ++page;
    }

    public void previousPage() {
        if (page == 0) {
            return;
        }
        --page;
    }

    public void setDataControl(CgbuBeanDataControl dataControl) {
        this.dataControl = dataControl;
    }

    public CgbuBeanDataControl getDataControl() {
        return dataControl;
    }

    public void setRealSize(int realSize) {
        this.realSize = realSize;
    }

    public int getRealSize() {
        return realSize;
    }

    protected SortCriterion sortCriterion = null;

    /**
     * Does nothing without a collection model and query model. It keeps only the first sort
     * criterion for buildArguments, then reloads through resetList. It clears the table's
     * selection and resets the last index to -1 so the next fetch does not restore the old current
     * row.
     */
    public void processSort(SortEvent sortEvent) {

        if (collectionModel == null || queryModel == null) {
            return;
        }
        sortCriterion = sortEvent.getSortCriteria().get(0);
        getCollectionModel().setSortCriteria(sortEvent.getSortCriteria());
        resetList();
        UIComponent component = sortEvent.getComponent();
        if (component instanceof RichTable) {
            ((RichTable) component).getSelectedRowKeys().clear();
            ((RichTable) component).setSortCriteria(sortEvent.getSortCriteria());
        }
        ((PagingCollectionModel) collectionModel).setLastIndex(-1);
    }

    public void setQueryModel(QueryModelImpl queryModel) {
        this.queryModel = queryModel;
    }

    public QueryModelImpl getQueryModel() {
        return queryModel;
    }

    /**
     * Example: range 0 to 24 with a descending sort on "name" gives FromRange 0, ToRange 24 and
     * DescendingSort holding ["name"]; with no sort criterion only the two range entries are
     * added.
     */
    protected Map buildArguments(int fromRange, int toRange) {
        Map arguments = new HashMap();
        arguments.put(FROM_RANGE, fromRange);
        arguments.put(TO_RANGE, toRange);
        if (sortCriterion != null) {
            arguments.put((sortCriterion.isAscending() ? ASCENDING_SORT : DESCENDING_SORT), new String[] {
                                                                                                          sortCriterion.getProperty() });
        }
        return arguments;
    }

    /**
     * Resolved through EL on each call, so it always uses the searchResultsIterator of the
     * bindings that are current.
     */
    public DCIteratorBinding getPagingIteratorBinding() {
        return (DCIteratorBinding) ADFUtil.evaluateEL("#{bindings.searchResultsIterator}");
    }

    /**
     * Only the first added key is used. If its row is available, the index is recorded as the last
     * index and the selection is stored. The iterator's current row then moves to the binding row
     * found through keyMap. If the row is not available, the previous row key is restored. With no
     * added keys, only the table's selection is copied.
     */
    public void makeCurrent(SelectionEvent event) {
        UIComponent component = event.getComponent();
        RowKeySet selectedSet = event.getAddedSet();
        Iterator selection = selectedSet.iterator();
        if (selection.hasNext()) {
            Object rowKey = selection.next();
            Object oldKey = collectionModel.getRowKey();
            collectionModel.setRowKey(rowKey);
            if (collectionModel.isRowAvailable()) {
                int lastIndex = collectionModel.getRowIndex();
                RowSetIterator rsi = getPagingIteratorBinding().getRowSetIterator();

                Key key = (Key) ((DataCursor) collectionModel.getWrappedData()).keyMap.get(lastIndex);
                Row row = rsi.getRow(key);

                ((PagingCollectionModel) collectionModel).setLastIndex(lastIndex);
                if (component instanceof RichTable) {
                    RowKeySet rowKeySet = ((RichTable) component).getSelectedRowKeys();
                    // The added set is overwritten with the table's full selection, so the stored
                    // selection covers every selected row, not only the newly added one.
                    selectedSet.clear();
                    selectedSet.addAll(rowKeySet);
                    ((PagingCollectionModel) collectionModel).setSelectedRow(selectedSet);
                } else {
                    ((PagingCollectionModel) collectionModel).setSelectedRow(selectedSet);
                }
                rsi.setCurrentRow(row);
            } else {
                collectionModel.setRowKey(oldKey);
            }
        } else {
            if (component instanceof RichTable) {
                RowKeySet rowKeySet = ((RichTable) component).getSelectedRowKeys();
                selectedSet.clear();
                selectedSet.addAll(rowKeySet);
                ((PagingCollectionModel) collectionModel).setSelectedRow(selectedSet);
            }
        }
    }

    /**
     * Positions the model on the last selected index when there is one, and otherwise uses its
     * current row. That row's entity is removed from searchResults before the model drops the row.
     */
    protected void removeCurrentRow() {
        //Remove from the backing list the entity shown at the last selected index (or the current row)
        PagingCollectionModel model = (PagingCollectionModel) collectionModel;
        if (model.getLastIndex() >= 0) {
            model.setRowIndex(model.getLastIndex());
        }
        searchResults.remove(model.getRowData());
        //And remove the current row from the PagingCollectionModel
        model.removeCurrentRow();
    }

    public AttributeDescriptorImpl[] getDynamicAttributeDescriptors() {
        return new AttributeDescriptorImpl[0];
    }

    /**
     * Loads the class by name; Persistent types are first mapped through PersistenceUtil.classFor
     * to the class to instantiate. Any exception shows an error message and the method returns
     * null.
     */
    protected Object makeEntityForType(String rowTypeName) {
        Object createdObject = null;
        try {
            Class rowType = Class.forName(rowTypeName);
            if (Persistent.class.isAssignableFrom(rowType)) {
                PersistenceUtil typeRegistry = new PersistenceUtil();
                Class entityClass = typeRegistry.classFor(rowType);
                createdObject = entityClass.newInstance();
            } else
                createdObject = rowType.newInstance();
        } catch (Exception e) {
            ADFUtil.displayMessage("Failure making entity.", "Failure making entity: " + e, FacesMessage.SEVERITY_ERROR);
        }
        return createdObject;
    }

    /**
     * Returns the given object unchanged when the subclass supplies no persistence manager.
     */
    public Persistent refreshPersistent(Persistent persistent) {
        Persistent object = persistent;
        PersistenceManager pm = getPersistenceManager();
        if (pm != null)
            object = pm.refresh(persistent);
        return object;
    }

    /**
     * An entity whose oid, ignoring case, matches one in searchResults counts as present.
     * Otherwise it is appended and the binding is re-executed at the enlarged range. The first row
     * whose oid attribute equals the entity's oid then becomes current, and with no such row the
     * current row is left as it was.
     */
    public void setIteratorCurrentRow(T persistent) {
        boolean notFound = true;
        for (Persistent p : getSearchResults()) {
            if (p.getOid().equalsIgnoreCase(persistent.getOid())) {
                notFound = false;
            }
        }

        DCBindingContainer bindings = (DCBindingContainer) ADFUtil.evaluateEL("#{bindings}");
        DCIteratorBinding iterator = (DCIteratorBinding) bindings.get("searchResultsIterator");
        if (notFound) {
            getSearchResults().add(persistent);
            iterator.setRangeSize(getSearchResults().size());
            iterator.executeQuery();
        }

        RowSetIterator rsi = iterator.getRowSetIterator();
        RowSet set = rsi.getRowSet();
        while (set.hasNext()) {
            Row r = set.next();
            if (persistent.getOid().equals(r.getAttribute("oid"))) {
                rsi.setCurrentRow(r);
                break;
            }
        }
    }

    public void setNoQueryEvent(boolean noQueryEvent) {
        this.noQueryEvent = noQueryEvent;
    }

    public boolean isNoQueryEvent() {
        return noQueryEvent;
    }

    public void setRelatedOid(String relatedOid) {
        this.relatedOid = relatedOid;
    }

    public String getRelatedOid() {
        return relatedOid;
    }

    /**
     * Only empties an existing stored selection; a missing one is left null.
     */
    public void clearSelectedRow() {
        if (getCollectionModel() != null && ((PagingCollectionModel) getCollectionModel()).getSelectedRow() != null)
            ((PagingCollectionModel) getCollectionModel()).getSelectedRow().clear();
    }

    /**
     * In-memory counterpart of resetList: the given list becomes searchResults and realSize. Fetch
     * slices that list instead of calling read and matches rows through their Long entityId
     * attribute. The page's max index must stay below the list size, or subList throws; for
     * example, page 0 to 24 takes subList(0, 25).
     */
    public void setList(List<T> newSearchResults) {
        setSearchResults(newSearchResults);
        realSize = newSearchResults.size();
        DataCursor<Persistent> list = new DataCursor<Persistent>("list") {
            private static final long serialVersionUID = 1L;
            boolean recalculate = false;

            @Override
            public int size() {
                return realSize;
            }

            // Re-reads the list size once after each fetch, with no phase check.
            public int recalculatedSize() {
                if (recalculate) {
                    realSize = getSearchResults().size();
                }
                recalculate = false;
                return realSize;
            }

            public void fetch(Page page) {
                boolean debugPerformance = false;
                long start = System.currentTimeMillis();
                int minIndex = page.getMinIndex();
                int maxIndex = page.getMaxIndex();
                if (queryModel != null) {
                    queryModel.getAdditionalInfo().put(ROWCOUNT_ONLY, Boolean.FALSE);
                }

                if (debugPerformance)
                    System.out.println(minIndex + ":" + maxIndex + " read ms:" + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();
                List<T> items = getSearchResults().subList(minIndex, maxIndex + 1);
                long finish = System.currentTimeMillis();

                DCIteratorBinding pagingIteratorBinding = getPagingIteratorBinding();
                pagingIteratorBinding.setRangeSize(searchResults.size());
                pagingIteratorBinding.executeQuery();
                pagingIteratorBinding.setRangeSize(searchResults.size());
                Row[] rows = pagingIteratorBinding.getAllRowsInRange();
                if (rows == null || rows.length != searchResults.size())
                    throw new RuntimeException("Error paging through results.");
                Map<Long, Key> keys = new HashMap();
                for (Row r : rows) {
                    keys.put((Long) r.getAttribute("entityId"), r.getKey());
                }
                if (debugPerformance)
                    System.out
                            .println("keys.size:" + keys.size() + "/wrapped ms:" + (finish - start) + "/iterator ms:" +
                                     (System.currentTimeMillis() - finish));
                realSize = searchResults.size();
                start = System.currentTimeMillis();
                maxIndex = items.size() + minIndex;
                for (int i = minIndex; i < maxIndex; i++) {
                    T o = items.get(i - minIndex);
                    Long entityId = o.getEntityId();
                    Key key = keys.get(entityId);
                    // Each item is mapped, so an item with no matching row gets a null key here.
                    keyMap.put(i, key);
                    inverseKeyMap.put(key, i);
                    page.set(i, o);
                }
                RowSetIterator rsi = pagingIteratorBinding.getRowSetIterator();

                int lastIndex = ((PagingCollectionModel) collectionModel).getLastIndex();
                if (lastIndex >= 0) {
                    Object o = keyMap.get(lastIndex);

                    if (o != null && o instanceof Key) {
                        Key key = (Key) o;
                        Row row = rsi.getRow(key);

                        rsi.setCurrentRow(row);
                    }
                }

                if (debugPerformance)
                    System.out.println("cached: " + (System.currentTimeMillis() - start));
                recalculate = true;
            }
        };

        list.setPageCacheSize(getPageCacheSize());
        list.setPageSize(getPageSize());
        list.setLazyCurrentRow(isLazyCurrentRow());
        getCollectionModel().setWrappedData(list);

    }
}
