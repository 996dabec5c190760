/*
 * Shows one game's details: it fetches the game as JSON, fills the title, the description page,
 * the comments page and an optional popup, and runs a resumable download of the game's file, which
 * it can then install. Loading goes startLoading → fetchData → ResultListener → showDetail.
 * showDetail stores the parsed bean, which sharing and downloading read later, so those need a
 * finished load first. A download writes <gameId>.tmp and renames it to <gameId>.apk once it is
 * whole, and these two files alone decide the button's label. The volatile flags are shared
 * between the click handlers and the download loop, and a connectivity receiver retries a failed
 * load.
 */
package com.lorrenia.mgps.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.lorrenia.mgps.customview.CustomerDownloadView;
import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;
import com.wufan.test20180311348110418.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The game-detail screen. GamedetialModleFourActivity_ reads the extras, binds the views and
 * moves each overridden method onto the main thread or a background thread.
 */
public class GamedetialModleFourActivity extends AppCompatActivity {

	/**
	 * fetchData calls at most one of these per request; the failure text carries the HTTP status
	 * or the exception.
	 */
	interface ResultListener {
		void onSuccess(GamedetialModleFourBean bean);

		void onFailure(String msg);
	}

	/**
	 * Used in the server path, the follow preference key and the download file names, so it must
	 * be set before afterViews or onNewIntent runs.
	 */
	String gameId;
	/**
	 * May be null; when it is set, its tab picks the page shown once the details arrive.
	 */
	ExtBean extBean;
	boolean autoDown;

	RelativeLayout videoLayout;
	SlidingTabLayout tabs;
	ViewPager viewPager;
	View stauView;
	AppBarLayout appBarLayout;
	RelativeLayout titleBarLayout;
	RelativeLayout downloadRLayout2;
	RelativeLayout titleTransfer;
	TextView installButton;
	RelativeLayout progressbarLayout;
	RelativeLayout instalbutnLayout;
	ImageView butnShowDownload;
	TextView percent;
	View nullView;
	ProgressBar butnProgressBar;
	LinearLayout downloadLayout;
	ImageView searchDetialBack;
	ImageView downloadBg;
	CustomerDownloadView titleNormalDownloadCdv;
	ImageView followImage;
	TextView followButton;
	TextView titleTextview;
	Toolbar toolbar;
	View mainContent;
	View loadingLayout;
	View loadingFailed;
	View ivBackx;
	View setNetwork;
	TextView biground;
	ImageView downloadLine;
	ImageView searchDetialImage;
	ImageView titleNormalSearchImg;
	ImageView imageLoading;

	TextView detailText;
	TextView commentText;
	/**
	 * Null until the first load succeeds; volatile so that threads other than the one that stored
	 * it see the new value.
	 */
	private volatile GamedetialModleFourBean bean;
	private AlertDialog dialog;
	private BroadcastReceiver receiver;
	private volatile boolean followed;
	/**
	 * Clearing it from pause or cancel ends resumeDownload's loop after the current chunk.
	 */
	private volatile boolean downloading;

	/**
	 * The adapter is set before the tabs attach, because the tabs read the pager; the follow state
	 * and the first load come last.
	 */
	void afterViews() {
		detailText = new TextView(this);
		commentText = new TextView(this);
		final View[] pages = {detailText, commentText};
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Both pages are built once and reused; each view is also its own key, which
				// isViewFromObject matches by identity.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		tabs.setViewPager(viewPager, getResources().getStringArray(R.array.tabs));
		registerReceiver();
		initViews();
		startLoading();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent() now returns the new game's intent; the same screen then reloads the follow
		// state and the details.
		setIntent(intent);
		initViews();
		startLoading();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver();
		dismissDialog();
		super.onDestroy();
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/** The partial (".tmp") or the finished (".apk") file of this game. */
	private File file(String suffix) {
		File dir = getExternalFilesDir(null);
		// Falls back to internal storage when getExternalFilesDir gives null; for game d the
		// finished file is d.apk.
		return new File(dir!= null ? dir : getFilesDir(), gameId + suffix);
	}

	void initViews() {
		// Follow state is stored per game under follow_<gameId> and defaults to false, so each
		// game opened shows its own flag.
		followed = preferences().getBoolean("follow_" + gameId, false);
		updateFollowState();
	}

	void updateFollowState() {
		followButton.setText(followed ? R.string.following : R.string.follow);
		followImage.setImageResource(followed ? android.R.drawable.star_on : android.R.drawable.star_off);
	}

	void onFollowLayoutClick() {
		followed = !followed;
		preferences().edit().putBoolean("follow_" + gameId, followed).apply();
		updateFollowState();
	}

	void startLoading() {
		showLoading();
		// The token is the empty string when none is stored; the device's ANDROID_ID goes in the
		// identi header.
		fetchData(preferences().getString("token", ""), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), new ResultListener() {

			@Override
			public void onSuccess(GamedetialModleFourBean bean) {
				hideLoading();
				showDetail(bean);
			}

			@Override
			public void onFailure(String msg) {
				showMessage(msg);
			}
		});
	}

