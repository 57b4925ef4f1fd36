/*
 * Keeps fifteen task-flow reference strings that pages read back as parsed TaskFlowId values, with
 * one numbered getter per slot. Every slot starts as the empty task flow, so a getter returns a
 * usable id even before setTaskFlowId is called. Setting a slot changes what its getter returns on
 * the next call, because each getter parses the stored string again.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.controller.TaskFlowId;

public class ApplicationPreferencesFlowBean {

  /**
   * Filled to exactly fifteen entries by the constructor; the getter numbered N reads index N-1.
   */
  private List<String> taskFlowIdList = new ArrayList<String>(15);

  public ApplicationPreferencesFlowBean() {
    for (int i = 0; i < 15; i++) {
      taskFlowIdList.add(
        "/WEB-INF/oracle/communications/platform/cui/flows/empty.xml#empty");
    }
  }

  /**
   * number is 1-based: setTaskFlowId(3, id) replaces index 2, which getDynamicTaskFlowId3 reads. A
   * number outside 1 to 15 makes List.set throw IndexOutOfBoundsException.
   */
  public void setTaskFlowId(int number, String taskFlowId) {
    taskFlowIdList.set(number-1, taskFlowId);
  }

  public TaskFlowId getDynamicTaskFlowId1() {
    return TaskFlowId.parse(taskFlowIdList.get(0));
  }

  public TaskFlowId getDynamicTaskFlowId2() {
    return TaskFlowId.parse(taskFlowIdList.get(1));
  }

  public TaskFlowId getDynamicTaskFlowId3() {
    return TaskFlowId.parse(taskFlowIdList.get(2));
  }

  public TaskFlowId getDynamicTaskFlowId4() {
    return TaskFlowId.parse(taskFlowIdList.get(3));
  }

  public TaskFlowId getDynamicTaskFlowId5() {
    return TaskFlowId.parse(taskFlowIdList.get(4));
  }

  public TaskFlowId getDynamicTaskFlowId6() {
    return TaskFlowId.parse(taskFlowIdList.get(5));
  }

  public TaskFlowId getDynamicTaskFlowId7() {
    return TaskFlowId.parse(taskFlowIdList.get(6));
  }

  public TaskFlowId getDynamicTaskFlowId8() {
    return TaskFlowId.parse(taskFlowIdList.get(7));
  }

  public TaskFlowId getDynamicTaskFlowId9() {
    return TaskFlowId.parse(taskFlowIdList.get(8));
  }

  public TaskFlowId getDynamicTaskFlowId10() {
    return TaskFlowId.parse(taskFlowIdList.get(9));
  }

  public TaskFlowId getDynamicTaskFlowId11() {
    return TaskFlowId.parse(taskFlowIdList.get(10));
  }

  public TaskFlowId getDynamicTaskFlowId12() {
    return TaskFlowId.parse(taskFlowIdList.get(11));
  }

  public TaskFlowId getDynamicTaskFlowId13() {
    return TaskFlowId.parse(taskFlowIdList.get(12));
  }

  public TaskFlowId getDynamicTaskFlowId14() {
    return TaskFlowId.parse(taskFlowIdList.get(13));
  }

  public TaskFlowId getDynamicTaskFlowId15() {
    return TaskFlowId.parse(taskFlowIdList.get(14));
  }
}
