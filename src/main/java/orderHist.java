/*
 * Shows the user's order history in a sortable table with a month-range selector above it. Picking
 * a range clears the table and sends a history request through the its service. Replies registered
 * under the history command arrive in process, and histUpdate turns each one into a row until the
 * row count reaches the total carried in the message handle. The nested HistModel stores values
 * column by column and translates the Status and Buy/Sell cells on every read. translate relabels
 * the headers and range items, and cleaning resets the range, the table and the total.
 */
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class orderHist extends JPanel
implements
 msgListener,
 Translate,
 Cleaner
{

 protected String _id;
 protected JTable _orderHist;
 protected its	_itssvc;
 protected HistModel _model;
 protected JComboBox _dayRange;
 protected int[] _range;
 protected JLabel _dayTitle;
 protected ResourceBundle myRes;
//--------------------------------MODEL FOR ORDER HISTORY---------------------------------------------------------------------
 public static class HistModel extends AbstractTableModel{

  private orderHist owner;
  protected String[] columnNames;
  /**
   * Columns and data reference the same per-column Vectors. The column count is the number of
   * those Vectors, and the row count is the length of the first one.
   */
  Vector Columns[];
  Vector data;

  //--------CONSTRUCTOR-----------------------------------------------------------------------------------
  public HistModel(orderHist owner){
   this.owner = owner;
   columnNames = new String[] {"Order Ref.","Symbol", "Buy/Sell", "Qty", "Price", "Status", "Filled Qty", "Avg. Price", "Time", "Date", "Via"};
   Columns = new Vector[columnNames.length];
   data = new Vector();
   for (int i=0; i < columnNames.length ; i++){
    Columns[i] = new Vector();
    data.addElement(Columns[i]);
   }
  }
  //--------GET COLUMN COUNT-----------------------------------------------------------------------------------------
  public int getColumnCount(){
   return data.size();
  }
//--------GET ROW COUNT---------------------------------------------------------------------------------------------
  public int getRowCount(){
   return Columns[0].size();
  }
//-------GET MODEL NAME--------------------------------------------------------------------------------------------
  public String getColumnName(int col){
   return columnNames[col];
  }
//-------GET VALUE------------------------------------------------------------------------------------------------
  public Object getValueAt(int row, int col){
   String status;
   String orderType;
   // owner.myRes is refreshed on each read, so refresh after a language switch shows the new
   // texts. Rows past the end read as an empty string. Column 5 goes through Common.orderStatus
   // and column 2 through Common.orderType, and each result is used as a resource key.
   owner.myRes = Common.currentres;
   if (getRowCount() > row) {
   if (col == 5){
	     status = Common.orderStatus(((Vector)data.elementAt(col)).elementAt(row).toString());
   	     return owner.myRes.getString(status);
   }else if (col == 2){
		 orderType = Common.orderType(((Vector)data.elementAt(col)).elementAt(row).toString());
		 return owner.myRes.getString(orderType);
   }
   else
	     return ((Vector)data.elementAt(col)).elementAt(row);
    }
   else return "";
  }
  public Class getColumnClass(int col){
   // The class comes from row 0. With no rows it is String, because getValueAt returns an empty
   // string; with rows the Qty column gives Integer.
   return getValueAt(0, col).getClass();
  }
//--------ADDROW---------------------------------------------------------------------------------------------------
  public void addRow(Object[] rowdata){
   // A row of the wrong length is dropped without error, but listeners are still told the data
   // changed.
   if (rowdata.length == columnNames.length){
    for(int i=0; i < columnNames.length; i++){
     Columns[i].addElement(rowdata[i]);
    }
   }
   fireTableDataChanged();
  }
//--------Remove all------------------------------------------------------------------------------------------------
  public void removeAll(){
   for(int i=0; i < Columns.length; i++ ){
    Columns[i].removeAllElements();
   }
   fireTableDataChanged();
  }
  public void refresh(){
   fireTableDataChanged();
  }

 } // end of model class
//--------------------------------------------------------------------------------------------------------------------
 private boolean _changing = true;
 private JScrollPane scrollPane;
 protected int total;

//--------CONSTRUCTOR---------------------------------------------------------------------------------------------------
 public orderHist(its itsSvc, String id)
 {
  _id=id;
  _itssvc=itsSvc;
  total = 0;
  _model = new HistModel(this);
  // The table shows the sorter wrapping the model, and header clicks are routed to the sorter.
  TableSorter sorter = new TableSorter(_model);
  _orderHist = new JTable(sorter);
  sorter.addMouseListenerToHeaderInTable(_orderHist);
  _orderHist.setRowHeight(14);
  _orderHist.setBackground(Common.bgColor);
  _orderHist.setDoubleBuffered(true);
  _orderHist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  TableColumn Column = null;
  // Auto-resize is off so the widths below hold. Column 0 gets 90, columns 3 and 7 get 70, and
  // column 10 keeps the default.
  _orderHist.setAutoResizeMode(_orderHist.AUTO_RESIZE_OFF);
  for (int ind=0; ind < _model.getColumnCount();ind++){
	   Column = _orderHist.getColumnModel().getColumn(ind);
	   if (ind == 0) Column.setWidth(90);
	   else if ((ind == 2)||(ind == 6)||(ind == 9))       Column.setWidth(65);
	   else if ((ind == 3)||(ind == 7)) Column.setWidth(70);
   	   else if ((ind == 1)||(ind == 8)||(ind == 4)||(ind == 5)) Column.setWidth(55);
  }
  scrollPane = new JScrollPane(_orderHist,JScrollPane.
                                  VERTICAL_SCROLLBAR_AS_NEEDED,
                                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  // This registration under the history command is how messages reach process.
  Dispatcher.register("","history",this);
  scrollPane.setBounds(0, 20, 725, 100);
  _dayTitle = new JLabel("Range");
  _dayTitle.setBounds(5,0,60,19);
  _dayRange = new JComboBox();
  _dayRange.setFont(Common.Dialog12);
  _dayRange.setBounds(110,0,150,19);
  _range = Common.OHRange;

  // _changing is raised while the code itself changes the combo box, so the listener sends no
  // request. Item 0 is a placeholder, and item i shows _range[i-1] months.
  _changing = true;
  _dayRange.addItem("-");
  for (int i=0;i < _range.length; i++)
  {
   int months = _range[i];
   _dayRange.addItem(months + Common.currentres.getString(" months"));
  }
  _changing = false;
  _dayRange.addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent ae)
      {
      int ind=((JComboBox)ae.getSource()).getSelectedIndex();
      // Only user choices past the placeholder act. The table and total are reset before the
      // request so rows from the old range are not mixed in. At 30 days per month, a range entry
      // of 6 sends 180.
      if (!_changing)
      if (ind > 0)
      {
       OrderError.setPrompt(true);
       _model.removeAll();
       _orderHist.repaint();
       total = 0;
       // request history for the chosen range in days
       _itssvc.send("ITS|history|4|" + _range[ind-1] * 30 + "|" + "\n");
      }
     }
    });
  Common.addTranslateListener(this);
  this.setBackground(Common.bgColor);
  this.setLayout(null);
  this.add(scrollPane);
  this.add(_dayRange);
  this.add(_dayTitle);
  Common.addCleaner(this);
 }

 public void cleaning()
 {
   total = 0;
   _changing = true;
   // The placeholder is selected under _changing, so clearing sends no request.
   _dayRange.setSelectedIndex(0);
   _model.removeAll();
   _changing = false;
 }

