/*
 * Builds a popup menu whose items call Ctrl for list view, refresh, icon reset, settings, away
 * mode and about, plus an exit item and a server submenu. setServerList fills the submenu with one
 * check box per account. Each box writes its state into the matching PopInfo and asks Ctrl to
 * save.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class Popup extends JPopupMenu
{
    private Ctrl ctrl;
    private JMenuItem view;
    private JMenuItem newi;
    private JMenuItem conf;
    private JMenuItem riseki;
    private JMenuItem exit;
    private JMenuItem icon;
    private JMenuItem version;
    private JMenu server;
    private Vector poplist;

    public Popup (final Ctrl ctrl)
    {
	super();
	this.ctrl = ctrl;
	
	view   = add("一覧表示");
	newi   = add("最新の情報に更新");
	icon   = add("アイコンを初期化する");
	this.addSeparator();
	conf   = add("設定画面表示");
	server = new JMenu("サーバ");
	this.add(server);
	this.addSeparator();
	riseki = add("離席モード");
	version = add("KIbiff について");
	exit   = add("終了");

	view.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		ctrl.showMailList(false);
	    }
	});
	newi.addActionListener(new ActionListener() {
	    // This manual refresh passes true; what the flag means is up to Ctrl.
	    public void actionPerformed(ActionEvent e) {
		ctrl.NewMailCheck(true);
	    }
	});
	conf.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		ctrl.showConfig();
	    }
	});
	riseki.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		ctrl.awayMode();
	    }
	});
	icon.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		ctrl.formatIcon();
	    }
	});
	exit.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Exit ends the JVM directly, without calling Ctrl.
		System.exit(0);
	    }
	});
	version.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		ctrl.showVersionDialog();
	    }
	});
    }

    /**
     * true enables the four items and shows the away-mode label; false disables them and shows the
     * label for returning.
     */
    public void setAwayMode(boolean mode) {
	view.setEnabled(mode);
	newi.setEnabled(mode);
	conf.setEnabled(mode);
	icon.setEnabled(mode);
	if (mode) {
	    riseki.setText("離席モード");
	} else {
	    riseki.setText("在席モード");
	}
    }

    public void setServerList(Vector v) {
	poplist = v;
	server.removeAll();
	if (v == null) return;

	// i is the position in v and stays so when non-PopInfo elements are skipped, so the listener
	// finds the same entry in poplist.
	for (int i = 0; i < v.size(); i++) {
	    if (v.elementAt(i) instanceof PopInfo) {
		PopInfo p = (PopInfo)v.elementAt(i);
		JCheckBoxMenuItem cm = new JCheckBoxMenuItem(p.getNic(),
		    p.getAccess());
		cm.addActionListener(new JCMListener(cm, i, p.getNic()));
		server.add(cm);
	    }
	}
    }

    class JCMListener implements ActionListener {
	int i;
	String name;
	JCheckBoxMenuItem cm;
	
	JCMListener(JCheckBoxMenuItem cm, int i, String name) {
	    this.name = name;
	    this.i = i;
	    this.cm = cm;
	}

	public void actionPerformed(ActionEvent e) {
	    PopInfo p = (PopInfo)poplist.elementAt(i);
	    // The nickname check guards against poplist having been replaced by a list whose entry at
	    // i is another account; save runs either way.
	    if (p.getNic().equals(name)) {
	        p.setAccess(cm.isSelected());
		p.setMailList(null);
	    }
	    ctrl.save();
	}
    }
}
