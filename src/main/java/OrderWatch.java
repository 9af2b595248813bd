/*
 * Builds a fixed-width tabbed panel holding order book, order history, portfolio, account info and
 * settlement views, and creates the error handler. The panel registers with Common for translation
 * and cleaning callbacks. translate renames the tabs by index from the current resource bundle.
 * updateHeight resizes the tab pane and passes the height to the three views that take one.
 */
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;
import java.util.ResourceBundle;

public class OrderWatch extends JPanel implements Translate, Cleaner {

    String rhost, rportName;
    int rport;
    its itssvc;
    dds ddssvc;
    String dbStr;
    orderBk myOrderbk;
    orderHist myOrder;
    Position myPost;
    OrderError errorHandler;
    AcctInfo myAcctInfo;
    settlementUI mySettle;
    JTabbedPane ebsOrder;
      
    public OrderWatch(dds _ddssvc, its _itssvc, String host, int port, String file) {
		URL fileURL = null;
    	itssvc = _itssvc;
		ddssvc = _ddssvc;
	    try {
		// If the string is not a valid URL, fileURL stays null and settlementUI receives null.
		fileURL = new URL(file);
	    } catch (Exception e) {
		debug.set("Open file " + file + " is failed", 1);
	    }
	myOrder = new orderHist(itssvc, "ORDHist1");
	myOrderbk = new orderBk(itssvc, "ORDBk1");
	myPost = new Position(ddssvc, itssvc, "Position1");
	myAcctInfo = new AcctInfo(host, port);
	mySettle = new settlementUI(itssvc, fileURL);
	// Constructing the handler registers it for "error" messages and turns its shared prompt flag
	// off.
	errorHandler = new OrderError(itssvc,"OrdError1");
	ebsOrder = new JTabbedPane();
	ebsOrder.setBackground(Common.bgColor);
		ebsOrder.setBounds(0,0,728, 150);
		// Tab order must match the indices 0 to 4 used in translate.
		ebsOrder.add(" ORDER BOOK ", myOrderbk);
	ebsOrder.add(" ORDER HISTORY ", myOrder);
	ebsOrder.add(" PORTFOLIO ", myPost);
	ebsOrder.add(" CHANGE A/C INFO ", myAcctInfo);
	ebsOrder.add(" SETTLEMENT ", mySettle);
	// With a null layout, ebsOrder's size comes only from setBounds, here and in updateHeight.
	setLayout(null);
	setBackground(Common.bgColor);
	add(ebsOrder);
	debug.set("initializing....<" + rhost + "." + rportName + ">",15);
	Common.addTranslateListener(this);
	Common.addCleaner(this);
    }
    
    /**
     * Width stays fixed at 728; account info and settlement are not told the new height.
     */
    public void updateHeight(int height) {
		ebsOrder.setBounds(0,0,728, height);
		myOrder.updateHeight(height);
		myOrderbk.updateHeight(height);
		myPost.updateHeight(height);
    }

    /**
     * Resets the view to the first tab, the order book.
     */
    public void cleaning() {
		ebsOrder.setSelectedIndex(0);
    }

    public void subscribe() {
		myPost.subscribe();
	}
    public void translate() {
		// Bundle keys are the English titles including their padding spaces, so both must match
		// exactly.
		ResourceBundle localectRB = Common.currentres;
		ebsOrder.setTitleAt(0, localectRB.getString(" ORDER BOOK "));
		ebsOrder.setTitleAt(1, localectRB.getString(" ORDER HISTORY "));
		ebsOrder.setTitleAt(2, localectRB.getString(" PORTFOLIO "));
        ebsOrder.setTitleAt(3, localectRB.getString(" CHANGE A/C INFO "));
        ebsOrder.setTitleAt(4, localectRB.getString(" SETTLEMENT "));
        ebsOrder.repaint();
	}
}
