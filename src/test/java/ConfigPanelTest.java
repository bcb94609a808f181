/*
 * Drives the settings dialog through its real Swing components, reaching private buttons and
 * fields by reflection and clicking them on the event thread. Buttons that open a modal dialog are
 * clicked with later, so the test thread can go on, find the dialog, and fill or close it. Each
 * test checks the saved ini text as well as the running program's server list. Together they show
 * that OK writes and applies edits, Cancel drops them, bad numbers are refused with a message, and
 * the password is not stored as typed yet reads back intact.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 8 and 9: the settings dialog and the ini file. */
public class ConfigPanelTest extends TestSupport {

    /**
     * Posts the controller's showConfig to the event thread without waiting, then polls until the
     * panel is showing.
     */
    static ConfigPanel open( KIbiff k) throws Exception {
        ConfigPanel cp = (ConfigPanel)get( k.ctrl, "cp");
        SwingUtilities.invokeLater( k.ctrl::showConfig);
        waitFor( cp::isShowing);
        return cp;
    }

    /** Opens the server input with the named button and, given a nickname, fills it in and presses OK. */
    static ServerInputPanel input( ServerPanel sp, String button, String nic) throws Exception {
        ServerInputPanel sip = (ServerInputPanel)get( sp, "sip");
        // The button opens the input dialog, so it is clicked with later and the test waits for
        // the panel to show.
        later( (JButton)get( sp, button));
        waitFor( sip::isShowing);
        // With a null nickname the open dialog is returned untouched for the caller to work with.
        if( nic != null) edt( () -> {
            sip.nic.setText( nic);
            sip.server.setText( LOCAL);
            sip.name.setText( "taro");
            sip.pass.setText( "taropass");
            // Every field is set before OK, since an empty field is refused with its own message.
            sip.ok.doClick();
        });
        return sip;
    }

    static String nics( Vector pops) {
        String s = "";
        // Each nickname is followed by a space, so servers taro and b give "taro b ".
        for( int i = 0; i < pops.size(); i++) s += ((PopInfo)pops.elementAt( i)).getNic() + " ";
        return s;
    }

    @Test
    public void cancelDiscardsEveryUnsavedEdit() throws Exception {
        File f = ini( "", taro());
        KIbiff k = new KIbiff( f);
        ConfigPanel cp = open( k);
        ServerPanel sp = cp.getServerPanel();
        input( sp, "appendButton", "b");
        edt( ((JButton)get( cp, "ok"))::doClick);
        String saved = read( f);
        // After OK the running program's list already holds the appended server.
        assertEquals( "taro b ", nics( pops( k)));

        open( k);
        input( sp, "appendButton", "c");
        // Waits until the second append reaches the panel's own list, so Cancel has an unsaved
        // server and an edited interval to discard.
        waitFor( () -> sp.getPopInfo().size() == 3);
        JTextField time = (JTextField)get( cp.getCheckPanel(), "time");
        edt( () -> time.setText( "-1"));
        edt( ((JButton)get( cp, "cancel"))::doClick);
        assertFalse( cp.isShowing());
        assertEquals( "taro b ", nics( pops( k)));
        // Cancel must also put the panel's own list and interval field back to the saved values,
        // not only leave the program's list alone.
        assertEquals( "taro b ", nics( sp.getPopInfo()));
        assertEquals( "0", time.getText());
        k.ctrl.save(); // as ticking a server in the right-click menu does
        // Saving after Cancel writes exactly what the first OK wrote, so neither the discarded
        // server nor the interval reached the controller.
        assertEquals( saved, read( f));
    }

    @Test
    public void usedNicknameIsRefusedExceptForTheServerBeingChanged() throws Exception {
        KIbiff k = kibiff( "");
        ServerPanel sp = open( k).getServerPanel();
        input( sp, "appendButton", "a");
        waitFor( () -> sp.getPopInfo().size() == 1);
        // A second server named a is refused, and the dialog stays open with its message.
        ServerInputPanel sip = input( sp, "appendButton", "a");
        assertEquals( "そのニックネームはすでに使われています。", sip.ErrorLabel.getText());
        edt( () -> {
            sip.pass.setText( "");
            sip.ok.doClick();
        });
        // With a field empty as well, the empty-field message is shown rather than the
        // duplicate-nickname one.
        assertEquals( "すべての項目を入力してください。", sip.ErrorLabel.getText());
        assertTrue( sip.isShowing());
        JDialog d = (JDialog)SwingUtilities.getWindowAncestor( sip);
        // Closing the window instead of pressing OK must add nothing.
        edt( () -> d.dispatchEvent( new WindowEvent( d, WindowEvent.WINDOW_CLOSING)));
        waitFor( () -> ! sip.isShowing());
        // The pause lets any late list update land before the size is checked.
        Thread.sleep( 200);
        assertEquals( 1, sp.getPopInfo().size());

        JTable table = (JTable)get( sp, "table");
        edt( () -> table.setRowSelectionInterval( 0, 0));
        // Changing the selected server may keep its own nickname; the dialog closes and its
        // message resets to a single space.
        input( sp, "changeButton", "a");
        waitFor( () -> ! sip.isShowing());
        assertEquals( " ", sip.ErrorLabel.getText());
        assertEquals( "a ", nics( sp.getPopInfo()));
    }

