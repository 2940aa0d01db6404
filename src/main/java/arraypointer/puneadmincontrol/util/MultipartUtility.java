/*
 * Builds a multipart/form-data body by hand over one HttpURLConnection. The constructor opens the
 * connection and its output stream, each addFormField or addFilePart call writes one part straight
 * to it, and finish writes the closing boundary, sends the request and reads the reply into a
 * Response. The calls must come in that order, with finish called once, since it closes the
 * stream. Text goes through the PrintWriter in the given charset, while file bytes go to the raw
 * stream.
 */
package arraypointer.puneadmincontrol.util;

import arraypointer.puneadmincontrol.data_models.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one multipart/form-data POST: text fields, then an optional file.
 */
public class MultipartUtility {

    /**
     * Multipart framing needs CRLF line ends, not the platform line separator.
     */
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    /**
     * Opens the connection; the Authorization header is sent as WebConnection sends it.
     */
    public MultipartUtility(String requestURL, String charset, String authToken) throws IOException {
        this.charset = charset;
        // The current time in milliseconds gives each request its own boundary string.
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setConnectTimeout(60000);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (authToken != null) {
            httpConn.setRequestProperty("Authorization", authToken);
        }
        // Asking for the output stream opens the connection, so every request header has to be set
        // above this line.
        outputStream = httpConn.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        // The empty line ends the part's headers, and the value follows on its own line.
        writer.append(LINE_FEED).append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(uploadFile.getName()).append("\"").append(LINE_FEED);
        writer.append("Content-Type: application/octet-stream").append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.flush();

        // Bytes are copied 4096 at a time directly to the output stream, bypassing the writer,
        // which is why the writer was flushed just before.
        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();
        // The writer is used again only after the raw bytes were flushed, so the CRLF lands after
        // the file and not inside it.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Ends the form and reads the reply: success on 200 or 201, the body from the input or the
     * error stream.
     */
    public Response finish() throws IOException {
        // The closing boundary carries a trailing -- to end the whole body.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();

        Response response = new Response();
        // getResponseCode sends the request and blocks until the status line arrives.
        int status = httpConn.getResponseCode();
        boolean success = status == 200 || status == 201;
        // getErrorStream can return null, for example when the server sent no body, hence the
        // check below.
        InputStream in = success ? httpConn.getInputStream() : httpConn.getErrorStream();
        StringBuilder body = new StringBuilder();
        if (in != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, so a multi-line reply is joined into one line.
                body.append(line);
            }
            reader.close();
        }
        httpConn.disconnect();
        response.setData(body.toString());
        response.setIs_success(success);
        response.setStatus_code(status);
        return response;
    }
}
