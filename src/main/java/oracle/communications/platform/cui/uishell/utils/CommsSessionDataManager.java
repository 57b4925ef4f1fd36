package oracle.communications.platform.cui.uishell.utils;

import java.io.Serializable;

import oracle.adf.share.ADFContext;

/**
 * Provides a flexible and easy to use interface for managing session data needed
 * by the framework.
 */
public class CommsSessionDataManager implements Serializable
{
  /**
   * The manager is kept in session scope, where attributes may need to be serializable.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The manager itself is stored under this bare name, and every value under
   * "CommsSessionDataManager." plus its key, so the two never collide.
   */
  private static final String SESSION_NAMESPACE = "CommsSessionDataManager";

  /**
   * Default constructor
   * 
   * Constructs a new object of CommsSessionDataManager.
   */
  private CommsSessionDataManager()
  {
    // Private, so instances are only created through getInstance.
    super();
  }

  /**
   * Returns an existing instance of CommsSessionDataManager, or creates one if 
   * doesn't exist.
   * 
   * @return An instance of CommsSessionDataManager.
   */
  public static CommsSessionDataManager getInstance()
  {
    // One manager per session: the first call stores it and later calls in the same session return
    // that stored object.
    CommsSessionDataManager sessionDataManager = (CommsSessionDataManager) ADFContext.getCurrent().getSessionScope()
                                                                                      .get(SESSION_NAMESPACE);
    if (sessionDataManager == null)
    {
      sessionDataManager = new CommsSessionDataManager();
      ADFContext.getCurrent().getSessionScope().put(SESSION_NAMESPACE, sessionDataManager);
    }
    return sessionDataManager;
  }

  /**
   * Puts the supplied key-value pair into the underlying session storage container.
   * 
   * @param key The key of the value to store.
   * @param value The value to store.
   */
  public void put (String key,Object value)
  {
    // For example, key "user" is stored as "CommsSessionDataManager.user"; callers must pass the
    // unprefixed key.
    key = SESSION_NAMESPACE+"."+key;
    ADFContext.getCurrent().getSessionScope().put(key,value);
  }

  /**
   * Retrieves the value associated with the supplied key.
   * 
   * @param key The key to retrieve the value for.
   * @return The value associated with the supplied key, or <code>null</code> 
   * if none found.
   */
  public <T> T get (String key)
  {
    // The same prefix as put, so only values stored through this class are found.
    key = SESSION_NAMESPACE+"."+key;

    if(ADFContext.getCurrent().getSessionScope().get(key) == null)
    {
      return null;
    }
    else
    {
      // The cast is unchecked; a type mismatch surfaces as a ClassCastException where the caller
      // assigns the result.
      return (T)ADFContext.getCurrent().getSessionScope().get(key);
    }
  }

  /**
   * Removes the key-value pair associated with the supplied key from the underlying 
   * session storage container.
   * 
   * @param key The key to remove.
   * @return The value associated with the remove key, or <code>null</code> if 
   * none found.
   */
  public <T> T remove(String key)
  {
    key = SESSION_NAMESPACE+"."+key;
    return (T)ADFContext.getCurrent().getSessionScope().remove(key);
  }

  /**
   * Indicates whether the supplied key exists within the underlying session 
   * storage container.
   * 
   * @param key The key to check if exists.
   * @return Returns <code>true</code> if the key exists.
   */
  public boolean containsKey(String key)
  {
    key = SESSION_NAMESPACE+"."+key;
    return ADFContext.getCurrent().getSessionScope().containsKey(key);
  }

  /**
   * Indicates whether the supplied value exists within the underlying session 
   * storage container.
   * 
   * @param value The value to check if exists.
   * @return Returns <code>true</code> if the value exists.
   */
  public boolean containsValue(Object value)
  {
    // Values are not namespaced, so this searches every attribute in the session, not only those
    // stored through this class.
    return ADFContext.getCurrent().getSessionScope().containsValue(value);
  }
}
