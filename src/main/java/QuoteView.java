/*
 * Shows the full quote for one symbol at a time. Pressing Enter in the symbol field runs
 * selectSymbol(), which validates the text, clears the view and moves the dds subscription from
 * the previous symbol to the new one. Messages registered under this instance and id arrive in
 * processMsg(). It drops those for any other symbol, clears the view on "error", and sends each
 * field of an image or update to the model that owns that field id. After each message the change
 * figure is recomputed and the name and bid/ask labels are redrawn. _lastsym links the open
 * subscription to the filtering of incoming messages.
 */
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Full quote of one symbol: the quote fields, the bid and ask queues with their broker ids and the
 * last five trades. Each field of an image or update goes to the model that owns it.
 */
public class QuoteView extends JPanel implements msgListener, Translate, Cleaner
{
   protected String _id;
   protected String _Instance;
   protected dds _ddssvc;
   protected validation _validate;
   /**
    * The symbol now open on the dds service, or empty when none is open; selectSymbol() and the
    * filter in processMsg() both compare against it.
    */
   protected String _lastsym;
   protected JTextField _symbol;
   protected JLabel LabelSymA, LabelSymName, _bidlabel, _asklabel;
   protected QuoteModel _quotemodel;
   protected AskQModel _askmodel;
   protected BidQModel _bidmodel;
   protected QIDModel _askqid, _bidqid;
   protected LastfiveModel _lastfive;
   protected JTable _quotet, _lastfivet;
   /**
    * The raw text of fields 36, 21, 1 and 2 from the latest messages, kept so showText() can
    * relabel after a language change without waiting for new data.
    */
   private String ChinName = "", EngName = "", _bid = "", _ask = "";

