/*
 * Saves and loads the program's settings and mail account list as a text file of key=value lines.
 * write takes every setting as an argument and writes the global keys, a separator line, then one
 * block per account ending in an end= line, turning each password into base-62 digit triples
 * through encryption. read parses the same format and hands all values to the Ctrl given at
 * construction through setField, using defaults for missing keys or a file that cannot be opened.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

final class FileEditor {
private Vector pops;
private int doubleclick;
private boolean exec, sound, view, focus;
private String exepath, soundpath, exeoption;
private int time;
private boolean check, start;
private Ctrl ctrl;
private File file;
/**
 * Base-62 alphabet where index n is the digit for value n; aton reverses it and relies on this
 * exact 0-9, A-Z, a-z order.
 */
private static String
  digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  
  public FileEditor(Ctrl ctrl, File file) {
  	this.file = file;
  	this.ctrl = ctrl;
  } // constructor

  /**
   * Returns false if opening or writing the file throws, true otherwise; elements of pops that are
   * not PopInfo are skipped. Key names here must match those tested in read, including eoption for
   * the execute option.
   */
  public boolean write(Vector pops,
  			   int time,
  			   int timeout,
  			   boolean start,
  			   boolean check,
  			   boolean view,
  			   boolean focus,
  			   boolean exec,
  			   String exepath,
  			   String exeoption,
  			   boolean sound,
  			   String soundpath,
  			   int doubleclick) {
  	try {
  	  FileWriter fw = new FileWriter(file);
	  fw.write("time=" + time + "\n");
	  fw.write("timeout=" + timeout + "\n");
	  fw.write("start=" + start + "\n");
	  fw.write("check=" + check + "\n");
	  fw.write("view=" + view + "\n");
	  fw.write("focus=" + focus + "\n");
	  fw.write("exec=" + exec + "\n");
	  fw.write("exepath=" + exepath + "\n");
	  fw.write("eoption=" + exeoption + "\n");
	  fw.write("sound=" + sound + "\n");
	  fw.write("soundpath=" + soundpath + "\n");
	  fw.write("doubleclick=" + doubleclick + "\n");
	  // read has no branch for separator, so this line is only a marker; read depends on the end
	  // line after each account, which commits that account.
	  fw.write("separator=-------------------\n");
	  for(int i = 0; i < pops.size(); i ++) {
			if(pops.elementAt(i) instanceof PopInfo) {
		  		PopInfo pi = (PopInfo) pops.elementAt(i);
		  		fw.write("nickname=" + pi.getNic() + "\n");
			 	fw.write("server=" + pi.getServer() + "\n");
			 	fw.write("account=" + pi.getName() + "\n");
					fw.write("password=" + encryption(pi.getPass()) + "\n");
			 		fw.write("apop=" + pi.getApop() + "\n");
			 		fw.write("access=" + pi.getAccess() + "\n");
			 		fw.write("end=------------\n");
			} // if
	  } // for
	  fw.close();
	} // try
	catch(IOException e) {return(false);}
	catch(Exception e) {return(false);}
	return(true);
  } // write()

  public void read() {
  	Vector pops = new Vector();
  	// Defaults used when a key is absent or the file is missing: timeout 30, access true, every
  	// other flag false and the paths empty.
  	int doubleclick = 0;
  	boolean exec, sound, view, focus;
  	exec = sound = view = focus = false;
  	String exepath = "";
  	String soundpath = "";
  	String exeoption = "";
  	int time = 0;
	int timeout = 30;
  	boolean check, start;
  	check = start = false;
  	// Account fields keep the latest value seen and are not cleared after an end line, so an
  	// account block that omits a key takes the previous block's value.
  	String nickname = null;
  	String server = null;
  	String account = null;
  	String password = null;
  	boolean apop = false;
  	boolean access = true;
    try {
      InputStreamReader ifs = new FileReader(file);
      BufferedReader ir = new BufferedReader(ifs);
      String str;
      while((str = ir.readLine()) != null) {
		StringTokenizer read = new StringTokenizer(str, "=");
		String key, value;
		try {
			key = read.nextToken();
			// the rest of the line after the key's '=', so a value may hold '=' itself
			value = read.nextToken("").substring(1);
		} // try
		catch(NoSuchElementException e) {continue;}
		// A line like key= yields an empty value and is skipped, so the default stays; a line with
		// no '=' is already dropped by the catch above.
		if(value.length() == 0) continue;
		if(key.equals("view")) {
			view = value.equals("true");
		} // if
		else if(key.equals("focus")) {
			focus = value.equals("true");
		} // else if
		else if(key.equals("exec")) {
			exec = value.equals("true");
		} // else if
		else if(key.equals("sound")) {
			sound = value.equals("true");
		} // else if
		else if(key.equals("exepath")) {
			exepath = value;
		} // else if
		else if(key.equals("eoption")) {
			exeoption = value;
		} // else if
		else if(key.equals("soundpath")) {
			soundpath = value;
		} // else if
		else if(key.equals("check")) {
			check = value.equals("true");
		} // else if
		else if(key.equals("start")) {
			start = value.equals("true");
		} // else if
		else if(key.equals("time")) {
			time = Integer.parseInt(value);
		} // else if
		else if(key.equals("timeout")) {
			timeout = Integer.parseInt(value);
		} // else if
		else if(key.equals("doubleclick")) {
			doubleclick = Integer.parseInt(value);
		} // else if
		else if(key.equals("nickname")) {
			nickname = value;
		} // else if
		else if(key.equals("server")) {
			server = value;
		} // else if
		else if(key.equals("account")) {
			account = value;
		} // else if
		else if(key.equals("password")) {
			password = decryption(value);
		} // else if
		else if(key.equals("apop")) {
			apop = value.equals("true");
		} // else if
		else if(key.equals("access")) {
			access = value.equals("true");
		} // else if
		else if(key.equals("end")) {
			// Only an end line adds an account, built from the account fields read so far.
			pops.add(new PopInfo(nickname,
					     			server,
					     			account,
					     			password,
					     			apop,
					     			access));
		} // else if
      }
      ifs.close();
    } // try
    catch(FileNotFoundException e) {;}
    catch(IOException e) {;}
    // Also runs when the file is missing or unreadable, passing the defaults to ctrl.
    ctrl.setField(pops,
		    view,
		    focus,
		    exec,
		    exepath,
		    exeoption,
		    sound,
		    soundpath,
		    doubleclick,
		    time,
		    timeout,
		    check,
		    start);
  } // read()

  // パスワードの難読化:
  //   各文字を 73 倍して 16381 で割った余りを、62進数3桁の文字列にする。
  //   復号は 73 の逆数 (mod 16381) である 1122 を掛けて元に戻す。
  private String encryption(String src) {
  	return(encrypt1(src));
  } // encryption(String)

