/*
 * Drives the main window's popup menu, double-click, away mode and about dialog by dispatching
 * synthetic mouse events and clicking private menu items on the event thread. Results are read
 * from the ini file, the icon state and private controller fields such as the mail thread. Away
 * mode is toggled twice with the same item, and its label, the check-now item and the thread are
 * checked after each toggle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/** Jobs 10 to 12 and 14: the right-click menu, the double-click, away mode and the about dialog. */
public class MenuTest extends TestSupport {

    static KIbiff shown( KIbiff k) throws Exception {
        edt( () -> {
            k.pack();
            k.setVisible( true);
        });
        return k;
    }

    static void click( KIbiff k, int button, int clicks) throws Exception {
        // A MOUSE_CLICKED event carries the button mask as its modifiers and the click count, at a
        // point inside the window.
        edt( () -> k.dispatchEvent( new MouseEvent( k, MouseEvent.MOUSE_CLICKED, 0, button, 10, 10, clicks, false)));
    }

    static JMenuItem item( KIbiff k, String name) throws Exception {
        return (JMenuItem)get( get( k.ctrl, "popup"), name);
    }

    @Test
    public void rightClickMenuTogglesAServerAndChecksNow() throws Exception {
        File f = ini( "", taro());
        KIbiff k = shown( new KIbiff( f));
        // A single right click opens the popup.
        click( k, InputEvent.BUTTON3_MASK, 1);
        assertTrue( ((JPopupMenu)get( k.ctrl, "popup")).isVisible());
        JMenu servers = (JMenu)item( k, "server");
        // The first entry of the server submenu turns taro off, and the change is saved to the ini
        // at once.
        edt( ((JMenuItem)servers.getMenuComponent( 0))::doClick);
        assertTrue( read( f).contains( "access=false"));
        // Checking now with no server enabled ends in the no-server state.
        edt( item( k, "newi")::doClick);
        waitFor( () -> k.state == KIbiff.NO_SERVER);
        edt( item( k, "view")::doClick);
        assertTrue( listShown( k));
    }

    @Test
    public void doubleClickRunsTheActionChosenOnItsTab() throws Exception {
        KIbiff k = shown( kibiff( ""));
        ConfigPanel cp = ConfigPanelTest.open( k);
        // Index 1 on the double-click tab is the choice that shows the mail list, as the assertion
        // below confirms.
        edt( () -> cp.getDoubleClickPanel().setSelectedIndex( 1));
        edt( ((JButton)get( cp, "ok"))::doClick);
        click( k, InputEvent.BUTTON1_MASK, 2);
        assertTrue( listShown( k));
    }

    @Test
    public void awayModeStopsCheckingAndComingBackRestartsAfterAnInterval() throws Exception {
        KIbiff k = kibiff( "time=1\nstart=true\n", taro());
        waitFor( () -> count( k) == 2);
        JMenuItem away = item( k, "riseki");
        edt( away::doClick);
        assertTrue( k.state == KIbiff.AWAY || k.state == 7);
        // Away mode drops the mail thread, disables check-now and relabels the item for coming
        // back.
        assertNull( get( k.ctrl, "mthread"));
        assertFalse( item( k, "newi").isEnabled());
        assertEquals( "在席モード", away.getText());

        // Coming back resets the icon to normal with no count and starts a new thread that waits
        // an interval first, so after half a second the count is still hidden.
        edt( away::doClick);
        assertTrue( item( k, "newi").isEnabled());
        assertEquals( "離席モード", away.getText());
        assertEquals( KIbiff.NORMAL, k.state);
        assertEquals( -1, count( k));
        assertTrue( ((Thread)get( k.ctrl, "mthread")).isAlive());
        Thread.sleep( 500);
        assertEquals( -1, count( k));
    }

    /**
     * Collects label texts depth first, each followed by a bar, and skips anything that is neither
     * a label nor a container.
     */
    static String labels( Container c) {
        String s = "";
        for( Component child : c.getComponents())
            s += child instanceof JLabel ? ((JLabel)child).getText() + "|" : child instanceof Container ? labels( (Container)child) : "";
        return s;
    }

    @Test
    public void aboutDialogShowsNameVersionAndCloses() throws Exception {
        KIbiff k = shown( kibiff( ""));
        later( item( k, "version"));
        JDialog d = dialog( "バージョン情報 (KIbiff)");
        assertEquals( "KIbiff   version 1.02a2| |HomePage | : |http://www.mailcheck.example/|Email | : |info@mailcheck.example| |"
                      + "Copyright(C) 2002 GAN & SUC  -- KI Project| |", labels( d));
        // The close button is the twelfth child of the first panel inside the first component of
        // the content pane.
        JButton close = (JButton)((Container)((Container)d.getContentPane().getComponent( 0)).getComponent( 0)).getComponent( 11);
        edt( close::doClick);
        assertFalse( d.isVisible());
    }
}
