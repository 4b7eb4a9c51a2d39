/*
 * Playback controller overlay. Once given an anchor, it inflates a layout, wires the buttons and
 * seek bar to separate listener classes, and shows or hides itself over the video. updateProgress
 * mirrors the player position into the bar and time labels, while seekBy builds up a pending
 * offset that commitSeek applies. Resize mode, landscape, seek step, lock and subtitle-sync flags
 * live in the shared PlayerSettings. setAnchorView must run before show or hide do anything, and
 * setMediaPlayer before anything that queries the player; visibilityListener drives progress
 * refresh and auto-hide.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.util.Formatter;
import java.util.Locale;

public final class MediaControllerView extends FrameLayout
{
    /**
     * Set by setMediaPlayer. Most methods call it without a null check, so it must be set before
     * key handling, seeking or toggling.
     */
    MediaControl player;
    /**
     * While true, updateProgress returns 0 without touching the bar or labels, and refreshProgress
     * schedules no further update.
     */
    boolean seeking;
    PlayerSettings settings;
    /**
     * True between a full show and the next hide; both methods test it so their work runs once per
     * change.
     */
    boolean showing;
    /**
     * Backing buffer of formatter. Both are created in bindViews, so formatTime works only after a
     * layout is bound.
     */
    private StringBuilder timeBuilder;
    /**
     * Becomes true in setNextPrevListeners; until then bindViews hides the next and previous
     * buttons unless compact is set.
     */
    private boolean nextPrevEnabled;
    private Context context;
    private View.OnClickListener nextListener;
    private View.OnClickListener prevListener;
    private View anchorView;
    private View controllerView;
    private TextView durationText;
    TextView currentTimeText;
    private ProgressBar seekBar;
    private Formatter formatter;
    /**
     * Seek offset in milliseconds gathered by seekBy. It is shown ahead of the real position until
     * commitSeek applies and clears it.
     */
    private float pendingSeek = 0;
    /**
     * When true, bindViews skips its visibility rules for the forward, resize, next and previous
     * buttons, and setNextPrevListeners does not reveal next and previous.
     */
    private boolean compact;
    private boolean seekButtonsVisible;
    private View.OnTouchListener touchListener = new ControllerTouchListener(this);
    private ImageButton subtitleSyncButton;
    private View.OnClickListener subtitleSyncListener = new PlayPauseClickListener(this);
    private ImageButton pauseButton;
    private View.OnClickListener pauseListener = new ActionClickListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

    private ImageButton ffwdButton;
    private ImageButton rewButton;
    private View.OnClickListener rewListener = new RewindClickListener(this);
    private View.OnClickListener ffwdListener = new ForwardClickListener(this);

    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton resizeButton;
    private View.OnClickListener resizeListener = new ModeClickListener(this);

    /**
     * Receives the setProgressUpdate and scheduleHide calls that drive progress refresh and
     * auto-hide; each call is skipped while this is null.
     */
    PlaybackControls visibilityListener = null;

    public MediaControllerView(Context context, PlayerSettings settings)
    {
        super(context);
        this.context = context;
        this.settings = settings;
        this.seekButtonsVisible = true;
        // Each new controller starts at resize mode 0, overwriting whatever the shared settings
        // held.
        this.settings.setResizeMode(0);

        try
        {
            // The seek step comes from private preferences and defaults to 15 seconds. Any failure
            // while reading, such as a value stored with another type, also gives 15.
            SharedPreferences preferences = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            int interval = preferences.getInt("seek_intervals", 15);
            this.settings.setSeekStepSeconds(interval);
        }
        catch (Exception e)
        {
            this.settings.setSeekStepSeconds(15);
        }

        // These focus settings let key events reach dispatchKeyEvent, with child buttons getting
        // focus before this view.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.requestFocus();

        // Starting in landscape sets the landscape flag, which lets the resize and subtitle-sync
        // buttons show.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            this.settings.setLandscape(true);
        }
    }

    // Lets the separate listener classes format times
    static String formatTimeText(MediaControllerView view, int timeMs)
    {
        return view.formatTime(timeMs);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds: 3725000 gives 1:02:05, while 65000 has
     * no hours and gives 01:05. Sub-second remainders are dropped.
     */
    private String formatTime(int timeMs)
    {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to timeBuilder, so the buffer is cleared first to keep earlier
        // text out of the result.
        timeBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Looks up each control in the inflated layout and attaches its listener and starting
     * visibility; every lookup tolerates a layout that lacks that view.
     */
    private void bindViews(View root)
    {
        subtitleSyncButton = (ImageButton)root.findViewById(R.id.subtitlesync);
        if (subtitleSyncButton != null)
        {
            subtitleSyncButton.requestFocus();
            subtitleSyncButton.setImageResource(R.drawable.plusminus);
            subtitleSyncButton.setOnClickListener(subtitleSyncListener);
            // The sync button starts invisible; updateButtonVisibility or updateSubtitleButton
            // reveals it later.
            subtitleSyncButton.setVisibility(View.INVISIBLE);
        }

        pauseButton = (ImageButton)root.findViewById(R.id.pause);
        if (pauseButton != null)
        {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
        }

        ffwdButton = (ImageButton)root.findViewById(R.id.ffwd);
        if (ffwdButton != null)
        {
            ffwdButton.setOnClickListener(ffwdListener);

            if (!compact)
                ffwdButton.setVisibility(seekButtonsVisible ? View.VISIBLE : View.GONE);
        }

        rewButton = (ImageButton)root.findViewById(R.id.rew);
        if (rewButton != null)
        {
            rewButton.setOnClickListener(rewListener);
            rewButton.setVisibility(View.VISIBLE);
            // Outside compact mode, the seekButtonsVisible flag overrides the visible state set
            // just above.
            if (!compact)
                rewButton.setVisibility(seekButtonsVisible ? View.VISIBLE : View.GONE);
        }

        resizeButton = (ImageButton)root.findViewById(R.id.resize);
        if (resizeButton != null)
        {
            resizeButton.setOnClickListener(resizeListener);
            if (!compact)
            {
            	resizeButton.setVisibility(View.VISIBLE);
            	// Outside landscape the resize button is made invisible rather than gone, so it
            	// still takes up its space.
            	if(settings.isLandscape() == false){
            		resizeButton.setVisibility(View.INVISIBLE);
            	}
            }
        }

        // Modes 0 to 4 map to their own icons and any other value to windowfull; updateResizeIcon
        // uses the same mapping for 0 to 5.
        int mode = settings.getResizeMode();

        if (resizeButton != null)
        {
            if (mode == 0) resizeButton.setImageResource(R.drawable.windowmax);
            else if (mode == 1)  resizeButton.setImageResource(R.drawable.window4x3);
            else if (mode == 2) resizeButton.setImageResource(R.drawable.window16x9);
            else if (mode == 3) resizeButton.setImageResource(R.drawable.window235x1);
            else if (mode == 4) resizeButton.setImageResource(R.drawable.windoworg);
            else resizeButton.setImageResource(R.drawable.windowfull);
        }

        nextButton = (ImageButton)root.findViewById(R.id.next);
        if ((nextButton != null) && !compact && !nextPrevEnabled)
            nextButton.setVisibility(View.GONE);

        prevButton = (ImageButton)root.findViewById(R.id.prev);
        if ((prevButton != null) && !compact && !nextPrevEnabled)
            prevButton.setVisibility(View.GONE);

        seekBar = (ProgressBar)root.findViewById(R.id.mediacontroller_progress);
        if (seekBar != null)
        {
            // Only a SeekBar takes user drags; a plain ProgressBar in the layout just displays
            // progress.
            if (seekBar instanceof SeekBar)
            {
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }

            // The bar counts in thousandths of the duration, and updateProgress scales positions
            // into this range.
            seekBar.setMax(1000);
        }

        durationText = (TextView)root.findViewById(R.id.time);
        currentTimeText = (TextView)root.findViewById(R.id.time_current);

        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());

        updateNextPrevListeners();
    }

    /**
     * Disables pause, rewind and forward when the player says it cannot perform them; it never
     * re-enables a button. An IncompatibleClassChangeError from these calls is swallowed, leaving
     * the buttons as they were.
     */
    private void updateEnabledState()
    {
        try
        {
            if (pauseButton != null && !player.canPause())
                pauseButton.setEnabled(false);

            if (rewButton != null && !player.canSeekBackward())
                rewButton.setEnabled(false);

            if (ffwdButton != null && !player.canSeekForward())
                ffwdButton.setEnabled(false);
        }
        catch (java.lang.IncompatibleClassChangeError e2)
        {
        }
    }

    /**
     * Returns 0 when there is no player or a user seek is in progress. Otherwise the returned
     * position includes pendingSeek and is clamped to the duration.
     */
    final int updateProgress()
    {
        int position = 0;

        if (player == null || seeking)
            return 0;

        position = player.getCurrentPosition() + (int)pendingSeek;
        int duration = player.getDuration();

        if (position > duration)
        	position = duration;

        if (seekBar != null)
        {
            if (duration > 0)
            {
                // The long multiply keeps position times 1000 from overflowing int past about 35
                // minutes; a position of 30000 in a 120000 ms duration gives 250.
                long scalePos = (position * 1000L) / duration;
                seekBar.setProgress((int) scalePos);
            }

			int percent = player.getBufferPercent();
			// Buffer percent is scaled by 10, so 100 percent reaches the bar's maximum of 1000.
			seekBar.setSecondaryProgress(percent * 10);
        }

        if (durationText != null)
            durationText.setText(formatTime(duration));

        if (currentTimeText != null)
            currentTimeText.setText(formatTime(position));

        return position;
    }

    /**
     * Values outside 0 to 5 leave the current icon unchanged.
     */
    final void updateResizeIcon()
    {
        if (resizeButton != null)
        {
        	switch (settings.getResizeMode())
        	{
            case 0:
                resizeButton.setImageResource(R.drawable.windowmax);
                break;

        		case 1:
        			resizeButton.setImageResource(R.drawable.window4x3);
                break;

        		case 2:
        			resizeButton.setImageResource(R.drawable.window16x9);
                break;

        		case 3:
        			resizeButton.setImageResource(R.drawable.window235x1);
                break;

        		case 4:
        			resizeButton.setImageResource(R.drawable.windoworg);
        			break;

        		case 5:
        			resizeButton.setImageResource(R.drawable.windowfull);
        			break;

        		default:
        			break;
        	}
        }
    }

    /**
     * A null listener clears the click handler and disables its button.
     */
    private void updateNextPrevListeners()
    {
        if (nextButton != null)
        {
            nextButton.setOnClickListener(nextListener);
            nextButton.setEnabled(nextListener != null);
        }

        if (prevButton != null)
        {
            prevButton.setOnClickListener(prevListener);
            prevButton.setEnabled(prevListener != null);
        }
    }

    /**
     * Adds amount to pendingSeek and clamps the sum so the target stays between 0 and the duration
     * less 10 seconds. For example, a duration of 100000 is capped at 90000, so at position 85000
     * a step of 15000 is cut back to 5000. Returns the clamped offset; nothing seeks until
     * commitSeek.
     */
    public final float seekBy(float amount)
    {
        int duration = player.getDuration();
        // Durations of 10 seconds or less are used without the cap.
        if (duration > 10000) duration -= 10000;
        int position = player.getCurrentPosition();
        pendingSeek = pendingSeek + amount;
        if(position + pendingSeek > duration) pendingSeek = duration - position;
        else if(position + pendingSeek < 0) pendingSeek = position * (-1);
        updateProgress();
        show();
        if (visibilityListener != null) visibilityListener.scheduleHide();
        return pendingSeek;
    }

    /**
     * The layout and focus work runs only on the first call after hiding, and only once an anchor
     * is set. Every call still refreshes the play/pause icon and asks the listener for progress
     * updates.
     */
    public final void show()
    {
        if (!showing && anchorView != null)
        {
            updateProgress();

            if (pauseButton != null)
                pauseButton.requestFocus();

            updateEnabledState();

            int [] location = new int[2];
            anchorView.getLocationOnScreen(location);

            // From Honeycomb on, the status bar and action bar are shown again. Any exception
            // while showing the action bar, such as a context that is not a PlayerActivity, is
            // ignored.
            if (PlayerUtils.isHoneycomb())
            {
                anchorView.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
                try {((PlayerActivity) this.context).getActionBar().show();} catch (Exception ea) { /* no-op */ }
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.gravity = Gravity.TOP;
            params.width = anchorView.getWidth();
            params.height = LayoutParams.WRAP_CONTENT;
            params.x = 0;
            params.y = location[1] + anchorView.getHeight() - params.height;
            params.format = PixelFormat.TRANSLUCENT;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            params.token = null;
            params.windowAnimations = android.R.anim.slide_in_left;


            // Outside landscape, the subtitle-sync and resize buttons are kept
            // invisible every time the controller shows.
            if(settings.isLandscape() == true)
            {
            	this.setVisibility(VISIBLE);
            }
            else
            {
            	this.setVisibility(VISIBLE);
                  if (subtitleSyncButton != null) subtitleSyncButton.setVisibility(View.INVISIBLE);
                  if (resizeButton != null) resizeButton.setVisibility(View.INVISIBLE);
            }

            showing = true;
        }

        updatePlayPauseIcon();
        if (visibilityListener != null) visibilityListener.setProgressUpdate(true, 0);
    }

    /**
     * Stores the mode in the shared settings and refreshes the icon at once.
     */
    public final void setResizeMode(int mode)
    {
    	settings.setResizeMode(mode);

        updateResizeIcon();
    }

    /**
     * May be called before setAnchorView; the listeners and flag are kept, and bindViews applies
     * them once the layout is inflated.
     */
    public final void setNextPrevListeners(View.OnClickListener next, View.OnClickListener prev)
    {
        nextListener = next;
        prevListener = prev;
        nextPrevEnabled = true;

        if (controllerView != null)
        {
            updateNextPrevListeners();

            if ((nextButton != null) && !compact)
                nextButton.setVisibility(View.VISIBLE);

            if ((prevButton != null) && !compact)
                prevButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier content: it removes the children, inflates the Honeycomb layout with
     * bottom padding 20 or the older one with padding 1, binds it, and adds it filling this view.
     */
    public final void setAnchorView(View view)
    {
        anchorView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        removeAllViews();

        LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.isHoneycomb())
        {
            controllerView = inflate.inflate(R.layout.media_controller_honeycomb, null);
            controllerView.setPadding(0, 0, 0, 20);
        }
        else
        {
            controllerView = inflate.inflate(R.layout.media_controller, null);
            controllerView.setPadding(0, 0, 0, 1);
        }

        bindViews(controllerView);
        addView(controllerView, params);
    }

    public final void setVisibilityListener(PlaybackControls listener)
    {
        visibilityListener = listener;
    }

    /**
     * Refreshes the play/pause icon at once, which queries the new player if a layout is already
     * bound.
     */
    public final void setMediaPlayer(MediaControl player)
    {
        this.player = player;
        updatePlayPauseIcon();
    }

    public final void setSubtitleSyncEnabled(boolean enabled)
    {
    	settings.setSubtitleSyncEnabled(enabled);
    }

    /**
     * Writes only on a change; button visibility is left for updateButtonVisibility to apply.
     */
    public final void setLandscape(boolean landscape)
    {
    	if(settings.isLandscape() != landscape){
    		settings.setLandscape(landscape);
    	}
    }

    public final boolean isShowing()
    {
        return this.showing;
    }

    /**
     * Does nothing without an anchor. When showing, it stops progress updates, hides this view
     * and, on newer platforms, hides the status bar, action bar and navigation bar.
     */
    public final void hide()
    {
        if (anchorView == null)
            return;

        if (showing)
        {
            try
            {
                if (visibilityListener != null) visibilityListener.setProgressUpdate(false, 0);

                    this.setVisibility(INVISIBLE);

                if (PlayerUtils.isHoneycomb())
                {
                    anchorView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
                    ((PlayerActivity) this.context).getActionBar().hide();
                }

                if (PlayerUtils.isIceCreamSandwich())
                	anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            catch (IllegalArgumentException ex)
            {
                Log.w("INIMediaController", "already removed");
            }

            showing = false;
        }
        else
        {
            // When already hidden, a locked player still re-applies the hidden navigation flag on
            // every call.
            if (settings.isLocked())
            {
                if (PlayerUtils.isIceCreamSandwich())
                	anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * Hides only when no player is set or the player is playing; with a paused player the
     * controller stays on screen.
     */
    public final void hideWhenPaused()
    {
        if (player == null || player.isPlaying())
        {
            hide();
        }
    }

    /**
     * A fresh press of headset hook, play/pause or space toggles playback; stop pauses; volume
     * keys pass through untouched; back and menu hide the controller. Any other key, including
     * repeats of the toggle keys, shows the controller before normal dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        // True only for the first down event of a press, so holding a key does not toggle playback
        // repeatedly.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

        if (uniqueDown && (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE))
        {
            togglePlayPause();
            show();

            if (visibilityListener != null) visibilityListener.scheduleHide();

            if (pauseButton != null) pauseButton.requestFocus();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
        {
            // Stop is consumed even when playback is already paused.
            if (player.isPlaying())
            {
                player.pause();
                updatePlayPauseIcon();
            }

            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            return super.dispatchKeyEvent(event);
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
        {
            hide();
            return true;
        }

        show();

        if (visibilityListener != null)
            visibilityListener.scheduleHide();

        // The controller is shown and its hide scheduled before the event goes on to the children.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Resize follows the landscape flag alone. Subtitle sync also needs the subtitle sync flag.
     */
    public final void updateButtonVisibility()
    {
        if(settings.isLandscape() == true)
        {
            // In landscape with sync disabled, the sync button keeps whatever visibility it
            // already had.
            if(settings.isSubtitleSyncEnabled() == true)
            {
                   if (subtitleSyncButton != null)
                    subtitleSyncButton.setVisibility(View.VISIBLE);
            }

           if (resizeButton != null)
            resizeButton.setVisibility(View.VISIBLE);
        }
        else
        {
               if (subtitleSyncButton != null)
                subtitleSyncButton.setVisibility(View.INVISIBLE);
            if (resizeButton != null)
                resizeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike updateButtonVisibility, this also hides the sync button in landscape when sync is
     * off, and it leaves the resize button alone.
     */
    public final void updateSubtitleButton()
    {
    	if((settings.isSubtitleSyncEnabled() == true) &&	(settings.isLandscape() == true))
    	{
            if (subtitleSyncButton != null)
                subtitleSyncButton.setVisibility(View.VISIBLE);
    	}
    	else
    	{
            if (subtitleSyncButton != null)
                subtitleSyncButton.setVisibility(View.INVISIBLE);
    	}
    }

    /**
     * From Honeycomb on, hides the status bar and action bar without changing showing or the
     * navigation bar; it needs an anchor and a PlayerActivity context.
     */
    public final void hideSystemUi()
    {
        if (PlayerUtils.isHoneycomb())
        {
            anchorView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            ((PlayerActivity) this.context).getActionBar().hide();
        }
    }

    /**
     * Only while showing, playing and not seeking, it passes the listener the time to the next
     * whole second of playback: at position 12340 that is 1000 - 340 = 660.
     */
    public final void refreshProgress()
    {
        int position = updateProgress();

        if (!seeking && showing && player.isPlaying())
            if (visibilityListener != null)
                visibilityListener.setProgressUpdate(true, 1000 - (position % 1000));
    }

    /**
     * Does nothing until a layout with a pause button is bound; after that it needs a player to
     * query.
     */
    public final void updatePlayPauseIcon()
    {
        if (controllerView == null || pauseButton == null)
        	return;

        if (player.isPlaying())
    	    pauseButton.setImageResource(R.drawable.pause);
        else
            pauseButton.setImageResource(R.drawable.play);
    }

    /**
     * Starts or pauses according to the current state, then updates the icon to match.
     */
    protected final void togglePlayPause()
    {
        if (player.isPlaying())
            player.pause();
        else
            player.start();

        updatePlayPauseIcon();
    }

    /**
     * Only records the change in settings; the seek bar is disabled at the next setEnabled call.
     */
    public final void disableSeekButtons()
    {
        settings.disableSeekButton();
        return;
    }

    /**
     * Seeks once to the current position plus the offset gathered by seekBy, reading the position
     * at commit time: at 40000 with 15000 pending it seeks to 55000. The offset is then cleared
     * and the bar redrawn.
     */
    public final void commitSeek()
    {
        if (player != null)
        {
            player.seekTo(player.getCurrentPosition() + (int)pendingSeek);
            pendingSeek = 0;
            updateProgress();
            show();
            if (visibilityListener != null)
                visibilityListener.scheduleHide();
        }
    }

    /**
     * Binds again only when setAnchorView has already inflated a layout.
     */
    @Override
    public final void onFinishInflate()
    {
        if (controllerView != null)
        {
            bindViews(controllerView);
        }
    }

    /**
     * Touches show the controller and are consumed; trackball events do the same but return false,
     * so they still propagate.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        show();
        if (visibilityListener != null)
        	visibilityListener.scheduleHide();
        return true;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event)
    {
        show();
        if (visibilityListener != null)
            visibilityListener.scheduleHide();
        return false;
    }

    /**
     * Next and previous also need a listener, and the seek bar stays disabled whenever the
     * settings report the seek button as not enabled. updateEnabledState runs last, so actions the
     * player cannot perform stay disabled even when enabling.
     */
    @Override
    public final void setEnabled(boolean enabled)
    {
        if (pauseButton != null)
            pauseButton.setEnabled(enabled);

        if (ffwdButton != null)
            ffwdButton.setEnabled(enabled);

        if (rewButton != null)
            rewButton.setEnabled(enabled);

        if (nextButton != null)
            nextButton.setEnabled(enabled && nextListener != null);

        if (prevButton != null)
            prevButton.setEnabled(enabled && prevListener != null);

        if (seekBar != null)
        {
            if (!settings.isSeekButtonEnabled())
                seekBar.setEnabled(false);
            else
                seekBar.setEnabled(enabled);
        }

        updateEnabledState();
        super.setEnabled(enabled);
    }
}
