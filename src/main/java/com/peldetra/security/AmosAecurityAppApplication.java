/*
 * Starts the Spring Boot application after setting default HTTP and HTTPS proxy host and port
 * system properties for the whole JVM.
 */
package com.peldetra.security;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class AmosAecurityAppApplication {

	public static void main(String[] args) {
		// putIfAbsent keeps any proxy values already passed as -D options instead of overwriting
		// them.
		System.getProperties().putIfAbsent("http.proxyHost", "203.0.113.20");
		System.getProperties().putIfAbsent("http.proxyPort", "8080");
		System.getProperties().putIfAbsent("https.proxyHost", "203.0.113.20");
		System.getProperties().putIfAbsent("https.proxyPort", "8080");
		SpringApplication.run(AmosAecurityAppApplication.class, args);

	}

}
