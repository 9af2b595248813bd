import javax.swing.JPanel;
import java.net.URL;
// SKELETON: to be written (DESIGN §7.1)
public class MarketWatch extends JPanel implements Translate, Cleaner {
   public MarketWatch(String instance, dds ddssvc, String replistName, URL codeBase, String graphpath) { }
   public void subscribe() { }
   public void setNewDimension(int height) { }
   public void translate() { }
   public void cleaning() { }
}
