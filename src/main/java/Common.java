/*
 * Holds application-wide static state and helpers: colours, fonts, panel sizes, message and field
 * code constants, and the English and Traditional Chinese bundles with the one in use. It also has
 * formatters for sizes, prices and order codes. Two static Vectors collect Translate and Cleaner
 * objects. The instance methods Translate and CleanUp walk them in registration order, logging and
 * skipping any that throws. The copy methods write into text fields registered through the
 * add...Listener setters, each of which keeps only the latest field.
 */
import javax.swing.JTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
* Class to store common variables
*/
public class Common
{  
/** 
 * to turn on/off Encryption
 */
  public static boolean IsEncrypt=true;

  public static String version="v1.2.0.2";  
  public static Color bidColor = new Color(45,45,140);
  public static Color askColor = new Color(180,60,60);
  public static Color bgColor = new Color(220,220,220);
  public static Color darkgreen = new Color(  0, 70, 60);
  public static Color lightblue = new Color(160,200,240);
  public static Color lightred = new Color(240,200,240);
  public static Color lightgrey = new Color(240,240,240);
  public static Color lightblue2 = new Color(200,230,250);
  public static Color green = new Color(0,130,0);
  
  public final static String blank = new String();
  public static Font Courier11 = new Font("Courier", Font.PLAIN, 11);
  public static Font Courier12 = new Font("Courier", Font.PLAIN, 12);
  public static Font Dialog10 = new Font("Dialog", Font.PLAIN, 10);
  public static Font Dialog11 = new Font("Dialog", Font.PLAIN, 11);
  public static Font Dialog11B = new Font("Dialog", Font.BOLD, 11);
  public static Font Dialog13 = new Font("Dialog", Font.PLAIN, 13);
  public static Font Dialog13B = new Font("Dialog", Font.BOLD, 13);
  public static Font Dialog14 = new Font("Dialog", Font.PLAIN, 14);
  public static Font Dialog14B = new Font("Dialog", Font.BOLD, 14);

  public static Font Dialog12    = new Font("Dialog", Font.PLAIN, 12);
  public static Font Dialog12B   = new Font("Dialog", Font.BOLD, 12);

  public static final int pwidth = 600;
  public static final int pheight = 150;
  public static final int newswidth   = 600;
  public static final int newsheight  = 300;
  
  public final static int[] OHRange = { 1, 2, }; 

  // language
  static public ResourceBundle engres = ResourceBundle.getBundle("GUIResources", Locale.ENGLISH);
  static public ResourceBundle chinres = ResourceBundle.getBundle("GUIResources", Locale.TRADITIONAL_CHINESE);
  /**
   * Every translate() reads its strings from whichever bundle this field holds at the time of the
   * call. It starts as the English one.
   */
  static public ResourceBundle currentres = engres;
  static public int lang = 1; // 1 : English
  
/**
 * OCs
 */
  public static final int OC_PUBKEY_REQUEST     = 100;
  public static final int OC_PUBKEY_REPLY       = 101;
  public static final int OC_CIPHERKEY_SET      = 110;
  public static final int OC_CIPHERKEY_OK       = 111;
  
  public static final int OC_SECURITY_OFF       = 112; // signal that security is turned off
  public static final int OC_ENCRYPTED_MSG      = 120;
  
/**
 * FIDs
 */
  public static final int FID_PUBKEY_N       = 10;
  public static final int FID_PUBKEY_E       = 11;
  
  public static final int FID_CIPHER_ID               = 20;
  public static final int FID_ENCRYPTED_CIPHERKEY     = 21;
  public static final int FID_ENCRYPTED_MSG           = 22;
  
  
  
  public static boolean ready=false;
  
  /**
   * Object reloads if change of language happens.
   */
   
  private static Vector _listener = new Vector();
  
  /**
   * addElement does not check for duplicates, so a listener registered twice is translated twice
   * per pass.
   */
  static public void addTranslateListener(Translate listener) {
    _listener.addElement(listener);
  }

  static public void removeTranslateListener(Translate listener) {
    _listener.removeElement(listener);
  }
  
  /**
   * A listener that throws is reported through debug.set and the loop continues, so one failing
   * panel does not stop the rest from being relabelled.
   */
  public void Translate() {
    for (int i=0;i<_listener.size();i++) {
      Translate listener = (Translate)_listener.elementAt(i);
      try {
        listener.translate();
      }catch (Exception e1) {
        debug.set("Common.Translate has exception "+e1+" in "+listener, 1);
      }
    }
  }
  
  
  /**
   * Object clears status.
   */
  private static Vector _cleaner = new Vector();
  static public void addCleaner(Cleaner listener) {
    _cleaner.addElement(listener);
  }
  
