/*
 * Part of the stand-in for the app's own server (see StandInServer): the account server's paths
 * (binding a phone or mail, passwords, platform sign-in). Requests and replies are tagged; a reply
 * is {1: code, 2: message}.
 */
package com.um.server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountApi {
	private final Store store;
	private final Random random = new Random();

	AccountApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandInServer.Api> routes) {
		routes.put("/ibind/bindMobile.aspx", body -> sendCode(body, false));
		routes.put("/ibind/unbindMobile.aspx", body -> sendCode(body, true));
		routes.put("/ibind/submitMobileBindCode.aspx", body -> submitCode(body, false));
		routes.put("/ibind/submitMobileUnbindCode.aspx", body -> submitCode(body, true));
		routes.put("/ibind/bindMail.aspx", body -> mail(body, false));
		routes.put("/ibind/unbindMail.aspx", body -> mail(body, true));
		routes.put("/resetpwd/findPwd.aspx", this::findPassword);
		routes.put("/acc/setPwd.aspx", this::setPassword);
		routes.put("/acc/authAcc.aspx", this::platformSignIn);
	}

	private static byte[] reply(int code, String msg) {
		return new Wire.Packet().put(1, code).put(2, msg).bytes();
	}

	/** The account named by {1: user, 2: password}, or null when they don't match. */
	private Store.User signedIn(Map<Integer, List<byte[]>> packet) {
		Store.User user = store.users.get(Wire.text(packet, 1));
		return user != null && user.checks(Wire.text(packet, 2)) ? user : null;
	}

	private boolean takenByOther(Store.User user, String contact) {
		Store.User owner = store.findUser(contact);
		return owner != null && owner != user;
	}

	/** {1, 2, 3: phone}: a code goes to the phone, to be sent back to (un)bind it. */
	private byte[] sendCode(byte[] body, boolean unbind) {
		Map<Integer, List<byte[]>> packet = Wire.readPacket(body);
		Store.User user = signedIn(packet);
		String phone = Wire.text(packet, 3);
		if (user == null) {
			return reply(1, "Wrong account or password");
		}
		if (phone == null || phone.isEmpty()) {
			return reply(2, "No phone number");
		}
		if (unbind ? !phone.equals(user.phone) : takenByOther(user, phone)) {
			return reply(unbind ? 4 : 26, unbind ? "This phone is not bound" : "This phone belongs to another account");
		}
		user.pendingPhone = phone;
		user.pendingCode = String.format("%06d", random.nextInt(1000000));
		store.sentCodes.put(phone, user.pendingCode);
		return reply(0, "");
	}

	/** {1, 2, 3: the code sent to the phone}. */
	private byte[] submitCode(byte[] body, boolean unbind) {
		Map<Integer, List<byte[]>> packet = Wire.readPacket(body);
		Store.User user = signedIn(packet);
		if (user == null) {
			return reply(1, "Wrong account or password");
		}
		if (user.pendingCode == null || !user.pendingCode.equals(Wire.text(packet, 3))) {
			return reply(3, "Wrong code");
		}
		user.phone = unbind ? "" : user.pendingPhone;
		user.pendingCode = null;
		return reply(0, "");
	}

	/** {1, 2, 3: mail}. */
	private byte[] mail(byte[] body, boolean unbind) {
		Map<Integer, List<byte[]>> packet = Wire.readPacket(body);
		Store.User user = signedIn(packet);
		String mail = Wire.text(packet, 3);
		if (user == null) {
			return reply(1, "Wrong account or password");
		}
		if (unbind) {
			user.email = "";
		} else if (takenByOther(user, mail)) {
			return reply(26, "This mail belongs to another account");
		} else {
			user.email = mail;
		}
		return reply(0, "");
	}

	/** {1: account, 2: account, 3: int}: the password goes to the account's phone or mail. */
	private byte[] findPassword(byte[] body) {
		Store.User user = store.findUser(Wire.text(Wire.readPacket(body), 1));
		if (user == null) {
			return reply(1, "No such account");
		}
		if (user.phone.isEmpty() && user.email.isEmpty()) {
			return reply(5, "No phone or mail is bound to this account");
		}
		store.passwordResets.add(user.userId);
		return reply(0, "");
	}

	/** {1: account, 3: digest(new), 4: digest(old) + digest(new)}. */
	private byte[] setPassword(byte[] body) {
		Map<Integer, List<byte[]>> packet = Wire.readPacket(body);
		Store.User user = store.findUser(Wire.text(packet, 1));
		String both = Wire.text(packet, 4);
		if (user == null || both == null || both.length() != 128 || !both.substring(0, 64).equals(user.passwordDigest)) {
			return reply(2, "Wrong account or password");
		}
		user.passwordDigest = Wire.text(packet, 3);
		return reply(0, "");
	}

	/** {1: 6, 2: "<id>@<platform>", 3: token, 4: the login form} → {3: the account's id}. */
	private byte[] platformSignIn(byte[] body) throws Exception {
		Map<Integer, List<byte[]>> packet = Wire.readPacket(body);
		String openId = Wire.text(packet, 2);
		if (openId == null || openId.isEmpty() || openId.startsWith("@")) {
			return reply(6, "Not signed in to the platform");
		}
		String password = new JSONObject(Wire.text(packet, 4)).getString("password");
		Store.User user = null;
		for (Store.User candidate : store.users.values()) {
			if (openId.equals(candidate.openId)) {
				user = candidate;
			}
		}
		if (user == null) {
			user = store.addUser(store.newUserId(), password);
			user.openId = openId;
		}
		user.passwordDigest = Store.sha256(password);
		return new Wire.Packet().put(1, 0).put(2, "").put(3, user.userId).put(4, "").bytes();
	}
}
