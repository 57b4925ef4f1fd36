package oracle.communications.platform.ui.rt;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Decodes an id made by {@link AdfIdEncoder}: <code>__</code> gives <code>_</code>, runs of
 * <code>_XX</code> give the bytes of characters in the given charset, other characters stay.
 */
public class AdfIdDecoder {

  private AdfIdDecoder() {
  }

  /**
   * @param id the encoded id
   * @param enc the charset of the escaped bytes, e.g. UTF-8
   * @return the decoded name
   * @throws UnsupportedEncodingException if the charset is not supported
   */
  public static String decode(String id, String enc) throws UnsupportedEncodingException {
    StringBuilder result = new StringBuilder(id.length());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int i = 0;
    while (i < id.length()) {
      char ch = id.charAt(i);
      // A '_' not followed by '_' starts an escape of two hex digits. Fewer than two left throws
      // StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
      if (ch == '_' && i + 1 < id.length() && id.charAt(i + 1) != '_') {
        bytes.write(Integer.parseInt(id.substring(i + 1, i + 3), 16));
        i += 3;
        continue;
      }
      if (bytes.size() > 0) {
        // Bytes of consecutive escapes are decoded together so that a multi-byte character comes
        // back whole; in UTF-8, _C3_A9 gives é.
        result.append(new String(bytes.toByteArray(), enc));
        bytes.reset();
      }
      result.append(ch);
      // Steps over both characters of "__", which gives one "_"; a lone trailing "_" is kept.
      i += ch == '_' ? 2 : 1;
    }
    if (bytes.size() > 0) {
      result.append(new String(bytes.toByteArray(), enc));
    }
    return result.toString();
  }
}
