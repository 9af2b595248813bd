/*
 * Builds the quote screen inside an applet. init loads built-in defaults, overlays the applet
 * parameters and picks the language resources. It then lays out a market-watch panel, optionally
 * an order-entry and order-watch pair, and a login panel that spans the whole area. The login
 * panel reports back through process, whose "login" and "logout" commands drive afterLogin and
 * beforeLogout; these swap panel visibility and connect or disconnect the dds and its services. A
 * non-null itssvc records that the order panels exist, and every later step checks it before
 * touching them. start, stop and destroy follow the applet life cycle, using the SysmessHandler
 * disconnect-prompt flag.
 */
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.net.URL;

// Quotation Applet

public class QuoteApplet extends JApplet implements msgListener, Disconnected, Verified {

   /**
    * The r-prefixed host and port go to ddssvc.connect, and the ssm-prefixed ones go to Login,
    * OrderWatch and itssvc; rportName appears only in log messages.
    */
   String    rhost,      ssmhost;
   String    rportName,  ssmportName;
   int       rport,      ssmport;
   String    SUI,        PWD;
   dds       ddssvc;
   int       dblevel;
   String    dbStr,      graphpath,              replistName;   
   /**
    * In afterLogin, entitlement decides between sending the session and subscribing at once;
    * ActiveDesktop below decides whether the order panels are built at all.
    */
   Boolean   entitlement;
   Container contentPane;
   Integer   Language;

   int             appHeight,appWidth;
   Boolean         ActiveDesktop; 
   MarketWatch     _mw;
   Common          myCommon;
   Login           _login;
   String          _myInstance;   // Instance#
   SysmessHandler  myddsHandler;
   its             itssvc;
   orderEntry      _oe;
   OrderWatch      _ow;

   public void init() {
      try { 
         UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      } catch(Exception e){
         // A failed look-and-feel switch is only logged at level 30; init goes on with the default
         // look and feel.
         debug.set("try set lookandfeel failed",30);
      }
      // Defaults must be set first, so that each parameter present in the page overrides its
      // default and each absent one keeps it.
      defaultParameter(); 
      updateParameter(); 
      // Only 0 and 1 select resources; any other LANG value leaves Common.lang and
      // Common.currentres as they were.
      if (Language.intValue() == 0){
          Common.lang = 0;
          Common.currentres =Common.chinres;
      }else if (Language.intValue() == 1){
          Common.lang = 1;
          Common.currentres =Common.engres;
      }
	  
      contentPane = getContentPane();
      contentPane.removeAll();

      // The instance number is appended to the dds name and the entry panel id, passed to
      // MarketWatch and SysmessHandler, and keys the login context.
      _myInstance = Context.getNextInstanceNum();
      debug.setdebuglevel(dblevel);
      debug.setdebugger(new mydebugger());
      debug.set("QuoteApplet."+_myInstance+".init()",1);
      myCommon=new Common();
      // Create ddssvc
      ddssvc = new dds(new Dispatcher(),"DDS"+_myInstance);

      URL codeBase=getCodeBase();

      // With AD true, only the market watch is built, sized to appHeight. Otherwise the fixed
      // layout fills 730 by 430: market watch at x 0..615, y 0..280; order entry at x 615..730
      // beside it; order watch at y 280..430. This matches the default appWidth and appHeight.
      if (ActiveDesktop == true){
              _mw = new MarketWatch(_myInstance,
                          ddssvc,replistName,codeBase,graphpath); 
              _mw.setNewDimension(appHeight);
              _mw.setBounds(0, 0, 615, appHeight);
      }else {
              _mw = new MarketWatch(_myInstance,
                          ddssvc,replistName, codeBase, graphpath);
              _mw.setBounds(0, 0, 615, 280);
              itssvc = new its(new OrderDispatch(), ssmhost);
              _oe = new orderEntry(ddssvc, itssvc, "Entry"+_myInstance);
              _oe.setBounds(615, 0, 115, 280);
              // The bank list location is the code base URL text with BANK.txt appended.
              _ow = new OrderWatch(ddssvc, itssvc, ssmhost, ssmport, codeBase+"BANK.txt");
              _ow.setBounds(0, 280, 730, 150);
      }

      // The applet itself is passed for both callback arguments, and the login panel is sized to
      // the full appWidth by appHeight.
      _login = new Login(ssmhost,ssmport,this,this);   
      _login.setBounds(0, 0, appWidth, appHeight);
      _login.translate();
      Context.addLoginContext(_myInstance, _login);
      myddsHandler = new SysmessHandler(_myInstance, "system");
      new ErrorManager();  
      TCPClient.addDisListener(this);  
      SysmessHandler.addVerifyListener(this);  

      // With a null layout the setBounds calls above are final. The order panels are added hidden
      // and appear only in afterLogin.
      contentPane.setLayout(null);
      contentPane.add(_mw);
      contentPane.add(_login);
      if (itssvc != null) {
          _oe.setVisible(false);
          _ow.setVisible(false);
          contentPane.add(_oe);
          contentPane.add(_ow);
      }
 
      debug.set("initialization DONE <" + rhost+"."+rportName+">",15);

      invalidate();
      validate();
   }

