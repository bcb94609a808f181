/*
 * Runs mail checks against the local test server and small fake servers on other loopback
 * addresses. It reads the results from the program's private fields: the count shown on the icon,
 * the icon state and the rows of the mail list. Most checks are called directly on the controller,
 * so each step finishes before the assertions. The timed thread is driven by interrupting its
 * sleep. The expected icon states depend on which servers have mail, no mail or errors, in this
 * check and the one before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.Test;

/** Jobs 1 to 7 and 13: start, mail checks, errors, the mail thread, the list and the new-mail action. */
public class MailCheckTest extends TestSupport {

    @Test
    public void startReadsTheNamedIniAndChecksAtOnce() throws Exception {
        // With no servers the icon starts in the no-server state.
        assertEquals( KIbiff.NO_SERVER, kibiff( "").state);
        File f = ini( "start=true\n", taro());
        KIbiff.main( new String[] { f.getPath() });
        KIbiff k = null;
        for( Frame fr : Frame.getFrames())
            if( fr instanceof KIbiff && f.equals( get( ((KIbiff)fr).ctrl, "file"))) k = (KIbiff)fr;
        assertTrue( k.isVisible());
        KIbiff started = k;
        // start=true makes the first check run without waiting for an interval; the taro mailbox
        // holds two messages.
        waitFor( () -> count( started) == 2);
        assertEquals( KIbiff.NEWMAIL, k.state);
        Thread once = (Thread)get( k.ctrl, "mthread");
        once.join( 20000); // time=0: no more checks
        assertFalse( once.isAlive());
    }

    @Test
    public void userPassCheckShowsTotalIconAndDecodedHeaders() throws Exception {
        // The second server reaches an empty mailbox, so both rows belong to taro, with decoded
        // headers.
        KIbiff k = kibiff( "", taro(), new PopInfo( "hanako", LOCAL, "hanako", "hanakopass", false, true));
        k.ctrl.MailCheck();
        assertEquals( 2, count( k));
        assertEquals( KIbiff.NEWMAIL, k.state);
        assertEquals( 2, rows( k).getRowCount());
        assertEquals( Arrays.asList( "taro", "山田 <yamada@example.com>", "こんにちは"), row( k, 0));
        assertEquals( Arrays.asList( "taro", "Hanako <hanako@example.com>", "Meeting"), row( k, 1));
    }

    @Test
    public void apopLoginChecksMail() throws Exception {
        // The same mailbox reached through an APOP login.
        KIbiff k = kibiff( "", server( "taro", LOCAL, "taropass", true));
        k.ctrl.MailCheck();
        assertEquals( 2, count( k));
        assertEquals( Arrays.asList( "taro", "Hanako <hanako@example.com>", "Meeting"), row( k, 1));
    }

    @Test
    public void failedChecksGiveTheirErrorRows() throws Exception {
        // One fake server accepts and never answers, forcing a timeout; the other greets without
        // the challenge an APOP login needs.
        ServerSocket silent = fakeServer( "127.0.0.3", null);
        ServerSocket plain = fakeServer( "127.0.0.4", "+OK ready");
        try {
            // A wrong password, an address with nothing listening, a silent server under a
            // five-second timeout, and APOP against the plain greeting each give an error row with
            // no subject.
            KIbiff k = kibiff( "timeout=5\n", server( "wrong", LOCAL, "bad", false), server( "refused", "127.0.0.2", "taropass", false),
                               server( "silent", "127.0.0.3", "taropass", false), server( "plain", "127.0.0.4", "taropass", true));
            k.ctrl.MailCheck();
            // With all four servers failing, the state ends as HARD_ERROR.
            assertEquals( KIbiff.HARD_ERROR, k.state);
            assertEquals( Arrays.asList( "wrong", "アカウントまたはパスワードが違います", ""), row( k, 0));
            assertEquals( Arrays.asList( "refused", "接続できませんでした", ""), row( k, 1));
            assertEquals( Arrays.asList( "silent", "タイムアウトが発生しました", ""), row( k, 2));
            assertEquals( Arrays.asList( "plain", "APOP サーバではありません", ""), row( k, 3));
        } finally {
            silent.close();
            plain.close();
        }
    }

    /** Enables the servers marked 1, checks, and gives the icon state. */
    static int check( KIbiff k, String enabled) throws Exception {
        Vector p = pops( k);
        // One character per server in list order; the string must be at least as long as the list.
        for( int i = 0; i < p.size(); i++) ((PopInfo)p.elementAt( i)).setAccess( enabled.charAt( i) == '1');
        k.ctrl.MailCheck();
        return k.state;
    }

