/*
 * Builds the panel for what happens when new mail arrives: show the mail list, keep focus, run a
 * program with an option string, and play a sound. setField loads stored values into the controls
 * and the is/get methods read them back, so the widgets themselves hold the settings. Two browse
 * buttons share actionPerformed to fill a path field from a file chooser, while the try and listen
 * buttons pass the current field text straight to Ctrl. The focus checkbox is enabled only while
 * the view checkbox is checked.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

final class GetPanel extends JPanel 
                               implements ActionListener {

  /**
   * Column width for the three text fields.
   */
  private final int fieldsize = 20;
  private Ctrl ctrl;
  private JFrame owner;
  private JCheckBox exec, sound, view, focus;
  private JTextField execField, soundField;
  private JTextField execOption;
  private JTextField execWork;
  private JButton execButton, soundButton, exeButton, checkButton;
  private KIPrjFileFilter filter;

  public GetPanel(Ctrl ctrl, JFrame owner) {
    this.ctrl = ctrl;
    this.owner = owner;

    // Used only by the sound browse dialog; the program browse dialog shows all files.
    filter = new KIPrjFileFilter();
    filter.addExtension("aiff");
    filter.addExtension("au");
    filter.addExtension("wav");
    filter.addExtension("midi");
    filter.addExtension("rmf");
    filter.setDescription("Sound file");

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    Container p = new JPanel(gbl);
    // i is the current grid row; each block below starts with ++i, so a new row is added by
    // inserting another such block.
    int i = 0;

    // gbc is reused for every component; setConstraints stores a copy, so later changes do not
    // move earlier components, and settings that are never reset, such as the WEST anchor, carry
    // over to every later component.
    gbc.gridx = 0;
    gbc.gridy = i;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    view = new JCheckBox("着信を確認したら一覧を表示する");
    gbl.setConstraints(view, gbc);
    p.add(view);

    gbc.gridx = 0;
    gbc.gridy = ++ i;
    gbc.gridwidth = 1;
    // A blank label fills column 0 so the focus checkbox sits indented under the view checkbox.
    JLabel dmy = new JLabel(" ");
    gbl.setConstraints(dmy, gbc);
    p.add(dmy);
    gbc.gridx = 1;
    gbc.gridy = i;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    focus = new JCheckBox("フォーカスを奪わない");
    gbl.setConstraints(focus, gbc);
    p.add(focus);

    gbc.gridx = 0;
    gbc.gridy = ++ i;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    exec = new JCheckBox("着信を確認したら実行する");
    gbl.setConstraints(exec, gbc);
    p.add(exec);

    gbc.gridx = 0;
    gbc.gridy = ++ i;
    gbc.gridwidth = 2;
    execField = new JTextField(fieldsize);
    gbl.setConstraints(execField, gbc);
    p.add(execField);
    gbc.gridx = 2;
    gbc.gridy = i;
    gbc.gridwidth = 1;
    execButton = new JButton("参照");
    execButton.addActionListener(this);
    gbl.setConstraints(execButton, gbc);
    p.add(execButton);
    gbc.gridx = 3;
    gbc.gridy = i;
    exeButton = new JButton("試行");
    gbl.setConstraints(exeButton, gbc);
    p.add(exeButton);
    // Reads both fields at click time, so unsaved edits are used; execOption is created further
    // down but is only read after the constructor has finished.
    exeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	String exec = execField.getText();
	String option = execOption.getText();
	ctrl.command(Ctrl.parseArgs(exec, option));
      } // actionPerformed(ActionEvent)
    } // ActionListener
    );
    
    gbc.gridx = 0;
    gbc.gridy = ++ i;
    gbc.gridwidth = 2;
    execOption = new JTextField(fieldsize);
    gbl.setConstraints(execOption, gbc);
    p.add(execOption);
    gbc.gridx = 2;
    gbc.gridy = i;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    JLabel label = new JLabel("オプション");
    gbl.setConstraints(label, gbc);
    p.add(label);

    gbc.gridx = 0;
    gbc.gridy = ++ i;
    gbc.gridwidth = 2;
    sound = new JCheckBox("着信を確認したら音をならす");
    gbl.setConstraints(sound, gbc);
    p.add(sound);

    gbc.gridx = 0;
    gbc.gridy = ++ i;
    gbc.gridwidth = 2;
    soundField = new JTextField(fieldsize);
    gbl.setConstraints(soundField, gbc);
    p.add(soundField, gbc);
    gbc.gridx = 2;
    gbc.gridy = i;
    soundButton = new JButton("参照");
    soundButton.addActionListener(this);
    gbl.setConstraints(soundButton, gbc);
    p.add(soundButton);
    gbc.gridx = 3;
    gbc.gridy = i;
    checkButton = new JButton("視聴");
    gbl.setConstraints(checkButton, gbc);
    p.add(checkButton);
    // Plays whatever path is in the field now, without checking it against the sound filter.
    checkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	String f = soundField.getText();
	ctrl.soundplay(f);
      } // actionPerformed(ActionEvent)
    } // ActionListener
    );
    // Keeps focus usable only while view is checked; setField applies the same rule when values
    // are loaded.
    view.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	focus.setEnabled(view.isSelected());
      } // actionPerformed(ActionEvent)
    } // ActionListener
    );

    add(p);
  } // constructor

  public void setField(boolean view,
		       			   boolean focus,
		       			   boolean exec,
		       			   String appliPath,
		       			   String optionString,
		       			   boolean sound,
		       			   String soundPath) {
    this.view.setSelected(view);
    this.exec.setSelected(exec);
    this.sound.setSelected(sound);
    execField.setText(appliPath);
    execOption.setText(optionString);
    soundField.setText(soundPath);
  	// focus keeps its loaded value even while disabled, so turning view back on restores it.
  	this.focus.setSelected(focus);
  	this.focus.setEnabled(view);
  } // setField(boolean, boolean, boolean, String, String, boolean, String)

  public boolean isFocus() {return(focus.isSelected());}
  public boolean isView() {return(view.isSelected());}
  public boolean isExec() {return(exec.isSelected());}
  public boolean isSound() {return(sound.isSelected());}
  public String getExec() {return(execField.getText());}
  public String getOption() {return(execOption.getText());}
  public String getSound() {return(soundField.getText());}

  /**
   * Any source other than execButton is treated as the sound browse button, and cancelling the
   * dialog leaves the field unchanged. A new chooser is made on each click, so it does not
   * remember the last folder.
   */
  public void actionPerformed(ActionEvent e) {
    JButton button = (JButton) e.getSource();
    JTextComponent jtc;
    JFileChooser fc = new JFileChooser();
  	if(button == execButton) {
      jtc = execField;
    } // if
    else {
      jtc = soundField;
      fc.setFileFilter(filter);
      fc.setAcceptAllFileFilterUsed(false);
    } // else
    if(fc.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
      jtc.setText(fc.getSelectedFile().getAbsolutePath());
  } // actionPerformed(ActionEvent)
  

  /**
   * Shows the panel with sample values; view is true, so the focus checkbox starts enabled.
   */
  public static void main(String args[]) {
    /* 表示用フレーム生成 */
    JFrame f = new JFrame("Get Panel Demo");
    KIbiff kibiff = new KIbiff("");
    Ctrl ctrl = new Ctrl(kibiff);
    GetPanel gp = new GetPanel(ctrl, f);
    gp.setField(true, false,
    				 false, "hogex", "-f",
    				 true, "oneko.au");
    /* フレーム表示 */
    f.getContentPane().add(gp);
    f.pack();
    f.setVisible(true);
  } // main(String[])
} // GetPanel
