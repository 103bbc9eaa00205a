/*
 * Authenticates username and password logins by building an OpenShift REST client with those
 * credentials and asking the cluster for the current user. A failed or empty lookup becomes
 * BadCredentialsException; otherwise a token carrying the same name and password with no
 * authorities is returned. supports limits this provider to UsernamePasswordAuthenticationToken
 * requests.
 */
package com.peldetra.security.provider;

import com.openshift.restclient.ClientBuilder;
import com.openshift.restclient.IClient;
import com.openshift.restclient.ResourceKind;

import java.util.ArrayList;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

@Component
public class OpenShiftAuthenticationProvider implements AuthenticationProvider {

	private static final String OCP_URL = "https://ocp-master.example:8443";

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		String userName = authentication.getName();
		String password = authentication.getCredentials().toString();
		System.out.println("userName ===============> " + userName);
		IClient openShiftClient = new ClientBuilder(OCP_URL).withUserName(userName).withPassword(password).build();
		openShiftClient.getTokenEndpoint();
		try {
			// The "~" name asks OpenShift for the user the credentials belong to, so getting a
			// result means the server accepted them.
			if (openShiftClient.get(ResourceKind.USER, "~", "") == null) {
				throw new BadCredentialsException("Invalid username or password");
			}
		} catch (RuntimeException e) {
			if (e instanceof BadCredentialsException) {
				throw e;
			}
			throw new BadCredentialsException("Invalid username or password", e);
		}
		UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(userName, password,
				new ArrayList<>());
		System.out.println("token ===============> " + token);
		return token;
	}

	@Override
	public boolean supports(Class<?> authentication) {
		// Exact class match, so subclasses of UsernamePasswordAuthenticationToken are not handled
		// here.
		return authentication.equals(UsernamePasswordAuthenticationToken.class);
	}

}
