/*
 * Displays a one-row table of figures for the subjects HSI and HSIFT1 and keeps it filled from
 * incoming messages. The constructor registers the panel with the Dispatcher and as a translate
 * listener. subscribe then opens both subjects. processMsg routes each message by its subject, so
 * HSI updates columns 1 to 4 and HSIFT1 updates columns 6 onward. The last value of each subject
 * is kept in a field, so a change figure and a premium or discount flag can be derived whenever
 * either side updates.
 */
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

public class INDEX extends JPanel implements msgListener,Translate 
{
    protected JTable _indext;
    protected IndexModel _indexmodel;
    protected dds _ddssvc;
    protected String _id;
    protected String _Instance;
    
    /**
     * Latest field-3 values of each subject. Both start at 0, which holds back the change
     * calculation until each subject has delivered a positive value.
     */
    protected float _hsi;
    protected float _hsif;

    public INDEX(String Instance, dds ddss, String id) 
    {
        super();
        
        _hsi =(float) 0.0;
        _hsif =(float) 0.0;
        
        _id = id;
        _ddssvc = ddss;
        _Instance = Instance;
        debug.set("INDEX.create",20);
        cellRenderer renderer = new cellRenderer(this);
        _indexmodel = new IndexModel();
        _indext = new JTable(_indexmodel);
        _indext.setShowGrid(false);
        _indext.setBackground(Common.bgColor);
        _indext.setRowSelectionAllowed(false);
        _indext.setFont(Common.Dialog12);
        _indext.setIntercellSpacing(new Dimension(-3, 0));
        _indext.setDefaultRenderer(String.class,renderer);
        this.add(_indext);
        TableColumn column = null;        
        
      	// Columns 1 and 3 get 70 pixels, column 4 gets 50 and all others get 60.
      	for ( int j = 0; j < _indext.getColumnCount(); j++) 
      	{
      	    column = _indext.getColumnModel().getColumn(j);
      	    if(j ==1 || j == 3)
      	        column.setPreferredWidth(70);
      	    else if(j ==0 || j == 5 || j == 8)
      	        column.setPreferredWidth(60);
      	    else if(j == 2)
      	        column.setPreferredWidth(60);
      	    else if(j == 4)
      	        column.setPreferredWidth(50);
      	    else
      	        column.setPreferredWidth(60);
      	}
        
        // Registering makes the Dispatcher route messages for this instance and id to processMsg.
        Dispatcher.Nregister(_Instance, _id, this);
        Common.addTranslateListener(this);
    }

    public void subscribe() 
    {
        // Opens one subscription per entry in the model's subject list, HSI first and then HSIFT1.
        for (int i =0; i < _indexmodel._subscribe.length; i++)
            _ddssvc.send("open",_Instance, _id,_indexmodel._subscribe[i],"mode|both|");
    }
    
    public void processMsg(DDSMessage msg) 
    {
        String subj = Dispatcher.getSubj(msg.getHandle());
        String str="";
        // Subjects are told apart by comparing the handle's subject with the model's subject list.
        if (subj.compareTo(_indexmodel._subscribe[0]) == 0)    //HSI
        {
            str = msg.get(3);         //Index Value
            if(str != null)
            {  
                // A field 3 that is not a number throws NumberFormatException out of processMsg.
                _hsi = Float.valueOf(str).floatValue(); 
                if(_hsi > 0 && _hsif > 0)
                {
                    // Futures minus spot, rounded to two decimals through an integer round. For
                    // example, 20105.37 - 20100.0 gives 5.37, which goes to column 9 (tag length
                    // minus 1), and column 8 gets p. A zero or negative change gives d.
                    float change = _hsif - _hsi; 
                    change = (float) (Math.round(change*100))/ 100; 
                     
                    _indexmodel.set(_indexmodel._tag.length - 1,String.valueOf(change));
                    if(change > 0)
                        _indexmodel.set(_indexmodel._tag.length - 2,"p");
                    else
                        _indexmodel.set(_indexmodel._tag.length - 2,"d");
                }
            }   
            // Column 1 takes the stored _hsi rather than the raw field, and columns 2 and 4 take
            // fields 48 and 38. Column 3 is skipped because its tag is negative. If field 3 was
            // missing, column 1 is rewritten with the previous value.
            for (int i = 1; i <5; i++) 
            {
                if ( _indexmodel._tag[i] > 0)
                {
                    if(i == 1)
                        _indexmodel.set(i,String.valueOf(_hsi));
                    else
                    {
                        str = msg.get(_indexmodel._tag[i]);
                        if (str != null) 
                        _indexmodel.set(i, str);
                    }
                }
            }
        } 
        else if (subj.compareTo(_indexmodel._subscribe[1]) == 0)//HSIFT1
        {
            str = msg.get(3);         //Index Value
            if(str != null)
            {
                _hsif = Float.valueOf(str).floatValue();
                
                // Same derivation as for HSI, so whichever subject arrives second produces the
                // first change value.
                if(_hsi > 0 && _hsif > 0)
                {
                    float change = _hsif - _hsi; 
                    change = (float) (Math.round(change*100))/ 100;
                    
                    _indexmodel.set(_indexmodel._tag.length - 1,String.valueOf(change));
                    if(change > 0)
                        _indexmodel.set(_indexmodel._tag.length - 2,"p");
                    else
                        _indexmodel.set(_indexmodel._tag.length - 2,"d");
                }
            }
            // Column 6 shows the stored _hsif; later columns take the message field whose number
            // _tag holds for that column, when that field is present.
            for (int i = 6; i < _indexmodel._tag.length; i++) 
            {
                if ( i == 6)
                {
                    _indexmodel.set(6,String.valueOf(_hsif));
                }
                else
                {
                    str = msg.get(_indexmodel._tag[i]);
                    if (str != null) 
                    _indexmodel.set(i, str);
                }    
            }
        }
        
    }

    public void process(String msg) {
    }

    static class cellRenderer extends DefaultTableCellRenderer
    {
        private INDEX  owner;

        public cellRenderer(INDEX idx)
        {
           owner = idx;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                boolean isSelected, boolean hasFocus, int row, int column) {
           JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value,
                                isSelected,hasFocus,row,column);

           String sValue = (String)table.getValueAt(row,column);
           // Sign checks come first and apply in any column, so a value containing a minus is red
           // and one containing a plus is green. Columns 0 and 5 hold the HSI and HSIF labels.
           if(sValue.indexOf("-") >=0)
              cell.setForeground(Color.red);
           else if(sValue.indexOf("+") >=0)
              cell.setForeground(Common.green);
           else if(column == 0  ||  column == 5 )
              cell.setForeground(Common.bidColor);
           else
              cell.setForeground(Color.black);

           // Column 9 holds the change from String.valueOf, which never carries a plus, so zero
           // and positive changes are forced green here and only negatives stay red.
           if(column == 9)
           {
              if(sValue.indexOf("-") >=0)
                 cell.setForeground(Color.red);
              else
                 cell.setForeground(Common.green);
           }
           return(cell);
        }
    }
    
    public void translate()
    {
        // A full data change makes the table re-read every cell, which picks up the labels from
        // the current resource bundle.
        _indexmodel.refresh();
    }
}
