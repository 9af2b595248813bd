import javax.swing.JPanel;
// SKELETON: to be written (DESIGN §7.3)
public class Position extends JPanel implements msgListener, Translate, Cleaner {
   public Position(dds ddssvc, its itssvc, String id) { }
   public void process(String msg) { }
   public void processMsg(DDSMessage msg) { }
   public void subscribe() { }
   public void updateHeight(int h) { }
   public void translate() { }
   public void cleaning() { }
}
