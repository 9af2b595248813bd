import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import java.util.Vector;

/**
 * Portfolio: one row per holding from the trading server's "position" messages, valued at the
 * nominal price of the symbol's quote.
 */
public class Position extends JPanel implements msgListener, Translate, Cleaner
{
   /**
    * Each row is {symbol, name, qty, cost, nominal}; value and P/L are worked out when shown. A row
    * keeps its name when its holding changes.
    */
   public static class PosModel extends AbstractTableModel
   {
      protected String columnNames[] = {"Symbol", "Stock Name", "Qty", "Cost",
                  "Current Nominal", "Current Value", "P/L"};
      protected Vector data = new Vector();

      public int getColumnCount() { return columnNames.length; }
      public int getRowCount() { return data.size(); }
      public String getColumnName(int c) { return columnNames[c]; }

      public Object getValueAt(int row, int col)
      {
         String[] r = (String[])data.elementAt(row);
         // Columns 0 and 1 are shown as stored; from column 5 on, values are computed.
         if (col < 2) return r[col];
         else if (col == 2) return Common.amsSizeString(r[2],true,true);
         else if (col < 5) return Common.chopZero(r[col]);
         // Without a nominal price there is no value and no P/L yet.
         if (getValue(row) <= 0) return "";
         if (col == 5) return Common.amsSizeString(String.valueOf(getValue(row)),true,true);
         // P/L = qty × nominal - qty × cost. For example, 1000 at cost 2.5 and nominal 2.8 gives a
         // value of 2800 and a P/L of 300.
         double cost = Double.valueOf(r[2]).doubleValue() * Double.valueOf(r[3]).doubleValue();
         return Common.amsSizeString(String.valueOf(getValue(row) - cost),true,true);
      }

      public double getValue(int row)
      {
         String[] r = (String[])data.elementAt(row);
         // Nominal is "0" until the first quote arrives, so the row adds 0 to the total.
         return Double.valueOf(r[2]).doubleValue() * Double.valueOf(r[4]).doubleValue();
      }

      public int findSym(String sym)
      {
         // Exact match on the symbol; returns the first matching row or -1.
         for (int i = 0; i < data.size(); i++)
            if (((String[])data.elementAt(i))[0].compareTo(sym) == 0) return i;
         return -1;
      }

      public void clearAll()
      {
         data.removeAllElements();
         fireTableDataChanged();
      }

      public void refresh()
      {
         fireTableDataChanged();
      }
   }

   protected String _id;
   protected dds _ddssvc;
   protected its _itssvc;
   protected PosModel _model;
   protected JTable _post;
   protected JLabel _total;
   private JScrollPane scrollPane;

