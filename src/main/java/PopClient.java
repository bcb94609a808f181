/*
 * Logs in to a POP server over the inherited Client connection and reads mailbox data. login must
 * succeed before stat and sftop, which send their commands on the open connection. loginFlag
 * records a live session, so quit sends QUIT only after a login and a repeated login first ends
 * the old session. Results are the LOGIN_ codes or a connect status from Client.
 */
import java.io.IOException;
import java.util.StringTokenizer;

class PopClient extends Client
{
    static private final boolean debug = false;

    private String server;
    private String username;
    private String passwd;
    private boolean loginFlag = false;
    private int p_port = 110;
    private int p_type = POP3;
    public static final int APOP = 1;
    public static final int POP2 = 2;
    public static final int POP3 = 3;
    public static final int LOGIN_SUCCEED = 1000;
    public static final int LOGIN_ACCESSERR = 1002;
    public static final int LOGIN_USRNAMEERR = 1003;
    public static final int LOGIN_UORPASSERR = 1004;
    public static final int LOGIN_NOTAPOPSVR = 1005;
    public static final int LOGIN_IOEXCEPTION = 1006;

    PopClient (String server, String username,
	       String passwd, int p_type, String doc_encode)
    {
	super(doc_encode);
	this.server = server;
	this.username = username;
	this.passwd = passwd;
	this.p_type = p_type;
	// POP3 / APOP use port 110, POP2 uses port 109
	if (p_type == APOP || p_type == POP3) {p_port = 110;}
	else {p_port = 109;}
    }

    public int login ()
	throws IOException
    {
	int cmdstatus;

	String recv, cmmd;

	if (loginFlag) quit();

	if ((cmdstatus = connect(server, p_port)) != CONNECT_SUCCEED) {
	    return cmdstatus;
	}

	// The greeting is kept because APOP takes its timestamp token.
	recv = receive();

	if (recv.startsWith("-ERR")) {
	    disconnect();
	    return LOGIN_ACCESSERR;
	}

	if (p_type == POP3) {
		cmmd = "user " + username;
		send(cmmd);
		if ( receive().startsWith("-ERR") ) {
		    disconnect();
		    return LOGIN_USRNAMEERR;
		}
		
		cmmd = "pass " + passwd;
		send(cmmd);
	} else if (p_type == APOP) {

	    // The greeting is split on whitespace and searched from the last token back for one shaped
	    // like <...@...>; that token plus the password goes through MD5.toDigest and is sent with
	    // APOP. With no such token the server counts as not supporting APOP.
	    StringTokenizer temptoken = new StringTokenizer (recv);
	    int numberOfTokens = temptoken.countTokens();

	    String[] tmpArray = new String[numberOfTokens];

	    for( int i = 0; i < numberOfTokens; i++ ) {
		tmpArray[i] = temptoken.nextToken();
	    }

	    String msgid = null;
	    for (int i = numberOfTokens-1; i >= 0; i--) {
		if (isMsgId (tmpArray[i])) {
		    msgid = tmpArray[i];
		    break;
		}
	    }

	    if( msgid != null ) {

		MD5  md5    = new MD5();
		String md5str = md5.toDigest( msgid + passwd );

		cmmd = "apop " + username + " " + md5str;
		send(cmmd);
	    } else {
		disconnect();
		return LOGIN_NOTAPOPSVR;
	    }
	}

	// The reply to PASS or APOP decides between a credential error and success.
	recv = receive();

	if (recv.startsWith("-ERR")) {
	    disconnect();

	    return LOGIN_UORPASSERR;
	}
	loginFlag = true;
	return LOGIN_SUCCEED;
    }

    public String stat ()
	throws IOException
    {
	send ("stat");
	String recv;

	recv = "";

	if ((recv = receive()).startsWith("-ERR")) {
	}

	return recv;
    }

    /**
     * True only for a token that starts with '<', ends with '>' and holds an '@' in between:
     * "<12.34@host>" passes, "<12.34>" fails. A one-character token skips the loop and fails on
     * the zero at-count before its last character is read.
     */
    private static boolean isMsgId (String src)
    {
	int atCounter = 0;
	StringBuffer sb;
	sb = new StringBuffer(src);
	if (sb.charAt(0) != '<')
	    return false;
	int size = sb.length();
	int posb;
	for (posb = 1; posb < size-1; posb++) {
	    if (sb.charAt(posb) == '@')
		atCounter++;
	}

	if ((atCounter > 0)&&(sb.charAt(posb) == '>'))
	    return true;
	else
	    return false;
    }

    public MailHeader sftop (int num)
	throws IOException
    {
	String subject	  = "";
	String from = "";

	
	// TOP with 0 body lines returns only the header of message num, closed by a line ".".
	send("top " + num + " 0");

	if (!receive().startsWith("-ERR")) {
	    for (;;){
		String recv  = null;

		// Header names match in any case; the prefixes "subject: " and "from: " are 9 and 6
		// characters long, which the substrings strip. Every other line, folded lines included, is
		// skipped.
		if (((recv = receive()).toLowerCase().startsWith
		     ("subject: " ))) {
		    subject = MimeDec.mimedec(recv.substring(9));
		}else if (recv.toLowerCase().startsWith( "from: ") ) {
		    from = MimeDec.mimedec(recv.substring(6));
		}else if (recv.equals( "." )){
		    break;
		}else {
		    continue;
		}
	    }
	}


	// An -ERR reply to TOP yields a header with an empty subject and sender.
	return new MailHeader(subject, from);
    }

    public void quit ()
    {
	if ( loginFlag ) {
	    send( "quit" );
	    loginFlag = false;
	    disconnect();
	}
    }


    public static void main( String[] args )
    {
	System.out.println("Copyright(C) 2002-2003 SampleProject"
			   + "(AAA & BBB) <sampleproject@mail.example>");
    }
}
