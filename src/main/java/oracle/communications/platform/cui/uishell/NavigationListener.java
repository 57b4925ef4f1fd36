package oracle.communications.platform.cui.uishell;

import oracle.communications.platform.cui.uishell.navigationFeatures.TaskFlowObject;
import oracle.communications.platform.ui.utils.ADFUtil;

/**
 * The Listener API of UI Shell consists of an abstract class and a specific
 * event instance class. The notify listener directly interacts with the
 * event object that's passed to it. The listener method is called from
 * client menu listener and there is no response returned. Navigation of the
 * task flow is proceeded/controlled by UI Shell. Since this method is called
 * from the client implementation layer, there is no need to have an interface.
 *
 * Implementation of this listener is optional.
 *
 * The custom implementation of NavigationListener class is looked up
 * through the EL expression #{NavigationListener}.
 */
public abstract class NavigationListener {
  private static final long serialVersionUID = 1L;


  /**
   * Estimate whether the NavigationListener is registered
   * @return
   */
  public static boolean isRegistered() {
    // Registered means #{NavigationListener} resolves to an instance of this class. A bean of
    // another type under that name counts as not registered.
    Object listener = ADFUtil.evaluateEL("#{NavigationListener}");
    if (listener==null || listener instanceof NavigationListener == false)
      return false;
    else
      return true;
  }

  /**
   * Get NavigationListener instance
   * @return
   */
  public static NavigationListener getInstance() {
    // Evaluated on every call and null when not registered, so callers must check the result or
    // call isRegistered first.
    Object listener = ADFUtil.evaluateEL("#{NavigationListener}");
    if (listener==null || listener instanceof NavigationListener == false)
      return null;

    return (NavigationListener)listener;
  }

  /**
   * This is an exception which is thrown during {@link #preLaunchRecentItemFav(TaskFlowObject)} method,
   * when an existing entity, represented by the given pre-launch recent item,
   * cannot be found in database anymore due to deletion performed by another user through the client business application.
   */
  public static class EntityNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;
  }

  /**
   * Before a task flow is registered in recent items, this listener will triggered by UI Shell for client to set application specific task flow attributes
   * @param taskFlow
   */
  public abstract void preRegisterRecentItemFav(TaskFlowObject taskFlow);

  /**
   * Before a task flow is launched as recent item, this listener will triggered by UI Shell for client to do some checking and/or set the attributes of the task flow to adapt the task flow registered before
   * @param taskFlow
   */
  public abstract void preLaunchRecentItemFav(TaskFlowObject taskFlow)
    throws EntityNotFoundException;

}
