/*
 * Holds one task flow entry, shared by the favorites and recent-items code, as plain mutable
 * fields with setters and getters. It stores ids, the web app name, the label, key and parameter
 * lists as strings, the task type, the view id, two flags, and creator and modifier names. No
 * setter checks its input, so any field may be null. Neither equals nor hashCode is overridden, so
 * two objects with the same fields are still unequal.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.util.HashSet;
import java.util.Set;

// Serves as a common object across Favorite and Recent Items
public class TaskFlowObject {
	/**
	 * This id is separate from taskFlowId and is touched only by setId and getId.
	 */
	private String id;
	private String taskFlowId;
	private String webAppName;
	private boolean reuseInstance;
	/**
	 * keyList and parametersList hold maps that callers have already turned into strings.
	 */
	private String keyList;
	private TaskType taskType;
	private String taskFlowLabel;
	private String parametersList;
	private boolean forceRefresh;
	private String viewId;
	/**
	 * Starts as an empty set, but setAdditionalInfo replaces it with whatever is passed, null
	 * included. The getter returns this same set, so adding to it changes this object.
	 */
	private Set<TaskFlowAdditionalInfo> additionalInfo = new HashSet<TaskFlowAdditionalInfo>();
	private String createdUser;
	private String lastModifiedUser;

	public TaskFlowObject() {
		super();
	}
	//returns only the task flow label
	public String toString() {
		// Returns null when no label has been set.
		return this.taskFlowLabel;
	}
	public void setTaskFlowId(String taskFlowId) {
		this.taskFlowId = taskFlowId;
	}

	public String getTaskFlowId() {
		return taskFlowId;
	}

	public void setWebAppName(String webAppName) {
		this.webAppName = webAppName;
	}

	public String getWebAppName() {
		return webAppName;
	}

	public void setReuseInstance(boolean reuseInstance) {
		this.reuseInstance = reuseInstance;
	}

	public boolean isReuseInstance() {
		return reuseInstance;
	}

	public void setKeyList(String keyList) {
		this.keyList = keyList;
	}

	public String getKeyList() {
		return keyList;
	}

	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskFlowLabel(String taskFlowLabel) {
		this.taskFlowLabel = taskFlowLabel;
	}

	public String getTaskFlowLabel() {
		return taskFlowLabel;
	}

	public void setParametersList(String parametersList) {
		this.parametersList = parametersList;
	}

	public String getParametersList() {
		return parametersList;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getViewId() {
		return viewId;
	}

	public void setAdditionalInfo(Set<TaskFlowAdditionalInfo> additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public Set<TaskFlowAdditionalInfo> getAdditionalInfo() {
		return additionalInfo;
	}

	public void setCreatedUser(String createdUser) {
		this.createdUser = createdUser;
	}

	public String getCreatedUser() {
		return createdUser;
	}

	public void setLastModifiedUser(String lastModifiedUser) {
		this.lastModifiedUser = lastModifiedUser;
	}

	public String getLastModifiedUser() {
		return lastModifiedUser;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
