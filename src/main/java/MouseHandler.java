/*
 * Sends right clicks to Ctrl's popup and left double clicks to DoubleClick.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter {
  private final KIbiff kibiff;
  MouseHandler(KIbiff kibiff) {
    this.kibiff = kibiff;
  }
  public void mouseClicked(MouseEvent e) {
    int m = e.getModifiers();
    // Exact mask equality, so a click with a modifier key held matches neither branch.
    if (m == MouseEvent.BUTTON3_MASK) {
      kibiff.ctrl.showPopup(e.getX(), e.getY());
    }
    if (e.getClickCount() == 2 && m == MouseEvent.BUTTON1_MASK)
      kibiff.ctrl.DoubleClick();
  }
}
