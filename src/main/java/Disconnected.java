/**
 * Single callback, relogin, for objects that must log in again.
 */
public interface Disconnected
{
   public void relogin();
}
