/*
 * Provides the form for adding or editing one POP account inside a ServerPanel dialog.
 * formatFields prepares an empty form, and setFields loads an existing PopInfo with its list
 * position. OK validates the input, builds a new PopInfo and sets mode true, while Cancel sets
 * mode false. Both buttons hide the dialog through ServerPanel. The caller then reads getMode and,
 * when it is true, getPopInfo.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class ServerInputPanel extends JPanel
{
    Ctrl ctrl;
    ServerPanel sp;
    JTextField nic;
    JTextField server;
    JTextField name;
    JPasswordField pass;
    JCheckBox apop;
    JButton ok;
    JButton cancel;
    JLabel ErrorLabel;

    private boolean mode;
    private PopInfo popinfo;
    /**
     * List position of the entry being edited, or -1 for a new one; passed to ctrl.hasUsed along
     * with the nickname.
     */
    private int no;

    public ServerInputPanel (ServerPanel sp, Ctrl ctrl)
    {
	super();
	this.ctrl = ctrl;
	this.sp = sp;

	// Grid rows: labels sit in column 0 and inputs in column 1, with the error line in row 5 above
	// the buttons in row 6.
	final int nicon = 0;
	final int serveron = 1;
	final int nameon = 2;
	final int passon = 3;
	final int apopon = 4;
	final int okon = 6;
	final int errorlaon = 5;


	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();


	Container basePanel = new JPanel(layout);
	JLabel label;

	gbc.gridx = 0;
	gbc.gridy = nicon;
	gbc.gridwidth = 1;
	gbc.gridheight= 1;
	gbc.anchor = GridBagConstraints.EAST;
	label = new JLabel("ニックネーム");
	layout.setConstraints(label, gbc);
	basePanel.add(label);

	gbc.gridx = 0;
	gbc.gridy = serveron;
	gbc.gridwidth = 1;
	gbc.gridheight= 1;
	gbc.anchor = GridBagConstraints.EAST;
	label = new JLabel("サーバー");
	layout.setConstraints(label, gbc);
	basePanel.add(label);

	gbc.gridx = 0;
	gbc.gridy = nameon;
	gbc.gridwidth = 1;
	gbc.gridheight= 1;
	gbc.anchor = GridBagConstraints.EAST;
	label = new JLabel("アカウント");
	layout.setConstraints(label, gbc);
	basePanel.add(label);

	gbc.gridx = 0;
	gbc.gridy = passon;
	gbc.gridwidth = 1;
	gbc.gridheight= 1;
	gbc.anchor = GridBagConstraints.EAST;
	label = new JLabel("パスワード");
	layout.setConstraints(label, gbc);
	basePanel.add(label);

	gbc.gridx = 1;
	gbc.gridy = nicon;
	gbc.gridwidth = 1;
	gbc.gridheight = 1;
	gbc.anchor = GridBagConstraints.WEST;
	nic = new JTextField(15);
	layout.setConstraints(nic, gbc);
	basePanel.add(nic);

	gbc.gridx = 1;
	gbc.gridy = serveron;
	gbc.gridwidth = 1;
	gbc.gridheight = 1;
	gbc.anchor = GridBagConstraints.WEST;
	server = new JTextField(20);
	layout.setConstraints(server, gbc);
	basePanel.add(server);


	gbc.gridx = 1;
	gbc.gridy = nameon;
	gbc.gridwidth = 1;
	gbc.gridheight = 1;
	gbc.anchor = GridBagConstraints.WEST;
	name = new JTextField(15);
	layout.setConstraints(name, gbc);
	basePanel.add(name);

	gbc.gridx = 1;
	gbc.gridy = passon;
	gbc.gridwidth = 1;
	gbc.gridheight = 1;
	gbc.anchor = GridBagConstraints.WEST;
	pass = new JPasswordField(10);
	layout.setConstraints(pass, gbc);
	basePanel.add(pass);

	gbc.gridx = 1;
	gbc.gridy = apopon;
	gbc.gridwidth = 1;
	gbc.gridheight = 1;
	gbc.anchor = GridBagConstraints.WEST;
	apop = new JCheckBox("APOP 認証");
	layout.setConstraints(apop, gbc);
	basePanel.add(apop);

	Container buttonPanel = new JPanel();
	ok    = new JButton("OK");
	cancel= new JButton("CANCEL");
	buttonPanel.add(ok);
	buttonPanel.add(cancel);
	gbc.gridx = 1;
	gbc.gridy = okon;
	gbc.gridwidth = 1;
	gbc.gridheight = 1;
	gbc.anchor = GridBagConstraints.EAST;
	layout.setConstraints(buttonPanel, gbc);
	basePanel.add(buttonPanel);

	// A single space rather than empty text gives the label a text height while no error is shown.
	ErrorLabel = new JLabel(" ");
	ErrorLabel.setForeground(Color.red);
	gbc.gridx = 0;
	gbc.gridy = errorlaon;
	// gridwidth 0 equals GridBagConstraints.REMAINDER, so the error label spans to the end of its
	// row.
	gbc.gridwidth = 0;
	gbc.gridheight = 1;
	gbc.anchor = GridBagConstraints.WEST;
	layout.setConstraints(ErrorLabel, gbc);
	basePanel.add(ErrorLabel);

	this.add(basePanel);




	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		ErrorLabel.setText(" ");
		String sNic           = nic.getText();
		String sServer        = server.getText();
		String sName          = name.getText();
		char[] cPass          = pass.getPassword();

		// All four text inputs must be filled; the APOP box may stay unchecked.
		if (sNic.equals("") || sServer.equals("") ||
		    sName.equals("") || cPass.length == 0)
		    { ErrorLabel.setText("すべての項目を入力してください。");
		      return; }
		// Nickname uniqueness is checked against the other entries via Ctrl, using no to identify
		// the entry being edited.
		if (ctrl.hasUsed(sNic, no)) {
		    ErrorLabel.setText("そのニックネームはすでに使われています。");
		    return;
		}
		// The password is copied from the char array into a String, and a new entry is always
		// created with access on.
		popinfo = new PopInfo(sNic, sServer, sName, new String(cPass),
				   apop.isSelected(),true);
		// mode is set before hiding, so the caller sees the outcome once the dialog closes.
		mode = true;
		sp.hideInputDialog();
	    }
	});
	cancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		mode = false;
		sp.hideInputDialog();
	    }
	});
    }

    public boolean getMode() {
	return mode;
    }

    public PopInfo getPopInfo() {
	return popinfo;
    }

    /**
     * popinfo is not cleared here, so getPopInfo may return an earlier accepted entry; only
     * getMode tells whether this round was accepted.
     */
    public void formatFields() {
	ErrorLabel.setText(" ");
	mode = false;
	no = -1;
	nic.setText("");
	server.setText("");
	name.setText("");
	pass.setText("");
	apop.setSelected(false);
    }

    /**
     * Loads an existing entry for editing; no is its position in the caller's list, which the
     * nickname check needs.
     */
    public void setFields(PopInfo p, int no) {
	ErrorLabel.setText(" ");
	mode = false;
	this.no = no;
	nic.setText(p.getNic());
	server.setText(p.getServer());
	name.setText(p.getName());
	pass.setText(p.getPass());
	apop.setSelected(p.getApop());
    }
}
