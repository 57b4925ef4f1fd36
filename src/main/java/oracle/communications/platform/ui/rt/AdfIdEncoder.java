package oracle.communications.platform.ui.rt;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a name into a valid ADF component id (also a valid resource bundle key part), the way
 * <code>URLEncoder</code> encodes into a URL: ASCII letters and digits stay, <code>_</code> becomes
 * <code>__</code>, every byte of any other character (and of a leading digit) in the given charset
 * becomes <code>_</code> plus two upper-case hex digits. {@link AdfIdDecoder} reverses it.
 */
public class AdfIdEncoder {

  private static final String HEX = "0123456789ABCDEF";

  private AdfIdEncoder() {
  }

  /**
   * @param id the name to encode
   * @param enc the charset of the escaped bytes, e.g. UTF-8
   * @return the encoded id
   * @throws UnsupportedEncodingException if the charset is not supported
   */
  public static String encode(String id, String enc) throws UnsupportedEncodingException {
    StringBuilder result = new StringBuilder(id.length());
    for (int i = 0; i < id.length(); i++) {
      char ch = id.charAt(i);
      if (ch == '_') {
        result.append("__");
      } else if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9' && i > 0)) {
        result.append(ch);
      } else {
        // A surrogate pair is encoded together so getBytes sees the whole code point; a lone high
        // surrogate at the end is encoded alone.
        int end = Character.isHighSurrogate(ch) && i + 1 < id.length() ? i + 2 : i + 1;
        for (byte b : id.substring(i, end).getBytes(enc)) {
          // The mask after the shift drops the sign extension of negative bytes, so 0xC3 gives
          // "_C3". In UTF-8, é gives "_C3_A9".
          result.append('_').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
        }
        i = end - 1;
      }
    }
    return result.toString();
  }
}
