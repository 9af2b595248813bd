/**
 * Sends authentication commands to the server as pipe-separated text lines: a command word, then
 * numbered tag and value pairs, a fixed "Internet" value under tag 157, and a newline. Each method
 * sends only when all its arguments are non-null and non-empty, and otherwise does nothing. Login
 * and password change put the password under tag 21, while logout uses tag 14.
 */
public class ssm extends SecureClient {
    public ssm(msgListener parent, String host) {
        super(parent, host);
    }

    public void login(String id, String passwd) {
        if (id!=null && passwd!=null && id.length()>0 && passwd.length()>0) {
            debug.set("login ssm with name :"+id, 40);
            send("login|13|"+id+"|21|"+passwd+"|157|Internet|\n");    
        }
    }  
    public void logout(String id, String passwd) {
        if (id!=null && passwd!=null && id.length()>0 && passwd.length()>0) {
            debug.set("log out ssm with ID :"+id, 40);
            send("logout|13|"+id+"|14|"+passwd+"|157|Internet|\n");
        }
    }


    public void changePassword(String id, String origPwd, String newPwd) {

        if (id!=null && origPwd!=null && newPwd!=null && origPwd.length()>0 && newPwd.length()>0 && id.length()>0) {
            debug.set("changePassword ...", 40);
            send("password|13|"+id+"|21|"+origPwd+"|25|"+newPwd+"|157|Internet|\n");
        }
    }
}
