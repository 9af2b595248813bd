/**
 * A listener interface for when the Price Checker is returning or finished checking
 * the price provided by an order, it will trigger this event.
 */
public interface PriceChecker {
   /**
    * Has to have a method which passes in a boolean value to know
    * if the price check raised a warning or not.
    */
   public void checkprice(boolean warn, int buyORsell);
}
