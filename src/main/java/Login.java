import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Login panel: name, password, language choice and disclaimer. Logs in through an ssm connection
 * and tells the parent "login" or "logout".
 */
public class Login extends JPanel implements msgListener, VerifyListener {

   /**
    * Name and password of the last successful login in this run; static, so getUserID() can be
    * called from anywhere.
    */
   protected static String _usr = "";
   protected static String _passwd = "";
   /**
    * Static, so the disclaimer texts load once per run, however many Login panels are built.
    */
   private static boolean _disInit = false;

   protected String _host;
   protected int _port;
   protected msgListener _parent;
   protected ssm _ssm;
   protected DDSMessage _session;      // last login reply, null when logged out
   protected String _name, _pwd;       // the login being tried

   protected JLabel _lname, _lpwd, _ldis, _status;
   protected JTextField _tfname;
   protected JPasswordField _tfpwd;
   protected JButton _submit;
   protected JRadioButton _eng, _chin;
   protected Disclaimer _dis;

   public Login(String host, int port, msgListener parent, Applet applet) {
      _host = host;
      _port = port;
      _parent = parent;
      if (!_disInit) {
         _disInit = true;
         Disclaimer.initialize(applet.getCodeBase(), "DISCLAIMER_E.txt", "DISCLAIMER_C.txt");
      }
      _eng = new JRadioButton("English");
      _eng.setBounds(40, 100, 90, 20);
      _chin = new JRadioButton("中文");
      _chin.setBounds(140, 100, 90, 20);
      ButtonGroup group = new ButtonGroup();
      group.add(_eng);
      group.add(_chin);
      _eng.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Lang 1 means English and 0 means Chinese; translate() selects the radio button from
            // this value.
            Common.lang = 1;
            Common.currentres = Common.engres;
            translate();
         }
      });
      _chin.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Common.lang = 0;
            Common.currentres = Common.chinres;
            translate();
         }
      });
      _lname = new JLabel();
      _lname.setBounds(40, 150, 100, 20);
      _tfname = new JTextField();
      _tfname.setBounds(150, 150, 150, 20);
      _lpwd = new JLabel();
      _lpwd.setBounds(40, 180, 100, 20);
      _tfpwd = new JPasswordField();
      _tfpwd.setBounds(150, 180, 150, 20);
      _submit = new JButton();
      _submit.setBounds(150, 215, 90, 22);
      // Submit and Enter in the password field both log in.
      ActionListener doLogin = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            login();
         }
      };
      _submit.addActionListener(doLogin);
      _tfpwd.addActionListener(doLogin);
      _status = new JLabel();
      _status.setBounds(20, 260, 340, 20);
      _status.setForeground(Common.darkgreen);
      _ldis = new JLabel();
      _ldis.setBounds(375, 100, 340, 20);

      setLayout(null);
      setBackground(Common.bgColor);
      _eng.setBackground(Common.bgColor);
      _chin.setBackground(Common.bgColor);
      add(_eng);
      add(_chin);
      add(_lname);
      add(_tfname);
      add(_lpwd);
      add(_tfpwd);
      add(_submit);
      add(_status);
      add(_ldis);
      // A failed verify calls failNotice(), which logs out.
      OrderError.addVerifyListener(this);
      translate();
   }

   /**
    * Checks the fields, then opens a new session connection and sends the login.
    */
   protected void login() {
      ResourceBundle res = Common.currentres;
      // Kept in fields until process() confirms the login; only then do they become _usr and
      // _passwd.
      _name = _tfname.getText();
      _pwd = new String(_tfpwd.getPassword());
      // A blank name is reported before a blank password, and neither case opens a connection.
      if (_name.length() == 0) {
         _status.setText(res.getString("Don't leave username field blank!"));
         return;
      }
      if (_pwd.length() == 0) {
         _status.setText(res.getString("Don't leave password field blank!"));
         return;
      }
      _status.setText(res.getString("Logging into the system. Please wait..........."));
      debug.set("Login.login("+_name+")", 20);
      _ssm = new ssm(this, _host);
      _ssm.connect(_port);
      if (_ssm._connected)
         _ssm.login(_name, _pwd);
      else {
         _ssm = null;
         // No reply will come, so the generic failure text is shown at once.
         _status.setText(res.getString("Login Failed. Please login to our system again!"));
      }
   }

   /**
    * Replies come on the connection's reader thread; the screen is changed on the Swing thread.
    * A refused login closes at once, so the server closing too is not taken for a lost connection.
    */
   public void process(String msg) {
      debug.set("Login.process("+msg+")", 40);
      DDSMessage m = new DDSMessage(msg);
      if (m.getCommand() == null || m.getCommand().compareTo("login") != 0) return;
      // A key in field 14 is taken as success and checked before the error code in field 39. A
      // reply with neither is ignored and its connection stays open.
      if (m.get(14) != null) {
         // field 14 is the session key
         _session = m;
         _usr = _name;
         _passwd = _pwd;
         // For user "abc" and key "77" this gives "session|13|abc|14|77|\n".
         Context.setSession("session|13|"+_usr+"|14|"+m.get(14)+"|\n");
         debug.set("Login OK for "+_usr, 1);
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               // The connection stays open after a successful login; logoutSSM() uses it to end
               // the session.
               _parent.process("login");
            }
         });
      } else if (m.get(39) != null) {
         _ssm.disconnect();
         _ssm = null;
         // An exception from the lookup leaves err empty, so the generic failure text is shown.
         String err = "";
         try {
            err = ErrorManager.getError(m.get(39));
         } catch (Exception e) {
            debug.set("Login: no text for error "+m.get(39), 1);
         }
         if (err.length() == 0)
            err = Common.currentres.getString("Login Failed. Please login to our system again!");
         // Final copy, so the Runnable can read it.
         final String text = err;
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               _status.setText(text);
            }
         });
      }
   }

   public void processMsg(DDSMessage m) { }

   /**
    * Fills the fields so that login() reads them as if they had been typed.
    */
   public void bglogin(String name, String pwd) {
      _tfname.setText(name);
      _tfpwd.setText(pwd);
      login();
   }

   /**
    * True only between a successful login and logout() in this run.
    */
   public boolean hasUsrInfo() {
      return (_usr.length() > 0 && _passwd.length() > 0);
   }

   public void autoLogin() {
      bglogin(_usr, _passwd);
   }

   public static String getUserID() {
      return _usr;
   }

   public DDSMessage getSession() {
      return _session;
   }

   /**
    * Ends the session on the server; the kept name and password stay for autoLogin().
    */
   public void logoutSSM() {
      if (_ssm != null) {
         // The logout message is sent only while a session exists, but the connection is closed
         // either way.
         if (_session != null) _ssm.logout(_usr, _session.get(14));
         _ssm.disconnect();
         _ssm = null;
      }
      // Cleared even when no connection is open.
      _session = null;
      Context.setSession("");
   }

   public void logout() {
      logoutSSM();
      // Unlike logoutSSM(), this forgets the name and password, so hasUsrInfo() becomes false.
      _usr = "";
      _passwd = "";
      _parent.process("logout");
   }

   public void failNotice() {
      // Whatever thread calls this, the dialog and the logout run on the Swing thread.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            JOptionPane.showMessageDialog(null,
                  Common.currentres.getString("Verify Failed. Please login to our system again!"));
            logout();
         }
      });
   }

   public void translate() {
      ResourceBundle res = Common.currentres;
      _eng.setSelected(Common.lang == 1);
      _chin.setSelected(Common.lang != 1);
      _lname.setText(res.getString("Login Name"));
      _lpwd.setText(res.getString("Password"));
      _submit.setText(res.getString("Submit"));
      _ldis.setText(res.getString("Disclaimer"));
      // A language switch replaces any pending error with the prompt.
      _status.setText(res.getString("Please login."));
      // a Disclaimer takes its text when built, so a new one follows the language
      if (_dis != null) remove(_dis);
      _dis = new Disclaimer();
      _dis.setBounds(370, 120, 350, 262);
      _dis.setBackground(Common.bgColor);
      add(_dis);
      // Needed because a child was replaced in a panel that may already be shown.
      revalidate();
      repaint();
   }

   /**
    * Ready for the next login: empty password, "Please login." and the cursor in the name field.
    */
   public void setVisible() {
      // The name is kept, and only the password is cleared.
      _tfpwd.setText("");
      _status.setText(Common.currentres.getString("Please login."));
      _tfname.requestFocus();
   }
}
