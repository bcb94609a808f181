/*
 * Shows a mail-status window: a monkey picture whose icon follows a state code, with a mail count
 * drawn beneath it. State codes double as indices into the monkeys array, and setMonkey sometimes
 * picks an alternate frame based on the current clock second. Ctrl is given this frame and the ini
 * file; mouse and window listeners are attached, and a Ticker thread repaints the monkey each
 * second.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

final class KIbiff extends javax.swing.JFrame {
  private final boolean print = false;
  int state;
  int move;

  /**
   * State codes are also indices into monkeys: 0 normal, 1 sleep, 2 glasses, 3 sunglasses, 4
   * banana, 5 smile, 6 and 7 back, 8 cry, 9 hard, 10 shock, 11 sick, 12 angry; a code outside 0 to
   * 12 makes setMonkey throw.
   */
  final static int NORMAL = 0;
  final static int NO_SERVER = 1;
  final static int ACCESS = 2;

  final static int HASMAIL = 5;
  final static int AWAY = 6;

  final static int SOFT_ERROR = 8;

  final static int ERROR = 10;

  final static int HARD_ERROR = 12;

  private final Class c = this.getClass();
  final javax.swing.Icon[] monkeys = new javax.swing.Icon[] {
    new javax.swing.ImageIcon(c.getResource("icon/normal.png")),
    new javax.swing.ImageIcon(c.getResource("icon/sleep.png")),
    new javax.swing.ImageIcon(c.getResource("icon/glasses.png")),
    new javax.swing.ImageIcon(c.getResource("icon/sunglasses.png")),
    new javax.swing.ImageIcon(c.getResource("icon/banana.png")),
    new javax.swing.ImageIcon(c.getResource("icon/smile.png")),
    new javax.swing.ImageIcon(c.getResource("icon/back.png")),
    new javax.swing.ImageIcon(c.getResource("icon/back.png")),
    new javax.swing.ImageIcon(c.getResource("icon/cry.png")),
    new javax.swing.ImageIcon(c.getResource("icon/hard.png")),
    new javax.swing.ImageIcon(c.getResource("icon/shock.png")),
    new javax.swing.ImageIcon(c.getResource("icon/sick.png")),
    new javax.swing.ImageIcon(c.getResource("icon/angry.png"))
  };
  final javax.swing.Icon numicon 
    = new javax.swing.ImageIcon(c.getResource("icon/num.png"));

  Ctrl ctrl; 
  private ConfigPanel cp;

  javax.swing.JLabel monkey;
  private NumLabel dnum;
  
  public KIbiff(String ini) {
    this(new java.io.File(ini));
  }

  /**
   * Returns null when the resource is not found on the class path.
   */
  public Image getImage(String image) {
    java.net.URL url = c.getResource(image);
    Image ret = null;
    if (null != url)
      ret = Toolkit.getDefaultToolkit().createImage(url);
    return ret;
  }


  public KIbiff(java.io.File ini) {
    super("KIbiff");
    setIconImage(getImage("icon/icon.png"));
    state = NORMAL;
    monkey = new MonkeyLabel(this, monkeys[NORMAL]);
    dnum = new NumLabel(this, numicon);
    // The vertical gap of -1 pulls the number strip one pixel up into the monkey area.
    ContentPanel cp = new ContentPanel(this, new BorderLayout(0, -1));
    cp.add(monkey, BorderLayout.CENTER);
    cp.add(dnum, BorderLayout.SOUTH);
    cp.setBackground(new Color(0, 0xC0, 0x05));
    cp.setOpaque(true);
    getContentPane().add(cp);
    // Both labels exist before Ctrl is handed this frame, so setMonkey and setMails have targets
    // from then on; the Ticker starts last.
    ctrl = new Ctrl(this, ini);
    addMouseListener(new MouseHandler(this));
    addWindowListener(new WindowCloser(this));
    (new Ticker(this)).start();
  }

  /**
   * ACCESS shows ACCESS2 on odd seconds (second 7 gives 3), and AWAY shows AWAY2 when the second
   * is a multiple of four (second 12 gives 7, second 13 stays 6); the chosen code goes into state
   * and the move counter restarts at 0.
   */
  public synchronized void setMonkey(int m) {
    int sec = java.util.Calendar.getInstance().get(java.util.Calendar.SECOND);

    switch (m) {
      case ACCESS:
        m = (sec % 2 == 0) ? ACCESS : ACCESS2;
        break;
      case AWAY:
        m = (sec % 4 != 0) ? AWAY : AWAY2;
        break;
    }
     
    state = m;
    monkey.setIcon(monkeys[m]);
    move = 0;
  }

  public void setMonkey(int m, int mail) {
    setMonkey(m);
    setMails(mail);
  }

  public void setMails(int noMails) {
    dnum.setMail(noMails);
  }

  /**
   * The count is set to -1, which makes NumLabel draw no digits.
   */
  public void formatMonkey(boolean online) {
    if (online) {
      setMonkey(NORMAL);
    } else {
      setMonkey(NO_SERVER);
    }
    dnum.setMail(-1);
  }

    private final static int ACCESS2 = 3;
    final static int AWAY2 = 7;
    final static int SOFT_ERROR2 = 9;
    final static int NEWMAIL = 4;
    final static int MID_ERROR = 11;
    private void motion() {
      
    }
  
  /**
   * The count label is repainted after the frame so its digits are drawn again.
   */
  public void paint(Graphics g) {
    super.paint(g);
    dnum.repaint();
  }

  /**
   * Label that paints a mail count over its icon; a negative count shows the icon alone.
   */
  static class NumLabel extends javax.swing.JLabel {
    private int mail;
    private final KIbiff kibiff;
    public NumLabel(KIbiff kibiff, javax.swing.Icon i) {
      super(i);
      this.kibiff = kibiff;
      mail = -1;
      setMail(-1);
    }
    public void setMail(int n) {
      mail = n;
      // toggling visibility forces the label to be redrawn
      setVisible(false);
      setVisible(true);
    }
    
    public void paint(Graphics g) {
      super.paint(g);
      if (mail < 0) return;

      String num;
      // Counts under 1000 become three space-separated digits, so 42 gives "0 4 2"; anything
      // larger is drawn as 999.
      if (mail < 1000) {
        int h = mail/100;
        int t = (mail/10) % 10;
        int o = mail % 10;
        num = "" + h + " " + t + " " + o;
      } else {
        num = "999";
      }

      int size = 11;
      Font font = new Font("Dialog", Font.PLAIN, size);
      FontMetrics fm = getFontMetrics(font);
      int strlen = fm.stringWidth(num);
      int strh  = fm.getHeight();
      Dimension d = getSize();
      int width  = (int) d.getWidth();
      int height = (int) d.getHeight();
      
      int len = strlen / 2;
      
      // The text is centred horizontally at half the width minus half the text width, so width 40
      // and text width 20 give x 10; the baseline stays fixed at y 8.
      len = width / 2 - len;
      int strheight = 8;
      g.setFont(font);
      g.setColor(Color.black);
  
      g.drawString(num, len, strheight);
    }
  }

  public static void main(String[] args) {
    // More than one argument prints usage and returns without opening a window.
    if (args.length > 1) {
      System.err.println("java KIbiff [InitFile]");
      return;
    }
    String file;
    // Falls back to KIbiff.ini when no argument is given.
    if (args.length > 0) {
      file = args[0];
    } else {
      file = "KIbiff.ini";
    }
    KIbiff mainFrame = new KIbiff(file);
    mainFrame.pack();
    mainFrame.setBackground(new Color(0, 0xC0, 0x05));
    mainFrame.setResizable(false);
    mainFrame.setVisible(true);
  }
}
