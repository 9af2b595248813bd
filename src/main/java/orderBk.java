/*
 * Keeps a table of orders fed by pipe-delimited "subject|namespace|key|value..." strings passed to
 * process, and lets the user change or cancel the selected order or confirm a new one. process
 * splits each message into a key/value Hashtable and routes it by namespace. CALCD opens a charges
 * dialog through calComm and DisplayComm, whose Submit calls the service's add. ERRORD shows the
 * error text, and ORD image messages become table rows through orderImage. The table view goes
 * through a TableSorter, so the button handler reads the selected row from the view and then finds
 * the same order in the model by its reference in column 0. Labels and headers are re-read from
 * Common.currentres on each translate call, and cleaning empties the model.
 */
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Implements four callbacks: msgListener through processMsg, Translate through translate,
 * ActionListener for the two buttons, and Cleaner through cleaning. The constructor registers the
 * last-but-one and last with Common.
 */
public class orderBk extends JPanel implements msgListener, Translate, ActionListener, Cleaner
{

    // GUI
    protected JButton buttonChange, buttonCancel;

    /**
     * Prefixes every debug line written by process and calComm.
     */
    protected String _id;
    protected JTable _orderbk;
    protected int _colno = 10;
    protected MyTableModel _model;


    protected TableSorter sorter;

    /**
     * Order service. add, change and cancel are each called only after the user picks the first
     * option in a confirmation dialog.
     */
    protected its _itssvc;

    protected int error;
    
    private ImageIcon change;
    private JScrollPane scrollPane;
   