   /**
    * Numeric parameters go through Integer.parseInt, so a non-numeric DBUGLEVEL, appHeight,
    * appWidth, LANG, RPORT or SPORT throws NumberFormatException out of init.
    */
   public void updateParameter(){
      String szdb, szrhost,ssmphost, szrport,ssmpport;
      String szrtable, szgraph, szEntitlement;
      String szsui,szpwd,szheight, szwidth, szad, szlang;
      
      if ((szdb=getParameter("DBUGLEVEL")) != null){
         dblevel = Integer.parseInt(szdb);
      }
      if ((szrhost=getParameter("RHOST")) != null){
          rhost = szrhost;
      }
      if ((szrport = getParameter("RPORT")) != null){
          rportName = szrport;
          rport = Integer.parseInt(szrport);
      }
      if ((ssmphost = getParameter("SHOST")) != null){
          ssmhost = ssmphost;
      }
      if ((ssmpport=getParameter("SPORT")) != null){
          ssmportName = ssmpport;
          ssmport = Integer.parseInt(ssmpport);
      }
      if ((szrtable = getParameter("REPLIST")) != null){
          replistName = szrtable;
      }
      if ((szgraph = getParameter("GraphPath")) != null){
          graphpath = szgraph;
      }
      // new Boolean(String) is true only for "true" in any letter case, so any other ENTITLEMENT
      // or AD text means false.
      if ((szEntitlement = getParameter("ENTITLEMENT")) != null){
          entitlement = new Boolean(szEntitlement);
      }            
      if ((szsui = getParameter("SUI")) != null){
          SUI = szsui;
      }                  
      if ((szpwd=getParameter("PWD")) != null){
          PWD = szpwd;
      }   
      if ((szheight = getParameter("appHeight")) != null){
          appHeight = Integer.parseInt(szheight);
      }
      if ((szwidth = getParameter("appWidth")) != null){
          appWidth = Integer.parseInt(szwidth);
      }      
      if ((szad = getParameter("AD")) != null){
          ActiveDesktop = new Boolean(szad);
      }            
      if ((szlang = getParameter("LANG")) != null){
          Language = new Integer(szlang);
      }                  
   }

  /**
   * SUI and PWD default to null, so start skips the background login unless both parameters are
   * supplied.
   */
  public void defaultParameter(){
   dblevel           = 0;
   replistName       = "REPTABLE.txt";
   graphpath         = "http://quotes.example/shares/Historical/price/HistCGI.dll";
   entitlement       = new Boolean("true");
   ActiveDesktop     = new Boolean("false");
   SUI               = null;
   PWD               = null;
   rhost             = "203.0.113.36";
   rportName         = "9001";
   rport             = 9001;
   ssmhost           = "203.0.113.34";
   ssmportName       = "9090";
   ssmport           = 9090;
   appHeight         = 430;
   appWidth          = 730;
      Language       = new Integer(1);

  }

   public void processMsg(DDSMessage m) { }
   
