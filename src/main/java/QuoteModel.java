/*
 * Holds one quote as an eleven-row, two-column Swing table: column 0 shows each row's localized
 * label and column 1 its value. Rows are bound to numeric tags in _tag. set stores an incoming raw
 * string in the row with the matching tag, and keeps the nominal and previous-close numbers for
 * getPrice and getPCls. FormatString then unifies the decimal places of the price rows and the
 * change row, and fires a table update; set itself fires nothing. _label, isquant and type run
 * parallel to _tag by row index.
 */
import javax.swing.table.AbstractTableModel;

import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.Vector;

public class QuoteModel extends AbstractTableModel {

   protected int _length;
   protected int _cols;
   protected int _rows;
   protected String[] _data;
   /**
    * Each tag owns the row at the same index; set ignores any tag missing from this array.
    */
   protected int[] _tag={
        133, 37, 32, 31, 3, 
        17, 38, -48, 24, 49, 23 }; 

   protected String[] _label={
      "OPEN", "HIGH", "LOW", "PRV.CLOSE", "NOMINAL", "VOLUME", "TURNOVER", "CHANGE", "LOTSIZE","P/E","CURRENCY"}; 
                                   
   protected final String blank=new String("");

   protected Vector isPrice=new Vector();
   /**
    * isquant marks VOLUME and TURNOVER, which are shown through amsSizeString. type marks the five
    * price rows OPEN to NOMINAL, which FormatString aligns together with row 7, CHANGE.
    */
   protected int[] isquant = {0,0,0,0,0,1,1,0,0,0,0};
   protected int[] type = { 1,1,1,1,1,0,0,0,0,0,0 };

   private double prvcls;
   private double price;
   private ResourceBundle res;

   public QuoteModel() {

      _length=_tag.length;
      _cols=2;
      _rows=_tag.length;
      _data=new String[_rows];
      for (int i=0;i<_rows;++i) _data[i]=blank;
   }

   /**
    * Every row goes back to blank and both stored numbers to zero before the table is notified.
    */
   public void clearAll(){
     for (int i=0;i<_length;++i) _data[i]=blank;
     prvcls=0.0;
     price=0.0;
     fireTableDataChanged();
   }

   public int getRowCount() {
      return _rows;
   }

   public int getColumnCount() {
      return _cols;
   }

   public String getColumnName(int column) {
       return blank;
   }

   public Object getValueAt(int rowIndex, int columnIndex) {

      // The bundle is read on every call, so after a language switch the labels follow on the next
      // repaint.
      res=Common.currentres;
      if (rowIndex<0 || columnIndex<0 || rowIndex>=_rows || columnIndex>=_cols) {
         return blank;
      }
      else {
         if (columnIndex<1) {
            return res.getString(_label[rowIndex]);
         }
         else {
            // Only row 7, CHANGE, falls through to the sign logic below; every other row returns
            // here.
            if (isquant[rowIndex] == 1) {
               return Common.amsSizeString(_data[rowIndex], true);
            }
            else if (rowIndex != 7)
               return Common.chopZero(_data[rowIndex]);
 
            //add +/- to change 
            if (_data[7].length() > 0 )
             try{
              double change = Double.valueOf(_data[7]).doubleValue();
              // When searchDecimal reports more than three places, the change is cut to three and
              // written back into _data[7]. A zero change shows "+0.00", a positive one gains a
              // plus (0.5 shows as +0.5 when not reformatted), and a negative one keeps its own
              // minus.
              if (Common.searchDecimal(String.valueOf(change)) > 3) {
                 DecimalFormat df = new DecimalFormat("0.000");
                 _data[7] = df.format(change);
              }  
              if (change == 0) 
                 return "+0.00";
              else if(change > 0){
                 return "+"+_data[7]; 
              }else{
                 return _data[7];
              }
             } catch(NumberFormatException e){
                // Unparseable change text is logged and shown as blank.
                debug.set("QuoteModel.getValueAt has exception "+e+" for "+rowIndex+" "+_data[rowIndex],1);
                 return blank;  
             }
            else  
                 return blank;
         }
      }
   }

   public Class getColumnClass(int columnIndex) {
      // The class comes from the row 0 value of that column, so column 0 reports the class of its
      // label string.
      return getValueAt(0,columnIndex).getClass();
   }

   public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }
   public double getPCls(){
      return (prvcls);
   }
   public double getPrice(){
      return (price);
   }
   public void refresh(){
      fireTableDataChanged();
   }
   public void FormatString(){
  
    int max_decimal = 0;
     
    // First pass: each price row and the change row is rewritten through Double so that
    // searchDecimal reads Java's text form; blank text fails to parse and stays blank. The largest
    // count becomes max_decimal, and the loop stops early at three.
    for (int i=0;i<type.length;i++){
        if ((type[i] == 1 || i == 7) ){
           try{
             double d = Double.valueOf(_data[i]).doubleValue();
             _data[i] = String.valueOf(d);   
           } catch (NumberFormatException nfe){
              
           }   
           int r = Common.searchDecimal(_data[i]);
           if (r >= 3){ 
               max_decimal =3;
               break;
           }else if (r > max_decimal){
               max_decimal = r;
           }
        }
    }
    
  
    // Second pass: every non-empty row of that set is formatted to max_decimal places, so with two
    // places 12.5 becomes 12.50. With zero places nothing changes, and text that still fails to
    // parse is skipped.
    for (int i =0; i<type.length;i++){
   	 if ((type[i] == 1 || i == 7) && _data[i].compareTo("") != 0){
   	    try{
           if (max_decimal == 1){
              DecimalFormat df = new DecimalFormat("0.0");
   	       double value = Double.valueOf(_data[i]).doubleValue();
   	       _data[i] = df.format(value);
           }else if (max_decimal == 2){
                  DecimalFormat df = new DecimalFormat("0.00");
     	          double value = Double.valueOf(_data[i]).doubleValue();
     	          _data[i] = df.format(value); 
           }else if (max_decimal == 3){
     	          DecimalFormat df = new DecimalFormat("0.000");
     	          double value = Double.valueOf(_data[i]).doubleValue();
     	          _data[i] = df.format(value); 
           }
           debug.set(Integer.toString(i)+":"+_data[i],10);      
         }catch(Exception nfe) {
             continue;
         }   
      }
    }
    fireTableDataChanged();      
  }
   public void set(int tag, String value) {
      debug.set("QuoteModel.set("+tag+","+value+")",50);
      for (int i=0;i<_rows;++i) {
         debug.set("QuoteModel.chk("+_tag[i],50);
         // The scan covers all rows, and a matching tag takes the raw value. Tag 3 (NOMINAL) also
         // updates price and tag 31 (PRV.CLOSE) updates prvcls; unparseable text keeps the
         // previous number. Nothing is fired, so the table shows the change only after refresh or
         // FormatString.
         if (_tag[i]==tag) {
            _data[i]=value;
            if (_tag[i]==3)
                try{
                    price= Double.valueOf(value).doubleValue();
                }catch(NumberFormatException e){    
                }
            else if (_tag[i]==31)
                try{ 
                  prvcls= Double.valueOf(value).doubleValue();
                }catch(NumberFormatException e){
                }
         }
      }
   }
}
