/*
 * Provides an order-entry panel with symbol, price and quantity fields and buy and sell image
 * buttons placed at fixed coordinates. A buy or sell click reads the three fields and runs each
 * through validation. If all three are accepted, it stores them in the sym, price and quant fields
 * and starts a price check with side 0 or 1. The check's result arrives in checkprice, which may
 * ask the user to confirm before passing the stored values to the its service's askCommission.
 * translate swaps button images and label captions for the current language, and cleaning empties
 * the fields.
 */
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

/**
 * The constructor registers each instance with Common and PriceCheck, so it receives translate,
 * cleaning and checkprice calls from them.
 */
public class orderEntry extends JPanel implements ActionListener,
  Translate,
  PriceChecker,
  Cleaner
{
 protected JTextField _tfprice;
 protected JTextField _tfquant;
 protected JTextField _tfsymbol;
 protected JLabel _lprice;
 protected JLabel _lquant;
 protected JLabel _lsymbol;
 protected JButton _buybutton;
 protected JButton _sellbutton;
 protected validation _validate;
 protected its _itssvc;
 protected dds _ddssvc;
 protected String _id;
 protected int type;

 /**
  * Both image sets are loaded once in the constructor and translate only reassigns them, so all of
  * them must exist before translate first runs.
  */
 private ImageIcon buy, buyover, buypress, sell, sellover,
               sellpress, Chinbuy, Chinbuyover, Chinbuypress,
               Chinsell, Chinsellover, Chinsellpress;
 private PriceCheck mychecker;
 /**
  * Holds the last order that passed validation. checkprice submits these values, not the text
  * fields, which are cleared right after a check starts. They start empty, and cleaning leaves
  * them as they are.
  */
 private String sym, price, quant;

//-----------------------------------------------CONSTRUCTOR---------------------------------------------------------------------
 public orderEntry(dds ddsSvc,
                   its itsSvc,
                   String id)
 {
  _itssvc = itsSvc;
  _ddssvc=ddsSvc;
  _id=id;
  _validate = new validation();
  // Labels are created without text and get their captions only when translate runs.
  _lsymbol = new JLabel();
  _lsymbol.setBounds(5, 35, 60, 20);
  _lprice = new JLabel();
  _lprice.setBounds(5, 110, 60, 20);
  _lquant = new JLabel();
  _lquant.setBounds(5, 180, 60, 20);
  _tfsymbol = new JTextField();
  _tfsymbol.setBounds(5, 60, 50, 20);
  _tfprice = new JTextField();
  _tfprice.setBounds(5, 135, 50, 20);
  _tfquant = new JTextField();
  _tfquant.setBounds(5, 205, 50, 20);
  // Enter in the symbol field moves focus to price, and Enter in price moves it to quantity, so an
  // order can be keyed in without the mouse.
  _tfsymbol.addKeyListener(new KeyListener(){
    public void keyPressed(KeyEvent e)
     {
      switch(e.getKeyCode())
      {
       case KeyEvent.VK_ENTER:
        _tfprice.requestFocus();
        break;
      }
    }
   public void keyReleased(KeyEvent e){}
   public void keyTyped(KeyEvent e){}
  });

  _tfprice.addKeyListener(new KeyListener(){
    public void keyPressed(KeyEvent e)
     {
      switch(e.getKeyCode())
      {
       case KeyEvent.VK_ENTER:
        _tfquant.requestFocus();
      }
    }
   public void keyReleased(KeyEvent e){}
   public void keyTyped(KeyEvent e){}
  });
  _buybutton= new JButton();
  _buybutton.setBounds(60, 80, 50, 34);
  _buybutton.addActionListener(this);
  _buybutton.setBorderPainted(false);
  _sellbutton= new JButton();
  _sellbutton.setBounds(60, 155, 50, 34);
  _sellbutton.addActionListener(this);
  _sellbutton.setBorderPainted(false);
  debug.set(_id+".create()",20);
  buy = new ImageIcon(Common.getImageIcon("image/buy.gif",this));
  buyover = new ImageIcon(Common.getImageIcon("image/buy_over.gif",this));
  buypress = new ImageIcon(Common.getImageIcon("image/buy_press.gif",this));
  sell = new ImageIcon(Common.getImageIcon("image/sell.gif",this));
  sellover = new ImageIcon(Common.getImageIcon("image/sell_over.gif",this));
  sellpress = new ImageIcon(Common.getImageIcon("image/sell_press.gif",this));
  Chinbuy = new ImageIcon(Common.getImageIcon("image/Chinbuy.gif",this));
  Chinbuyover = new ImageIcon(Common.getImageIcon("image/Chinbuy_over.gif",this));
  Chinbuypress = new ImageIcon(Common.getImageIcon("image/Chinbuy_press.gif",this));
  Chinsell = new ImageIcon(Common.getImageIcon("image/Chinsell.gif",this));
  Chinsellover = new ImageIcon(Common.getImageIcon("image/Chinsell_over.gif",this));
  Chinsellpress = new ImageIcon(Common.getImageIcon("image/Chinsell_press.gif",this));
  // The first image set shows until translate picks a set from Common.lang, and the selected icon
  // reuses the pressed image.
  _sellbutton.setIcon(sell);
  _sellbutton.setRolloverIcon(sellover);
  _sellbutton.setPressedIcon(sellpress);
  _sellbutton.setSelectedIcon(sellpress);
  _buybutton.setIcon(buy);
  _buybutton.setRolloverIcon(buyover);
  _buybutton.setPressedIcon(buypress);
  _buybutton.setSelectedIcon(buypress);

  mychecker = new PriceCheck(_ddssvc);
  sym = ""; price = ""; quant="";

  this.setBackground(Common.bgColor);
  // With a null layout every child keeps the bounds set above, so moving a control means editing
  // its coordinates.
  this.setLayout(null);
  this.add(_lsymbol);
  this.add(_lprice);
  this.add(_lquant);
  this.add(_tfsymbol);
  this.add(_tfprice);
  this.add(_tfquant);
  this.add(_sellbutton);
  this.add(_buybutton);
  Common.addTranslateListener(this);
  Common.addSymbolListener(_tfsymbol);
  Common.addPriceListener(_tfprice);
  Common.addQuantListener(_tfquant);
  // The PriceCheck listener registration is static, and it is how checkprice gets called.
  PriceCheck.addPriceCheckListener(this);
  Common.addCleaner(this);
 }
//-------------------Clear the input fields----------------------------------

 public void cleaning()
 {
    // Only the visible fields are emptied; the stored order values are kept.
    _tfsymbol.setText("");
    _tfprice.setText("");
    _tfquant.setText("");
 }

//-------------------Change Language accordingly----------------------------------------------------------------------
 public void translate()
 {
  // Common.lang equal to 1 selects the buy/sell image set, and any other value selects the Chin
  // set. In both cases the label captions come from Common.currentres under the keys SYMBOL, PRICE
  // and QUANTITY.
  if ( Common.lang == 1 )
    {
    	_sellbutton.setIcon(sell);
    	_sellbutton.setRolloverIcon(sellover);
    	_sellbutton.setPressedIcon(sellpress);
    	_sellbutton.setSelectedIcon(sellpress);
    	_buybutton.setIcon(buy);
    	_buybutton.setRolloverIcon(buyover);
    	_buybutton.setPressedIcon(buypress);
    	_buybutton.setSelectedIcon(buypress);
    }

   else
    {
    	_sellbutton.setIcon(Chinsell);
    	_sellbutton.setRolloverIcon(Chinsellover);
    	_sellbutton.setPressedIcon(Chinsellpress);
    	_sellbutton.setSelectedIcon(Chinsellpress);
    	_buybutton.setIcon(Chinbuy);
    	_buybutton.setRolloverIcon(Chinbuyover);
    	_buybutton.setPressedIcon(Chinbuypress);
    	_buybutton.setSelectedIcon(Chinbuypress);
    }
   ResourceBundle currentres = Common.currentres;

   _lsymbol.setText(currentres.getString("SYMBOL"));
   _lprice.setText(currentres.getString("PRICE"));
   _lquant.setText(currentres.getString("QUANTITY"));
   return;
 }
//-----------------------------------BUY/SELL ACTION----------------------------------------------------------------------------------------------
 // side: 0 = buy, 1 = sell
 public void checkprice(boolean flag, int side)
 {
  // When flag is true the user must confirm first, with an ask-price message for side 0 and a
  // bid-price message otherwise. Answering No or closing the dialog drops the order. Each path
  // that submits passes the stored order to askCommission and then sets Common.ready.
  int confirm;
 if(flag){
  if (side == 0) confirm = JOptionPane.showConfirmDialog(null,Common.currentres.getString("Your order price is greater than the current Ask Price.\nContinue?"),"Price Check",JOptionPane.YES_NO_OPTION);
  else confirm = JOptionPane.showConfirmDialog(null,Common.currentres.getString("Your order price is smaller than the current Bid Price.\nContinue?"),"Price Check",JOptionPane.YES_NO_OPTION);
  if (confirm == JOptionPane.YES_OPTION)
  {
   _itssvc.askCommission(sym,
                 price,
                 quant, side);
    Common.ready = true;
  }
 }
 else
 {
  _itssvc.askCommission(sym,
                        price,
                        quant, side);
  Common.ready = true;
 }
 }
 public void actionPerformed(ActionEvent e)
  {
   // These locals hide the order fields, which change only when a new check starts.
   String sym, price, quant;
   OrderError.setPrompt(true);
   Object source=e.getSource();
   if(source == _buybutton)
    {
     _sellbutton.setSelected(false);
     sym=_tfsymbol.getText();
     price=_tfprice.getText();
     quant=_tfquant.getText();

     // If any field is empty, a message is shown and no check starts. Otherwise an empty result
     // from any validation check stops the order without a message. Only when all three values
     // survive are they copied to the order fields and a check started with side 0.
     if(sym.length()>0 && price.length()>0 && quant.length()>0)
     {
      sym=_validate.checkSymbol(sym);
      price=_validate.checkPrice(price);
      quant=_validate.checkQuant(quant);
      if (sym.length()>0 && price.length()>0 && quant.length() > 0) { this.sym=sym; this.price=price; this.quant=quant; mychecker.startChecking(0,price,sym); }
     }
     else JOptionPane.showMessageDialog(null, Common.currentres.getString("Please fill up all three fields!"));
     // The fields are cleared whatever the result, so a rejected entry has to be typed again in
     // full. A pending check submits the order it checked.
     _buybutton.setSelected(false);
     _tfprice.setText("");
     _tfquant.setText("");
     _tfsymbol.setText("");
    }
   else if(source == _sellbutton)
    {
     // Follows the same path as buy, but passes side 1 to startChecking.
     _buybutton.setSelected(false);
     sym=_tfsymbol.getText();
     price=_tfprice.getText();
     quant=_tfquant.getText();
     if(sym.length()>0 && price.length() > 0 && quant.length() > 0)
     {
      sym=_validate.checkSymbol(sym);
      price=_validate.checkPrice(price);
      quant=_validate.checkQuant(quant);
      if (sym.length() > 0 && price.length() > 0 && quant.length() > 0) { this.sym=sym; this.price=price; this.quant=quant; mychecker.startChecking(1,price,sym); }
     }
     else JOptionPane.showMessageDialog(null,Common.currentres.getString("Please fill up all three fields!"));

     _sellbutton.setSelected(false);
     _tfprice.setText("");
     _tfquant.setText("");
     _tfsymbol.setText("");
    }
   }
}
