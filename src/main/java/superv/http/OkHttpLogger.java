/*
 * Receives each log line from the HTTP logging interceptor, formats it and writes it to logcat
 * under the okhttp-debug tag. A formatting error prints its stack trace and drops that line.
 */
package superv.http;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

import network.client.HttpLogFormatter;

public class OkHttpLogger implements HttpLoggingInterceptor.Logger {
  @Override
  public void log(String s) {

    try {
      Log.d("okhttp-debug", HttpLogFormatter.format(s));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
