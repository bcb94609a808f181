/**
 * Holds a mail subject and sender; the no-argument constructor leaves both null, which toString
 * renders as [null,null] and show prints to standard output.
 */
public final class MailHeader {
  private String subj;
  private String from;

  MailHeader() { }

  MailHeader(String subj, String from) {
    this.subj = subj;
    this.from = from;
  }

  public String getSubject() {
    return subj;
  }

  public String getFrom() {
    return from;
  }

  public String toString() {
    return "[" + subj + "," + from + "]";
  }

  public void show() {
    System.out.println("Subject: " + subj);
    System.out.println("From: " + from);
  }


}
