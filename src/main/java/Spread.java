import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the spread table as two parallel vectors, where Price[i] is the upper bound of band i and
 * Spread[i] is the tick size inside it. All state is static, so the most recent instance replaces
 * the shared state.
 */
public class Spread
 implements msgListener
{
  protected static String _Instance;
  protected static String _spSymbol = "SPREAD_SEHK_1";
  protected static dds _ddssvc; // DDS Client
  protected static String _id;
  protected static Vector Price;
  protected static Vector Spread;

  public Spread (String Instance, dds ddsservice, String id)
  {
    Price = new Vector ();
    Spread = new Vector ();
    _ddssvc = ddsservice;
    _Instance = Instance;
    _id = id;

    debug.set (_id + ".create()", 20);
    Dispatcher.Nregister (_Instance, _id, this);

  }

  public static void reqSpread ()
  {
    debug.set  ("open>" + _spSymbol, 15);
    // Subscribes to the spread symbol; the table then arrives through processMsg.
    _ddssvc.send ("open", _Instance, _id, _spSymbol, "mode|both|");
  }

  public void processMsg (DDSMessage msg)
  {
    String cmd = msg.getCommand ();
    String sVal = new String ("");

    // stop further processing if it is an error msg
    if (cmd.compareTo ("error") == 0)
    {
      return;
    }
    // Field 73 holds comma-separated pairs of price and spread. An odd token count makes the
    // second nextToken throw. Each message replaces the table.
    sVal = msg.get (73);
    if (sVal.length () > 0)
    {
      Price.removeAllElements ();
      Spread.removeAllElements ();
      StringTokenizer st = new StringTokenizer (sVal, ",");
      while (st.hasMoreTokens ())
      {
        //add to vector
        Price.addElement (st.nextToken ());
        Spread.addElement (st.nextToken ());
      }
    }
  }

  public void process (String msg)
  {}

  /**
   * Returns the tick size of the first band whose bound is at or above Ref, with a 0.00001
   * tolerance. If Ref is above every bound, index stays 0 and the first band's spread is used.
   * Zero is returned when Ref is not positive or the table is empty.
   */
  public static double findSpreadLevel (double Ref)
  {
    String temp;
    double tick = 0;
    int index = 0;
    double dif = 0;
    if (Ref > 0)
    {
      temp = null;
      if (Price != null)
      {
        if (Price.size () > 0)
        {
          for (int i = 0; i < Price.size (); i++)
          {
            temp = Price.elementAt (i).toString ();
            if (temp != null)
            {
              if (temp.length () > 0)
              {
                dif = Ref - Double.valueOf (temp).doubleValue ();
                if (dif > 0.00001) //Ref > temp
                {}
                else
                {
                   index = i;
                   break;
                }
              }
            }
          }

          temp = Spread.elementAt (index).toString ();
          tick = Double.valueOf (temp).doubleValue ();
        }
        else
        {
          tick = 0;
        }
      }
    }
    return tick;
  }

  /**
   * Moves price down by downTick ticks and crosses into lower bands as needed; the result is
   * rounded to three decimals. The lowest band reaches down to zero; a price above every bound
   * stays as it is.
   */
  public static String DownTick (double price, int downTick)
  {
    int i = 0;
    double diff = 0;
    double s = 0;
    int k = -1;
    int tick = 0;
    double Ref = price;
    double temp = 0;
    if (price > 0)
    {
      for (i = 0; i < Price.size (); i++)
      {
        temp = Double.valueOf (Price.elementAt (i).toString ()).doubleValue ();
        diff = Ref - temp;
        if (diff > 0.00001)
        {}
        else
        {
          k = i;
          break;
        }
      }

      while (k >= 0 && downTick > 0)
      {
        s = Double.valueOf (Spread.elementAt (k).toString ()).doubleValue ();
        tick = downTick;
        double temp_p = k > 0 ? Double.valueOf (Price.elementAt (k - 1).toString ()).doubleValue () : 0;
        // A negative value means the move would go past the band's lower bound, Price[k-1] (zero
        // for the lowest band). The ticks used to reach that bound are subtracted and the loop goes
        // on in the band below.
        // Example: with Ref 10.2, s 0.1 and bound 10, there are 2 ticks to the bound.
        diff = Ref - s * tick - temp_p;
        if (diff < -0.00001) //Ref < temp
        {
          downTick = downTick - (int) Math.round ( (Ref - temp_p) / s);
          Ref = temp_p;
          k--;
        }
        else
        {
          Ref = Ref - s * tick;
          downTick = 0;
        }
      }
    }
    return Double.toString (Math.round (Ref * 1000) / 1000.);
  }

  /**
   * Moves price up by upTick ticks and crosses into higher bands; the loop ends after the last
   * band, so the price can stop at the top bound; a price above every bound stays as it is.
   */
  public static String UpTick (double price, int upTick)
  {
    int i = 0;
    double diff = 0;
    double s = 0;
    int k = 0;
    int tick = 0;
    double Ref = price;
    double temp = 0;
    if (price > 0)
    {
      k = Price.size ();
      for (i = 0; i < Price.size (); i++)
      {
        temp = Double.valueOf (Price.elementAt (i).toString ()).doubleValue ();
        diff = Ref - temp;
        if (diff > 0.00001)
        {}
        else
        {
          k = i;
          break;
        }
      }

      while (k < Price.size () && upTick > 0)
      {
        s = Double.valueOf (Spread.elementAt (k).toString ()).doubleValue ();
        tick = upTick;
        // upper bound of the current spread band
        double temp_c = Double.valueOf (Price.elementAt (k).toString ()).
            doubleValue ();
        // Going past the band's upper bound moves Ref to that bound, subtracts the rounded ticks
        // used and uses the next band's spread.
        diff = Ref + tick *
            s - temp_c;
        if (diff > 0.00001)
        {
          i = (int) Math.round ( (temp_c - Ref) / s);
          Ref = temp_c;
          upTick = upTick - i;
          k++;
        }
        else
        {
          Ref = Ref + tick * s;
          upTick = 0;
        }
      }
    }
    return Double.toString (Math.round (Ref * 1000) / 1000.);
  }
}
