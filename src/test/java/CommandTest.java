/*
 * Runs the command-line entry points of the POP handler and the client, the get-panel demo window,
 * the MIME header decoder and the option splitter, and checks their printed text or return values.
 * The output helper points standard output and error at one UTF-8 capture stream for the length of
 * a run. It restores both in a finally block, so later tests print normally even when a run
 * throws. The POP cases need the local test server on the loopback address.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

import org.junit.Test;

/** Jobs 15 to 17, and the header decoding and option splitting the jobs rest on. */
public class CommandTest extends TestSupport {

    /**
     * Lets a lambda that calls a main method throwing checked exceptions be passed to output,
     * which a Runnable would not allow.
     */
    interface Main {
        void run() throws Exception;
    }

    /** What the command prints on standard output and standard error. */
    static String output( Main main) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Both streams write into this one stream, so their text appears in the order it was
        // printed.
        PrintStream capture = new PrintStream( bytes, true, "UTF-8");
        System.setOut( capture);
        System.setErr( capture);
        try {
            main.run();
        } finally {
            System.setOut( out);
            System.setErr( err);
        }
        // Decoded with the same charset the capture wrote, so Japanese header text compares as
        // written.
        return bytes.toString( "UTF-8");
    }

    @Test
    public void popHandlePrintsTheHeadersOrTheFailureOrTheUsage() throws Exception {
        // An APOP login with good credentials prints the count and then each message's decoded
        // Subject and From lines.
        assertEquals( "end of num : 2\nSubject: こんにちは\nFrom: 山田 <yamada@example.com>\nSubject: Meeting\nFrom: Hanako <hanako@example.com>\n",
                      output( () -> PopHandle.main( new String[] { LOCAL, "taro", "taropass", "apop" })));
        // The fifth argument is the timeout; a wrong password prints -2 and no headers.
        assertEquals( "end of num : -2\n", output( () -> PopHandle.main( new String[] { LOCAL, "taro", "bad", "pop3", "10000" })));
        // With no protocol argument the command still logs in; an empty mailbox prints 0 and no
        // headers.
        assertEquals( "end of num : 0\n", output( () -> PopHandle.main( new String[] { LOCAL, "hanako", "hanakopass" })));
        String usage = "% java PopHandle server user passwd [pop3|apop [timeout]]\n";
        // Too few arguments, or a protocol other than pop3 and apop, prints only the usage line.
        assertEquals( usage, output( () -> PopHandle.main( new String[] { LOCAL, "taro" })));
        assertEquals( usage, output( () -> PopHandle.main( new String[] { LOCAL, "taro", "taropass", "imap" })));
    }

    @Test
    public void popClientPrintsItsCopyright() throws Exception {
        assertEquals( "Copyright(C) 2002-2003 SampleProject(AAA & BBB) <sampleproject@mail.example>\n", output( () -> PopClient.main( new String[0])));
    }

    @Test
    public void getPanelDemoShowsItsSampleValues() throws Exception {
        GetPanel.main( new String[0]);
        GetPanel gp = null;
        // The demo frame is found among all frames by its title and visibility, and the panel is
        // the first child of its content pane.
        for( Frame f : Frame.getFrames())
            if( "Get Panel Demo".equals( f.getTitle()) && f.isVisible()) gp = (GetPanel)((JFrame)f).getContentPane().getComponent( 0);
        assertEquals( "hogex -f oneko.au", gp.getExec() + " " + gp.getOption() + " " + gp.getSound());
        assertTrue( gp.isView() && ! gp.isFocus() && ! gp.isExec() && gp.isSound());
    }

    @Test
    public void mimeDecDecodesEncodedWordsInPlainTextAndPaddedInput() {
        // Encoded words are replaced in place while the text around them stays, and the charset
        // and B tag match in either case.
        assertEquals( "Re: テスト (2)", MimeDec.mimedec( "Re: =?iso-2022-jp?b?GyRCJUYlOSVIGyhC?= (2)"));
        // Base64 padding of one or two equals signs is accepted.
        assertEquals( "あ", MimeDec.mimedec( "=?ISO-2022-JP?B?GyRCJCIbKEI=?="));
        assertEquals( "山田 x", MimeDec.mimedec( "=?ISO-2022-JP?B?GyRCOzNFRBsoQg==?= x"));
        // An encoded word with no closing marker is returned unchanged.
        assertEquals( "=?ISO-2022-JP?B?GyRC", MimeDec.mimedec( "=?ISO-2022-JP?B?GyRC"));
    }

    @Test
    public void parseArgsSplitsOnSpacesKeepingQuotesAndEscapes() {
        // Leading, trailing and repeated spaces separate arguments; double quotes or a backslash
        // keep a space inside one argument, and the quotes are dropped.
        assertArrayEquals( new String[] { "prog", "-a", "b c", "d e" }, Ctrl.parseArgs( "prog", "  -a \"b c\"  d\\ e "));
        // A backslash escapes a quote or another backslash, and an empty quoted pair still yields
        // an empty argument.
        assertArrayEquals( new String[] { "prog", "x\"y", "\\", "" }, Ctrl.parseArgs( "prog", "\"x\\\"y\" \\\\ \"\""));
        // An unclosed quote runs to the end of the string.
        assertArrayEquals( new String[] { "prog", "open end" }, Ctrl.parseArgs( "prog", "\"open end"));
        // Empty or blank options give only the program name.
        assertArrayEquals( new String[] { "prog" }, Ctrl.parseArgs( "prog", ""));
        assertArrayEquals( new String[] { "prog" }, Ctrl.parseArgs( "prog", "   "));
    }
}
