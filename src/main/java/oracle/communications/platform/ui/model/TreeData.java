package oracle.communications.platform.ui.model;

import java.io.Serializable;

/**
 * A node of a paged tree: the application object, its key and level, its parent node and the
 * cursor over its children (the "children" property of the tree model).
 */
public class TreeData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * name and data are fixed at construction; key, level, parent and children are set later.
     */
    private final String name;
    private final Object data;
    /**
     * An Integer, so it stays null until set; it is this node's element of a tree key.
     */
    private Integer key;
    private int level;
    private TreeData parent;
    /**
     * Null until set. PagingTreeModel shows it through a PagingCollectionModel.
     */
    private DataCursor<TreeData> children;

    /**
     * @param nodeStamp name of the node
     * @param data the application object
     */
    public TreeData(String nodeStamp, Object data) {
        this.name = nodeStamp;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TreeData getParent() {
        return parent;
    }

    public void setParent(TreeData parent) {
        this.parent = parent;
    }

    public DataCursor<TreeData> getChildren() {
        return children;
    }

    public void setChildren(DataCursor<TreeData> children) {
        this.children = children;
    }
}
