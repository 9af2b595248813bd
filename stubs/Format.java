/**
 * Stand-in for the old printf-style formatting class: one pattern, applied by String.format.
 */
public class Format
{
   protected String _pattern;

   public Format(String pattern) {
      _pattern = pattern;
   }

   public String form(String s) {
      return String.format(_pattern, s);
   }
}
