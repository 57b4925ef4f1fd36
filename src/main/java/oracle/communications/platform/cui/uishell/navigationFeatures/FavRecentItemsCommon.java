/*
 * Shared helpers for favorites and recent items. launchTaskFlow lets a registered
 * NavigationListener veto the launch, runs an operation binding with a stored TaskFlowObject's
 * fields as parameters, and then empties the main area's center facet through clearState.
 * getStringFromMap and getMapFromString convert parameter maps to and from a "key=value;" string.
 * convertToBoolean and convertBooleanToString map between Boolean and "Y"/"N".
 * createTaskFlowObject builds the TaskFlowObject that the handler persists, and failures in the
 * conversion and launch methods are logged as SEVERE and rethrown.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;

import oracle.binding.OperationBinding;
import oracle.communications.platform.cui.uishell.NavigationListener;
import oracle.communications.platform.cui.uishell.mainarea.MainAreaHandler;
import oracle.communications.platform.ui.utils.ADFUtil;

/**
 * FavRecentItemsCommon class provides methods which are common to Favorites and Recent item  support handlers.
 */
public class FavRecentItemsCommon {
 private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.navigationFeatures");




    public FavRecentItemsCommon() {
    }

    /**
     * Method to clear all existing taskFlows for replacement by Favorites or Recent Items
     */
    public static void clearState(){

        // The panel is looked up through EL on each call; if it or its "center" facet is absent,
        // the dereferences below throw NullPointerException.
        UIComponent mainAreaPanel = (UIComponent)ADFUtil.evaluateEL("#{mainAreaPanel}");
        UIComponent centerFacet = mainAreaPanel.getFacets().get("center");
        centerFacet.getChildren().clear();
        centerFacet.getFacets().clear();


    }

    /**
     * Launch of a taskflow using the openMainTask api
     */

    public void launchTaskFlow(TaskFlowObject tfo, OperationBinding oper) throws Exception{
        try{


          // A registered listener sees the item first; an EntityNotFoundException from it ends the
          // method quietly, so the operation is not executed and the main area is not cleared.
          if(NavigationListener.isRegistered()){

              try {
                  NavigationListener navigationListener = NavigationListener.getInstance();
                  navigationListener.preLaunchRecentItemFav(tfo);
              }
              catch (NavigationListener.EntityNotFoundException enfe) {
                  // The item is gone, so it is not launched
                  return;
              }
          }

                // Each value is copied from the TaskFlowObject as is, nulls included.
                oper.getParamsMap().put("viewId", tfo.getViewId());
                oper.getParamsMap().put("webApp", tfo.getWebAppName());
                oper.getParamsMap().put("navTaskFlowId", tfo.getTaskFlowId());
                oper.getParamsMap().put("navTaskKeyList", tfo.getKeyList());
                oper.getParamsMap().put("navTaskParametersList", tfo.getParametersList());
                oper.getParamsMap().put("navTaskLabel", tfo.getTaskFlowLabel());


                oper.execute();
                // The center facet is cleared only after execute returns normally; if execute
                // throws, the catch logs and rethrows and the main area is left as it was.
                clearState();



      }
        catch(Exception e){
            LOG.log(Level.SEVERE,
                    "===========FAVRI: Severe Error when launching favorites using openMainTask or navigate api==========",
                    e);
           throw e;
        }
    }


    /**
     * A convenience method to convert maps into a string format.
     */

    public String getStringFromMap(Map map) throws Exception {
        // Entries are appended in the map's own iteration order. For example, a map with "id"="7"
        // and a MainAreaHandler value gives "id=7;notifyDisclosure=true;".
        String result = "";
        try {

            if(null != map) {
                if (map.size() >  0) {

                    Iterator keys = map.keySet().iterator();


                    while (keys.hasNext()) {
                        Object key =  keys.next();
                        // Null keys and null values are skipped silently; values that are neither
                        // String nor MainAreaHandler are skipped with a warning.
                        if (key != null)
                        if (key != "") {
                            if(map.get(key) != null){


          if(map.get(key) instanceof String ) {

              result = result + key.toString() + "=" + map.get(key) + ";";
              }
          else if(map.get(key) instanceof MainAreaHandler){

              // The key the handler was stored under is not written; each MainAreaHandler entry
              // becomes the fixed pair notifyDisclosure=true.
              result = result + "notifyDisclosure=" + "true" + ";";
              }
           else{
              LOG.warning("A non-String parameter on the taskFlow can not be persisted: "+key+" of type"+map.get(key).getClass().getName());
               }
          }




                        }
                    }
                }


            }
            // A null or empty map, or one whose entries were all skipped, yields null rather than
            // an empty string.
            if (result.equals("")) {
                result = null;

            }
return result;
        }
        catch (Exception e) {
            LOG.log(Level.SEVERE,
                    "===========FAVRI: Severe Error while converting map into string format.==========",
                    e);
            throw e;
        }

    }


