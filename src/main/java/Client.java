/*
 * Holds one line-based text connection to a server. connect opens the socket and wraps its streams
 * in a reader and a writer that use the charset name given at construction, "JIS" by default.
 * receive, send and disconnect use the objects that connect creates, so connect must succeed
 * first. A host name that does not resolve is reported as a return code, while other I/O failures
 * come back as IOException.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * クライアント
 * <br>
 * これはクライアント。
 */
public class Client{
    private Socket s = null;
    private BufferedReader from_server;
    private PrintWriter to_server;
    /**
     * Charset name for both directions; an unknown name makes the stream wrappers throw
     * UnsupportedEncodingException, an IOException that connect passes on.
     */
    private String encode = "JIS";
    
    private static final boolean debug = false;
    
    /**
     * disconnect()の返り値。接続を切れなかった
     */
    public static final boolean DISCONNECT_FAILURE = true;
    /**
     * connect()の返り値。接続成功
     */
    public static final int CONNECT_SUCCEED = 10;
    /**
     * connect()の返り値。ホストが見つからない
     */
    public static final int CONNECT_UNKNOWNHOST = 11;
    
    Client(){
     this("JIS");
    }
    
    Client(String encode) {
        this.encode = encode;
    }
    
    /**
     * サーバに接続
     * @param host String ホスト名
     * @param port int ポート番号
     * @return int 接続が成功したらCONNECT_SUCCEEDを、ホストが見つからなければCONNECT_UNKNOWNHOSTを返す。
     */
    public int connect(String host, int port) throws IOException{
        InetAddress host_addr;
        
        try {
            // getByName throws UnknownHostException when the name does not resolve, and connect
            // turns that into CONNECT_UNKNOWNHOST instead of an exception.
            host_addr = InetAddress.getByName(host);
            this.s = new Socket(host_addr, port);
            from_server
                = new BufferedReader(new InputStreamReader(this.s.getInputStream(),
                                                           encode));
            to_server = new PrintWriter(new OutputStreamWriter(this.s.getOutputStream(),
                                                               encode));
        } catch(UnknownHostException e) {
// 未知のホスト
            return CONNECT_UNKNOWNHOST;
        }catch(IOException e) {
// 接続/受信/送信の時に問題が生じた
            throw e;
        }
        return CONNECT_SUCCEED;
    }
    
    /**
     * サーバとの接続を切る
     * @return boolean 接続を切れなかったらDISCONNECT_FAILUREを、切れたらfalseを返す
     */
    public boolean disconnect() {
        try {
            // Closing the socket also closes its input and output streams, so the reader and
            // writer cannot be used afterwards.
            s.close();
        } catch(IOException e){
            return DISCONNECT_FAILURE;
        }
        return false;
    }
    
    public String receive() throws IOException{
        // Returns one line without its terminator, or null once the server has closed the stream.
        return from_server.readLine();
    }
    
    public void send(String str) {
        // flush sends the line at once instead of leaving it in the writer's buffer until later
        // writes.
        to_server.println(str);
        to_server.flush();
    }
}
