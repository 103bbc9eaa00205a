/*
 * Exposes one REST endpoint that answers requests to /hello with a fixed plain-text greeting.
 */
package com.peldetra.security.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HelloWorldController {
	@RequestMapping("/hello")
	public String firstPage() {
		return "Hello World";
	}

}