    /**
     * A convenience method to convert message strings back into boolean types.
     */

    public Boolean convertToBoolean(String value) throws Exception {
        try {
            // Only the exact, case-sensitive "Y" is true. A null argument throws
            // NullPointerException, which is logged and rethrown.
            if (value.equals("Y")) {

                return true;
            }

            return false;

        }
        catch (Exception e) {
            LOG.log(Level.SEVERE,
                    "===========FAVRI: Severe Error while converting string to boolean type.==========",
                    e);
            throw e;
        }
    }

    /**
     * A convenience method to convert a boolean task flow indicator to "Y" or "N"
     */

    public String convertBooleanToString(Boolean flag) {
        // Null is treated as false, so the result is always "Y" or "N".
        if(flag == null)
            return "N";
        if(flag)
            return "Y";
        return "N";

    }



    /**
     * Parses "key=value;" text into a HashMap of Strings. Each pass takes the text up to the first
     * ';', splits it at the first '=' and cuts the consumed part off the front, so beginIndex
     * stays 0. For example, "a=1;b=x=y;" gives {a=1, b=x=y}, while "a=1;b=2" gives only {a=1}. A
     * segment without '=' makes substring throw. Null or empty text returns an empty map.
     */
    public Map getMapFromString(String text) throws Exception {
        Map map = new HashMap();
        int beginIndex = 0;
        int endIndex = 0;
        String pair = null;
        String key = null;
        String val = null;

    try {
        if (text != null) {
            if (text != "") {
                do{
                    endIndex = text.indexOf(";");

                if (endIndex != -1) {
                    pair = text.substring(beginIndex, endIndex);

                    key = pair.substring(0, pair.indexOf("="));

                    val = pair.substring(pair.indexOf("=") + 1);
                    map.put(key, val);
                    // Stops when the ';' just found is the last character, so no empty remainder
                    // is scanned.
                    if (text.length() == endIndex + 1) {
                        break;
                    } else {
                        text = text.substring(endIndex + 1);
                    }
                }

            }while (endIndex != -1);
            }
        }
    }
    catch (Exception e) {
        LOG.log(Level.SEVERE,
                "===========FAVRI: Severe Error while converting string to Map.==========",
                e);
        throw e;
    }

return map;

    }

    /**
     * A convenience method to create a Task Flow object from parameters provided
     * @return TaskFlowObject
     */

    public static TaskFlowObject createTaskFlowObject(String taskFlowId, String webAppName, String keyList,
                                                String parametersList, String taskFlowLabel, Boolean reuseInstance, Boolean forceRefresh,
                                                String taskType, String viewId, String userId) {

        TaskFlowObject taskFlowObject = new TaskFlowObject();

        taskFlowObject.setTaskFlowId(taskFlowId);

        taskFlowObject.setWebAppName(webAppName);

        taskFlowObject.setKeyList(keyList);

        taskFlowObject.setParametersList(parametersList);

        taskFlowObject.setTaskFlowLabel(taskFlowLabel);

        taskFlowObject.setReuseInstance(Boolean.TRUE.equals(reuseInstance));

        taskFlowObject.setForceRefresh(Boolean.TRUE.equals(forceRefresh));

        // taskType must be the exact name of a TaskType constant; Enum.valueOf throws
        // IllegalArgumentException for any other name and NullPointerException for null.
        taskFlowObject.setTaskType(TaskType.valueOf(taskType));

        taskFlowObject.setViewId(viewId);

        taskFlowObject.setCreatedUser(userId);

        taskFlowObject.setLastModifiedUser(userId);


        return taskFlowObject;
    }

}
