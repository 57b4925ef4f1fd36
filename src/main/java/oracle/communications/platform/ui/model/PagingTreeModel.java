package oracle.communications.platform.ui.model;

import java.io.Serializable;
import java.util.List;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.apache.myfaces.trinidad.model.CollectionModel;

/**
 * A tree model over a paged root model of TreeData nodes. Each node's children cursor is shown
 * through a PagingCollectionModel. Tree keys are the lists of node keys from the root.
 */
public class PagingTreeModel extends ChildPropertyTreeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public PagingTreeModel(CollectionModel rootModel, String childProperty) {
        super(rootModel, childProperty);
    }

    /**
     * Wraps a children cursor in a PagingCollectionModel.
     */
    @Override
    protected CollectionModel createChildModel(Object childData) {
        if (childData instanceof DataCursor) {
            // Cursor children get a PagingCollectionModel; any other child data goes to the
            // default child model.
            return new PagingCollectionModel((DataCursor) childData);
        }
        return super.createChildModel(childData);
    }

    /**
     * Adds a root node at the end.
     */
    public void add(Object row) {
        getRootModel().add(row);
    }

    /**
     * Adds a root node after the given index.
     */
    public void add(int index, Object row) {
        getRootModel().add(index, row);
    }

    /**
     * Adds a child node after the given index under the node with the given tree key.
     */
    public void add(int index, Object parentTreeKey, Object child) {
        // The parent's children cursor is wrapped anew for each add.
        new PagingCollectionModel(getNode(parentTreeKey).getChildren()).add(index, child);
    }

    /**
     * Removes the node with the given tree key.
     */
    public void removeRowForKey(Object treeKey) {
        List<?> path = (List<?>) treeKey;
        // A one-element key names a root node. Otherwise the key without its last element is the
        // parent's key. For example, [2, 5] removes the node keyed 5 under root node 2.
        PagingCollectionModel container = path.size() == 1 ? getRootModel()
            : new PagingCollectionModel(getNode(path.subList(0, path.size() - 1)).getChildren());
        // Clears the current row before the removal, so the tree is not left on the removed node.
        setRowKey(null);
        container.removeRow(path.get(path.size() - 1));
    }

    private PagingCollectionModel getRootModel() {
        // The root model given to the constructor must be a PagingCollectionModel, or this cast
        // throws.
        return (PagingCollectionModel) getWrappedData();
    }

    private TreeData getNode(Object treeKey) {
        // The old row key is restored so that looking up a node does not move the tree's current
        // row.
        Object oldKey = getRowKey();
        setRowKey(treeKey);
        TreeData node = (TreeData) getRowData();
        setRowKey(oldKey);
        return node;
    }
}