    @Test
    public void iconFollowsTheCheckResults() throws Exception {
        KIbiff k = kibiff( "", taro(), new PopInfo( "empty", LOCAL, "hanako", "hanakopass", false, true),
                           server( "e1", "127.0.0.2", "x", false), server( "e2", "127.0.0.5", "x", false), server( "e3", "127.0.0.6", "x", false));
        // Taro plus one failing server gives SOFT_ERROR, and the same mix again gives SOFT_ERROR2,
        // so the state also depends on the check before.
        assertEquals( KIbiff.SOFT_ERROR, check( k, "10100"));
        assertEquals( KIbiff.SOFT_ERROR2, check( k, "10100"));
        // Mail already counted last time, with no errors, gives HASMAIL rather than new mail.
        assertEquals( KIbiff.HASMAIL, check( k, "10000"));
        // The empty mailbox alone is normal; adding one, two and then three failing servers steps
        // through three error states.
        assertEquals( KIbiff.NORMAL, check( k, "01000"));
        assertEquals( KIbiff.ERROR, check( k, "01100"));
        assertEquals( KIbiff.MID_ERROR, check( k, "01110"));
        assertEquals( KIbiff.HARD_ERROR, check( k, "01111"));
        assertEquals( KIbiff.NO_SERVER, check( k, "00000"));
    }

    @Test
    public void mailThreadChecksAgainAfterEachInterval() throws Exception {
        KIbiff k = kibiff( "time=1\n", taro());
        Thread t = (Thread)get( k.ctrl, "mthread");
        // With time=1 the thread sleeps before its first check, so half a second in the count is
        // still -1.
        Thread.sleep( 500);
        assertEquals( -1, count( k));
        t.interrupt(); // ends the interval's sleep early
        waitFor( () -> count( k) == 2);
        ((PopInfo)pops( k).elementAt( 0)).setAccess( false);
        t.interrupt();
        waitFor( () -> k.state == KIbiff.NO_SERVER);
        assertTrue( t.isAlive());
    }

    @Test
    public void mailListHasEnabledServersErrorsAndTheCheckTime() throws Exception {
        // The disabled server gives no row; taro gives two mail rows and the server with nothing
        // listening gives an error row.
        KIbiff k = kibiff( "", new PopInfo( "off", LOCAL, "taro", "taropass", false, false), taro(), server( "down", "127.0.0.2", "x", false));
        k.ctrl.MailCheck();
        assertEquals( 3, rows( k).getRowCount());
        assertEquals( "taro", row( k, 0).get( 0));
        assertEquals( Arrays.asList( "down", "接続できませんでした", ""), row( k, 2));
        // The list's label records when the check ran.
        assertTrue( ((JLabel)get( get( k.ctrl, "sml"), "modified")).getText().startsWith( "最終更新時間: "));
    }

    @Test
    public void newMailRunsTheProgramAndShowsTheListOnlyWhenACountGrew() throws Exception {
        File out = new File( ini( "").getParentFile(), "out");
        // Quotes escaped inside quotes give the shell one -c argument, so echo writes the double
        // space as is.
        KIbiff k = kibiff( "view=true\nfocus=true\nexec=true\nexepath=/bin/sh\neoption=-c \"echo \\\"a  b\\\" > " + out
                           + "\"\nsound=true\nsoundpath=/no.wav\ncheck=true\n", taro());
        k.ctrl.MailCheck();
        // The first check finds two new messages, so the program runs and the list is shown.
        waitFor( () -> out.exists() && read( out).equals( "a  b\n"));
        assertTrue( listShown( k));
        out.delete();
        // A second check with the same count must not run the program again; the pause gives it
        // time to, were it to do so.
        k.ctrl.MailCheck();
        Thread.sleep( 1000);
        assertFalse( out.exists());
    }

    @Test
    public void resetIconHidesTheCountAndReportsWaitingMailAsNew() throws Exception {
        KIbiff k = kibiff( "", taro());
        // Two checks leave the mail already counted, so the state is has-mail, not new mail.
        k.ctrl.MailCheck();
        k.ctrl.MailCheck();
        assertEquals( KIbiff.HASMAIL, k.state);
        // Resetting the icon hides and forgets the count, so the next check reports both messages
        // as new again.
        k.ctrl.formatIcon();
        assertEquals( -1, count( k));
        assertEquals( KIbiff.NORMAL, k.state);
        k.ctrl.MailCheck();
        assertEquals( KIbiff.NEWMAIL, k.state);
        assertEquals( 2, count( k));
    }
}
