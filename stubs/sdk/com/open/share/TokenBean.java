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