  /**
   * Same pattern as Translate: each Cleaner's cleaning() runs in registration order, and an
   * exception is reported and skipped.
   */
  public void CleanUp() {
    for (int i=0;i<_cleaner.size();i++) {
      Cleaner listener = (Cleaner)_cleaner.elementAt(i);
      try {   
        listener.cleaning();
      }catch (Exception e1) {
        debug.set("CleanUp has exception "+e1+" in "+listener, 1);
      }
    }
  }
    
  static public String  orderStatus(String orderStatus) {
   
    // Codes 1 to 5, 7, -1 and -100 become four-letter labels and "0" becomes empty. Any other
    // code, such as "6", comes back unchanged.
    if (orderStatus.equals("1"))
      orderStatus = "Pend";
    else if (orderStatus.equals("2"))
      orderStatus = "Part";
    else if (orderStatus.equals("3"))
      orderStatus = "Comp";
    else if (orderStatus.equals("4"))
      orderStatus = "Canc";
    else if (orderStatus.equals("5"))
      orderStatus = "Inac";      
    else if (orderStatus.equals("7"))
      orderStatus = "Conf";     
    else if (orderStatus.equals("-1"))
      orderStatus = "Reje";     
    else if (orderStatus.equals("0"))
      orderStatus = "";     
    else if (orderStatus.equals("-100"))
      orderStatus = "Queu";     
    
    return orderStatus;    
  }

  static public String  orderType(String orderType) {
    // Only "0" and "1" are recognised. Anything else, including the empty string, yields "-".
    if (orderType.compareTo("0") == 0) 
      return "Buy";
    else if (orderType.compareTo("1") == 0) 
      return "Sell";
    else
      return "-";
  }  


  /**
   * Reads the whole resource into one buffer; returns null on a missing file or read error.
   */
  static public Image getImageIcon(String iconName, Component comp) 
  {
      InputStream is = null;
      byte buffer[] = null;
      
      is = comp.getClass().getResourceAsStream(iconName);
                   
      // getResourceAsStream resolves iconName relative to comp's class, or from the root when it
      // starts with "/", and gives null when nothing is found.
      if (is == null) 
      {
        System.err.println("001: Error. "+iconName+" file missing");
            return null;
      }
      try 
      {
        buffer = new byte[is.available()];
      } catch (IOException e)
      { 
        System.err.println("002: Error. "+iconName+" size count error");
        return null;
      }
      
      try 
      {
        // readAllBytes reads to the end of the stream, so the image bytes do not depend on what
        // available() reported.
        buffer = is.readAllBytes();
        is.close();
      } catch (Exception e)
      { 
        System.err.println("003: Error. "+iconName+" read error");
        return null;
      }
      // Toolkit.createImage loads the data asynchronously, so undecodable bytes still return an
      // Image here.
      return Toolkit.getDefaultToolkit().createImage(buffer);
      
  }

  /**
   * Returns an empty string when the value is zero.
   */
   static public String chopZero(String s) {
     
     String str = new String(s);
     
     try {
        // Numeric text equal to zero, such as "0", "0.00" or "-0", becomes "". Text that is not a
        // number, like "N/A", is returned unchanged.
        Float a = new Float(str);
        if(a.floatValue() == 0.0f)
            return "";
        else
            return str;    
     } catch (NumberFormatException e)
       {
         return str;
       }   
   } 
   
   /**
    * Search the number of decimals
    */
   
   static public int searchDecimal(String price){

        int length = 0;                                                                        
        // For example, "12.345" has its dot at 2, giving 6-2-1 = 3 decimals. "12" has no dot and
        // returns -1, and ".5" (dot at 0) returns 0.
        int d = price.indexOf(".");
        if (d > 0)  {
        	length = price.length()-d-1 ;


        } else {
        	length = d;
        }
        return length;
     }

     static public String amsSizeString(String s, boolean forceZero, boolean dispZeroBlank) {
       String str;
       // Formatting happens only when the text is non-empty and both flags are true. For example,
       // "1234.5678" becomes "1,234.568" and "0" becomes "". Non-numeric text throws
       // NumberFormatException from the Double constructor. In every other case the input comes
       // back as is.
       if (!s.equals("") && dispZeroBlank) {
         if (forceZero) {
            DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.###");
            Double d = new Double(s);
            double test = d.doubleValue();
            if (test == 0.0) str = "";
            else str = decimalFormat.format(test);

         }else {
            str = s;
         }
       }else {
         str = s;
     }
     return str;
   }


