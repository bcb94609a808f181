/*
 * Shows the result of a mail check: a label with the time of the last check, and a read-only table
 * with one row per mail header (server nickname, sender, subject) or one error row for each server
 * that failed. Each call to setField rebuilds the label and the table from a vector of PopInfo,
 * and MailTable turns each PopInfo into its rows.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

final class ShowMailList extends JPanel {
  private final boolean debug = false;
  private JTable table;
  private MailTable model;
  private JLabel modified;

  public ShowMailList() {
    JPanel base = new JPanel(new BorderLayout());
    model = new MailTable(this);
    table = new JTable(model);

    JScrollPane sp =  new JScrollPane(table);
    // The blank text reserves the label's space until setField sets it.
    modified = new JLabel("                 ");
    base.add(modified, BorderLayout.NORTH);
    base.add(sp, BorderLayout.CENTER);

    // A one-cell grid makes the content fill the whole panel.
    setLayout(new GridLayout(1,1));
    add(base);
  }

  public void setField(Vector pis, int pyear,int pmonth, 
		       int pday, int phour, int pmin){
    // set modified time
    String s = "";
    // A negative year means no check has been done yet, so the other time values are not shown.
    if( pyear>=0 ){
      s ="最終更新時間: "+pyear+"年"+pmonth+"月"+ pday+"日 "+phour+"時"+pmin+"分";
      modified.setText(s);
    }else{
      modified.setText("まだチェックしていません。");
    }
    // set table
    model.removeAllRow();
    for (int i = 0; i < pis.size(); i++){
      if (pis.elementAt(i) instanceof PopInfo){
	PopInfo p = (PopInfo)pis.elementAt(i);
	// Only entries whose getAccess is true are shown.
	if(p.getAccess()){
	  model.addPopInfo(p);
	}
      }
    }
  }
  
  // this Table model defines how to set PopInfo into JTable.
  static class MailTable extends DefaultTableModel {
    String[] head;
    Vector popInfos;
    private final ShowMailList showMailList;

    MailTable(ShowMailList showMailList) {
      this.showMailList = showMailList;
      head = new String[3];

      head[0] = "Server";
      head[1] = "From";
      head[2] = "Subject";

      setColumnIdentifiers(head);
    }

    public String getColumnName(int column){
      return head[column];
    }

    public boolean isCellEditable(int row, int column){
      return false;
    }

    public void addMailHeader( String nic, MailHeader m){
      addRow( new String[]{nic, m.getFrom(), m.getSubject()} );
    }

    public void addErr( String nic, int err){
      String s;
      // Known error codes from PopHandle get a specific message; any other code gets a general
      // could-not-connect message.
      switch( err){
      case PopHandle.UORPASSERR: s="アカウントまたはパスワードが違います";
	break;
      case PopHandle.NOTAPOPSVR: s="APOP サーバではありません";
	break;
      case PopHandle.TIMEOUTERR: s="タイムアウトが発生しました";
	break;
      case PopHandle.UNKNOWNHOST: s= "POP サーバがみつかりませんでした";
	break;
      default: s="接続できませんでした";
      }
      // The message goes in the From column and Subject is left empty.
      addRow( new String[]{ nic, s , ""} );
    }
    
    public void addPopInfo(PopInfo p){
      // TableModelオブジェクトの変更を行う
      // MailList はMailHeader のvector
      Vector ml = p.getMailList();
      int err = p.getErrno();
      // A negative errno marks a failed check; zero or more means the mail list holds the result,
      // and a null list adds no rows.
      if(err>=0){ // ステータスはOK.
	if(ml==null)
	  return ;
	for(int i=0; i< ml.size(); i++){
	  // Elements that are not MailHeader are skipped.
	  if( ml.elementAt(i) instanceof MailHeader){
	    MailHeader m = (MailHeader)ml.elementAt(i);
	    addMailHeader(p.getNic(), m);
	  }
	}
      }else{
	addErr(p.getNic(), err);
      }
    }

    public void removeAllRow(){
      // Removing from the last row down keeps the remaining indices valid; e.g. with three rows it
      // removes 2, 1, then 0.
      for(int i= getRowCount()-1; i>=0; i--)
	removeRow(i);
    }

  }

}