   public Position(dds ddssvc, its itssvc, String id)
   {
      _id = id;
      _ddssvc = ddssvc;
      _itssvc = itssvc;
      _model = new PosModel();
      _post = new JTable(_model);
      _post.setRowHeight(14);
      _post.setBackground(Common.bgColor);
      _post.setDoubleBuffered(true);
      _post.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _post.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      DefaultTableCellRenderer right = new DefaultTableCellRenderer();
      right.setHorizontalAlignment(JLabel.RIGHT);
      for (int i = 0; i < _model.getColumnCount(); i++)
      {
         TableColumn column = _post.getColumnModel().getColumn(i);
         if (i == 1) column.setPreferredWidth(200);
         else if (i == 0) column.setPreferredWidth(70);
         else column.setPreferredWidth(90);
         if (i > 1) column.setCellRenderer(right);
      }
      scrollPane = new JScrollPane(_post,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setBounds(0, 20, 725, 100);
      _total = new JLabel();
      _total.setFont(Common.Dialog12B);
      _total.setBounds(5, 0, 400, 20);
      this.setLayout(null);
      this.add(_total);
      this.add(scrollPane);
      this.setBackground(Common.bgColor);

      // Holdings come from the trading connection, keyed by the message's first field; prices
      // come from the quote connection under this id.
      Dispatcher.Nregister("", "position", this);
      Dispatcher.Nregister("", _id, this);
      Common.addTranslateListener(this);
      Common.addCleaner(this);
      translate();
   }

   public void subscribe()
   {
      // Asks the trading server for all holdings; each comes back as a "position" message.
      _itssvc.send("ITS|position|\n");
   }

   public void updateHeight(int height)
   {
      // Leaves room for the 20-pixel total label above the table.
      scrollPane.setBounds(0, 20, 725, height - 50);
   }

   public void process(String msg) {}

   /**
    * Holdings come on the trading reader and prices on the quote reader; both are handled on the
    * Swing thread, in the order they arrive, so the table and its total change together.
    */
   public void processMsg(final DDSMessage msg)
   {
      // The message is final so the Runnable can read it.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            update(msg);
         }
      });
   }

   protected void update(DDSMessage msg)
   {
      String cmd = msg.getCommand();
      debug.set(_id+".processMsg("+cmd+","+msg.getHandle()+")",15);
      if (cmd.compareTo("position") == 0)
      {
         String sym = msg.get(0);
         String qty = msg.get(4);
         // A line missing its symbol or quantity is dropped without a refresh.
         if (sym == null || qty == null) return;
         int row = _model.findSym(sym);
         // The quantity must be numeric. A zero for a symbol not in the table changes nothing.
         if (Double.valueOf(qty).doubleValue() == 0)
         {
            // A holding sold out leaves the table and its quote is closed.
            if (row >= 0)
            {
               _model.data.removeElementAt(row);
               _ddssvc.close("", _id, sym);
            }
         }
         else
         {
            String name = msg.get(21);
            String cost = msg.get(42);
            // A missing or empty cost counts as 0, and the nominal starts at "0" until a quote
            // arrives.
            String[] r = {sym, (name == null) ? "" : name, qty, (cost == null || cost.length() == 0) ? "0" : cost, "0"};
            if (row >= 0)
            {
               // An existing row keeps its name, which may be the Chinese one from the quote, and
               // its nominal; only the quantity and cost are replaced.
               r[1] = ((String[])_model.data.elementAt(row))[1];
               r[4] = ((String[])_model.data.elementAt(row))[4];
               _model.data.setElementAt(r, row);
            }
            else
            {
               _model.data.addElement(r);
               // A quote is opened only for a new row, so each held symbol has one subscription.
               _ddssvc.send("open", "", _id, sym, "mode|both|");
            }
         }
      }
      else if (cmd.compareTo("image") == 0 || cmd.compareTo("update") == 0)
      {
         // Price messages are matched to rows by the subject of their handle.
         String sym = Dispatcher.getSubj(msg.getHandle());
         String nominal = msg.get(3);
         if (sym == null || nominal == null || nominal.length() == 0) return;
         int row = _model.findSym(sym);
         // Quotes for symbols no longer held are ignored.
         if (row < 0) return;
         ((String[])_model.data.elementAt(row))[4] = nominal;
         // The position line names the stock in English only; its quote gives the Chinese name.
         if (Common.lang == 0 && msg.get(36) != null) ((String[])_model.data.elementAt(row))[1] = msg.get(36);
      }
      // Runs after every message that gets this far, even one whose command is neither kind.
      _model.refresh();
      showTotal();
   }

   protected void showTotal()
   {
      double total = 0;
      for (int i = 0; i < _model.getRowCount(); i++)
         total += _model.getValue(i);
      _total.setText(Common.currentres.getString("Total Value")+" :  "
                     +Common.amsSizeString(String.valueOf(total),true,true));
   }

   public void cleaning()
   {
      _model.clearAll();
      showTotal();
   }

   public void translate()
   {
      for (int i = 0; i < _model.getColumnCount(); i++)
         _post.getColumnModel().getColumn(i).setHeaderValue(Common.currentres.getString(_model.getColumnName(i)));
      _post.getTableHeader().repaint();
      _model.refresh();
      showTotal();
   }
}
