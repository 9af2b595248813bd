/*
 * Shows one text page chosen by number. A page number typed in the field, or the fixed page behind
 * the index button, is sent as an open request through the dds service, and processMsg later fills
 * the text area with the reply. The panel registers with Dispatcher under its instance and id, and
 * with Common for translate and cleaning. While a page is shown, a viewport change listener holds
 * the view at the top-left. The nested mouse adapter removes that listener once the user enters,
 * presses or clicks the vertical scroll bar, until the next page arrives.
 */
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

public class RepPageView extends JPanel implements 
                                                       msgListener, Translate, ChangeListener, Cleaner {


   // Stops resetting the view position once the user touches the scroll bar
   static class ScrollMouseAdapter extends MouseAdapter{
   private RepPageView view;
   ChangeListener changeListener;
     ScrollMouseAdapter(RepPageView v, ChangeListener l){
         view = v;
         changeListener = l;
     }
     /**
      * All three events remove the same listener, so once the scroll bar is touched it scrolls
      * freely; removing a listener that is already gone does nothing.
      */
     public void mouseEntered(MouseEvent e){
        view._panel.getViewport().removeChangeListener(changeListener);
     }
     public void mouseClicked(MouseEvent e){
        view._panel.getViewport().removeChangeListener(changeListener);
     }
     public void mousePressed(MouseEvent e){
        view._panel.getViewport().removeChangeListener(changeListener);
     }
   }

   protected String _id;
   protected dds _ddssvc;
   protected JTextArea _page;
   protected validation _validate;
   protected JScrollPane _panel;
   protected JLabel pagenum;
   protected String _Instance;
   protected JButton index;
   protected JTextField tf;
 
   public RepPageView(String instance,dds ddssvc,String id) {

      super();
      _ddssvc=ddssvc;
      _id=id;
      _Instance = instance;

      tf = new JTextField(10);
      pagenum=new JLabel();
      pagenum.setToolTipText("Entering Page Number here");
      pagenum.setForeground(Common.darkgreen);
      pagenum.setFont(Common.Dialog12);

      _validate = new validation();
      _page=new JTextArea();
      _page.setEditable(false);
      _page.setFont(Common.Courier11);

      _panel=new JScrollPane(_page);
      _panel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      _panel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      _panel.getViewport().setViewPosition(new Point(0,0));
      _panel.setPreferredSize(new Dimension(Common.pwidth,Common.pheight));
      _panel.setMinimumSize(new Dimension(Common.pwidth,Common.pheight));
      // The view itself is the change listener, the same one processMsg adds.
      _panel.getVerticalScrollBar().addMouseListener(new ScrollMouseAdapter(this,this));

      tf.addActionListener( new ActionListener(){
         public void actionPerformed(ActionEvent event){
            JTextField mytf = (JTextField)event.getSource();
            // The old page is cleared at once. The field is then set to the checked page number
            // and selected, ready for the next entry.
            _page.setText("");
            String str = mytf.getText();

            String pgNum = _validate.checkSymbol(str);
            SelectPage(pgNum);
            mytf.setText(pgNum);
            mytf.selectAll();
            mytf.requestFocus();
        } 
      });

      index=new JButton();
      index.setBounds(450,5,100,20);
      index.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent ae) {
            // The wait cursor stays until processMsg handles a reply.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            JButton jb = (JButton)ae.getSource();
            SelectPage("09999");
            tf.setText("09999");
            tf.requestFocus();
        } 
     });
     // A null layout, so the panel relies on the absolute bounds set on each child.
     setLayout(null); 
     tf.setBounds(125,5,60,20);
     _panel.setBounds(10,30,590,150);
     pagenum.setBounds(10,5,100,20);
     this.setBackground(Common.bgColor);
     this.add(tf);
     this.add(_panel);
     this.add(pagenum);
     this.add(index);

     // The panel registers with Dispatcher under its instance and id, and with Common's translate
     // and cleaner lists.
     Dispatcher.Nregister(_Instance,_id,this);
     Common.addTranslateListener(this);
     Common.addCleaner(this);
   }

   public void cleaning(){
         _page.setText("");
      tf.setText(""); 
   } 
  
   public void translate(){
      ResourceBundle res=Common.currentres;
      pagenum.setText(res.getString("Page Number"));
      index.setText(res.getString("Index"));
   }
   
   public void processMsg(DDSMessage m) {
      setCursor(Cursor.getDefaultCursor());
      debug.set(_id+".processMsg()",40);
     
      String data = new String();
      // Lines come from keys 200 up to 200 plus size minus one; for example, a size of 3 reads
      // keys 200, 201 and 202. Null entries are skipped, and each kept line ends in a newline.
      for (int i=0;i<m.size();++i) { 
         String s=m.get(200+i);
         if (s!=null) data+=s+"\n";
      }
      _page.setText(data); 
      // Removing before adding keeps one registration across replies, and it re-arms the listener
      // after the scroll bar has removed it.
      _panel.getViewport().removeChangeListener(this);
      _panel.getViewport().addChangeListener(this); 
   }

   public void process(String cmd) {
   }
   
   void SelectPage(String pnum) {
      debug.set(_id+".SelectPage("+pnum+")",20);
      // The page number is appended to a fixed prefix to form the page name that is sent.
      _ddssvc.send("open",_Instance,_id,"PAGESEHK"+pnum,"mode|image|");
   }
   public void stateChanged(ChangeEvent e){
        // Any viewport change while the listener is attached snaps the view back to the top-left,
        // which also undoes the scrolling that setText may cause.
        _panel.getViewport().setViewPosition(new Point(0,0)); 
    }
}
