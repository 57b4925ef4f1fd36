/*
 * Applies a backslash-escaped mask to text in both directions. format walks the pattern and the
 * value with separate cursors. It copies value characters where the pattern holds \d (digit), \D
 * (letter), \w (letter, digit or underscore) or \s (whitespace), each optionally followed by ?, *,
 * + or {n}, and writes literal pattern characters between them. parseObject walks the same pattern
 * but drops literal characters from the input, so only matched characters remain. Both rely on
 * isCharacterMatched for the class tests and on isValidPatternCharacter for which characters count
 * as literals.
 */
package oracle.communications.platform.ui.rt;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * The <code>MaskedPatternFormat</code> class can be used for converting an
 * input string to a formatted string. The format can be a US telephone number
 * which would display 123-444-0987 based on a 10 length pattern.
 */
public class MaskedPatternFormat extends PatternFormat implements Serializable {
  
  private static final long serialVersionUID = 1L;

    /**
     * Runs both directions on a three-dot-three digit mask. Parsing "123.456" yields "123456"
     * because the dot is consumed but not kept. Formatting "1234" yields "123.4" because the loop
     * stops once the value runs out.
     */
    public static void main(String[] args) {
        MaskedPatternFormat mpf = new MaskedPatternFormat("\\d\\d\\d.\\d\\d\\d");
        try {
        	Object out = mpf.parseObject("123.456");
        	System.out.println(out);
        	out = mpf.format("1234");
        	System.out.println(out);
        } catch(Exception e) {
        	System.out.println(e);
        }
    }

  /**
   * Convenience constructor for creating a default instanace of this object.
   * 
   * @param pattern the pattern that should be applied to the input in order to
   *          create the formatted valued
   */
  public MaskedPatternFormat(String pattern) {
    super(pattern);
  }

  /**
   * Constructor for creating an instane using a specific Locale.
   * 
   * @param locale
   */
  public MaskedPatternFormat(Locale locale) {
    // The locale is not read; the instance gets the digit mask with dashes after the third and
    // sixth digits, so 1234567890 formats to 123-456-7890.
    super("\\d\\d\\d-\\d\\d\\d-\\d\\d\\d\\d");
  }

  /**
   * Formats an object of any type to a pattern-formatted string.
   * 
   * @param object
   * @param stringBuffer a <code>StringBuffer</code> used in reading characters
   *          from the arbitrary patterned input string
   * @param fieldPosition
   * @return the reformatted string
   */
  @Override
  public StringBuffer format(Object object, StringBuffer stringBuffer, FieldPosition fieldPosition) {
      
    // A null object formats as an empty string, and an empty value or pattern is appended
    // unchanged.
    String value = object == null ? "" : object.toString();
      if (ComparisonUtils.isEmpty(getPattern()) || ComparisonUtils.isEmpty(value)) {
          return stringBuffer.append(value);
      }

    
    String pattern = getPattern();
    if (pattern.length() > 0) {
      int valueLength = value.length();
      int patternLength = pattern.length();
      // Each class escape shrinks to one space and each {n} or {nn} to two. Slots past the last
      // written one keep this cleared pattern's spaces and literals, so with the mask
      // \d\d\d.\d\d\d the value "123" keeps the dot at index 3 and ends as "123." after trimming.
      String clearPattern = new String(pattern.replace("\\D", " ").replace("\\d", " ").replace("\\s", " ").replace("\\w", " ").replaceAll("\\{\\d\\}", "  ").replaceAll("\\{\\d\\d\\}", "  "));
      StringBuilder stringBuilder = new StringBuilder(clearPattern);
      // k advances at most once per step of i or j, so value length plus pattern length is always
      // enough room. The padding is NUL characters, which the final trim removes along with
      // trailing spaces.
      stringBuilder.setLength(valueLength + patternLength);
      // j indexes the value being consumed and k the next output slot, while i indexes the
      // pattern.
      int j = 0;
      int k = 0;
      
      for (int i = 0; i < patternLength && j < valueLength; i++) {
        // A backslash must be followed by another character, otherwise charAt(i + 1) throws. A
        // backslash followed by anything other than D, d, w, s or a backslash writes nothing, and
        // the next character is then handled as a literal.
        if (pattern.charAt(i) == '\\') {
          if ((pattern.charAt(i + 1) == 'D') || (pattern.charAt(i + 1) == 'd') || (pattern.charAt(i + 1) == 'w') || (pattern.charAt(i + 1) == 's')) {
              
            if (i < patternLength - 2) { // not the last characters in the pattern string
              // Optional element: a non-matching value character is left in place for the next
              // pattern element.
              if (pattern.charAt(i + 2) == '?') {
                if (isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                  stringBuilder.setCharAt(k++, value.charAt(j++));
                }
                i += 2;
              }
              else if (pattern.charAt(i + 2) == '*') {
                while (j < valueLength && isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                  stringBuilder.setCharAt(k++, value.charAt(j++));
                }
                i += 2;
              }
              else if (pattern.charAt(i + 2) == '+') {
                // The first character is taken without a class test, so + consumes at least one
                // value character whatever it is.
                stringBuilder.setCharAt(k++, value.charAt(j++));
                while (j < valueLength && isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                  stringBuilder.setCharAt(k++, value.charAt(j++));
                }
                i += 2;
              }
              else if (pattern.charAt(i + 2) == '{') {  // deal with the braces.
                // Reads n from between the brace and the next closing brace, then copies up to n
                // value characters with no class test; \d{3} over "12ab" copies "12a". Setting i
                // to the brace index lets the loop increment step past it.
                int indexMax = Integer.parseInt(pattern.substring(i + 3, pattern.indexOf('}', i)));
                for (int index = 0; index < indexMax && j < valueLength; index++) {
                  stringBuilder.setCharAt(k++, value.charAt(j++));
                }
                i = pattern.indexOf('}', i);
              }
              else {
                // When the value character does not match, nothing is written and the same value
                // character is tried against the next pattern element.
                if (isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                  stringBuilder.setCharAt(k++, value.charAt(j++));
                }
                i++;
              }
            }
            else {
              // \\d occurs as the last characters in pattern string
              if (isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                stringBuilder.setCharAt(k++, value.charAt(j++));
              }
              i++;
            }
          }
          else if (pattern.charAt(i + 1) == '\\') {
            // An escaped backslash emits one backslash without consuming any input.
            stringBuilder.setCharAt(k++, '\\');
            i++;
          }
        }
        else {
          // A literal is written only if it is in the accepted set, so a space in the pattern is
          // dropped rather than emitted.
          if (isValidPatternCharacter(pattern.charAt(i))) {
            stringBuilder.setCharAt(k++, pattern.charAt(i));
          }
        }
      }
      value = stringBuilder.toString();
      if (value != null) {
        value = value.trim();
      }
    }
    return stringBuffer.append(value);
  }

