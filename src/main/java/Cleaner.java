/**
 * Interface that components implement to get reset.
 */
public interface Cleaner
{
   public void cleaning();
}
