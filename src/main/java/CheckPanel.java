/*
 * Builds the check-method settings form on a four-row grid. It holds an interval field in minutes,
 * a check box for checking at start-up, a check box for not re-notifying mail already checked, and
 * a timeout field in seconds. Both number fields get a document that stops typing once three
 * characters are present. Callers fill the form with setField and read it back through the
 * getters. getTime and getTimeout turn the text into a number, or into -1 for a negative value or
 * -2 for text that is not a number, which the caller must test before use.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class CheckPanel extends JPanel {
    private JTextField time;
    private JTextField timeout;
    private JCheckBox check;
    private JCheckBox start;
    
    /**
     * Text model that refuses an insertion when the text already holds limit characters; only the
     * current length is tested, not the length of the incoming string.
     */
    static class LimitedDocument extends PlainDocument {
        int limit;
        
        LimitedDocument( int limit){
            this.limit = limit;
        }
        
        public void insertString( int offset, String str, AttributeSet attributes) {
            // With limit 3 and "123" present, any further keystroke is dropped; after a deletion
            // back to "12", the next insertion goes in.
            if( getLength() >= limit) return;
            try {
                // A BadLocationException from an out-of-range offset is swallowed, leaving the
                // text as it was.
                super.insertString( offset, str, attributes);
            } catch(BadLocationException e) {
            }
        }
    }
    
    
    public CheckPanel() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // All controls sit on an inner GridBagLayout panel; the CheckPanel itself keeps its
        // default layout and holds only that inner panel.
        Container fields = new JPanel( layout);
        add(fields);
        
        JLabel label1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        layout.setConstraints(label1 = new JLabel("チェック間隔  "), gbc);
        fields.add(label1);
        
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.EAST;
        layout.setConstraints(time = new JTextField(3), gbc);
        fields.add(time);
        
        JLabel label2;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        layout.setConstraints(label2 = new JLabel("分毎"), gbc);
        fields.add(label2);
        
        gbc.gridx = 0;
        gbc.gridy = 1;
        // REMAINDER lets the check box span the rest of row 1 instead of being held to the width
        // of column 0.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        layout.setConstraints(start = new JCheckBox("起動時にチェックする"), gbc);
        fields.add(start);
        
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        layout.setConstraints(check = new JCheckBox("チェック済のメールは通知しない"), gbc);
        fields.add(check);
        
        
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        layout.setConstraints(label2 = new JLabel("タイムアウト"), gbc);
        fields.add(label2);
        
        
        // Only gridx changes here: gridy 3, width 1 and the WEST anchor carry over from the
        // timeout label because the same constraints object is reused, and setConstraints stores a
        // copy, so earlier components keep their own settings.
        gbc.gridx = 1;

        layout.setConstraints(timeout = new JTextField(3), gbc);
        fields.add(timeout);
        
        gbc.gridx = 2;
        layout.setConstraints(label1 = new JLabel("秒"), gbc);
        fields.add(label1);
        // The documents are swapped in after the fields exist; any text set before this would go
        // with the old document.
        time.setDocument( new LimitedDocument( 3));
        timeout.setDocument( new LimitedDocument( 3));
    }
    
    /**
     * Numbers are written as decimal text, so a stored -1 shows as "-1" and getTime later returns
     * -1 for it again.
     */
    public void setField( int time, int timeout, boolean check, boolean start) {
        this.time.setText( time + "");
        this.timeout.setText( timeout + "");
        this.check.setSelected( check);
        this.start.setSelected( start);
    }
    
    /**
     * Parses the interval text: "15" gives 15, "-3" gives -1, and "" or "abc" gives -2 because
     * parseInt throws on them; ConfigPanel maps -2 and -1 to separate error messages.
     */
    public int getTime() {
        int ret;
        try {
            ret = Integer.parseInt( time.getText());
            if( ret < 0) ret = -1;
        } catch( NumberFormatException e) {
            ret = -2;
        }
        return ret;
    }
    
    /**
     * Same mapping as getTime, applied to the timeout seconds.
     */
    public int getTimeout(){
        int ret;
        try {
            ret = Integer.parseInt( timeout.getText());
            if( ret < 0) ret = -1;
        } catch( NumberFormatException e) {
            ret = -2;
        }
        return ret;
    }
    
    public boolean getCheck() {
        return check.isSelected();
    }
    
    public boolean getStart() {
        return start.isSelected();
    }
    
    /**
     * Opens a frame around a new panel to show the layout.
     */
    public void main( String args[]) {
        JFrame f = new JFrame("Check Panel Demo");
        CheckPanel cp = new CheckPanel();
        f.getContentPane().add(cp);
        f.pack();
        f.setVisible( true);
        
        cp.getTime();
    }
}