    public orderBk(its service, String id)
    {
        _id = id;
        _itssvc = service;

        _model = new MyTableModel();
        buttonChange = new JButton();
        buttonCancel = new JButton();

        buttonChange.addActionListener(this);
        buttonCancel.addActionListener(this);
        // With the null layout set below, these bounds place the two 140-pixel buttons side by
        // side in a 20-pixel strip at the top, with 40 pixels between them.
        buttonChange.setBounds(0, 0, 140, 20);
        buttonCancel.setBounds(180, 0, 140, 20);     

       
        // The JTable shows the sorter rather than _model, so view row numbers can differ from
        // model row numbers once a header click sorts the table. actionPerformed allows for this
        // by searching the model for the order reference.
        TableSorter sorter = new TableSorter(_model);
        _orderbk = new JTable(sorter);
        sorter.addMouseListenerToHeaderInTable(_orderbk);
        _orderbk.setRowHeight(14);
        _orderbk.setBackground(Common.bgColor);
        _orderbk.setDoubleBuffered(true);
        _orderbk.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With auto-resize off, the widths set below are kept, and the scroll pane shows a
        // horizontal bar when their sum exceeds its width.
        _orderbk.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

       // Widths go by column index. The branches for indexes 10 to 12 only take effect if the
       // model has at least that many columns.
       for (int i =0; i < _model.getColumnCount(); i++)
        {
            TableColumn column = _orderbk.getColumnModel().getColumn(i);
            if(i == 6 ||i == 8)
              column.setWidth(65);
            else if(i == 0)
              column.setWidth(70);
            else if(i == 11 || i == 10)
              column.setWidth(30);
            else if(i == 12)
              column.setWidth(400); 
            else if(i == 9)
              column.setWidth(90);
            else   
              column.setWidth(60);
         }

        scrollPane = new JScrollPane(_orderbk,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Dispatcher.register("", "image", this);

        // The table sits just under the 20-pixel button strip. The 100-pixel height is a starting
        // value that updateHeight replaces.
        scrollPane.setBounds(0, 20, 725, 100);
        // With a null layout, every child depends on the setBounds calls above, and nothing
        // resizes them except updateHeight.
        this.setLayout(null);
        this.add(scrollPane);
        this.add(buttonChange);
        this.add(buttonCancel);
        this.setBackground(Common.bgColor);

        Common.addTranslateListener(this);
        Common.addCleaner(this);
    }

    /**
     * Keeps the scroll pane 50 pixels shorter than the given height, below the 20-pixel button
     * strip. For example, a height of 400 gives a 350-pixel scroll pane starting at y 20.
     */
    public void updateHeight(int height)
    {
        scrollPane.setBounds(0, 20, 725, height - 50);
    }

    /**
     * Registered through Common.addCleaner in the constructor. It removes all rows but leaves
     * buttons and headers as they are.
     */
    public void cleaning()
    {
        _model.clearAll();
    }

    /**
     * Ignores DDSMessage input; table and dialog updates come only through process.
     */
    public void processMsg(DDSMessage msg)
    {
    }
    
    /**
     * Expects "subject|namespace|key|value|key|value...". Take "image|ORD|6|A1|4|100": its six
     * tokens give subject image and namespace ORD, which leaves bar_count at 4, and the loop then
     * stores 6→A1 and 4→100. A subject other than update or image returns before any parsing.
     * Empty data leaves subject and namespace empty and does nothing.
     */
    public void process(String data)
    {
        String dbg;
        // Only the first 40 characters go into the debug line, so long messages stay short in the
        // log.
        int len = data.length();
        if (len >40)
        {
            len = 40;
        }
        dbg = data.substring(0, len);

        // StringTokenizer skips empty fields, so "a||b" gives two tokens. An empty value therefore
        // shifts every later key and value by one place.
        StringTokenizer tokens = new StringTokenizer(data, "|");
        int bar_count = tokens.countTokens();
        String subject="";
        String namespace = "";
        Hashtable data_t = new Hashtable();
        debug.set(_id + ".process(" + dbg + ") has " + Integer.toString(bar_count) + " bar.", 15);

        // only "update" and "image" messages are handled
        if (bar_count > 0)
        {
            subject = tokens.nextToken();
            if (subject.compareTo("update") == 0 ||
                subject.compareTo("image") == 0)
                bar_count--;
            else
                return;
        }

        // Get Namespace
        if(bar_count > 0)
        {
            namespace = tokens.nextToken();
            bar_count--;
        }    
        // parsing data field to hashtable
        for (int i = 0; i < bar_count; i++)
        {
            // i counts tokens, not pairs: it steps once for the key and once more for the value.
            // With an odd count the last key has no value and is dropped, because the inner i <
            // bar_count check fails.
            try
            {
                String key = tokens.nextToken();
                if (key != null && key.length() > 0)
                {
                    i++;
                    if (i < bar_count)
                        data_t.put(key, tokens.nextToken());
                }
            }
            catch (NoSuchElementException e)
            {
            }
            catch (Exception e)
            {
                // Any exception other than running out of tokens is logged at level 1 and ends
                // parsing, keeping the pairs already stored. NoSuchElementException is swallowed,
                // and the loop runs on to its bound.
                debug.set(_id + ".process Error:" + e.getMessage(), 1);
                break;
            }
        }

        // ERRORD contains ORD, so it must be tested before the ORD branch; otherwise error
        // messages would reach the order-table code. CALCD and ERRORD are acted on only once
        // Common.ready is set.
        if (namespace.indexOf("CALCD") >= 0)
        {
            if (Common.ready)
            {
                // calComm parses the whole raw string again and trims each value, rather than
                // reusing data_t.
                DisplayComm(calComm(data));
            }
        } 
        else if (namespace.indexOf("ERRORD") >= 0)
        {
            if (Common.ready)
            {
                if (!data_t.isEmpty())
                {
                    errorOrder(data_t);
                }
            }
        }
        else if (namespace.indexOf("ORD") >= 0)
        { 
            // update messages go to orderUpdate, which does nothing, so only image messages change
            // the table.
            if (subject.compareTo("update") == 0)
            {
                    if (!data_t.isEmpty())
                    {
                        orderUpdate(data_t);
                    }
            } 
            else
            {  //Image
                if (!data_t.isEmpty())
                {
                    orderImage(data_t);
                }
            }
        }
    }

    /**
     * JTable.getColumnName reads the model's column name, not the header value set here. Each call
     * therefore translates from the same untranslated keys, and repeated calls do not compound.
     */
    public void translate()
    {
        buttonChange.setText(Common.currentres.getString("Change Order"));
        buttonCancel.setText(Common.currentres.getString("Cancel Order"));

        for (int i =0; i < _model.getColumnCount(); i++)
           _orderbk.getColumnModel().getColumn(i).setHeaderValue(Common.currentres.getString(_orderbk.getColumnName(i)));
        // Repainting the header and refreshing the model make the new language visible without
        // waiting for new data.
        _orderbk.getTableHeader().repaint();
        
        _model.refresh();
    }

    /**
     * Field 39 must be present and numeric, or the parse throws before the dialog appears. The
     * dialog text is field 25.
     */
    public void errorOrder(Hashtable data_t)
    {
        int error_no =new Integer(data_t.get("39").toString()).intValue();
        JOptionPane.showMessageDialog(this, data_t.get("25").toString());
    }

    public void orderUpdate(Hashtable data_t)
    {   
    }
   
    

    /**
     * Builds one row from an image message, then either replaces the model row whose column 0
     * equals field 6 or appends a new one. field_name maps each cell position to a message key, so
     * value_cell[k] holds field field_name[k]; for example, value_cell[5] is field 5 and
     * value_cell[13] is field 401.
     */
    public void orderImage(Hashtable data_t)
    {
        // -10 marks the slot for the computed balance at position 7. Whatever the message holds
        // under that key is overwritten below.
        int[] field_name  = {6,0,11,4,3,5,34,-10,42,33,23,400,25,401,40};

        Object[] value_cell = new Object[field_name.length];

        boolean found = false;
        // 99 is only a placeholder; _row is used only when found is true.
        int _row = 99;
        Object _key = data_t.get("6");
        // Without field 6, no search is done and the row is always appended.
        if (_key != null)
        {
            for (int i = 0; i < _model.getRowCount(); i++)
            {
                if (_model.getValueAt(i, 0).equals(_key))
                {
                    found = true;
                    _row = i;
                    break;
                }
            }
        }

        for (int i = 0; i < field_name.length; i++)
        {
            Object _tmp = data_t.get(String.valueOf(field_name[i]));
            // Missing fields get typed defaults so the integer parses below always get a number.
            // These are Integer 0 for 34, 40, 401 and the balance slot, Float 0 for 42, "I" for
            // 400, "HKD" for 23 and "-" for the rest.
            if (_tmp == null)
            {
                if(field_name[i]== 400)
                {
                    value_cell[i] = "I";
                }
               else if(field_name[i]== 23)
                {
                    value_cell[i] = "HKD";
                }
               else if(field_name[i]== 40 || field_name[i]== 34 || field_name[i]== 401)
                {
                    value_cell[i] = new Integer(0);
                } 
                else if(field_name[i]== 42)
                {
                    value_cell[i] = new Float(0);
                }
               else if(field_name[i]== -10)
                {
                    value_cell[i] = new Integer(0);
                } 
                else
                {
                    value_cell[i] = "-";
                }

            }    
            else
            {
                // Fields 4 and 34 become Integer, and fields 3 and 42 become Float; everything
                // else stays a String. A non-numeric value throws NumberFormatException out of
                // orderImage and process.
                if (field_name[i] == 4 || field_name[i] == 34)
                {
                    value_cell[i] = new Integer(_tmp.toString());
                }
                else if (field_name[i] == 3 || field_name[i] == 42)
                {
                    // Rounds to at most three decimals with English symbols, so the text always
                    // uses a dot that the Float constructor can parse. For example, "12.34567"
                    // becomes "12.346" and then 12.346f.
                    value_cell[i] = new Float(new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.ENGLISH)).format(Float.valueOf(_tmp.toString()).floatValue()));
                } 
                else
                {
                    value_cell[i] = _tmp.toString();
                }
            }
        }
        // Balance = field 401 - field 34
        int balance = new Integer(value_cell[13].toString()).intValue()- new Integer(value_cell[6].toString()).intValue();
        // Balance is field 401 minus field 34, both read back through toString so that either a
        // message String or the Integer 0 default works. For example, 1000 and 400 give 600,
        // stored in the -10 slot.
        value_cell[7] = new Integer(balance);
        // Status is field 5, held in cell 5. For "1", a positive balance rewrites the status to
        // "-100", and a zero balance with field 401 above zero replaces the field 25 text in cell
        // 12 with a cancel prompt. For "2" the balance stays as computed. For any other status,
        // including the "-" default, the shown balance becomes 0.
        if(value_cell[5].toString().compareTo("1") == 0 ) 
            {
               if(balance >0)
                 {
                   value_cell[5] = "-100";
                 }
                 else if(balance == 0&& new Integer(value_cell[13].toString()).intValue()>0) 
                 {
                   value_cell[12] = "No more queuing shares at Exchange. Please cancel your order!";
                 }
            }
        else if(value_cell[5].toString().compareTo("2") == 0) 
          {
            
           }       
       else 
       {
          value_cell[7] = new Integer(0);
       } 
      // The unsigned shift by 5 equals 1 only for values 32 to 63. For example, 40 >>> 5 is 1 and
      // gives "Manual", while 64 gives 2, and negative values give large numbers, so neither
      // matches. This overrides any text set in cell 12 above.
      if(new Integer(value_cell[14].toString()).intValue()>>>5==1)
      {
          value_cell[12] = "Manual";
      } 

       
        // UpdateRow replaces the matched model row in place; otherwise the order is added as a new
        // row.
        if (found)
        {
            _model.UpdateRow(value_cell, _row);
        } 
        else
        {
            _model.addRow(value_cell);
        }
    }

    /**
     * Both buttons read the selected view row by column name, then locate the same order in _model
     * by matching the order reference against model column 0, because the sorter may have
     * reordered the view. Whether an action is allowed is decided by the raw status from
     * getRawData column 5, not by the displayed Status text.
     */
    public void actionPerformed(ActionEvent e)
    {  
    
        Object src = e.getSource();
        String orderref = "";
        String shownStatus = "";
        String qty = "";
        String price = "";
        String buysell = "";

        if (src == buttonChange)
        {
            int selectedRow = _orderbk.getSelectedRow();
            if (selectedRow!= -1)
            {
               for (int i = 0; i < _model.getColumnCount(); i++)
               {
                 // These names are the untranslated model names, so the match still works after
                 // translate has changed the header labels.
                 if (_orderbk.getColumnName(i).equals("Order Ref."))
                 {
                    orderref = _orderbk.getValueAt(selectedRow, i).toString();
                 }
                 else if (_orderbk.getColumnName(i).equals("Status"))
                 {
                    shownStatus = _orderbk.getValueAt(selectedRow, i).toString();    
                 }
                 else if (_orderbk.getColumnName(i).equals("Qty"))
                 {
                    qty = _orderbk.getValueAt(selectedRow, i).toString();
                 }
                 else if (_orderbk.getColumnName(i).equals("Price"))
                 {
                    price = _orderbk.getValueAt(selectedRow, i).toString();
                 }                
                 else if (_orderbk.getColumnName(i).equals("Buy/Sell"))
                 {
                    buysell = _orderbk.getValueAt(selectedRow, i).toString();
                 }                                                                                                                               
                }
                
            int _row;
            for (_row = 0; _row < _model.getRowCount(); _row++)
              {
                  // Stops at the first model row whose column 0 equals the reference; any later
                  // duplicate is ignored.
                  if (orderref.compareTo(_model.getValueAt(_row, 0).toString())== 0)
                  {
                      break;
                  }
              }
              
           if (_row > -1)
           {
              String status =_model.getRawData(_row, 5).toString();
              // Change is allowed for raw status 1, 2, or the -100 that orderImage writes for
              // status 1 with a positive balance.
              if( status.compareTo("2") == 0 || status.compareTo("1") == 0 || status.compareTo("-100")== 0 )
              {   
                changeOrder(qty, price, orderref, buysell);
              }
              else
              {
                JOptionPane.showMessageDialog(null, Common.currentres.getString("This order cannot be changed!"));
              }
           }
            }
          else
          {
              JOptionPane.showMessageDialog(null, Common.currentres.getString("Please select an order from the table first!"));
          }   

         return;
      }
     else if (src == buttonCancel)
     {
            int selectedRow = _orderbk.getSelectedRow();
            if (selectedRow!= -1)
            {
               for (int i = 0; i < _model.getColumnCount(); i++)
               {
                 if (_orderbk.getColumnName(i).equals("Order Ref."))
                 {
                    orderref = _orderbk.getValueAt(selectedRow, i).toString();
                 }
                 else if (_orderbk.getColumnName(i).equals("Status"))
                 {
                    shownStatus = _orderbk.getValueAt(selectedRow, i).toString();    
                 }
                }
                
            int _row;
            for (_row = 0; _row < _model.getRowCount(); _row++)
              {
                  if (orderref.compareTo(_model.getValueAt(_row, 0).toString())== 0)
                  {
                      break;
                  }
              }
              
           if (_row > -1)
           {
              String status =_model.getRawData(_row, 5).toString();
              // Cancel also accepts status 5, which the change check does not.
              if( status.compareTo("2") == 0 || status.compareTo("1") == 0 || status.compareTo("5")== 0|| status.compareTo("-100")== 0)
              {   
                CancelOrd(orderref);
              }
              else
              {
                JOptionPane.showMessageDialog(null, Common.currentres.getString("This order cannot be cancelled!"));
              }
           }
            }
          else
          {
              JOptionPane.showMessageDialog(null, Common.currentres.getString("Please select an order from the table first!"));
          }   

     }
    }

    /**
     * Asks for confirmation. Only the first option, Yes, sends the cancel; No, or closing the
     * dialog (which returns -1), does nothing.
     */
    public void CancelOrd(String ordId)
    {
                Object[] options = {Common.currentres.getString("Yes"), Common.currentres.getString("No")};
                int n = JOptionPane.showOptionDialog(this,
                    Common.currentres.getString("Cancel this order ?"),
                    Common.currentres.getString("Cancel Order"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    options,
                    options[0]);

                switch (n)
                {
                    case 0:
                        _itssvc.cancel(ordId);
                        break;
                }
    }

    /**
     * Opens a form prefilled with the selected order's quantity and price, with its side shown as
     * fixed text. On Yes, the edited texts are passed to change as typed, with no parsing here.
     */
    public void changeOrder(String qty, String price, String orderref, String buysell)
    {
            JLabel lblType = new JLabel(Common.currentres.getString("Order Type:"));
            JLabel lblPrice = new JLabel(Common.currentres.getString("New Price:"));
            JLabel lblQty = new JLabel(Common.currentres.getString("New Quantity:"));
            JLabel lblBuySell = new JLabel();
            JTextField stkprice = new JTextField(10);
            JTextField ordqty = new JTextField(10);
            ordqty.setText(qty);
            stkprice.setText(price);
            lblBuySell.setText(buysell);
           

          JPanel panel = new JPanel();
          panel.setSize(200,200);
          panel.setLayout(new GridBagLayout());
          GridBagConstraints gbc = new GridBagConstraints();

          // Captions sit in column 0 at grid rows 0, 2 and 4, with their values in column 1. The
          // two text fields each span two rows, and rows with no components take no space.
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.gridwidth = 1;
          gbc.gridheight = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.fill = GridBagConstraints.NONE;
          gbc.ipadx = 0;
          // The extra 20 pixels of internal padding make the order type row taller than the other
          // two.
          gbc.ipady = 20;
          panel.add(lblType, gbc);

          gbc.gridx = 0;
          gbc.gridy = 2;
          gbc.gridwidth = 1;
          gbc.gridheight = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.fill = GridBagConstraints.NONE;
          gbc.ipadx = 0;
          gbc.ipady = 0;
          panel.add(lblPrice, gbc);

          gbc.gridx = 0;
          gbc.gridy = 4;
          gbc.gridwidth = 1;
          gbc.gridheight = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.fill = GridBagConstraints.NONE;
          gbc.ipadx = 0;
          gbc.ipady = 0;          
          panel.add(lblQty, gbc);
          
          gbc.gridx = 1;
          gbc.gridy = 0;
          gbc.gridwidth = 1;
          gbc.gridheight = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.fill = GridBagConstraints.NONE;
          gbc.ipadx = 0;
          gbc.ipady = 20;
          panel.add(lblBuySell, gbc);

          gbc.gridx = 1;
          gbc.gridy = 2;
          gbc.gridwidth = 1;
          gbc.gridheight = 2;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.fill = GridBagConstraints.NONE;
          gbc.ipadx = 0;
          gbc.ipady = 0;
          // These insets stay set on the reused constraints, so both text fields get a 10-pixel
          // left gap from their captions.
          gbc.insets = new Insets(0, 10, 0, 0);
          panel.add(stkprice, gbc);

          gbc.gridx = 1;
          gbc.gridy = 4;
          gbc.gridwidth = 1;
          gbc.gridheight = 2;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.fill = GridBagConstraints.NONE;
          gbc.ipadx = 0;
          gbc.ipady = 0;
          panel.add(ordqty, gbc);
          gbc.insets = new Insets(0, 10, 0, 0);

         Object[] options = {Common.currentres.getString("Yes"), Common.currentres.getString("No")};

            int n = JOptionPane.showOptionDialog(null,
                panel,
                Common.currentres.getString("Change Order"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]);

            switch (n)
            {
                case 0:
                    // Only n == 0 (Yes) sends the change. Price and quantity go out as the raw
                    // field text, which may be empty.
                    _itssvc.change(orderref, stkprice.getText(), ordqty.getText());
                    break;
            } 
    }
    
     /**
      * Parses a CALCD message into a key/value Hashtable the same way process does, but trims each
      * value and accepts any subject. The subject and namespace are read only to skip past them.
      */
     public Hashtable calComm(String data)
      {
        Hashtable data_t = new Hashtable();
        StringTokenizer tokens = new StringTokenizer(data, "|");

        int bar_count = tokens.countTokens();
        String command="";
        String subject="";
        String namespace="";
        debug.set(_id + ".process(" + command + ") has " + Integer.toString(bar_count) + " bar.", 15);

        // get command
        if (bar_count > 0)
        {
            subject = tokens.nextToken();
            bar_count--;
        }
        
        //get namespace
        if (bar_count > 0)
        {
            namespace = tokens.nextToken();
            bar_count--;
        }
        
        // parsing data field to hashtable
        for (int i = 0; i < bar_count; i++)
        {
            try
            {
                String key = tokens.nextToken();
                if (key != null && key.length() > 0)
                {
                    i++;
                    if (i < bar_count)
                        data_t.put(key, tokens.nextToken().trim() );
                }
            }
            catch (NoSuchElementException e)
            {
            }
            catch (Exception e)
            {
                debug.set(_id + ".process Error:" + e.getMessage(), 1);
                break;
            }
        }
      return data_t;
     }

    

    /**
     * Shows the charges for a proposed order and, on Submit, sends it to the service's add. Fields
     * 402, 100, 403 and 404 are shown as the four charge lines, and fields 0, 3, 4 and 11 as
     * symbol, price, quantity and side. Each must be present, and numeric where parsed, or a
     * NullPointerException or NumberFormatException ends the method before the dialog. An empty
     * table shows nothing.
     */
    public void DisplayComm(Hashtable data_t)
     {
 
       if (!data_t.isEmpty())
        {
        
          String label_1 ="";
          int buysell_no=99;
          int type_no=99;
          JLabel lblcommission = new JLabel(Common.currentres.getString("Commission:"));
          JLabel lbletf = new JLabel(Common.currentres.getString("Transaction Levy:"));
          JLabel lblfd = new JLabel(Common.currentres.getString("Stamp Duty:"));       
          JLabel lblsettle = new JLabel(Common.currentres.getString("CCASS Settlement Handling Fee:"));
          JLabel lbltol = new JLabel(Common.currentres.getString("TOTAL AMOUNT:"));

          // Each charge is formatted to two decimals in the default locale; for example, 12.5
          // becomes "12.50".
          String comm = new DecimalFormat("0.00").format(Double.valueOf(data_t.get("402").toString()).doubleValue());
          JLabel lblcommis = new JLabel(comm);

          String etf = new DecimalFormat("0.00").format(Double.valueOf(data_t.get("100").toString()).doubleValue());
          JLabel lbletfis = new JLabel(etf);          
          
          String fd = new DecimalFormat("0.00").format(Double.valueOf(data_t.get("403").toString()).doubleValue());
          JLabel lblfdis = new JLabel(fd);
          
          String settle = new DecimalFormat("0.00").format(Double.valueOf(data_t.get("404").toString()).doubleValue());
          JLabel lblsettles = new JLabel(settle);
          
          double tol = 0;
          JLabel lbltols;
          // Buy
          if(data_t.get("11").toString().equals("0"))
            {
                // Side "0" is a buy, whose total is field 405 plus field 406 plus commission 402.
                // Any other side uses 406 minus 405 minus 402. With 405 = 50, 406 = 10000 and 402
                // = 100, a buy totals 10150.00 and a sell 9850.00. Fields 100, 403 and 404 are
                // shown but not added here.
                tol = Double.valueOf(data_t.get("405").toString()) + Double.valueOf(data_t.get("406").toString())
                         + Double.valueOf(data_t.get("402").toString());
                lbltols = new JLabel(new DecimalFormat("0.00").format(tol)); 
            }
          else
            {
              tol = Double.valueOf(data_t.get("406").toString()) - Double.valueOf(data_t.get("405").toString())
                         - Double.valueOf(data_t.get("402").toString());
              lbltols = new JLabel(new DecimalFormat("0.00").format(tol));
            }
          
          JLabel lblType = new JLabel(Common.currentres.getString("Order Type:"));
          JLabel lblOrdQty = new JLabel(Common.currentres.getString("Quantity:"));
          JLabel lblPrice = new JLabel(Common.currentres.getString("*Limit Price:"));
          JLabel lblStkCode = new JLabel(Common.currentres.getString("Symbol:"));
          JLabel lblFrom = new JLabel(Common.currentres.getString("*The order maybe executed with your limit price or any better price."));
          JLabel lblType_s = new JLabel();
          // String.compareTo returns the character difference, so "1" against "0" gives 1 and
          // selects Sell. A side such as "2" gives 2, which leaves the label blank and buysell_no
          // at 99, and 99 is then what add receives.
          if(data_t.get("11").toString().compareTo("0") == 0)
          {
            lblType_s.setText(Common.currentres.getString("Buy"));
            buysell_no =0;
          }
          else if(data_t.get("11").toString().compareTo("0") == 1)
          {
            lblType_s.setText(Common.currentres.getString("Sell"));
            buysell_no =1;
          }
          
          JLabel lblOrdQty3 = new JLabel(data_t.get("4").toString());
                    
          String currency;
          // A missing field 23 makes toString throw NullPointerException, which is caught so the
          // translated HKD text is used instead.
          try 
          {
              currency = data_t.get("23").toString();
          }
          catch (Exception e) 
          { 
              currency = Common.currentres.getString("HKD"); 
          }
          
          // Separate label instances are needed because a Swing component can belong to only one
          // parent at a time.
          JLabel lbletfis_0 = new JLabel(currency);
          JLabel lbletfis_1 = new JLabel(currency);
          JLabel lbletfis_3 = new JLabel(currency);
          JLabel lbletfis_4 = new JLabel(currency);
          JLabel lbletfis_5 = new JLabel(currency);
          JLabel lbletfis_6 = new JLabel(currency);
          
         
          JLabel lblPriceValue = new JLabel(currency + data_t.get("3").toString());

          JLabel lblSymbolValue = new JLabel(data_t.get("0").toString());

          // The amounts are right-aligned.
          lblcommis.setHorizontalAlignment(JLabel.RIGHT);
          lbletfis.setHorizontalAlignment(JLabel.RIGHT);
          lblfdis.setHorizontalAlignment(JLabel.RIGHT);
          lblsettles.setHorizontalAlignment(JLabel.RIGHT);
          lbltols.setHorizontalAlignment(JLabel.RIGHT);

              JPanel panel1 = new JPanel();
              GridBagConstraints gbc1 = new GridBagConstraints();

              // panel3 is a two-column grid of caption and value for symbol, side, quantity and
              // price.
              JPanel panel3 = new JPanel();
              panel3.setLayout(new GridLayout(0, 2, 0, 0));

              panel3.add(lblStkCode);
              panel3.add(lblSymbolValue);
              panel3.add(lblType);
              panel3.add(lblType_s);
              
              panel3.add(lblOrdQty);
              panel3.add(lblOrdQty3);

              panel3.add(lblPrice);
              panel3.add(lblPriceValue);


              // panel4, panel5 and panel6 each hold five rows in a single column, so charge names,
              // currency and amounts line up across the three panels.
              JPanel panel4 = new JPanel();
              panel4.setLayout(new GridLayout(0, 1, 0, 0));

              panel4.add(lblcommission);
              panel4.add(lbletf);
              panel4.add(lblfd);
              panel4.add(lblsettle);
              panel4.add(lbltol);

              JPanel panel5 = new JPanel();
              panel5.setLayout(new GridLayout(0, 1, 0, 0));

              panel5.add(lbletfis_3);
              panel5.add(lbletfis_0);
              panel5.add(lbletfis_1);
              panel5.add(lbletfis_4);
              panel5.add(lbletfis_6);

              JPanel panel6 = new JPanel();
              panel6.setLayout(new GridLayout(0, 1, 0, 0));


              panel6.add(lblcommis);
              panel6.add(lbletfis);
              panel6.add(lblfdis);
              panel6.add(lblsettles);
              panel6.add(lbltols);


              panel1.setLayout(new GridBagLayout());
              gbc1.gridx = 0;
              gbc1.gridy = 0;
              gbc1.gridwidth = 1;
              gbc1.gridheight = 3;
              gbc1.anchor = GridBagConstraints.WEST;
              gbc1.fill = GridBagConstraints.NONE;
              gbc1.insets = new Insets(20, 0, 0, 0);
              gbc1.ipadx = 100;
              gbc1.ipady = 0;
              panel1.add(panel3, gbc1);

              gbc1.gridx = 0;
              gbc1.gridy = 5;
              gbc1.gridwidth = 1;
              gbc1.gridheight = 1;
              gbc1.anchor = GridBagConstraints.WEST;
              gbc1.fill = GridBagConstraints.NONE;
              gbc1.ipadx = 50;
              gbc1.ipady = 0;
              panel1.add(panel4, gbc1);

              gbc1.gridx = 1;
              gbc1.gridy = 5;
              gbc1.gridwidth = 1;
              gbc1.gridheight = 1;
              gbc1.anchor = GridBagConstraints.CENTER;
              gbc1.fill = GridBagConstraints.NONE;
              gbc1.ipadx = 50;
              gbc1.ipady = 0;
              panel1.add(panel5, gbc1);

              gbc1.gridx = 2;
              gbc1.gridy = 5;
              gbc1.gridwidth = 1;
              gbc1.gridheight = 1;
              gbc1.anchor = GridBagConstraints.EAST;
              gbc1.fill = GridBagConstraints.NONE;
              gbc1.ipadx = 50;
              gbc1.ipady = 0;
              panel1.add(panel6, gbc1);

              gbc1.gridx = 0;
              gbc1.gridy = 6;
              gbc1.gridwidth = 1;
              gbc1.gridheight = 1;
              gbc1.anchor = GridBagConstraints.EAST;
              gbc1.fill = GridBagConstraints.NONE;
              gbc1.ipadx = 50;
              gbc1.ipady = 0;
              panel1.add(lblFrom, gbc1);
        
          Object[] options = {Common.currentres.getString("Submit"), Common.currentres.getString("Cancel")};
          // Submit is the first option, so only n == 0 calls add. Cancel, or closing the dialog,
          // sends nothing.
          int n = JOptionPane.showOptionDialog(this,
                panel1,
                Common.currentres.getString("Total Charges"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

            switch (n)
            {
               case 0:
                    // Sends symbol, price and quantity as the trimmed message strings, and the
                    // side as 0, 1 or 99.
                    _itssvc.add(data_t.get("0").toString(), data_t.get("3").toString(), data_t.get("4").toString(), buysell_no);
                    break;
            } 
          }
      }  
      
       
}
