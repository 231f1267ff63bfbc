/*
 * A live wallpaper service whose engine runs a self-rescheduling frame loop on a Handler and
 * passes visibility, touch, tap and home-screen offset events to a Rendering object. That renderer
 * sits in an outer service field, so every engine this service creates shares it: the first
 * engine's onCreate builds it, and the service's onDestroy destroys it. A visible engine resumes
 * the renderer and starts the loop. drawFrame then tunes the timing, runs an action step, paints
 * the surface and reposts itself every mDelay ms until the engine becomes invisible. Most engine
 * callbacks use mRender without a null check, so they rely on onCreate having built it first.
 */
package jp.jalmenia.atgc_lw_019;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import powerbrain.config.ClickConst;
import powerbrain.config.ExValue;
import powerbrain.data.license.LicenseData;
import powerbrain.studiomake.FrameSkip;
import powerbrain.studiomake.Rendering;

public class LiveWallpaperSkin
  extends WallpaperService
{
  private final String LOG_TAG = LiveWallpaperSkin.class.getSimpleName();

  public static final boolean SUPPORT_STRICT_MODE = Build.VERSION.SDK_INT > 8;
  public static final boolean SUPPORT_HONEYCOMB = Build.VERSION.SDK_INT >= 11;
  public final boolean SUPPORT_REFLECTION = false;
  public static final String SHARED_PREFS_NAME = "livewallpapersettings";
  /**
   * Only the first engine's onCreate builds this, and later engines reuse it, so its preview flag
   * comes from whichever engine came first.
   */
  private Rendering mRender = null;
  private long mLastTime;
  /**
   * Milliseconds between frames. Its starting value is replaced by the renderer's delay, and
   * updatePhysics nudges it by one at a time.
   */
  private int mDelay = 40;
  /**
   * The renderer's delay at creation, kept as a reference: tuning stops once mDelay falls below
   * half of it.
   */
  private int mXmlDelay = 40;
  /**
   * Target frame rate, 60% of the rate mXmlDelay implies. For example, a delay of 40 gives
   * (int)(1000/40*0.6) = 15.
   */
  private int mBaseFPS = 15;
  
  /**
   * Counts resumes since the last preview surface was created. In preview, only resumes after the
   * second one reinitialise the wallpaper.
   */
  private int mCount = 0;
  private int mPauseCount = 0;

  public void onCreate()
  {
	super.onCreate();
  }

  public WallpaperService.Engine onCreateEngine()
  {
    return new MakeEngine();
  }
  
  public void onDestroy()
  {
	  try{
		  if (ExValue.LOG_DISP) { Log.v("LiveWallpaperSkin", "---------Destory----------------- "); }
		  
		  // The superclass is torn down first, then the shared renderer. Any exception is only
		  // logged.
		  super.onDestroy();
		  if(mRender != null) {
			  mRender.Destory();
		  }
	      
	  }catch(Exception e){Log.e("LiveWallpaperSkin", e.getMessage());}
  }

  class MakeEngine
    extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener
  {
	private final String TAG = "MakeEngine";
	private Bitmap bitmap;
	private SurfaceHolder mholder;
    private boolean mVisible = false;
    private Handler mHandler = new Handler();
    private Runnable mDrawPattern = new Runnable()
    {
      public void run()
      {
        drawFrame();
      }
    };
    private CountDownTimer mCountTimer = null;
    private CountDownTimer mMainTimer = null;
    private float FPS = 15.0f;
    private FrameSkip mSkipAction = new FrameSkip();
    private FrameSkip mSkipDraw = new FrameSkip();
    private SharedPreferences mPrefs;
    private boolean mXmlLoadComplete = false;
    private LicenseData mLicense = null;
    private boolean mLvL = false;
    private long mCreateTime = ExValue.VALUE_NONE;

    private boolean mIsMouseUp = false;
    /**
     * The first xOffset seen while the finger is down. ACTION_DOWN resets it to VALUE_NONE so each
     * gesture records its own start.
     */
    private float mDownOffset = ExValue.VALUE_NONE;
    /**
     * Steps after ACTION_UP go VALUE_NONE, then 1 on the first offset (stored in mUpFirstValue),
     * then 2 on the second (stored in mUpSecondValue).
     */
    private int mUpFirstCheck = ExValue.VALUE_NONE;
    private float mUpFirstValue  = ExValue.VALUE_NONE;
    private float mUpSecondValue = ExValue.VALUE_NONE;
    /**
     * Holds the very first offset ever reported. After the second post-release offset, it follows
     * each new xOffset once the renderer call returns.
     */
    private float mLastOffsetValue  = ExValue.VALUE_NONE;
    private boolean mStartCallOnOffsetChanged = false;
    private float mPreOffset = ExValue.VALUE_NONE;
    private float mCurrentOffset = ExValue.VALUE_NONE;

    private boolean mIsSurfaceCreated = false;
    private boolean mSurfaceChange    = false;
	private int mSurfaceWidth  = 0;
	private int mSurfaceHeight = 0;

	/**
	 * Position of the last ACTION_DOWN in view coordinates, reused when a tap command arrives.
	 */
	private float mTouchX     = ExValue.VALUE_NONE;
	private float mTouchY     = ExValue.VALUE_NONE;
	private boolean mIsPreviewTouch = false;
	private long  mTapTime = ExValue.VALUE_NONE;
	private boolean mTapEnable = false;
	
	private boolean misFirstPreview   = false; 
	private boolean misFirstSetWallpaper = true; 
	/**
	 * Chooses between full Run/Action drawing and DrawScreenFlashOff. It is set on every resume
	 * and cleared on a pause with no pending surface change.
	 */
	private boolean misFirstStart     = false; 
	
	long fpsStartTime = 0;
	int frameCnt = 0;
	double timeElapsed = 0.0;
    MakeEngine() 
    {
      super();
      
      
      mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
      mPrefs.registerOnSharedPreferenceChangeListener(this);
      // Running the listener with a null key at construction treats it as if all settings changed.
      onSharedPreferenceChanged(mPrefs, null);
    }
    
    public boolean isPreview()
    {
    	return super.isPreview();
    }
    
    @Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
    }

    @Override
    public void onCreate(SurfaceHolder holder)
    {
      mholder = holder;
      super.onCreate(holder);
      
      fpsStartTime = System.currentTimeMillis();
      
	
      // 16-bit surface format, with no alpha channel.
      holder.setFormat(PixelFormat.RGB_565);
      
	  final boolean isPreviewMode = isPreview();
	  
	  if (mRender == null)
      {
	    mLastTime = System.currentTimeMillis();
		mRender = new Rendering(holder, getApplicationContext(), isPreviewMode, ExValue.DEAULT_XML);
	    mDelay = mRender.getDelay();
	    mXmlDelay = mDelay;
	    mBaseFPS = (int)(1000.0 / mXmlDelay * 0.6);
		FPS = 10.0f;
		if (ExValue.LOG_DISP) { Log.v("makeEngine", "onCreate"); }
		mXmlLoadComplete = true;
      }
      setTouchEventsEnabled(true);
      
      mCreateTime = System.currentTimeMillis();
    }
    
    public void onDestroy()
    {
      if (ExValue.LOG_DISP) { Log.e("makeEngine", "onDestroy"); }

      super.onDestroy();
      // Removing the pending runnable stops the loop, so no frame runs after the engine is gone.
      mRender.stop();
      mHandler.removeCallbacks(mDrawPattern);
      mPrefs.unregisterOnSharedPreferenceChangeListener(this);
    }
    
    public void Release()
    {
      // Destroys the renderer that every engine of this service shares, not only this engine's.
      mRender.Destory();
    }
    
    @Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
    	
    	 long time = System.currentTimeMillis();
    	
    	 if (!mIsMouseUp && mDownOffset == ExValue.VALUE_NONE)
    	 {
    		 mDownOffset = xOffset;
    	 }
    	 
    	 if (mIsMouseUp)
    	 {
    		if (mUpFirstCheck == ExValue.VALUE_NONE)
    		{
    			mUpFirstValue  = xOffset;
    		}
    		if (mUpFirstCheck == 1) 
    		{
    			mUpSecondValue = xOffset;
    			mUpFirstCheck = 2;
    		}
    		else if (mUpFirstCheck == ExValue.VALUE_NONE) { mUpFirstCheck = 1; }
    	 }
    	 
    	if (!mStartCallOnOffsetChanged)
    	{  
    		mLastOffsetValue = xOffset;
    		mStartCallOnOffsetChanged = true;
    	}
    	
    	mRender.offsetChanged(getApplicationContext(), xPixelOffset, yPixelOffset, xOffset, mDownOffset, 
    			              mUpFirstValue, mUpSecondValue, mLastOffsetValue, mIsMouseUp, time);
    	
    	// From step 2 on, the renderer sees the previous xOffset as its last value on each call.
    	if (mUpFirstCheck == 2) { mLastOffsetValue = xOffset; }
	}

    @Override
    public void onSurfaceCreated(SurfaceHolder holder)
    {
      super.onSurfaceCreated(holder);
      
	  if (ExValue.LOG_DISP) { Log.v("makeEngine", "onSurfaceCreated"); }
      mIsSurfaceCreated = true;
      
      if (isPreview()){
        // A fresh preview surface restarts the resume count, so its first resumes do not
        // reinitialise the wallpaper.
        mCount = 0;
      }
    }
    
    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    	if (ExValue.LOG_DISP) { Log.v("livewall", "======== " + format + "," + width +"," + height); }
    	
    	super.onSurfaceChanged(holder, format, width, height);
    	mSurfaceWidth  = width;
    	mSurfaceHeight = height;
    	
    	if (mRender != null)
    	{	
    		mRender.setSurfaceSize(width, height);
    		// The next resume or pause consumes this flag. drawFrame draws only if visible, but it
    		// always clears any queued frame first.
    		mSurfaceChange = true; 
    		drawFrame();
    		
		}
    	
    }
    
    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder)
    {
      try
      {
        // Cleared before the callbacks are removed, so a drawFrame already running will not repost
        // itself.
        mVisible = false;
        mHandler.removeCallbacks(mDrawPattern);
        if (mRender != null) {
          mRender.stop();
        }
        
    	if (ExValue.LOG_DISP) { Log.v("makeEngine", "onSurfaceDestroyed"); }
        super.onSurfaceDestroyed(holder);
      }catch(Exception e){}
    }
    

	public void onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		if (isPreview()) {
			// Remembered so that when the preview is hidden, the wallpaper is reinitialised.
			mIsPreviewTouch = true;
		}
		if (ExValue.LOG_DISP) {
			Log.e("MakeEngine", "OnTouchEvent : " + event.getAction() + ":"
					+ event.getX() + ":" + event.getY());
		}

		mRender.onTouchEvent(event, isPreview());

		long time = System.currentTimeMillis();
		// A second renderer call sends raw screen coordinates tagged TOUCHDOWN, whatever the
		// action is.
		mRender.onTouchEvent(getApplicationContext(), event.getAction(),
				event.getRawX(), event.getRawY(), ClickConst.TOUCHDOWN, time);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchX = event.getX();
			mTouchY = event.getY();
			mTapEnable = true;
			mIsMouseUp = false;
			mUpFirstCheck = ExValue.VALUE_NONE;
			mUpFirstValue = ExValue.VALUE_NONE;
			mUpSecondValue = ExValue.VALUE_NONE;
			mDownOffset = ExValue.VALUE_NONE;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mIsMouseUp = true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
		}
	}
	
  @Override
  public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
  {
	  long time = System.currentTimeMillis();
	  boolean isTouch = true;
	  // Tap debounce: a command arriving within TOUCH_DELAY ms of the previous one is not
	  // forwarded. mTapTime updates on every command, so a rapid series stays suppressed.
	  if (mTapTime == ExValue.VALUE_NONE) { mTapTime = time; }
	  else { if ((time - mTapTime) < ExValue.TOUCH_DELAY) { isTouch = false; } }
	  
	  if (isTouch && action.equals("android.wallpaper.tap")) {
		// The tap reaches the renderer as a TEXTLINK down at the last ACTION_DOWN position.
		mRender.onTouchEvent(getApplicationContext(), MotionEvent.ACTION_DOWN, mTouchX, mTouchY, ClickConst.TEXTLINK, time);
	  }
	  
	  mTapTime = time;
	  return super.onCommand(action, x, y, z, extras, resultRequested);
  }

	public void onVisibilityChanged(boolean visible) {

		super.onVisibilityChanged(visible);

		 long time = System.currentTimeMillis();
		 
		 boolean isLock = false;
		synchronized (this) {
			mVisible = visible;
			KeyguardManager km = (KeyguardManager) getApplicationContext()
					.getSystemService(Activity.KEYGUARD_SERVICE);
			// When the keyguard is up, the renderer is told it is locked and is given a surface
			// change.
			if (km.inKeyguardRestrictedInputMode()) {
				isLock = true;
				mSurfaceChange = true;
			}

			// The surface size is reset to the full display size rather than the last
			// onSurfaceChanged size.
			mSurfaceWidth = getApplicationContext().getResources()
					.getDisplayMetrics().widthPixels;

			mSurfaceHeight = getApplicationContext().getResources()
					.getDisplayMetrics().heightPixels;

			if (ExValue.LOG_DISP) {
				Log.v("Visibility", "w : " + mSurfaceWidth + ", h : "
						+ mSurfaceHeight);
			}

			if (visible) {
				if (ExValue.LOG_DISP) {
					Log.v("VisibilityC", "resume");
				}

				if (ExValue.LOG_DISP) {
					Log.e("VisibilityC",
							"resume preview : " + isPreview() + ":"
									+ misFirstPreview + ":" + mCount);
				}
				if (isPreview()) {
					if (mCount > 1 && mRender != null) {
						mRender.InitWallpaper(getApplicationContext());
					}

				} else {

					if (ExValue.LOG_DISP) {
						Log.v("MakeEngine", "~~~~~~~ : " + mCount);
					}
				}
				mRender.setSurfaceSize(mSurfaceWidth, mSurfaceHeight);
				mCount++;
				mRender.resume(mSurfaceChange, isLock);
				mSurfaceChange = false;
				// mVisible is true here, so this draws a frame and starts the reposting loop.
				drawFrame();
                misFirstStart = true;
			} else {

				// Whole seconds since onCreate, used only in the log below.
				long diff = (time - this.mCreateTime) / 1000;

				if (ExValue.LOG_DISP) {
					Log.e("VisibilityC", "pause preview : " + isPreview() + ":"
							+ misFirstPreview + ":" + diff);
				}
				if (isPreview()) {
					if (mIsPreviewTouch && mRender != null) {
						mRender.InitWallpaper(getApplicationContext());
					}
					mIsPreviewTouch = false;
				}
				mRender.setSurfaceSize(mSurfaceWidth, mSurfaceHeight);
				mRender.pause(mSurfaceChange);
				// When a surface change is pending, misFirstStart stays set and the flag is not
				// cleared, so the next resume also receives it.
				if (!mSurfaceChange) {
					misFirstStart = false;
				}

				// mVisible is false now, so this draws nothing and only cancels the queued frame.
				drawFrame();
				mHandler.removeCallbacks(mDrawPattern);
			}
		}
	}

	void drawFrame() {
		if (mVisible) {
			long time = System.currentTimeMillis();
			this.updatePhysics();
			this.drawAction(time);
			this.drawBuffer(time);
			mLastDrawTime = time;
		}
		// Removing before posting keeps a single queued frame, even when drawFrame is also called
		// from surface or visibility callbacks.
		mHandler.removeCallbacks(mDrawPattern);
		if (this.mVisible) {
			mHandler.postDelayed(mDrawPattern,
					LiveWallpaperSkin.this.mDelay);
		}
	}
	
	long mLastDrawTime = 0;

	private int frameSamplesCollected = 0;
	private int frameSampleTime = 0;
	private int fps = 0;

	// Measures fps over 10 frames and nudges the frame delay toward the base fps.
	private int updatePhysics() {
		long now = System.currentTimeMillis();
		// mLastTime is first set when the renderer is created, so the first interval is measured
		// from then.
		if (mLastTime != 0) {
			int time = (int) (now - mLastTime);
			frameSampleTime += time;
			frameSamplesCollected++;
			if (frameSamplesCollected == 10) {
				// Integer average over the 10 intervals. For example, 500 ms total gives
				// 10*1000/500 = 20 fps, above a base of 15 + 2, so mDelay grows by one.
				fps = 10 * 1000 / frameSampleTime;
				frameSampleTime = 0;
				frameSamplesCollected = 0;
				// Once mDelay drops below half of mXmlDelay it is never adjusted again. This early
				// return also leaves mLastTime unchanged, so the next interval starts from the
				// older timestamp.
				if (mDelay < mXmlDelay*0.5) {
					return fps;
				}

				if (fps > (mBaseFPS + 2)) {
					mDelay += 1;
				}

				if (fps < (mBaseFPS - 2)) {
					mDelay -= 1;
				}

			}

		}
		mLastTime = now;
		return fps;
	}

	protected void drawBuffer(long time) {
		SurfaceHolder holder = getSurfaceHolder();
		// Exceptions from locking or drawing are swallowed, so drawFrame still reposts the next
		// frame.
		if (holder != null) {
			try {
				Canvas canvas = holder.lockCanvas();
				synchronized (holder) {
					if (canvas != null) {
						try {
							if (this.misFirstStart && mVisible) { 
								mRender.Run(getApplicationContext(), canvas, time, isPreview());
							} else {
								mRender.DrawScreenFlashOff(canvas);
							}
						} finally {
							// A locked canvas is posted even when drawing throws, so that later
							// frames can lock it again; the exception then drops this frame.
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	protected void drawAction(long time) {
		// No renderer action before the first resume, or while hidden.
		if (!this.misFirstStart || !mVisible) {
			return;
		}
		mRender.Action(getApplicationContext(), time, isPreview());
	}
  }
  
}
