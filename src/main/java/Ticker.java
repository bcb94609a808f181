/**
 * Loops forever, once per second advancing move modulo 100 and repainting the monkey.
 */
class Ticker extends Thread {
  private final KIbiff kibiff;
  Ticker(KIbiff kibiff) {
    this.kibiff = kibiff;
  }

  public void run() {

    while (true) {
      try {
        sleep(1000);
        kibiff.move = (kibiff.move + 1) % 100;

        kibiff.monkey.repaint();
      } catch (InterruptedException e) {
      }
    }
  }
}
