/*
 * Coordinates the program and keeps the current settings. setPanelField pushes them into the
 * configuration tabs, and save pulls them back and writes them through FileEditor. A MailThread
 * calls MailCheck every time minutes; MailCheck polls each enabled server, maps the results onto
 * an icon state on KIbiff, and runs NewMailAction (command, sound, mail list) when mail needs
 * notifying. The access flag marks a check in progress: NewMailCheck starts no new thread while it
 * is set, and awayMode waits for it to clear. Away mode stops checking until it is toggled off
 * again.
 */
import java.applet.Applet;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Controller
 */
public final class Ctrl{
    final boolean debug = false;
    /**
     * Total mail count last passed to kibiff.setMails; -1 forces the next check to report, and
     * formatIcon and entering away mode set it back to -1.
     */
    private int mail_num = -1;
    
    public final String VERSION = "1.02a2";
    public final String NAME = "GAN & SUC " + " -- KI Project";
    
    /**
     * Server list; only elements that are PopInfo are used, and anything else is skipped wherever
     * the list is walked.
     */
    private Vector pops;
    /**
     * Double-click action, read modulo 4 in DoubleClick.
     */
    private int doubleclick;
    private boolean exec;
    private boolean focus;
    private boolean sound;
    private boolean view;
    private String exepath;
    private String soundpath;
    private String exeoption;
    /**
     * Minutes between checks; MailThread reads it on every pass, and 0 ends the thread after its
     * first pass.
     */
    private int time;
    /**
     * POP timeout in seconds, multiplied by 1000 for PopHandle.
     */
    private int timeout;
    /**
     * When true, only an increase triggers NewMailAction; when false, any waiting mail does.
     */
    private boolean check;
    /**
     * Whether the thread started by the constructor checks at once instead of waiting one interval
     * first.
     */
    private boolean start;
    
    private ConfigPanel cp;
    private KIbiff kibiff;
    private Popup popup;
    private ServerPanel serverpanel;
    private DoubleClickPanel doubleclickpanel;
    private GetPanel getpanel;
    private CheckPanel checkpanel;
    private JFrame maillist;
    private ShowMailList sml;
    private JDialog ConfigDialog;
    private JDialog versionDialog;
    private JPanel versionPanel;
    
    private FileEditor fileeditor;
    private File file;
    private MailThread mthread;
    
    
    
    /**
     * Set for the duration of MailCheck, on the mail thread; NewMailCheck returns early and
     * awayMode waits while it is true.
     */
    private boolean access = false;
    private boolean away = false;
    
    /**
     * Time of the last finished check, passed to the mail list; year stays -1 until the first
     * check.
     */
    private int year;
    private int month;
    private int date;
    private int hour;
    private int minute;
    
    
    public Ctrl( KIbiff kibiff) {
        this( kibiff, new File( "KIbiff.ini"));
    }
    
    public Ctrl( KIbiff kibiff, File file) {
        this.file = file;
        this.kibiff = kibiff;
        year = -1;
        // The popup and ConfigPanel are built before the file is read, so the panels exist when
        // setPanelField runs below.
        popup = new Popup( this);
        cp = new ConfigPanel( this, kibiff);
        // The tab panels are taken from the ConfigPanel, so the dialog and the controller work on
        // the same instances.
        serverpanel = cp.getServerPanel();
        doubleclickpanel = cp.getDoubleClickPanel();
        getpanel = cp.getGetPanel();
        checkpanel = cp.getCheckPanel();
// ShowMailListの生成
        sml = new ShowMailList();
        maillist = new JFrame("着信メール一覧");
        
        maillist.setIconImage( kibiff.getImage( "icon/icon.png"));
        
        maillist.getContentPane().add( sml);
        maillist.pack();
        fileeditor = new FileEditor( this, file); 
// file read
        fileeditor.read();
        
        // Copies the values loaded from the file into the tabs and into the popup's server list.
        setPanelField();
        
// MailThreadの生成
        mthread = null;
        access = false;
        // With no servers the icon shows NO_SERVER right away; the thread is still started.
        if( pops == null || pops.size() == 0) kibiff.setMonkey( KIbiff.NO_SERVER);
        // With start false, the first pass skips the check and sleeps, so the first check comes
        // one interval later; if time is also 0, no check runs at all.
        NewMailCheck( start);
    }
    
    
    public void setServerPanel() {
        serverpanel.setField( pops);
    }
    
    
    /**
     * Overwrites every tab with the stored values and discards edits made since the last save; the
     * CANCEL button relies on this.
     */
    public void setPanelField() {
        setServerPanel();
        doubleclickpanel.setSelectedIndex( doubleclick);
        getpanel.setField( view, focus, exec, exepath, exeoption, sound, soundpath);
        checkpanel.setField( time, timeout, check, start);
        popup.setServerList( pops);
    }
    
