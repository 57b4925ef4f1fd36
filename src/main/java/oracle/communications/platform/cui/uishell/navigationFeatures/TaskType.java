/*
 * Task flow types, each carrying a string equal to its constant name, which getValue,
 * getValueAsString, getLocalizedValue and toString all return unchanged.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

public enum TaskType {
	noTabDefaultMain("noTabDefaultMain"), noTabDynamicMain("noTabDynamicMain"), dynamicMain(
			"dynamicMain"), defaultMain("defaultMain"), defaultRegional(
			"defaultRegional"), SubFlow("SubFlow");

	private final String value;

	private TaskType(String value) {
		this.value = value;
	}

	public String getLocalizedValue() {
		return value;
	}

	public String toString() {
		return getLocalizedValue();
	}

	public String getValueAsString() {
		return String.valueOf(this.value);
	}

	public String getValueKey() {
		return this.getClass().getName() + "." + getValueAsString();
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * The match is exact and case-sensitive, so "subflow" gives null while "SubFlow" gives
	 * SubFlow; null input also gives null.
	 */
	public static TaskType getEnum(String value) {
		for (TaskType e : TaskType.values()) {
			if (String.valueOf(e.getValue()).equals(value))
				return e;
		}
		return null;
	}

}
