/*
 * Shows a swipeable full-screen list of captured pictures and videos, opening at the index passed
 * in the launching intent. The list arrives through the application's attribute store. The inner
 * adapter builds each page: images are loaded from local files through the image loader, and each
 * video page gets an HCPicSurfaceView that reports back to this activity as its PlayerListener.
 * Player callbacks arrive off the UI thread and are turned into handler messages or runOnUiThread
 * work. That work then updates the seek bar, the time labels and the shared bottom video bar.
 * currentPos ties everything together: most lookups use it, and progress, sound and reset updates
 * for any other index are dropped. Playback is stopped in onStop and onDestroy, and onResume
 * restarts it if it was playing when the activity stopped.
 */
package app.sh.iuiot.app.playback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class HCPicPreview extends BaseActivity implements HCPicSurfaceView.PlayerListener {
    ViewPager viewPager;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    /**
     * Items shown by the pager, taken from the application attribute store in loadArguments; stays
     * null if nothing was stored there.
     */
    ArrayList<HCPicItem> pics;
    /**
     * Index of the page on screen, read from the intent extra and used for every item and surface
     * lookup; player updates whose index differs from it are ignored.
     */
    int currentPos;
    PicPagerAdapter pagerAdapter;
    /**
     * Each page is laid out as a 4:3 box as wide as the screen: a 1080 pixel screen gives an
     * itemHeight of 810.
     */
    int screenWidth;
    int itemHeight;
    LayoutInflater inflater;
    RelativeLayout videoBar;
    ImageButton btnPlay;
    ImageButton btnSound;
    ImageButton btnPaizhao;
    /**
     * While true, onProgress leaves the seek bar where it is; stopPlayback, resetItemView and the
     * end-of-file branch of onProgress set it back to false.
     */
    boolean isSeeking;
    SoundPool soundPool;
    Handler handler;
    /**
     * Holds the value returned by soundPool.load for the capture sound.
     */
    int streamId;
    /**
     * Used to centre video pages vertically: with containerHeight 1500 and itemHeight 810, the top
     * margin is (1500 - 810) / 2 = 345.
     */
    int containerHeight;
    /**
     * Set in onStop when the current video was playing; onResume restarts playback once and clears
     * it.
     */
    boolean resumeOnShow;
    /**
     * Message codes for PreviewHandler: progress ticks carry a PlaybackState in obj, and
     * show-video requests carry the item index in arg1.
     */
    final int MSG_PROGRESS = 256;
    final int MSG_SHOW_VIDEO = 257;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while pictures or videos are being viewed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Uses a translucent window format, the same format the video surface sets on its holder.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        this.setContentView(R.layout.layout_hc_pic_preview);

        // Must run before initViews, because updatePageIndicator and the adapter read pics and
        // currentPos.
        loadArguments();
        initViews();
    }

    /**
     * Takes the list out of the attribute store under HCPicList's class name and removes the entry
     * so it is used only once; the index comes from the "currPos" extra and defaults to 0.
     */
    public void loadArguments() {
        ZZGXApplication app = (ZZGXApplication) getApplication();
        if (app != null) {
            Object pics = app.getAttribute(HCPicList.class.getName());
            if (pics != null) {
                this.pics = (ArrayList<HCPicItem>) pics;
            }
            // Removed even when nothing was stored, so the attribute store is left without the
            // entry in both cases.
            app.removeAttribute(HCPicList.class.getName());
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.currentPos = intent.getIntExtra("currPos", 0);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeOnShow) {
            // A null button is passed because no tapped button needs to be shown or hidden;
            // playback resumes from the progress stored on the item.
            startPlayback(null,currentPos);
            resumeOnShow = false;
        }
    }

    @Override
    protected void onStop() {
        HCPicItem item = getItem(currentPos);
        // Only video items need handling; stopPlayback releases the player port, so playback must
        // be reopened when the activity returns.
        if (item != null && item.getType() == HCPicItem.TYPE_VIDEO) {
            HCPicSurfaceView view = getSurfaceView(currentPos);
            if (view != null && view.getPlayState() == HCPicSurfaceView.STATE_PLAYING) {
                resumeOnShow = true;
            }
            stopPlayback(currentPos);
        }
        super.onStop();
    }

    @Override
    public void initViews() {
        super.initViews();

        updatePageIndicator();

        this.inflater = LayoutInflater.from(this);
        Drawable img = this.getResources().getDrawable(R.drawable.ic_hc_pic_del);
        // setCompoundDrawables draws a drawable using the bounds already set on it, so they are
        // set to the drawable's own size first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

        operationBtn.setCompoundDrawables(img, null, null, null);

        viewPager = (ViewPager) this.findViewById(R.id.viewPager);

        videoBar = (RelativeLayout) this.findViewById(R.id.layout_video_bar);
        btnPaizhao = (ImageButton) findViewById(R.id.btn_capture);
        btnPlay = (ImageButton) findViewById(R.id.btn_play);
        btnSound = (ImageButton) findViewById(R.id.btn_sound);

        btnPaizhao.setOnClickListener(clickListener);
        btnPlay.setOnClickListener(clickListener);
        btnSound.setOnClickListener(clickListener);

        handler = new PreviewHandler(this);

        screenWidth = ViewUtil.getScreenWidth(this);
        itemHeight = (int) (screenWidth * 3 / 4f);

        ViewTreeObserver vto = this.viewPager.getViewTreeObserver();
        // The listener is attached to the pager's tree observer so that it runs after layout, when
        // view sizes can be measured.
        vto.addOnGlobalLayoutListener(new PreviewLayoutListener(this));

        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory only, scaled exactly to the target size, and decoded as
        // RGB_565, which uses 2 bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_rss) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_picture_err) // resource or drawable
                .showImageOnFail(R.drawable.ic_picture_err) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        bindClickListeners();
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.btn_play:
                onPlayClick();
                break;
            case R.id.btn_capture:
                onCaptureClick();
                break;
            case R.id.btn_sound:
                onSoundClick();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the surface view inside the inflated page of the item at currentPos, or null when
     * that item is missing, is not a video, or has no page yet.
     */
    public HCPicSurfaceView getSurfaceView(int playIndex) {
        HCPicItem item = getItem(currentPos);
        if (item != null && item.getType() == HCPicItem.TYPE_VIDEO) {
            View view = item.getView();
            if (view != null) {
                return (HCPicSurfaceView) view.findViewById(R.id.surfaceView);
            }
        }
        return null;
    }

    /**
     * Creates a one-stream SoundPool on the music stream the first time, with load completion
     * going to SoundLoadListener; the capture sample is loaded again on every call.
     */
    public void initSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        }
        streamId = soundPool.load(this, R.raw.paizhao, 1);
    }

    /**
     * Capturing needs an open player port; a port below zero, such as -999, means no file is open
     * and the tap is ignored.
     */
    public void onCaptureClick() {
        HCPicSurfaceView surfaceView = getSurfaceView(currentPos);
        if (surfaceView != null) {
            int port = surfaceView.getPort();
            if (port < 0) {
                return;
            }
            View view = getItem(currentPos).getView();
            if (view != null) {
                RelativeLayout pic_video_container = (RelativeLayout) view.findViewById(R.id.layout_item_pic_video);
                if (pic_video_container != null) {
                    // Turns the video box white as a capture flash; BackgroundTask receives the
                    // box 10 ms later, and PictureSaveThread does the saving with the port on a
                    // separate thread.
                    pic_video_container.setBackgroundColor(getResources().getColor(R.color.white));
                    initSound();
                    handler.postDelayed(new BackgroundTask(this,pic_video_container), 10);
                    new PictureSaveThread(this,port).start();
                }
            }
        }
    }

    /**
     * Sound can only be toggled while the video is playing; in every other case the icon is reset
     * to sound on, and the item remembers the new state so it survives page rebuilds.
     */
    public void onSoundClick() {
        HCPicSurfaceView surfaceView = getSurfaceView(currentPos);
        if (surfaceView != null) {
            int port = surfaceView.getPort();
            if (port < 0) {
                setSoundIcon(true);
                return;
            }
            if (surfaceView.getPlayState() == HCPicSurfaceView.STATE_PLAYING) {
                surfaceView.toggleSound();
                setSoundIcon(surfaceView.isSoundOn());
                HCPicItem item = getItem(currentPos);
                if (item != null) {
                    item.setSoundOn(surfaceView.isSoundOn());
                }
            } else {
                setSoundIcon(true);
            }
        } else {
            setSoundIcon(true);
        }
    }

    /**
     * true shows the sound icon; false shows the mute icon.
     */
    public void setSoundIcon(boolean flag) {
        if (flag) {
            btnSound.setImageResource(R.drawable.ic_hc_sound);
        } else {
            btnSound.setImageResource(R.drawable.ic_hc_mute);
        }
    }

    @Override
    public void onOperationClick() {
        if (Utils.sizeOfList(pics) < 1) {
            showToast("没有可删除图片");
            return;
        }
        HCPicItem item = pics.get(currentPos);
        if (item == null) {
            return;
        }

        showDialog(item.getType() == HCPicItem.TYPE_VIDEO ? "是否确定删除当前视频？" : "是否确定删除当前图片？", new DeletePictureCallback(this));
    }

    public void refresh() {
        updateAdapter(false);
    }

    /**
     * An empty list hides the pager and shows a page message instead. A new adapter is built on
     * the first call or when recreate is true, and otherwise the existing adapter is refreshed;
     * either way the pager is moved back to currentPos.
     */
    public void updateAdapter(boolean recreate) {
        if (Utils.sizeOfList(pics) < 1) {
            showPageInfo("没有抓怕记录", -1);
            this.viewPager.setVisibility(View.GONE);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            hidePageInfo();
            this.viewPager.setVisibility(View.VISIBLE);
        }

        if (pagerAdapter == null || recreate) {
            // A new adapter discards all pages, so the page-change listener is attached again
            // along with it.
            pagerAdapter = new PicPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new PageChangeListener(this));
            this.viewPager.setCurrentItem(currentPos);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        this.viewPager.setCurrentItem(currentPos);
    }

    public void updatePageIndicator() {
        // The indicator is 1-based: currentPos 2 in a list of 5 reads "3/5", and an empty or
        // missing list reads "0/0".
        int total = Utils.sizeOfList(pics);
        if (total < 1) {
            this.titleName.setText("0/0");
        } else {
            this.titleName.setText("" + (this.currentPos + 1) + "/" + total);
        }
    }

    @Override
    public void onBack() {
        if (this.pics != null) {
            ZZGXApplication app = (ZZGXApplication) getApplication();
            if (app != null) {
                app.putAttribute(HCPicPreview.class.getName(), this.pics);
            }
        }
        Utils.startActivityForResult(this, HCPicList.class, 2);
        finish();
    }

    /**
     * With an open port, toggles between pause and play and sets the bar icon from the new state;
     * without a port, the icon shows the stopped state. The page's own play button is then hidden
     * while playing and shown otherwise.
     */
    public void onPlayClick() {
        HCPicSurfaceView surfaceView = getSurfaceView(currentPos);
        if (surfaceView != null) {
            int port = surfaceView.getPort();
            if (port < 0) {
                setPlayIcon(0);
            } else {
                surfaceView.togglePause();
                setPlayIcon(surfaceView.getPlayState());
            }
        } else {
            setPlayIcon(0);
        }

        HCPicItem item = getItem(currentPos);
        // A null surface means the current item is not a playable video, so there is no page
        // overlay to update.
        if (item == null || surfaceView == null) {
            return;
        }

        View view = item.getView();
        if (view != null) {
            if (surfaceView.getPlayState() == HCPicSurfaceView.STATE_PLAYING) {
                view.findViewById(R.id.btn).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setPlayIcon(int state) {
        // STATE_PLAYING selects ic_hc_play; every other state selects ic_hc_pause.
        if (state == HCPicSurfaceView.STATE_PLAYING) {
            btnPlay.setImageResource(R.drawable.ic_hc_play);
        } else {
            btnPlay.setImageResource(R.drawable.ic_hc_pause);
        }
    }

    /**
     * Stops a video page and returns its overlay to the idle layout: play button shown, progress
     * row hidden, seek bar at 0 and both times at 00:00:00. Image items and missing indexes return
     * before anything changes, including the video bar.
     */
    public void stopPlayback(int playIndex) {
        this.isSeeking = false;
        HCPicSurfaceView surfaceView = null;
        try {
            HCPicItem item = getItem(playIndex);
            if (item == null || item.getType() != HCPicItem.TYPE_VIDEO) {
                return;
            }
            surfaceView = getSurfaceView(playIndex);
            if (surfaceView != null) {
                surfaceView.stopPreview();
            }
            if (item != null && item.getView() != null) {
                View vBtn_play = item.getView().findViewById(R.id.btn);
                if (vBtn_play != null) {
                    vBtn_play.setVisibility(View.VISIBLE);
                }
                View vLayout_progress = item.getView().findViewById(R.id.layout_progress);
                if (vLayout_progress != null) {
                    vLayout_progress.setVisibility(View.GONE);
                }

                SeekBar progressBar = (SeekBar) item.getView().findViewById(R.id.progress);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                TextView txt_start_time = (TextView) item.getView().findViewById(R.id.txt_startTime);
                if (txt_start_time != null) {
                    txt_start_time.setText("00:00:00");
                }
                TextView txt_end_time = (TextView) item.getView().findViewById(R.id.txt_endTime);
                if (txt_end_time != null) {
                    txt_end_time.setText("00:00:00");
                }
            }
            videoBar.setVisibility(View.GONE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * vBtn_play is the button the user tapped, or null. If there is nothing to play it is shown
     * again; otherwise the overlay switches to its playing layout, the surface is raised and
     * shown, and playback starts from the item's stored progress.
     */
    public void startPlayback(View vBtn_play, final int playIndex) {
        try {
            HCPicSurfaceView surfaceView = getSurfaceView(playIndex);
            HCPicItem item = getItem(playIndex);
            if (item == null || surfaceView == null) {
                if (vBtn_play != null) {
                    vBtn_play.setVisibility(View.VISIBLE);
                }
                return;
            }

            if (item.getView() != null) {
                View vItemBtn = item.getView().findViewById(R.id.btn);
                if (vItemBtn != null) {
                    vItemBtn.setVisibility(View.GONE);
                }

                View vLayout_progress = item.getView().findViewById(R.id.layout_progress);
                if (vLayout_progress != null) {
                    vLayout_progress.setVisibility(View.VISIBLE);
                }
            }

            // Places the surface above the window so the video is visible; stopPreview lowers it
            // again.
            surfaceView.setZOrderOnTop(true);
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.startPreview(item.getPath(), item.getProgress(), playIndex);
            if (vBtn_play != null) {
                vBtn_play.setVisibility(View.GONE);
            }
            videoBar.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null when position is at or past the end of the list, for example a "currPos" extra
     * larger than the list.
     */
    public HCPicItem getItem(int position) {
        HCPicItem item = null;
        if (Utils.sizeOfList(pics) > position) {
            item = pics.get(position);
        }
        return item;
    }

    @Override
    protected void onDestroy() {
        // Releases the current video's player port before the activity goes away.
        stopPlayback(currentPos);
        super.onDestroy();
    }

    /**
     * Invoked from the player's threads, so progress and show-video work go through handler
     * messages, and a failed sound change shows the current page's sound state on the UI thread,
     * instead of touching views here. PlayThread sends STATE_FINISHED on every tick, so
     * that code is handled exactly like EVENT_PROGRESS.
     */
    @Override
    public void onPlayerEvent(int eventType, float progress, long playTime, long fileTime, int playIndex, String msg) {
        switch (eventType) {
            case HCPicSurfaceView.STATE_FINISHED:
                if (playIndex == currentPos) {
                    postProgress(progress, playTime, fileTime, playIndex);
                }
                break;
            // Start, extra, and seek-failure events all post the same show-video message, and only
            // the newest pending one is kept.
            case HCPicSurfaceView.EVENT_STARTED:
            case HCPicSurfaceView.EVENT_EXTRA:
            case HCPicSurfaceView.EVENT_EXTRA2:
            case HCPicSurfaceView.EVENT_SEEK_FAILED:
                postShowVideo(playIndex);
                break;
            case HCPicSurfaceView.EVENT_PROGRESS:
                if (playIndex == currentPos) {
                    postProgress(progress, playTime, fileTime, playIndex);
                }
                break;
            case HCPicSurfaceView.EVENT_SOUND_CHANGED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread and re-checks the index there, because the user
                        // may have swiped to another page in the meantime.
                        HCPicSurfaceView surfaceView = getSurfaceView(playIndex);
                        if (playIndex == currentPos && surfaceView != null) {
                            setSoundIcon(surfaceView.isSoundOn());
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Returns the current page to its idle layout and resets both bar icons; calls for any other
     * index do nothing.
     */
    public void resetItemView(int playIndex) {
        if (playIndex == currentPos) {
            HCPicItem pl_item = getItem(playIndex);
            if (pl_item != null) {
                View view = pl_item.getView();
                if (view != null) {
                    view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
                    this.isSeeking = false;
                    videoBar.setVisibility(View.GONE);
                }
            }
            // The icons are reset even when the page view is missing, so the bar never shows a
            // stale playing state.
            setPlayIcon(HCPicSurfaceView.STATE_STOPPED);
            setSoundIcon(true);
        }
    }

    public void postShowVideo(int playIndex) {
        if (isClosing()) return;
        Message msg = handler.obtainMessage();
        msg.what = MSG_SHOW_VIDEO;
        // Pending show-video messages are dropped first, so a burst of events leads to a single
        // show-video message for the latest index.
        handler.removeMessages(MSG_SHOW_VIDEO);
        msg.arg1 = playIndex;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the UI thread from the progress message; progress is the fraction of the file
     * played. The start label shows fileTime * progress and the bar shows playTime / fileTime *
     * 100: with playTime 30 and fileTime 120 the bar is set to 25.
     */
    public void onProgress(float progress, long playTime, long fileTime, int playIndex) {
        if (playIndex == currentPos) {
            HCPicItem item = getItem(playIndex);
            if (item == null || item.getType() != HCPicItem.TYPE_VIDEO) {
                return;
            }

            if (item != null) {
                item.setProgress(progress);
            }

            View view = item.getView();
            if (view != null) {
                TextView txt_startTime = (TextView) view.findViewById(R.id.txt_startTime);
                txt_startTime.setText(DateUtil.formatDurationHms((long) (fileTime * progress)));

                TextView txt_endTime = (TextView) view.findViewById(R.id.txt_endTime);
                String time = DateUtil.formatDurationHms(fileTime);
                txt_endTime.setText(time);

                SeekBar prsBar = (SeekBar) view.findViewById(R.id.progress);
                if (!isSeeking) {
                    prsBar.setProgress((int) ((playTime / (float) fileTime) * 100));
                }

                // A fraction outside 0 up to but not including 1 ends playback. Below 0 resets the
                // label and bar to zero; 1 or more shows the full time and 100. In both cases the
                // stored progress becomes 0, so the next start begins at the beginning.
                if (progress < 0 || progress >= 1) {
                    if (progress < 0f) {
                        txt_startTime.setText(DateUtil.formatDurationHms(0L));
                        prsBar.setProgress(0);
                    } else {
                        txt_startTime.setText(time);
                        prsBar.setProgress(100);
                    }
                    this.isSeeking = false;
                    stopPlayback(playIndex);
                    item.setProgress(0f);
                } else {
                    // Re-applied on every tick, so the overlay stays in its playing layout even
                    // after a page rebuild.
                    view.findViewById(R.id.btn).setVisibility(View.GONE);
                    view.findViewById(R.id.layout_progress).setVisibility(View.VISIBLE);
                    videoBar.setVisibility(View.VISIBLE);
                }

                // The icons and the item's sound flag are synced from the surface on every tick.
                HCPicSurfaceView surfaceView = (HCPicSurfaceView) view.findViewById(R.id.surfaceView);
                if (surfaceView != null) {
                    setPlayIcon(surfaceView.getPlayState());
                    setSoundIcon(surfaceView.isSoundOn());
                    item.setSoundOn(surfaceView.isSoundOn());
                }
            }
        }
    }

    public void postProgress(float progress, long playTime, long fileTime, int playIndex) {
        System.out.println("currTime=" + DateUtil.formatDateTime(playTime) + ";duration=" + DateUtil.formatDateTime(fileTime) + ";progress=" + progress);
        if (isClosing()) return;
        // A pending tick is dropped before a new one is queued, so at most one progress message
        // waits at a time; this happens even when the index is not current.
        handler.removeMessages(MSG_PROGRESS);
        if (playIndex == currentPos) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_PROGRESS;
            PlaybackState state = new PlaybackState();
            state.progress = progress;
            state.playTime = playTime;
            state.fileTime = fileTime;
            state.playIndex = playIndex;
            msg.obj = state;
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds pager pages from pics. Video pages are stored on their item through setView so the
     * activity can find their controls later; image pages carry their position as a view tag.
     */
    class PicPagerAdapter extends PagerAdapter {
        final HCPicPreview preview = HCPicPreview.this;

        @Override
        public int getCount() {
            return Utils.sizeOfList(pics);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Only image pages carry a tag; untagged video pages always stay. Tagged pages before
         * currentPos stay, and pages at or after it are rebuilt on notifyDataSetChanged: with
         * currentPos 3, tag 1 stays and tag 5 is rebuilt.
         */
        @Override
        public int getItemPosition(Object object) {
            int pos = 0;
            View view = (View) object;
            Object tag = view.getTag();
            if (tag == null) {
                pos = POSITION_UNCHANGED;
            } else {
                pos = (Integer) tag;
                if (pos < currentPos) {
                    pos = POSITION_UNCHANGED;
                } else {
                    pos = POSITION_NONE;
                }

            }
            return pos;
        }

        /**
         * Checks against getCount so an index past the end gives null rather than an out-of-range
         * lookup.
         */
        public HCPicItem getItem(int index) {
            if (index >= this.getCount()) {
                return null;
            }
            return pics.get(index);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            HCPicItem item = getItem(position);
            if (item != null && !TextUtils.isEmpty(item.getPath())) {
                if (item.getType() == HCPicItem.TYPE_VIDEO) {//视频
                    view = inflater.inflate(R.layout.item_hc_pic_video, null);
                    RelativeLayout l1 = (RelativeLayout) view.findViewById(R.id.layout_item_pic_video);
                    // Fixes the video box at screen width by itemHeight and centres it vertically
                    // in containerHeight.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, itemHeight);
                    params.topMargin = (containerHeight - itemHeight) / 2;
                    l1.setLayoutParams(params);

                    item.setView(view);

                    HCPicSurfaceView surfaceView = (HCPicSurfaceView) view.findViewById(R.id.surfaceView);

                    if (surfaceView != null) {
                        surfaceView.bindListener(HCPicPreview.this);
                    }
                    // The surface stays hidden until startPlayback; setSource only records the
                    // path, progress and index, and opens nothing.
                    surfaceView.setVisibility(View.GONE);
                    surfaceView.setSource(item.getPath(), item.getProgress(), position);

                    ImageButton playBtn = (ImageButton) view.findViewById(R.id.btn);
                    playBtn.setVisibility(View.VISIBLE);
                    // The play listener receives the page position, and the seek listener receives
                    // this page's surface.
                    playBtn.setOnClickListener(new PlayClickListener(this, playBtn, position));

                    SeekBar progressBar = (SeekBar) view.findViewById(R.id.progress);
                    progressBar.setProgress((int) item.getProgress());
                    progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, surfaceView));
                } else {//图片
                    view = inflater.inflate(R.layout.app_smarthome_img_viewer_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.img);
                    // Shows the placeholder until the loader finishes; the position tag on the
                    // page is what getItemPosition reads.
                    imageView.setImageResource(R.drawable.img_rss);
                    imageView.setTag(position);
                    view.setTag(position);
                    ViewGroup.LayoutParams vp = imageView.getLayoutParams();
                    vp.width = screenWidth;
                    vp.height = itemHeight;
                    imageView.setLayoutParams(vp);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageLoader.displayImage("file://" + item.getPath(), imageView, displayOptions, new ImageLoadListener(this,imageView));
                }
            }
            container.addView(view);

            return view;
        }
    }

    /**
     * Carries the values of one progress callback to the UI thread inside a handler message.
     */
    class PlaybackState {
        float progress;
        long playTime;
        long fileTime;
        int playIndex;
    }
}
