/*
 * Lets a user keep a list of POP server entries in a table, with buttons to append, change and
 * remove entries. The popInfos vector and the ServerTable model are kept in step by index, so row
 * n of the table shows element n of the vector, and each button handler edits both at the same
 * index. Appending and changing open a modal dialog around the shared ServerInputPanel and read
 * its result only after the dialog closes. setField supplies the list before any editing, and
 * getPopInfo hands back the edited vector.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

final class ServerPanel extends JPanel {
  private Ctrl ctrl;
  private ServerInputPanel sip;
  private ServerTable model;
  /**
   * Working copy of the entries, replaced by setField; its order matches the table rows.
   */
  private Vector popInfos;
  private JButton appendButton;
  private JButton changeButton;
  private JButton removeButton;
  /**
   * A new dialog is built on each append or change, and hideInputDialog hides whichever one is
   * current.
   */
  private JDialog inputDialog;
  private JFrame owner;
  private JTable table;

  public ServerPanel(Ctrl ctrl, JFrame owner) {
    this.ctrl = ctrl;

    this.owner = owner;
    sip = new ServerInputPanel(this, ctrl);
	
    model = new ServerTable(this);
    table = new JTable(model);
    JComponent tab = new JScrollPane(table);
    tab.setPreferredSize(new Dimension(400, 100));

    appendButton = new JButton("追加");
    changeButton = new JButton("修正");
    removeButton = new JButton("削除");
    JPanel top = new JPanel(new BorderLayout());
    JPanel bottom = new JPanel(new BorderLayout());
    JPanel p = new JPanel();
    p.add(appendButton);
    p.add(changeButton);
    p.add(removeButton);
    bottom.add(p, BorderLayout.EAST);
    top.add(tab, BorderLayout.NORTH);
    top.add(bottom, BorderLayout.SOUTH);
    add(top);

    appendButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Because the dialog is modal, setVisible(true) blocks until the dialog is hidden, so the
        // code after it runs only once input is finished.
        inputDialog = new JDialog(owner, true);
        inputDialog.setTitle("サーバ情報を入力してください");
        inputDialog.getContentPane().add(sip);
        // Clears the shared input panel before use, since it may still hold values from an earlier
        // edit.
        sip.formatFields();
        inputDialog.pack();
        inputDialog.setVisible(true);
        inputDialog.dispose();
	// get input information
	if(sip.getMode()){
	    PopInfo pi = sip.getPopInfo();
	    model.addPopInfo(pi);
	    popInfos.add(pi);
	}
      }
    });

    changeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	int num;
	// With no selection the index is -1, and the handler does nothing.
	if( ( num = table.getSelectedRow() ) < 0)
	  return ;

        inputDialog = new JDialog(owner, true);
        inputDialog.setTitle("サーバ情報を入力してください");
        inputDialog.getContentPane().add(sip);
	// Passes the row index along with the entry, so the input panel starts from the entry being
	// edited.
	sip.setFields((PopInfo)popInfos.elementAt(num), num);
        inputDialog.pack();
        inputDialog.setVisible(true);
        inputDialog.dispose();
	// get input information
	if(sip.getMode()){
	    PopInfo pi = sip.getPopInfo();
	    // Replaces the entry by removing it and inserting the new one at the same index in both
	    // table and vector; e.g. editing row 1 of three leaves rows 0 and 2 where they were.
	    model.removeRow(num);
	    model.insertPopInfo(num, pi);
	    popInfos.remove(num);
	    popInfos.add(num, pi);
	}
      }
    });

    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	int num;
	if( ( num = table.getSelectedRow() ) < 0)
	  return ;
	// Removing the same index from both places keeps them aligned.
	model.removeRow(num);
	popInfos.remove(num);
      }
    });
  }

  // return new vector
  public Vector reallocPopInfo(Vector pi){
    // Copies element references one by one into a new vector, so adding or removing in the copy
    // leaves the caller's vector unchanged, while the entries themselves are shared.
    Vector ret = new Vector();
    for(int i=0; i<pi.size(); i++){
      ret.add(pi.elementAt(i));
    }
    return ret;
  }
  
  // set fields
  public void setField(Vector servers){
    popInfos = reallocPopInfo(servers);
    model.setPopInfos(popInfos);
  }
  
  public Vector getPopInfo(){
    return popInfos;
  }

  // server table
  static class ServerTable extends DefaultTableModel {
    String[] head;
    Vector popInfos;
    private final ServerPanel serverPanel;

    public String getColumnName(int column) {
      // head holds three names, so column must be 0 to 2.
      return head[column];
    }

    ServerTable(ServerPanel serverPanel) {
      this.serverPanel = serverPanel;
      head = new String[3];

      head[0] = "NickName";
      head[1] = "Account";
      head[2] = "Server";

      setColumnIdentifiers(head);
    }

    public boolean isCellEditable(int row, int column) {
      // Cells are read-only; entries are edited only through the dialog.
      return false;
    }

    // ignore elements that are not PopInfo
    public void setPopInfos(Vector pv) {
      //rm
      int max = getRowCount();
      // Removing row 0 max times empties the table, since each removal shifts the remaining rows
      // up.
      for (int r = 0; r < max; r++) {
	removeRow(0);
      }
      // in
      for (int i = 0; i < pv.size(); i++) {
	// Elements that are not PopInfo get no row.
	if (pv.elementAt(i) instanceof PopInfo)
	  addPopInfo((PopInfo)pv.elementAt(i));
      }
    }

    // Add PopInfo into table
    public void addPopInfo(PopInfo p) {
      // Columns follow head: nickname, account name, server.
      addRow(new String[] {p.getNic(), p.getName(), p.getServer()} );
    }

    public void insertPopInfo(int num, PopInfo p){
      insertRow( num, new String[] {p.getNic(), p.getName(), p.getServer()});
    }
    
    // remove the first row whose nickname equals key
    public void removeRow(String key){
      int i=0;
      // Linear scan of column 0; e.g. with nicknames a, b, c and key b the loop stops at i = 1,
      // while with no match i ends at the row count and nothing is removed.
      while(i<getRowCount()){
	if(getValueAt(i, 0) != null && getValueAt(i, 0).equals(key))
	  break;
	i++;
      }
      if(i!=getRowCount())
	removeRow(i);
    }

  }

  public void hideInputDialog(){
    inputDialog.setVisible(false);
  }
  
  /**
   * Standalone demo that shows the panel with an empty list.
   */
  public static void main(String[] a) {
    JFrame f = new JFrame("ServerPanel demo");
    KIbiff kibiff = new KIbiff("");
    Ctrl ctrl = new Ctrl(kibiff);
    ServerPanel sp = new ServerPanel(ctrl, f);
    sp.setField(new Vector());

    f.getContentPane().add(sp);
    f.pack();
    f.setVisible(true);
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

}
