/*
 * Builds the tree model for displaying favorites, with folders first and then root-level items,
 * and reads each node's children from its childItems property. refresh rebuilds the model from
 * fresh persistence lookups, and init refreshes and then returns the outcome "success".
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.apache.myfaces.trinidad.model.TreeModel;

public class FavoritesTreeBean implements Serializable
{
    @SuppressWarnings("compatibility:-6666703171916317999")
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.navigationFeatures");

    private List<FavoriteItem> parentItems;
    private List<FavoriteItem> folders;
    /**
     * Null until init or refresh runs, unless it is set through the setter.
     */
    private TreeModel treeModel;

    public FavoritesTreeBean()
    {
        super();
    }

    public String init()
    {
        LOG.info("init tree");
        refresh();
        return "success";
    }

    public void refresh()
    {
        LOG.info("refreshing tree");
        // get the top level FavoriteItems
        parentItems = FavoritesBean.fetchRootFavoriteItems();

        // fetch folders
        folders = FavoritesBean.fetchFolders();

        // folders first, then root items; children come from the "childItems" property
        List<FavoriteItem> roots = new ArrayList<FavoriteItem>();
        // Folders come before root items, and each group keeps the root order the fetch methods
        // sorted it into.
        roots.addAll(folders);
        roots.addAll(parentItems);
        treeModel = new ChildPropertyTreeModel(roots, "childItems");
    }

    public void setTreeModel(TreeModel treeModel)
    {
        this.treeModel = treeModel;
    }

    public TreeModel getTreeModel()
    {
        return treeModel;
    }
}
