package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.um.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.net.data.account.Account;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountBindPhoneTest {
	private static void type(AccountBindPhoneUI screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void phoneIsBoundWithTheCodeSentToItThenUnbound() throws Exception {
		final StandInServer server = TestServer.start();
		server.store.addUser("u8", "pw");
		// u9 already owns this number, so the first bind attempt must be refused.
		server.store.addUser("u9", "pw9").phone = "13911111111";
		App.getInstance().setCurrentAccount(Account.create("u8", "", "", "", "", "pw", 0, 0, 3));

		final AccountBindPhoneUI bind = Robolectric.buildActivity(AccountBindPhoneUI.class).setup().get();
		type(bind, R.id.bind_phone, "13911111111");
		bind.findViewById(R.id.bind_get_code).performClick();
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("This phone belongs to another account",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());

		type(bind, R.id.bind_phone, "13922222222");
		bind.findViewById(R.id.bind_get_code).performClick();
		// The get-code button becomes disabled once a code has been sent, which is the signal to
		// read the code from sentCodes.
		TestServer.await(() -> !bind.getCodeButton.isEnabled());
		type(bind, R.id.bind_code, server.store.sentCodes.get("13922222222"));
		bind.findViewById(R.id.bind_submit).performClick();
		TestServer.await(() -> bind.isFinishing());
		assertEquals("13922222222", server.store.users.get("u8").phone);
		assertEquals("13922222222", App.getInstance().getCurrentAccount().getMobile());

		// With a phone already bound, the screen opens with that number filled in, and the same
		// buttons then unbind it.
		final AccountBindPhoneUI unbind = Robolectric.buildActivity(AccountBindPhoneUI.class).setup().get();
		assertEquals("13922222222", ((EditText) unbind.findViewById(R.id.bind_phone)).getText().toString());
		unbind.findViewById(R.id.bind_get_code).performClick();
		TestServer.await(() -> !unbind.getCodeButton.isEnabled());
		// Picks whichever of "000000" and "111111" differs from the sent code, so the submitted
		// code is always wrong.
		type(unbind, R.id.bind_code, "000000".equals(server.store.sentCodes.get("13922222222")) ? "111111" : "000000");
		unbind.findViewById(R.id.bind_submit).performClick();
		TestServer.await(() -> "Wrong code".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// A wrong code shows a toast and leaves the screen open.
		assertFalse(unbind.isFinishing());
		type(unbind, R.id.bind_code, server.store.sentCodes.get("13922222222"));
		unbind.findViewById(R.id.bind_submit).performClick();
		TestServer.await(() -> unbind.isFinishing());
		assertEquals("", server.store.users.get("u8").phone);
		assertTrue(App.getInstance().getCurrentAccount().getMobile().isEmpty());
		server.stop();
	}
}
