package oracle.communications.platform.ui.rt;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.ParsePosition;

/**
 * The <code>StringPatternFormat</code> class can be used for converting an
 * input string to a formatted string. The format can be a US telephone number
 * which would display 123-444-0987 based on a 10 length pattern.
 */
public class StringPatternFormat extends PatternFormat implements Serializable {
  
    private static final long serialVersionUID = 1L;

  /**
   * Convenience constructor for creating a default instance of this object.
   * @param pattern the pattern that should be applied to the input in order to
   * create the formatted valued
   */
  public StringPatternFormat(String pattern) {
    super(pattern);

  }
  /**
   * Format an object of any type to a pattern-formatted string.
   * @param object
   * @param stringBuffer a <code>StringBuffer</code> used in reading characters
   * from the arbitrary patterned input string
   * @param fieldPostition
   * @return the reformatted string
   */
  @Override
  public StringBuffer format(Object object, StringBuffer stringBuffer,
                             FieldPosition fieldPostition) {
    
    
      
    String value = object == null ? "" : object.toString();
    
    if (ComparisonUtils.isEmpty(getPattern())) {
        return stringBuffer.append(value);
    }
    
    String pattern = getPattern();
    if (pattern.length() > 0) {
      int valueLength = value.length();
      int patternLength = pattern.length();
      // Each '#' is a slot for one value character, and other characters are copied as they are.
      // Unreached slots stay blank and extra value characters are dropped, so the result keeps the
      // pattern's length. With ###-###-####, "12345" gives "123-45 -    " and an empty value gives
      // "   -   -    ".
      StringBuilder stringBuilder = new StringBuilder(pattern.replace('#', ' '));
      int j = 0;
      int k = 0;
      for (int i = 0; i < patternLength && j < valueLength; i++) {
        if (pattern.charAt(i) == '#') {
          stringBuilder.setCharAt(k++, value.charAt(j++));
        } else {
          stringBuilder.setCharAt(k++, pattern.charAt(i));
        }
      }
      value = stringBuilder.toString();
    }
    return stringBuffer.append(value);
  }

  /**
   * Parse a formatted string into a general object.
   * @param source
   * @param parsePosition
   * @return the parsed object
   */
  @Override
  public Object parseObject(String source, ParsePosition parsePosition) {
    String value = "";
      
    if (ComparisonUtils.isEmpty(getPattern())) {
        value = source;
    } else {
        source = source == null ? "" : source;
        StringBuffer results = new StringBuffer();
        // Keeps only digits whatever the pattern, so "123-456-7890" parses to 1234567890.
        for (int i = 0; i < source.length(); i++) {
          if (Character.isDigit(source.charAt(i))) {
            results.append(source.charAt(i));
          }
        }
        value = results.toString();
    }
      
    // The index is set above zero so Format.parseObject(String) never throws ParseException.
    parsePosition.setIndex(value.length()+1);
    return value;
  }
}
