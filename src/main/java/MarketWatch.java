/*
 * Builds the market screen for one instance. Every view gets the same instance name and dds
 * service plus its own id, and all are placed by absolute bounds: the index bar, the tabbed views
 * above y _newsY, the news list below them, and the logout button beside it. The broker-name files
 * and the ranking list are resolved against the code base; if that fails, only a debug line is
 * logged and anything not yet created is passed on as null. The feeds start only when subscribe()
 * is called after construction; translate() and cleaning() are called back through Common's
 * listener lists.
 */
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * The market panel: index bar on top, the quote views in tabs, the news headlines below them and
 * the logout button. Tab indices follow the add order, and translate depends on it.
 */
public class MarketWatch extends JPanel implements Translate, Cleaner
{
   protected String _Instance;
   protected INDEX _index;
   protected JTabbedPane _tabs;
   protected QuoteView _quote;
   protected Quick _quick;
   protected RepPageView _page;
   protected RepTableView _rank;
   protected PriceAlert _alert;
   protected myList _news;
   protected JButton _logout;

   // The tabs end at _newsY; the news list takes the rest of the height.
   protected final int _newsY = 240;

   public MarketWatch(String instance, dds ddssvc, String replistName, URL codeBase, String graphpath)
   {
      _Instance = instance;
      debug.set("MarketWatch"+instance+".create()",20);
      URL brokerE = null, brokerC = null;
      InputStreamReader replist = null;
      try {
         brokerE = new URL(codeBase, "BROKER_E.txt");
         brokerC = new URL(codeBase, "BROKER_C.txt");
         // The ranking list is opened as a UTF-8 reader and handed, still open, to RepTableView.
         replist = new InputStreamReader(new URL(codeBase, replistName).openStream(), "UTF-8");
      } catch (Exception e) {
         debug.set("MarketWatch: cannot open "+replistName+" at "+codeBase+": "+e, 1);
      }

      _index = new INDEX(instance, ddssvc, "Index");
      _index.setBounds(0, 0, 615, 25);
      _quote = new QuoteView(instance, ddssvc, "Quote", brokerE, brokerC);
      _quick = new Quick(instance, ddssvc, "Quick", graphpath);
      _page = new RepPageView(instance, ddssvc, "Page");
      _rank = new RepTableView(instance, ddssvc, "Rank", replist);
      _alert = new PriceAlert(instance, ddssvc, "Alert");
      _tabs = new JTabbedPane();
      _tabs.setBackground(Common.bgColor);
      _tabs.setFont(Common.Dialog11);
      _tabs.add(" QUOTE ", _quote);
      _tabs.add(" CHART ", _quick);
      _tabs.add(" TELETEXT PAGE ", _page);
      _tabs.add(" RANKING ", _rank);
      _tabs.add(" PRICE ALERT ", _alert);
      // The height is 240 - 25 = 215, so the tabs run from just under the index bar down to
      // exactly _newsY.
      _tabs.setBounds(0, 25, 615, _newsY - 25);

      _news = new myList(instance, "News", ddssvc);
      // The starting height is 280 - 240 = 40; setNewDimension() recomputes it from the real panel
      // height.
      _news.getPane().setBounds(0, _newsY, 510, 280 - _newsY);
      // The Spread is not kept in a field; subscribe() only calls the static Spread.reqSpread().
      new Spread(instance, ddssvc, "Spread");

      _logout = new JButton();
      _logout.setFont(Common.Dialog12);
      // The button sits right of the 510-wide news list, 8 pixels below the tabs.
      _logout.setBounds(520, _newsY + 8, 85, 22);
      _logout.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ResourceBundle res = Common.currentres;
            Object[] options = {res.getString("Yes"), res.getString("No")};
            int n = JOptionPane.showOptionDialog(MarketWatch.this,
                    res.getString("Are your sure you want to logout ?"),
                    res.getString("Logout"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
            // showOptionDialog returns the index of the chosen option, so 0 is "Yes"; closing the
            // dialog returns -1 and nothing happens.
            if (n == 0)
               Context.getLoginContext(_Instance).logout();
         }
      });

      setLayout(null);
      setBackground(Common.bgColor);
      add(_index);
      add(_tabs);
      add(_news.getPane());
      add(_logout);
      // This replaces the focus manager for the whole application, not just this panel, so focus
      // moves in the order components were added.
      FocusManager.setCurrentManager(new ContainerOrderFocusManager());
      Common.addTranslateListener(this);
      Common.addCleaner(this);
      // Called only after all five tabs exist, because translate() sets their titles by index.
      translate();
   }

   public void subscribe()
   {
      _index.subscribe();
      _news.subscribe();
      Spread.reqSpread();
      _rank.checkPrivilege();
   }

   public void setNewDimension(int height)
   {
      // Only the height changes: for a height of 500 the list gets 500 - 240 = 260 pixels.
      _news.getPane().setBounds(0, _newsY, 510, height - _newsY);
   }

   public void translate()
   {
      ResourceBundle res = Common.currentres;
      _tabs.setTitleAt(0, res.getString(" QUOTE "));
      _tabs.setTitleAt(1, res.getString(" CHART "));
      _tabs.setTitleAt(2, res.getString(" TELETEXT PAGE "));
      _tabs.setTitleAt(3, res.getString(" RANKING "));
      _tabs.setTitleAt(4, res.getString(" PRICE ALERT "));
      _logout.setText(res.getString("Logout"));
   }

   public void cleaning()
   {
      // After a logout the screen shows the first tab, QUOTE, again.
      _tabs.setSelectedIndex(0);
   }
}
