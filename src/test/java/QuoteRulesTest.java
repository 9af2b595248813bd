/*
 * Pins down the quote and order-entry rules: tick sizes from the spread table and ticking across
 * bands, status and type codes, number formatting, copying a bid or ask into order fields,
 * listeners that throw, input validation with its warning dialogs, the QID grid and the index
 * premium columns. setUp installs English and a fresh spread table, and tearDown restores English
 * and closes leftover dialogs.
 */
import static org.junit.Assert.*;

import java.util.Enumeration;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QuoteRulesTest {

   /**
    * Pairs of band limit and tick: up to 0.25 the tick is 0.001, up to 0.5 it is 0.005, up to 10
    * it is 0.01, and so on up to 9995 with a tick of 5.
    */
   static final String TABLE = "0.25,0.001,0.5,0.005,10,0.01,20,0.02,100,0.05,200,0.1,500,0.2,1000,0.5,2000,1,5000,2,9995,5";

   @Before public void setUp() {
      Common.currentres = Common.engres;
      Common.lang = 1;
      // The spread table is reached through static methods and one test clears it, so each test
      // reloads it through an image reply.
      new Spread("81", null, "SprT").processMsg(new DDSMessage("image|h|73|" + TABLE + "|"));
   }

   @After public void tearDown() {
      Common.currentres = Common.engres;
      Screen.closeDialogs();
   }

   /**
    * A price takes the tick of the first band whose limit is at or above it, so 5 and 10 tick 0.01
    * and 10.01 ticks 0.02. An error reply clears the table so every price gives 0. Above 9995 the
    * first tick 0.001 is used, and zero or negative prices give 0. An update replaces the whole
    * table, so with only 100,0.05 a price of 5 ticks 0.05.
    */
   @Test public void spreadLevelIsTickOfFirstBandAtOrAbove() {
      new Spread("81", null, "SprT").processMsg(new DDSMessage("error|h|39|-2|"));
      assertEquals(0, Spread.findSpreadLevel(5), 0);
      new Spread("81", null, "SprT").processMsg(new DDSMessage("image|h|73|" + TABLE + "|"));
      assertEquals(0.01, Spread.findSpreadLevel(5), 0);
      assertEquals(0.01, Spread.findSpreadLevel(10), 0);
      assertEquals(0.02, Spread.findSpreadLevel(10.01), 0);
      assertEquals(0.001, Spread.findSpreadLevel(0.25), 0);
      assertEquals(0.001, Spread.findSpreadLevel(20000), 0);
      assertEquals(0, Spread.findSpreadLevel(0), 0);
      assertEquals(0, Spread.findSpreadLevel(-1), 0);
      Spread sp = new Spread("81", null, "SprT");
      sp.processMsg(new DDSMessage("image|h|73|" + TABLE + "|"));
      sp.processMsg(new DDSMessage("update|h|73|100,0.05|"));
      assertEquals(0.05, Spread.findSpreadLevel(5), 0);
   }

   /**
    * Ticks change as the price crosses a band: 9.98 up three steps reaches 10.02. 9990 stops at
    * the last limit 9995, and 0 stays 0.
    */
   @Test public void upTickCrossesIntoHigherBands() {
      assertEquals("5.03", Spread.UpTick(5.0, 3));
      assertEquals("10.02", Spread.UpTick(9.98, 3));
      assertEquals("9995.0", Spread.UpTick(9990, 3));
      assertEquals("0.0", Spread.UpTick(0, 3));
   }

   /**
    * Each step takes the tick of the band the price is in: 10.02 drops 0.02 to 10.00, then 0.01
    * twice to 9.98. 0.2 falls 0.001 five times to 0.195.
    */
   @Test public void downTickCrossesIntoLowerBands() {
      assertEquals("4.98", Spread.DownTick(5.0, 2));
      assertEquals("9.98", Spread.DownTick(10.02, 3));
      assertEquals("0.195", Spread.DownTick(0.2, 5));
   }

   /**
    * Status 0 gives an empty string, -100 gives Queu and an unknown code such as 9 comes back
    * unchanged; type codes other than 0 and 1 give a dash.
    */
   @Test public void orderStatusAndTypeCodes() {
      String[] in = {"1", "2", "3", "4", "5", "7", "-1", "0", "-100", "9"};
      String[] out = {"Pend", "Part", "Comp", "Canc", "Inac", "Conf", "Reje", "", "Queu", "9"};
      for (int i = 0; i < in.length; i++) assertEquals(out[i], Common.orderStatus(in[i]));
      assertEquals("Buy", Common.orderType("0"));
      assertEquals("Sell", Common.orderType("1"));
      assertEquals("-", Common.orderType("2"));
   }

   /**
    * A zero value is blanked, while other values keep trailing zeros and a trailing minus;
    * searchDecimal gives the index of the point, or -1 when there is none.
    */
   @Test public void chopZeroAndSearchDecimal() {
      assertEquals("", Common.chopZero("0.00"));
      assertEquals("1.50", Common.chopZero("1.50"));
      assertEquals("12-", Common.chopZero("12-"));
      assertEquals(3, Common.searchDecimal("12.345"));
      assertEquals(-1, Common.searchDecimal("12"));
      assertEquals(0, Common.searchDecimal(".5"));
   }

   /**
    * With the flag true, values are scaled to K, M or B and cut short (12345 gives 12K, 1234567890
    * gives 1.23B); with it false the digits are kept (12.345K). Negatives are grouped with commas
    * instead, zero and empty give an empty string, and text passes through. In the three-argument
    * form, true,true groups a large value with commas and true,false keeps a zero as 0.
    */
   @Test public void sizeStrings() {
      assertEquals("1.5K", Common.amsSizeString("1500", true));
      assertEquals("2.5M", Common.amsSizeString("2500000", true));
      assertEquals("1.23B", Common.amsSizeString("1234567890", true));
      assertEquals("12K", Common.amsSizeString("12345", true));
      assertEquals("12.345K", Common.amsSizeString("12345", false));
      assertEquals("5.125", Common.amsSizeString("5.125", false));
      assertEquals("-1,500", Common.amsSizeString("-1500", true));
      assertEquals("-2.62", Common.amsSizeString("-2.62", true));
      assertEquals("", Common.amsSizeString("0", true));
      assertEquals("", Common.amsSizeString("", true));
      assertEquals("n/a", Common.amsSizeString("n/a", true));
      assertEquals("1,234,567.5", Common.amsSizeString("1234567.5", true, true));
      assertEquals("", Common.amsSizeString("0", true, true));
      assertEquals("1234567.5", Common.amsSizeString("1234567.5", false, true));
      assertEquals("0", Common.amsSizeString("0", true, false));
   }

   /**
    * The last argument is a tick count: the bid moves down by it (10.02 down 1 gives 10.0) and the
    * ask moves up (9.98 up 3 gives 10.02). A zero bid clears price and quantity, and a negative
    * quantity leaves the quantity field as it was.
    */
   @Test public void copyPricesIntoOrderFields() {
      JTextField p = new JTextField(), s = new JTextField(), q = new JTextField();
      Common.addPriceListener(p);
      Common.addSymbolListener(s);
      Common.addQuantListener(q);
      Common.copyBidprice("0005", 500, 10.5f, 0);
      assertEquals("10.5|500|0005", p.getText() + "|" + q.getText() + "|" + s.getText());
      Common.copyBidprice("0005", 0, 0f, 0);
      assertEquals("||0005", p.getText() + "|" + q.getText() + "|" + s.getText());
      Common.copyBidprice("0008", -1, 10.02f, 1);
      assertEquals("10.0|0008", p.getText() + "|" + s.getText());
      Common.copyBidprice("", -1, 10.5f, -1);
      assertEquals("10.5|", p.getText() + "|" + s.getText());
      Common.copyAskprice("0011", -1, 9.98f, 3);
      assertEquals("10.02|0011", p.getText() + "|" + s.getText());
      Common.copyAskprice("", 100, 5f, 0);
      assertEquals("5.0|100|0011", p.getText() + "|" + q.getText() + "|" + s.getText());
      Common.copyAskprice("0012", -1, 0f, 2);
      assertEquals("5.0|0012", p.getText() + "|" + s.getText());
   }

   /**
    * One throwing listener must not stop the next, so each counter reaches exactly 1.
    */
   @Test public void translateAndCleanUpSurviveAFailingListener() {
      final int[] n = new int[2];
      Common.addTranslateListener(new Translate() { public void translate() { throw new RuntimeException(); } });
      Common.addTranslateListener(new Translate() { public void translate() { n[0]++; } });
      Common.addCleaner(new Cleaner() { public void cleaning() { throw new RuntimeException(); } });
      Common.addCleaner(new Cleaner() { public void cleaning() { n[1]++; } });
      new Common().Translate();
      new Common().CleanUp();
      assertArrayEquals(new int[] {1, 1}, n);
   }

   /**
    * Input is trimmed and upper-cased, and a numeric symbol shorter than five digits is
    * left-padded with zeros.
    */
   @Test public void checkSymbolPadsNumbers() {
      validation v = new validation();
      assertEquals("00005", v.checkSymbol(" 5 "));
      assertEquals("123456", v.checkSymbol("123456"));
      assertEquals("HSI", v.checkSymbol(" hsi"));
   }

   /**
    * A failed check shows a modal message, so the check runs through Screen.dialog; r[0] is the
    * result and r[1] the message text, or null when none was shown.
    */
   static String[] check(final boolean price, final String in) throws Exception {
      final String[] r = new String[2];
      r[1] = Screen.dialog(new Runnable() { public void run() {
         validation v = new validation();
         r[0] = price ? v.checkPrice(in) : v.checkQuant(in);
      } }, 0);
      return r;
   }

   /**
    * A blank price returns empty without a message, while a non-number or zero also returns empty
    * but warns.
    */
   @Test public void checkPriceRules() throws Exception {
      String bad = "Invalid Price. Please enter proper numerical value";
      assertArrayEquals(new String[] {"12.5", null}, check(true, " 12.5 "));
      assertArrayEquals(new String[] {"", bad}, check(true, "1x"));
      assertArrayEquals(new String[] {"", bad}, check(true, "0"));
      assertArrayEquals(new String[] {"", null}, check(true, " "));
   }

   /**
    * Zero, negative and decimal quantities each get their own message, apart from the one for
    * plain non-numbers.
    */
   @Test public void checkQuantRules() throws Exception {
      assertArrayEquals(new String[] {"100", null}, check(false, "100 "));
      assertArrayEquals(new String[] {"", "Zero is not allowed."}, check(false, "0"));
      assertArrayEquals(new String[] {"", "Negative quantity not allowed."}, check(false, "-5"));
      assertArrayEquals(new String[] {"", "Decimal not allowed."}, check(false, "1.5"));
      assertArrayEquals(new String[] {"", "Invalid quantity. Please enter proper numerical value"}, check(false, "ten"));
   }

   @Test public void checkQuantRejectsLeadingPointDecimal() throws Exception {
      assertArrayEquals(new String[] {"", "Decimal not allowed."}, check(false, ".5"));
   }

   /**
    * The row count is the integer quotient, so 10 over 3 gives 3 rows. Values fill the first
    * column before the second, and numbers are padded to four digits. Signed entries stay as
    * written, " 7" becomes "00 7", and "0" is stored as 0000 but shown empty.
    */
   @Test public void qidModelFillsColumnByColumn() {
      QIDModel m = new QIDModel(8, 2);
      assertEquals(3, new QIDModel(10, 3).getRowCount());
      m.set("1,2,3,4,5");
      String[][] want = {{"0001", "0005"}, {"0002", ""}, {"0003", ""}, {"0004", ""}};
      for (int r = 0; r < 4; r++)
         for (int c = 0; c < 2; c++) assertEquals(want[r][c], m.getValueAt(r, c));
      m.set("12-,+3, 7,0");
      assertEquals("12-", m.getValueAt(0, 0));
      assertEquals("+3", m.getValueAt(1, 0));
      assertEquals("00 7", m.getValueAt(2, 0));
      assertEquals("", m.getValueAt(3, 0));
      assertEquals("0000", m._data[3][0]);
      assertEquals("", m.getValueAt(0, 1));
      assertEquals("", m.getValueAt(4, 0));
   }

   static DDSMessage idx(String subj, String fields) {
      return new DDSMessage("image|" + Dispatcher.format("82", "open", "IdxT", subj) + "|" + fields);
   }

   /**
    * Once a future price arrives, column 8 says Premium or Discount and column 9 shows the future
    * minus the index: 15000.5 − 14987.25 = 13.25. Equal prices show Discount 0.0. The label is
    * looked up when read, so switching to the Chinese bundle changes it without a new message.
    */
   @Test public void indexShowsPremiumOrDiscountOfFuturesOverIndex() {
      INDEX ix = new INDEX("82", null, "IdxT");
      IndexModel m = ix._indexmodel;
      ix.processMsg(idx("HSI", "3|14987.25|48|+120.5|38|1234567890|"));
      assertEquals("HSI|14,987.25|+120.5|Turnover|1.23B|HSIF", Screen.cells(m, 0, 0, 0, 6));
      assertEquals("", m.getValueAt(0, 8));
      assertEquals("", m.getValueAt(0, 9));
      ix.processMsg(idx("HSIFT1", "3|15000.5|48|-20|"));
      assertEquals("15,000.5|-20|Premium|13.25", Screen.cells(m, 0, 0, 6, 10));
      ix.processMsg(idx("HSIFT1", "3|14980|"));
      assertEquals("Discount|-7.25", Screen.cells(m, 0, 0, 8, 10));
      ix.processMsg(idx("HSI", "3|14980|"));
      assertEquals("Discount|0.0", Screen.cells(m, 0, 0, 8, 10));
      ix.processMsg(idx("HSI", "3|14970|"));
      assertEquals("Premium|10.0", Screen.cells(m, 0, 0, 8, 10));
      ix.processMsg(idx("HSIFT1", "3|14970|"));
      assertEquals("Discount|0.0", Screen.cells(m, 0, 0, 8, 10));
      Common.currentres = Common.chinres;
      assertEquals("低水", m.getValueAt(0, 8));
   }

   /**
    * Failures are collected as lang:code instead of failing at the first one, so a single run
    * lists every missing text.
    */
   @Test public void everyErrorCodeHasTextInBothBundles() {
      new ErrorManager();
      String missing = "";
      for (int lang = 0; lang < 2; lang++) {
         Common.currentres = lang == 0 ? Common.engres : Common.chinres;
         for (Enumeration e = ErrorManager.errorCode.keys(); e.hasMoreElements();) {
            String code = (String) e.nextElement();
            try {
               if (ErrorManager.getError(code).length() == 0) missing += " " + lang + ":" + code;
            } catch (RuntimeException x) {
               missing += " " + lang + ":" + code;
            }
         }
      }
      assertEquals("", missing);
   }
}
