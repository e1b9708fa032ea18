/*
 * Sends one HTTPS POST carrying the body as UTF-8 JSON and returns the response text. Any
 * exception along the way is printed and its message returned in place of a body, so the result is
 * either body text or an error message.
 */
package com.lornelia.absemv_comm;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class Https_Requester
{
    public static String post_request(String url_address, String body)
    {
        String ret = "";
        try
        {
            URL url = new URL(url_address);
            // An http URL yields a connection that is not HTTPS, so this cast throws
            // ClassCastException; the catch below turns that into the returned message.
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

            connection.setRequestMethod("POST");

            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                String key = entry.getKey();
                String value = entry.getValue();
                connection.setRequestProperty(key, value);
            }

            connection.setDoOutput(true);
            // setDoOutput must be set before getOutputStream is called, which otherwise throws.
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.write(body.getBytes(StandardCharsets.UTF_8));
            dos.flush();
            dos.close();

            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            if (code != HttpsURLConnection.HTTP_OK)
            {
                if (code != HttpsURLConnection.HTTP_OK)
                    ret += code + ", " + message;
            }
            // For a status of 400 or above, getInputStream throws IOException, so the catch
            // returns that exception's message instead of the reply text.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer result = new StringBuffer();
            String line;
            // readLine drops line terminators and the lines are appended directly, so a reply
            // "a\nb" comes back as "ab".
            while (true)
            {
                line = in.readLine();
                if (line == null)
                {
                    break;
                }
                result.append(line);
            }
            in.close();

            return result.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // getMessage can be null, in which case the caller receives null.
            return e.getMessage();
        }
        catch (Throwable e)
        {
            return ret;
        }
    }
}
