/*
 * Posts a parameter string in the background and delivers the reply to a Handler. configure must
 * run before execute, because doInBackground ignores its arguments and reads requestCode, params
 * and token from fields. The URL string is the result of l.o(requestCode), and the body is params
 * plus a timestamp and a value from l.p. onPostExecute sends the response text under the
 * configured what code, or a 4444 message that describes the failed request.
 */
package app.media;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import d.f.b.c.e.p.l;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerRequestTask extends AsyncTask<String, Void, String> {
   /**
    * A single Message per task; an AsyncTask runs once, so it is filled and sent at most once.
    */
   public final Message msg = new Message();
   public Handler handler;
   public int requestCode;
   public int what;
   public String token;
   public String params;

   public String getParams() {
      return params;
   }

   public String getToken() {
      return token;
   }

   public void configure(Context context, Handler handler, int what,
               int requestCode, String params, String token) {
      this.handler = handler;
      this.what = what;
      this.requestCode = requestCode;
      this.params = params;
      this.token = token;
   }

   @Override
   public String doInBackground(String... params) {
      StringBuilder builder = new StringBuilder();
      try {
         URL url = new URL(l.o(requestCode));
         HttpURLConnection connection = (HttpURLConnection) url
                  .openConnection();

         if (connection != null) {
            // Connect and read limits of 5 s; a timeout throws and is reported as NETWORK_ERROR.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(
                     connection.getOutputStream());
            long ts = System.currentTimeMillis();
            // request is signed with a hash of the shared secret, token and timestamp
            String p = this.params + "&ts=" + ts + "&a=" + l.p("YOUR_REQUEST_SECRET"
                  + this.token + ts);
            writer.write(p);
            writer.flush();

            // A non-200 status leaves builder empty, so an empty string is delivered as a normal
            // result under what.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
               BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
               for (;;) {
                  String line = reader.readLine();
                  if (line == null)
                     break;

                  // Each line keeps a trailing newline, so a body read from the server can never
                  // equal the NETWORK_ERROR sentinel exactly.
                  builder.append(line).append('\n');
               }
               reader.close();
            }

            connection.disconnect();
         }
      } catch (Exception e) {
         Log.getStackTraceString(e);
         return "NETWORK_ERROR";
      }
      return builder.toString();
   }

   @Override
   public void onPostExecute(String result) {
      super.onPostExecute(result);
      if (result.equals("NETWORK_ERROR")) {
         msg.what = 4444;
         boolean retry = false;
         // Only these request codes are marked retryable; all others report false.
         switch (requestCode) {
         case 301:
         case 308:
         case 310:
         case 313:
         case 318:
         case 319:
         case 320:
         case 321:
         case 322:
         case 324:
            retry = true;
            break;
         default:
            break;
         }
         // For example, requestCode 308 with params "x=1" and token "t" gives
         // "NETWORK_ERROR,true,308,x=1,t", which carries enough for the handler to resend.
         msg.obj = String.format("%s,%s,%s,%s,%s", result, Boolean.toString(retry), requestCode,
               params, token);
      } else {
         msg.what = what;
         msg.obj = result;
      }
      // With no handler set, the result is dropped.
      if (handler != null) {
         handler.sendMessage(msg);
      }
   }
}
