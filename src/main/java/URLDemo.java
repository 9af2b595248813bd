/*
 * Reads UTF-8 lines of a URL into _names, keyed by the trimmed text before the first bar. getName
 * gives the trimmed name for a trimmed code, or an empty string. A failed read is logged and keeps
 * the pairs read before it.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

/**
 * Broker names read from a file of "code|name" lines.
 */
public class URLDemo
{
   protected Hashtable _names = new Hashtable();

   public void getFile(URL url) {
      try {
         BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
         String line;
         while ((line = in.readLine()) != null) {
            int bar = line.indexOf('|');
            // bar > 0 skips lines with no bar or an empty code; a repeated code keeps the last
            // name read.
            if (bar > 0)
               _names.put(line.substring(0, bar).trim(), line.substring(bar + 1).trim());
         }
         in.close();
      } catch (Exception e) {
         debug.set("URLDemo.getFile(" + url + ") failed: " + e, 1);
      }
   }

   public String getName(String code) {
      String name = (String)_names.get(code.trim());
      return (name == null) ? "" : name;
   }
}