/**
 * per char encrypt.
 * each char becomes three base-62 digits.
 */
  private String encrypt1(String src) {
  	// Example: 'A' is 65, and 65*73 = 4745; 4745 % 62 = 33 gives 'X', 4745 / 62 = 76 and 76 % 62 =
  	// 14 gives 'E', then 76 / 62 = 1 gives '1', so 'A' becomes "XE1", low digit first.
  	char[] enc = new char[src.length() * 3];
  	for(int i = 0; i < src.length(); i ++) {
  		int c = ((int) src.charAt(i) * 73) % 16381;
  		enc[i * 3] = ntoa(c % 62);
  		int d = c / 62;
  		enc[i * 3 + 1] = ntoa(d % 62);
  		d /= 62;
  		enc[i * 3 + 2] = ntoa(d);
  	}
  	return new String(enc);
  } // encrypt1(String):String
  
  private String decryption(String src) {
  	return(decrypt1(src));
  } // decryption(String)

/**
 * per char decrypt.
 */
  private String decrypt1(String src) {
  	int[] a = {0,0,0};
  	int d;
  	char[] c = new char[src.length() / 3 ];
  	for(int i = 0, k = 0; i < src.length(); i ++) {
  		a[k ++] = aton(src.charAt(i));
  		if(k == 3) {
  			k = 0;
  			// Rebuilds the value low digit first: "XE1" gives 33 + 14*62 + 1*3844 = 4745, and
  			// 4745*1122 % 16381 = 65, which is 'A' again. Characters past the last full group of
  			// three are ignored.
  			d = a[0] + a[1] * 62 + a[2] * 62 * 62;
  			c[i / 3] = (char) ((d * 1122) % 16381);
  		}
  	}
  	return new String(c);
  } // decrypt1(String):String

  private char ntoa(int n) {
  	return(digits.charAt(n % digits.length()));
  } // ntoa(int):char
  
  private int aton(char c) {
  	// Assumes c is one of the digits characters and maps it by code-point range: '0'-'9', then
  	// 'A'-'Z', then 'a'-'z'.
  	if(c <= '9') return (((int) c) - (int) '0');
  	else if(c <= 'Z') return (((int) c) - (int) 'A' + 10);
  	else return (((int) c) - (int) 'a' + 36);
  } // aton(char):int
  
/**
 * 設定ファイル読み込みのテスト用ルーチン
 */
  public void main(String args[]) {
    // Loads KIbiff.ini from the working directory into a Ctrl built around a KIbiff.
    new JFrame();
    KIbiff kibiff = new KIbiff("");
    Ctrl ctrl = new Ctrl(kibiff);
    FileEditor fe = new FileEditor(ctrl, new File("KIbiff.ini"));
    fe.read();
  } // main(String[])
} // FileEditor