//--------Update Height---------------------------------------------------------------------------------------------------
 public void updateHeight(int height)
 {
  // The scroll pane sits below the 20-pixel selector row, so a height of 300 gives it 250.
  scrollPane.setBounds(0, 20, 725, height-50);
 }
//-------------------Process Msg - Override--------------------------------------------------
 public void processMsg(DDSMessage message){}
//------------------Process Msg---------------------------------------------------------------------------------------------------------------------------------------
 public void process(String msg)
 {
  DDSMessage message= new DDSMessage(msg);
  String cmd=message.getCommand();
  // Any command other than history is ignored.
  if (cmd.compareTo("history") != 0) return;
  histUpdate(message);
 }
//------------------------Update Language-------------------------------------------------------
 public void translate()
 {

  TableColumn Column = null;
  for(int i=0;i< _orderHist.getColumnCount(); i++)
  {

   Column = _orderHist.getColumnModel().getColumn(i);
   // The table's column name serves as the resource key. The refresh afterwards redraws the
   // translated Status and Buy/Sell cells.
   Column.setHeaderValue(Common.currentres.getString(_orderHist.getColumnName(i)));
  }
  _orderHist.getTableHeader().repaint();
  _model.refresh();
  String months;
  _changing = true;
  // Each range label is replaced in place: inserting at i pushes the old text to i+1, which is
  // then removed. Index 0 stays the placeholder, so the indexes the listener uses keep their
  // meaning.
  for (int i=1; i < _range.length+1; i++)
  {
   int month = _range[i-1];
   months = month + Common.currentres.getString(" months");
   _dayRange.insertItemAt(months,i);
   _dayRange.removeItemAt(i+1);
  }
  _changing = false;
  _dayTitle.setText(Common.currentres.getString("Range"));
 }

