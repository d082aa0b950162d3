/*
 * Shows a draggable floating icon as an overlay window, plus a drop target and two overlay panels.
 * Icon touches pass through a gesture detector: a single tap swaps the icon for the panels, a
 * double tap hides it and posts a notification, a drag moves it, and a release over the drop
 * target stops the service. Any other release springs the icon to the nearer side edge with a
 * countdown-timer animation that saves the final position per orientation in ThemePreferences.
 * Closing the panels removes their windows and brings the icon back. Shared fields such as
 * orientation, the screen sizes and the touch-through flag link these handlers.
 */
package droid.mask.maskchat.service;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.app.NotificationCompat;

import com.kyleduo.switchbutton.SwitchButton;

import droid.mask.maskchat.R;
import droid.mask.maskchat.activity.MainActivity;

import util.BitmapEncoder;
import util.ThemePreferences;

public class TouchService extends Service {

	private WindowManager windowManager;
	private ImageView touchIcon;

	private View touchBoard;
	private View settingBoard;
	private WindowManager.LayoutParams touchBoardParams;
	private WindowManager.LayoutParams settingBoardParams;

	private WindowManager.LayoutParams iconParams;

	/**
	 * App-usable display size from getWidth/getHeight, used only for edge snapping; screenWidth
	 * and screenHeight below hold the real size including system bars and drive the drop zone and
	 * the shutter limits.
	 */
	private PointF screenSize = new PointF();
	/**
	 * Only onConfigurationChanged updates this, so a service created in landscape uses the
	 * portrait branches until the first configuration change.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	private ThemePreferences settings;

	private Display display;
	private int screenWidth;
	private int screenHeight;

	private LayoutInflater inflater;
	private LinearLayout removeBubbleLayout;
	private ImageView removeImage;

	/**
	 * Set on each ACTION_MOVE and read on ACTION_UP to decide between stopping the service and
	 * snapping to an edge.
	 */
	private boolean inRemoveZone = false;
	/**
	 * Raised by onSingleTapUp while the detector handles the same event, so that event skips the
	 * drag logic; onTouch lowers it again at its end.
	 */
	private boolean ignoreNextTouch = false;
	/**
	 * Mirrors the touch-through switch; the shutter listener consumes touches only while this is
	 * false.
	 */
	private boolean touchThrough = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		settings = ThemePreferences.getInstance(getApplicationContext());

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Touch handlers read removeBubbleLayout, removeImage and the real screen sizes, all of
		// which are set later in this method; this works because no touch can arrive before
		// onCreate returns.
		addBubble();

		createPanels();

		addRemoveBubble();

		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();

