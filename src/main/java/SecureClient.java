// SKELETON: to be written (DESIGN §5)
public class SecureClient extends TCPClient {
   public SecureClient(msgListener parent, String host) { super(parent, host); }
   public void connect(int port) { }
}
