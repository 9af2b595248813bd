/*
 * Shows a scrolling list of news headlines and, on double click, the full story in a modal message
 * dialog. The list registers with Dispatcher under its id to receive headline messages, which
 * processMsg parses into the shared newsModel. The nested NewsContent registers under the id plus
 * C and receives the story text that the double click requests. A wait cursor is set when a
 * request or message starts and is reset once it has been handled. Through Common's listener lists
 * the list also clears the model on cleaning and refreshes it on translation.
 */
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

public class myList implements msgListener,
                               Translate, Cleaner
{
    protected JScrollPane      _panel;
    protected JList              _listUI;
    protected String              _id;
    protected dds            _ddssvc;
    protected NewsContent _nvcntrl;
    protected JTextArea    newsPanel;
    protected JScrollPane TAscrollPane;
    protected newsModel         mymodel;
    protected String          _Instance;

    /**
     * Receives story replies, fills the outer list's text area and keeps the story scrolled to its
     * top until the user touches the vertical scroll bar.
     */
    static class NewsContent implements msgListener,
                                        ChangeListener
    {
        private myList outer;

        public void process(String cmd){}
 
        /**
         * Any of these mouse actions on the vertical scroll bar detaches the top-pinning listener,
         * so the user can then scroll the story freely.
         */
        static class ScrollMouseAdapter 
               extends MouseAdapter {

            private NewsContent content;
            ChangeListener cL;
 
            ScrollMouseAdapter(NewsContent aContent,
                               ChangeListener aCL) {
                this.content = aContent; 
                cL = aCL;
            } 
            public void mouseEntered(MouseEvent e) {
                content.outer.TAscrollPane.
                            getViewport().
                        removeChangeListener(cL);
            }
            public void mouseClicked(MouseEvent e) {
                content.outer.TAscrollPane.
                             getViewport().
                       removeChangeListener(cL);
            }
            public void mousePressed(MouseEvent e) {
                content.outer.TAscrollPane.
                             getViewport().
                       removeChangeListener(cL);
            }
        }

        public NewsContent(myList outerFM) {
            outer = outerFM;
            // The adapter is given this object as the listener to remove, which is the same object
            // stateChanged is registered as on the viewport.
            outer.TAscrollPane.getVerticalScrollBar().addMouseListener(
                                       new ScrollMouseAdapter(this,this));
        }

        /**
         * Fires on every viewport change, including the layout when the dialog opens, and pins the
         * view to the first line.
         */
        public void stateChanged(ChangeEvent e){
            outer.TAscrollPane.getViewport().setViewPosition(
                                                new Point(0,0));
        }

        public void processMsg(DDSMessage msg) { 
            String  cmd = msg.getCommand();
            String key  = msg.getHandle();
            String content = "";
            
debug.set("NewsContent.msgsize="+Integer.toString(msg.size()),20); 
            // content lines start at field 200
            for (int i = 0; i < msg.size(); i++) {
                String s = msg.get(200+i); 

debug.set("line "+Integer.toString(200+i)+"="+s,20); 

                // A missing line still adds a newline, so the story keeps its line layout.
                if (s != null) {
                    content = new StringBuffer(content).
                              append(s).append("\n").toString(); 
                }else {
                    content = new StringBuffer(content).
                             append("\n").toString(); 
                }
            }
            // Only an image reply with at least one line is shown; a message of size zero leaves
            // the content empty and opens no dialog.
            if( content != null && content.length() > 0 
                && (cmd.compareTo("image") == 0)) { 
                outer.newsPanel.setText(content);
                // The listener is added again on each story, once, until a mouse action removes it.
                outer.TAscrollPane.getViewport().removeChangeListener(this);
                outer.TAscrollPane.getViewport().addChangeListener(this);
debug.set("NewsContent. image "+content,20); 
                // The message dialog is modal, so this call returns only after the user closes it,
                // and the cursor reset below comes after that.
                JOptionPane.showMessageDialog(outer._panel,outer.TAscrollPane,
                    Common.currentres.getString("NEWS CONTENT"),JOptionPane.INFORMATION_MESSAGE); 
            }
            outer._panel.setCursor(Cursor.getDefaultCursor());
        }
    }

    public myList(String guideInstanceID, String aid,dds aDDSSvc)
    {
        _Instance = guideInstanceID;
        mymodel = new newsModel();
        _id       = aid;
        debug.set(_id+".create",20); 
        _ddssvc   = aDDSSvc;
        _listUI   = new JList(mymodel);
        _listUI.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        _listUI.setVisibleRowCount(2);
        // Fixed cell sizes spare the list from measuring every headline to lay out its rows.
        _listUI.setFixedCellWidth(490); 
        _listUI.setFixedCellHeight(16); 
 
        // Add mouse listener here
        _listUI.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JList list = (JList)e.getSource();
                if (e.getClickCount() == 2) { 
                    _panel.setCursor(Cursor.getPredefinedCursor(
                                          Cursor.WAIT_CURSOR));
                    // locationToIndex gives -1 on an empty list, which the range check rejects.
                    int idx = list.locationToIndex(e.getPoint());
         debug.set("NewsSelect.idx="+Integer.toString(idx),35); 
                    if (idx > -1 && idx < mymodel.getSize()) {
                        debug.set("Here in getSelectedIndex",35);
                        String pageNum = mymodel.getPageNum(idx);
                        if(pageNum != null && pageNum.length() > 0) {
                            // The reply comes back under the id plus C, so Dispatcher routes it to
                            // NewsContent rather than to this list.
                            _ddssvc.send("open",_Instance,_id+"C",pageNum,
                                           "mode|image|");
                        }
                    }
                }
            }
        });


        _panel = new JScrollPane(_listUI,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        newsPanel = new JTextArea();
        newsPanel.setFont(Common.Dialog12); 
        newsPanel.setEditable(false);
        newsPanel.setLineWrap(true);
        newsPanel.setWrapStyleWord(true);
        TAscrollPane = new JScrollPane(newsPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        TAscrollPane.setPreferredSize(new Dimension(Common.newswidth,Common.newsheight));
        TAscrollPane.setMinimumSize(new Dimension(Common.newswidth,Common.newsheight));
 
        NewsView.initialize(_panel,"News Content"); 
        // Built only after TAscrollPane exists, because the NewsContent constructor attaches a
        // mouse listener to its scroll bar.
        _nvcntrl = new NewsContent(this);

        Dispatcher.Nregister(_Instance,_id,this);
        Dispatcher.Nregister(_Instance,_id+"C",_nvcntrl);
        Common.addTranslateListener(this);
        Common.addCleaner(this);
    }

    public void subscribe(){
        // Asks for each of seven headline lists under this list's id, so all their replies arrive
        // at processMsg.
        _ddssvc.send("list",_Instance,_id,"NEWSLIST","mode|both|");
        _ddssvc.send("list",_Instance,_id,"NEWSLIST_EEXPN","mode|both|");
        _ddssvc.send("list",_Instance,_id,"NEWSLIST_CEXPN","mode|both|");
        _ddssvc.send("list",_Instance,_id,"NEWSLIST_CAFXL","mode|both|");
        _ddssvc.send("list",_Instance,_id,"NEWSLIST_EAFXL","mode|both|");
        _ddssvc.send("list",_Instance,_id,"NEWSLIST_CAFXI","mode|both|");
        _ddssvc.send("list",_Instance,_id,"NEWSLIST_EAFXI","mode|both|");
    }

    public void setVisibleRow(int count) {
        _listUI.setVisibleRowCount(count);
    }

    public JScrollPane getPane() {
        return _panel;
    }

    public void translate() {
        mymodel.translate();
    }

    public void cleaning() {
        mymodel.clearAll();
    }

    public void processMsg(DDSMessage msg)
    {
        _panel.setCursor(Cursor.getPredefinedCursor(
                         Cursor.WAIT_CURSOR));
        // The last underscore-separated part of the handle is the bulletin number that update
        // messages use to find their row.
        String bulletnum = getBulletnum(msg.getHandle());
        String pageNum = msg.get(0);
        String subject = msg.get(25);
        // A missing field 33 gives an empty date.
        String pubDate = msg.get(33) == null ? "" : msg.get(33).toUpperCase();
        String Category = msg.get(150);
        String lang    = msg.get(151); 

        // Messages marked "ENAFX" or "CNAFX" are dropped.
        if(lang != null && (lang.compareTo("ENAFX") == 0 || 
                                lang.compareTo("CNAFX") == 0)) {
            _panel.setCursor(Cursor.getDefaultCursor());
            return;
        }
 
        // A headline without a subject shows its page number instead.
        if (subject == null || subject.length() < 1) {
            subject = pageNum;
        } 
        if(pageNum != null && subject != null ) {
            String cmd = msg.getCommand();
            String key = msg.getHandle();

            debug.set("myList.processMsg("+cmd+","+key+","+pageNum+","+
                              subject+")",40); 
            if(cmd != null){
                // Only EN and CN headlines are stored, in the English or the Chinese list; any
                // other language is ignored.
                if(cmd.compareTo("image") == 0){
                    if( "EN".equals(lang) ) {
                        mymodel.insertHL(pageNum,subject,'e',pubDate,bulletnum);
                    } else if( "CN".equals(lang) ) {
                        mymodel.insertHL(pageNum,subject,'c',pubDate,bulletnum);
                    }
                } else if (cmd.compareTo("update") == 0 ) {     
                    if( "EN".equals(lang) ) {
                        mymodel.updateHL(pageNum,subject,bulletnum,'e',pubDate);
                    } else if( "CN".equals(lang) ) {
                        mymodel.updateHL(pageNum,subject,bulletnum,'c',pubDate);
                    }
                }
            }
        }   
        _panel.setCursor(Cursor.getDefaultCursor());
    }

    public void process(String cmd){}

    /**
     * Returns the last token after splitting on underscores, so NEWSLIST_1234 gives 1234; a handle
     * without underscores comes back whole, and an empty one or one made only of underscores gives
     * null.
     */
    protected String getBulletnum(String handle){
        String pageNum = null;
        StringTokenizer s = new StringTokenizer(handle,"_");
        int l = s.countTokens();
        for(int i=0; i< l; i++) {
            pageNum = s.nextToken();
        }
        return pageNum;
    }
}