		screenSize.set(width, height);

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);

		display = windowManager.getDefaultDisplay();
		Point realSize = new Point();
		display.getRealSize(realSize);
		screenWidth = realSize.x;
		screenHeight = realSize.y;
	}

	@Override
	public void onDestroy() {
		// touchBoard and settingBoard are attached only while the panels are open, and removeView
		// on a detached view throws; the icon and drop target are removed first so they are not
		// skipped when that happens.
		try {
			if (touchIcon != null) {
				windowManager.removeView(touchIcon);
			}
			if (removeBubbleLayout != null) {
				windowManager.removeView(removeBubbleLayout);
			}
			if (touchBoard != null) {
				windowManager.removeView(touchBoard);
			}
			if (settingBoard != null) {
				windowManager.removeView(settingBoard);
			}
		} catch (Exception e) { }
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the start
		// intent carries nothing this service reads.
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// After the task is swiped away, a one-shot PendingIntent restarts this service one second
		// later; ELAPSED_REALTIME does not wake the device, so a sleeping device runs it on wake.
		Intent restartService = new Intent(getApplicationContext(), this.getClass());
		restartService.setPackage(getPackageName());
		PendingIntent restartServicePI = PendingIntent.getService(
				getApplicationContext(), 1, restartService,
				PendingIntent.FLAG_ONE_SHOT);

		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		alarmService.set(
				AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1000,
				restartServicePI);

		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// fix orientation position
		this.orientation = newConfig.orientation;

		WindowManager.LayoutParams params = (WindowManager.LayoutParams) touchIcon.getLayoutParams();

		// Restores the position last saved for this orientation by a spring animation's onFinish,
		// so the icon keeps a separate remembered spot in portrait and landscape.
		if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {

			params.x = settings.getPortraitX();
			params.y = settings.getPortraitY();
		} else {

			params.x = settings.getLandscapeX();
			params.y = settings.getLandscapeY();
		}

		windowManager.updateViewLayout(touchIcon, params);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void addBubble() {
		touchIcon = new ImageView(this);
		touchIcon.setImageResource(R.drawable.touch_icon);

		touchIcon.setClickable(true);
		touchIcon.setAlpha(1.0f);

		// 48dp icon window, for example 144 px at density 3.0.
		int sizeInPixels = dpToPx(48);
		int overlayType = WindowManager.LayoutParams.TYPE_APPLICATION;
		// The two conditions cover every SDK level, so the result is TYPE_SYSTEM_ERROR up to API
		// 25 and TYPE_APPLICATION_OVERLAY from API 26, where apps must use the overlay type.
		if(Build.VERSION.SDK_INT <= 25){
			overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		}else if(Build.VERSION.SDK_INT > 25) {
			overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}else{
			overlayType = WindowManager.LayoutParams.TYPE_PHONE;
		}

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				sizeInPixels, sizeInPixels,
				overlayType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// Kept in a field so the drag handler can move the window by editing x and y and calling
		// updateViewLayout.
		this.iconParams = params;
		// With TOP|START gravity, x and y are pixel offsets from the top-left corner of the
		// screen.
		params.gravity = Gravity.TOP | Gravity.START;
		params.x = settings.getPortraitX();
		params.y = settings.getPortraitY();

		touchIcon.setOnTouchListener(new View.OnTouchListener() {

			// Window position and raw finger position captured at ACTION_DOWN; each move adds the
			// finger's travel to the start position.
			private int startX;
			private int startY;
			private float startRawX;
			private float startRawY;

			private GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// The icon is only scaled to zero and set GONE; the service keeps running, and
					// the notification is how the user gets back to it.
					removeBubbleLayout.setVisibility(View.GONE);
					hideBubble();
					settings.setServiceEnabled(false);
					showNotification();
					return super.onDoubleTap(e);
				}

				@Override
				public void onLongPress(MotionEvent e) {
					super.onLongPress(e);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// Fires only once the detector rules out a double tap, then swaps the icon for
					// the panels.
					removeBubbleLayout.setVisibility(View.GONE);
					hideBubble();
					showPanels();
					return super.onSingleTapConfirmed(e);
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					removeBubbleLayout.setVisibility(View.GONE);
					// Fires on the release of any tap, even the first of a double tap; because the
					// detector runs before the drag code, the same ACTION_UP then skips the fade
					// and snap below.
					ignoreNextTouch = true;
					return super.onSingleTapUp(e);
				}
			});

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fed every event first so onSingleTapUp can set ignoreNextTouch before the check
				// below reads it.
				gestureDetector.onTouchEvent(event);
				if(!ignoreNextTouch){
					WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) removeBubbleLayout.getLayoutParams();
					int ex = (int) event.getRawX();
					int ey = (int) event.getRawY();
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							touchIcon.setAlpha(1f);
							this.startX = iconParams.x;
							this.startY = iconParams.y;
							this.startRawX = event.getRawX();
							this.startRawY = event.getRawY();
							break;
						case MotionEvent.ACTION_MOVE:
							// Portrait zone: finger within one image width of the horizontal
							// centre and inside the bottom two image heights; for example, with
							// 1080x2340 and a 150 px image, ex from 390 to 690 and ey above 2040.
							// Landscape swaps the two real sizes because they were captured once
							// in onCreate. It vibrates for 5 ms on every move event inside the
							// zone.
							if((ex >= (screenWidth /2)-removeImage.getWidth() && ex <= (screenWidth /2)+removeImage.getWidth() && ey > screenHeight -(removeImage.getHeight()*2) && orientation == Configuration.ORIENTATION_PORTRAIT) || (orientation == Configuration.ORIENTATION_LANDSCAPE && ex >= (screenHeight /2)-removeImage.getWidth() && ex <= (screenHeight /2)+removeImage.getWidth() && ey > screenWidth -(removeImage.getHeight()*2))){
								((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(5);
								inRemoveZone = true;
							}else{
								inRemoveZone = false;
								int x =0;
								int y = 0;
								if(orientation == Configuration.ORIENTATION_PORTRAIT){
									// Centres the drop target two image heights above the bottom,
									// for example x = (1080 - 150) / 2 = 465 and y = 2340 - 300 =
									// 2040; it is shown on the first move outside the zone and
									// stays visible while inside it.
									x = (screenWidth - removeImage.getWidth())/2;
									y = screenHeight - removeImage.getHeight()*2;
								}else{
									x = (screenHeight - removeImage.getWidth())/2;
									y = screenWidth - removeImage.getHeight()*2;
								}
								removeParams.x = x;
								removeParams.y = y;
								windowManager.updateViewLayout(removeBubbleLayout, removeParams);
								removeBubbleLayout.setVisibility(View.VISIBLE);
							}

							touchIcon.setAlpha(1f);
							// For example, start x 0 and the finger moving from rawX 50 to 350
							// gives x = 300.
							iconParams.x = startX + (int) (event.getRawX() - this.startRawX);
							iconParams.y = startY + (int) (event.getRawY() - this.startRawY);
							windowManager.updateViewLayout(touchIcon, iconParams);
							return true;
						case MotionEvent.ACTION_UP:
							removeBubbleLayout.setVisibility(View.GONE);
							if(inRemoveZone){
								inRemoveZone = false;
								// stopSelf leads to onDestroy, which removes all the overlay
								// windows.
								stopSelf();
								settings.setServiceEnabled(false);
								return true;
							}
							// Fades the icon to half opacity two seconds after release; a new
							// ACTION_DOWN resets alpha to 1, but a fade already posted still runs.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									touchIcon.setAlpha(0.5f);

								}
							}, 2000);

							// Snapping uses the finger's raw x, not the window's x.
							snapToNearestEdge(ex);

							// consume the event only when the bubble was dragged
							return event.getRawX() != startRawX || event.getRawY() != startRawY;
					}
				}
				// Reached on ACTION_DOWN and on skipped events; returning false lets the clickable
				// ImageView's own onTouchEvent consume ACTION_DOWN, which keeps the later MOVE and
				// UP events coming to this listener.
				ignoreNextTouch = false;
				return false;
			}
		});

		windowManager.addView(touchIcon, params);
	}

	private void createPanels() {
		// Both panels are inflated once and reused; panelCenter starts scaled to zero so
		// showPanels can grow it from 0 to 1.
		touchBoard = inflater.inflate(R.layout.touch_board, null, false);
		settingBoard = inflater.inflate(R.layout.setting_board, null, false);
		touchBoard.findViewById(R.id.panelCenter).animate().scaleX(0f).scaleY(0f).setListener(null).setDuration(200).start();
		settingBoard.findViewById(R.id.panelCenter).animate().scaleX(0f).scaleY(0f).setListener(null).setDuration(200).start();

		int overlayType = WindowManager.LayoutParams.TYPE_APPLICATION;
		if(Build.VERSION.SDK_INT <= 25){
			overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		}else if(Build.VERSION.SDK_INT > 25) {
			overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}else{
			overlayType = WindowManager.LayoutParams.TYPE_PHONE;
		}

		// Full-screen and touchable, but not focusable, so key input still goes to the app below.
		touchBoardParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				overlayType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);
		touchBoardParams.gravity = Gravity.TOP;

		settingBoardParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				overlayType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);
		settingBoardParams.gravity = Gravity.TOP;
	}

	private void addRemoveBubble() {
		// Inflated without a parent; its size and position come from the window params added
		// below.
		removeBubbleLayout = (LinearLayout) inflater.inflate(R.layout.remove_bubble, null);
		removeImage = removeBubbleLayout.findViewById(R.id.removeImg);
		removeImage.setImageResource(R.drawable.circle_cross);

		int overlayType = WindowManager.LayoutParams.TYPE_APPLICATION;
		if(Build.VERSION.SDK_INT <= 25){
			overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		}else if(Build.VERSION.SDK_INT > 25) {
			overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}else{
			overlayType = WindowManager.LayoutParams.TYPE_PHONE;
		}

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				overlayType,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);

		// TOP|LEFT makes x and y absolute pixels, matching the drop-zone math in the drag handler.
		params.gravity = Gravity.TOP | Gravity.LEFT;

		// Hidden until the first drag move shows it.
		removeBubbleLayout.setVisibility(View.GONE);

		windowManager.addView(removeBubbleLayout, params);
	}

	private void snapToNearestEdge(int finalx) {
		// For example, with a 1080 px wide portrait screen, a release at x 400 snaps left and one
		// at 700 snaps right.
		if(orientation == Configuration.ORIENTATION_PORTRAIT ? finalx <= screenSize.x/2 : finalx <= screenSize.y/2){
			springBackToStart(finalx);
		}else{
			springToEnd(finalx);
		}
	}

	private void showNotification(){
		// Notification id 0 is fixed, so showing it again replaces the previous one; tapping it
		// opens MainActivity.
		settings.setNotificationShown(true);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		int notificationId = 0;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.setContentTitle("MaskChat")
				.setContentText("Tap here to show MaskChat icon");

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		manager.notify(notificationId, builder.build());
	}

	/**
	 * Visibility is restored at animation start because hideBubble leaves the icon GONE; alpha
	 * drops to 0.5 at once, not after the scale animation.
	 */
	private void showBubble() {
		touchIcon
				.animate()
				.scaleX(1)
				.scaleY(1)
				.setDuration(200)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						touchIcon.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).start();
		touchIcon.setAlpha(0.5f);
	}

	/**
	 * The icon window stays attached; it is only scaled to zero and then set GONE.
	 */
	private void hideBubble() {
		touchIcon
				.animate()
				.scaleX(0)
				.scaleY(0)
				.setDuration(200)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						touchIcon.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).start();
	}

	/**
	 * The whole body is inside the try, so any exception, such as adding a window that is already
	 * attached, skips all remaining setup without notice. Listeners are attached again on each
	 * call.
	 */
	public void showPanels() {
		try {
			windowManager.addView(touchBoard, touchBoardParams);
			windowManager.addView(settingBoard, settingBoardParams);
			touchBoard.findViewById(R.id.panelCenter).animate().scaleX(1f).scaleY(1f).setListener(null).setDuration(200).start();
			settingBoard.findViewById(R.id.panelCenter).animate().scaleX(1f).scaleY(1f).setListener(null).setDuration(200).start();

			final ImageView shutterImage = touchBoard.findViewById(R.id.shutterImage);
			final SeekBar bar = settingBoard.findViewById(R.id.sbopacity);
			final SwitchButton switchButton = settingBoard.findViewById(R.id.touchThroughSwitch);
			// Rebuilds touchBoardParams from scratch: when checked, the board spans the screen
			// with FLAG_NOT_TOUCHABLE so touches reach the app below; otherwise it wraps its
			// content. Gravity must be set again because the object is new, and the shutter
			// listener then edits this new object.
			switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					touchThrough = isChecked;

					int overlayType = WindowManager.LayoutParams.TYPE_APPLICATION;
					if(Build.VERSION.SDK_INT <= 25){
						overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
					}else if(Build.VERSION.SDK_INT > 25) {
						overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
					}else{
						overlayType = WindowManager.LayoutParams.TYPE_PHONE;
					}
					if(isChecked){
						touchBoardParams = new WindowManager.LayoutParams(
								WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.MATCH_PARENT,
								overlayType,
								WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
								PixelFormat.TRANSLUCENT);
					}else{
						touchBoardParams = new WindowManager.LayoutParams(
								WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.WRAP_CONTENT,
								overlayType,
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
								PixelFormat.TRANSLUCENT);
					}

					touchBoardParams.gravity = Gravity.TOP;

					windowManager.updateViewLayout(touchBoard, touchBoardParams);
				}
			});
			// Uses the saved theme image, decoded with BitmapEncoder, when one exists; otherwise
			// the bundled default shutter drawable.
			shutterImage.setImageBitmap(settings.getThemeImage() != null ? BitmapEncoder.decode(settings.getThemeImage()) : BitmapFactory.decodeResource(getResources(), R.drawable.default_shutter));
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					float alpha;
					// Values up to 50 clamp to board alpha 0.2 and image alpha 20 of 255; above
					// that, for example progress 128 gives board alpha about 0.50 and image alpha
					// 128.
					if (progress <= 50) {
						alpha = 0.2f;
						touchBoard.setAlpha(alpha);
						shutterImage.setAlpha(20);
					} else {
						alpha = progress / 255f;
						touchBoard.setAlpha(alpha);
						shutterImage.setAlpha(progress);
					}
					settingBoard.setAlpha(alpha);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});

			settingBoard.findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePanels();
					// The 200 ms delay matches the hide animation, so the activity opens after the
					// panels have shrunk; FLAG_ACTIVITY_NEW_TASK is required to start an activity
					// from a service context.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}, 200);

				}
			});

			settingBoard.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePanels();
				}
			});

			shutterImage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// ACTION_DOWN enlarges the board window to the full real height so the image
					// can be dragged down; ACTION_MOVE sets the image height to the finger's y
					// within the view, at least screenHeight / 5 (468 px for 2340); ACTION_UP
					// shrinks the window to that same height.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:
							touchBoardParams.height = screenHeight;
							windowManager.updateViewLayout(touchBoard, touchBoardParams);
							break;
						case MotionEvent.ACTION_MOVE:
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shutterImage.getLayoutParams();
							params.height = event.getY() <= screenHeight/5 ? screenHeight/5 : (int) event.getY();
							shutterImage.setLayoutParams(params);
							break;
						case MotionEvent.ACTION_UP:
							touchBoardParams.height = event.getY() <= screenHeight/5 ? screenHeight/5 : (int) event.getY();
							windowManager.updateViewLayout(touchBoard, touchBoardParams);
							break;
					}

					// Consumes the gesture only when touch-through is off.
					return !touchThrough;
				}
			});

		} catch (Exception e) {

		}
	}

	private void hidePanels() {
		settingBoard.findViewById(R.id.panelCenter).animate().scaleX(0f).scaleY(0f).setListener(null).setDuration(200).start();
		// Only this animation's end restores the icon and removes both windows; the settings panel
		// uses the same 200 ms, so its shrink ends at the same time.
		touchBoard.findViewById(R.id.panelCenter).animate().scaleX(0f).scaleY(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				showBubble();
				try {
					if (touchBoard != null) {
						windowManager.removeView(touchBoard);
					}
					if (settingBoard != null) {
						windowManager.removeView(settingBoard);
					}
				} catch (Exception e) { }

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		}).start();
	}

	private int dpToPx(int dp) {
		// For example, 48dp at density 2.75 gives 132 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	// damped oscillation: the offset decays exponentially while swinging around zero
	private double dampedOffset(long frame, long offset)
	{
		double y = offset;
		double x = frame;
		// At frame 0 the result equals offset; the cosine first crosses zero near frame 31 (about
		// 157 ms); at frame 100 the factor is about e^-5.5 × cos 5 ≈ 0.0012, so an offset of 700
		// leaves under 1 px.
		double friction = 0.055;
		double bounce = 0.05;
		return y*Math.exp(-friction*x)*Math.cos(bounce*x);
	}

	private void springBackToStart(int finalx) {
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			final CountDownTimer countDownTimer = new CountDownTimer(500, 5) {
				// For example, width 1080 and a release at 400 give offset 680: the first tick
				// puts x near -680, which then oscillates toward 0 at the left edge.
				int offset = (int)(screenSize.x - finalx);
				final WindowManager.LayoutParams params = (WindowManager.LayoutParams) touchIcon.getLayoutParams();

				public void onTick(long millisUntilFinished) {
					// Elapsed milliseconds divided by the 5 ms tick interval, so frames run from
					// about 0 to 100; ticks are not exactly 5 ms apart.
					long frame = (500L - millisUntilFinished)/5L;
					params.x = 0 - (int)dampedOffset(frame, offset);
					windowManager.updateViewLayout(touchIcon, params);
				}

				public void onFinish() {
					// Saves the last tick's x, which may still hold a residual pixel or so, and
					// the y left by the drag; onConfigurationChanged reads these back.
					settings.setPortraitX(params.x);
					settings.setPortraitY(params.y);
				}
			};
			countDownTimer.start();
		}else{
			final CountDownTimer countDownTimer = new CountDownTimer(500, 5) {
				// Landscape treats screenSize.y as the width, since screenSize was captured once
				// in onCreate.
				int offset = (int)(screenSize.y - finalx);
				final WindowManager.LayoutParams params = (WindowManager.LayoutParams) touchIcon.getLayoutParams();

				public void onTick(long millisUntilFinished) {
					long frame = (500L - millisUntilFinished)/5L;
					params.x = 0 - (int)dampedOffset(frame, offset);
					windowManager.updateViewLayout(touchIcon, params);
				}

				public void onFinish() {
					settings.setLandscapeX(params.x);
					settings.setLandscapeY(params.y);
				}
			};
			countDownTimer.start();
		}

	}

	private void springToEnd(int finalx){
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			final CountDownTimer countDownTimer = new CountDownTimer(500, 5) {
				// For example, width 1080, a release at 800 and a 144 px icon: the first tick
				// gives x = 1080 + 800 - 144 = 1736, which settles at 936 with the icon flush
				// against the right edge.
				int offset = finalx;
				final WindowManager.LayoutParams params = (WindowManager.LayoutParams) touchIcon.getLayoutParams();

				public void onTick(long millisUntilFinished) {
					long frame = (500L - millisUntilFinished)/5L;
					params.x = (int)(screenSize.x+(int)dampedOffset(frame, offset)-touchIcon.getWidth());
					windowManager.updateViewLayout(touchIcon, params);
				}

				public void onFinish() {
					settings.setPortraitX(params.x);
					settings.setPortraitY(params.y);
				}
			};
			countDownTimer.start();
		}else{
			final CountDownTimer countDownTimer = new CountDownTimer(500, 5) {
				int offset = finalx;
				final WindowManager.LayoutParams params = (WindowManager.LayoutParams) touchIcon.getLayoutParams();

				public void onTick(long millisUntilFinished) {
					long frame = (500L - millisUntilFinished)/5L;
					// Same right-edge target as portrait, but using screenSize.y as the width in
					// landscape.
					params.x = (int)(screenSize.y+(int)dampedOffset(frame, offset)-touchIcon.getWidth());
					windowManager.updateViewLayout(touchIcon, params);
				}

				// Stored under the landscape keys so the portrait position survives rotation.
				public void onFinish() {
					settings.setLandscapeX(params.x);
					settings.setLandscapeY(params.y);
				}
			};
			countDownTimer.start();
		}
	}
}
