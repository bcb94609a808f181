/*
 * Draws the monkey icon and, only in the AWAY2 state, a small peach dot over it; AWAY and AWAY2
 * share one image, so the dot alone tells them apart.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class MonkeyLabel extends javax.swing.JLabel {
  private final KIbiff kibiff;
  MonkeyLabel(KIbiff kibiff, javax.swing.Icon i) {
    super(i);
    this.kibiff = kibiff;
  }
  public void paint(Graphics g) {
    super.paint(g);

    Dimension d = getSize();
    int w = (int) d.getWidth();

    switch (kibiff.state) {
      // The dot sits 4 pixels right of centre.
      case KIbiff.AWAY2:
        g.setColor(new Color(0xff, 0xC4, 0x8E));
        g.fillOval(w/2 + 4, 8, 4, 4);
        break;
    }
  }

}
