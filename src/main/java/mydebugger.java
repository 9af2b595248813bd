/**
 * Prints each debug text to standard output after the current thread's name.
 */
public class mydebugger implements Debugger
{
    public void set(String debugging) {
        System.out.println("Thread:" +
              Thread.currentThread().getName() +
              ">" + debugging);
    }
 
}
