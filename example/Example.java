/*
 * Checks whether the host of the URL given as the first argument is reached, fetches it with a
 * blocking GET and prints status and body, then sends the same request again asynchronously and
 * prints the result from a callback.
 */
import com.torneren.http.Callback;
import com.torneren.http.Error;
import com.torneren.http.HostReachability;
import com.torneren.http.HttpClient;
import com.torneren.http.Request;
import com.torneren.http.Response;
import com.torneren.http.SimpleHttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * After the build: java -cp target/classes example/Example.java URL
 */
public class Example {

   public static void main(String[] args) throws Exception {
      // The URL argument is required; without it this line throws ArrayIndexOutOfBoundsException.
      String url = args[0];
      System.out.println("hostIsReached: " + HostReachability.hostIsReached(url));

      HttpClient client = new SimpleHttpClient();
      Request request = new Request(Request.Method.GET, url, null, null);
      // A failed connection throws here and ends main, which declares Exception.
      Response response = client.executeSync(request);
      // For a status outside 2xx and 3xx the body is null, so this prints "null".
      System.out.println("GET: " + response.getCode() + " " + response.getBody());

      // An executor of our own, shut down after the request, so that the program ends by itself.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      client.executeAsync(request, new Callback() {
         @Override
         public void onSuccess(Response response) {
            System.out.println("async: " + response.getCode() + " " + response.getBody());
         }

         @Override
         public void onError(Error error) {
            System.out.println("async error: " + error.getMessage());
         }
      }, executor);
      executor.shutdown();
   }
}
