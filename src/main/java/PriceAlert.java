/*
 * A Swing panel that lets the user enter symbols with lower and upper target prices in a table,
 * subscribes each symbol through dds, and pops up an alert when the price in incoming messages
 * crosses a target. Edits pass through myCellEditor.editingStopped, which validates the value,
 * writes it into PAtableModel and sends "open"; replies reach processMsg through the Dispatcher
 * registration, which copies fields into the symbol's row and calls Compare. Compare sets a
 * per-row, per-side alert flag that stops repeat alerts until the target is edited again, and
 * myCellRenderer reads the same flags to paint crossed targets green.
 */
import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

public class PriceAlert extends JPanel implements msgListener, Translate, Cleaner {

  public PriceAlert(String instance, dds ddssvc, String uniqueID)
  {
    _id = uniqueID;
    _dds = ddssvc;
    _Instance = instance;

    _model = new PAtableModel();
    _validate = new validation();
    _table = new JTable(_model);
    _table.setRowSelectionAllowed(false);
    _table.setRowHeight(18);
    _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JScrollPane scrollPane = new JScrollPane(_table);
    scrollPane.setBounds(10,40,565,100);
    // Counts are read once here; the editor, renderer and Compare treat column TBcol-2 as the
    // lower target and TBcol-1 as the upper target.
    TBcol = _table.getColumnCount();
    TBrow = _table.getRowCount();
    TableColumn column = null;
    // Column 1 is drawn 133 pixels wide and every other column 70; with auto-resize off these
    // widths are kept.
    for (int i = 0; i < TBcol; i++) {
      column = _table.getColumnModel().getColumn(i);
      if (i == 1)
        column.setWidth(133);
      else
        column.setWidth(70);
    }
   
    request = new String();
    ButclearAll = new JButton("Clear");
    ButclearAll.setBounds(10, 150, 120, 20);
    // Clearing runs on mouse press: each filled symbol among the first maxAlert rows has its
    // subscription closed, then the model is wiped and any open alert dialog is closed.
    ButclearAll.addMouseListener(new MouseListener() {
      public void mousePressed(MouseEvent e) {
        for (int i=0 ; i<_model.maxAlert ; ++i) {
          String sym = _model.getValueAt(i,0).toString();
          if (sym.length() > 0 && sym != null) {
             _dds.close(_Instance,_id,sym);
             debug.set("close>"+sym, 15);
          }
          _model.setValueAt("",i,0);
        }
          _model.clearAll();
          _table.requestFocus();
          myAlertDialog.close();
      }
      public void mouseClicked(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
    });
    
    myCellEditor myce = new myCellEditor(this, new JTextField());
    _table.setDefaultEditor(String.class, myce);
    debug.set(_id + ".create()", 20);
    warning = new JLabel();
    warning.setText("Please double-click to edit the symbol and target price.");
    warning.setFont(Common.Dialog11);
    warning.setForeground(Color.black);
    warning.setBounds(10, 15, 600, 15);
    
    // Registering under this instance and id is what routes DDSMessages for these subscriptions
    // into processMsg.
    Dispatcher.Nregister(_Instance, _id, this);
    setLayout(null);
    add(warning);
    add(scrollPane);
    add(ButclearAll);
    Common.addTranslateListener(this);
    Common.addCleaner(this);
    myCellRenderer mycr = new myCellRenderer(this);
    _table.setDefaultRenderer(String.class, mycr);
    
  }

  /**
   * processes incoming message to update the AlertWindow's table
   */
  public void processMsg(DDSMessage msg) {
    // Undoes the wait cursor that the editor sets after sending an "open" request.
    this.setCursor(Cursor.getDefaultCursor());
    int num = 0;
    String cmd = msg.getCommand();
    String sym = Dispatcher.getSubj(msg.getHandle());
    // num is the row holding this symbol, or negative when the symbol is no longer in the table.
    num = _model.findSym(sym);
    
    if (cmd.compareTo("image") == 0 || cmd.compareTo("update") == 0) {
       
      // An image or update for a tracked symbol fills its row; one for an untracked symbol (for
      // example, a row that was re-edited) has its subscription closed.
      if ( num >= 0 ) {  //found this symbol -- set values for this symbol
        String buystr = "", sellstr = "";
        
        // Column i takes field _tag[i]; fields absent from the message leave the old cell text, so
        // partial updates keep earlier values.
        for (int i=0;i<_model._tag.length;i++) {
          String tdata = msg.get(_model._tag[i]);
           if (tdata != null)
           _model.setValueAt(tdata, num, i);
        }
        
        String chinname = msg.get(36);
        if (chinname != null)
           _model._chinName[num] = chinname;
        String ind = msg.get(33);
        if (ind == null)
           ind="";
        // Field 3 is parsed as the price checked against the targets, with field 33 (or "")
        // appended to the alert text.
        if (msg.get(3) != null) {
           Compare(sym, Float.valueOf(msg.get(3)).floatValue(), num, ind);
        }
        
      } else { // not found
        _dds.close(_Instance, _id, sym);
        debug.set("close>"+sym, 15);
      }
    } else if (cmd.compareTo("error") == 0) {
        // On an error, columns 1 up to TBcol-3 show "--", leaving the symbol and both targets
        // intact; with 6 columns that is columns 1 to 3.
        for (int i=1 ; i<TBcol-2 ; ++i) {
            _model.setValueAt("--", num, i);
        }
    }
    
    _model.refresh();
  }


  public void process(String msg) {
    //does nothing
  }

   /**
    * Compare values in the JTable with current value, and pop up alert if matched
    */
  public void Compare(String sym, float ltp, int num, String ind) {
      float uvalue= (float) 0.0;
      float lvalue= (float) 0.0;
      String us = "";
      String ls = "";
      
      //check low
      ls = _model.getValueAt(num, TBcol-2).toString();
      if (ls != null && ls.length() > 0) {
          try {
              lvalue = Float.valueOf(ls).floatValue();
              if (ltp <= lvalue && ltp > 0 && _model.getAlert('l', num) != 1) {
                  String msg = sym+myAlertDialog.blank+ltp+myAlertDialog.blank+ind+"\n";
                  // An alert raised while the dialog is already shown is appended, so several
                  // alerts collect in one dialog.
                  if (myAlertDialog.isShown())
                      myAlertDialog.append(msg);
                  else {
                     myAlertDialog.initialize(warning,Common.currentres.getString(" PRICE ALERT "),msg);
                  }
                  // Setting the flag stops further alerts on this side until the editor clears it,
                  // and turns the cell green.
                  _model.setAlert('l', num);
                  return;
              }
          }
          catch(NumberFormatException nfe) {
              return;
          }
      }
      //check up
      us = _model.getValueAt(num, TBcol-1).toString();
      if (us != null && us.length() > 0) {
          try {
              uvalue = Float.valueOf(us).floatValue();
              if (ltp >= uvalue && ltp > 0 && _model.getAlert('u', num) != 1) {
                  String msg = sym+myAlertDialog.blank+ltp+myAlertDialog.blank+ind+"\n";
                  if (myAlertDialog.isShown())
                      myAlertDialog.append(msg);
                  else {
                     myAlertDialog.initialize(warning,Common.currentres.getString(" PRICE ALERT "),msg);
                  }
                  _model.setAlert('u', num);
                  return;
              }
          }
          catch(NumberFormatException nfe) {
              return;
          }
      }
  }
  
  /**
   * clears the table when the bean is closed
   */
   public void cleaning() {
       _model.clearAll();
       _table.requestFocus();
   }
  /**
  * method to translate all UI elements to the user language
  */
  public void translate() {
     ResourceBundle res = Common.currentres;
     ButclearAll.setText(res.getString("Clear"));
     warning.setText(res.getString("Please double-click to edit the symbol and target price."));
     String tablecolname = null;
     // Each header is looked up in the current bundle using the model's column name as the key.
     for (int i=0 ; i < _model.colname.length ; ++i) {
      tablecolname = _table.getColumnName(i);
      _table.getColumnModel().getColumn(i).setHeaderValue(Common.currentres.getString(tablecolname));
     }
     _table.getTableHeader().repaint();
     _model.refresh();
  }
  
  private int TBrow, TBcol;
  /**
   * Holds the value of the last finished edit; the editor writes it and then reads it back after
   * validation.
   */
  protected String request;
  protected String _id, _Instance;
  protected int index;
  protected validation _validate;
  protected TableColumn _tablecol;
  protected PAtableModel _model;
  protected JTable _table;
  protected dds _dds;
  protected JButton ButclearAll;
  protected JLabel warning;
  
  /**
   * nested class to encapsulate the editing needs of a Jtable
   * handles symbol validation and target price verification
   */
static class myCellEditor extends DefaultCellEditor implements CellEditorListener {
    
    public myCellEditor(PriceAlert PA, JTextField tf) {
      super(tf);
      owner = PA;
      tf = mytf;
      this.addCellEditorListener(this);
      setClickCountToStart(2);  //cell can be edited on double-click
    }
    public void editingCanceled(ChangeEvent e) {}
    /**
     * Relies on _row and _col having been stored by getTableCellEditorComponent when this edit
     * began.
     */
    public void editingStopped(ChangeEvent e) { //action that validates the symbol
      owner.request = (String)getCellEditorValue();
      // A new symbol resets the row, is written in, and is opened with a wait cursor until the
      // first reply. A symbol already in another row is opened again and the edited row is reset
      // instead of holding a second copy.
      if (_col == 0 ) {
        owner.request = owner._validate.checkSymbol(owner.request);
        int oldpos = owner._model.findSym(owner.request);
        if (oldpos == -1) { //symbol not found
          if (oldpos != _row)
            owner._model.resetRow(_row);
          debug.set("open>"+owner.request, 15);
          owner._model.setValueAt(owner.request,_row,0);
          owner._dds.send("open", owner._Instance, owner._id, owner.request, "mode|both|");
          owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else {  //symbol already found
          owner._dds.send("open", owner._Instance, owner._id, owner.request, "mode|both|");
          if(oldpos!=_row)
            owner._model.resetRow(_row);
        }
      }
      else if (_col == tbCol-1) { //upper target price. Must be numerical value
        owner.request = owner._validate.checkPrice(owner.request);
        owner._model.setValueAt(owner.request,_row,_col);
        owner._model.clearAlert('u', _row);
      }
      else if (_col == tbCol-2) { //lower target price. Must be numerical value
        owner.request = owner._validate.checkPrice(owner.request);
        owner._model.setValueAt(owner.request,_row,_col);
        owner._model.clearAlert('l', _row);
      }
      owner._table.requestFocus();
  }

    /**
     * Stores the cell position and the owner's counts for use in editingStopped.
     */
    public Component getTableCellEditorComponent(JTable table,
              Object value, boolean isSelected, int row, int column) {
      _row = row;
      _col = column;
      tbRow = owner.TBrow;
      tbCol = owner.TBcol;
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    int _row, _col, tbRow, tbCol;
    private PriceAlert owner;
    JTextField mytf;
  }
  
  /**
   * nested class to render color for the Jtable
   * in this case, colors the cell as Green if the target price is touched
   */
static class myCellRenderer extends DefaultTableCellRenderer {
      
      myCellRenderer(PriceAlert PA) {
          owner = PA;
      }
      /**
       * DefaultTableCellRenderer returns one shared label for every cell, so each branch sets both
       * colors; otherwise green from an alerted cell would carry over to later cells.
       */
      public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
          
          JLabel cmp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

          if ( column == owner.TBcol-1 && (value != null) && (value.toString().length() > 0) ) {
              if (owner._model.getAlert('u',row) == 1) {
                  cmp.setForeground(Color.white);
                  cmp.setBackground(Common.darkgreen);
                  }
                  else {
                      cmp.setForeground(Color.black);
                      cmp.setBackground(Color.white);
                  }
          }
          else if ( column == owner.TBcol-2 && (value != null) && (value.toString().length() > 0) ) {
              if (owner._model.getAlert('l',row) == 1) {
                  cmp.setForeground(Color.white);
                  cmp.setBackground(Common.darkgreen);
              }
              else {
                  cmp.setForeground(Color.black);
                  cmp.setBackground(Color.white);
              }
          }
          else {
            cmp.setBackground(Color.white);
            cmp.setForeground(Color.black);
          }
          
          return cmp;
      }
      private PriceAlert owner;
  }
}
