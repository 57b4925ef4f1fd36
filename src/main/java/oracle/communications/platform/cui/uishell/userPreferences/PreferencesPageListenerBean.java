/*
 * Collects the preferences page beans of one session and saves them together. getInstance keeps a
 * single instance in session scope, and each page bean registers itself from init. save calls
 * every bean's save; if all succeed, it closes the enclosing popup, reloads preferences from the
 * database and refreshes the view.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.communications.platform.ui.utils.ADFUtil;

public class PreferencesPageListenerBean {

  private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

  private List<PreferencesPageBean> listeners = 
    new ArrayList<PreferencesPageBean>();

  public PreferencesPageListenerBean() {
  }

  /**
   * Created on first use and stored under the session-scope key, so later calls in the same
   * session return the same object.
   */
  public static PreferencesPageListenerBean getInstance() {
    PreferencesPageListenerBean preferencesPageListenerBean = (PreferencesPageListenerBean) ADFUtil.evaluateEL("#{sessionScope.PreferencesPageListenerBean}");
    if (preferencesPageListenerBean == null) {
      preferencesPageListenerBean = new PreferencesPageListenerBean();
      ADFUtil.setEL("#{sessionScope.PreferencesPageListenerBean}", 
                    preferencesPageListenerBean);
    }
    return preferencesPageListenerBean;
  }

  /**
   * Matching is by exact runtime class. A reopened page therefore replaces its earlier bean
   * instead of adding a second one, and the newest instance goes to the end.
   */
  public void registerListener(PreferencesPageBean preferencesPageBean) {
    List<PreferencesPageBean> listenersToRemove = new ArrayList<PreferencesPageBean>();
    for (PreferencesPageBean registeredPreferencesPageBean : listeners) {
        if (preferencesPageBean.getClass() == registeredPreferencesPageBean.getClass()) {
            listenersToRemove.add(registeredPreferencesPageBean);
        }
    }
    listeners.removeAll(listenersToRemove);
    listeners.add(preferencesPageBean);
  }

  public void save(ActionEvent actionEvent) {
    boolean failed = false;
    // Throwable is caught so that one failing page does not stop the others. Saves that already
    // succeeded stay stored even when the error message is shown.
    for (PreferencesPageBean preferencesPageBean : listeners) {
        try {
            preferencesPageBean.save();
        } catch (Throwable e) {
            LOG.log(Level.SEVERE, "", e);
            failed = true;
        }
    }
    if (failed) {
        ADFUtil.displayMessage("Error", "Your preferences could not be saved. Please try again.",
                               FacesMessage.SEVERITY_ERROR);
        return;
    }
    // Walks up from the pressed component to the first RichPopup ancestor, or to the root, whose
    // parent is null. With no popup in the chain, nothing is closed.
    for (UIComponent uiComponent = actionEvent.getComponent(); uiComponent.getParent() != null; 
         uiComponent = uiComponent.getParent()) {
      if (uiComponent.getParent() instanceof RichPopup) {
        RichPopup popup = (RichPopup)uiComponent.getParent();
        popup.cancel();
        break;
      }
    }
    UserPreferences.getInstance().loadFromDB();
    ADFUtil.refresh();
    UserPreferences.getInstance().setUserPreferencesActive(false);
  }
}
