/*
 * Shows a bid table and an ask table side by side, each rendering a price and quantity model.
 * Clicking a row copies that side's symbol and price into shared order state through Common. For
 * the top row the quantity is read from the model's first cell and passed along. For deeper rows a
 * fixed -100 is passed with the row index instead.
 */
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class OrdQView extends JPanel {
    protected final Common myCommon;
    protected JTable _bidpqt;
    protected JTable _askpqt;
    
      public OrdQView(PxQModel askP, PxQModel bidP) {
		    // One row with as many columns as components, so the bid table sits left and the ask
		    // table right, in the order added.
		    setLayout(new GridLayout(1,0));
    	  setBackground(Common.bgColor);
    		myCommon = new Common();
		    _bidpqt = new JTable(bidP);
    		// Negative spacing pulls cells together to fit the narrow fixed column widths.
    		_bidpqt.setIntercellSpacing(new Dimension(-3,-1));
    		_bidpqt.setFont(Common.Dialog11);
    		_bidpqt.setShowGrid(false);
    		_bidpqt.setRowSelectionAllowed(false);
    		_bidpqt.setForeground(Common.bidColor);
    		_bidpqt.setBackground(Common.lightblue);
    		_bidpqt.getColumnModel().getColumn(0).setWidth(47);
    		_bidpqt.getColumnModel().getColumn(1).setWidth(43);
    		_bidpqt.setRowHeight(14);
    		_bidpqt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		add(_bidpqt);
    		// Row 0 parses the quantity from raw cell (0,0); if it is not an integer the click is
    		// silently ignored. Any other row passes -100 and the row index.
    		_bidpqt.addMouseListener(new MouseAdapter(){
           public void mouseClicked(MouseEvent e) {
    		       int row;
    		       BidQModel model;
    		       JTable table = (JTable)e.getSource();
    		       row = table.getSelectedRow();
    		       // The bid model passed in must be a BidQModel, or this cast throws on click.
    		       model = (BidQModel)table.getModel();
                if (row == 0) {
                  try {
                    int qy = Integer.valueOf((model).getRawData(0,0)).intValue();
                    Common.copyBidprice(model.getSym(),qy,model.getBid(), 0);
                  }catch (NumberFormatException nfe){}
                } else {
                    Common.copyBidprice(model.getSym(),-100,model.getBid(), row);
                }
			     }
		    });		
    		_askpqt = new JTable(askP);
    		_askpqt.setShowGrid(false);
    		_askpqt.setIntercellSpacing(new Dimension(-3,-1));
    		_askpqt.setFont(Common.Dialog11);
    		_askpqt.setRowSelectionAllowed(false);
    		_askpqt.setForeground(Common.askColor);
    		_askpqt.setBackground(Color.white);
    		_askpqt.getColumnModel().getColumn(0).setWidth(47);
    		_askpqt.getColumnModel().getColumn(1).setWidth(43);
    		_askpqt.setRowHeight(14);
    		_askpqt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		add(_askpqt);
    		// Mirrors the bid listener but calls copyAskprice with the ask price.
    		_askpqt.addMouseListener(new MouseAdapter(){    		   
    		   public void mouseClicked(MouseEvent e) {
    		       int row;
    		       AskQModel model;
    		       JTable table = (JTable)e.getSource();
    		       row = table.getSelectedRow();
    		       // The ask model passed in must be an AskQModel, or this cast throws on click.
    		       model = (AskQModel)table.getModel();
                if (row == 0) {
                  try {
                    int qy = Integer.valueOf((model).getRawData(0,0)).intValue();
                    Common.copyAskprice(model.getSym(),qy,model.getAsk(), 0);
                  }catch (NumberFormatException nfe){}
                } else {
                  Common.copyAskprice(model.getSym(),-100,model.getAsk(), row);
                }
			     }
		    });
       }
}