   public QuoteView(String instance, dds ddssvc, String id, URL brokerE, URL brokerC)
   {
      _Instance = instance;
      _ddssvc = ddssvc;
      _id = id;
      _validate = new validation();
      // Starts empty, so the first selectSymbol() has nothing to close.
      _lastsym = new String();
      debug.set(_id+instance+".create()",20);
      setLayout(null);
      setBackground(Common.bgColor);

      LabelSymA = new JLabel();
      LabelSymA.setForeground(Common.darkgreen);
      LabelSymA.setFont(Common.Dialog12);
      LabelSymA.setBounds(5,3,55,20);
      add(LabelSymA);
      _symbol = new JTextField(8);
      _symbol.setFont(Common.Dialog12);
      _symbol.setBounds(60,3,65,20);
      _symbol.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               selectSymbol(((JTextField)e.getSource()).getText());
            }
         });
      add(_symbol);
      LabelSymName = new JLabel();
      LabelSymName.setForeground(Common.darkgreen);
      LabelSymName.setFont(Common.Dialog12B);
      LabelSymName.setBounds(135,3,270,20);
      add(LabelSymName);

      _quotemodel = new QuoteModel();
      _quotet = new JTable(_quotemodel);
      _quotet.setFont(Common.Dialog11);
      _quotet.setBackground(Common.bgColor);
      _quotet.setShowGrid(false);
      _quotet.setRowSelectionAllowed(false);
      _quotet.setRowHeight(14);
      _quotet.setBounds(5,27,180,154);
      add(_quotet);

      _bidlabel = new JLabel();
      _bidlabel.setFont(Common.Dialog12B);
      _bidlabel.setForeground(Common.bidColor);
      _bidlabel.setBounds(190,27,90,18);
      add(_bidlabel);
      _asklabel = new JLabel();
      _asklabel.setFont(Common.Dialog12B);
      _asklabel.setForeground(Common.askColor);
      _asklabel.setBounds(285,27,90,18);
      add(_asklabel);

      _askmodel = new AskQModel();
      _bidmodel = new BidQModel();
      OrdQView ordq = new OrdQView(_askmodel, _bidmodel);
      ordq.setBounds(190,47,185,70);
      add(ordq);

      _lastfive = new LastfiveModel();
      _lastfivet = new JTable(_lastfive);
      _lastfivet.setFont(Common.Dialog11);
      _lastfivet.setBackground(Color.white);
      _lastfivet.setShowGrid(false);
      _lastfivet.setRowSelectionAllowed(false);
      _lastfivet.setRowHeight(14);
      _lastfivet.setIntercellSpacing(new Dimension(-3,0));
      _lastfivet.setBounds(190,122,185,56);
      add(_lastfivet);

      // Ten rows of three broker ids on each side.
      _askqid = new QIDModel(30,3);
      _bidqid = new QIDModel(30,3);
      IDView idv = new IDView(_askqid, _bidqid, brokerE, brokerC);
      idv.setBounds(380,27,225,130);
      add(idv);

      // Registering under the instance and this id is what routes dds replies for opened symbols
      // to processMsg().
      Dispatcher.Nregister(_Instance,_id,this);
      Common.addTranslateListener(this);
      Common.addCleaner(this);
      translate();
   }

   /**
    * A new symbol clears the view; the previous one is closed, then the new one is opened, as Quick does.
    */
   public void selectSymbol(String s)
   {
      String t = _validate.checkSymbol(s);
      // When checkSymbol returns an empty string, nothing changes, not even the field text.
      if (t.length() < 1) return;
      // Picking the same symbol again skips the close and reopen but still rewrites and selects
      // the field text.
      if (t.compareTo(_lastsym) != 0)
      {
         clearAll();
         _askmodel.setSym(t);
         _bidmodel.setSym(t);
         // Empty on the first pick and after cleaning(), so there is no close then.
         if (_lastsym.length() > 0)
         {
            debug.set("close>"+_lastsym,15);
            _ddssvc.close(_Instance,_id,_lastsym);
         }
         _lastsym = t;
         debug.set("open>"+t,15);
         // _lastsym is set before the open, so the first replies for the new symbol already pass
         // the filter in processMsg().
         _ddssvc.send("open",_Instance,_id,t,"mode|both|");
      }
      _symbol.setText(t);
      _symbol.selectAll();
      _symbol.requestFocus();
   }

   public void process(String msg) {}

   public void processMsg(DDSMessage msg)
   {
      String cmd = msg.getCommand();
      String sym = Dispatcher.getSubj(msg.getHandle());
      // Only messages of the symbol shown now; late ones of the previous symbol are dropped.
      if (sym == null || sym.compareTo(_lastsym) != 0)
      {
         debug.set(_id+": not process "+msg.getHandle()+" for "+_lastsym,15);
         return;
      }
      if (cmd.compareTo("error") == 0)
      {
         // _lastsym is kept, so a later image for the same symbol still fills the view.
         clearAll();
         return;
      }
      if (cmd.compareTo("image") != 0 && cmd.compareTo("update") != 0) return;

      Enumeration keys = msg.keys();
      while (keys.hasMoreElements())
      {
         int fid = ((Integer)keys.nextElement()).intValue();
         String str = msg.get(fid).trim();
         // Fields 1 and 2 set the bid and ask prices; 16 and 51–59 go to the bid queue; 19 and
         // 61–69 to the ask queue; 120 and 121 are broker ids; 110–114 the last five trades; 21
         // and 36 the names; every other field goes to the quote model.
         if (fid == 1 || fid == 2)
         {
            float p = 0;
            // Text that does not parse leaves the price at 0, but the raw text is still kept for
            // the label.
            try { p = Float.valueOf(str).floatValue(); } catch (NumberFormatException e) {}
            if (fid == 1) { _bidmodel.setBid(p); _bid = str; }
            else { _askmodel.setAsk(p); _ask = str; }
         }
         else if (fid == 16 || (fid >= 51 && fid <= 59)) _bidmodel.set(fid,str);
         else if (fid == 19 || (fid >= 61 && fid <= 69)) _askmodel.set(fid,str);
         else if (fid == 120) _bidqid.set(str);
         else if (fid == 121) _askqid.set(str);
         else if (fid >= 110 && fid <= 114) _lastfive.set(fid,str);
         else if (fid == 21) EngName = str;
         else if (fid == 36) ChinName = str;
         else _quotemodel.set(fid,str);
      }
      // Change is nominal minus previous close, stored under the pseudo field -48 as in Quick.
      double l = _quotemodel.getPCls();
      // For example, a previous close of 10.5 and a nominal of 10.62 give "0.12", because "0.###"
      // keeps at most three decimals and drops trailing zeros. If either value is 0, field -48
      // keeps what it held.
      double c = _quotemodel.getPrice();
      if ((l > 0) && (c > 0))
         _quotemodel.set(-48,new DecimalFormat("0.###").format(c-l));
      // Runs once, after every field of the message has been stored.
      _quotemodel.FormatString();
      showText();
   }

   protected void showText()
   {
      ResourceBundle res = Common.currentres;
      // Falls back to the English name when no Chinese name has arrived.
      if (Common.lang == 1 || ChinName.length() < 1) LabelSymName.setText(EngName);
      else LabelSymName.setText(ChinName);
      _bidlabel.setText(res.getString("BID")+"  "+Common.chopZero(_bid));
      _asklabel.setText(res.getString("ASK")+"  "+Common.chopZero(_ask));
   }

   public void clearAll()
   {
      _quotemodel.clearAll();
      _askmodel.clearAll();
      _bidmodel.clearAll();
      // The prices are reset to 0 separately from the queue contents, the same value an unparsable
      // price gives.
      _askmodel.setAsk(0);
      _bidmodel.setBid(0);
      _askqid.clearAll();
      _bidqid.clearAll();
      _lastfive.clearAll();
      ChinName = "";
      EngName = "";
      _bid = "";
      _ask = "";
      showText();
   }

   /**
    * After a logout the connection is gone, so the symbol counts as not opened.
    */
   public void cleaning()
   {
      clearAll();
      // With _lastsym empty, the next selectSymbol() closes nothing and reopens even the same
      // symbol.
      _lastsym = "";
      _symbol.setText("");
   }

   public void translate()
   {
      LabelSymA.setText(Common.currentres.getString("SYMBOL"));
      showText();
      _quotemodel.refresh();
   }
}
