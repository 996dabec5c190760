/*
 * Runs the screen under Robolectric against a local file server. Each test writes a game's JSON
 * under games/<id>, opens the screen with an intent from GamedetialModleFourActivity_'s builder,
 * and polls until background work has changed the views. Downloads fetch a fixed 300000-byte
 * d.apk. Results are checked through views, toasts, dialogs, started intents and the files in the
 * app's external files directory. The server and the temporary folder are fresh for every test.
 */
package com.lorrenia.mgps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.mgps.dto.ExtBean;
import com.sun.net.httpserver.HttpServer;
import com.wufan.test20180311348110418.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GamedetialModleFourActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	/**
	 * Filled from a Random seeded with 1 in startServer, so every run serves the same bytes.
	 */
	private final byte[] apk = new byte[300000];

	@Before
	public void startServer() throws Exception {
		// The server serves the temporary folder, so files written there can be fetched at once:
		// games/ holds the detail JSON and d.apk the download.
		server = GameServer.start(18080, folder.getRoot());
		folder.newFolder("games");
		new Random(1).nextBytes(apk);
		Files.write(folder.newFile("d.apk").toPath(), apk);
	}

	@After
	public void stopServer() {
		// Stopping with no delay frees port 18080 for the next test's server.
		server.stop(0);
	}

	private void serve(String id, String extra) throws Exception {
		// Unquoted keys and single quotes rely on Gson's lenient reading; extra goes before the
		// closing brace, so it must be empty or start with a comma.
		Files.write(new File(folder.getRoot(), "games/" + id).toPath(), ("{name:'Game " + id + "', desc:'About " + id
				+ "', size:" + apk.length + ", downUrl:'http://localhost:18080/d.apk'" + extra + "}").getBytes());
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		// Each of up to 500 rounds sleeps 10 ms of real time so background threads can advance,
		// then runs 100 ms of main-looper time, delayed posts included; the final assert fails the
		// test if the condition never held.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(condition.call());
	}

	private GamedetialModleFourActivity_ open(GamedetialModleFourActivity_.IntentBuilder_ builder) throws Exception {
		final GamedetialModleFourActivity_ activity = Robolectric.buildActivity(GamedetialModleFourActivity_.class, builder.get()).setup().get();
		// Either outcome of the first load ends the wait: the download layout after success, the
		// failure page after an error.
		waitFor(() -> activity.downloadLayout.getVisibility() == View.VISIBLE || activity.loadingFailed.getVisibility() == View.VISIBLE);
		return activity;
	}

	private GamedetialModleFourActivity_.IntentBuilder_ game(String id) {
		return GamedetialModleFourActivity_.intent(RuntimeEnvironment.getApplication()).gameId(id);
	}

	private Callable<Boolean> says(TextView view, String text) {
		return () -> view.getText().toString().equals(text);
	}

	private File file(Context context, String name) {
		// The same place the activity uses when external storage exists, so tests can plant or
		// inspect the .tmp and .apk files.
		return new File(context.getExternalFilesDir(null), name);
	}

	@Test
	public void openingAGameShowsItsDetailsCommentsAndPopupOnTheTabItsExtBeanNames() throws Exception {
		serve("a", ", comments:['Good', 'Fun'], popup:{title:'News', content:'Version 2'}");
		ExtBean extBean = new ExtBean();
		extBean.tab = 1;
		// Tab 1 is the comments page, so the pager must be on it once the details arrive.
		GamedetialModleFourActivity_ activity = open(game("a").extBean(extBean));
		assertEquals("Game a", activity.titleTextview.getText().toString());
		assertEquals("About a", activity.detailText.getText().toString());
		assertEquals("Good\nFun", activity.commentText.getText().toString());
		assertEquals(1, activity.viewPager.getCurrentItem());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 2", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idled so that any queued dismissal runs before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void anUnknownGameShowsTheFailurePageAndReloadShowsItOnceServed() throws Exception {
		// b is not served yet, so the first load gets a 404 and shows the failure page.
		GamedetialModleFourActivity_ activity = open(game("b"));
		assertEquals(View.VISIBLE, activity.loadingFailed.getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
		serve("b", "");
		// The reload now finds the JSON, and with no comments key the comments page shows the
		// no_comments text.
		activity.findViewById(R.id.relodingimag).performClick();
		waitFor(says(activity.titleTextview, "Game b"));
		assertEquals(View.VISIBLE, activity.mainContent.getVisibility());
		assertEquals("No comments yet", activity.commentText.getText().toString());
	}

	@Test
	public void aConnectivityChangeReloadsTheFailurePageFourSecondsLater() throws Exception {
		GamedetialModleFourActivity_ activity = open(game("c"));
		serve("c", "");
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// After 3900 ms of looper time the failure page must still show, so the reload comes
		// later; waitFor then advances the looper far enough for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals(View.VISIBLE, activity.loadingFailed.getVisibility());
		waitFor(says(activity.titleTextview, "Game c"));
	}

	@Test
	public void theBackButtonsFinishAndNetworkSettingsOpensThem() throws Exception {
		// b is never served, so each screen sits on its failure page, and the back views must
		// finish it anyway.
		for (int id : new int[] {R.id.iv_back, R.id.back_image, R.id.iv_backx}) {
			GamedetialModleFourActivity_ activity = open(game("b"));
			activity.findViewById(id).performClick();
			assertTrue(activity.isFinishing());
		}
		GamedetialModleFourActivity_ activity = open(game("b"));
		activity.setNetwork.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void startForResultFromAnActivityStartsTheScreenWithTheRequestCode() {
		Activity host = Robolectric.setupActivity(Activity.class);
		// The builder puts the id in the extra named gameId and starts the screen for a result
		// with request code 7.
		GamedetialModleFourActivity_.intent(host).gameId("a").startForResult(7);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);
		assertEquals("a", started.intent.getStringExtra("gameId"));
	}

	@Test
	public void downloadFetchesTheFileWholeAndInstallStartsTheInstaller() throws Exception {
		serve("d", "");
		GamedetialModleFourActivity_ activity = open(game("d"));
		activity.installButton.performClick();
		// The label turns to Install only once d.apk is whole and renamed.
		waitFor(says(activity.installButton, "Install"));
		File finished = file(activity, "d.apk");
		assertArrayEquals(apk, Files.readAllBytes(finished.toPath()));
		assertEquals("100%", activity.percent.getText().toString());
		assertEquals(100, activity.butnProgressBar.getProgress());
		activity.installButton.performClick();
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(finished), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void aPausedDownloadResumesFromItsPartialFile() throws Exception {
		serve("e", "");
		// Planting the first 150000 bytes before opening should give 150000*100/300000 = 50 and
		// the resume label, Continue.
		Files.write(file(RuntimeEnvironment.getApplication(), "e.tmp").toPath(), Arrays.copyOf(apk, apk.length / 2));
		GamedetialModleFourActivity_ activity = open(game("e"));
		waitFor(says(activity.installButton, "Continue"));
		assertEquals(50, activity.butnProgressBar.getProgress());
		// The click asks for bytes=150000-, and the server's 206 supplies the rest, which is
		// appended to the partial file.
		activity.installButton.performClick();
		waitFor(says(activity.installButton, "Install"));
		assertArrayEquals(apk, Files.readAllBytes(file(activity, "e.apk").toPath()));
	}

	@Test
	public void cancelDeletesThePartialFile() throws Exception {
		serve("f", "");
		File partial = file(RuntimeEnvironment.getApplication(), "f.tmp");
		Files.write(partial.toPath(), Arrays.copyOf(apk, 100));
		GamedetialModleFourActivity_ activity = open(game("f"));
		// downImage cancels the download, which deletes the 100-byte partial file and resets the
		// label.
		activity.findViewById(R.id.downImage).performClick();
		waitFor(says(activity.installButton, "Download"));
		assertFalse(partial.exists());
	}

	@Test
	public void aFileMissingOnTheServerShowsAMessageAndTheDownloadButtonAgain() throws Exception {
		serve("k", "");
		// With d.apk gone the server answers 404, which the download reports in a toast before
		// showing the Download button again.
		new File(folder.getRoot(), "d.apk").delete();
		GamedetialModleFourActivity_ activity = open(game("k"));
		activity.installButton.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && activity.instalbutnLayout.getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
		assertEquals("Download", activity.installButton.getText().toString());
	}

	@Test
	public void autodownStartsTheDownloadByItself() throws Exception {
		serve("g", "");
		GamedetialModleFourActivity_ activity = open(game("g").autoDown(true));
		waitFor(says(activity.installButton, "Install"));
		assertArrayEquals(apk, Files.readAllBytes(file(activity, "g.apk").toPath()));
	}

	@Test
	public void aFollowedGameStaysFollowedWhenOpenedAgainAndAnotherIsNot() throws Exception {
		serve("h", "");
		serve("i", "");
		// Built through a controller so that newIntent can hand a second game to the same activity
		// instance.
		ActivityController<GamedetialModleFourActivity_> controller = Robolectric.buildActivity(GamedetialModleFourActivity_.class, game("h").get()).setup();
		GamedetialModleFourActivity_ activity = controller.get();
		waitFor(says(activity.titleTextview, "Game h"));
		activity.findViewById(R.id.followLayout).performClick();
		waitFor(says(activity.followButton, "Following"));
		controller.newIntent(game("i").get());
		waitFor(says(activity.titleTextview, "Game i"));
		// Following h stored follow_h only, so i on the same instance must show its own, unset,
		// flag.
		assertEquals("Follow", activity.followButton.getText().toString());
		// A new screen for h reads the stored preference and shows Following again.
		GamedetialModleFourActivity_ again = open(game("h"));
		waitFor(says(again.followButton, "Following"));
	}

	@Test
	public void bothShareButtonsOfferTheGamesNameAndAddress() throws Exception {
		serve("j", "");
		GamedetialModleFourActivity_ activity = open(game("j"));
		// Both share views must open a chooser around a plain-text send of the name and the
		// download address.
		for (int id : new int[] {R.id.share, R.id.shareTwo}) {
			activity.findViewById(id).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("Game j http://localhost:18080/d.apk", send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}
}