    /**
     * Convert a size string to displayable size string
     */
    static public String amsSizeString(String s, boolean forceZero) {
        String str = "";
        String suffix = "";
        double k = 0;
           if (s.length() > 0) {
              //check to see if the string is number
              double test;
              try {
                Double d = new Double(s);
                test = d.doubleValue();
              }catch (NumberFormatException exc) {
                // Non-numeric text is returned unchanged, and the empty string yields "" because
                // this block is skipped.
                return s;
              }

              k = test;
              // Only values of 1000 or more are scaled. For example, "1234567" gives k = 1.234567
              // with suffix M, printed as "1.23M" with forceZero or "1.235M" without. "50000"
              // gives k = 50, printed as "50K" or "50.0K".
              if (test >= 1000 && test < 1000000) {
                  suffix = "K";
                  k = test / 1000;
              }else if (test >= 1000000 && test < 1000000000) {
                  suffix = "M";
                  k = test / 1000000;
              }else if(test >= 1000000000){
                  suffix = "B";
                  k = test / 1000000000;
              }
              
              
              DecimalFormat decimalFormat = null;
              // Values between -10 and 10 keep up to two or three decimals; larger ones drop
              // decimals when forceZero is set.
              if (k != 0 && k > -10 && k < 10) {
                  if (forceZero) decimalFormat = new DecimalFormat("##,##0.##");
                  else decimalFormat = new DecimalFormat("##,##0.0##");
              }
              else if (k == 0) {
            	  str="";
              }
              else if (forceZero) decimalFormat = new DecimalFormat("###,###,###");
              else decimalFormat = new DecimalFormat("###,###,###.0##");

              // Zero yields just the suffix-free empty string; negatives skip scaling.
              if (k == 0) str = "";
              else str = decimalFormat.format(k);
              // Zero never enters a scaling branch, so its suffix is also empty and "0" yields "".
              str = str+suffix;
           }

       return str;
    }

   /**
    * Each holds the one field last registered through its setter and stays null until then.
    */
   static private JTextField _price;
   static private JTextField _symbol;
   static private JTextField _quant;
   
   static public void addPriceListener(JTextField component) {
     _price = component;
   }
   
   static public void addSymbolListener(JTextField component) {
     _symbol = component;
   }
   
   static public void addQuantListener(JTextField component) {
     _quant = component;
   }
   
   /**
    * If quant, market and the symbol length are all marked empty, only the raw price is written. A
    * negative quant otherwise writes Spread.DownTick(price, market) as the price. Otherwise a
    * positive price or quant is written, a zero clears its field, and a negative one leaves it
    * alone. For example, ("X", 100, 0f, 1) clears the price and writes "100". The registered
    * symbol field is then overwritten in every case.
    */
   static public void copyBidprice(String symbol, int quant, float price, int market) {

     // Negative quant, negative market and empty symbol copy the raw price.
     if(quant < 0 && market < 0 && symbol.length() < 1){
       if(_price != null) _price.setText(String.valueOf(price));
   } else if (quant < 0) {
       if(_price != null) _price.setText(Spread.DownTick(price,market));
       if(_symbol != null) _symbol.setText(String.valueOf(symbol));
   } else {
 
       if(_price != null && price > 0) _price.setText(String.valueOf(price));
       else if (_price != null && price == 0) _price.setText("");

       if(_quant != null && quant > 0 ) _quant.setText(String.valueOf(quant));
       else if (_quant != null && quant == 0) _quant.setText("");
   }
     if(_symbol != null) _symbol.setText(String.valueOf(symbol));
   }

   /**
    * Mirrors copyBidprice with Spread.UpTick, but the tick branch writes only for a positive
    * price. The symbol is written only when non-empty, so an empty symbol keeps the field's
    * current text.
    */
   static public void copyAskprice(String symbol, int quant, float price, int market) {

       if(quant < 0 && market < 0 && symbol.length() < 1){
           _price.setText(String.valueOf(price));
       } else if (quant < 0) {
           if(_price != null && price > 0) _price.setText(Spread.UpTick(price,market));
       } else {
           if(_price != null && price > 0) _price.setText(String.valueOf(price));
           else if (_price != null && price == 0) _price.setText("");

           if(_quant != null && quant > 0 ) _quant.setText(String.valueOf(quant));
           else if (_quant != null && quant == 0) _quant.setText("");
       }

       if(_symbol != null && symbol.length() > 0) _symbol.setText(String.valueOf(symbol));
   }
}
