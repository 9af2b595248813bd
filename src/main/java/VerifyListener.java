/**
 * Implemented by objects told that the server refused the session.
 */
public interface VerifyListener
{
   /**
    * Takes no argument; the refusal carries no reason.
    */
   public void failNotice();
}
