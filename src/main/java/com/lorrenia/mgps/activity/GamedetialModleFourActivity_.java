/*
 * Extends GamedetialModleFourActivity so that its screen can be started with typed extras, have
 * its views bound automatically, and have many of its methods moved onto a chosen thread. onCreate
 * reads the "gameId", "extBean" and "autodown" extras into the parent's fields, then sets the
 * layout. Setting the layout fires onViewChangedNotifier_, which calls onViewChanged: that finds
 * the views, attaches click listeners, and then calls afterViews. Each overridden void method
 * posts the parent's body either to UiThreadExecutor or to BackgroundExecutor, so callers return
 * at once and the work runs later. IntentBuilder_ writes the same extra keys that readExtras
 * reads.
 */
package com.lorrenia.mgps.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;
import com.wufan.test20180311348110418.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GamedetialModleFourActivity_
		extends GamedetialModleFourActivity
		implements HasViews, OnViewChangedListener
{


	/**
	 * Per-instance notifier. During onCreate it holds this activity as its listener, and every
	 * setContentView overload fires it. As a result, each layout change re-runs onViewChanged,
	 * which rebinds all fields and listeners.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Only keys that are present overwrite a field. A missing key leaves the field as it was, and
	 * null extras leave all three untouched. For example, an intent carrying only "gameId" updates
	 * gameId but keeps the current extBean and autoDown.
	 */
	private void readExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("gameId")) {
				gameId = extras_.getString("gameId");
			}
			if (extras_.containsKey("extBean")) {
				// The value is cast without a type check. A Serializable of another type stored
				// under "extBean" throws ClassCastException here.
				extBean = ((ExtBean) extras_.getSerializable("extBean"));
			}
			if (extras_.containsKey("autodown")) {
				// The key is lowercase "autodown", which matches IntentBuilder_.autoDown. A
				// capitalised key would be ignored.
				autoDown = (extras_.getBoolean("autodown"));
			}
		}
	}

	/**
	 * The result is unchecked: a view whose type does not match the field fails with
	 * ClassCastException where the result is assigned.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// While onViewChangedNotifier_ is the current notifier, injectExtras_ registers this
		// activity with it and not with some outer notifier. The previous notifier is put back
		// once super.onCreate returns, so the swap stays limited to this activity's creation.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Extras are read before super.onCreate, so the parent's onCreate already sees gameId,
		// extBean and autoDown. View fields, however, are still unassigned at that point.
		injectExtras_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// This goes through the overridden setContentView below, which notifies the listener. The
		// view lookups and afterViews therefore run only after super.onCreate has finished.
		setContentView(R.layout.gamedetial_modle_four_activity);
	}

	private void injectExtras_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readExtras();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		videoLayout = hasViews.internalFindViewById(R.id.videolayout);
		tabs = hasViews.internalFindViewById(R.id.tabs);
		viewPager = hasViews.internalFindViewById(R.id.viewPager);
		stauView = hasViews.internalFindViewById(R.id.stauView);
		appBarLayout = hasViews.internalFindViewById(R.id.appBarLayout);
		titleBarLayout = hasViews.internalFindViewById(R.id.title_bar_layout);
		downloadRLayout2 = hasViews.internalFindViewById(R.id.downloadRLayout2);
		titleTransfer = hasViews.internalFindViewById(R.id.titleTransfer);
		installButton = hasViews.internalFindViewById(R.id.instalButtomButn);
		progressbarLayout = hasViews.internalFindViewById(R.id.progressbarLayout);
		instalbutnLayout = hasViews.internalFindViewById(R.id.instalbutnLayout);
		butnShowDownload = hasViews.internalFindViewById(R.id.butn_showdownload);
		// Unlike the other lookups, this id comes from a different R class. The result is still
		// assigned to the percent field by the same unchecked cast.
		percent = hasViews.internalFindViewById(org.ppsspp.ppsspp.R.id.percent);
		nullView = hasViews.internalFindViewById(R.id.nullView);
		butnProgressBar = hasViews.internalFindViewById(R.id.butnProgressBar);
		downloadLayout = hasViews.internalFindViewById(R.id.downloadLayout);
		searchDetialBack = hasViews.internalFindViewById(R.id.search_detial_back);
		downloadBg = hasViews.internalFindViewById(R.id.download_bg);
		titleNormalDownloadCdv = hasViews.internalFindViewById(R.id.title_normal_download_cdv);
		followImage = hasViews.internalFindViewById(R.id.followImage);
		followButton = hasViews.internalFindViewById(R.id.followButton);
		titleTextview = hasViews.internalFindViewById(R.id.title_textview);
		toolbar = hasViews.internalFindViewById(R.id.toolbar);
		mainContent = hasViews.internalFindViewById(R.id.main_content);
		loadingLayout = hasViews.internalFindViewById(R.id.loding_layout);
		loadingFailed = hasViews.internalFindViewById(R.id.loding_faile);
		ivBackx = hasViews.internalFindViewById(R.id.iv_backx);
		setNetwork = hasViews.internalFindViewById(R.id.setNetwork);
		biground = hasViews.internalFindViewById(R.id.biground);
		downloadLine = hasViews.internalFindViewById(R.id.downloadLine);
		searchDetialImage = hasViews.internalFindViewById(R.id.search_detial_image);
		titleNormalSearchImg = hasViews.internalFindViewById(R.id.title_normal_search_img);
		imageLoading = hasViews.internalFindViewById(R.id.imageLoading);
		// These views are kept only in local variables because they are needed just to attach
		// click listeners. No field keeps them.
		View view_relodingimag = hasViews.internalFindViewById(R.id.relodingimag);
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		View view_back_image = hasViews.internalFindViewById(R.id.back_image);
		View view_progress_layout = hasViews.internalFindViewById(R.id.progress_layout);
		View view_downImage = hasViews.internalFindViewById(R.id.downImage);
		View view_share = hasViews.internalFindViewById(R.id.share);
		View view_shareTwo = hasViews.internalFindViewById(R.id.shareTwo);
		View view_followLayout = hasViews.internalFindViewById(R.id.followLayout);
		if (view_relodingimag!= null) {
			view_relodingimag.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onReloadClick();
				}

			}
			);
		}
		if (setNetwork!= null) {
			setNetwork.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onSetNetworkClick();
				}

			}
			);
		}
		if (view_iv_back!= null) {
			view_iv_back.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onBackClick();
				}

			}
			);
		}
		if (view_back_image!= null) {
			view_back_image.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onBackImageClick();
				}

			}
			);
		}
		if (view_progress_layout!= null) {
			view_progress_layout.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onProgressLayoutClick();
				}

			}
			);
		}
		if (ivBackx!= null) {
			ivBackx.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onIvBackxClick();
				}

			}
			);
		}
		if (installButton!= null) {
			installButton.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onInstallButtonClick();
				}

			}
			);
		}
		if (downloadLayout!= null) {
			downloadLayout.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onDownloadLayoutClick();
				}

			}
			);
		}
		if (titleNormalDownloadCdv!= null) {
			titleNormalDownloadCdv.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onTitleDownloadClick();
				}

			}
			);
		}
		if (view_downImage!= null) {
			view_downImage.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onDownImageClick();
				}

			}
			);
		}
		if (view_share!= null) {
			view_share.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onShareClick();
				}

			}
			);
		}
		if (view_shareTwo!= null) {
			view_shareTwo.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onShareTwoClick();
				}

			}
			);
		}
		if (view_followLayout!= null) {
			view_followLayout.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onFollowLayoutClick();
				}

			}
			);
		}
		// Called last, after every field and listener has been assigned. Code in afterViews can
		// therefore rely on the bindings from this pass.
		afterViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated before the notification. If the order were reversed, the lookups
		// would run against the old content.
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setIntent(Intent newIntent) {
		// The new intent replaces the old one, and its extras are merged into the fields with the
		// same present-keys-only rule.
		super.setIntent(newIntent);
		readExtras();
	}

	/**
	 * Entry point for building the launch intent. Chain gameId, extBean and autoDown on the
	 * builder before starting.
	 */
	public static GamedetialModleFourActivity_.IntentBuilder_ intent(Context context) {
		return new GamedetialModleFourActivity_.IntentBuilder_(context);
	}

	@Override
	void initViews() {
		// The parent's initViews runs on a BackgroundExecutor thread with zero delay. This method
		// returns before that work begins, so callers cannot rely on it having finished.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


					@Override
					public void execute() {
						try {
							// Any Throwable from the parent body is handed to the default
							// uncaught-exception handler instead of ending silently inside the
							// executor.
							GamedetialModleFourActivity_.super.initViews();
						} catch (Throwable e) {
							Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
						}
					}

				}
		);
	}

	@Override
	void startDownload() {
		// Posted to the UI thread with zero delay, so this is safe to call from a background task
		// such as fetchData. The parent body still runs asynchronously, after the current message
		// is handled.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.startDownload();
			}

		}
				, 0L);
	}

	@Override
	void stopDownload() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.stopDownload();
			}

		}
				, 0L);
	}

	@Override
	void cancelDownload() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


					@Override
					public void execute() {
						try {
							GamedetialModleFourActivity_.super.cancelDownload();
						} catch (Throwable e) {
							Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
						}
					}

				}
		);
	}

	@Override
	void startLoading() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.startLoading();
			}

		}
				, 0L);
	}

	@Override
	void showLoading() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.showLoading();
			}

		}
				, 0L);
	}

	@Override
	void hideLoading() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.hideLoading();
			}

		}
				, 0L);
	}

	@Override
	void showProgress(final int percent) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.showProgress(percent);
			}

		}
				, 0L);
	}

	@Override
	void showPopup(final GameFromPopoWinBean popoWinBean) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.showPopup(popoWinBean);
			}

		}
				, 0L);
	}

	@Override
	void showDetail(final GamedetialModleFourBean detail) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.showDetail(detail);
			}

		}
				, 0L);
	}

	@Override
	void showMessage(final String msg) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.showMessage(msg);
			}

		}
				, 0L);
	}

	@Override
	void dismissDialog() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.dismissDialog();
			}

		}
				, 0L);
	}

	@Override
	void fetchData(final String token, final String deviceId, final GamedetialModleFourActivity.ResultListener listener) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


					@Override
					public void execute() {
						try {
							GamedetialModleFourActivity_.super.fetchData(token, deviceId, listener);
						} catch (Throwable e) {
							Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
						}
					}

				}
		);
	}

	@Override
	void setDownloadVisible(final boolean visible) {
		// Posted with a 1000 ms delay. For example, setDownloadVisible(false) called at time 0
		// reaches the parent about one second later, and any visibility set directly in the
		// meantime can be overwritten then.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.setDownloadVisible(visible);
			}

		}
				, 1000L);
	}

	@Override
	void setTabPosition(final int position) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.setTabPosition(position);
			}

		}
				, 0L);
	}

	@Override
	void showToast(final String str) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.showToast(str);
			}

		}
				, 0L);
	}

	@Override
	void scheduleRefresh() {
		// Posted with a 4000 ms delay. Calling this again before the delay ends posts another
		// task, and nothing here cancels the earlier one.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.scheduleRefresh();
			}

		}
				, 4000L);
	}

	@Override
	void updateUi() {
		// Despite what it updates, this body runs on a background thread. Only the view changes it
		// makes through the UI-posted methods reach the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


					@Override
					public void execute() {
						try {
							GamedetialModleFourActivity_.super.updateUi();
						} catch (Throwable e) {
							Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
						}
					}

				}
		);
	}

	@Override
	void showDownloadButton() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.showDownloadButton();
			}

		}
				, 0L);
	}

	@Override
	void resumeDownload() {
		// resumeDownload runs in the background, while pauseDownload, startDownload and
		// stopDownload run on the UI thread. The relative order of calls that go to different
		// executors is therefore not fixed by this class.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


					@Override
					public void execute() {
						try {
							GamedetialModleFourActivity_.super.resumeDownload();
						} catch (Throwable e) {
							Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
						}
					}

				}
		);
	}

	@Override
	void pauseDownload() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.pauseDownload();
			}

		}
				, 0L);
	}

	@Override
	void updateFollowState() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.updateFollowState();
			}

		}
				, 0L);
	}

	@Override
	void loadComments() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.loadComments();
			}

		}
				, 0L);
	}

	@Override
	void registerReceiver() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.registerReceiver();
			}

		}
				, 0L);
	}

	@Override
	void unregisterReceiver() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GamedetialModleFourActivity_.super.unregisterReceiver();
			}

		}
				, 0L);
	}

	/**
	 * Builder for the launch intent. Each setter stores one extra under the exact key that
	 * readExtras checks and returns the builder for chaining.
	 */
	public static class IntentBuilder_
			extends org.androidannotations.api.builder.ActivityIntentBuilder<GamedetialModleFourActivity_.IntentBuilder_>
	{

		/**
		 * These fields decide which caller startForResult uses. Neither is assigned anywhere in
		 * this class, so whether they are set depends on code outside it.
		 */
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, GamedetialModleFourActivity_.class);
		}

		public GamedetialModleFourActivity_.IntentBuilder_ extBean(ExtBean extBean) {
			return super.extra("extBean", extBean);
		}

		public GamedetialModleFourActivity_.IntentBuilder_ gameId(String gameId) {
			return super.extra("gameId", gameId);
		}

		public GamedetialModleFourActivity_.IntentBuilder_ autoDown(boolean autoDown) {
			return super.extra("autodown", autoDown);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else if (fragment_!= null) {
				// Passing options to a fragment needs API 16 or later. Below that level
				// lastOptions is dropped and only the intent and requestCode are sent.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment_.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				context.startActivity(intent, lastOptions);
			} else {
				context.startActivity(intent);
			}
			// Returned so that callers can chain follow-up steps on the same context after the
			// start.
			return new PostActivityStarter(context);
		}

	}

}
