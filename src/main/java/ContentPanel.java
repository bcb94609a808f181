/*
 * JPanel with a caller-chosen layout that keeps its owning frame.
 */
import java.awt.LayoutManager;

class ContentPanel extends javax.swing.JPanel {
  private final KIbiff kibiff;
  ContentPanel(KIbiff kibiff, LayoutManager l) {
    super(l);
    this.kibiff = kibiff;
  }
}
