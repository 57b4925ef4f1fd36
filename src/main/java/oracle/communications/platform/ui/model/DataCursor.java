package oracle.communications.platform.ui.model;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.communications.platform.persistence.Persistent;

/**
 * Directs the ADF UI framework on how to page data into the display.
 */
public abstract class DataCursor<T> extends AbstractList implements
		Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger
			.getLogger("oracle.communications.platform.ui");

	/**
	 * Default size for pages.
	 */
	public static final int DEFAULT_PAGE_SIZE = 25;
	/**
	 * Maximum pages kept in pageCache; getPage drops the oldest beyond this, but only while
	 * clearable is true.
	 */
	public static final int DEFAULT_PAGE_CACHE_SIZE = 8;

	/**
	 * Used to indicate the cursor is dealing with an unknown number of objects.
	 */
	public static final int UNKNOWN_SIZE = -1;
	/**
	 * UNKNOWN, UNKNOWN_INDEX and UNKNOWN_SIZE must stay equal: getPage assigns one and then tests
	 * against another.
	 */
	static final int UNKNOWN_INDEX = -1;

	static final int UNKNOWN = -1;
	/**
	 * The index of the current row.
	 */

	private Integer currentRowIndex = -1;

	private Object currentRowKey = null;

	/**
	 * Row index to row key; inverseKeyMap below holds the reverse, and both must change together.
	 * Concurrent maps reject null keys and values.
	 */
	protected final Map<Integer, Object> keyMap = new ConcurrentHashMap<Integer, Object>();

	protected final Map<Object, Integer> inverseKeyMap = new ConcurrentHashMap<Object, Integer>();

	protected final Map<Object, DataCursor> childCursors = new HashMap<Object, DataCursor>();

	/**
	 * Highest index for which getCurrentRowData returned data. Lazy mode treats rows up to it as
	 * available without a fetch.
	 */
	private int maxIndexRetrieved = -1;

	/**
	 * Used in the plumbing to determine if the data is a hierarchy
	 */
	protected boolean tree = false;
	private Integer pageSize;
	private Integer pageCacheSize;
	/**
	 * The newest fetched page is first, and eviction takes from the tail. Pages rebuilt by inserts
	 * and removals are appended at the tail, so they are evicted first.
	 */
	private final LinkedList<Page> pageCache;

	/**
	 * For display, the total size of the data under management.
	 */
	private int totalSize = UNKNOWN;
	
	/**
	 * If off then assume that the current row data will be available each time the current
	 * row index is updated. If on the current row data is not available and isCurrentRowAvailable should be called instead.
	 * There is no way to tell from inside the model if the data is updated and it must do a fetch each time.
	 * The default should be off.
	 */
	private boolean lazyCurrentRow = false;

	
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name of the cursor, used in log output.
	 */
	public DataCursor(String name) {
		pageCache = new LinkedList<Page>();
		this.name = name;
	}

	/**
	 * Set the page size for the cursor.
	 * 
	 * @param newPageSize
	 *            The new page size per page of data.
	 */
	public void setPageSize(int newPageSize) {
		pageSize = newPageSize;
	}

	/**
	 * @return The CollectionModel pulls data into the UI by the page. This
	 *         returns the current size of the pages.
	 */
	public int getPageSize() {
		if (pageSize == null) {
			return DEFAULT_PAGE_SIZE;
		}
		return pageSize;
	}
	
	/**
	 * Must be at least 1. With 0, getPage evicts the page it has just fetched and repositions onto
	 * it, which can fetch it again.
	 */
	public void setPageCacheSize(int pageCacheSize){
		this.pageCacheSize = pageCacheSize;
	}
	
	public int getPageCacheSize(){
		if (pageCacheSize == null) {
			return DEFAULT_PAGE_CACHE_SIZE;
		}
		return pageCacheSize;
	}


	/**
	 * @return the size of the object (cursor), or -1 if unknown
	 */
	public int size() {
		return totalSize;
	}

	public int recalculatedSize() {
		return size();
	}

    void setCurrentRowIndex(int currentRowIndex) {
		this.currentRowIndex = currentRowIndex;
		// A missing key means the row has not been indexed. keyMap is filled only by rebuildIndex,
		// the lazy key path or subclasses.
		currentRowKey = keyMap.get(currentRowIndex);
		if (currentRowKey == null) {
			// getPage reads currentRowIndex, which is why the field is set before this call.
			getPage();
			currentRowKey = keyMap.get(currentRowIndex);
			// getPage may move the index to a new page's first row when the cache was empty or the
			// current page was evicted, so the requested index is put back.
			this.currentRowIndex = currentRowIndex;
		} else if(lazyCurrentRow && currentRowKey==null){
			getCurrentRowKey();
			this.currentRowIndex = currentRowIndex;
		}
	}

    /**
     * Eviction of pages in getPage runs only while this is true.
     */
    private boolean clearable = true;
    
	Integer getCurrentRowIndex() {
		if (currentRowIndex == null) {
			return -1;
		}
		return currentRowIndex;
	}

	/**
	 * Set the current row key, called by Collection Model when it is selected.
	 * 
	 * @param currentRowKey
	 *            The key of the row.
	 */
	public void setCurrentRowKey(Object currentRowKey) {
		// No page is fetched here. A null key, or one not in inverseKeyMap, leaves the index at
		// -1.
		this.currentRowKey = currentRowKey;
		if (this.currentRowKey == null) {
			this.currentRowIndex = -1;
		} else {
			this.currentRowIndex = inverseKeyMap.get(currentRowKey);
			if (this.currentRowIndex == null) {
				this.currentRowIndex = -1;
			}
		}
	}

	public Map<Object, DataCursor> getChildCursors() {
		return childCursors;
	}

	public void setTree(boolean tree) {
		this.tree = tree;
	}

	public boolean isTree() {
		return tree;
	}

	public Object getCurrentRowKey() {
		// In lazy tree mode the key is the index itself, e.g. row 7 gets Integer 7. It is
		// registered in both maps so setCurrentRowKey can map it back.
		if (lazyCurrentRow && currentRowKey==null && currentRowIndex >= 0 && isTree() ) {
			currentRowKey = new Integer(currentRowIndex);
			keyMap.put(currentRowIndex, currentRowKey);
			inverseKeyMap.put(currentRowKey, currentRowIndex);
		}
		return currentRowKey;
	}

	boolean isCurrentRowAvailable() {
		if (lazyCurrentRow) {
			// With unknown size (-1) the size test fails, so only rows up to maxIndexRetrieved
			// count as available without fetching.
			boolean result = currentRowIndex != null && currentRowIndex>=0 && ((currentRowIndex < size() ||
					 currentRowIndex <= maxIndexRetrieved));
					 
			if (result == true) {
				return true;
			} else {
				return getCurrentRowData() != null;
			}
		} else {
			return getCurrentRowData() != null;
		}
	}

	/**
	 * Get information about the current row, currentRowIndex must have been set
	 * prior to this call. When the currentRowKey is set it updates the
	 * currentRowIndex.
	 * 
	 * @return Whatever object is currently in this row of data.
	 */
	T getCurrentRowData() {
		Page page = getPage();
		if (page == null || page.size() == 0) {
			return null;
		} else {
			T data = page.get(getCurrentRowIndex());
			if (data != null && getCurrentRowIndex() > maxIndexRetrieved) {
				maxIndexRetrieved = getCurrentRowIndex();
			}
			return data;
		}
	}

	/**
	 * After something is modified update the corresponding cache entry.
	 * 
	 * @param o
	 */
	protected void updateCurrentRowData(T o) {
		Page page = getPage();
		if (page != null) {
			// Page.set rejects null, so o must not be null.
			page.set(getCurrentRowIndex(), o);
		}
	}

	/**
	 * Gets the page which contains the row at the current index, fetching it
	 * if it is not cached. The page returned has a range no larger than the
	 * page size. If the current index is beyond the end of the list then a
	 * null will be returned.
	 * 
	 * @return The page containing the current row, or null.
	 */

	protected Page getPage() {
		int requestedIndex = getCurrentRowIndex();

		if (LOG.isLoggable(Level.FINEST)) {
			LOG.finest(getName() + " getPage for " + requestedIndex);
		}
		int size = size();
		if (requestedIndex <= UNKNOWN) {
			return null;
		}

		if (size != UNKNOWN_SIZE && requestedIndex >= size) {
			return null; // Don't try to load something bigger than expected.
		}

		// These become the gap between the nearest cached pages below and above the request, so
		// the new page never overlaps a cached one.
		int minIndex = UNKNOWN;
		int maxIndex = UNKNOWN;

		// Go through the pages, if some page is in range return it, if it is
		// the tail then return null.
		for (Page p : pageCache) {
			if (p.inRange(requestedIndex)) {
				if (LOG.isLoggable(Level.FINEST)) {
					LOG.finest(getName() + " returning from cache "
							+ p.getMinIndex() + " - " + p.getMaxIndex());
				}
				return p;
			}

			// If this page is at the tail then return null, we should have
			// gotten a page above.
			if (p.isEnd()) {
				// An end page holds the last row, so a request past it is beyond the data even
				// when size is unknown.
				if (requestedIndex > p.getMaxIndex()) {
					return null;
				}
			}

			int pageMinIndex = p.getMinIndex();
			int pageMaxIndex = p.getMaxIndex();

			// This page is < than the requested but it extends further than
			// previous request.
			if (pageMaxIndex < requestedIndex
					&& (minIndex == UNKNOWN || minIndex < pageMaxIndex)) {
				minIndex = pageMaxIndex + 1;
			}

			// This page is > than the requested by it extends further than
			// previous request.
			if (pageMinIndex > requestedIndex
					&& (maxIndex == UNKNOWN || maxIndex > pageMinIndex)) {
				maxIndex = pageMinIndex - 1;
			}

		}

		// requested index was not in any of the pages

		if (minIndex == UNKNOWN) {
			minIndex = 0;
		}

		if (maxIndex == UNKNOWN) {
			maxIndex = (size == UNKNOWN_SIZE ? UNKNOWN_INDEX : size - 1);
		}

		// Example with page size 25, size 100, pages 0-24 and 40-64 cached and a request for 30:
		// the gap is 25-39. The window 30-54 is shifted back to 15-39, then clipped to 25-39.
		int pageMinIndex = requestedIndex;
		int pageMaxIndex = pageMinIndex + getPageSize() - 1;
		// Now align it to be in range.
		if (minIndex != UNKNOWN && minIndex > pageMinIndex) {
			int delta = minIndex - pageMinIndex;
			pageMinIndex = pageMinIndex + delta;
			pageMaxIndex = pageMaxIndex + delta;
		}

		if (maxIndex != UNKNOWN && maxIndex < pageMaxIndex) {
			int delta = maxIndex - pageMaxIndex;
			pageMinIndex = pageMinIndex + delta;
			pageMaxIndex = pageMaxIndex + delta;
		}

		// After shifting the min value will be fine but chances are the max
		// index still extends beyond, shorten the space.
		if (minIndex != UNKNOWN && minIndex > pageMinIndex) {
			pageMinIndex = minIndex;
		}
		if (maxIndex != UNKNOWN && maxIndex < pageMaxIndex) {
			pageMaxIndex = maxIndex;
		}

		// With unknown size only fetch can mark the end, through Page.end.
		boolean pageEnd = (size == UNKNOWN_SIZE ? false
				: pageMaxIndex >= size - 1);

		Page page = new Page(pageMinIndex, pageMaxIndex, pageEnd);
		if (LOG.isLoggable(Level.FINEST)) {
			LOG.finest(getName() + " fetch " + pageMinIndex + " - "
					+ pageMaxIndex);
		}
		// fetch fills the page through set and may shorten it with end. A page left empty makes
		// getCurrentRowData return null.
		fetch(page);

		boolean initFirst = (pageCache.size() == 0);
		pageCache.addFirst(page);
		
		if(clearable){
			while (pageCache.size() > getPageCacheSize()) {
				if (LOG.isLoggable(Level.FINEST)) {
					LOG.finest("Removing page " + page);
				}
				Page p = pageCache.removeLast();
				pageRemoved(p);
				if (currentRowIndex != null && p.inRange(currentRowIndex)) {
					initFirst = true;
				}
			}
		}
		
		// Repositioning re-enters getPage through setCurrentRowIndex. The new page is then at the
		// head of the cache, so it is found there while it stays cached.
		if (currentRowIndex == null || initFirst) {
			setCurrentRowIndex(page.getMinIndex());
		}
		return page;

	}

	/**
	 * Tree cursors only. Keys come from TreeData.getKey, from Persistent.getOid, or else from the
	 * identity hash as a string. Rows missing from a page all get the key "0", and a null key or
	 * oid throws NullPointerException from the concurrent map. If two rows share a key,
	 * inverseKeyMap keeps whichever entry is iterated last.
	 */
	protected void rebuildIndex() {
		if (!isTree()) {
			return;
		}
		keyMap.clear();
		inverseKeyMap.clear();

		for (Page p : pageCache) {
			for (int i = p.minIndex; i <= p.maxIndex; i++) {
				Object o = p.get(i);
				if (o instanceof TreeData) {
					keyMap.put(i, ((TreeData) o).getKey());
				} else if (o instanceof Persistent) {
					keyMap.put(i, ((Persistent) o).getOid());
				} else {
					keyMap.put(i, "" + System.identityHashCode(p.get(i)));
				}
			}
		}
		for (Map.Entry<Integer, Object> entry : keyMap.entrySet()) {
			inverseKeyMap.put(entry.getValue(), entry.getKey());
		}

	}

	/**
	 * Implementations fill the page with set for indexes in its range, where nulls are rejected.
	 * They call end when the data stops inside the page.
	 */
	public abstract void fetch(Page page);

	/**
	 * A window of row indexes backed by a sparse element map. size counts filled rows, while range
	 * counts indexes. Only end changes the range, and only downward.
	 */
	public final class Page implements Serializable {
		private static final long serialVersionUID = 1L;

		private int minIndex;
		private int maxIndex;
		private boolean end;

		private Map<Integer, T> elements;

		private Page(int minIndex, int maxIndex, boolean end) {
			this.minIndex = minIndex;
			this.maxIndex = maxIndex;
			this.end = end;
			elements = new HashMap<Integer, T>(range());
		}

		public int getMinIndex() {
			return minIndex;
		}

		public int getMaxIndex() {
			return maxIndex;
		}

		/**
		 * 
		 * @return True if this page is the end.
		 */
		public boolean isEnd() {
			return end;
		}

		public int range() {
			return maxIndex - minIndex + 1;
		}

		public boolean inRange(int index) {
			return (minIndex <= index && index <= maxIndex);
		}

		/**
		 * Denote that this page is the end of the list.
		 * 
		 * @param index
		 */
		public void end(int index) {
			if (!inRange(index))
				throw new IllegalArgumentException("index");
			maxIndex = index;
			end = true;
		}

		public void set(int index, T element) {
			if (!inRange(index))
				throw new IllegalArgumentException("index=" + index);
			if (element == null)
				throw new NullPointerException("element");
			elements.put(index, element);
		}

		public void rid(int index) {
			if (!inRange(index))
				throw new IllegalArgumentException("index");
			elements.remove(index);
		}

		public T get(int index) {
			if (!inRange(index))
				throw new IllegalArgumentException("index");
			return elements.get(index);
		}

		public void clear() {
			elements.clear();
		}

		public final int size() {
			return elements.size();
		}

	}

	public void pageRemoved(Page p) {
		// called when a page leaves the cache
	}

	/**
	 * An index of 0 or -1 is used unchanged; otherwise the row is inserted at index - 1, e.g.
	 * current row 5 puts it at 4.
	 */
	protected void addBeforeCurrentRow(Object row) {
		int index = getCurrentRowIndex();
	
		if (index > 0) {
			index--;
		}
		addRowAtIndex(index, row);
	}


	/**
	 * The new row takes index, and rows from there on move up one. Every page being shifted must
	 * hold all its rows, since set rejects the null a gap returns. An empty cache gets a single
	 * end page holding just the row.
	 */
	private void addRowAtIndex(int index, Object row) {

		if (pageCache.size() == 0) {
			// if this is an entirely new cache then create a 
			// new page with index
			Page newPage = new Page(index, index, true);
			newPage.set(index, (T) row);
			pageCache.add(newPage);
			if (isTree()) {
				rebuildIndex();
			}
			return;
		}

		List<Page> pages = new ArrayList<Page>();
		for (Page p : pageCache) {
			boolean inRange = p.inRange(index);
			boolean after = p.getMinIndex() >= index;

			if (inRange || after) {
				pages.add(p);
			}
		}
		/*
		 * If there are no pages to walk then this row should be added at the
		 * end if possible.
		 */
		if (pages.size() == 0) {
			for (Page p : pageCache) {
				// Only a page ending just before index can grow to take the row. If none does, the
				// row is not cached.
				if (p.getMaxIndex() == index - 1) {
					Page replace = new Page(p.minIndex, p.maxIndex + 1, p.end);
					for (int i = p.minIndex; i <= p.maxIndex; i++) {
						replace.set(i, p.get(i));
					}

					replace.set(index, (T) row);
					pageCache.remove(p);
					pageCache.add(replace);
					break;
				}
			}
		}

		for (Page p : pages) {

			Page replace = null;
			if (p.inRange(index)) {
				replace = new Page(p.minIndex, p.maxIndex + 1, p.end);
				
				// Example: for page 0-24 and an insert at 10, rows 0-9 are copied, 10 is the new
				// row, and 11-25 come from the old 10-24.
				for (int i = p.minIndex; i <= p.maxIndex + 1; i++) {
					if (i < index) {
				
						replace.set(i, p.get(i));
					} else if (i > index) {
					
						replace.set(i, p.get(i - 1));
					} else {
						
						replace.set(i, (T) row);
					}
				}
			} else {
				replace = new Page(p.minIndex + 1, p.maxIndex + 1, p.end);
				
				for (int i = p.minIndex + 1; i <= p.maxIndex + 1; i++) {
					replace.set(i, p.get(i - 1));
				}
			}
			pageCache.remove(p);
			pageCache.add(replace);
		}
		if (isTree()) {
			rebuildIndex();
		}

	}

	protected void addAfterCurrentRow(Object row) {
		int index = getCurrentRowIndex()+1;
		addRowAtIndex(index, row);

	}

	/**
	 * Remove the current row
	 */
	protected void removeCurrentRow() {
		// Pages holding or after the index are rebuilt one shorter or shifted down, so the current
		// index should be set first.
		int index = getCurrentRowIndex();
		List<Page> pages = new ArrayList<Page>();
		for (Page p : pageCache) {
			if (p.inRange(index) || p.getMinIndex() >= index) {
				pages.add(p);
			}
		}

		for (Page p : pages) {
			Page replace = null;
			if (p.inRange(index)) {

				// A page with one filled row is dropped instead of rebuilt.
				if (p.size() == 1) {
					pageCache.remove(p);
					pageRemoved(p);
					continue;
				} else {

					replace = new Page(p.minIndex, p.maxIndex - 1, p.end);
					int k = p.minIndex;
					for (int i = p.minIndex; i <= p.maxIndex; i++) {
						if (i != index) {
							replace.set(k, p.get(i));
							k++;
						}
					}
				}
			} else {
				replace = new Page(p.minIndex - 1, p.maxIndex - 1, p.end);
				for (int i = p.minIndex - 1; i <= p.maxIndex - 1; i++) {
					replace.set(i, p.get(i + 1));
				}
			}
			pageCache.remove(p);
			pageCache.add(replace);
		}
		if (isTree()) {
			rebuildIndex();
		} else {
			// Non-tree cursors shift their keys down by hand: the removed row's key goes, and keys
			// above it move to i - 1.
			Object removeKey = keyMap.remove(index);
			if (removeKey != null) {
				inverseKeyMap.remove(removeKey);
			}
			int rows = keyMap.size();

			for (int i = index; i <= rows; i++) {
				Object key = keyMap.remove(i);
				if (key != null) {
					keyMap.put(i - 1, key);
					inverseKeyMap.put(key, i - 1);
				}
			}
		}
	}

	public void addChildren(TreeData parent) {

	}

	/**
	 * A row that is not cached is fetched by moving the current row to index, so get changes the
	 * current row as a side effect.
	 */
	@Override
	public Object get(int index) {
		Object o = null;

		for (Page page : pageCache) {
			if (page.inRange(index)) {
				o = page.get(index);
			}
		}
		if (o == null) {
			setCurrentRowIndex(index);
			Page p = getPage();
			if (p == null) {
				// Null from getPage means index is past the known end.
				throw new IndexOutOfBoundsException("index=" + index);
			}
			o = p.get(index);
		}

		return o;
	}

	public void setLazyCurrentRow(boolean lazyCurrentRow) {
		this.lazyCurrentRow = lazyCurrentRow;
	}

	public boolean isLazyCurrentRow() {
		return lazyCurrentRow;
	}
}
