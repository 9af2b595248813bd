/*
 * Handles system messages from the dispatcher. A message containing "verified" makes each
 * registered Verified object start its subscriptions, while one containing "error" shows a
 * disconnection dialog and sets a static flag. The flag is read and changed through static
 * accessors and cleared by cleaning.
 */
import javax.swing.JOptionPane;

import java.util.Vector;

public class SysmessHandler
    implements msgListener, Cleaner
{
  /**
   * Force Disconnection Message Prompt
   */
  private static boolean disconnPrompt;
  /**
   * Static, so objects added through addVerifyListener are shared by every instance; one whose
   * startSubscribe throws is logged, and the loop goes on to the rest.
   */
  private static Vector _ddsVerifyListener = new Vector ();

  public static void addVerifyListener (Verified object)
  {
    _ddsVerifyListener.addElement (object);
  }

  public void startSubscribe ()
  {
    for (int i = 0; i < _ddsVerifyListener.size (); i++)
    {
      Verified o = (Verified) _ddsVerifyListener.elementAt (i);
      try
      {
        o.startSubscribe ();
      }
      catch (Exception e)
      {
        debug.set ("SysmessHandler.startSubscribe has exception " + e
            + " for " + o, 1);
      }
    }
  }

  public void cleaning ()
  {
    disconnPrompt = false;
  }

  /**
   * Constructor for SysmessHandler
   */
  public SysmessHandler (String instance, String id)
  {
    Dispatcher.register (instance, id, this);
  }

  public void process (String sysmsg)
  {
    debug.set ("SysmessHandler.process (" + sysmsg + ")", 1);
    // A message containing both words is handled only as verified.
    if (sysmsg.indexOf ("verified") >= 0)
    {
      startSubscribe ();
    }
    else if (sysmsg.indexOf ("error") >= 0)
    {
      parse (sysmsg);
    }
  }

  public void processMsg (DDSMessage msg)
  {
  }

  public void parse (String sysmsg)
  {
    // Field 39 carries the error code; "-3" gets its own fixed text, and other codes use
    // ErrorManager's text, with a generic fallback when that is null or empty.
    String errorCode = (new DDSMessage (sysmsg)).get (39);
    // Set before the modal dialog opens, so hasDisConnPrompt already reports true while the dialog
    // is showing.
    disconnPrompt = true;
    if ("-3".equals (errorCode))
    {
      JOptionPane.showMessageDialog (null,
                                     "Someone else is using your account. Please login to our system again!");
    }
    else
    {
      String err = ErrorManager.getError (errorCode);
      if (err == null || err.length () == 0)
      {
        err = "Being Disconnected from DDS.";
      }
      JOptionPane.showMessageDialog (null, err);
    }
  }

  public static boolean hasDisConnPrompt ()
  {
    return disconnPrompt;
  }

  public static void setDisConnPrompt ()
  {
    disconnPrompt = true;
  }

  public static void resetDisConnPrompt ()
  {
    disconnPrompt = false;
  }
}
