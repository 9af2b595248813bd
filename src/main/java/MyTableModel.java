/*
 * Holds order rows for a Swing table, stored by column: one Vector per column name, each also held
 * in data at the same index. update finds a row by its order reference in column 0 and writes a
 * Hashtable of tag values into that row's cells. getValueAt passes the Buy/Sell and Status codes
 * through Common and the current ResourceBundle to get display text.
 */
import javax.swing.table.AbstractTableModel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class MyTableModel
            extends AbstractTableModel {
    protected String columnNames[] = {"Order Ref.",
                "Symbol","Buy/Sell","Qty","Price","Status",
                "Filled Qty","Queuing","Avg. Price","Modified Time", "Curr", "Via", "Note"};
    Vector [] Columns = new Vector[columnNames.length];
    /**
     * Field initializers run before the constructor body, so data already exists here even though
     * it is declared below.
     */
    public MyTableModel() {
      for (int a=0;a<columnNames.length;a++) {
        Columns[a] = new Vector();
        data.addElement(Columns[a]);
      }
    }

    Vector data = new Vector();
    ResourceBundle myRes;
    /**
     * A basic AbstractTableModel only needs the following four methods
     * to be subclassed and/or implemented.
     */
    public int getColumnCount() {

        return data.size();
    }

    /**
     * Uses column 0, which relies on every column vector having the same length.
     */
    public int getRowCount() { return Columns[0].size(); }

    public String getColumnName(int c) {return columnNames[c];}

    public Object getValueAt(int row, int col) {
      String temp="";
      myRes =  Common.currentres;
      // Status and Buy/Sell are stored as codes; Common maps each code to a resource key, and
      // getString throws if that key is missing.
      if (col==5){
        temp=Common.orderStatus(((Vector)data.elementAt(col)).elementAt(row).toString());
        return myRes.getString(temp);
      } else if (col==2){
        temp=Common.orderType(((Vector)data.elementAt(col)).elementAt(row).toString());
        return myRes.getString(temp);
      } else
        return ((Vector)data.elementAt(col)).elementAt(row);
    }

    public Object getRawData(int row, int col) { return ((Vector)data.elementAt(col)).elementAt(row).toString(); }

    /**
     * Reads row 0, so at least one row must exist.
     */
    public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }

    public void updateCell(Object value, int row, int column) {
      ((Vector)data.elementAt(column)).setElementAt(value,row);
      fireTableCellUpdated(row, column);
    }

    public void update(String Ref, Hashtable Result) {
      // The sentinel 9999 means not found, in which case nothing is updated; if the reference
      // repeats, the last matching row wins.
      int row=9999;
      for (int a=0;a<Columns[0].size();a++) {
        if (Ref.compareTo(Columns[0].elementAt(a).toString())==0) {
          row=a;
        }
      }
      if (row!=9999) {
        Enumeration keys = Result.keys();
        // Hashtable keys come in no fixed order, so when the status branch and tag 25 both write
        // the Note column, whichever runs last keeps its text.
        while (keys.hasMoreElements()) {
          String tag=keys.nextElement().toString();
          // Numeric tags are parsed into Integer or Float, and a value that does not parse throws
          // out of update.
          if (tag.compareTo("4")==0)
            updateCell(new Integer(Result.get(tag).toString()),row,3); //Quantity
          else if (tag.compareTo("5")==0) {
            // Status 1 is checked against quantities: tag 401 (qtyPO) above tag 34 (qtyLO) sets
            // status -100, otherwise 1. When they are equal and positive, a note is also written.
            // If either tag is missing or not numeric, status is 1.
            if (Result.get(tag).toString().compareTo("1")==0) {
              try {
                int qtyPO=Integer.valueOf(Result.get("401").toString()).intValue();
                int qtyLO=Integer.valueOf(Result.get("34").toString()).intValue();
                updateCell("1",row,5);
                if (qtyPO-qtyLO>0) {
                  updateCell("-100",row,5);
                } else if ((qtyPO-qtyLO==0)&&(qtyPO>0)) {
                  updateCell("No more outstanding shares at Exchange. Please cancel your order!",row,12);
                }
              }
              catch (Exception ex) {
                updateCell("1",row,5);
              }
            } else
              updateCell(Result.get(tag).toString(),row,5); //Status
          } else if (tag.compareTo("34")==0)
            updateCell(new Integer(Result.get(tag).toString()),row,6); //Filled Qty
          else if (tag.compareTo("33")==0)
            updateCell(Result.get(tag).toString(),row,9); //Modified Time
          else if (tag.compareTo("11")==0)
            updateCell(Result.get(tag).toString(),row,2); //Type
          else if (tag.compareTo("3")==0)
            updateCell(new Float(Result.get(tag).toString()),row,4); //Price
          else if (tag.compareTo("42")==0)
            updateCell(new Float(Result.get(tag).toString()),row,8); //avg price
          else if (tag.compareTo("25")==0)
            updateCell(Result.get(tag).toString(),row,12); //note
        }
      }
    }

    public void addRow(Object[] Row) {
        // Row must hold exactly two more entries than there are columns; the extra two are
        // ignored, and a row of any other length is not added though the change event still fires.
        if (Row.length==columnNames.length+2) {
          for (int a=0;a<columnNames.length;a++) {
            Columns[a].addElement(Row[a]);
          }
        }
        fireTableDataChanged();
    }

    public void UpdateRow(Object[] Row,int start) {

        // Overwrites the existing row at index start, with the same length rule as addRow.
        if (Row.length==columnNames.length+2) {
          for (int a=0;a<columnNames.length;a++) {
            Columns[a].setElementAt(Row[a],start);
          }
        }
        fireTableDataChanged();
    }

    public void refresh(){
      fireTableDataChanged();
    }

    /**
     * Fires no change event; refresh does that.
     */
    public void clearAll(){
      for (int a=0;a<columnNames.length;a++) {
        ((Vector)data.elementAt(a)).removeAllElements();
      }
    }

}
