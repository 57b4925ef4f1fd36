/*
 * Presents a persistent object's characteristics as a map. init copies each CharValue's name and
 * value into the characteristics map when the object is CharacteristicExtensible. get and put use
 * that inner map rather than the HashMap itself, and the key "characteristics" returns the whole
 * map.
 */
package oracle.communications.platform.ui.model;

import java.util.HashMap;
import java.util.Map;

import oracle.communications.inventory.api.entity.common.CharValue;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.platform.persistence.Persistent;

public class AbstractPomsWrapper extends HashMap{
 
    protected Persistent pomsObject;

    public AbstractPomsWrapper(Persistent object){
      pomsObject = object;
      init();
    }
    
    public Persistent getPomsObject() {
        return pomsObject;
    }
    
    Map characteristics = new HashMap();
    public Map getCharacteristics(){
      return characteristics;
    }
    
    /**
     * Clears first, so calling it again rebuilds the map from the object; when names repeat, the
     * later value wins.
     */
    protected void init(){
      characteristics.clear();
      if(pomsObject instanceof CharacteristicExtensible){
        for(Object o : ((CharacteristicExtensible)pomsObject).getCharacteristics()){
          CharValue c = (CharValue) o;
          characteristics.put(c.getName(), c.getValue());
        }
      }
    }
    
   
    public Object get(Object key) {
        if("characteristics".equals(key)){
          return characteristics;
        }
        return characteristics.get(key);
    }

    public Object put(Object key, Object value) {
        return characteristics.put(key, value);
    }    
    
}
