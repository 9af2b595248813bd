/*
 * Lets the logged-in user change their password. The submit button runs change(), which checks the
 * three fields, opens a fresh ssm connection to the stored host and port, and sends the old and
 * new password under the id from Login.getUserID(). The server's "password" reply comes back
 * through process(), which drops the connection and passes the reply's field 39 to done() on the
 * Swing thread. done() also reports a failed connect. Common calls translate() to relabel the
 * panel when the language changes and cleaning() to blank it.
 */
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * " CHANGE A/C INFO " tab: changes the user's password over its own session connection.
 */
public class AcctInfo extends JPanel implements msgListener, Translate, Cleaner {

   protected String _host;
   protected int _port;
   /**
    * Set only while a change is pending: change() creates it, and a failed connect or the reply in
    * process() sets it back to null.
    */
   protected ssm _ssm;
   protected JLabel _title, _lold, _lnew, _lretype, _msg;
   protected JPasswordField _old, _new, _retype;
   protected JButton _submit;

   public AcctInfo(String host, int port) {
      _host = host;
      _port = port;
      _title = new JLabel();
      _title.setBounds(10, 5, 200, 20);
      _title.setFont(Common.Dialog12B);
      _lold = new JLabel();
      _lold.setBounds(10, 30, 165, 20);
      _old = new JPasswordField();
      _old.setBounds(180, 30, 120, 20);
      _lnew = new JLabel();
      _lnew.setBounds(10, 55, 165, 20);
      _new = new JPasswordField();
      _new.setBounds(180, 55, 120, 20);
      _lretype = new JLabel();
      _lretype.setBounds(10, 80, 165, 20);
      _retype = new JPasswordField();
      _retype.setBounds(180, 80, 120, 20);
      _submit = new JButton();
      _submit.setBounds(320, 80, 90, 20);
      _submit.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            change();
         }
      });
      _msg = new JLabel();
      _msg.setBounds(310, 30, 415, 20);
      _msg.setForeground(Common.darkgreen);
      _msg.setFont(Common.Dialog11);

      setLayout(null);
      setBackground(Common.bgColor);
      add(_title);
      add(_lold);
      add(_old);
      add(_lnew);
      add(_new);
      add(_lretype);
      add(_retype);
      add(_submit);
      add(_msg);
      // Labels get their text once here; after registering, Common repeats this on each language
      // change.
      translate();
      Common.addTranslateListener(this);
      Common.addCleaner(this);
   }

   protected void change() {
      ResourceBundle res = Common.currentres;
      String o = new String(_old.getPassword());
      String n = new String(_new.getPassword());
      String r = new String(_retype.getPassword());
      // The blank check runs before the match check, so three empty fields report the fill-up
      // message rather than a mismatch.
      if (o.length() == 0 || n.length() == 0 || r.length() == 0) {
         _msg.setText(res.getString("Please fill up all three fields!"));
      } else if (n.compareTo(r) != 0) {
         _msg.setText(res.getString("The retype password and the new password do not match!"));
      } else {
         // Clears any earlier outcome before the request goes out; the new outcome only appears
         // once done() runs.
         _msg.setText("");
         _ssm = new ssm(this, _host);
         _ssm.connect(_port);
         // Nothing is sent unless the connect succeeded; the answer arrives later and separately,
         // through process().
         if (_ssm._connected)
            _ssm.changePassword(Login.getUserID(), o, n);
         else {
            _ssm = null;
            // "-1" is not "0", so done() shows the unsuccessful text and empties the fields, as
            // for a refused change.
            done("-1");
         }
      }
   }

   /**
    * Shows the outcome and clears the fields.
    */
   protected void done(String code) {
      // A reply without field 39 gives null here and counts as a failure.
      if (code != null && code.compareTo("0") == 0)
         _msg.setText(Common.currentres.getString("Password Change Successful"));
      else
         _msg.setText(Common.currentres.getString("Password Change Unsuccessful"));
      _old.setText("");
      _new.setText("");
      _retype.setText("");
   }

   /**
    * The reply comes on the connection's reader thread: the connection closes at once, the screen
    * is changed on the Swing thread.
    */
   public void process(String msg) {
      debug.set("AcctInfo.process("+msg+")", 40);
      final DDSMessage m = new DDSMessage(msg);
      // Replies with any other command are ignored and leave the connection open.
      if (m.getCommand() == null || m.getCommand().compareTo("password") != 0) return;
      _ssm.disconnect();
      _ssm = null;
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            done(m.get(39));
         }
      });
   }

   public void processMsg(DDSMessage m) { }

   public void translate() {
      ResourceBundle res = Common.currentres;
      _title.setText(res.getString("Change Password"));
      _lold.setText(res.getString("Old Password"));
      _lnew.setText(res.getString("New Password"));
      _lretype.setText(res.getString("Retype New Password"));
      _submit.setText(res.getString("Submit"));
   }

   /**
    * Unlike done(), this also blanks the message line, so nothing is left from the previous user.
    */
   public void cleaning() {
      _old.setText("");
      _new.setText("");
      _retype.setText("");
      _msg.setText("");
   }
}
