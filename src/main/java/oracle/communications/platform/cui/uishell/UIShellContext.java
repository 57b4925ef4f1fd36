/*
 * Holds the shell key that prefixes the tab state in the session, publishes it to request scope on
 * each set, and clears the task list and regional tabs when the key changes.
 */
package oracle.communications.platform.cui.uishell;

import java.io.Serializable;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.communications.platform.ui.utils.ADFUtil;

public class UIShellContext implements Serializable {
  @SuppressWarnings("compatibility:-1866051915115864559")
  private static final long serialVersionUID = 1L;
  
  protected String shellKey;
  
  public void setShellKey(String shellKey) {
    // A reset needs a prior non-null key that differs: "A" to "B" resets, while null to "A" and
    // "A" to "A" do not.
    boolean reset = this.shellKey != null && !this.shellKey.equals(shellKey);
    this.shellKey = shellKey;
    Map requestMap = 
      FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
    requestMap.put("shellKey", shellKey);
    TasksListInitializer tl =
      (TasksListInitializer)ADFUtil.evaluateEL("#{requestScope.TasksListInitializer}");
    if (reset && tl != null && tl.getTasksListPanel() != null && tl.getTasksListPanel().getChildCount() > 0) {
      // Indexes 1 to 10 match the backing bean's regional tab fields.
      for (int i=1; i<=10; i++) {
        UIComponent c = 
          (UIComponent)ADFUtil.evaluateEL("#{UIShellComponentsBackingBean.regionalAreaTab"+i+"}");
        if (c != null) {
            c.getChildren().clear();
        }
      }
      tl.getTasksListPanel().getChildren().clear();
      tl.setTasksListPanel(tl.getTasksListPanel());
    }
  }

  public String getShellKey() {
    return shellKey;
  }
}
