/**
 * Receives one debug message string per set call.
 */
public interface Debugger {
  public void set(String msg);
}
