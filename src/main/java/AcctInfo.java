import javax.swing.JPanel;
// SKELETON: to be written (DESIGN §6.2)
public class AcctInfo extends JPanel implements msgListener, Translate, Cleaner {
   public AcctInfo(String host, int port) { }
   public void process(String msg) { }
   public void processMsg(DDSMessage msg) { }
   public void translate() { }
   public void cleaning() { }
}