	/**
	 * Blocks on network I/O, so it must run off the main thread. Any status but 200 fails with the
	 * code, for example "Loading b failed: HTTP 404"; a 200 body is parsed from UTF-8 JSON.
	 */
	void fetchData(String token, String deviceId, ResultListener listener) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.server) + "games/" + gameId).openConnection();
			connection.setRequestProperty("token", token);
			connection.setRequestProperty("identi", deviceId);
			if (connection.getResponseCode()!= 200) {
				listener.onFailure("Loading " + gameId + " failed: HTTP " + connection.getResponseCode());
				return;
			}
			listener.onSuccess(new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), GamedetialModleFourBean.class));
		} catch (IOException e) {
			listener.onFailure("Loading " + gameId + " failed: " + e);
		}
	}

	void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingFailed.setVisibility(View.GONE);
		mainContent.setVisibility(View.GONE);
	}

	void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		mainContent.setVisibility(View.VISIBLE);
	}

	/**
	 * mainContent stays hidden, as showLoading left it, so only the failure page and a toast
	 * appear.
	 */
	void showMessage(String msg) {
		loadingLayout.setVisibility(View.GONE);
		loadingFailed.setVisibility(View.VISIBLE);
		showToast(msg);
	}

	void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	void showDetail(GamedetialModleFourBean detail) {
		// Stored first because loadComments, updateUi and later clicks read the field.
		bean = detail;
		titleTextview.setText(detail.name);
		detailText.setText(detail.desc);
		loadComments();
		setDownloadVisible(true);
		updateUi();
		if (detail.popup!= null) {
			showPopup(detail.popup);
		}
		if (extBean!= null) {
			setTabPosition(extBean.tab);
		}
		if (autoDown) {
			startDownload();
		}
	}

	void loadComments() {
		// A missing or empty list shows the no_comments text; otherwise the comments are joined by
		// newlines, so Good and Fun become two lines.
		commentText.setText(bean.comments == null || bean.comments.isEmpty() ? getString(R.string.no_comments) : TextUtils.join("\n", bean.comments));
	}

	void setTabPosition(int position) {
		viewPager.setCurrentItem(position);
	}

	void showPopup(GameFromPopoWinBean popoWinBean) {
		dialog = new AlertDialog.Builder(this).setTitle(popoWinBean.title).setMessage(popoWinBean.content)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						dismissDialog();
					}
				}).show();
	}

	void dismissDialog() {
		// The dialog exists only once a popup has been shown; the isShowing check keeps the OK
		// button and onDestroy from dismissing it twice.
		if (dialog!= null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	void registerReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Reloads only while the failure page is up, so a screen that shows content or is
				// still loading is never reloaded.
				if (loadingFailed.getVisibility() == View.VISIBLE) {
					scheduleRefresh();
				}
			}
		};
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	void scheduleRefresh() {
		startLoading();
	}

	void onReloadClick() {
		startLoading();
	}

	void onSetNetworkClick() {
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	void onBackClick() {
		finish();
	}

	void onBackImageClick() {
		finish();
	}

	void onIvBackxClick() {
		finish();
	}

	void onShareClick() {
		// Needs a loaded bean; the text is the name and downUrl joined by a space.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, bean.name + " " + bean.downUrl);
		startActivity(Intent.createChooser(send, bean.name));
	}

	void onShareTwoClick() {
		onShareClick();
	}

	void setDownloadVisible(boolean visible) {
		downloadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	void updateUi() {
		File part = file(".tmp");
		if (part.exists()) {
			// Shows the progress of a partial file before any click: a 150000-byte .tmp of a
			// 300000-byte game gives 150000*100/300000 = 50. Needs a nonzero size.
			showProgress((int) (part.length() * 100 / bean.size));
		}
		showDownloadButton();
	}

	void showDownloadButton() {
		progressbarLayout.setVisibility(View.GONE);
		instalbutnLayout.setVisibility(View.VISIBLE);
		// The finished file wins: .apk gives install, otherwise .tmp gives resume, otherwise
		// download.
		installButton.setText(file(".apk").exists() ? R.string.install : file(".tmp").exists() ? R.string.resume : R.string.download);
	}

	void showProgress(int percent) {
		butnProgressBar.setProgress(percent);
		this.percent.setText(percent + "%");
		titleNormalDownloadCdv.setProgress(percent);
	}

	void onInstallButtonClick() {
		File apk = file(".apk");
		if (apk.exists()) {
			startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive"));
		} else {
			startDownload();
		}
	}

	void onDownloadLayoutClick() {
		onInstallButtonClick();
	}

	void onTitleDownloadClick() {
		// While a download runs, this button pauses; otherwise it installs or starts, like the
		// install button.
		if (downloading) {
			pauseDownload();
		} else {
			onInstallButtonClick();
		}
	}

	void onProgressLayoutClick() {
		if (downloading) {
			pauseDownload();
		} else {
			resumeDownload();
		}
	}

	void startDownload() {
		instalbutnLayout.setVisibility(View.GONE);
		progressbarLayout.setVisibility(View.VISIBLE);
		resumeDownload();
	}

	/** Fetches the rest of the partial file; the file becomes the finished one when it is whole. */
	void resumeDownload() {
		// Blocks on network and file I/O, so it must run off the main thread; the flag is raised
		// first, so a pause during the connect keeps the loop from running.
		downloading = true;
		File part = file(".tmp");
		try {
			long done = part.length();
			HttpURLConnection connection = (HttpURLConnection) new URL(bean.downUrl).openConnection();
			// Asks only for the bytes after the partial file: with 150000 bytes on disk the header
			// reads bytes=150000-.
			connection.setRequestProperty("Range", "bytes=" + done + "-");
			int code = connection.getResponseCode();
			// 206 means the range was honoured. 200 means the whole file was sent, so counting
			// restarts at 0 and the partial file is overwritten, not appended to. Any other code
			// fails.
			if (code!= 206) {
				if (code!= 200) {
					throw new IOException("Download of " + bean.name + " failed: HTTP " + code);
				}
				done = 0;
			}
			// The content length counts only the bytes still to come: 150000 done plus 150000 sent
			// gives a total of 300000.
			long total = done + connection.getContentLengthLong();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part, done > 0);
			try {
				byte[] buffer = new byte[8192];
				// Ends at end of stream or when pause or cancel clears the flag; progress is
				// recomputed after each chunk of at most 8192 bytes.
				for (int n; downloading && (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					done += n;
					showProgress((int) (done * 100 / total));
				}
			} finally {
				out.close();
				in.close();
			}
			// Only a whole file is renamed to .apk; a paused or short transfer leaves the .tmp for
			// a later resume.
			if (done == total) {
				downloading = false;
				part.renameTo(file(".apk"));
				showDownloadButton();
			}
		} catch (IOException e) {
			// Any I/O failure, including an unexpected status, shows its message and the button
			// again, and the partial file stays on disk.
			downloading = false;
			showToast(e.getMessage());
			showDownloadButton();
		}
	}

	void pauseDownload() {
		// The partial file is kept, so a later resume asks the server for the bytes after it.
		downloading = false;
		percent.setText(R.string.paused);
	}

	void cancelDownload() {
		// The flag is cleared before the partial file is deleted; both progress displays then
		// reset and the label goes back to Download.
		downloading = false;
		file(".tmp").delete();
		stopDownload();
	}

	void onDownImageClick() {
		cancelDownload();
	}

	void stopDownload() {
		butnProgressBar.setProgress(0);
		titleNormalDownloadCdv.setProgress(0);
		showDownloadButton();
	}
}
