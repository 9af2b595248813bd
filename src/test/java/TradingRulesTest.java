/*
 * Tests how order messages passed to an OrderDispatch fill the order book's table, and which
 * change, cancel or add calls the Change, Cancel and commission dialogs produce. Its records those
 * calls in a Vector, so nothing is sent and tests compare the recorded text. Common's fields are
 * static and shared by all tests, so setUp and tearDown reset the ready flag each time.
 * Screen.dialog runs an action, answers any dialog with the given option index and returns its
 * text, or null when none appears.
 */
import static org.junit.Assert.*;

import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TradingRulesTest {

   /**
    * Overrides the three order calls to append one readable line each to sent, so tests assert on
    * sent.toString() in call order and on sent.size() for calls that must not happen.
    */
   static class Its extends its {
      Vector sent = new Vector();
      Its() { super(new OrderDispatch(), "localhost"); }
      public void add(String sym, String price, String qty, int side) { sent.addElement("add " + sym + " " + price + " " + qty + " " + side); }
      public void cancel(String ref) { sent.addElement("cancel " + ref); }
      public void change(String ref, String price, String qty) { sent.addElement("change " + ref + " " + price + " " + qty); }
   }

   Its _its;
   orderBk _bk;
   OrderDispatch _od = new OrderDispatch();

   /**
    * A fresh book per test keeps rows from leaking between tests, and ready starts false because
    * the dialog tests expect no dialog until it is set.
    */
   @Before public void setUp() {
      Common.currentres = Common.engres;
      Common.ready = false;
      _its = new Its();
      _bk = new orderBk(_its, "OrdT");
   }

   @After public void tearDown() {
      Common.ready = false;
      Screen.closeDialogs();
   }

   /**
    * Only ref, status, quantity and filled amount vary; extra appends further field/value pairs,
    * which the later tests use to override the defaults.
    */
   static String ord(String ref, String status, String qty, String filled, String extra) {
      return "image|ORD|6|" + ref + "|0|00005|11|0|4|" + qty + "|3|50.12345|5|" + status + "|34|" + filled
         + "|33|10:00:00|401|" + qty + "|" + extra;
   }

   String row(int r) { return Screen.cells(_bk._model, r, 0, 0, _bk._model.getColumnCount()); }

   /**
    * Rows are keyed by ref: a second image for R1 rewrites row 0 instead of adding one. For
    * example, quantity 800 with 400 filled shows 600 in the balance column. The price 50.12345
    * shows as 50.123.
    */
   @Test public void imageAddsThenUpdatesOneRowPerOrderRef() {
      _od.process(ord("R1", "1", "1000", "0", ""));
      assertEquals(1, _bk._model.getRowCount());
      assertEquals("-100", _bk._model.getRawData(0, 5));
      assertEquals("R1|00005|Buy|1000|50.123|Queu|0|1000|0.0|10:00:00|HKD|I|-", row(0));
      _od.process(ord("R1", "2", "800", "400", "401|1000|"));
      assertEquals("R1|00005|Buy|800|50.123|Part|400|600|0.0|10:00:00|HKD|I|-", row(0));
      _od.process(ord("R2", "1", "500", "0", ""));
      _od.process(ord("R1", "3", "1000", "1000", "42|50.1|"));
      assertEquals(2, _bk._model.getRowCount());
      assertEquals("R1|00005|Buy|1000|50.123|Comp|1000|0|50.1|10:00:00|HKD|I|-", row(0));
      assertEquals("R2", _bk._model.getValueAt(1, 0));
   }

   /**
    * Status "4" shows Canc and "-1" shows Reje, both with balance 0. R5 is pending with everything
    * filled, so it gets the note text. For R6, the extra "25|x|" replaces that note with x.
    */
   @Test public void closedOrdersQueueNothingAndPendingWithoutBalanceGetsNote() {
      _od.process(ord("R3", "4", "1000", "400", ""));
      _od.process(ord("R4", "-1", "1000", "0", ""));
      _od.process(ord("R5", "1", "500", "500", ""));
      _od.process(ord("R6", "1", "0", "0", "25|x|"));
      assertEquals("R3|00005|Buy|1000|50.123|Canc|400|0|0.0|10:00:00|HKD|I|-", row(0));
      assertEquals("R4|00005|Buy|1000|50.123|Reje|0|0|0.0|10:00:00|HKD|I|-", row(1));
      assertEquals("R5|00005|Buy|500|50.123|Pend|500|0|0.0|10:00:00|HKD|I|No more queuing shares at Exchange. Please cancel your order!", row(2));
      assertEquals("1", _bk._model.getRawData(2, 5));
      assertEquals("R6|00005|Buy|0|50.123|Pend|0|0|0.0|10:00:00|HKD|I|x", row(3));
      // This message has no filled or 401 fields, yet the row still shows 0 filled and 0 balance.
      _od.process("image|ORD|6|R7|0|00005|11|0|4|1000|3|50|5|4|33|10:00:00|");
      assertEquals("R7|00005|Buy|1000|50.0|Canc|0|0|0.0|10:00:00|HKD|I|-", row(4));
   }

   @Test public void pricesKeepTheirDecimalsUnderACommaLocale() {
      Locale l = Locale.getDefault();
      // The German locale writes decimals with a comma. The assertion checks that parsing the
      // price is unaffected, and finally restores the default so later tests keep the original
      // locale.
      Locale.setDefault(Locale.GERMANY);
      try {
         orderHist h = new orderHist(_its, "HistT");
         h.histUpdate(new DDSMessage("history|x/1|6|H1|0|00005|11|0|4|100|3|50.12345|5|3|34|100|42|50.5|33|10:00:00|134|20000315|"));
         assertEquals(new Float(50.123f), h._model.getValueAt(0, 4));
      } finally {
         Locale.setDefault(l);
      }
   }

   @Test public void manualFlagIsBitFiveAloneAndFieldsOverrideDefaults() {
      _od.process(ord("R7", "2", "1000", "100", "40|37|25|hello|23|USD|400|X|11|1|"));
      _od.process(ord("R8", "2", "1000", "100", "40|64|25|hello|"));
      assertEquals("R7|00005|Sell|1000|50.123|Part|100|900|0.0|10:00:00|USD|X|Manual", row(0));
      assertEquals("hello", _bk._model.getValueAt(1, 12));
   }

   @Test public void onlyImageOrUpdateOfOrdersFillTheBook() {
      // A position message, an update for an unknown ref and a non-ORD type all leave the book
      // empty.
      _bk.process("position|ORD|6|R9|4|1|401|1|34|0|5|1|");
      _bk.process("update|ORD|6|R9|4|1|401|1|34|0|5|1|");
      _bk.process("image|XYZ|6|R9|4|1|401|1|34|0|5|1|");
      assertEquals(0, _bk._model.getRowCount());
   }

   @Test public void commissionDialogShowsTotalsAndSubmitsOnlyOnSubmit() throws Exception {
      String f = "|3|50|4|200|23|HKD|402|100|100|1.1|403|10|404|2|405|13.1|406|10000|";
      final String buy = "image|CALCD|0|00005|11|0" + f, sell = "image|CALCD|0|00005|11|1" + f;
      // With ready false, no dialog appears and no add is recorded.
      assertNull(Screen.dialog(new Runnable() { public void run() { _od.process(buy); } }, 0));
      Common.ready = true;
      String t = Screen.dialog(new Runnable() { public void run() { _od.process(buy); } }, 0);
      // The total differs from price times quantity (50 × 200 = 10000) by 113.10: it is added for
      // a buy and subtracted for a sell (9886.90). Option 0 submits the add.
      assertTrue(t, t.indexOf("|Buy|") > 0 && t.indexOf("|10113.10") > 0 && t.indexOf("|HKD50|") > 0);
      assertEquals("[add 00005 50 200 0]", _its.sent.toString());
      // Option 1 closes the sell dialog without submitting, so sent still holds only the buy.
      t = Screen.dialog(new Runnable() { public void run() { _od.process(sell); } }, 1);
      assertTrue(t, t.indexOf("|Sell|") > 0 && t.indexOf("|9886.90") > 0);
      assertEquals(1, _its.sent.size());
   }

   @Test public void orderErrorShownOnlyWhenReady() throws Exception {
      Runnable r = new Runnable() { public void run() { _od.process("image|ERRORD|39|5|25|Price out of range|"); } };
      assertNull(Screen.dialog(r, 0));
      Common.ready = true;
      assertEquals("Price out of range", Screen.dialog(r, 0));
      // No assertion here; the test only requires that this call completes without throwing.
      new OrderError(_its, "ErrT").process("error|25|x|");
   }

   String click(final boolean change, int row, int option) throws Exception {
      // A negative row clears the selection, to reach the "select an order first" message.
      if (row < 0) _bk._orderbk.clearSelection();
      else _bk._orderbk.setRowSelectionInterval(row, row);
      return Screen.dialog(new Runnable() { public void run() {
         (change ? _bk.buttonChange : _bk.buttonCancel).doClick();
      } }, option);
   }

   /**
    * Adds rows 0 to 5 in this order, with statuses Queu, Pend, Part, 5, Comp and Canc.
    */
   void sixStatuses() {
      _od.process(ord("S1", "1", "1000", "0", ""));
      _od.process(ord("S2", "1", "500", "500", ""));
      _od.process(ord("S3", "2", "1000", "400", ""));
      _od.process(ord("S4", "5", "1000", "0", ""));
      _od.process(ord("S5", "3", "1000", "1000", ""));
      _od.process(ord("S6", "4", "1000", "0", ""));
   }

   @Test public void changeOnlyQueuingPendingOrPartOrders() throws Exception {
      assertEquals("Please select an order from the table first!", click(true, -1, 0));
      sixStatuses();
      // Each change dialog sends the shown price, rounded to 50.123, with the order's full
      // quantity.
      for (int r = 0; r < 3; r++) {
         String t = click(true, r, 0);
         assertTrue(t, t.indexOf("New Price:") >= 0 && t.endsWith("|Buy"));
      }
      assertEquals("[change S1 50.123 1000, change S2 50.123 500, change S3 50.123 1000]", _its.sent.toString());
      for (int r = 3; r < 6; r++) assertEquals("This order cannot be changed!", click(true, r, 0));
      // Option 1 dismisses the change dialog, so no fourth change is recorded.
      click(true, 0, 1);
      assertEquals(3, _its.sent.size());
   }

   @Test public void cancelAlsoAllowsInactive() throws Exception {
      assertEquals("Please select an order from the table first!", click(false, -1, 0));
      sixStatuses();
      // Cancel also accepts status 5 (row 3), which change refuses; only Comp and Canc rows are
      // refused.
      for (int r = 0; r < 4; r++) assertEquals("Cancel this order ?", click(false, r, 0));
      assertEquals("[cancel S1, cancel S2, cancel S3, cancel S4]", _its.sent.toString());
      assertEquals("This order cannot be cancelled!", click(false, 4, 0));
      assertEquals("This order cannot be cancelled!", click(false, 5, 0));
      click(false, 0, 1);
      assertEquals(4, _its.sent.size());
   }
}
