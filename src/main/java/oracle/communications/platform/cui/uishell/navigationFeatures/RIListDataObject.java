/*
 * Holds one recent item row for display: its task flow label and its index in the recent items
 * list.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

public class RIListDataObject
{
    /**
     * RIListDataBean sets this to the item's position in the handler's recent items list.
     */
    private int recentItemsId;
    private String taskFlowLabel;

    public RIListDataObject(String taskFlowLabel,int recentItemsId)
    {
        this.taskFlowLabel = taskFlowLabel;
        this.recentItemsId= recentItemsId;
    }

    public void setTaskFlowLabel(String taskFlowLabel)
    {
        this.taskFlowLabel = taskFlowLabel;
    }

    public String getTaskFlowLabel()
    {
        return taskFlowLabel;
    }

    public void setRecentItemsId(int recentItemsId)
    {
        this.recentItemsId = recentItemsId;
    }

    public int getRecentItemsId()
    {
        return recentItemsId;
    }
}