    @Test
    public void okRefusesABadIntervalOrTimeoutWithItsMessage() throws Exception {
        File f = ini( "");
        KIbiff k = new KIbiff( f);
        String before = read( f);
        ConfigPanel cp = open( k);
        JTabbedPane tab = (JTabbedPane)get( cp, "tab");
        JTextField time = (JTextField)get( cp.getCheckPanel(), "time");
        JTextField timeout = (JTextField)get( cp.getCheckPanel(), "timeout");
        JButton ok = (JButton)get( cp, "ok");
        // Each row holds interval text, timeout text and the expected message: letters or an empty
        // field give the digits message, and a negative value gives the non-negative one.
        String[][] cases = {
            { "1a", "30", "チェック間隔には、半角の数字を指定してください" },
            { "-5", "30", "チェック間隔には、非負の数字を指定してください" },
            { "12", "", "タイムアウトには、半角の数字を指定してください" },
            { "12", "-1", "タイムアウトには、非負の数字を指定してください" } };
        for( String[] c : cases) {
            edt( () -> {
                time.setText( c[0]);
                timeout.setText( c[1]);
                // Selecting tab 0 first lets the wait below see the refusal switch the dialog to
                // tab 1.
                tab.setSelectedIndex( 0);
            });
            later( ok);
            // The error appears as an option pane in a dialog, found among the visible dialogs by
            // its title.
            JOptionPane pane = (JOptionPane)dialog( "!Error").getContentPane().getComponent( 0);
            assertEquals( c[2], pane.getMessage());
            edt( () -> pane.setValue( JOptionPane.OK_OPTION));
            waitFor( () -> tab.getSelectedIndex() == 1);
            assertTrue( cp.isShowing());
            // A refused OK keeps the dialog open and leaves the ini untouched.
            assertEquals( before, read( f));
        }
        edt( () -> timeout.setText( "7"));
        edt( ok::doClick);
        // The last case left interval 12, so fixing only the timeout lets OK save both as the
        // first two lines.
        assertTrue( read( f).startsWith( "time=12\ntimeout=7\n"));
    }

    @Test
    public void onArrivalButtonsBrowseForASoundAndTryTheProgram() throws Exception {
        KIbiff k = kibiff( "");
        GetPanel gp = open( k).getGetPanel();
        // The sound button opens a modal file chooser, hence later.
        later( (JButton)get( gp, "soundButton"));
        JFileChooser fc = (JFileChooser)dialog( "Open").getContentPane().getComponent( 0);
        File dir = ini( "").getParentFile();
        // The chooser offers only the sound filter: folders pass, extensions match in any case,
        // and a name with no dot before the extension is refused.
        assertEquals( 1, fc.getChoosableFileFilters().length);
        assertEquals( "Sound file", fc.getFileFilter().getDescription());
        assertTrue( fc.getFileFilter().accept( dir));
        assertTrue( fc.getFileFilter().accept( new File( "bell.WAV")));
        assertTrue( fc.getFileFilter().accept( new File( "bell.rmf")));
        assertFalse( fc.getFileFilter().accept( new File( "bell.mp3")));
        assertFalse( fc.getFileFilter().accept( new File( "wav")));
        // The file need not exist; approving the selection is enough to fill the sound path.
        File bell = new File( dir, "bell.au");
        edt( () -> {
            fc.setSelectedFile( bell);
            fc.approveSelection();
        });
        waitFor( () -> bell.getPath().equals( gp.getSound()));

        File out = new File( dir, "tried");
        JTextField exec = (JTextField)get( gp, "execField");
        JTextField option = (JTextField)get( gp, "execOption");
        edt( () -> {
            // The try button runs the program with the option text as its argument, so touch
            // creates the file the test waits for.
            exec.setText( "/usr/bin/touch");
            option.setText( out.getPath());
        });
        edt( ((JButton)get( gp, "exeButton"))::doClick);
        waitFor( out::exists);
    }

    @Test
    public void iniKeepsEverySettingAndEncodesThePassword() throws Exception {
        // Every setting is moved off its default, with a quoted option and a password containing a
        // space, for an APOP server.
        File f = ini( "time=7\ntimeout=9\ncheck=true\nview=true\nfocus=true\nexec=true\nexepath=/bin/true\neoption=-a \"b c\" -f=x\n"
                      + "sound=true\nsoundpath=/s.wav\ndoubleclick=2\n", server( "n", LOCAL, "pa ss", true));
        // Loading and saving at once must keep each value, and a start line is written in its
        // fixed place though the input had none.
        new KIbiff( f).ctrl.save();
        String text = read( f);
        // Only the text before the password line is compared, since the password is written in
        // encoded form.
        assertEquals( "time=7\ntimeout=9\nstart=false\ncheck=true\nview=true\nfocus=true\nexec=true\nexepath=/bin/true\neoption=-a \"b c\" -f=x\n"
                      + "sound=true\nsoundpath=/s.wav\ndoubleclick=2\nseparator=-------------------\nnickname=n\nserver=127.0.0.1\naccount=taro\n",
                      text.substring( 0, text.indexOf( "password=")));
        assertFalse( text.contains( "pa ss"));
        // Reading the file back restores the password and APOP flag, and a second save gives the
        // same text.
        KIbiff again = new KIbiff( f);
        PopInfo p = (PopInfo)pops( again).elementAt( 0);
        assertEquals( "pa ss", p.getPass());
        assertTrue( p.getApop());
        again.ctrl.save();
        assertEquals( text, read( f));

        // A missing ini loads as defaults and saving creates it, starting with interval 0 and
        // timeout 30.
        File missing = new File( f.getParentFile(), "missing.ini");
        new KIbiff( missing).ctrl.save();
        assertTrue( read( missing).startsWith( "time=0\ntimeout=30\nstart=false\ncheck=false\nview=false"));
    }
}