    /**
     * True when any entry of the server tab's list other than the one at index is a PopInfo with
     * the same nic; entries that are not PopInfo are ignored.
     */
    public boolean hasUsed( String nic, int index) {
        // Reads the server tab's current list rather than pops, so entries not yet saved are
        // compared too.
        Vector pops = serverpanel.getPopInfo();
        for( int i = 0; i < pops.size(); i++) {
            if( i == index)  continue;
            if( pops.elementAt( i) instanceof PopInfo &&
                  ((PopInfo)pops.elementAt( i)).getNic().equals( nic)) return true;
        }
        return false;
    }
    
    
    /**
     * Dropping the reference makes the next showConfig build a fresh dialog; with no dialog open
     * this does nothing.
     */
    public void hideConfigDialog() {
        if( ConfigDialog != null) {
            ConfigDialog.dispose();
            ConfigDialog = null;
        }
    }
    
    
    /**
     * Takes values exactly as the panels hold them; time and timeout can be -1 or -2 unless the
     * caller validated them first. The server list is copied, so later edits on the server tab
     * leave it alone until the next save.
     */
    public void save() {
        // Fields are stored before the write, so the file and the next check use the same values.
        pops = serverpanel.reallocPopInfo( serverpanel.getPopInfo());
        doubleclick = doubleclickpanel.getSelectedIndex();
        view = getpanel.isView();
        focus = getpanel.isFocus();
        exec = getpanel.isExec();
        sound = getpanel.isSound();
        exepath = getpanel.getExec();
        exeoption = getpanel.getOption();
        soundpath = getpanel.getSound();
        time = checkpanel.getTime();
        timeout = checkpanel.getTimeout();
        check = checkpanel.getCheck();
        start = checkpanel.getStart();
        
        fileeditor.write( pops, time, timeout, start, check, view, focus, exec, exepath, exeoption, sound, soundpath, doubleclick);
        popup.setServerList( pops); 
    }
    
    
    
