/*
 * Builds the recent items list for display once and caches it in the EL value #{recentItemsList},
 * so later calls return the cached list. Each entry pairs a task flow label with its position in
 * the handler's recent items list, and the first entry is dropped.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.communications.platform.ui.utils.ADFUtil;

/**
 * Provides the Recent Items list for display.
 */
public class RIListDataBean
{
    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.navigationFeatures");
    private List<RIListDataObject> riList;

    public boolean isRiListEmpty()
    {
        // Null and empty both count as empty; calling this may build and cache the list.
        List<RIListDataObject> recentItemsList = getRiList();
        return (recentItemsList == null || recentItemsList.size() == 0);
    }
    public void setRiList(List<RIListDataObject> riList)
    {
        ADFUtil.setEL("#{recentItemsList}", riList);
    }
    @SuppressWarnings("unchecked")
    public synchronized List<RIListDataObject> getRiList()
    {
        // Any non-null cached list, including an empty one, is returned as is, so the list is
        // built only while nothing is cached.
        List<RIListDataObject> recentItemsList = (List<RIListDataObject>)ADFUtil.evaluateEL("#{recentItemsList}");
        
        if(recentItemsList != null)
        {
            return recentItemsList;
        }
        
        try
        {
            recentItemsList = new ArrayList<RIListDataObject>();
            
            List<TaskFlowObject> taskFlowObjects =
                FavRecentItemsHandler.getInstance().getRecentItemsList();
            for (TaskFlowObject taskFlowObject : taskFlowObjects)
            {
                // The id is the position indexOf finds in the handler's list, so the third item
                // gets 2; removing the first entry afterwards leaves ids starting at 1.
                RIListDataObject riListDataObject = new RIListDataObject(taskFlowObject.getTaskFlowLabel(), taskFlowObjects.indexOf(taskFlowObject));
                recentItemsList.add(riListDataObject);
            }
            
            // the first entry is the current item and is not listed
            if(recentItemsList != null && recentItemsList.size()>0)
            {
                recentItemsList.remove(0);
            }          
        }
        catch (Exception ex)
        {
            // A failure is logged, and whatever was built up to that point is still cached and
            // returned.
            LOG.log(Level.SEVERE, "===========FAVRI: Error while fetching Recent Items from DB.========",
                         ex);
        }
        
        setRiList(recentItemsList);
        return recentItemsList;
    }
}
