// Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt): holds a token string locally.
package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccessToken {

	final String token;
	final List<String> permissions;

	private AccessToken(String token, List<String> permissions) {
		this.token = token;
		this.permissions = (permissions != null) ? new ArrayList<String>(permissions) : new ArrayList<String>();
	}

	/** The source argument names where the token came from; here it is only accepted. */
	public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
			Date lastRefreshTime, Object accessTokenSource, List<String> permissions) {
		// The expiry and refresh times are dropped here; the SDK's token keeps them.
		return new AccessToken(accessToken, permissions);
	}
}
