/*
 * Offers four mutually exclusive choices for what a left double-click does (refresh, show the mail
 * list, show the settings screen, toggle away mode) and reports the choice as an array index. All
 * four buttons share one ButtonGroup, so selecting one clears the others, and callers save and
 * restore the setting through getSelectedIndex and setSelectedIndex.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class DoubleClickPanel extends JPanel {
private JRadioButton[] rb;
private ButtonGroup buttongroup = new ButtonGroup();

  public DoubleClickPanel() {
    int i = 0;
    // The array order fixes what each index means: 0 refresh, 1 mail list, 2 settings, 3 away
    // mode, so a stored index depends on this order.
    rb = new JRadioButton[4];
    rb[i ++] = createRadioButton("最新の情報に更新");
    rb[i ++] = createRadioButton("メールの一覧表示");
    rb[i ++] = createRadioButton("設定画面の表示");
    rb[i ++] = createRadioButton("離席モード ON/OFF");
    
    rb[0].setSelected(true); // default
    
    Container p0 = new JPanel(new GridLayout(rb.length, 1));
    for(i = 0; i < rb.length; i ++) {
      p0.add(rb[i]);
    } // for
    
    JLabel label = new JLabel("左ダブルクリック時の処理");
    Container panel = new JPanel(new BorderLayout());
    panel.add(label, BorderLayout.NORTH);
    panel.add(p0, BorderLayout.CENTER);
    this.add(panel);
  } // constructor

  private JRadioButton createRadioButton(String text) {
    JRadioButton rb = new JRadioButton(text);
    buttongroup.add(rb);
    return(rb);
  } // createRadioButton(String)

  /**
   * Index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
   */
  public void setSelectedIndex(int index) {
    rb[index].setSelected(true);
  } // setSelectedIndex(int)
  
  public int getSelectedIndex() {
  	for(int i = 0; i < rb.length; i ++) 
  		if(rb[i].isSelected()) return(i);
  	return(-1);
  } // getSelectedIndex():int
  
  public void main(String args[]) {
    /* 表示用フレーム生成 */
    JFrame f=new JFrame("Double Click");
    DoubleClickPanel d = new DoubleClickPanel();

    /* フレーム表示 */
    f.getContentPane().add(d);
    f.pack();
    f.setVisible(true);
  } // main(String[])
} // DoubleClickPanel
