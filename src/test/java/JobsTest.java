/*
 * Drives the shared applet through each screen and checks what it shows, mostly by polling, since
 * replies arrive on connection threads while the test thread reads Swing state. Actions that
 * return quickly run through edt, which waits for them. Actions that open a modal dialog run
 * through later, and the test then finds the dialog with pane and answers it with Screen.answer.
 * Because app and frame are static and built once, each test inherits the state left by the ones
 * before it, so tests that change the password, the language or Common.IsEncrypt put it back in a
 * finally block.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runners.MethodSorters;

/**
 * The applet's jobs, one test each, driven from where the program starts them: one applet
 * per JVM, built as QLoader builds it, against StubServer on its fixed ports. The tests run in
 * name order; each one after j01 starts logged in as demo.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

   static QuoteApplet app;
   static JFrame frame;
   @Rule public TestName name = new TestName();

   /**
    * get may throw; expect records the exception itself as the value got, so a timeout reports it
    * instead of ending the poll.
    */
   interface Val { Object get() throws Exception; }

   //=============================================================
   // helpers

   static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

   /**
    * Does not wait, for actions that open a modal dialog: invokeAndWait would block until the
    * dialog closed, and the test answers the dialog from its own thread.
    */
   static void later(Runnable r) { SwingUtilities.invokeLater(r); }

   // Polls v for up to 10 s until it equals want, then asserts it.
   static void expect(Object want, Val v) throws Exception {
      // Polls at once and then every 50 ms. The loop ends on the first match or after the
      // deadline, and the last value is asserted, so a timeout fails showing what was last seen,
      // for example "" for a status label that never got "Login Failed".
      Object got = null;
      for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
         try { got = v.get(); } catch (Exception e) { got = e; }
         if (want.equals(got) || System.currentTimeMillis() > end) break;
      }
      assertEquals(want, got);
   }

   static void until(Val v) throws Exception { expect(Boolean.TRUE, v); }

   // How many times l is among the listeners ls.
   static int listens(Object[] ls, Object l) {
      // Counts by identity, so a listener added twice counts 2; the tests assert 1 after opening a
      // view more than once.
      int c = 0;
      for (int i = 0; i < ls.length; i++) if (ls[i] == l) c++;
      return c;
   }

   static Val label(final JLabel l) {
      return new Val() { public Object get() { return l.getText(); } };
   }

   /**
    * row covers every column of row r, and col passes row -1 with every row of column c; the text
    * compared comes from Screen.cells and is read anew on each poll.
    */
   static Val cells(final TableModel m, final int r, final int c, final int from, final int to) {
      return new Val() { public Object get() { return Screen.cells(m, r, c, from, to); } };
   }

   static Val row(TableModel m, int r) { return cells(m, r, 0, 0, m.getColumnCount()); }

   static Val col(TableModel m, int c) { return cells(m, -1, c, 0, m.getRowCount()); }

   /**
    * Gives the first row whose column c equals v, or -1; v must not be null, since its equals is
    * called.
    */
   static int find(TableModel m, int c, Object v) {
      for (int r = 0; r < m.getRowCount(); r++) if (v.equals(m.getValueAt(r, c))) return r;
      return -1;
   }

   /**
    * getDeclaredField looks only in the runtime class itself, so f must be declared there and not
    * in a superclass; setAccessible lets private fields be read.
    */
   static Object field(Object o, String f) throws Exception {
      Field x = o.getClass().getDeclaredField(f);
      x.setAccessible(true);
      return x.get(o);
   }

   // The showing option pane whose labels hold text (any one for null), waited for up to 10 s.
   static JOptionPane pane(String text) throws Exception {
      JOptionPane p = Screen.pane(text, 10000);
      assertNotNull("no dialog showing " + text, p);
      return p;
   }

   static void type(final JTextField f, final String s) throws Exception {
      // Sets the text and posts an action event as Enter would, waiting on the Swing thread.
      // Whatever the listener does synchronously, such as padding a symbol, is visible when this
      // returns.
      edt(new Runnable() { public void run() { f.setText(s); f.postActionEvent(); } });
   }

   static void submit(final String u, final String p) throws Exception {
      // Only clicks; the server's answer arrives later, so callers poll the status label or the
      // windows.
      edt(new Runnable() { public void run() {
         app._login._tfname.setText(u);
         app._login._tfpwd.setText(p);
         app._login._submit.doClick();
      } });
   }

   // Logs in through the login panel and waits for the holdings, the last thing subscribed.
   static void login(String u, String p) throws Exception {
      submit(u, p);
      until(new Val() { public Object get() {
         return Boolean.valueOf(app._mw.isVisible() && app._ow.myPost._model.getRowCount() > 0);
      } });
   }

   static void logout() throws Exception {
      // The assertion runs as soon as invokeAndWait returns, so logout must bring back the login
      // panel on the Swing thread without waiting for the server.
      edt(new Runnable() { public void run() { Context.getLoginContext(app._myInstance).logout(); } });
      assertTrue(app._login.isVisible());
   }

   // One line to the session port as a plain-line client; the first line of the answer.
   static String plain(String line) throws Exception {
      // Opens a separate socket to port 9090 outside the applet. readLine blocks until the server
      // writes a full line and gives null if the server closes first; j13 and j17 use this to act
      // as a second client.
      Socket s = new Socket("localhost", 9090);
      s.getOutputStream().write((line + "\n").getBytes("UTF-8"));
      String r = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
      s.close();
      return r;
   }

   // A trade of the applet's own trading connection; returns once the server has answered it.
   static void trade(final String sym, String price, String qty, int side) throws Exception {
      // The row count is taken before sending, and the wait is for it to grow. The order goes
      // straight through itssvc, so no order-entry confirmation dialog appears.
      final int n = app._ow.myOrderbk._model.getRowCount();
      app.itssvc.add(sym, price, qty, side);
      until(new Val() { public Object get() {
         return Boolean.valueOf(app._ow.myOrderbk._model.getRowCount() > n);
      } });
   }

   //=============================================================
   // the applet, as the page and QLoader start it

   @BeforeClass public static void build() throws Exception {
      // Started first, with stubs/data as its argument, so its ports are open whenever the applet
      // connects.
      StubServer.main(new String[] {"stubs/data"});
      final URL base = new File("web").toURI().toURL();
      // Holds the applet parameters that the stub's getParameter returns; any name not put here
      // gives null.
      final Hashtable p = new Hashtable();
      p.put("appletToLoad", "QuoteApplet");
      p.put("RHOST", "localhost");
      p.put("SHOST", "localhost");
      p.put("GraphPath", "http://localhost:9080/HistCGI");
      p.put("LANG", "1");
      p.put("ENTITLEMENT", "true");
      // newInstance needs a public no-argument constructor of the named class; the cast fails for
      // a class that is not a QuoteApplet.
      app = (QuoteApplet) Class.forName((String) p.get("appletToLoad")).newInstance();
      // Must be set before init, since an Applet's getParameter, getCodeBase and getDocumentBase
      // go through its stub; getAppletContext gives null.
      app.setStub(new AppletStub() {
         public boolean isActive() { return true; }
         public URL getDocumentBase() { return base; }
         public URL getCodeBase() { return base; }
         public String getParameter(String n) { return (String) p.get(n); }
         public AppletContext getAppletContext() { return null; }
         public void appletResize(int w, int h) { }
      });
      frame = new JFrame("JobsTest");
      frame.getContentPane().add(app);
      frame.setSize(750, 480);
      frame.setVisible(true);
      app.init();
      app.start();
      frame.validate();
   }

   @AfterClass public static void end() throws Exception {
      app.stop();
      app.destroy();
      frame.dispose();
   }

   @Before public void in() throws Exception {
      // j01 checks the login panel itself and needs the logged-out state that build() leaves.
      if (name.getMethodName().startsWith("j01")) return;
      // Already in as demo: nothing to do. Another user still shown is logged out first; with the
      // main window hidden, for example after j15's final logout, only the login runs.
      if (app._mw.isVisible() && "demo".equals(Login.getUserID())) return;
      if (app._mw.isVisible()) logout();
      login("demo", "demo123");
   }

   @After public void out() throws Exception {
      // Collects every showing JDialog's labels and disposes the dialog before the assertion. A
      // test that leaves a dialog open fails, but the next test still starts without it; an empty
      // Vector prints as "[]".
      final Vector open = new Vector();
      edt(new Runnable() { public void run() {
         Window[] w = Window.getWindows();
         for (int i = 0; i < w.length; i++)
            if (w[i] instanceof JDialog && w[i].isShowing()) {
               open.addElement(Screen.labels(w[i]));
               w[i].dispose();
            }
      } });
      assertEquals("dialogs left open", "[]", open.toString());
   }

   //=============================================================
   // the jobs

   @Test public void j01_loginAndRoles() throws Exception {
      final Login l = app._login;
      assertTrue(l.isVisible() && !app._mw.isVisible());
      // A blank password is caught on the client, so the message is there at once; a wrong one
      // needs the server's answer and is polled.
      submit("demo", "");
      assertEquals("Don't leave password field blank!", l._status.getText());
      submit("demo", "wrong");
      expect("Login Failed", label(l._status));
      assertFalse(app._mw.isVisible());
      login("demo", "demo123");
      assertEquals("demo", Login.getUserID());
      // The session line must carry the key that the login reply gave in field 14.
      assertEquals("session|13|demo|14|" + l.getSession().get(14) + "|\n", Context.getSession());
      assertTrue(EDSPermission.check(app._myInstance, "SEHK"));
      assertFalse(EDSPermission.check(app._myInstance, "HKATS"));
      assertTrue(!l.isVisible() && app._oe.isVisible() && app._ow.isVisible());
      // Every parameter ending in PORT gives 9002 and all others give null. After defaultParameter
      // and updateParameter, both ports must therefore hold the given value rather than the
      // defaults.
      QuoteApplet q = new QuoteApplet() { public String getParameter(String n) { return n.endsWith("PORT") ? "9002" : null; } };
      q.defaultParameter();
      q.updateParameter();
      assertEquals("9002|9002", q.rport + "|" + q.ssmport);
      QLoader ql = new QLoader();
      // Uses a class name that does not exist; the test only needs start, the join on the loader
      // thread, stop and destroy to return without throwing.
      ql.appletToLoad = "NoSuchApplet";
      ql.start();
      ql.appletThread.join();
      ql.stop();
      ql.destroy();
   }

   @Test public void j02_indexBar() throws Exception {
      expect("HSI|15,230.45|+130.33|Turnover|8.52B|HSIF|15,250|+170|Premium|19.55", row(app._mw._index._indexmodel, 0));
   }

   @Test public void j03_fullQuote() throws Exception {
      QuoteView q = app._mw._quote;
      type(q._symbol, "5");
      // Padding to five digits happens in the action handler, so it is checked at once; the name
      // comes from the server and is polled.
      assertEquals("00005", q._symbol.getText());
      expect("HSBC HOLDINGS", label(q.LabelSymName));
      // Read once, right after the name shows, so the quote fields must arrive with the name or
      // before it.
      assertEquals("96.50|97.50|96.25|96.00|97.25|6.2M|600M|+1.25|400|16.3|HKD", col(q._quotemodel, 1).get());
      assertEquals("BID  97.20|ASK  97.25", q._bidlabel.getText() + "|" + q._asklabel.getText());
      assertEquals("27K|10K|61K|32K|56K", col(q._bidmodel, 0).get());
      assertEquals("(8)|(15)|(6)|(12)|(8)", col(q._bidmodel, 1).get());
      assertEquals("31K|64K|9.2K|14K|54K", col(q._askmodel, 0).get());
      assertEquals("(7)|(3)|(13)|(6)|(3)", col(q._askmodel, 1).get());
      assertEquals("4321|5555|6666|-1|7772|8888|-2|9991||", col(q._bidqid, 0).get());
      assertEquals("0563|1234|+1|2382|3331|+2|4321|||", col(q._askqid, 0).get());
      IDView idv = (IDView) Screen.all(q, IDView.class, new Vector()).elementAt(0);
      // Renders one cell of each broker ID table to check its background: row 2 of the ask table
      // and row 3 of the bid table.
      assertEquals(Common.askColor, idv._askIDt.prepareRenderer(idv._askIDt.getCellRenderer(2, 0), 2, 0).getBackground());
      assertEquals(Common.bidColor, idv._bidIDt.prepareRenderer(idv._bidIDt.getCellRenderer(3, 0), 3, 0).getBackground());
      assertEquals("16000@97.00|32000@97.50|8000@97.30|12000@97.25", col(q._lastfive, 0).get());
   }

   @Test public void j04_quickQuote() throws Exception {
      Quick k = app._mw._quick;
      type(k._symbol, "1");
      expect("CHEUNG KONG", label(k.LabelSymName));
      expect("99.45|99.00|100.00|98.25|98.50|99.50|3.52M", col(k._quickq, 1));
      expect("99.50|350M|+1.00|1000|14.2|HKD|2.1", col(k._quickq, 3));
      assertTrue(k._graph.price.size() >= 6);
      assertEquals(new Double(99.0), k._graph.price.elementAt(0));
   }

   @Test public void j05_teletextPage() throws Exception {
      final RepPageView v = app._mw._page;
      StringBuffer want = new StringBuffer();
      BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("stubs/data/pages.txt"), "UTF-8"));
      // The expected page comes from the stub's data file. Each line starting with the
      // 14-character "PAGESEHK09999|" adds the rest of the line and a newline; a line with nothing
      // after the prefix adds a single space, so "PAGESEHK09999|" gives " \n".
      for (String s; (s = in.readLine()) != null; )
         if (s.startsWith("PAGESEHK09999|")) want.append(s.length() > 14 ? s.substring(14) : " ").append("\n");
      in.close();
      edt(new Runnable() { public void run() { v.index.doClick(); } });
      assertEquals("09999", v.tf.getText());
      expect(want.toString(), new Val() { public Object get() { return v._page.getText(); } });
      type(v.tf, "1");
      assertEquals("00001", v.tf.getText());
      until(new Val() { public Object get() { return Boolean.valueOf(v._page.getText().startsWith("SEHK TELETEXT                         PAGE 00001\nTRADING HOURS\n")); } });
      // After two page loads, the view must still be registered once on the viewport.
      assertEquals(1, listens(v._panel.getViewport().getChangeListeners(), v));
   }

   @Test public void j06_ranking() throws Exception {
      final RepTableView v = app._mw._rank;
      assertTrue(v.cb.isVisible() && !v._suggest.isVisible());
      expect("1|00017|NEW WORLD DEV|新世界發展|1.9|12.840", row(v._rep, 0));
      expect("2|00941|CHINA MOBILE|中國移動|1.69|39.050", row(v._rep, 1));
      // Pushes an update straight into processMsg under the handle the view built for its last
      // request. It changes the price of 00017 to 13.1; the price column then reads 13.100, kept
      // to three decimals, and the first 13 characters cover two cells.
      edt(new Runnable() { public void run() {
         v.processMsg(new DDSMessage("update|h_x_" + v._lastsym + "|200|00017;NEW WORLD DEV;新世界發展;1.9;13.1|"));
      } });
      assertEquals("13.100|39.050", col(v._rep, 5).get().toString().substring(0, 13));
      // Index 2 of the choice switches the ranking to turnover, which also relabels column 4.
      edt(new Runnable() { public void run() { v.cb.setSelectedIndex(2); } });
      expect("1|00005|HSBC HOLDINGS|滙豐控股|600M|97.250", row(v._rep, 0));
      expect("2|00013|HUTCHISON|和記黃埔|435M|106.500", row(v._rep, 1));
      assertEquals("Turnover", v.tt.getColumnModel().getColumn(4).getHeaderValue());
      logout();
      // guest has no SEHK entitlement, so the view swaps the choice and table for the suggestion
      // text; the closing logout lets in() log demo back in.
      login("guest", "guest123");
      assertFalse(EDSPermission.check(app._myInstance, "SEHK"));
      until(new Val() { public Object get() { return Boolean.valueOf(v._suggest.isVisible() && !v.cb.isVisible() && !v.tt.isVisible()); } });
      assertEquals("Please contact your broker to subscribe real-time streaming stock quotes!", v._suggest.getText());
      logout();
   }

   @Test public void j07_newsAndStory() throws Exception {
      final myList n = app._mw._news;
      until(new Val() { public Object get() { return Boolean.valueOf(n.mymodel.getEngSize() == 5 && n.mymodel.getChiSize() == 5); } });
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < n.mymodel.getSize(); i++) sb.append(i > 0 ? "|" : "").append(n.mymodel.getElementAt(i));
      assertEquals("Asian markets mixed in afternoon trade|Hong Kong stocks end the morning higher, led by telecoms|"
         + "HSBC Holdings announces final results|SEHK: trading hours unchanged over the Easter holiday|"
         + "Exchange reminds participants of the new settlement timetable", sb.toString());
      // A double click, clickCount 2, on the first cell opens the story in a dialog whose message
      // is the scroll pane.
      Runnable open = new Runnable() { public void run() {
         Rectangle b = n._listUI.getCellBounds(0, 0);
         n._listUI.dispatchEvent(new MouseEvent(n._listUI, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, b.x + 5, b.y + 5, 2, false));
      } };
      edt(open);
      JOptionPane p = pane(null);
      assertSame(n.TAscrollPane, p.getMessage());
      assertEquals("Asian markets were mixed in afternoon trade as investors\nawaited economic data from the United States.\n", n.newsPanel.getText());
      Screen.answer(p, 0);
      edt(open);
      Screen.answer(pane(null), 0);
      // Opening the story twice must not register the view controller twice.
      assertEquals(1, listens(n.TAscrollPane.getViewport().getChangeListeners(), n._nvcntrl));
      edt(new Runnable() { public void run() {
         // The pushed headline goes to the top, while the English count stays at 5.
         n.processMsg(new DDSMessage("update|h_x_NEWSLIST|0|N1000|25|Settlement timetable revised|33|20000315 15:00|150|GEN|151|EN|"));
      } });
      assertEquals("Settlement timetable revised|5", n.mymodel.getElementAt(0) + "|" + n.mymodel.getEngSize());
   }

   @Test public void j08_priceAlert() throws Exception {
      final PriceAlert a = app._mw._alert;
      edt(new Runnable() { public void run() {
         a._table.editCellAt(0, 0);
         ((JTextField) a._table.getEditorComponent()).setText("941");
         a._table.getCellEditor().stopCellEditing();
      } });
      expect("00941|CHINA MOBILE|39.05|39.00|39.05||", row(a._model, 0));
      edt(new Runnable() { public void run() {
         a._table.editCellAt(0, 5);
         ((JTextField) a._table.getEditorComponent()).setText("39.00");
         a._table.getCellEditor().stopCellEditing();
      } });
      // Before any trade at 39.00, getAlert('l', 0) gives -1; after the sale the same call must
      // give 1.
      assertEquals(-1, a._model.getAlert('l', 0));
      // Side 1 sells 500 at 39.00, which brings the row's last price to the value just typed into
      // column 5 and raises the alert dialog.
      trade("00941", "39.00", "500", 1);
      expect("00941|CHINA MOBILE|39.00|39.00|39.05|39.00|", row(a._model, 0));
      until(new Val() { public Object get() { return Boolean.valueOf(a._model.getAlert('l', 0) == 1); } });
      Window w = null;
      Window[] ws = Window.getWindows();
      for (int i = 0; i < ws.length; i++) if (ws[i] instanceof myAlertDialog && ws[i].isShowing()) w = ws[i];
      assertNotNull("no alert shown", w);
      String t = ((JTextArea) Screen.all(w, JTextArea.class, new Vector()).elementAt(0)).getText();
      assertTrue(t, t.startsWith("Symbol\t\tCurrent Price\t\tTime\n\n00941\t\t39.0\t\t"));
      edt(new Runnable() { public void run() {
         // Sent as a mouse press on ButclearAll; clearing must hide the alert dialog and blank
         // every cell of the row.
         a.ButclearAll.dispatchEvent(new MouseEvent(a.ButclearAll, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
      } });
      assertFalse(w.isShowing());
      assertEquals("||||||", row(a._model, 0).get());
   }

   @Test public void j09_orderChangeCancel() throws Exception {
      final orderEntry e = app._oe;
      final orderBk bk = app._ow.myOrderbk;
      edt(new Runnable() { public void run() { e._tfsymbol.setText("3"); e._tfprice.setText("11.30"); e._tfquant.setText("1000"); } });
      edt(new Runnable() { public void run() { e._buybutton.doClick(); } });
      assertEquals("", e._tfsymbol.getText() + e._tfprice.getText() + e._tfquant.getText());
      // The order at 11.30 is above the ask, so a warning asks whether to continue; it is answered
      // with option 1.
      assertEquals("Your order price is greater than the current Ask Price.|Continue?", Screen.answer(pane("Ask Price"), 1));
      final Object check = field(e, "mychecker");
      // While that check is pending, the private checker's orderType becomes 99 and Common.ready
      // is false.
      until(new Val() { public Object get() throws Exception { return Boolean.valueOf(field(check, "orderType").equals(new Integer(99))); } });
      assertFalse(Common.ready);
      // a press with empty fields while the check is pending leaves the checked order
      later(new Runnable() { public void run() {
         e._tfsymbol.setText("3"); e._tfprice.setText("11"); e._tfquant.setText("1000");
         e._buybutton.doClick(0);
         e._sellbutton.doClick(0);
      } });
      Screen.answer(pane("Please fill up all three fields!"), 0);
      String t = Screen.answer(pane("Commission:"), 0);
      assertTrue(t, t.startsWith("Symbol:|00003|Order Type:|Buy|Quantity:|1000|*Limit Price:|HKD11|"));
      // 1000 times 11.00 is 11000.00; adding the fees 100.00, 1.21, 11.00 and 2.00, which come to
      // 114.21, gives the total 11114.21.
      assertTrue(t, t.indexOf("|100.00|1.21|11.00|2.00|11114.21|") > 0);
      until(new Val() { public Object get() { return Boolean.valueOf(find(bk._model, 1, "00003") >= 0); } });
      final int r = find(bk._model, 1, "00003");
      // The reference in column 0 is kept to check that a change does not replace the order.
      final Object ref = bk._model.getValueAt(r, 0);
      expect("00003|Buy|1000|11.0|Queu|0|1000|0.0", cells(bk._model, r, 0, 1, 9));
      assertEquals("-100", bk._model.getRawData(r, 5));

      later(new Runnable() { public void run() {
         // The model row is turned into a view row before selecting, since the table's view order
         // can differ from the model's.
         int v = bk._orderbk.convertRowIndexToView(r);
         bk._orderbk.setRowSelectionInterval(v, v);
         bk.buttonChange.doClick();
      } });
      // The change dialog starts with the current price 11.0 and quantity 1000; 10.9 and 2000 are
      // typed over them.
      final JOptionPane p = pane("New Price:");
      assertEquals("Order Type:|New Price:|New Quantity:|Buy", Screen.labels(p));
      edt(new Runnable() { public void run() {
         Vector f = Screen.all(p, JTextField.class, new Vector());
         assertEquals("11.0|1000", ((JTextField) f.elementAt(0)).getText() + "|" + ((JTextField) f.elementAt(1)).getText());
         ((JTextField) f.elementAt(0)).setText("10.9");
         ((JTextField) f.elementAt(1)).setText("2000");
      } });
      Screen.answer(p, 0);
      expect("00003|Buy|2000|10.9|Queu|0|2000|0.0", cells(bk._model, r, 0, 1, 9));
      assertEquals(ref, bk._model.getValueAt(r, 0));

      later(new Runnable() { public void run() {
         int v = bk._orderbk.convertRowIndexToView(r);
         bk._orderbk.setRowSelectionInterval(v, v);
         bk.buttonCancel.doClick();
      } });
      Screen.answer(pane("Cancel this order ?"), 0);
      // After the cancel is confirmed, the row shows Canc and its seventh value drops from 2000 to
      // 0.
      expect("00003|Buy|2000|10.9|Canc|0|0|0.0", cells(bk._model, r, 0, 1, 9));
   }

   @Test public void j10_orderHistory() throws Exception {
      final orderHist h = app._ow.myOrder;
      // Done once the announced total is positive and every row has arrived.
      Val done = new Val() { public Object get() { return Boolean.valueOf(h.total > 0 && h._model.getRowCount() == h.total); } };
      edt(new Runnable() { public void run() { h._dayRange.setSelectedIndex(1); } });
      until(done);
      String refs = (String) col(h._model, 0).get();
      // Range 1 holds orders 1004 to 1007 and neither 1003 nor 1008; range 2 adds 1001 to 1003.
      assertTrue(refs, refs.startsWith("1004|1005|1006|1007") && refs.indexOf("1003") < 0 && refs.indexOf("1008") < 0);
      Calendar c = Calendar.getInstance();
      // Order 1007 is dated two days before today, formatted as yyyyMMdd from this calendar.
      c.add(Calendar.DATE, -2);
      assertEquals("1007|00013|Buy|1000|99.0|Reje|0|0.0|11:11:11|" + new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + "|I",
                   row(h._model, find(h._model, 0, "1007")).get());
      edt(new Runnable() { public void run() { h._dayRange.setSelectedIndex(2); } });
      until(done);
      refs = (String) col(h._model, 0).get();
      assertTrue(refs, refs.startsWith("1001|1002|1003|1004|1005|1006|1007") && refs.indexOf("1008") < 0);
   }

   @Test public void j11_portfolio() throws Exception {
      final Position.PosModel m = app._ow.myPost._model;
      Val r5 = new Val() { public Object get() throws Exception { return row(m, m.findSym("00005")).get(); } };
      // 2,000 shares at 97.25 are worth 194,500; at an average cost of 88.5 they cost 177,000,
      // leaving 17,500.
      expect("00005|HSBC HOLDINGS|2,000|88.5|97.25|194,500|17,500", r5);
      trade("00005", "97.20", "400", 1);
      // Selling 400 at 97.20 leaves 1,600 shares: 1,600 times 97.20 is 155,520, less 1,600 times
      // 88.5, which is 141,600, giving 13,920.
      expect("00005|HSBC HOLDINGS|1,600|88.5|97.20|155,520|13,920", r5);
      // Once the three holdings are in, the total label must show the sum of every row's value,
      // formatted by Common.amsSizeString.
      until(new Val() { public Object get() {
         double total = 0;
         for (int i = 0; i < m.getRowCount(); i++) total += m.getValue(i);
         return Boolean.valueOf(m.getRowCount() == 3 && app._ow.myPost._total.getText().equals(
            "Total Value :  " + Common.amsSizeString(String.valueOf(total), true, true)));
      } });
      // 1,000 shares at 99.50 are worth 99,500 against a cost of 101,300 at 101.3, giving -1,800.
      assertEquals("00001|CHEUNG KONG|1,000|101.3|99.50|99,500|-1,800", row(m, m.findSym("00001")).get());
   }

   @Test public void j12_settlementReference() throws Exception {
      settlementUI s = app._ow.mySettle;
      final JButton next = (JButton) field(s, "next");
      final JCheckBox cw = ((JCheckBox[]) field(s, "options"))[1];
      final JTextField amount = (JTextField) field(s.myCW, "TFamt");
      final JRadioButton cash = (JRadioButton) field(s.myCW, "_cash");
      // Run with later because pressing next opens a modal form; next gets a mouse click event
      // rather than doClick.
      later(new Runnable() { public void run() {
         cw.doClick();
         amount.setText("5000");
         cash.setSelected(true);
         next.dispatchEvent(new MouseEvent(next, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
      } });
      JOptionPane form = pane("Withdrawal Amount (HKD)");
      assertSame(s.myCW, form.getMessage());
      Screen.answer(form, 0);
      // Sending the form shows the reference number, 1 here, and clears the amount field.
      assertEquals("Last settlement instruction has been sent!|Reference No.: 1", Screen.answer(pane("Reference No."), 0));
      assertEquals("", amount.getText());
      // a one-character symbol and one-digit amounts fill a stock deposit
      final STOCKDeposit sd = s.mySD;
      final Object[] got = new Object[1];
      Runnable input = new Runnable() { public void run() { got[0] = sd.getInput(); } };
      String[] f = {"TFsymbol", "TFamt", "TFcounter", "TFpayamt", "TFdate"};
      // Pass 0 keeps the deposit's default choices and gets 4 values; pass 1 selects _ccass and
      // dvp and gets 8, asserted as 4 + 4 * i.
      for (int i = 0; i < 2; i++) {
         if (i == 1) {
            ((JRadioButton) field(sd, "_ccass")).setSelected(true);
            ((JRadioButton) field(sd, "dvp")).setSelected(true);
         }
         for (int j = 0; j < f.length; j++) ((JTextField) field(sd, f[j])).setText("5");
         assertNull(Screen.dialog(input, 0));
         assertEquals(4 + 4 * i, ((String[]) got[0]).length);
      }
   }

   static void password(final AcctInfo a, final String o, final String n, final String r) throws Exception {
      edt(new Runnable() { public void run() {
         a._old.setText(o);
         a._new.setText(n);
         a._retype.setText(r);
         a._submit.doClick();
      } });
   }

   @Test public void j13_passwordChange() throws Exception {
      AcctInfo a = app._ow.myAcctInfo;
      try {
         password(a, "demo123", "demo456", "demo789");
         // A mismatch is caught on the client and shown at once; the wrong old password and the
         // successful change both wait for the server's reply.
         assertEquals("The retype password and the new password do not match!", a._msg.getText());
         password(a, "wrong", "demo456", "demo456");
         expect("Password Change Unsuccessful", label(a._msg));
         password(a, "demo123", "demo456", "demo456");
         expect("Password Change Successful", label(a._msg));
         assertEquals("", new String(a._old.getPassword()));
         logout();
         // The old password now fails, and demo456 works until it is changed back.
         submit("demo", "demo123");
         expect("Login Failed", label(app._login._status));
         login("demo", "demo456");
         password(a, "demo456", "demo123", "demo123");
         expect("Password Change Successful", label(a._msg));
      } finally {
         // Runs even when a step fails, setting demo's password back to demo123 from outside the
         // applet so that later tests can log in.
         plain("password|13|demo|21|demo456|25|demo123|157|Internet|");
      }
   }

   @Test public void j14_encryptedChannel() throws Exception {
      // The applet's own trading connection must hold an AES key.
      assertNotNull("the applet's trading connection is encrypted", app.itssvc._key);
      try {
         for (int i = 0; i < 2; i++) {
            // Pass 0 runs with encryption on and pass 1 with it off; Common.IsEncrypt is static
            // and read in SecureClient.connect, so it must be set before connect.
            Common.IsEncrypt = (i == 0);
            final Vector got = new Vector();
            ssm s = new ssm(new msgListener() {
               public void process(String m) { got.addElement(m); }
               public void processMsg(DDSMessage m) { }
            }, "localhost");
            s.connect(9090);
            assertTrue(s._connected);
            // A key is kept only after a completed handshake, so it must be present exactly when
            // encryption is on.
            assertEquals(Common.IsEncrypt, s._key != null);
            s.login("guest", "guest123");
            until(new Val() { public Object get() { return Boolean.valueOf(got.size() == 1); } });
            // The login reply carries the session key in field 14, which the logout sends back.
            String key = new DDSMessage((String) got.elementAt(0)).get(14);
            assertEquals("login|13|guest|14|" + key + "|", got.elementAt(0));
            s.logout("guest", key);
            expect("logout|39|0|", new Val() { public Object get() { return got.elementAt(1); } });
            s.disconnect();
         }
      } finally {
         // Restored for the later tests and for any reconnect of the applet's own connections.
         Common.IsEncrypt = true;
      }
   }

   @Test public void j15_languageSwitch() throws Exception {
      final Login l = app._login;
      logout();
      try {
         // The Chinese button sets Common.lang to 0 and relabels the login panel at once.
         edt(new Runnable() { public void run() { l._chin.doClick(); } });
         assertEquals(0, Common.lang);
         assertEquals("用戶號碼", l._lname.getText());
         assertEquals(Common.chinres.getString("Submit"), l._submit.getText());
         login("demo", "demo123");
         assertEquals(" 報價 ", app._mw._tabs.getTitleAt(0));
         assertEquals("證券代號", app._mw._quote.LabelSymA.getText());
         assertEquals("更改落盤", app._ow.myOrderbk.buttonChange.getText());
         assertEquals(Common.chinres.getString("Logout"), app._mw._logout.getText());
         assertEquals(Common.chinres.getString(" ORDER BOOK "), app._ow.ebsOrder.getTitleAt(0));
         assertEquals(Common.chinres.getString("HSI"), app._mw._index._indexmodel.getValueAt(0, 0));
         expect("亞洲股市午後個別發展", new Val() { public Object get() { return app._mw._news.mymodel.getElementAt(0); } });
      } finally {
         logout();
      }
      // The logout in the finally block puts the language back to English, lang 1.
      assertEquals(1, Common.lang);
      assertEquals("Login Name", l._lname.getText());
      assertTrue(l._eng.isSelected());
   }

   @Test public void j16_logout() throws Exception {
      Runnable click = new Runnable() { public void run() { app._mw._logout.doClick(); } };
      later(click);
      assertEquals("Are your sure you want to logout ?", Screen.answer(pane("logout ?"), 1));
      // An empty task on the Swing thread waits for every event queued before it, so anything the
      // answer set off has run before the check.
      edt(new Runnable() { public void run() { } });
      assertTrue(app._mw.isVisible() && "demo".equals(Login.getUserID()));
      later(click);
      Screen.answer(pane("logout ?"), 0);
      // Answering 0 logs out: only the login panel shows, both connections are closed, and the
      // user ID and session are empty.
      expect("true|false|false|false|false|false||Please login.", new Val() { public Object get() {
         return app._login.isVisible() + "|" + app._mw.isVisible() + "|" + app._oe.isVisible() + "|" + app._ow.isVisible() + "|"
            + app.ddssvc._connected + "|" + app.itssvc._connected + "|" + Login.getUserID() + Context.getSession() + "|" + app._login._status.getText();
      } });
   }

   @Test public void j17_failNotice() throws Exception {
      // A second login for demo from a plain client, answered with a key in field 14; the applet
      // then shows that someone else is using the account.
      assertTrue(plain("login|13|demo|21|demo123|157|Internet|").startsWith("login|13|demo|14|"));
      JOptionPane kicked = pane("Someone else is using your account");
      final orderHist h = app._ow.myOrder;
      // Changing the day range then brings the Verify Failed notice. Answering both dialogs leaves
      // the login panel, no user and an emptied order history.
      edt(new Runnable() { public void run() { h._dayRange.setSelectedIndex(1); } });
      Screen.answer(pane("Verify Failed. Please login to our system again!"), 0);
      Screen.answer(kicked, 0);
      expect("true|false||0", new Val() { public Object get() {
         return app._login.isVisible() + "|" + app._mw.isVisible() + "|" + Login.getUserID() + "|" + h._model.getRowCount();
      } });
      // the next session's loss still says so, and leaves one disclaimer
      login("demo", "demo123");
      // Closing the socket from outside ends the reader without disconnect(), so lost() runs the
      // relogin listeners and the broken-connection message must show.
      app.ddssvc._socket.close();
      Screen.answer(pane("Connection with server has been broken. Please login again."), 0);
      expect("true|1", new Val() { public Object get() {
         return app._login.isVisible() + "|" + Screen.all(app._login, Disclaimer.class, new Vector()).size();
      } });
      // A system error line handed to the quote handler shows the DDS disconnect notice, which is
      // answered so that out() finds no dialog left.
      later(new Runnable() { public void run() { app.myddsHandler.parse("error|system|"); } });
      Screen.answer(pane("Being Disconnected from DDS."), 0);
   }
}
