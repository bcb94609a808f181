/*
 * Fetches the subject and sender of every message on one POP server within a time limit.
 * getMailHeads starts a MainThread that logs in, reads the message count with STAT and adds one
 * MailHeader per message to poplist. It then waits at most timeout milliseconds and returns the
 * shared num field. num holds the message count or a negative code, and stays TIMEOUTERR if the
 * thread has not finished.
 */
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public final class PopHandle extends PopClient
{
    static private final boolean debug = false;
    private Vector poplist = new Vector();
    private int timeout = 20000;
    /**
     * Outcome of the last fetch: a message count of zero or more, or one of the negative codes
     * below.
     */
    private int num = TIMEOUTERR;
    public static final int UNKNOWNHOST = -1;
    public static final int UORPASSERR = -2;
    public static final int TIMEOUTERR = -3;
    public static final int NOTAPOPSVR = -4;
    public static final int IOEXCEPTION = -5;
    public static final int UNEXPECTEDERR = -6;

    PopHandle (String server, String username, String passwd,
	       int p_type, String doc_encode)
    {
	super(server, username, passwd, p_type, doc_encode);
    }

    public void setTimeOut (int time)
    {
	timeout = time;
    }

    public Vector getVector ()
    {
	return poplist;
    }

    private static class MainThread extends Thread {
	private final PopHandle mo;

	MainThread (PopHandle owner) {mo = owner;}
	public void run() {
	    int count = TIMEOUTERR;
	    try {
		// Reset first, so a run cut off by the timeout reports TIMEOUTERR.
		mo.num = TIMEOUTERR;

		switch (mo.login()) {
		case LOGIN_SUCCEED:
		    break;
		case LOGIN_UORPASSERR:
		    mo.num = UORPASSERR;
		    return;
		case CONNECT_UNKNOWNHOST:
		    mo.num = UNKNOWNHOST;
		    return;
		case LOGIN_NOTAPOPSVR:
		    mo.num = NOTAPOPSVR;
		    return;
		// Access and user-name failures from login end up here too.
		default:
		    mo.num = UNEXPECTEDERR;
		    return;
		}

		String resp = mo.stat();
		// A STAT reply such as "+OK 2 320" gives count 2, so messages 1 and 2 are fetched; any
		// other first token leaves count at TIMEOUTERR.
		StringTokenizer tkn = new StringTokenizer(resp);
		if (tkn.nextToken().equals("+OK")) {
		    count = Integer.parseInt(tkn.nextToken());
		    for (int i = 1; i <= count; i++) {
			mo.poplist.add(mo.sftop(i));
		    }
		}

	    } catch (IOException e) {
		mo.num = IOEXCEPTION;
		return;
	    } catch (Exception e) {
		mo.num = UNEXPECTEDERR;
		return;
	    } finally {
		// logs out on every path after a login; quit does nothing before one
		mo.quit();
	    }
	    // Only a finished STAT sets num here; the error paths above return before this point.
	    if (count >= 0) {
		mo.num = count;
	    }
	}
    }

    public int getMailHeads()
    {
	// A zero timeout is replaced by Integer.MAX_VALUE milliseconds.
	if (timeout == 0) {timeout = Integer.MAX_VALUE;}

	Thread thread1;
	try {
	    (thread1 = new MainThread(this)).start();
	    // The thread is not stopped after the wait, so it may still fill poplist and change num
	    // later.
	    thread1.join(timeout);
	} catch (InterruptedException e) {
	    return UNEXPECTEDERR;
	}
    	return num;
    }

    private static void usage()
    {
	System.err.println
	    ("% java PopHandle server user passwd [pop3|apop [timeout]]");
    }
    public static void main( String[] args )
    {


	if (args.length < 3 || args.length > 5) {
	    usage();
	} else {
	    String server, username, passwd, doc_encode;
	    int timeout;
	    server = "localhost";
	    username = "sampleproject";
	    passwd = "AAA&BBB";
	    doc_encode = "JIS";
	    int p_type = PopHandle.POP3;
	    timeout = 20000;

	    server = args[0];
	    username = args[1];
	    passwd = args[2];

	    
	    if (args.length >= 4) {
		if (args[3].equals("pop3")) p_type = POP3;
		else if (args[3].equals("apop")) p_type = APOP;
		else             {usage(); return;}
	    }

	    if (args.length >= 5) {
		try {
		    timeout = Integer.parseInt(args[4]);
		} catch (Exception e) {
		    usage();
		    return;
		}
	    }

	    
	    PopHandle mypop = new PopHandle(server, username,
					  passwd, p_type, doc_encode);
	    mypop.setTimeOut(timeout);
	    
	    int no_main = mypop.getMailHeads();

	    System.out.println("end of num : " + no_main);
	    

	    // Error codes and an empty mailbox both end here without listing headers.
	    if (no_main <= 0) return;

	    Vector output = mypop.getVector();
	    for (int i = 0; i < output.size(); i++) {
		((MailHeader)output.elementAt(i)).show();
	    }
	}
    }
}
