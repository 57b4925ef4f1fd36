package oracle.communications.platform.ui.rt;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.comparators.ComparableComparator;

public class ComparisonUtils implements Serializable {

    /**
     * Keys are lower case because isTrue lowercases its input before lookup. Input is not trimmed,
     * so " yes" is not recognized.
     */
    private static final HashMap <String, Boolean> BOOLEAN_MAP = new HashMap <String, Boolean> (){
    
        {put ("true", Boolean.TRUE);}
        {put ("t", Boolean.TRUE);}
        {put ("1", Boolean.TRUE);}
        {put ("y", Boolean.TRUE);}
        {put ("yes", Boolean.TRUE);}
        {put ("on", Boolean.TRUE);}
        {put ("aye", Boolean.TRUE);}
        {put ("false", Boolean.FALSE);}
        {put ("f", Boolean.FALSE);}
        {put ("0", Boolean.FALSE);}
        {put ("off", Boolean.FALSE);}
        {put ("no", Boolean.FALSE);}
        {put ("n", Boolean.FALSE);}
        {put ("nay", Boolean.FALSE);}
        
    };
   
   /**
    * Checks to see if a string is a number.
    * @param pValue string to check to see if it is a number.
    * @return boolean true if the string is a number, false if not.
    */
    public static boolean isNumber (String pValue) {
        
        try {
            
            // Whole numbers only, with an optional leading sign: "-12" is true, "1.5", " 7" and
            // null are false.
            BigInteger lNumber = new BigInteger (pValue);
            return true;
            
        } catch (Exception ex) {
            
            return false;
        }
    }
    
    /**
     * Checks to see if a String is a Letter
     * @param pValue string to check to see if it is a letter.
     * @return boolean true if the string is a letter, false if not.
     */
    public static boolean isLetter (String pValue) {
        
        boolean result = false;
        
        // Only one-character strings qualify; null and whitespace give false.
        if (isPopulated (pValue) && pValue.length()==1) {
            
            result = isLetter (pValue.charAt(0));
            
        }
        
        return result;
        
    }

    /**
     * Checks to see if a char is a Letter
     * @param pValue char to check to see if it is a letter.
     * @return boolean true if the char is a letter, false if not.
     */
    public static boolean isLetter (char pValue) {
        
        return Character.isLetter (pValue);
        
    }
    
    /**
     * Determines if a String value is true or false.
     * @param pValue String value that you need to know is really true or not.
     * @return values such as true, t, 1, y, yes, on etc. are true values.
     */
    public static boolean isTrue (String pValue) {
        
        return isTrue (pValue, false);
        
    }
    
    /**
     * Determines if a String value is true or false.
     * @param pValue String value that you need to know is really true or not.
     * @param pDefaultValue value returned when pValue is null or not recognized.
     * @return values such as true, t, 1, y, yes, on etc. are true values.
     */
    public static boolean isTrue (String pValue, boolean pDefaultValue) {
        
        if (pValue==null) {
            
            return pDefaultValue;
            
        }
        
        // "ON" and "Yes" match after lowercasing. Unknown text such as "maybe" returns the
        // default.
        Boolean lBoolean = BOOLEAN_MAP.get (pValue.toLowerCase ());
        
        if (lBoolean==null) {
            
            return pDefaultValue;
            
        } else {
            
            return lBoolean.booleanValue ();
            
        }
        
    }
    
    public static boolean isEmpty (String pValue) {
        
        // Whitespace-only strings count as empty.
        return pValue==null || pValue.trim().length ()==0;
        
    }
    
    public static boolean isPopulated (String pValue) {
        
        return !isEmpty (pValue);
        
    }

    @SuppressWarnings("unchecked")
    public static boolean isEmpty (Collection pValue) {
        
        return pValue==null || pValue.size ()==0;
        
    }
    
    @SuppressWarnings("unchecked")
    public static boolean isPopulated (Collection pValue) {
        
        return !isEmpty (pValue);
        
    }
    
    @SuppressWarnings("unchecked")
    public static boolean isEmpty (List pValue) {
        
        return pValue==null || pValue.size ()==0;
        
    }
    
    @SuppressWarnings("unchecked")
    public static boolean isPopulated (List pValue) {
        
        return !isEmpty (pValue);
        
    }
    
    @SuppressWarnings("unchecked")
    public static boolean isEmpty (Set pValue) {
        
        return pValue==null || pValue.size ()==0;
        
    }
    
    @SuppressWarnings("unchecked")
    public static boolean isPopulated (Set pValue) {
        
        return !isEmpty (pValue);
        
    }

    @SuppressWarnings("unchecked")
    public static boolean isEmpty(Map pValue) {
        return pValue==null || pValue.size() == 0;
    }

    @SuppressWarnings("unchecked")
    public static boolean isPopulated(Map pValue) {
        return !isEmpty(pValue);
    }
    
    public static boolean isEmpty (String pMessage, String pMessageKey) {
        
        if (isEmpty (pMessage) || isEmpty (pMessageKey)){
            
            return true;
            
        }
        
        // Also true when the message is the key in upper case inside brackets, e.g. key "foo.bar"
        // with message "[FOO.BAR]".
        return ("[" + pMessageKey.toUpperCase() + "]").equals (pMessage);
        
    }
    
    /**
     * Null sorts before any value. Two non-Comparable objects compare as 0, and Comparables of
     * unrelated types can throw from compareTo.
     */
    @SuppressWarnings("unchecked")
    public static int compare(Object obj1, Object obj2){
        int result = 0;
        if ((obj1 == null) && (obj2 == null)) {
            result = 0;
        } else if ((obj1 == null) && (obj2 != null)) {
            result =  -1;
        } else if ((obj1 != null) && (obj2 == null)) {
            result =  1;
        } else if ((obj1 instanceof Comparable) && (obj2 instanceof Comparable)) {
            result = ComparableComparator.getInstance().compare(obj1, obj2);
        }
        return result;
    }

    public static boolean equals(Object obj1, Object obj2){
        boolean result = false;
        if ((obj1 == null) && (obj2 == null)) {
            result = true;
        } else if ((obj1 == null) && (obj2 != null)) {
            result = false;
        } else if ((obj1 != null) && (obj2 == null)) {
            result = false;
        } else if ((obj1 instanceof Comparable) && (obj2 instanceof Comparable)) {
            // Comparables are equal when compareTo gives 0, so BigDecimal 1.0 and 1.00 count as
            // equal here although equals says they differ.
            result =  ComparisonUtils.compare(obj1, obj2) == 0;
        } else {
            result =  obj1.equals(obj2);
        }
        return result;
    }


    public static boolean isEnclosedBy(String messageText, char startChar, char endChar) {
        // At least two characters are needed so the start and end are different positions; "()"
        // qualifies.
        if (messageText == null || messageText.length() < 2) return false;
        int lastCharIdx = messageText.length() - 1;
        if (messageText.charAt(0) == startChar && messageText.charAt(lastCharIdx) == endChar)
            return true;
        else
            return false;
    }

    public static boolean isFloat (String pValue) {
        
        try {
            
            @SuppressWarnings("unused")
            float lFloat = Float.parseFloat (pValue);
            return true;
            
        } catch (Exception ex) {
            
            return false;
        }
    }

}
