/*
 * Shows a ranked quote table for one page picked from a combo box, fed by streamed messages. The
 * constructor reads the page list through RepList, builds the RepTable model and its renderer, and
 * registers with Dispatcher and the translation listeners. translate fills the combo box in the
 * current language and opens the first page. SelectPage closes the previous subscription and opens
 * the new one, and processMsg parses up to ten rows per message into the model. _lastsym is shared
 * between SelectPage and processMsg, so replies for any other symbol are dropped.
 */
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

public class RepTableView extends JPanel implements msgListener, Translate{
    protected RepList _data;
    protected String _id;
    protected dds _ddssvc;
    protected RepTable _rep;
    protected JComboBox cb;
    protected JTable tt;
    protected String _Instance;
    protected String _lastsym;
    /**
     * Starts true so combo box events do nothing until translate has filled the list; translate
     * also sets it while swapping items so the swaps open no page.
     */
    private boolean _changing  = true;
    protected JScrollPane scrollPane;
    protected JLabel _suggest;
    private static String nothing = new String("");


    public
    RepTableView (String Instance, dds ddssvc, String Id, InputStreamReader repListReader) {

	
	_Instance = Instance;
	_ddssvc = ddssvc;
	_id = Id;
	// RepList reads the whole reader here, so the titles exist before the combo box is built from
	// _title.
	_data = new RepList (Id, repListReader);
	_lastsym = "";

	setBackground(Common.bgColor);
	cb = new JComboBox(_data._title);
	cb.setFont(Common.Dialog12);

	
	_rep = new RepTable(this);

	myCellRenderer renderer = new myCellRenderer (this);
	tt = new JTable (_rep);
	tt.setFont(Common.Dialog11);
	tt.setShowGrid(false);
	tt.setRowSelectionAllowed(false);
	tt.setDoubleBuffered(true);
	tt.setRowHeight(15);
	tt.setBackground(Common.bgColor);
	tt.setDefaultRenderer(String.class, renderer);
	
	// With auto-resize off the widths below hold: 2 × 55 + 4 × 109 = 546 pixels, which fits inside
	// the 570-pixel scroll pane.
	tt.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	
	for (int i = 0; i < _rep.getColumnCount() ;i++ ) {
       		TableColumn column = tt.getColumnModel().getColumn(i);
	        // The identifier keeps the model index, so ChangeColName and translate can find a
	        // column by it even after the user drags columns to new positions.
	        column.setIdentifier( new Integer(i));

        	if (i ==0 || i == 1 ){
            		column.setWidth(55);
        	} else {
			column.setWidth(109);
		}
		
	}
	
	cb.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent e) {
		    JComboBox a_cb = (JComboBox) e.getSource();
		    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    int a_sel = a_cb.getSelectedIndex();
		    if (!_changing) {
			    SelectPage(a_sel);
			    ChangeColName(a_sel);
		    }
		}
	    });


	
	
	scrollPane = new JScrollPane(tt);


	// Absolute bounds are used; _suggest sits over the table area and is shown only when
	// checkPrivilege hides the table.
	setLayout (null);
	cb.setBounds(10, 5, 450, 25);
	scrollPane.setBounds(10, 35, 570, 150);
	add (cb);
	add (scrollPane);
	_suggest = new JLabel();
	_suggest.setBounds(20, 90, 560, 20);
	add(_suggest);
	
	Dispatcher.Nregister(_Instance, _id, this);

	Common.addTranslateListener(this);
    }

    public void checkPrivilege() {
	boolean bShow  = EDSPermission.check(_Instance, "SEHK");

	cb.setVisible(bShow);
        scrollPane.setVisible(bShow);
        tt.setVisible(bShow);
       	_suggest.setVisible(!bShow);

    }

    /**
     * Retitles the column whose identifier is 4 with the page's value label; index is the combo
     * index, which lines up with RepList's parallel vectors. Common.lang == 1 takes _engValue, and
     * any other value takes _chinValue.
     */
    public void
    ChangeColName (int index) {

	for (int i = 0; i < tt.getColumnCount(); i++){
	    TableColumn column = tt.getColumnModel().getColumn(i);
	    if (((Integer)column.getIdentifier()).intValue() == 4) {
		
		if (Common.lang == 1) 
		    column.setHeaderValue (_data._engValue.elementAt(index).toString());
		else
		    column.setHeaderValue (_data._chinValue.elementAt(index).toString());
	    }
	}

    }

    public void
    process (String msg) {
	//not use
    }
    /**
     * Handles an image or update for the current page; any other command leaves the rows unchanged
     * but still repaints.
     */
    public void
    processMsg (DDSMessage msg) {
	String cmd = msg.getCommand();
	String handle = msg.getHandle();

	// check if real process it
	String sym = Dispatcher.getSubj(handle);
	
	setCursor(Cursor.getDefaultCursor());
	// When the handle maps to a symbol other than the page last opened, the message is ignored; a
	// null symbol is still processed.
	if (sym != null) {
	    if (_lastsym.compareTo (sym) != 0) {
		debug.set ( "Not process " + handle + " because " + sym +
			    " is not " + _lastsym, 1);		
		return;
	    }
	}
	// Rows are cleared before an image refills them; an update overwrites the rows it carries.
	if (cmd.compareTo("image") == 0) _rep.clear();
	
	// Fields 200 to 209 carry up to ten rows, and reading stops at the first missing or empty one,
	// so row i - 200 of an update is the table row it replaces.
	for (int i = 200; i < 210; i++){
	    String rep = msg.get(i);
	    if (rep == null || rep.length() <=0)
		break;
	    processRow (rep, i, cmd);
	}

	_rep.repaint();


    }
    
    
    /**
     * Splits one row into symbol, English name, Chinese name, price and change, keeping the
     * delimiters so an empty field appears as a lone ";". For example "AAA;Name;;1.5;0.2" gives
     * eight tokens: symbol AAA, eng Name, chin falls back to Name because its field is empty,
     * price 1.5 and chg 0.2.
     */
    void processRow (String rep, int i, String cmd) {
	// parsing; an empty field shows up as a lone ";" token
	StringTokenizer st = new StringTokenizer (rep, ";", true);
	int size = st.countTokens();

	int a_tokenInd = 0;
	String symbol = nothing;
	String eng = nothing;
	String chin = nothing;
	String price = nothing;
	String chg = nothing;
	String amount = nothing;

	// Each size > a_tokenInd check lets a short row leave later fields empty; a_tokenInd counts
	// tokens consumed, two for a field plus its delimiter and one for an empty field.
	if (size > a_tokenInd){
	    symbol = st.nextToken();
	    st.nextToken();
	    a_tokenInd += 2;
	}

	if (size > a_tokenInd){
	    eng = st.nextToken();
	    if (eng.compareTo(";") == 0) {
		eng = "";
		a_tokenInd ++;
	    } else {
		st.nextToken();
		a_tokenInd += 2;
	    }
	}

	if (size > a_tokenInd){
	    chin = st.nextToken();
	    if (chin.compareTo(";") == 0){
		chin = eng;
		a_tokenInd ++;
	    } else {
		st.nextToken();
		a_tokenInd += 2;
	    }
	}

	if (size > a_tokenInd){
	    price = st.nextToken();
	    if (price.compareTo(";") == 0) {
		price = "";
		a_tokenInd ++;
	    } else {
		st.nextToken();
		a_tokenInd += 2;
	    }
	}

	if (size > a_tokenInd){
	    chg = st.nextToken();
	    a_tokenInd++;
	}
	
	if (cmd.compareTo("image") == 0) {

	    _rep.add (symbol, eng, chin, price, chg);
	} else if (cmd.compareTo("update") == 0) {
	    // An update writes into an existing row with setElementAt, which needs an earlier image to
	    // have filled at least that many rows.
	    _rep.add(symbol, eng, chin, price, chg, i - 200);	    
	}
    }
    
    
    /**
     * Opens the page's symbol only when permitted, closing the previous symbol first so the view
     * keeps one subscription open.
     */
    void
    SelectPage (int index) {
	if(EDSPermission.check(_Instance, "SEHK")){
	String Symbol = (String) _data._symbols.elementAt(index);
	    
	debug.set (_id+".SelectPage("+Integer.toString(index)+")", 20);
	debug.set (_id+".Select "+Symbol, 20);
	if ( _lastsym.length() > 0) {
	    _ddssvc.close (_Instance, _id, _lastsym);
	}
	_lastsym = Symbol;
	_ddssvc.send ("open", _Instance, _id, Symbol, "mode|both|");
	}
    }
	
    /**
     * Runs on a language change: rebuilds the combo items and headers, then opens page 0; without
     * permission it only sets the hint text.
     */
    public void translate (){
	if(EDSPermission.check(_Instance, "SEHK")){
	   
	_changing = true;
	if (Common.lang == 0) {
	    for (int i =0; i < _data._chin.size(); i++){
		// Inserting at i and then removing i + 1 replaces item i in place, keeping the combo box
		// size constant.
		cb.insertItemAt(_data._chin.elementAt(i), i);
		cb.removeItemAt(i+1);
	    }
	    
	    for (int i=0; i < _rep.columnNames.length; i++){
		TableColumn column = tt.getColumnModel().getColumn(i);
		column.setHeaderValue (Common.currentres.getString(_rep.columnNames[((Integer)column.getIdentifier()).intValue()]));
	    }
	    
	} else {
	    
	    for (int i =0; i < _data._title.size(); i++){
		cb.insertItemAt(_data._title.elementAt(i), i);
		cb.removeItemAt(i+1);
	    }
	    
	    for (int i=0; i < _rep.columnNames.length; i++){
		TableColumn column = tt.getColumnModel().getColumn(i);
		column.setHeaderValue (Common.currentres.getString(_rep.columnNames[((Integer)column.getIdentifier()).intValue()]));
	    }

	}
		
	
	_changing = false;
	SelectPage(0);
	ChangeColName(0);    
	}else{
		_suggest.setText( Common.currentres.getString("Please contact your broker to subscribe real-time streaming stock quotes!"));
	}
    }	

    
    /**
     * Right-aligns the last two columns (percentage and nominal) and stripes rows white and light
     * blue.
     */
    static class myCellRenderer extends DefaultTableCellRenderer{
	private RepTableView owner;

	public myCellRenderer (RepTableView owner) {
	    this.owner = owner;
	}
	public Component
	getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	    JLabel comp = (JLabel) super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);

	    if (column == owner._rep.getColumnCount() - 2 || column == owner._rep.getColumnCount() - 1) {
		comp.setHorizontalAlignment(JLabel.RIGHT);

	    } else
		comp.setHorizontalAlignment(JLabel.LEFT);

	    if (row % 2 == 0)
		comp.setBackground (Color.white);
	    else{
		comp.setBackground (Common.lightblue);
	    }

	    return comp;
	}
    }
    /**
     * Model over five parallel vectors holding one entry per row; both add methods touch all five,
     * so their lengths stay equal.
     */
    public static class RepTable extends AbstractTableModel {
	private RepTableView owner;

	Vector _symbols;
	Vector _ENames;
	Vector _CNames;
	Vector _Prices;
	Vector _Chgs;

	final String[] columnNames = {
	    "Rank", 
	    "Symbol", 
	    "Security Name", 
	    "Chinese Name",  
	    "Percentage", 
	    "Nominal"
	};

	public
	RepTable(RepTableView owner) {
	    this.owner = owner;

	    _symbols = new Vector ();
	    _ENames = new Vector ();
	    _CNames = new Vector ();
	    _Prices = new Vector ();
	    _Chgs = new Vector ();
				
	}
	public void
	clear () {
	    if (_symbols != null)
		_symbols.removeAllElements();
	    if (_ENames != null)
		_ENames.removeAllElements();
	    if (_CNames != null)
		_CNames.removeAllElements();
	    if (_Prices != null)
		_Prices.removeAllElements();
	    if (_Chgs != null)
		_Chgs.removeAllElements();
	}
			

	/**
	 * At least ten rows, so the striped grid is full even before data arrives; rows past the data
	 * show an empty string.
	 */
	public int getRowCount() {
	    int sz = _symbols.size();
	    if (sz < 10)
		sz = 10;
	    return sz;
	    
	}

	public int getColumnCount() {
	    return columnNames.length;
	}

	public String getColumnName(int column) {

	    return Common.currentres.getString(columnNames[column]);

	}

	public Object getValueAt(int row, int column) {
	    if (_symbols.size() == 0) {
		return nothing;
	    }
	    Object temp = null;
	    int a_row = row;
	    if (_symbols.size() > a_row) {
		switch (column){
		case 0:
		    if (_symbols.size() > a_row)
			temp = new Integer(a_row+1).toString();
		    break;
		case 1:
		    if (_symbols.size() > a_row)
			temp = _symbols.elementAt(a_row);
		    break;
		case 2:
		    if (_ENames.size() > a_row)
			temp = _ENames.elementAt(a_row);
		    break;
		case 3:
		    if (_CNames.size() > a_row)
			temp = _CNames.elementAt(a_row);
		    break;
		case 4:
		    if (_Prices.size() > a_row)
			temp = Common.amsSizeString(_Prices.elementAt(a_row).toString(), true);
		    break;
		// The change is shown with grouping and three decimals, for example "1234.5" becomes
		// "1,234.500"; text that is not a number is shown as received.
		case 5:
		    if (_Chgs.size() > a_row) {
			try {
			    double a_change = Double.valueOf (_Chgs.elementAt(a_row).toString()).doubleValue();
			    temp = new DecimalFormat("###,###,##0.000").format(a_change) ;
			} catch (NumberFormatException e) {
			    temp = _Chgs.elementAt(a_row);
			}
			
		    }
		    break;
		}
						
		
		if (temp == null) {
		    debug.set (_symbols.elementAt(row)+"->getValueAt("+Integer.toString(a_row)+","+ Integer.toString(column)+") is null", 5);
		    temp = nothing;
		}
	    } else {
		temp = nothing;
	    }
	    return temp;
	}
					
	/**
	 * While the model is empty getValueAt(0, ...) returns the empty string, so every column
	 * reports String and the String renderer set in the constructor applies.
	 */
	public Class getColumnClass(int column) {
	    return getValueAt(0, column).getClass();
	}

	public boolean isCellEditable(int row, int column) {
	    return false;
	}

	public void add (String Symbol, String eng, String chin, String price, String chg){
	    _symbols.addElement (Symbol);
	    _ENames.addElement (eng);
	    _CNames.addElement (chin);
	    _Prices.addElement (price);
	    _Chgs.addElement (chg);

	}
	public void add (String Symbol, String eng, String chin, String price, String chg, int i){
	    _symbols.setElementAt (Symbol, i);
	    _ENames.setElementAt (eng, i);
	    _CNames.setElementAt (chin, i);
	    _Prices.setElementAt (price, i);
	    _Chgs.setElementAt (chg, i);
	    
	}

	public
	void
	repaint () {
	    fireTableDataChanged();
	}

    } //RepTable
	
    /**
     * Page list read once from the reader: each "|"-separated line adds a symbol, combo title,
     * Chinese title and the English and Chinese header labels to five parallel vectors at the same
     * index.
     */
    class RepList {
	String _id;
	Vector _symbols;
	Vector _title;
	Vector _chin;
	Vector _engValue = new Vector();
	Vector _chinValue = new Vector();


	public
	RepList (String Id, InputStreamReader repListReader) {
	    _id = Id;
	    _symbols = new Vector ();
	    _title = new Vector ();
	    _chin = new Vector ();
	    readList (repListReader);
	}
					
	public
	void
	readList (InputStreamReader f) {
	    BufferedReader in = new BufferedReader(f);
	    // Reads to end of input; a read error is logged and stops the loop, keeping the lines read
	    // so far.
	    while (true){
		String line;
		try{
		    line = in.readLine();
		    if (line != null)
			add (line);
		    else 
			break;
		} catch (Exception e) {
		    debug.set (_id+".readList of is failed", 1);
		    break;
		}	    
							
	    }
	}
			
	void
	add (String line) {
	    StringTokenizer st = new StringTokenizer(line, "|");
	    // Lines with fewer than five fields are skipped.
	    if (st.countTokens() > 4){
		String symbol = st.nextToken();
		_symbols.addElement (symbol);

		String title = st.nextToken();
		_title.addElement (title);

		String chin = st.nextToken();
		_chin.addElement (chin);
		
		String a_engValue = st.nextToken();
		_engValue.addElement (a_engValue);

		String a_chinValue = st.nextToken();
		_chinValue.addElement (a_chinValue);

	    }
	}
    }//repList
	
}
