/**
 * Interface that components implement to reload their text when the language changes.
 */
public interface Translate
{
   /**
    * Takes no argument; each implementation reads the current language itself.
    */
   public void translate();
}
