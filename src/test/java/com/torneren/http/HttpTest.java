/*
 * Tests SimpleHttpClient and HostReachability against a local HttpServer that is started before
 * each test and stopped after it. The server's handler thread and the client's callback threads
 * report through blocking queues, which the test thread polls, mostly with a timeout. closedUrl
 * points at a port with no listener, so connections to it fail.
 */
package com.torneren.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs each job against a server on 127.0.0.1 that answers ANSWER with the status named by the
 * path ("/404"), or 200 for "/", and records each request as "METHOD X-Test body". With the query
 * "?cut" it drops the connection partway through the body.
 */
public class HttpTest {

   /**
    * Two lines with newlines, so the exact equality checks catch a body read that drops or changes
    * line breaks.
    */
   private static final String ANSWER = "first line\nsecond line\n";

   /**
    * Filled on the server thread; each entry is method, X-Test header and first body line, joined
    * by spaces.
    */
   private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
   /**
    * Holds a Response or an Error, whichever callback fired.
    */
   private final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
   private final BlockingQueue<Thread> callbackThreads = new LinkedBlockingQueue<>();
   private final SimpleHttpClient client = new SimpleHttpClient();
   private HttpServer server;
   private String url;
   private String closedUrl;

   private final Callback callback = new Callback() {
      @Override
      public void onSuccess(Response response) {
         outcomes.add(response);
         callbackThreads.add(Thread.currentThread());
      }

      @Override
      public void onError(Error error) {
         outcomes.add(error);
         callbackThreads.add(Thread.currentThread());
      }
   };

   @Before
   public void startServer() throws IOException {
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", exchange -> {
         // Only the first line is read; with no body readLine gives null, and a missing X-Test
         // header also gives null, so a bare GET records "GET null null".
         String body = new BufferedReader(
               new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine();
         received.add(exchange.getRequestMethod() + " "
               + exchange.getRequestHeaders().getFirst("X-Test") + " " + body);
         String path = exchange.getRequestURI().getPath();
         byte[] answer = ANSWER.getBytes(StandardCharsets.UTF_8);
         // Length 0 makes the answer chunked; throwing after the flush aborts the exchange before
         // the final chunk, so the client's read of the body fails.
         if ("cut".equals(exchange.getRequestURI().getQuery())) {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(answer);
            exchange.getResponseBody().flush();
            throw new IOException("closes the connection before the last chunk");
         }
         // "/404" becomes 404 through substring(1); "/" has length 1 and gets 200.
         exchange.sendResponseHeaders(path.length() > 1 ? Integer.parseInt(path.substring(1)) : 200,
               answer.length);
         exchange.getResponseBody().write(answer);
         exchange.close();
      });
      server.start();
      url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
      // Binding port 0 picks a free port; once the socket closes nothing listens there.
      try (ServerSocket socket = new ServerSocket(0)) {
         closedUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
      }
   }

   @After
   public void stopServer() {
      server.stop(0);
   }

   private Request get(String url) {
      return new Request(Request.Method.GET, url, null, null);
   }

   private Object nextOutcome() throws InterruptedException {
      // Gives null after 10 seconds, so a missing callback fails the test instead of hanging it.
      return outcomes.poll(10, TimeUnit.SECONDS);
   }

   @Test
   public void executeSyncSendsRequestAndReadsAnswer() throws IOException {
      Response response = client.executeSync(new Request(Request.Method.POST, url,
            Collections.singletonMap("X-Test", "yes"), "hello"));
      // A poll without a timeout is enough, since the handler records the request before it
      // answers and executeSync returns only after the answer.
      assertEquals("POST yes hello", received.poll());
      assertEquals(200, response.getCode());
      assertEquals(ANSWER, response.getBody());

      Response missing = client.executeSync(get(url + "404"));
      assertEquals(404, missing.getCode());
      assertNull(missing.getBody());
   }

   @Test(expected = IOException.class)
   public void executeSyncThrowsWhenConnectionFails() throws IOException {
      client.executeSync(get(closedUrl));
   }

   @Test(expected = IOException.class)
   public void executeSyncThrowsWhenBodyIsCut() throws IOException {
      client.executeSync(get(url + "?cut"));
   }

   @Test
   public void executeAsyncReportsSuccessAndError() throws InterruptedException {
      client.executeAsync(get(url), callback);
      // Without an executor argument the callback still arrives, through the outcomes queue.
      assertEquals(ANSWER, ((Response) nextOutcome()).getBody());

      client.executeAsync(get(closedUrl), callback);
      // A refused connection is reported through onError, wrapping an IOException.
      assertTrue(((Error) nextOutcome()).getException() instanceof IOException);
   }

   @Test
   public void executeAsyncRunsCallbackOnGivenExecutor() throws Exception {
      ExecutorService executor = Executors.newSingleThreadExecutor();
      try {
         client.executeAsync(get(url), callback, executor);
         // The single-thread executor has one thread, so the task returns the same thread that ran
         // the callback.
         assertSame(executor.submit(Thread::currentThread).get(),
               callbackThreads.poll(10, TimeUnit.SECONDS));
      } finally {
         executor.shutdown();
      }
   }

   @Test
   public void executeAsyncWithoutCallbackSends() throws InterruptedException {
      client.executeAsync(get(url));
      assertEquals("GET null null", received.poll(10, TimeUnit.SECONDS));
   }

   @Test
   public void hostIsReachedOnAnyAnswerOnly() {
      // Any status, even 500, counts as reached; an unparseable URL or a refused connection does
      // not.
      assertTrue(HostReachability.hostIsReached(url + "500"));
      assertFalse(HostReachability.hostIsReached("not a url"));
      assertFalse(HostReachability.hostIsReached(closedUrl));
   }
}