  /**
   * Parses a formatted string into a general object.
   * 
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
        value = source == null ? "" : source;
        String pattern = getPattern();
        StringBuffer results = new StringBuffer();
        int patternLength = pattern.length();
        int j = 0;
        // The class and quantifier branches mirror format, but append matched input to results
        // instead of writing into a slot.
        for (int i = 0; i < patternLength && j < value.length(); i++) {
          if (pattern.charAt(i) == '\\') { // special character
            if ((pattern.charAt(i + 1) == 'D') || (pattern.charAt(i + 1) == 'd') || (pattern.charAt(i + 1) == 'w') || (pattern.charAt(i + 1) == 's')) { 
              // handles cases like {n}, ?, *, and + following the special characters
              if (i < patternLength - 2) { // not the last characters in the pattern string
                if (pattern.charAt(i + 2) == '{') {  // deal with the braces.
                  int indexMax = Integer.parseInt(pattern.substring(i + 3, pattern.indexOf('}', i)));
                  for (int index = 0; index < indexMax && j < value.length(); index++) {
                    results.append(value.charAt(j++));
                  }
                  i = pattern.indexOf('}', i);
                }
                else if (pattern.charAt(i + 2) == '?') {
                  if (isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                    results.append(value.charAt(j++));
                  }
                  i += 2;
                }
                else if (pattern.charAt(i + 2) == '*') {
                  while (j < value.length() && isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                    results.append(value.charAt(j++));
                  }
                  i += 2;
                }
                else if (pattern.charAt(i + 2) == '+') {
                  results.append(value.charAt(j++));
                  while (j < value.length() && isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                    results.append(value.charAt(j++));
                  }
                  i += 2;
                }
                else { // no special handling
                  if (isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                    results.append(value.charAt(j++));
                  }
                  i++;
                }
              }
              else { // \\d occurs as the last characters in pattern string
                if (isCharacterMatched(pattern.charAt(i + 1), value.charAt(j))) {
                  results.append(value.charAt(j++));
                }
                i++;
              }
            }
            else if (pattern.charAt(i + 1) == '\\') {
              results.append('\\');
              i++;
            }
          }
          else {
            // A literal position consumes one input character only if that character is in the
            // accepted set, and keeps it only if it is a letter or digit. A space or other
            // unlisted input character is not consumed and is tried against the next pattern
            // element.
            if (isValidPatternCharacter(value.charAt(j))) {
              if (Character.isLetterOrDigit(value.charAt(j))) {
                results.append(value.charAt(j));
              }
              j++;
            }
          }
        }
        value = results.toString();
        if (value != null) {
          value = value.trim();
        }
    }
      
    // Format.parseObject(String) treats an index of 0 as failure and throws ParseException; adding
    // one keeps the index positive even for an empty result.
    parsePosition.setIndex(value.length() + 1);
    return value;
  }

    private boolean isCharacterMatched(char patternChar, char valueChar) {
        // \D here means a letter rather than any non-digit, and \w also accepts underscore; any
        // other pattern letter matches nothing.
        if ((patternChar == 'D' && Character.isLetter(valueChar)) || (patternChar == 'd' && Character.isDigit(valueChar)) || 
                (patternChar == 'w' && (Character.isLetterOrDigit(valueChar) || (valueChar == '_'))) ||
                (patternChar == 's' && Character.isWhitespace(valueChar))) {
          return true;
        }
        return false;
    }
    
    /**
     * Letters, digits and the listed punctuation count as literals, while whitespace and anything
     * unlisted do not.
     */
    private boolean isValidPatternCharacter(char patternChar) {
        if (Character.isLetterOrDigit(patternChar)) {
            return true;
        }
        
        if (patternChar == '-' || patternChar == '_' || patternChar == '#' || patternChar == '%' ||
                patternChar == '$' || patternChar == '@' || patternChar == '!' || patternChar == '&' ||
                patternChar == '+' || patternChar == '*' || patternChar == '/' || patternChar == '?' ||
                patternChar == '~' || patternChar == '(' || patternChar == ')' || patternChar == '.' || 
                patternChar == ':' || patternChar == ',' || patternChar == ';' || patternChar == '[' || 
                patternChar == ']' || patternChar == '=' ||  patternChar == '|') {
            return true;
        }
        
        return false;
    }
}