   public void process(String cmd) {
      // Commands must match exactly; null and any other text are ignored. After login, repaint
      // draws the panels that were just shown.
      if (cmd!=null){
          if (cmd.compareTo("login") == 0){
             afterLogin();
             repaint();
          } else if (cmd.compareTo("logout") == 0){
             beforeLogout();
          }
      }
   }

   protected void beforeLogout() {
      debug.set("QuoteApplet.beforeLogout()",1);
      
      // The language is reset to the value read from the parameters, and the login panel is
      // re-translated before it is shown again.
      Common.lang=this.Language;
      if (Common.lang == 1)
          Common.currentres = Common.engres;
      else if (Common.lang == 0)
          Common.currentres = Common.chinres;
		  
      _login.translate();
      _mw.setVisible(false);
      if (itssvc != null) {
          _oe.setVisible(false);
          _ow.setVisible(false);
          itssvc.disconnect();
      }
      _login.setVisible(true);
      // Order matters here: panels are hidden and itssvc disconnected first, then Common's
      // cleaners run, and only then is the dds service disconnected.
      myCommon.CleanUp();
      ddssvc.disconnect();
      _login.setVisible();
   }
   public void relogin(){
 	   // The dialog appears only once until afterLogin clears the flag; calls in between go
 	   // straight to logging out.
 	   if (!SysmessHandler.hasDisConnPrompt()){
            SysmessHandler.setDisConnPrompt(); 
            JOptionPane.showMessageDialog(null,
                         Common.currentres.getString("Connection with server has been broken. Please login again."));
         }
         _login.logoutSSM();
         beforeLogout();  	
   }
   protected void afterLogin() {
      debug.set("QuoteApplet.afterLogin...",1);
      // Clearing the flag lets a later relogin show its dialog again.
      SysmessHandler.resetDisConnPrompt();
      _login.setVisible(false);
      _mw.setVisible(true);
      if (itssvc != null) {
          _oe.setVisible(true);
          _ow.setVisible(true);
          itssvc.connect(ssmport);
          // The session goes to itssvc only when connect has set _connected; the order panels are
          // shown either way.
          if (itssvc._connected) itssvc.send(Context.getSession());
      }
      ddssvc.connect(rhost, rport);   
      // Both branches need a successful dds connect. With entitlement, only a non-empty session is
      // sent and no subscription starts here; without it, startSubscribe runs at once.
      if (ddssvc._connected == true){
          if (entitlement == true){
	          String session=Context.getSession();
	          if (session.length() > 0){
                  ddssvc.send(session);
	          }
          }else{
                startSubscribe();
          }
      }
      myCommon.Translate();
      _login.setVisible();
   }
   public void startSubscribe(){
      debug.set("QuoteApplet.startSubscribe...",1);
      _mw.subscribe();
      // The order watch subscribes only when the order panels exist.
      if (itssvc != null) _ow.subscribe();
   }

   public void start() {
      debug.set("QuoteApplet.start().. <" + rhost+"."+rportName+">",1);
      // Login priority is stored user info first, then SUI and PWD when both are non-empty;
      // otherwise the market watch is hidden. In every case the login panel ends up visible.
      if(_login.hasUsrInfo()){
           _login.autoLogin();
      } else if (SUI != null && PWD != null && SUI.length() > 0 && PWD.length() > 0){
           _login.bglogin(SUI, PWD);  
      } else if (_mw.isVisible()){
           _mw.setVisible(false);
      } 
      if (!_login.isVisible()){
           _login.setVisible(true);
      }
   }

   public void stop() {
        debug.set("QuoteApplet.stop()",1);
        // While this flag stays set, relogin skips its broken-connection dialog.
        SysmessHandler.setDisConnPrompt(); 
        _login.logoutSSM();
   }

   public void destroy() {
        debug.set("QuoteApplet.destroy()",1);
        SysmessHandler.setDisConnPrompt(); 
        _login.logoutSSM();
        // References are dropped after logging out, so any later start or process call would fail
        // on null.
        ddssvc = null;
        _mw = null;
        _login = null;
   }

} // End of class QuoteApplet
