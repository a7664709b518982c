/*
 * Checks the app's activity stack after login. Three screens register in creation order.
 * Navigating to a pending target closes the screens above the named one and starts the target from
 * the top screen. The target is cleared once used, so a second navigation falls back to the
 * default screen above More.
 */
package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.um.youpai.ActivityTarget;
import com.um.youpai.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	@Test
	public void afterLoginTheScreensAboveTheTargetCloseAndTheTargetOpens() {
		App app = App.getInstance();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ActivityController<AccountLoginUI> login = Robolectric.buildActivity(AccountLoginUI.class).setup();
		// Each activity adds itself to the app's stack when created; the home screen is at the
		// bottom and login at the top.
		assertEquals(3, app.getActivityStack().size());

		// The first argument names the screen to keep and return to, and the second the screen to
		// open.
		app.setPendingTarget(new ActivityTarget(MainActivity.class.getName(), TPhotoUI.class));
		app.navigateToPendingTarget();

		assertFalse(home.isFinishing());
		assertTrue(more.isFinishing());
		assertTrue(login.get().isFinishing());
		Intent next = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(TPhotoUI.class.getName(), next.getComponent().getClassName());

		// Destroying the login screen must take it off the stack, which makes More the top screen
		// for the next navigation.
		login.destroy();
		assertFalse(app.getActivityStack().contains(login.get()));

		// The target was cleared: the next login goes to the default, the account screen above More.
		app.navigateToPendingTarget();
		assertEquals(AccountMgrUI.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}
}
