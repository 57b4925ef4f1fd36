/*
 * Plain holder of four text properties whose setters store values unchanged and whose getters
 * return them as stored; nothing checks or defaults them.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

// A named value kept with a TaskFlowObject (recent item or favourite)
public class TaskFlowAdditionalInfo {
	private String id;
	private String infoName;
	private String infoValue;
	/**
	 * Set from outside like the others, so it stays null until a caller fills it.
	 */
	private String createdUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfoName() {
		return infoName;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public String getInfoValue() {
		return infoValue;
	}

	public void setInfoValue(String infoValue) {
		this.infoValue = infoValue;
	}

	public String getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(String createdUser) {
		this.createdUser = createdUser;
	}
}
