package oracle.communications.platform.cui.uishell;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import oracle.communications.platform.cui.uishell.unsavedDataMonitor.DirtyValuesTracker;

/**
 * <p>
 * Class TaskFlowHistory keeps information about a bounded task flow.
 * </p>
 * 
 * 
 */
public class TaskFlowHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskFlowId; /* taskFlowId of this taskFlow */
    /**
     * The maps are stored by reference, not copied. Later changes by the caller show up here.
     */
    private Map keyMap; /* Key values in a keyMap for identifying the current taskflow */
    private Map parametersMap; /* Parameters in a parametersMap for passing and capturing return values */
    private String taskFlowLabel; /* the taskLabel which would appear on the tab */
    private Boolean reuseInstance;
    private Boolean forceRefresh;
    private String taskType;
    /**
     * A parent holds only one child. A new task created with the same parent replaces that link,
     * while the earlier child still points to the parent.
     */
    private TaskFlowHistory parentTask; /* parent task of this task flow */

    private TaskFlowHistory childTask; /* child task of this task flow */

    private String viewId;
    private String visualTab;
    private String webAppName;

    private Timestamp taskLaunchTimeStamp; /* time at which this task was launched */
    private Timestamp taskLastAccessedTimeStamp; /* time at which this task was last accessed i.e. selected */
    private Timestamp taskCloseTimeStamp; /* time at which this task got closed */
    private Boolean usePPR; /* indicates if this task should be refreshed using PPR or not */
    private TabDisclosure disclosureListener; /* listener notified when the tab of this task is disclosed */
    private boolean dirty; /* indicates if this taskFlow has any unsaved changes or not */
    private String dirtyTabId; /*Indicates, for a given task from multiple tabs, which tab is in dirty state for uisaved data*/

    /**
     * Created eagerly so setDirty(false) can clear it. If setDirtyValuesTracker(null) is called, a
     * later setDirty(false) throws NullPointerException.
     */
    private DirtyValuesTracker dirtyValuesTracker = new DirtyValuesTracker(); /* tracks the unsaved changes, e.g. the dirty components */

    public TaskFlowHistory(String taskFlowId, Map keyMap, Map parametersMap, String taskFlowLabel, Boolean reuseInstance, Boolean forceRefresh,
                            Boolean isUsePPR, String taskType, TaskFlowHistory parentTask, String viewId, String visualTab, String webAppName) {
        this.taskFlowId = taskFlowId;
        this.keyMap = keyMap;
        this.parametersMap = parametersMap;
        this.taskFlowLabel = taskFlowLabel;
        this.reuseInstance = reuseInstance;
        this.forceRefresh = forceRefresh;
        this.usePPR = isUsePPR;
        this.taskType = taskType;
        this.parentTask = parentTask;
        // if parent exists then set this flow as child Task of the parent.
        if ( parentTask != null ) {
            // The parent link is made during construction, before viewId, visualTab and webAppName
            // are assigned below.
            this.parentTask.setChildTask( this );
        }
        // Three separate calls can differ by a millisecond. The close time starts equal to launch
        // time rather than null, so it alone does not show whether the task closed.
        this.taskLaunchTimeStamp = getCurrentTimeStamp();
        this.taskLastAccessedTimeStamp = getCurrentTimeStamp();
        this.taskCloseTimeStamp = getCurrentTimeStamp();

        this.viewId = viewId;
        this.visualTab = visualTab;
        this.webAppName = webAppName;
    }

    public String getTaskFlowId() {
        return taskFlowId;
    }

    public Map getKeyMap() {
        return keyMap;
    }

    public Map getParametersMap() {
        return parametersMap;
    }

    public String getTaskFlowLabel() {
        return taskFlowLabel;
    }

    public Boolean getReuseInstance() {
        return reuseInstance;
    }

    public Boolean getForceRefresh() {
        return forceRefresh;
    }

    public String getTaskType() {
        return taskType;
    }

    public TaskFlowHistory getParentTask() {
        return parentTask;
    }

    public Timestamp getTaskLaunchTimeStamp() {
        return taskLaunchTimeStamp;
    }

    public Timestamp getTaskLastAccessedTimeStamp() {
        return taskLastAccessedTimeStamp;
    }

    public Timestamp getTaskCloseTimeStamp() {
        return taskCloseTimeStamp;
    }

    public String getViewId() {
        return viewId;
    }

    /**
     * Millisecond precision, taken from the current system clock.
     */
    public static Timestamp getCurrentTimeStamp() {
        return new Timestamp( new Date().getTime() );
    }

    public String getVisualTab() {
        return visualTab;
    }

    public String getWebAppName() {
        return webAppName;
    }

    public void setParametersMap( Map parametersMap ) {
        this.parametersMap = parametersMap;
    }

    public void setTaskFlowLabel( String taskFlowLabel ) {
        this.taskFlowLabel = taskFlowLabel;
    }

    /**
     * This takes a primitive, so once set the value can no longer return to the null the
     * constructor allows.
     */
    public void setForceRefresh( boolean forceRefresh ) {
        this.forceRefresh = forceRefresh;
    }

    public void setUsePPR( Boolean usePPR ) {
        this.usePPR = usePPR;
    }

    public Boolean getUsePPR() {
        return usePPR;
    }

    public void setDisclosureListener( TabDisclosure disclosureListener ) {
        this.disclosureListener = disclosureListener;
    }

    public TabDisclosure getDisclosureListener() {
        return disclosureListener;
    }

    public void setDirty( boolean dirty ) {
        this.dirty = dirty;
        // Only clearing dirty also empties the tracked components. setDirty(true) leaves the
        // existing list as is.
        if ( !dirty ) {
            /* make sure list of dirty components is also destroyed. */
            getDirtyValuesTracker().getDirtyComponents().clear();
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirtyValuesTracker( DirtyValuesTracker dirtyValuesTracker ) {
        this.dirtyValuesTracker = dirtyValuesTracker;
    }

    public DirtyValuesTracker getDirtyValuesTracker() {
        return dirtyValuesTracker;
    }

    public void setChildTask( TaskFlowHistory childTask ) {
        this.childTask = childTask;
    }

    public TaskFlowHistory getChildTask() {
        return childTask;
    }

    public void setDirtyTabId(String dirtyTabId) {
        this.dirtyTabId = dirtyTabId;
    }

    public String getDirtyTabId() {
        return dirtyTabId;
    }
}
