import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/** What the tests read from the screen and how they answer its dialogs. */
class Screen {

   /**
    * Adds c and then its descendants that are instances of k to v, depth first in component order.
    */
   static Vector all(Component c, Class k, Vector v) {
      if (k.isInstance(c)) v.addElement(c);
      if (c instanceof Container) {
         Component[] cs = ((Container) c).getComponents();
         for (int i = 0; i < cs.length; i++) all(cs[i], k, v);
      }
      return v;
   }

   // The texts of the labels in c that are not empty, joined by "|".
   static String labels(Component c) {
      Vector v = all(c, JLabel.class, new Vector());
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < v.size(); i++) {
         String t = ((JLabel) v.elementAt(i)).getText();
         if (t != null && t.length() > 0) sb.append(sb.length() > 0 ? "|" : "").append(t);
      }
      return sb.toString();
   }

   // Cells from..to-1 of row r, or of column c when r < 0, joined by "|".
   static String cells(TableModel m, int r, int c, int from, int to) {
      StringBuffer sb = new StringBuffer();
      for (int i = from; i < to; i++) sb.append(i > from ? "|" : "").append(r >= 0 ? m.getValueAt(r, i) : m.getValueAt(i, c));
      return sb.toString();
   }

   // The showing option pane whose labels hold text (any one for null), waited for up to ms;
   // null when there is none.
   static JOptionPane pane(String text, long ms) throws InterruptedException {
      // Polls every 50 ms; with ms 0 the windows are checked once.
      for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(50)) {
         Window[] w = Window.getWindows();
         for (int i = 0; i < w.length; i++) {
            if (!(w[i] instanceof JDialog) || !w[i].isShowing()) continue;
            Vector p = all(w[i], JOptionPane.class, new Vector());
            if (p.size() > 0 && (text == null || labels((Component) p.elementAt(0)).indexOf(text) >= 0))
               return (JOptionPane) p.elementAt(0);
         }
         if (System.currentTimeMillis() >= end) return null;
      }
   }

   // True when every thread in Dialog.show() waits in its secondary loop: a modal dialog shown off
   // the Swing thread and hidden before that would leave its thread blocked for good.
   static boolean looping() {
      Object[] t = Thread.getAllStackTraces().values().toArray();
      for (int i = 0; i < t.length; i++) {
         StackTraceElement[] s = (StackTraceElement[]) t[i];
         boolean show = false, loop = false;
         for (int j = 0; j < s.length; j++) {
            String f = s[j].getClassName() + "." + s[j].getMethodName();
            show |= f.equals("java.awt.Dialog.show");
            loop |= f.equals("java.awt.WaitDispatchSupport.enter");
         }
         // A thread inside show() but not yet in its loop means the dialog could still miss the
         // answer.
         if (show && !loop) return false;
      }
      return true;
   }

   // Presses option (an index) of a showing pane and returns its label texts. Taking the tree lock
   // first lets show() post COMPONENT_SHOWN, which resets the value, before the answer is queued.
   static String answer(final JOptionPane p, int option) throws Exception {
      for (long end = System.currentTimeMillis() + 10000; !looping() && System.currentTimeMillis() < end; ) Thread.sleep(20);
      assertTrue("a dialog is not yet in its modal loop", looping());
      String text;
      synchronized (p.getTreeLock()) { text = labels(p); }
      // With no custom options, the pane's value is the option index as an Integer.
      final Object v = p.getOptions() == null ? new Integer(option) : p.getOptions()[option];
      SwingUtilities.invokeAndWait(new Runnable() { public void run() {
         // Resetting first makes setValue(v) fire a change even when v equals the value already
         // held.
         p.setValue(JOptionPane.UNINITIALIZED_VALUE);
         p.setValue(v);
      } });
      return text;
   }

   // Runs r off the test thread, answers each option pane it shows with option and returns the
   // label texts of the last one, or null when r ends without one.
   static String dialog(Runnable r, int option) throws Exception {
      Thread t = new Thread(r);
      t.start();
      String text = null;
      // Answers at most 200 panes or idle waits before the final join.
      for (int i = 0; i < 200 && t.isAlive(); i++) {
         JOptionPane p = pane(null, 0);
         if (p == null) {
            t.join(50);
            continue;
         }
         text = answer(p, option);
         // Gives r time to end or to show its next pane.
         t.join(300);
      }
      t.join(5000);
      assertFalse("still running, dialog: " + text, t.isAlive());
      return text;
   }

   static void closeDialogs() {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++)
         if (w[i] instanceof JDialog) w[i].dispose();
   }
}
