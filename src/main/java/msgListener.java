/**
 * Receives messages from a connection or a dispatcher: the raw line, or the line parsed.
 */
public interface msgListener
{
   /**
    * TCPClient.deliver passes each line without its newline and logs any exception thrown here.
    */
   public void process(String msg);
   public void processMsg(DDSMessage msg);
}
