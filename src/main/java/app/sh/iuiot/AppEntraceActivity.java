/*
 * Runs an entry screen that shows a logo, optionally an image pager, and then leaves through
 * ExitRunnable. Logo gestures, a final-page swipe on the pager, the timer and handler messages all
 * funnel into go_to_next_page, which acts only while autoAdvance is set. A Timer thread sends
 * msgShowPage to the Handler, and showPage either reveals the pager on a first launch or advances
 * at once. The listeners, the handler and the page adapter share running, pageShown, currentPage
 * and prefs.
 */
package app.sh.iuiot;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.utils.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Timer;
import java.util.TimerTask;

public class AppEntraceActivity extends BActivity {

	TextView logoView;
	ViewPager pager;
	Handler handler;
	Timer timer;
	AppSettings prefs;
	RelativeLayout pageBox;
	/**
	 * Start point of the logo gesture, recorded on the first ACTION_MOVE once pageShown is set;
	 * later moves return early because running is by then true.
	 */
	float startX;

	float startY;

	/**
	 * Last pager touch X seen while not on the final page; the final-page swipe test measures
	 * against this value.
	 */
	float lastX;

	/** Swipe tracking of EntranceSwipeListener. */
	float swipeDistance;
	float lastTouchX;

	/**
	 * A move must exceed this many pixels on one axis before it counts as a swipe.
	 */
	int touchSlop;
	/**
	 * Builds one full-size ImageView per entry of pageImages, so the page count equals that
	 * array's length.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		Context context;
		int[] pageImages = new int[0];

		public ImagePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return pageImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == (View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(context);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			view.setBackgroundResource(pageImages[position]);
			// Each created page releases the shared prefs and clears the field, so go_to_next_page
			// or loadPreferences builds a new AppSettings when next needed.
			if (prefs != null) {
				prefs.release();
			}
			prefs = null;
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

	}

	int currentPage;

	private boolean firstLaunch;
	ImagePagerAdapter pagerAdapter;
	boolean pageShown;
	private int splashDelay = 2000;

	int msgShowPage = 110;

	int msgGoNext = 111;

	private final int msgDatabaseReady = 112;

	/**
	 * Latch for the logo gesture: the first qualifying move sets it, and while it is true further
	 * moves are consumed without being tracked.
	 */
	volatile boolean running = false;
	boolean autoAdvance;
	boolean loaded;

	public void go_to_next_page() {
		Log.println("====go_to_next_page==11======");
		cancelTimer();
		// Without autoAdvance the call only cancels the timer and does nothing else.
		if (autoAdvance) {
			if (prefs == null) {
				prefs = new AppSettings(AppEntraceActivity.this);
			}
			prefs.setFirstLaunch(false);
			final WindowManager.LayoutParams attrs = getWindow()
					.getAttributes();
			// Clears just the fullscreen bit with a mask, keeping the other window flags as they
			// were.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// ExitApp (action 0) opens 1000 ms after the window flags change.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
          new ExitRunnable(AppEntraceActivity.this).run();
				}
			}, 1000);
		}

	}

	/** The names the Entrance* helpers use. */
	public void showMainPage() {
		showPage();
	}

	public void goToNextPage() {
		go_to_next_page();
	}

	public void initViews() {
		logoView = (TextView) findViewById(R.id.launcher);
		pager = (ViewPager) findViewById(R.id.viewPage);
		pageBox = (RelativeLayout) findViewById(R.id.page_box);
		if (firstLaunch) {
			// 如果为第一次进入
			setupPager();
		}
		initHandler();
		touchSlop = ViewConfiguration.getTouchSlop();
		logoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// The first move of a gesture also stops the splash timer, so touching the
					// logo keeps the timer from showing the page.
					if (!running) {
						cancelTimer();
					} else {
						return true;
					}
					if (!autoAdvance) {
						return true;
					}
					if (pageShown) {
						startX = event.getX(0);
						startY = event.getY(0);
					}
					running = true;
					break;
				case MotionEvent.ACTION_UP:
					if (running) {
						if (!pageShown) {
							go_to_next_page();
							return true;
						}
						float endX = event.getX(0);
						float endY = event.getY(0);
						// Example: startX 300, endX 200, slop 8 gives 100 > 8 with endX left of
						// start, a left swipe that advances; an upward swipe is tested the same
						// way on Y.
						if ((Math.abs(endX - startX) > touchSlop) && endX > 0
								&& endX < startX) {
							go_to_next_page();
							return false;
						} else if ((Math.abs(endY - startY) > touchSlop)
								&& endY > 0 && endY < startY) {
							go_to_next_page();
							return false;
						}
					}
					break;
				}
				return true;
			}
		});

		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// lastX stops updating once the last page is reached, keeping the position
					// from before.
					if (currentPage < (pagerAdapter.getCount()) - 1) {
						lastX = event.getX(0);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (currentPage == (pagerAdapter.getCount()) - 1) {
						float endX = event.getX(0);
						// Example: lastX 400, endX 350, slop 16 gives 50 > 16 and a leftward move,
						// so the screen advances.
						if ((Math.abs(endX - lastX) > touchSlop)
								&& endX < lastX) {
							go_to_next_page();
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL: {
				}
				}
				// Returning false leaves the event to the ViewPager so paging still works.
				return false;
			}
		});
		new EntranceInitThread(this).start();
	}

	public void loadPreferences() {
		if (prefs == null) {
			prefs = new AppSettings(AppEntraceActivity.this);
		}
		firstLaunch = prefs.isFirstLaunch(true);
	}

	public void initHandler() {
		// Created without a Looper argument, the handler runs on the thread calling initViews, so
		// timer messages reach the UI on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				if (what == msgShowPage) {
					showPage();
				} else if (what == msgGoNext) {
					go_to_next_page();
				} else if (what == msgDatabaseReady) {
					// 112 comes from EntranceInitThread once the database is ready.
					go_to_next_page();
				}
			}
		};
	}

	public void setupPager() {
		pagerAdapter = new ImagePagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
		});
	}

	public void showPage() {
		pageShown = true;
		cancelTimer();
		// A first launch swaps the logo for the pager; otherwise there are no pages and the screen
		// advances at once.
		if (firstLaunch) {
			// 如果为第一次加载
			logoView.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
		} else {
			go_to_next_page();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setLockEnabled(false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_entrace_activity);
		ZZGXApplication.enabled = false;
    ZZGXApplication.resetAliasAndTags(this);
		running = false;
    initViews();
	}

	/**
	 * A cancelled Timer cannot schedule again, which is why startTimer always makes a new one.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void startTimer() {
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread after splashDelay, 2000 ms, and hands showPage over to
				// the handler thread.
				handler.sendEmptyMessage(msgShowPage);
			}
		}, splashDelay);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before handler is cleared so a pending task is not left to run
		// against a null handler.
		cancelTimer();
		timer = null;
		handler = null;
		if (prefs != null) {
			prefs.release();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	};

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	};

}
