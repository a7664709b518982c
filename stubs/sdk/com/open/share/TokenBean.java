/*
 * Stand-in for the social share SDK (com.open.share): what is kept of one platform's
 * authorisation. Its public fields travel as a JSON object (toString and parse are inverses) and
 * are stored by TokenStore.
 */
package com.open.share;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public abstract class TokenBean {
	public String name = "";
	public String head = "";
	public String access_token = "";

	/** When the token expires, in ms since the epoch (0 = never): the field ending in expires_in. */
	long expiry() {
		try {
			for (Field field : getClass().getFields()) {
				if (field.getName().endsWith("expires_in")) {
					return field.getLong(this);
				}
			}
			return 0;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps a new sign-in: the user's id on the platform (uid or openid) and the expiry. */
	void signedIn(String user, long expires) {
		try {
			for (Field field : getClass().getFields()) {
				if (field.getName().endsWith("expires_in")) {
					field.setLong(this, expires);
				} else if (field.getName().equals("uid") || field.getName().equals("openid")) {
					field.set(this, user);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			for (Field field : getClass().getFields()) {
				json.put(field.getName(), field.get(this));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	public void parse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			for (Field field : getClass().getFields()) {
				if (json.has(field.getName())) {
					field.set(this, field.getType() == long.class ? json.getLong(field.getName()) : json.getString(field.getName()));
				}
			}
		} catch (JSONException e) {
			// not a token: the bean keeps what it had
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
