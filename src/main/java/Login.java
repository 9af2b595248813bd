import javax.swing.JPanel;
import java.applet.Applet;
// SKELETON: to be written (DESIGN §6.1)
public class Login extends JPanel implements msgListener, VerifyListener {
   public Login(String host, int port, msgListener parent, Applet applet) { }
   public void process(String msg) { }
   public void processMsg(DDSMessage msg) { }
   public void failNotice() { }
   public void translate() { }
   public void setVisible() { }
   public boolean hasUsrInfo() { return false; }
   public void autoLogin() { }
   public void bglogin(String name, String pwd) { }
   public void logoutSSM() { }
   public void logout() { }
   public static String getUserID() { return ""; }
   public DDSMessage getSession() { return null; }
}
