/*
 * Static helpers that split strings, read a whole HTTP response as text, and read a bundled
 * resource that ByteCipher decrypts into a string.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpUtil {
  /**
   * Every separator makes a break, so "a,,b" split on ',' gives "a", "", "b", and "a," gives "a",
   * "". A string without the separator comes back as a one-element array.
   */
  public static final String[] split(String s, char c) {
    if (s.indexOf(c) == -1) return new String[] {s};
    
    Vector v = new Vector();
    
    while(s.indexOf(c) != -1) {
      v.addElement(s.substring(0, s.indexOf(c)));
      s = s.substring(s.indexOf(c) + 1);
    }
    // Even if s is empty here, still add empty part
    v.addElement(s);

    return toStringArray(v);
  }
  
  private static String[] toStringArray(Vector v) {
    String[] result = new String[v.size()];
    for(int i=0; i<v.size(); i++) result[i] = (String) v.elementAt(i);
    return result;
  }
  
  public static String fetchUrl(String url) {
    try {
      HttpConnection hc = (HttpConnection) Connector.open(url);
      
      InputStream in = hc.openInputStream();
      StringBuffer hold = new StringBuffer();

      int ch;
      while ((ch = in.read()) != -1) hold.append((char)ch);

      in.close();
      hc.close();
      
      return hold.toString();
      
    } catch(Throwable e) {
      // sneakyThrow throws the original Throwable unchanged, checked or not. The throw keyword
      // here only satisfies the method's return path.
      throw sneakyThrow(e);
    }
  }
  
  public static String readDecryptedResource(String resource)
          throws IOException {
    // getResourceAsStream resolves the path against this class, so a leading slash means the
    // classpath root.
    InputStream in = HttpUtil.class.getResourceAsStream(resource);
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1)
      os.write(b);
    in.close();
    os.close();
    ByteCipher c = new ByteCipher("CONFIG_KEY_PLACEHOLDER".getBytes());
    return new String(c.decrypt(os.toByteArray()));
  }
  
  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
