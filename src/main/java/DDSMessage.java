import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Message parsing class.  Finds fields and extracts values according to
 * delimiters.  Field names are integers.  Values are Strings.
 *
 * Syntax:
 *
 *   command|handle|
 *   fid1|val1|fid2|val2|fid3|val3|..
 *
 *   (Not all messages have handle and fields.)
 */
public class DDSMessage {

  class Wrapper {
    public StringTokenizer t;
    public int c;

    public String val;
    public Integer num;
    public boolean OK;
  }

  public DDSMessage(String message) {
    parse(message);
  }

  protected Hashtable _hash = new Hashtable();
  protected String _cmd = null;
  protected String _handle = null;

  public String get(int FID) {
    return (String)_hash.get(new Integer(FID));
  }

  public String getCommand() {
    return _cmd;
  }

  public String getHandle() {
    return _handle;
  }


  public int size() {
    return _hash.size();
  }

  public Enumeration keys() {
    return _hash.keys();
  }

  /**
   * Parses the DDS message.
   */
  protected void parse(String accu) {

    Wrapper w = new Wrapper();

    Integer cur = null;

    // Delimiters are returned as tokens, so the count includes every "|".
    w.t = new StringTokenizer(accu,"|",true);
    w.c = w.t.countTokens();

    if (w.c > 0) {
      _cmd = w.t.nextToken();  // get command
      w.t.nextToken();   // skip |
      w.c -= 2;
    }
    // Only these commands carry a handle after the command token.
    if (w.c > 0 && (_cmd.compareTo("image") == 0 ||
                    _cmd.compareTo("update") == 0 ||
                    _cmd.compareTo("close") == 0 ||
                    _cmd.compareTo("error") == 0 ||
                    _cmd.compareTo("position") == 0 ||
                    _cmd.compareTo("history") == 0
                    )) {

      _handle = w.t.nextToken();  // get handle
      w.t.nextToken();   // skip |
      w.c -= 2;
    }
    if (w.c > 1) {
      w = getNextNum(w);  // get first fid
      cur = w.num;
    }
    // while we have at least one item
    // dont let value to be null
    while (cur != null && w.c > 0) {
      w.val = w.t.nextToken();  // get next token
      w.c--;
      if (w.val.compareTo("|") == 0)
        w.val = "";
      else if (w.c > 0) {
        w.t.nextToken();  // skip |
        w.c--;
      }

      // Reading the next fid ahead lets non-numeric tokens be appended to the current value.
      w = getNextNum(w);
      if (w.val == null) w.val = "";
      _hash.put(cur,w.val);
      cur = w.num;
    }
    return;
  }

  protected Wrapper getNextNum(Wrapper w) {

    w.OK = false;
    w.num = null;
    boolean add_it;
    // A token that is not an integer is treated as part of the previous value, rejoined with its
    // bar, e.g. "5|a|b|6|" stores "a|b" under 5.
    do {
      add_it = false;
      if (w.c > 1) {
        String token = w.t.nextToken();  // get token
        String bar = w.t.nextToken();  // skip |
        w.c -= 2;
        w.OK = true;
        // check if string token is a number by
        // dirty trick of translate string
        // to number or exception (if not number)
        try {
          w.num = new Integer(token);
        }
        catch (Exception e) {
          w.val = w.val + bar + token;
          add_it = true;
        }
      }
    }
    while (add_it);
    return w;
  }
}
