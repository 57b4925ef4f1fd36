/*
 * Backs an ADF tree or tree table with a paged model whose rows are TreeData nodes, loaded page by
 * page from the root and child queries that subclasses implement. prepareTreeModel builds a root
 * DataCursor, wraps it in PagingCollectionModel and PagingTreeModel, and rebinds the tree's
 * disclosed-row set. Root paths go straight back into that set, while deeper disclosed paths wait
 * in restoreDisclosedKeys until the fetch of their rows finds them. Each node gets an Integer key
 * from keyForObject, and a tree key is the list of keys from the root down to that node. When a
 * fetch meets a waiting path, it reads that node's children, moves the path into the disclosed set
 * and emits client script whose custom event comes back to restoreDisclosedNodes so the tree
 * re-renders.
 */
package oracle.communications.platform.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.data.RichTree;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.ui.lifecycle.CurrentPhaseListener;

import org.apache.myfaces.trinidad.component.UIXTree;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.model.RowKeySetTreeImpl;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

/**
 * Subclasses supply data through getRoot, getRootSize, getChild and getChildSize, and override
 * getTree so that the model, the disclosure state and the restore script can reach the component.
 */
public abstract class TreeModelBean implements Serializable {


    private static final long serialVersionUID = 1L;

    private static final Logger LOG =
        Logger.getLogger("oracle.communications.platform.ui");

    private PagingTreeModel treeModel; //the UI Tree model implementation

    /**
     * Disclosed paths bound to the tree. getTreeDisclosedRowKeys creates it on first use unless
     * the setter supplied one, and prepareTreeModel rebinds the same instance to each new model.
     */
    private RowKeySet treeDisclosedRowKeys;

    protected TreeModelBean() {

    }

    // tree keys that are waiting to be disclosed again
    // once their rows have been fetched into the rebuilt model
    private RowKeySet restoreDisclosedKeys = new RowKeySetImpl();
    private RowKeySet restoreSelectedKeys = new RowKeySetImpl();
   
    /**
     * Root row positions, not keys. prepareTreeModel looks up the row at each position through a
     * cursor to find the key it should open.
     */
    private Set<Integer> initiallyDisclosedRowIndex;
 
    /**
     * Level of the latest size or fetch call: 0 from the root cursor, parent level plus one from a
     * child cursor. getRoot and getChild implementations can read it through getFetchLevel.
     */
    private int fetchLevel=0;

    /**
     * Builds a new tree model and restores the disclosed rows.
     * Called when the tree is displayed
     
    */
    public String prepareTreeModel() {
      
        // Waiting restores from an earlier model refer to rows that are about to be fetched again,
        // so they are dropped before the new model is built.
        restoreDisclosedKeys.clear();
        restoreSelectedKeys.clear();
        DataCursor<TreeData> cursor =
            getCursor();

        cursor.setPageSize(getPageSize());

        // The cursor is wrapped twice: PagingCollectionModel pages rows out of it, and
        // PagingTreeModel is given "children" as the property that holds each row's child
        // collection.
        CollectionModel model = new PagingCollectionModel(cursor);
      

        setTreeModel(new PagingTreeModel(model, "children"));

        // Only the first call takes the set from getTreeDisclosedRowKeys; later calls clear and
        // refill that same instance.
        if (treeDisclosedRowKeys == null) {
            treeDisclosedRowKeys = getTreeDisclosedRowKeys();
        
        }

        // Every disclosed path is copied before the clear below, because these copies become the
        // waiting restores that later fetches consume.
        restoreDisclosedKeys.addAll(treeDisclosedRowKeys);
       
        // Queue the initially disclosed root rows for restore, then clear
        // them so that they are only applied once.
        if (initiallyDisclosedRowIndex != null) {
            for (Integer rowIndex : initiallyDisclosedRowIndex) {
           

                ArrayList key = new ArrayList();
            
                // getCursor builds a new cursor on each call and stores it in the cursor field, so
                // every position here is read through a freshly made cursor.
                TreeData treeData = (TreeData) getCursor().get(rowIndex);
                // This case only applies to root node.
                key.add(treeData.getKey());
              
                restoreDisclosedKeys.add(key);
            }

            initiallyDisclosedRowIndex.clear();
        }
        
        // The clear must follow the copy above and come before the rebinding, so the set starts
        // empty against the new model.
        treeDisclosedRowKeys.clear();
        
        treeDisclosedRowKeys.setCollectionModel(getTreeModel());

        // put roots back in treeDisclosedRowKeys
        boolean reset = false;
        // A tree key holds one entry per level, so size 1 selects root paths: [42] is put back
        // here, while [42, 7] stays waiting until row 7 under root 42 is fetched.
        for (Object o : restoreDisclosedKeys) {
           
            if (((List) o).size() == 1) {
                treeDisclosedRowKeys.add(o);
                reset = true;
            }
        }

        

        // connect the newly created models with the tree
        ((UIXTree) this.getTree()).setDisclosedRowKeys(treeDisclosedRowKeys);

        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("ptm");
        }

