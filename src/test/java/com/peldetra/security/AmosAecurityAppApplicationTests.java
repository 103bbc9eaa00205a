/*
 * Integration tests that run a Python script as a local process, wait until it accepts
 * connections, point the JVM's HTTPS proxy at it, and then boot the application in-process. Each
 * test calls /hello over plain HTTP with optional Basic credentials and compares the status and
 * body. The script receives two user:password pairs, and the tests expect only those to succeed.
 * The ports are set once in start, before any test runs.
 */
package com.peldetra.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the OpenShift master stand-in, then the service through main with the proxy pointed at it.
 */
class AmosAecurityAppApplicationTests {

	private static Process openShift;

	private static String proxyPort;

	private static int port;

	@BeforeAll
	static void start() throws Exception {
		// Binding port 0 lets the operating system choose an unused port.
		proxyPort = "" + freePort();
		port = freePort();
		openShift = new ProcessBuilder("python3", "stubs/openshift.py", proxyPort, "alice:secret", "bob:hunter2")
				.inheritIO().start();
		// Tries to connect up to 101 times, 100 ms apart, so main starts only after the script
		// listens; the last failure is rethrown.
		for (int tries = 0;; tries++) {
			try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(proxyPort))) {
				break;
			} catch (java.io.IOException e) {
				if (tries == 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		// Set before main so the application uses this proxy from startup.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", proxyPort);
		AmosAecurityAppApplication.main(new String[] { "--server.port=" + port });
	}

	@AfterAll
	static void stop() {
		openShift.destroy();
	}

	@Test
	void mainKeepsTheProxyGiven() {
		assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
		assertEquals(proxyPort, System.getProperty("https.proxyPort"));
	}

	@Test
	void helloAfterSignIn() throws Exception {
		assertEquals("200 Hello World", hello("alice:secret"));
		assertEquals("200 Hello World", hello("bob:hunter2"));
	}

	@Test
	void refusedSignIn() throws Exception {
		assertEquals("401 ", hello("alice:hunter2"));
		assertEquals("401 ", hello("alice:"));
		assertEquals("401 ", hello(null));
		// Twenty concurrent sign-ins alternate alice with a wrong password (even i) and bob's
		// valid pair, so each result must match its own credentials.
		var signIns = new ArrayList<Callable<String>>();
		for (int i = 0; i < 20; i++) {
			String credentials = i % 2 == 0 ? "alice:hunter2" : "bob:hunter2";
			signIns.add(() -> hello(credentials));
		}
		var results = Executors.newFixedThreadPool(20).invokeAll(signIns);
		for (int i = 0; i < 20; i++) {
			assertEquals(i % 2 == 0 ? "401 " : "200 Hello World", results.get(i).get());
		}
	}

	private static String hello(String credentials) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/hello"));
		if (credentials != null) {
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
		}
		HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(),
				HttpResponse.BodyHandlers.ofString());
		// A refused request has an empty body, giving "401 " with a trailing space.
		return response.statusCode() + " " + response.body();
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

}
