/*
 * Shows a bid table and an ask table side by side in a one-row grid panel. The constructor loads
 * two URLDemo name sources, one from each URL. Each table has a custom renderer that turns a
 * cell's id into a lookup key and fetches a name from the source chosen by Common.lang, then shows
 * that name as the cell's tooltip. Cells holding a sign marker are drawn with inverted colors and
 * get no tooltip.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.net.URL;

public class IDView extends JPanel 
{
	/**
	 * Name source that both renderers use when Common.lang is 1; the constructor loads it from the
	 * first URL.
	 */
	protected URLDemo myURL = new URLDemo();
	/**
	 * Name source for every other Common.lang value, created and loaded from the second URL in the
	 * constructor.
	 */
	protected URLDemo myURL2;
	protected Color _bg;
	protected JTable _askIDt;
	protected JTable _bidIDt;
	protected String mypath;
			
	public IDView(QIDModel askmodel,QIDModel bidmodel,URL url,URL urlHKATS) 
	{
             this.myURL.getFile(url);
             this.myURL2 = new URLDemo();
             this.myURL2.getFile(urlHKATS);
	     // One row and zero columns lets the grid add a column per component, so the two tables
	     // split the width equally in the order they are added.
	     GridLayout gridLayout = new GridLayout(1,0);
      
	     this.setLayout(gridLayout);
	     setBackground(Common.bgColor);
	      
              // Each renderer keeps this panel so it can reach myURL and myURL2 while painting;
              // one instance serves every cell of its table.
              askRenderer ask = new askRenderer(this);
              bidRenderer bid = new bidRenderer(this);

              _bidIDt = new JTable(bidmodel);
	      _bidIDt.setBackground(Common.lightblue);
	      _bidIDt.setFont(Common.Dialog12);
	      _bidIDt.setShowGrid(false);
	      _bidIDt.setRowHeight(13); 
	      _bidIDt.setRowSelectionAllowed(false);
	      // Registered for String only, so it applies to the columns whose class the model reports
	      // as String.
	      _bidIDt.setDefaultRenderer(String.class,bid);
	      // A horizontal spacing of -3 pulls neighbouring cells together.
	      _bidIDt.setIntercellSpacing(new Dimension(-3,00));
	      for ( int k = 0; k < _bidIDt.getColumnCount(); k++) 
	      {
		TableColumn column = _bidIDt.getColumnModel().getColumn(k);
	        column.setWidth(37);
	      } 
	      // Added before the ask table, so bids take the left grid cell.
	      this.add(_bidIDt);

	      _askIDt = new JTable(askmodel);
	      _askIDt.setFont(Common.Dialog12);
 	      _askIDt.setBackground(Color.white);
	      _askIDt.setShowGrid(false);
	      _askIDt.setRowHeight(13); 
	      _askIDt.setRowSelectionAllowed(false);
	      _askIDt.setDefaultRenderer(String.class, ask);
	      _askIDt.setIntercellSpacing(new Dimension(-3,0));
	      for ( int k = 0; k < _askIDt.getColumnCount(); k++) 
	      {
		TableColumn column = _askIDt.getColumnModel().getColumn(k);
		column.setWidth(37);
              }
	      this.add(_askIDt);
	} 

        static class askRenderer extends DefaultTableCellRenderer
        {
            private IDView  owner;
            String brokerName;
            
            public askRenderer(IDView owner)
            {
               this.owner = owner;
               brokerName = new String();
            }
          
            public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) 
            {
               // The superclass hands back this renderer itself as the label, so every branch
               // below must reset the tooltip and colors, or the settings from the previously
               // painted cell would carry over.
               JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value, isSelected,hasFocus,row,column); 
               String sValue = (String)table.getValueAt(row,column);
               try
               {
                  // Numeric ids are rounded down to a multiple of 10 and padded to four digits
                  // before the lookup. For example, "1234" becomes "1230" and "567" becomes
                  // "0560". Values that do not parse, and signed markers, are kept as they are.
                  if(sValue.indexOf("+") >= 0 || sValue.indexOf("-") >= 0) throw new NumberFormatException(sValue);
                  int iIndex = Integer.parseInt(sValue);
                  sValue = String.valueOf((iIndex/10)*10);
                  
                  while(sValue.length() < 4)
                  { 
                     sValue = "0"+sValue;
                  }
               }
               catch(NumberFormatException exp)
               {
               }
               // The normalized key is what gets looked up; the cell still shows the original
               // value unless the minus branch rewrites the text.
               if(Common.lang == 1)
               {
                  brokerName = this.owner.myURL.getName(sValue);
               }
               else
               {
                  brokerName = this.owner.myURL2.getName(sValue);
               }
               cell.setHorizontalAlignment(SwingConstants.CENTER);
               // Signed values skip normalization, so the sign is still present in sValue here.
               if(sValue.indexOf("+") >=0)
               {                
                  cell.setToolTipText("");
                  cell.setBackground(Common.askColor);
                  cell.setForeground(Color.white);
               }
               else if(sValue.indexOf("-") >=0)
               {
                  // A minus marker is shown as a plus, so both markers look alike and share the
                  // highlighted colors.
                  sValue = sValue.replace('-','+');
                  cell.setText(sValue);
                  cell.setToolTipText("");
                  cell.setBackground(Common.askColor);
                  cell.setForeground(Color.white);
               }
               else
               {
                  // Only unsigned ids get a tooltip, set to whatever name the lookup returned.
                  cell.setToolTipText(brokerName); 
                  cell.setBackground(Color.white);
                  cell.setForeground(Common.askColor);
               }
               return(cell);            
            }        
        }
        
	static class bidRenderer extends DefaultTableCellRenderer
	{
            private IDView  owner;
            String brokerName;
            bidRenderer(IDView gui)
            {
            
               owner = gui;
               brokerName = new String();
            }

            public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) 
            {
               JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value, isSelected,hasFocus,row,column);
               cell.setHorizontalAlignment(SwingConstants.CENTER);
               // Normalized the same way as in the ask renderer: unsigned numbers are rounded down
               // to a multiple of 10 and padded to four digits, and anything else is kept as is.
               String sValue = (String)table.getValueAt(row,column);
               try
               {
                  if(sValue.indexOf("+") >= 0 || sValue.indexOf("-") >= 0) throw new NumberFormatException(sValue);
                  int iIndex = Integer.parseInt(sValue);
                  sValue = String.valueOf((iIndex/10)*10);
                  
                  while(sValue.length() < 4)
                  { 
                     sValue = "0"+sValue;
                  }
               }
               catch(NumberFormatException exp)
               {
               }
               if(Common.lang == 1)
               {
                  brokerName = this.owner.myURL.getName(sValue);
               }
               else
               {
                  brokerName = this.owner.myURL2.getName(sValue);
               }
               // Only a minus marker is highlighted here, with the bid colors swapped. A value
               // with a plus falls through to the plain branch and gets a tooltip from a lookup of
               // the plus string as given.
               if(sValue.indexOf("-") >=0)
               {
                  cell.setToolTipText("");
                  cell.setBackground(Common.bidColor);
                  cell.setForeground(Common.lightblue);
               }
               else
               {
                  cell.setToolTipText(brokerName); 
                  cell.setBackground(Common.lightblue);
                  cell.setForeground(Common.bidColor);
               }
               return(cell);            
            }        
	}

}
