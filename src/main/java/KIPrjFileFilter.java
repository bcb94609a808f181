import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts folders and files whose extension is one of those added.
 */
final class KIPrjFileFilter extends FileFilter {
  private Vector extensions = new Vector();
  private String description = "";

  public void addExtension(String extension) {
    extensions.add(extension.toLowerCase());
  } // addExtension(String)

  public void setDescription(String description) {
    this.description = description;
  } // setDescription(String)

  public boolean accept(File f) {
    if(f.isDirectory()) return(true);
    String name = f.getName();
    int dot = name.lastIndexOf('.');
    return(dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase()));
  } // accept(File):boolean

  public String getDescription() {
    return(description);
  } // getDescription():String
} // KIPrjFileFilter
