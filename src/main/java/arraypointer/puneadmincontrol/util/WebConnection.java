/*
 * Sends GET requests, or POST requests with a form-encoded body, over HttpURLConnection and wraps
 * the outcome in a Response holding the body text, the HTTP status code and a success flag. Both
 * request methods add the Authorization header only when a token is given and use a 60-second
 * connect timeout. Both read the body from the input stream on success and from the error stream
 * otherwise, using convertInputStreamToString. Any exception inside a call is logged and becomes a
 * Response with is_success false instead of propagating, so callers only inspect the returned
 * object.
 */
package arraypointer.puneadmincontrol.util;

import android.net.Uri;
import android.util.Log;

import arraypointer.puneadmincontrol.data_models.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Class to initialise web connection and do all kinds of request
 */

public class WebConnection {

    String TAG = "V2-WebConnection";

    public Response callGetApi(String link, String auth_token){
        Response response = new Response();
        try{
            URL url = new URL(link);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // The token is sent verbatim as the header value; no scheme prefix is added here.
            if(auth_token != null){
                httpURLConnection.setRequestProperty("Authorization", auth_token);
            }
            httpURLConnection.setRequestMethod("GET");
            // Only the connect phase is bounded; no read timeout is set, so a slow body read is
            // not cut off by this value.
            httpURLConnection.setConnectTimeout(60000);

            // Only 200 counts as success for GET; a 201 takes the error-stream branch and is
            // reported as failed.
            if(httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                String data = convertInputStreamToString(inputStream);
                response.setData(data);
                response.setStatus_code(httpURLConnection.getResponseCode());
                // A body that broke off while being read is a failure, not an empty success.
                response.setIs_success(data != null);
            } else {
                // For a non-200 status the server's error body is still stored in data, so callers
                // can show or parse it.
                InputStream in = new BufferedInputStream(httpURLConnection.getErrorStream());
                response.setData(convertInputStreamToString(in));
                response.setIs_success(false);
                response.setStatus_code(httpURLConnection.getResponseCode());
            }

        } catch (Exception e){
            response.setIs_success(false);
            Log.e(TAG+" GET",e.getMessage() + "");
        }
        return response;
    }

    public Response callPostApi(String link, JSONObject jsonObject, String auth_token){

        Response response = new Response();
        try{
            URL url = new URL(link);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            if(auth_token != null){
                httpURLConnection.setRequestProperty("Authorization", auth_token);
            }
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60000);
            // setDoOutput must be called before getOutputStream, which opens the connection and
            // sends the headers set above.
            httpURLConnection.setDoOutput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf8"));

            Uri.Builder builder = new Uri.Builder();

            // Every top-level key becomes one form parameter whose value is the JSON value's
            // toString. For example, {"id":5,"tags":["a"]} yields id=5 and tags=["a"] before
            // encoding, so nested values are sent as JSON text.
            Iterator i = jsonObject.keys();

            //creates string to attach to connection
            String extraData;
            while (i.hasNext()){
                String val = (String) i.next();
                extraData = jsonObject.get(val).toString();
                builder.appendQueryParameter(val,extraData);
            }
            // getEncodedQuery joins the pairs with & and percent-encodes them, for example
            // id=5&name=x, and that string is the whole request body. With an empty JSONObject no
            // pair is added, the query is null, and writing it throws, which ends in a failed
            // Response.
            String query = builder.build().getEncodedQuery();

            writer.write(query);
            writer.flush();
            writer.close();
            outputStream.close();

            // POST accepts both 200 and 201 as success; any other status takes the error-stream
            // branch.
            if(httpURLConnection.getResponseCode() == 200 || httpURLConnection.getResponseCode() == 201) {
                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                response.setData(convertInputStreamToString(inputStream));
                // A null body from a broken read marks the call as failed even when the status is
                // a success.
                response.setIs_success(response.getData() != null);
                response.setStatus_code(httpURLConnection.getResponseCode());
            } else {
                InputStream in = new BufferedInputStream(httpURLConnection.getErrorStream());
                response.setData(convertInputStreamToString(in));
                response.setIs_success(false);
                response.setStatus_code(httpURLConnection.getResponseCode());
            }
        } catch (Exception e){
            response.setIs_success(false);
            Log.e(TAG+" GET",e.getMessage() + "");
        }
        return response;
    }

    /**
     * Returns null if reading fails; the callers then report the response as failed.
     */
    private String convertInputStreamToString(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader( new InputStreamReader(inputStream, "utf8"));
            String result = "";
            String line ;
            // readLine drops line terminators, so a body of "a\nb" is returned as "ab".
            while((line = bufferedReader.readLine()) != null)
                result += line;

            // The stream is closed only when reading completes; on an IOException it is left open.
            inputStream.close();
            return result;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