//---------------------------------UPDATE HISTORY ACCORDINGLY-------------------------------------------------------------------------
 // Message field IDs, in table column order:
 // 6   = Order Ref.
 // 0   = Symbol
 // 11  = Buy/Sell
 // 4   = Qty
 // 3   = Price
 // 5   = Status
 // 34  = Filled Qty
 // 42  = Avg. Price
 // 33  = Time
 // 134 = Date
 // 400 = Via

 public void histUpdate(DDSMessage message)
  {
   String handle = message.getHandle();

   // total is the number after the first slash in the handle; a handle ending in /25 gives 25.
   // With no slash the whole handle is parsed, and a missing or unparsable handle leaves total
   // unchanged.
   if(handle!=null) {try{total = Integer.valueOf(handle.substring(handle.indexOf("/")+1,handle.length())).intValue();} catch (Exception e){}}

   // Rows are added only while fewer than total are held. After a reset to 0, nothing is stored
   // until a handle supplies a total.
   if (_model.getRowCount() < total)
   	{
    	int[] dataSet = {6,0,11,4,3,5,34,42,33,134, 400};
    	Object[] updata = new Object[dataSet.length];
    	for (int c=0;c<dataSet.length;c++)
     	{
	      String value = message.get(dataSet[c]);
	      // A missing field shows as a dash, except Via, which defaults to I.
	      if (value == null){
	       	if (dataSet[c] == 400) updata[c] = "I";
	       	else updata[c] = "-";
	      }
	      else
       	{
        	// Qty and Filled Qty become Integer so they sort as numbers. An empty value gives 0,
        	// and a non-numeric value throws NumberFormatException out of this method.
        	if (dataSet[c] == 4 || dataSet[c] == 34)
         	{
	 			if (value.length() > 0) updata[c] = new Integer(value);
	 			else updata[c] = new Integer(0);
        	}
        	else if (dataSet[c] == 3 || dataSet[c] == 42){
         		// The prices are rounded to at most three decimals before being stored as Float,
         		// for example "12.34567" becomes 12.346, with a point whatever the default locale.
         		DecimalFormat df = new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.ENGLISH));
          		if (value.length() > 0) updata[c] = new Float(df.format(Float.valueOf(value.toString()).floatValue()));
	  		else updata[c] = new Float(0);
			}
			else updata[c] = value.toString();
     	}
    }
    _model.addRow(updata);
   }
  }
}
