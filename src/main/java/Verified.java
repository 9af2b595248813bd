/**
 * Implemented by objects that start their subscriptions once the session is verified.
 */
public interface Verified
{
   /**
    * Takes no argument and returns nothing; failures must be handled inside.
    */
   public void startSubscribe();
}
