/*
 * Gives the tests a real KIbiff loaded from a fresh ini in its own temporary folder, written by
 * the program's own writer and then extended with setting lines. Other helpers read private fields
 * by reflection, poll conditions for up to twenty seconds, run code on the Swing event thread,
 * find open dialogs by title and start fake POP listeners. The servers built here use the account
 * taro and start enabled.
 */
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Helpers: a real KIbiff on an ini file in a temporary folder, the local Dovecot server on
 * 127.0.0.1:110 (src/test/pop3/start.sh), waits, and the program's private fields.
 */
class TestSupport {
    static final String LOCAL = "127.0.0.1";

    /**
     * The last two constructor arguments are the APOP flag and the access flag.
     */
    static PopInfo server( String nic, String host, String pass, boolean apop) {
        return new PopInfo( nic, host, "taro", pass, apop, true);
    }

    static PopInfo taro() {
        return server( "taro", LOCAL, "taropass", false);
    }

    /** The ini as FileEditor writes it; the settings lines after it override its defaults. */
    static File ini( String settings, PopInfo... servers) throws IOException {
        // Each call gets its own folder, so tests never share an ini or the files they create
        // beside it.
        File f = new File( Files.createTempDirectory( "kibiff").toFile(), "KIbiff.ini");
        // Interval 0, timeout 30 and the options off, matching what a missing file saves as.
        new FileEditor( null, f).write( new Vector( Arrays.asList( servers)), 0, 30, false, false, false, false, false, "", "", false, "", 0);
        Files.write( f.toPath(), settings.getBytes( StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        return f;
    }

    static KIbiff kibiff( String settings, PopInfo... servers) throws IOException {
        return new KIbiff( ini( settings, servers));
    }

    static String read( File f) throws IOException {
        return new String( Files.readAllBytes( f.toPath()), StandardCharsets.UTF_8);
    }

    static Object get( Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so each name must be declared by
        // that exact class and not inherited.
        Field f = o.getClass().getDeclaredField( name);
        f.setAccessible( true);
        return f.get( o);
    }

    static int count( KIbiff k) throws Exception {
        // -1 here is what the tests read as no count shown.
        return (Integer)get( get( k, "dnum"), "mail");
    }

    static Vector pops( KIbiff k) throws Exception {
        return (Vector)get( k.ctrl, "pops");
    }

    static List row( KIbiff k, int r) throws Exception {
        DefaultTableModel m = rows( k);
        // The first three columns: nickname, sender or error message, and subject.
        return Arrays.asList( m.getValueAt( r, 0), m.getValueAt( r, 1), m.getValueAt( r, 2));
    }

    static DefaultTableModel rows( KIbiff k) throws Exception {
        return (DefaultTableModel)get( get( k.ctrl, "sml"), "model");
    }

    static boolean listShown( KIbiff k) throws Exception {
        return ((Window)get( k.ctrl, "maillist")).isVisible();
    }

    static void waitFor( Callable<Boolean> c) throws Exception {
        // Polls every 50 ms on the test thread for up to 20 seconds, then fails the test.
        long end = System.currentTimeMillis() + 20000;
        while( ! c.call()) {
            if( System.currentTimeMillis() > end) fail( "timed out");
            Thread.sleep( 50);
        }
    }

    /** Clicks on the event thread without waiting, for buttons that open a modal dialog. */
    static void later( AbstractButton b) {
        SwingUtilities.invokeLater( b::doClick);
    }

    static void edt( Runnable r) throws Exception {
        // Blocks until the code has run on the event thread, so the next step sees its effects; it
        // must not be called from the event thread itself.
        SwingUtilities.invokeAndWait( r);
    }

    static JDialog dialog( String title) throws Exception {
        // A one-element array lets the lambda store the match; a later match in the scan replaces
        // an earlier one.
        JDialog[] found = new JDialog[1];
        waitFor( () -> {
            for( Window w : Window.getWindows())
                if( w.isVisible() && w instanceof JDialog && title.equals( ((JDialog)w).getTitle())) found[0] = (JDialog)w;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Accepted sockets stay referenced and are never closed, so each client's connection stays
     * open.
     */
    private static final List<Socket> held = new ArrayList<>();

    /** Port 110 on another loopback address: greets with the line, or never answers when it is null. */
    static ServerSocket fakeServer( String host, String greeting) throws IOException {
        // Backlog 5, bound to the given loopback address, so it can use port 110 beside the local
        // server on the first loopback address.
        ServerSocket ss = new ServerSocket( 110, 5, InetAddress.getByName( host));
        Thread t = new Thread( () -> {
            try {
                while( true) {
                    Socket s = ss.accept();
                    held.add( s);
                    // The greeting ends with CRLF as POP lines do; nothing more is ever read or
                    // sent.
                    if( greeting != null) s.getOutputStream().write( (greeting + "\r\n").getBytes());
                }
            } catch( IOException e) {
            }
        });
        // As a daemon thread it does not keep the JVM alive after the tests finish.
        t.setDaemon( true);
        t.start();
        return ss;
    }
}
