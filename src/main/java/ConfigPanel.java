/*
 * Assembles the body of the settings dialog: four tabs (server, check method, on arrival, double
 * click) above a right-aligned OK/CANCEL row. The tab panels are exposed through getters so Ctrl
 * can fill them and read them back. CANCEL closes the dialog and reloads the tabs from Ctrl. OK
 * first checks the two numbers on the check-method tab. On the first bad number it shows an error
 * and switches to that tab; only when both pass does Ctrl save everything and close the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

final class ConfigPanel extends JPanel {
    private Ctrl ctrl;
    private ServerPanel sp;
    private DoubleClickPanel dcp;
    private GetPanel gp;
    private CheckPanel cp;
    private JFrame owner;
    private JButton ok;
    private JButton cancel;
    private JTabbedPane tab;
    
    public ConfigPanel( Ctrl ctrl, JFrame owner) {
        this.ctrl = ctrl;
        this.owner = owner;
        setLayout( new BorderLayout());
        tab = new JTabbedPane();
        Container buttons;
        // The server and arrival tabs get Ctrl and the owner frame; the other two are built
        // standalone.
        sp = new ServerPanel( ctrl, owner);
        dcp = new DoubleClickPanel();
        gp = new GetPanel( ctrl, owner);
        cp = new CheckPanel();
        tab.addTab( "サーバ", sp);
        // The check-method tab is added second, which is why the OK handler selects index 1 to
        // show it.
        tab.addTab( "チェック方法", cp);
        tab.addTab( "着信時", gp);
        tab.addTab( "ダブルクリック", dcp);
        
        Container buttonPanel = new JPanel();
        // The FlowLayout panel in the East slot of a BorderLayout keeps the two buttons together
        // at the right edge.
        buttons = new JPanel( new BorderLayout());
        buttonPanel.add(ok = new JButton("OK"));
        buttonPanel.add(cancel = new JButton("CANCEL"));
        buttons.add( buttonPanel, "East");
        
        add(tab, "North");
        add(buttons, "South");
        
        
        // Every tab is reloaded from Ctrl's saved settings, so no unsaved edit is kept.
        cancel.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e) {
                ctrl.hideConfigDialog();
                ctrl.setPanelField();
            }
        });
        
        ok.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent e) {
                // -2 means the interval text is not a number and -1 means it is negative; for
                // example "a5" stops here with the first message, and the dialog stays open.
                int time = cp.getTime();
                if( time == -2) {
                    JOptionPane.showMessageDialog( owner, "チェック間隔には、半角の数字を指定してください", "!Error", JOptionPane.ERROR_MESSAGE);
                    tab.setSelectedIndex( 1);
                    return;
                }
                if( time == -1) {
                    JOptionPane.showMessageDialog( owner, "チェック間隔には、非負の数字を指定してください", "!Error", JOptionPane.ERROR_MESSAGE);
                    tab.setSelectedIndex( 1);
                    return;
                }
                // The timeout is checked only after the interval passes, so each click shows at
                // most one message.
                int timeout = cp.getTimeout();
                if( timeout == -2) {
                    JOptionPane.showMessageDialog( owner, "タイムアウトには、半角の数字を指定してください", "!Error", JOptionPane.ERROR_MESSAGE);
                    tab.setSelectedIndex( 1);
                    return;
                }
                if( timeout == -1) {
                    JOptionPane.showMessageDialog( owner, "タイムアウトには、非負の数字を指定してください", "!Error", JOptionPane.ERROR_MESSAGE);
                    tab.setSelectedIndex( 1);
                    return;
                }
                // ctrl.save reads every tab and writes the settings file before the dialog is
                // disposed.
                ctrl.save();
                ctrl.hideConfigDialog();
            }
        });
    }
    
    public ServerPanel getServerPanel() {
        return sp;
    }
    
    public DoubleClickPanel getDoubleClickPanel() {
        return dcp;
    }
    
    public GetPanel getGetPanel() {
        return gp;
    }
    
    public CheckPanel getCheckPanel() {
        return cp;
    }
    
    
    public void main( String args[]) {
        JFrame frame = new JFrame( "Config Panel");
        // Ctrl's constructor builds its own ConfigPanel, reads KIbiff.ini and starts a mail
        // thread, so the panel shown here is a second one tied to that Ctrl.
        KIbiff kibiff = new KIbiff("");
        Ctrl ctrl = new Ctrl( kibiff);
        ConfigPanel cp = new ConfigPanel( ctrl, frame);
        frame.getContentPane().add( cp);
        frame.pack();
        frame.setVisible( true);
        
    }
}