    public void showConfig() {
        // Modal: setVisible below blocks until the dialog is disposed, either by hideConfigDialog
        // or by closing the window. The single ConfigPanel is reused, and adding it here takes it
        // out of any earlier dialog.
        ConfigDialog = new JDialog( this.kibiff, "KIbiff 設定画面", true);
        ConfigDialog.getContentPane().add( cp);
        ConfigDialog.pack();
        ConfigDialog.setResizable( false);
        ConfigDialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE);
        ConfigDialog.setVisible( true);
    }
    
    public void showMailList( boolean toBack) {
        // NORMAL restores the frame if it was iconified.
        maillist.setState( Frame.NORMAL);
        // With toBack set, the frame is pushed behind other windows both before and after it is
        // shown, so it appears without coming to the front.
        if( toBack) maillist.toBack();
        maillist.setVisible( true);
        if( toBack) maillist.toBack();
    }
    
    
    
    public void showPopup( int x, int y) {
        popup.show( kibiff, x, y);
    }
    
    
    public void DoubleClick() {
        // In away mode every action is ignored except index 3, which leaves away mode.
        if( ! away) {
            // Modulo 4 maps the stored index onto the four actions, so 6 opens the settings; a
            // negative index leaves a negative remainder and matches no case.
            switch( doubleclick % 4) {
                
              case 0:
                NewMailCheck( true);
                break;
              case 1:
                showMailList( false);
                break;
              case 2:
                showConfig();
                break;
              case 3:
                awayMode();
            }
        } else if( doubleclick % 4 == 3) awayMode();
    }
    
    public void setField( Vector pops, boolean view, boolean focus, boolean exec, String exepath, String exeoption, boolean sound, String soundpath, int doubleclick, int time, int timeout, boolean check, boolean start) {
        // References are stored as given, without copying and without updating the panels;
        // setPanelField pushes them out.
        this.pops = pops;
        this.view = view;
        this.focus = focus;
        this.exec = exec;
        this.exepath = exepath;
        this.exeoption = exeoption;
        this.sound = sound;
        this.soundpath = soundpath;
        this.doubleclick = doubleclick;
        this.time = time;
        this.timeout = timeout;
        this.check = check;
        this.start = start;
    }
    
    
    /**
     * メール数の確認
     */
    
    public void NewMailCheck( boolean firstCheck) {
        // While a check is running, its thread keeps going and no second thread is started.
        if( access) {
            return;
        }
        
        // kill only clears the old thread's loop flag and does not interrupt it, so that thread
        // leaves once its current sleep ends.
        killMailThread();
        mthread = new MailThread( this, firstCheck);
        mthread.start();
    }
    
    public void killMailThread() {
// スレッド実行中なら、すでにthreadが存在しているはず
        if( mthread != null) {
            mthread.kill();
            mthread = null;
        }
    }
    
    /**
    * モンキーのフォーマット、つまり、すべてのメール数を白紙にする。
    */
    
    public void formatIcon() {
        // The argument tells KIbiff whether any server is configured.
        kibiff.formatMonkey( pops != null && pops.size() != 0);
        mail_num = -1;
        // Zeroing each server's count makes the next check treat all waiting mail as new, since
        // any n above 0 exceeds it.
        for( int i = 0; pops != null && i < pops.size(); i++) {
            if( pops.elementAt( i) instanceof PopInfo) {
                ((PopInfo)pops.elementAt( i)).setMailNum( 0);
            }
        }
    }
    
    /**
     * 指定されたサウンドファイルを再生する。
     */
    public void soundplay( String path) {
        try {
            // The path becomes a file URL by prefixing "file:", so "/snd/a.wav" becomes
            // "file:/snd/a.wav"; a malformed result is ignored and nothing plays.
            Applet.newAudioClip( new URL("file:"+path)).play();
        } catch( MalformedURLException e) {
        }
    }
    
    /**
     * チェックする。その後、メール数が増えていたら、NewMailActionをする。
     */
    
    public void MailCheck() {
        // Runs on the mail thread and sets the icon state from the results of every enabled
        // server. It walks the list it started with, so a save during the check cannot shorten it.
        Vector pops = this.pops;
        // With no servers the icon is set and the method returns before access is raised.
        if( pops == null || pops.size() == 0) {
            kibiff.setMonkey( KIbiff.NO_SERVER);
            return;
        }
        kibiff.setMonkey( KIbiff.ACCESS);
        access = true;
        boolean newmail_received = false;
        boolean error_occured = false;
        // no_pop stays true unless at least one PopInfo has checking enabled.
        boolean no_pop = true;
        int num_numbers = 0;
        int error_count = 0;
        for( int i = 0; i < pops.size(); i++) {
            if( pops.elementAt( i) instanceof PopInfo) {
                PopInfo pi = (PopInfo)pops.elementAt( i);
                if( pi.getAccess()) {
                    no_pop = false;
                    int auth;
                    if( pi.getApop()) auth = PopClient.APOP;
                    else  auth = PopClient.POP3;
                    PopHandle ph = new PopHandle( pi.getServer(), pi.getName(), pi.getPass(), auth, "JIS");
                    // Seconds from the settings become milliseconds; 30 gives 30000.
                    ph.setTimeOut( timeout*1000);
                    int n = ph.getMailHeads();
                    // A negative count means the server failed; its previous mail list and count
                    // are kept.
                    if( n < 0 ) {
                        error_occured = true;
                        error_count++;
                    }
                    else {
                        pi.setMailList( ph.getVector());
                        // New mail means more messages than last time on this server, such as 3
                        // after 2; a drop to 1 does not count as new.
                        if( pi.getMailNum() < n) newmail_received = true;
                        pi.setMailNum( n);
                        num_numbers += n;
                    }
                    // The raw result, a count or a negative error, is recorded on the server in
                    // both cases.
                    pi.setErrno( n);
                }
            }
        }
// チェック結果に応じてアイコンの状態を切り替える
        if( error_occured) {
            if( newmail_received) {
                kibiff.setMonkey( KIbiff.SOFT_ERROR);
            } else {
                if( num_numbers > 0) {
                    kibiff.setMonkey( KIbiff.SOFT_ERROR2);
                } else {
                    switch( error_count) {
                        
                      case 1:
                        kibiff.setMonkey( KIbiff.ERROR);
                        break;
                      case 2:
                        kibiff.setMonkey( KIbiff.MID_ERROR);
                        break;
                      default:
                        kibiff.setMonkey( KIbiff.HARD_ERROR);
                    }
                }
            }
        } else {
            // Without errors the icon is NO_SERVER if nothing was enabled, NORMAL for zero mail,
            // NEWMAIL on an increase, and HASMAIL otherwise.
            if( no_pop) {
                kibiff.setMonkey( KIbiff.NO_SERVER);
            } else {
                if( num_numbers == 0) {
                    kibiff.setMonkey( KIbiff.NORMAL);
                } else {
                    if( newmail_received) {
                        kibiff.setMonkey( KIbiff.NEWMAIL);
                    } else {
                        kibiff.setMonkey( KIbiff.HASMAIL);
                    }
                }
            }
        }
        Calendar cal = Calendar.getInstance();
        year   = cal.get(Calendar.YEAR);
        // Calendar months start at 0; subtracting JANUARY and adding 1 gives 1 to 12, so March is
        // 2 - 0 + 1 = 3.
        month  = cal.get(Calendar.MONTH) - Calendar.JANUARY + 1;
        date   = cal.get(Calendar.DATE);
        hour   = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        
        sml.setField( pops, year, month, date, hour, minute);
        // The count is passed on when the total changed or mail arrived; one mail removed and one
        // new one keeps the total at 4 but is still reported.
        if( num_numbers != mail_num || newmail_received) 
            kibiff.setMails( num_numbers);
        mail_num = num_numbers;
        
        // Actions run on new mail, or, with check off, whenever any mail is waiting, so each pass
        // repeats them while mail remains.
        if( newmail_received || ( ! check && num_numbers > 0)) NewMailAction();
        // Cleared last, after the actions, so NewMailCheck cannot start a thread while they run.
        access = false;
    }
    
    /**
     * 新着メールアクト
     * commandを行い、letterを表示し、soundを鳴らす
     */
    
    public void NewMailAction() {
        // exepath becomes the program name, and parseArgs splits the options into the following
        // arguments.
        if( exec) command( parseArgs( exepath, exeoption));
        if( sound) soundplay( soundpath);
        if( view) showMailList( focus);
    }
    
    /**
     * 実行
     */ 
    
    public void command( String args[]) {
        try {
            // Any failure to start the program is dropped, and nothing waits for the process.
            Runtime.getRuntime().exec( args);
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }
    
    
    /**
     * 離席中モードを制御する
     * 離席中なら通常状態に戻し、通常状態なら離席中モードにする
     */
    
    public void awayMode() {
        if( ! away) {
            // Entering away mode waits in one-second steps for a running check to end, then stops
            // the thread.
            while( access) {
                try {
                    Thread.sleep( 1000);
                } catch( InterruptedException e) {
                }
            }
            killMailThread();
            kibiff.setMonkey( KIbiff.AWAY);
            mail_num = -1;
        } else {
            // Leaving starts a thread that waits one interval before checking; formatIcon then
            // zeroes the counts, so mail waiting at that check is treated as new.
            NewMailCheck( false);
            formatIcon();
        }
        // The popup gets the state from before the flip on the next line.
        popup.setAwayMode( away);
        away = ! away;
    }
    
    
    
    
    public void showVersionDialog() {
        KIPrjVersion v = new KIPrjVersion( this.kibiff, "バージョン情報 (KIbiff)", true, "KIbiff", NAME, VERSION);
        v.pack();
        v.setResizable( false);
        v.setVisible( true);
    }
    
    
    /**
     * メールをチェックさせるたびにnewされて、Threadスタートされる。
     */
    
    static class MailThread extends Thread{
        /**
         * Each instance serves one run of checks.
         */
        boolean loop;
        /**
         * Whether the first pass checks; from the second pass on it is always true.
         */
        boolean start;
        Ctrl ctrl;
        
        MailThread( Ctrl ctrl, boolean start) {
            loop = true;
            this.ctrl = ctrl;
            this.start = start;
            
        }
        
        public void run(){
            while( loop) {
                
                if( start) ctrl.MailCheck();
                
                start = true;
                // time is read on each pass, so a newly saved interval applies from the next
                // sleep.
                if( ctrl.time == 0) break;
                
                try {
                    // Minutes become milliseconds, so 5 gives 300000; an interrupt just ends the
                    // sleep early and the loop goes on.
                    sleep( ctrl.time * 60 * 1000);
                } catch( InterruptedException e) {
                }
            }
        }
        
        public void kill() {
            // Takes effect only when run next tests loop, after the current check or sleep.
            loop = false;
        }
    }
    
    
    /**
     * Builds an argument array with arg0 first, then arguments split on spaces. A token that
     * starts with a double quote runs to the next quote not escaped by a backslash, and a
     * backslash that starts an escape is removed. For example, "p" with the text "a\"b" c gives p,
     * a"b and c. arguments must not be null, since StringBuffer throws on it; empty or all-space
     * text gives just arg0.
     */
    public static String[] parseArgs( String arg0, String arguments) {
        StringBuffer buffer = new StringBuffer( arguments);
        Vector vector = new Vector();
        int at = 0;
        int length = buffer.length();
        while( at < length && buffer.charAt( at) == ' ') at++;
        
        while( at < length) {
            char c;
            if( buffer.charAt( at) == '"') {
                at++;
                c = '"';
            } else {
                c = ' ';
            }
            boolean escaped = false;
            boolean hasEscape = false;
            int end;
            // The scan stops at the closing character only when it is not escaped; an unclosed
            // quote runs to the end of the text.
            for( end = at; end < length && (escaped || buffer.charAt( end) != c); end++) {
                if( buffer.charAt( end) == '\\') {
                    hasEscape = true;
                    escaped = ! escaped;
                } else {
                    escaped = false;
                }
            }
            
            String token = buffer.substring( at, end);
            if( hasEscape) {
                // A backslash that turns escaping on is dropped and the next character is kept as
                // is, so \\ becomes a single backslash.
                StringBuffer unescaped = new StringBuffer( token.length());
                escaped = false;
                for( int idx = 0; idx < token.length(); idx++) {
                    if( token.charAt( idx) == '\\') {
                        escaped = ! escaped;
                    } else {
                        escaped = false;
                    }
                    if( ! escaped) unescaped.append( token.charAt( idx));
                }
                
                token = unescaped.toString();
            }
            vector.add( token);
            // Skips the closing quote or space and any further spaces; after an unclosed quote
            // this starts past the end, and the loop stops.
            for( at = end + 1;
            at < length && buffer.charAt( at) == ' ';
            at++);
        }
        String result[] = new String[vector.size() + 1];
        result[0] = arg0;
        for( int j = 0; j < vector.size(); j++) result[j + 1] = (String)vector.elementAt( j);
        
        return result;
    }
    
}
