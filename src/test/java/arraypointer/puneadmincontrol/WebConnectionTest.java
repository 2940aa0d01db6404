/*
 * Checks that WebConnection reports failure when a reply's body ends early. A thread serves a
 * loopback socket. For each connection it reads the request and sends a 200 head with chunked
 * encoding. The chunk is announced as hex 20 (32 bytes) but carries only 15, and then the socket
 * closes. Both callGetApi and callPostApi must return a result whose getIs_success() is false.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertFalse;

import arraypointer.puneadmincontrol.util.WebConnection;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests that every job sends: a reply whose body breaks off is a failure. */
@RunWith(RobolectricTestRunner.class)
public class WebConnectionTest {

    @Test
    public void aReplyThatBreaksOffIsAFailure() throws Exception {
        // Port 0 lets the system choose a free port; the socket is bound to the loopback address
        // with a backlog of 2.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                // Loops so that each of the two calls gets the same broken reply. Closing the
                // server when the try-with-resources block ends makes accept() throw, and the
                // catch then ends the thread.
                while (true) {
                    try (Socket s = server.accept()) {
                        readRequest(s.getInputStream());
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n20\r\n{\"message\":\"Det")
                                .getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            peer.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/backend/web/v2/provider/help";
            assertFalse(new WebConnection().callGetApi(url, "token").getIs_success());
            assertFalse(new WebConnection().callPostApi(url, new JSONObject().put("check", "cjecl"), "token").getIs_success());
        }
    }

    /** Reads the head and, by its Content-Length, the body of one request. */
    private static void readRequest(InputStream in) throws Exception {
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            // A stream that ends before the blank line throws EOFException, which the peer's catch
            // also turns into thread exit.
            if (c < 0) throw new EOFException();
            head.append((char) c);
        }
        for (String line : head.toString().split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                // 15 is the length of "content-length:"; the body is drained so the reply follows
                // the whole request. A request without that header, such as the GET, has only its
                // head read.
                in.readNBytes(Integer.parseInt(line.substring(15).trim()));
            }
        }
    }
}
