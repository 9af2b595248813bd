/*
 * Holds the single row behind the INDEX table as ten strings, one per column, and converts some of
 * them on read. Label columns return text from the current resource bundle. Column 8 turns a p or
 * d flag into a premium or discount label. Columns 1, 4 and 6 pass through Common.amsSizeString
 * before display.
 */
import javax.swing.table.AbstractTableModel;

import java.util.ResourceBundle;

public class IndexModel extends AbstractTableModel 
{
    protected int _cols;
    protected int _rows;
    protected String _data[];
    protected final String _subscribe[] = { "HSI", "HSIFT1"};
    /**
     * Its length sets the column count to ten; positive entries are the message field numbers that
     * INDEX reads for that column.
     */
    protected final int _tag[] = { 0, 3, 48,-1,38,0,3,48,-2,-3};
    protected final String blank = new String();
    
    private ResourceBundle res;
    private final String[] name = {"HSI","Turnover","HSIF","Premium","Discount"};
    
    public IndexModel() 
    {
        super();
        _cols = _tag.length;
        _rows = 1;
        _data = new String[_cols];
        for (int j = 0 ; j < _cols; j++)
            _data[j] = new String("");
    }
    
    public int getRowCount() 
    {
      return _rows;
    }
  
    public int getColumnCount() 
    {
      return _cols;
    }
  
    public String getColumnName(int c) 
    {
      return blank;
    }
  
    public Object getValueAt(int r, int c) 
    {
        // The bundle is re-read on every call, so a language switch shows on the next repaint.
        res = Common.currentres;
        if(c==0)
            return res.getString(name[0]);
        else if (c==3)
            return res.getString(name[1]);
        else if (c==5)
            return res.getString(name[2]);
        else if (c==8)
        {
            // Compared by identity; it matches because INDEX stores the string literals p and d,
            // which are interned.
            if (_data[c]=="p")
                return res.getString(name[3]);
            else if (_data[c]=="d")
                return res.getString(name[4]);
            else
                return "";
        }
        else if(c==1 || c==6)
           return Common.amsSizeString(_data[c],true,true);
        else if (c==4)
           return Common.amsSizeString(_data[c],true);
        else
            return(_data[c]);
    }
  
    public Class getColumnClass(int c) 
    {
        // The class of the row-0 value decides which renderer applies, so String values get the
        // INDEX renderer.
        return (getValueAt(0,c).getClass());
    }
  
    public boolean isCellEditable(int r, int c) 
    {
        return false;
    }
    public void refresh() 
    {
      fireTableDataChanged();
    }
    public void set(int c, String str) 
    {
        _data[c] =  str;
        // Only row 0 exists; a column outside 0 to 9 throws ArrayIndexOutOfBoundsException before
        // any event fires.
        fireTableCellUpdated(0, c);
    }
}
