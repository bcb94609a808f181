/*
 * Ends the whole process with status zero when the window starts closing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser extends WindowAdapter {
  private final KIbiff kibiff;
  WindowCloser(KIbiff kibiff) {
    this.kibiff = kibiff;
  }
  public void windowClosing(WindowEvent e) {
    System.exit(0);
  }
}
