/*
 * Holds one POP account's settings: nickname, server, user, password, APOP flag and whether it is
 * checked. It also holds the results of the last check, namely the header list, the message count
 * and an error code. Only access and the result fields change after construction.
 */
import java.util.Vector;

final public class PopInfo
{
    private String nic;
    private String server;
    private String name;
    private String pass;
    private boolean apop;
    private boolean access;
    private Vector mail_list;
    private int mail_num;
    private int errno;
    
    public PopInfo(String nic, String server, String name, String pass,
		   boolean apop, boolean access) {
        this.nic    = nic;
        this.server = server;
        this.name   = name;
        this.pass   = pass;
        this.apop   = apop;
	this.access = access;
	mail_num = 0;
	mail_list = null;
    }

    /**
     * Prints the literal word PassWord in place of the password.
     */
    public String toString() {
	return "[" + nic + "," + server + "," + name + "," +
	    "PassWord," + apop + "]";
    }

    public void setErrno(int errno) {
	this.errno = errno;
    }

    public int getErrno() {
	return errno;
    }

    public String getNic() {
        return nic;
    }

    public String getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass; 
    }

    public boolean getApop() {
        return apop;
    }
    
    public boolean getAccess() {
        return access;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    public Vector getMailList() {
	return mail_list;
    }

    /**
     * null means no headers are held; Popup sets it back to null when the account is toggled.
     */
    public void setMailList(Vector mail_list) {
	this.mail_list = mail_list;
    }

    public void setMailNum(int mail_num) {
	this.mail_num = mail_num;
    }

    public int getMailNum() {
	return mail_num;
    }
}
