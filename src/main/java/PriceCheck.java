/** 
 *  PriceCheck checks the limit price of a buy or sell order
 *  against the price received for the symbol.
 */

public class PriceCheck implements msgListener {

   public PriceCheck(dds dds_model) {
       _ddssvc = dds_model;
       // Registered under instance "0" and id "PriceCheck", the same pair used by the open request
       // below.
       Dispatcher.Nregister("0","PriceCheck",this);
   }
   /**
    * Starts listening for price updates for the order being processed. 
    * @param buysell int representing buy (0) or sell (1) order
    * @param lmtPrice String value of the limit price specified by the user
    * @param iSymbol String value of the item's symbol
    */
   public void startChecking(int buysell, String lmtPrice, String iSymbol) {
      orderType = buysell;
      // A limit that does not parse throws NumberFormatException before any request is sent.
      limitp = Float.valueOf(lmtPrice).floatValue();
      sym = iSymbol;
      _ddssvc.send("open","0","PriceCheck",sym,"mode|image|");
   }
  
   /**
    * The listener is static, so every PriceCheck shares the last one added. processMsg calls it
    * without a null check.
    */
   public static void addPriceCheckListener(PriceChecker listener) {
      checker = listener;
   }

   public void process(String S) {
     //does nothing
   }

   public void processMsg(DDSMessage msg) {
      float oprice;

      String cmd = msg.getCommand();

      // Any error fails the pending check and resets the state.
      if(cmd.compareTo("error") == 0) {
            checker.checkprice(false, orderType);
            orderType = 99;
            limitp = 0;
            sym = "";
            return;
       } else {
               if(orderType==99) {
                   return;
               }
               if(limitp == 0) {
                   return;
               } else {
                   if(orderType == 0) {
                       // gets the ask field of the AMS message
                       try {
                          oprice = Float.valueOf(msg.get(2)).floatValue();
                          // A buy order is flagged only when its limit is strictly above the price in
                          // field 2. A field that is missing or does not parse is not flagged.
                          if(limitp > oprice) {
                              checker.checkprice(true, orderType);
                          } else {
                              checker.checkprice(false, orderType);
                          }
                       } catch(Exception e) {
                          checker.checkprice(false, orderType);
                       }
                   } else if(orderType == 1) {
                       // gets the bid field of the AMS message
                         try {
                          oprice = Float.valueOf(msg.get(1)).floatValue();
                          // A sell order is flagged only when its limit is strictly below the price in
                          // field 1.
                          if(limitp < oprice) {
                              checker.checkprice(true, orderType);
                          } else {
                              checker.checkprice(false, orderType);
                          }                         
                         } catch(Exception e) {
                          checker.checkprice(false, orderType);                         
                         }
                   } else {
                      return;
                   }
              }
       }     
       // After one answer the state is reset, so later image messages are ignored until
       // startChecking is called again.
       orderType = 99;
       limitp = 0;
       sym = "";
   }

   private int orderType = 99;
   private static PriceChecker checker;
   private float limitp = 0;
   private String sym;
   private dds _ddssvc;

}