        // Adding the tree as a partial target re-renders it in this request with the new model and
        // disclosed keys. "next" is the action outcome returned to the caller.
        AdfFacesContext.getCurrentInstance().addPartialTarget(this.getTree());
        
       return "next";
    }

    public void setTreeModel(PagingTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    public PagingTreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * Returns the root objects for positions from index up to to. fetch uses the size of the
     * returned list as the real row count, so a shorter list simply ends the page early.
     */
    public abstract List getRoot(int index, int to);
    /**
     * Total number of roots. The root cursor's size reports it, and add(Object) uses it as the
     * position of an appended root.
     */
    public abstract int getRootSize();
    
    /**
     * Same contract as getRoot and getRootSize, applied to the children of a parent's domain
     * object.
     */
    public abstract List getChild(Object parent, int index, int to);
    public abstract int getChildSize(Object parent);


    /**
     * The stamp becomes the name of a TreeData node. The default encodes only the position, so the
     * root at index 2 is "root-2".
     */
    public String getRootNodeStamp(Object root,int index) {
		return "root-"+index;
    }

    public String getChildNodeStamp(Object child, int index) {
		return "child-"+index;
    }

    /**
     * Returns an Integer that identifies the Object.
     * Persistent objects use their entity id (or their identity
     * hash code while the id is unset); other objects use the
     * index sent in. This is used for keys for the table rows
     * @param o A domain object that needs to be identified
     * @param level the tree level of the object
     * @param index the index of the object in its container
     * @return the id for the object, or the index of the object
     */
    protected Integer keyForObject(Object o, int level, int index) {
        // Entity 42 gets key 42. A persistent object whose id is still 0 falls back to its
        // identity hash code, so its key differs from the one it gets once its id is set. A
        // non-persistent object gets its position, for example 3.
        if (o instanceof Persistent) {
        
            Persistent p = (Persistent) o;
            long key = p.getEntityId();            
            if (key == 0L) {
                
                key = System.identityHashCode(o);
                
            }
            // Ids outside the int range are narrowed, so 5000000000 becomes 705032704, and two
            // different ids can end up with the same key.
            return safeLongToInt(key);
        }
        return index;
    }
    /**
       * Clips the overflow on integer keys
       * This loses uniqueness but lets us move on
       * @param l The long to convert to int
       * @return the casted value
       */
       
      public static int safeLongToInt(long l) {
          if ( l < Integer.MIN_VALUE || l > Integer.MAX_VALUE ) {
              LOG.severe(l + " cannot be cast to int without changing its value.");
          }
          // The cast keeps the low 32 bits, so a value already in range comes back unchanged.
          return (int) l;
      }
    
    /**
     * The most recently made root cursor. Child cursors hand addChildren to it, and the root add
     * methods call it directly.
     */
    DataCursor<TreeData> cursor=null;

    protected DataCursor<TreeData> getCursor() {
          // Builds a new root cursor on every call rather than reusing the field.
          cursor = makeCursor(); 
          return cursor;     
    }

    protected DataCursor<TreeData> makeCursor() {
        DataCursor<TreeData> list = 
            new DataCursor<TreeData>("root") {
            // fetchLevel is set before the subclass is asked, so getRootSize sees level 0.
            public int size() {
                fetchLevel=0;
                return getRootSize();
            }

            @Override
            public void pageRemoved(Page page) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Removing Page " + this.getName() +            
                        "(" + page.getMinIndex() + "," +
                        page.getMaxIndex() + ")");
                }
            }

            @Override
            public void fetch(Page page) {

                int minIndex = page.getMinIndex();
                int maxIndex = page.getMaxIndex();
                fetchLevel=0;

                List roots = getRoot(minIndex, maxIndex);

                // The subclass may return fewer rows than the page asked for, so the loop bound is
                // taken from the returned count and never reads past the list.
                maxIndex = roots.size() + minIndex;


                // we will load these after we preserve the keys
                // so that if we have a key change, we will restore now

                List<List> restoreNow = new ArrayList<List>();
                List<Integer> restore = new ArrayList<Integer>();

                for (int j = minIndex; j < maxIndex; ++j) {

                    // keyMap holds the key last given to each position. Comparing it with the key
                    // the object yields now tells whether the row at this position is still the
                    // same object.
                    Integer oldKey = (Integer) keyMap.get(j);

                    Object data = roots.get(j - minIndex);

                    TreeData root = new TreeData(getRootNodeStamp(data,j), data);

                    Integer appKey = keyForObject(data,0,j);

                    Integer key = null;
                    // There are three cases: the key is unchanged and reused, the key changed and
                    // is replaced, or no key has been recorded for this position yet.
                    if (oldKey != null && appKey.equals(oldKey)) {
                        key = oldKey;


                    } else if (oldKey != null && !appKey.equals(oldKey)) {
                        // the object at this index has changed.
                        // new key will be same as app key. The old key is invalid
                        // Repopulate the map
                        key = new Integer(appKey.intValue());
                        if (LOG.isLoggable(Level.FINE))
                            LOG.fine("Replacing " + oldKey + " with " + key);


                        // a pending restore for the old tree key is moved
                        // to the new tree key

                        ArrayList oldTreeKey = new ArrayList();


                        oldTreeKey.add(oldKey); //root key
                        // A path is re-added under the new key only if it was actually waiting.
                        // For example, if position 3 held key 100 and now holds entity 205, a
                        // waiting [100] becomes [205].
                        if (restoreDisclosedKeys.remove(oldTreeKey)) { // remove it

                            ArrayList treeKey = new ArrayList();
                            treeKey.add(0, key);
                            restoreDisclosedKeys.add(treeKey);
                        }

                        // Both maps are updated. In the example, 3→100 becomes 3→205 and 205→3,
                        // and the stale inverse entry for 100 is dropped.
                        keyMap.remove(j);
                        inverseKeyMap.remove(oldKey);

                        keyMap.put(j, key);
                        inverseKeyMap.put(key, j);


                    } else if (oldKey == null) {
                        // The first fetch of this position records the key in both directions.
                        key = new Integer(appKey.intValue());
                        keyMap.put(j, key);
                        inverseKeyMap.put(key, j);
                    }


                    root.setKey(key);
                    root.setLevel(0);


                    // Child cursors are cached per key, so a root keeps its loaded children across
                    // page fetches. A cached cursor that reports size 0 is replaced, and calling
                    // size on it asks the subclass through getChildSize.
                    DataCursor children = childCursors.get(key);

                    if (children == null || children.size() == 0) {
                        //Cursor NOT cached

                        //Create an empty cursor
                        addChildren(root);
                        childCursors.put(key, root.getChildren());
                    } else {
                        root.setChildren(children);
                    }

                    ArrayList treeKey = new ArrayList();
                    treeKey.add(0, key);

                    page.set(j, root);

                    // Waiting paths that match a fetched root are only collected here. They are
                    // handled after the loop, once the whole page has been set.
                    if (restoreDisclosedKeys.contains(treeKey)) {
                        restoreNow.add(treeKey);
                        restore.add(key);
                    }
                }

                if (restore.size() > 0) {

                    // fetch the children of each restored parent
                    for (Object key : restore) {

                        DataCursor childCursor = childCursors.get(key);
                        if (childCursor != null) {
                            // Every child position is read, not only the first page, so all rows
                            // under a restored parent are loaded before its path joins the
                            // disclosed set.
                            for (int i = 0; i < childCursor.size(); ++i) {
                                childCursor.get(i);
                            }
                        }
                    }
                    // The path moves from waiting to disclosed only after its children are read.
                    // The emitted script then makes the client call back so the tree re-renders
                    // with the path open.
                    getTreeDisclosedRowKeys().addAll(restoreNow);
                    restoreDisclosedKeys.removeAll(restoreNow);

                    emitRestoreJS();

                    if (LOG.isLoggable(Level.FINE)) {

                        LOG.fine("emitting javascript to restore after fetch" +
                                 " for key=" + restoreNow);
                    }
                }


            }

            @Override

            public void addChildren(TreeData parent) {


                // Each child cursor captures its parent TreeData, so its size and fetch query that
                // parent's children. Its name carries the parent's level, for example "child0"
                // under a root.
                DataCursor<TreeData> children =
                    new DataCursor<TreeData>("child" + parent.getLevel()) {

                    public int size() {
                        // Like the root cursor, this sets fetchLevel before calling the subclass,
                        // here to the parent's level plus one.
                        fetchLevel = parent.getLevel()+1;
                        return getChildSize(parent.getData());
                    }

                    @Override
                    public void pageRemoved(Page page) {
                        if (LOG.isLoggable(Level.FINE)) {
                            LOG.fine("Removing Page " + this.getName() +
                            
                                     "(" + page.getMinIndex() + "," +
                                     page.getMaxIndex() + ")");
                        }
                    }

                    @Override
                    public void addChildren(TreeData parent) {

                        if (LOG.isLoggable(Level.FINE))
                            LOG.fine("Adding children for parent " + parent.getName());

                        // Node creation is handed to the cursor field, the latest root cursor, so
                        // child cursors are built the same way at every depth.
                        cursor.addChildren(parent);
                    }

                    @Override
                    public void fetch(Page page) {

                        int minIndex = page.getMinIndex();
                        int maxIndex = page.getMaxIndex();

                        fetchLevel = parent.getLevel()+1;

                        List children =
                            getChild(parent.getData(), minIndex, maxIndex);

                        maxIndex = children.size() + minIndex;

                        List<Integer> restore = new ArrayList<Integer>();
                        List<List> restoreNow = new ArrayList<List>();
                        
                        
                        for (int j = minIndex; j < maxIndex; ++j) {
                            
                            // Inside this anonymous cursor, keyMap, inverseKeyMap and childCursors
                            // are the child cursor's own inherited fields, so positions here are
                            // relative to this parent.
                            Integer oldKey = (Integer) keyMap.get(j);

                            Object data = children.get(j - minIndex);

                            TreeData child =
                                new TreeData(getChildNodeStamp(data,j), data);
                                
                            Integer appKey = 
                                keyForObject(data,1 + parent.getLevel(),j);

                            Integer key = null;
                            if (oldKey != null && appKey.equals(oldKey)) {
                                key = oldKey;

                            } else if (oldKey != null &&
                                       !appKey.equals(oldKey)) {
                                       
                                // the object at this index has changed
                                // Repopulate the map
                                // new key will be same as app key
                                // old key is invalid - object has changed
                                key = new Integer(appKey.intValue());
                                if (LOG.isLoggable(Level.FINE)) {
                                    LOG.fine("Replacing " + oldKey + " with " +
                                             key);
                                }
                                
                                // TODO check that a restore would work here!!

                                // a pending restore for the old tree key is moved
                                // to the new tree key

                                ArrayList oldTreeKey = new ArrayList();


                                // The old path is rebuilt by walking parent links up to the root
                                // and prepending each key. With root 42, parent 7 and old key 9 it
                                // is [42, 7, 9].
                                TreeData p = parent;
                                while (p != null) {
                                    oldTreeKey.add(0, p.getKey());
                                    p = p.getParent();
                                    ;
                                }

                                oldTreeKey.add(oldKey); //child key
                                if (restoreDisclosedKeys.remove(oldTreeKey)) { // remove it

                                    p = parent;

                                    ArrayList treeKey = new ArrayList();


                                    while (p != null) {
                                        treeKey.add(0, p.getKey());
                                        p = p.getParent();
                                    }

                                    // The same parent walk followed by the new key gives the
                                    // replacement path, for example [42, 7, 15].
                                    treeKey.add(key);
                                    restoreDisclosedKeys.add(treeKey);
                                }

                                keyMap.remove(j);
                                inverseKeyMap.remove(oldKey);

                                keyMap.put(j, key);
                                inverseKeyMap.put(key, j);

                                }
                                
                                else if (oldKey == null) {
                                key = new Integer(appKey.intValue());
                                keyMap.put(j, key);
                                inverseKeyMap.put(key, j);
                            }

                            // Parent and level must be set before the path walk below, which
                            // follows getParent starting from this child.
                            child.setKey(key);
                            child.setParent(parent);
                            child.setLevel(1 + parent.getLevel());

                            page.set(j, child);

                            ArrayList treeKey = new ArrayList();
                            TreeData p = child;
                            while (p != null) {
                                treeKey.add(0, p.getKey());
                                p = p.getParent();
                            }

                            // A waiting path that matches this child is collected and processed
                            // after the loop, as in the root fetch.
                            if (restoreDisclosedKeys.contains(treeKey)) {
                                restoreNow.add(treeKey);
                                restore.add(key);
                            }

                            DataCursor grandKids =
                                childCursors.get(key);
                                

                            // This is the same per-key cache used for roots, held in this child
                            // cursor. A node with no cached cursor, or an empty one, gets a fresh
                            // lazy cursor.
                            if (grandKids == null ||
                                grandKids.size() == 0) {
                                addChildren(child);
                                
                                if (LOG.isLoggable(Level.FINE)) 
                                LOG.fine("add to childCursors=" +
                                         System.identityHashCode(child) +
                                         " for key " + key);
                                         
                                childCursors.put(key, child.getChildren());
                            } else {
                                child.setChildren(grandKids);

                            }


                        }
                        
                        
                        // This is the same restore step as in the root fetch, applied one level
                        // down.
                        if (restore.size() > 0) {
                         
                          // fetch the children of each restored parent
                          for (Object key : restore) {
                              
                              DataCursor  childCursor = childCursors.get(key);                              
                              for (int i = 0; i < childCursor.size(); ++i) {
                
                                  childCursor.get(i);
 
                              }
                          }

                          getTreeDisclosedRowKeys().addAll(restoreNow);
                          restoreDisclosedKeys.removeAll(restoreNow);
                          emitRestoreJS();

                          if (LOG.isLoggable(Level.FINE)) {

                              LOG.fine("emitting javascript to restore after fetch" +
                                       " for key=" + restoreNow);
                          }
                      }
                    }
                };
                children.setLazyCurrentRow(true);
                children.setTree(true);
                parent.setChildren(children);

            }
        };
        
        list.setLazyCurrentRow(true);
        list.setTree(true);
     
        return list;
    }




    public void setTreeDisclosedRowKeys(RowKeySet treeDisclosedRowKeys) {
        this.treeDisclosedRowKeys = treeDisclosedRowKeys;
    }

    /**
     * Creating an empty RowKeySetTreeImpl on first use lets fetches add restored paths even before
     * prepareTreeModel has run.
     */
    public RowKeySet getTreeDisclosedRowKeys() {
        if (treeDisclosedRowKeys == null) {
            treeDisclosedRowKeys = new RowKeySetTreeImpl();
        }

        return treeDisclosedRowKeys;
    }

    /**
     * Every proper prefix of an opened path is marked disclosed too, starting with the empty list.
     * For example, [5, 8, 13] adds [], [5] and [5, 8], and then [5, 8, 13] itself.
     */
    public void rowDisclosureListener(RowDisclosureEvent rowDisclosureEvent) {


        Iterator added = rowDisclosureEvent.getAddedSet().iterator();

        while (added.hasNext()) {

            Object rowKey = added.next();
            List path = (List) rowKey;

            for (int i = 0; i < path.size(); ++i) {
                List nodePath = new ArrayList();
                for (int j = 0; j < i; ++j) {
                    nodePath.add(path.get(j));
                }
                getTreeDisclosedRowKeys().add(nodePath);
            }
            getTreeDisclosedRowKeys().add(rowKey);
        }
        
      
    }


    /**
     * Appends a root. The current root count serves as both the stamp index and the fallback key,
     * so with 4 roots a non-persistent object gets key 4 and the tree key [4].
     */
    public Object add(Object o) {
        
        if (LOG.isLoggable(Level.FINE)) LOG.fine("add to root");

        int size = getRootSize();
        
        TreeData root = new TreeData(getRootNodeStamp(o,size), o);
        
      
        Integer appKey = keyForObject(o,0,size);
        Integer key = new Integer(appKey.intValue());
        
        root.setKey(key);
        root.setLevel(0);

        getTreeModel().add(root);

        // A child cursor is created for the new root, and the root's key and position are recorded
        // in that cursor's maps. The returned list is the new tree key.
        cursor.addChildren(root);
        root.getChildren().childCursors.put(root.getKey(),root.getChildren());
        root.getChildren().keyMap.put(size, root.getKey());
        root.getChildren().inverseKeyMap.put(root.getKey(), size);

        ArrayList<Object> treeKey = new ArrayList<Object>();
        treeKey.add(0, key);


       if (LOG.isLoggable(Level.FINE)) LOG.fine("new key:" + treeKey);

        return treeKey;
    
    }


    /**
     * Inserts a root at a given position. For non-persistent objects the key falls back to index,
     * while the model receives index - 1 as the insert position.
     */
    public Object add(int index,Object o) {
        
        if (LOG.isLoggable(Level.FINE)) LOG.fine("add to root at index=" + index);

        TreeData root = new TreeData(getRootNodeStamp(o,getRootSize()), o);
        
      
        Integer key = keyForObject(o,0,index);
        
        root.setKey(key);
        root.setLevel(0);

        getTreeModel().add(index - 1, root);

        cursor.addChildren(root);
        root.getChildren().childCursors.put(root.getKey(),root.getChildren());
        root.getChildren().keyMap.put(index, root.getKey());
        root.getChildren().inverseKeyMap.put(root.getKey(), index);

        ArrayList treeKey = new ArrayList();
        treeKey.add(0, key);


       if (LOG.isLoggable(Level.FINE)) LOG.fine("new key:" + treeKey);

       return treeKey;
    
    }

    public Object add(Object parentTreeKey, Object o) {
        // Integer.MAX_VALUE asks for the end of the list; the four-argument add clamps it to the
        // parent's child count.
        return add(Integer.MAX_VALUE, parentTreeKey, o);
    }


    public Object add(int index, Object parentTreeKey, Object o) {

        if (LOG.isLoggable(Level.FINE))
            LOG.fine("add to child at index=" + index +
                     " with key=" + parentTreeKey);

        List<Object> path = (List<Object>) parentTreeKey;

        // Setting the row key selects the parent row. Entering its container makes the row count
        // and wrapped data refer to the parent's children, and exitContainer returns to the
        // parent's level before the model is changed.
        getTreeModel().setRowKey(parentTreeKey);
        TreeData parent = (TreeData) getTreeModel().getRowData();

        getTreeModel().enterContainer();
        int size = getTreeModel().getRowCount();
        
        
        // Example: with 3 children, Integer.MAX_VALUE becomes 3.
        if (index>size) {
            index=size;
        }
        
        // The parent's child cursor is reached by unwrapping the PagingCollectionModel that the
        // container exposes.
        DataCursor parentCursor =
            (DataCursor) ((PagingCollectionModel)getTreeModel().getWrappedData()).getWrappedData();
           

        getTreeModel().exitContainer();
        
        TreeData child = new TreeData(getChildNodeStamp(o,size), o);
        
        
        Integer key = keyForObject(o,parent.getLevel()+1,index);
        child.setKey(key);
        // The level comes from the length of the parent path, so a parent path [42, 7] gives level
        // 2. The key instead uses the parent's stored level plus one.
        child.setLevel(path.size());
        child.setParent(parent);

        getTreeModel().add(index - 1, parentTreeKey, child);

        // addChildren on the parent's cursor ends up in the root cursor's addChildren, which
        // creates the new node's own child cursor.
        parentCursor.addChildren(child);
        child.getChildren().childCursors.put(child.getKey(),child.getChildren());
        child.getChildren().keyMap.put(index, child.getKey());
        child.getChildren().inverseKeyMap.put(child.getKey(), index);

        // Walking up from the new child gives its full path, for example [42, 7, key].
        ArrayList treeKey = new ArrayList();
        TreeData p = child;
        while (p != null) {
            treeKey.add(0, p.getKey());
            p = p.getParent();
            ;
        }


        if (LOG.isLoggable(Level.FINE)) LOG.fine("new key:" + treeKey);

        return treeKey;
    }

    /**
     * Rebuilds disclosure after a removal. Waiting restores are discarded, the removed path itself
     * is dropped, and of the remaining paths only those that extend the removed path are left out.
     * Removing [5, 8] keeps [5] and [5, 9] but drops [5, 8, 13].
     */
    public void remove(Object key) {


        if (LOG.isLoggable(Level.FINE)) LOG.fine("remove for key=" + key);

        ArrayList removed = (ArrayList) key;

        restoreDisclosedKeys.clear();

        restoreSelectedKeys.clear();

        Set previouslyDisclosed = new HashSet();
      
        // A snapshot is taken before the clear, because the loop below refills the same set it
        // would otherwise be reading.
        previouslyDisclosed.addAll(treeDisclosedRowKeys);
       
        previouslyDisclosed.remove(key);

        treeDisclosedRowKeys.clear();


        getTreeModel().removeRowForKey(key);


        // reset the disclosed keys so that they don't hit the server with
        // obsolete key references. transfer keys not affected by the delete
        // from previouslyDisclosed to the clean disclosed key set.
        for (Object k : previouslyDisclosed) {

            boolean startsWith = false;

            ArrayList disclosed = (ArrayList) k;
            // A path no longer than the removed one cannot lie below it, so only longer paths are
            // prefix-checked.
            if (disclosed.size() > removed.size()) {
                startsWith =
                        disclosed.subList(0, removed.size()).equals(removed);
            }

            if (!startsWith) {
                treeDisclosedRowKeys.add(k);
            }
        }

    }

    /**
     * Returns the tree or tree table owned by this bean.
     * Subclasses override this; the default is null.
     */
    public UIComponent getTree() {
        // prepareTreeModel calls setDisclosedRowKeys on the result, so it needs an override that
        // returns the component.
        return null;
    }

    /**
     * Server side of the restoreDisclosed client event. It re-renders the tree as a partial target
     * so that disclosed keys added during a fetch become visible.
     */
    public void restoreDisclosedNodes(ClientEvent clientEvent) {

        if (LOG.isLoggable(Level.FINE))
            LOG.fine("CurrentThread:" + Thread.currentThread().getName());

        if (this.getTree() == null) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("No tree component found. Cannot restore disclosed state.");
            }
            return;
        }

        AdfFacesContext.getCurrentInstance().addPartialTarget(this.getTree());
    }

    /**
     * Set once the restoreDisclosed server listener is attached. It stays false when the tree is
     * neither a RichTreeTable nor a RichTree, so registration is tried again on each call.
     */
    private boolean listenerAdded = false;
    
    
    // queues client script that raises a restoreDisclosed event on the tree
    public void emitRestoreJS() {
        

        if (LOG.isLoggable(Level.FINE)) {

            LOG.fine(""+CurrentPhaseListener.getCurrentPhaseId());

        }

        if (this.getTree() == null) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("No tree component found. Cannot restore disclosed state.");

            }
            return;
        }
        FacesContext context = FacesContext.getCurrentInstance();

        // install a listener to restore the disclosed state
        if (!listenerAdded) {

            UIComponent t = getTree();
           

            if (t instanceof RichTreeTable) {
                RichTreeTable treeTable = (RichTreeTable) t;
                // The listener is derived from the tree's value binding: #{bean.treeModel} becomes
                // #{bean.restoreDisclosedNodes}, which relies on the value expression ending in
                // treeModel}.
                String valueEl = 
                    treeTable.getValueExpression("value").getExpressionString();
                    
                String listenerEl = 
                    valueEl.replaceAll("treeModel}", "restoreDisclosedNodes}");

                // Create the MethodExpression
                ELContext elctx = context.getELContext();
                ExpressionFactory elFactory = 
                    context.getApplication().getExpressionFactory();
                    
                // The method expression takes one ClientEvent argument, matching
                // restoreDisclosedNodes, and leaves the return type null.
                MethodExpression me = 
                    elFactory.createMethodExpression(elctx, listenerEl, null,
                                                    new Class[] {
                                                    ClientEvent.class });

            
                ClientListenerSet cls = treeTable.getClientListeners();
              

                // The tree table may have no client listener set yet, so one is created and
                // attached before the listener is added.
                if (cls == null) {
                    cls = new ClientListenerSet();
                    treeTable.setClientListeners(cls);
                }
                cls.addCustomServerListener("restoreDisclosed", me);

                listenerAdded = true;
            }

            else if (t instanceof RichTree) {
                RichTree tree = (RichTree) t;
                String valueEl = 
                    tree.getValueExpression("value").getExpressionString();
                    
                String listenerEl = 
                    valueEl.replaceAll("treeModel}", "restoreDisclosedNodes}");

                // Create the MethodExpression
                ELContext elctx = context.getELContext();
                ExpressionFactory elFactory = 
                    context.getApplication().getExpressionFactory();
                    
                MethodExpression me = 
                    elFactory.createMethodExpression(elctx, listenerEl, null,
                                                    new Class[] {
                                                    ClientEvent.class });

            
                ClientListenerSet cls = tree.getClientListeners();
              

                // The tree may have no client listener set yet, so one is created and attached
                // before the listener is added.
                if (cls == null) {
                    cls = new ClientListenerSet();
                    tree.setClientListeners(cls);
                }
                cls.addCustomServerListener("restoreDisclosed", me);

                listenerAdded = true;
            }
        }

        ExtendedRenderKitService erks =
            Service.getRenderKitService(context, ExtendedRenderKitService.class);
        StringBuilder builder = new StringBuilder();
        // The script defines a function named after the current millisecond time, so scripts
        // emitted at different times don't share a name. It calls that function at once with the
        // tree's client id to queue the custom event back to the server.
        String id=""+System.currentTimeMillis();
        builder.append("function restore"+id+"(clientId) {\n");
        builder.append("var source = AdfPage.PAGE.findComponentByAbsoluteId(clientId);");
        builder.append("AdfCustomEvent.queue(source,\"restoreDisclosed\",{},false);");
        builder.append("}");
        builder.append("restore"+id+"('");
        builder.append(this.getTree().getClientId(context));
        builder.append("');");
        erks.addScript(context, builder.toString());
    }

    public void setInitiallyDisclosedRowIndex(Set<Integer> initiallyDisclosedRowIndex) {
        this.initiallyDisclosedRowIndex = initiallyDisclosedRowIndex;
    }

    public Set<Integer> getInitiallyDisclosedRowIndex() {
        return initiallyDisclosedRowIndex;
    }
    
    /**
     * getRoot and getChild implementations read this to learn which tree level the current size or
     * fetch call is for.
     */
    public int getFetchLevel() {
        return fetchLevel;
    }
    
    /**
     * Rows per page for the root cursor, which prepareTreeModel sets through getPageSize.
     */
    public static final int DEFAULT_PAGE_SIZE = 25;

    /**
    * Returns the number of tree/tabletree rows to fetch per page fetch
    * default = DEFAULT_PAGE_SIZE
    */
    public int getPageSize() {
		return DEFAULT_PAGE_SIZE;
    }
}
