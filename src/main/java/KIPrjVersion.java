import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class KIPrjVersion extends JDialog implements ActionListener {
  private final String KIPRJ_WEBPAGE = "http://www.mailcheck.example/";
  private final String KIPRJ_EMAIL = "info@mailcheck.example";
  private final String KIPRJ_COPYRIGHT = "Copyright(C) 2002 ";
  
  KIPrjVersion(JFrame frame,
	       String title,
	       boolean modal,
	       String name,
	       String owner,
	       String version) {
    super(frame, title, modal);
    Container p = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    p.setLayout(gbl);
    int i = 0;

    gbc.gridx = 0;
    gbc.gridy = i;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    JLabel label = new JLabel(name + "   version " + version);
    gbl.setConstraints(label, gbc);
    p.add(label);

    gbc.gridy = ++ i;
    JLabel dmy = new JLabel(" ");
    gbl.setConstraints(dmy, gbc);
    p.add(dmy);

    // The home page and email rows use three columns: caption, a centred colon, then the value.
    gbc.gridy = ++ i;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.WEST;
    label = new JLabel("HomePage ");
    gbl.setConstraints(label, gbc);
    p.add(label);
    gbc.gridx = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    label = new JLabel(" : ");
    gbl.setConstraints(label, gbc);
    p.add(label);
    gbc.gridx = 2;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.WEST;
    label = new JLabel(KIPRJ_WEBPAGE);
    gbl.setConstraints(label, gbc);
    p.add(label);

    gbc.gridx = 0;
    gbc.gridy = ++ i;
    gbc.anchor = GridBagConstraints.WEST;
    label = new JLabel("Email ");
    gbl.setConstraints(label, gbc);
    p.add(label);
    gbc.gridx = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    label = new JLabel(" : ");
    gbl.setConstraints(label, gbc);
    p.add(label);
    gbc.gridx = 2;
    gbc.anchor = GridBagConstraints.WEST;
    label = new JLabel(KIPRJ_EMAIL);
    gbl.setConstraints(label, gbc);
    p.add(label);

    // gridx is still 2 here, so this spacer label sits in the value column.
    gbc.gridy = ++ i;
    label = new JLabel(" ");
    gbl.setConstraints(label, gbc);
    p.add(label);

    gbc.gridx = 0;
    gbc.gridy = ++ i;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.CENTER;
    label = new JLabel(KIPRJ_COPYRIGHT + owner);
    gbl.setConstraints(label, gbc);
    p.add(label);

    gbc.gridy = ++ i;
    label = new JLabel(" ");
    gbl.setConstraints(label, gbc);
    p.add(label);

    gbc.gridy = ++ i;
    AbstractButton close = new JButton("Close");
    gbl.setConstraints(close, gbc);
    p.add(close);
    
    Container q = new JPanel();
    q.add(p);
    getContentPane().add(q);

    close.addActionListener(this);
  } // constructor
  
  /**
   * Only Close is registered, so any event hides the dialog; it is not disposed, so the same
   * instance can be shown again.
   */
  public void actionPerformed(ActionEvent e) {
    setVisible(false);
  } // actionPerformed(ActionEvent)
} // KIPrjVersion
