/*
 * Shows a draggable floating ball and a centered pop-up menu as two separate overlay windows added
 * through the WindowManager. Dragging the ball rewrites the shared ball params and calls
 * updateViewLayout. On release, the handler slides the ball frame by frame to the top, bottom,
 * left or right edge. A tap is not consumed by onTouch, so it reaches onClick, which hides the dot
 * layout and opens the menu with its path animations. The isShow flag, set by openView and cleared
 * by closeView, gates showDot, showCenter and showShadow.
 */
package com.zenriza.pwrd.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.PathAnimation;
import com.zenriza.pwrd.sdk.util.PhoneUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class DotView extends View implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Window manager shared by both overlay windows; the drag code and the snap code update the
	 * ball window through it.
	 */
	private WindowManager wm;
	private ImageView touchBall;
	/**
	 * Layout of the ball window. With LEFT|TOP gravity, x and y are pixel offsets from the
	 * screen's top-left corner, and both the drag code and the edge snap read and write them.
	 */
	private WindowManager.LayoutParams params;
	/**
	 * Raw screen coordinates of the latest touch event on the ball.
	 */
	private float x;
	private float y;
	/**
	 * Finger offset inside the ball at ACTION_DOWN, subtracted during a drag so the ball keeps the
	 * same spot under the finger.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Raw position at ACTION_DOWN. The finger must leave a 10 px box around it before the touch
	 * counts as a drag.
	 */
	private float startX;
	private float startY;
	private Context context;
	private View touchBallView;
	private View centerView;
	private LinearLayout centerLayout;
	private LinearLayout dotLayout;
	private View centerViewLayout;
	private LinearLayout order, account, community, information, announcement, fbShare, fbSendPost;
	private LinearLayout orderShadow, accountShadow, communityShadow, informationShadow, announcementShadow;
	/**
	 * The snap animation lasts DURATION milliseconds in FRAME steps. 100 / 10 gives one step every
	 * 10 ms, ten steps in all.
	 */
	private int DURATION = 100;
	private int FRAME = 10;
	/**
	 * Message codes for the handler, one per edge the ball can snap to.
	 */
	private int BACK_LEFT = 1;
	private int BACK_RIGHT = 2;
	private int BACK_TOP = 3;
	private int BACK_BOTTOM = 4;
	/**
	 * Whether the current touch has passed the drag threshold.
	 */
	private boolean isMoving;

	/**
	 * Ball position where the last touch started or the last drag ended. Each step of a snap moves
	 * the ball by a FRAME-th of the distance from here to the edge. It is reset to 0 once a snap
	 * finishes.
	 */
	private int endX = 0;
	private int endY = 0;
	/**
	 * Frames already run in the current snap, counting from 0 up to FRAME.
	 */
	private int currentFrame = 0;
	/**
	 * Gates showDot, showCenter and showShadow, so nothing appears or reacts between closeView and
	 * openView.
	 */
	boolean isShow = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Each message moves the ball one frame toward its edge and posts itself again after
		// DURATION / FRAME ms. When currentFrame reaches FRAME, the ball is placed exactly on the edge.
		// This absorbs the remainder lost to integer division. For example, endX = 305 steps by 30
		// per frame and ends 5 px off, so the last step sets x = 0.
		public void handleMessage(Message msg) {
			if (msg.what == BACK_BOTTOM) {
				if (currentFrame != FRAME) {
					// Each frame adds a tenth of the gap between the start and the display height.
					// For example, height 1920 and endY 1650 give 27 px per frame.
					params.y = params.y + (PhoneUtil.getDisplayHeight(context) - endY) / FRAME;
					wm.updateViewLayout(touchBallView, params);
					currentFrame += 1;
					handler.sendEmptyMessageDelayed(BACK_BOTTOM, DURATION / FRAME);
				} else {
					// Places the ball so that its bottom edge, not its top, meets the display
					// bottom.
					params.y = PhoneUtil.getDisplayHeight(context) - touchBall.getHeight();
					wm.updateViewLayout(touchBallView, params);
					// 恢复初始值
					currentFrame = 0;
					endX = endY = 0;
				}
			} else if (msg.what == BACK_TOP) {
				if (currentFrame != FRAME) {
					// Ten steps of endY / FRAME take the ball from endY toward 0.
					params.y = params.y - (endY) / FRAME;
					wm.updateViewLayout(touchBallView, params);
					currentFrame += 1;
					handler.sendEmptyMessageDelayed(BACK_TOP, DURATION / FRAME);
				} else {
					params.y = 0;
					wm.updateViewLayout(touchBallView, params);
					// 恢复初始值
					currentFrame = 0;
					endX = endY = 0;
				}
			} else if (msg.what == BACK_LEFT) {
				if (currentFrame != FRAME) {
					params.x = params.x - (endX) / FRAME;
					wm.updateViewLayout(touchBallView, params);
					currentFrame += 1;
					handler.sendEmptyMessageDelayed(BACK_LEFT, DURATION / FRAME);
				} else {
					params.x = 0;
					wm.updateViewLayout(touchBallView, params);
					// 恢复初始值
					currentFrame = 0;
					endX = endY = 0;
				}
			} else if (msg.what == BACK_RIGHT) {
				if (currentFrame != FRAME) {
					params.x = (params.x + (PhoneUtil.getDisplayWidth(context) - endX) / FRAME);
					wm.updateViewLayout(touchBallView, params);
					currentFrame += 1;
					handler.sendEmptyMessageDelayed(BACK_RIGHT, DURATION / FRAME);
				} else {
					// As in the bottom case, the ball's right edge meets the display edge. With
					// width 1080 and endX 700, the earlier frames step 38 px each.
					params.x = PhoneUtil.getDisplayWidth(context) - touchBall.getWidth();
					wm.updateViewLayout(touchBallView, params);
					// 恢复初始值
					currentFrame = 0;
					endX = endY = 0;
				}
			}
		}
	};

	/**
	 * Adding TYPE_PHONE windows requires the app to hold the system alert window permission, and
	 * both windows are added here during construction.
	 */
	public DotView(Context context) {
		super(context);
		this.context = context;
		initView();
		initAction();
	}

	/**
	 * Looks up every child by resource name and adds the menu window and then the ball window. It
	 * then hides the dot layout and the menu, so the dot layout stays hidden until openView.
	 */
	private void initView() {
		touchBallView = LayoutInflater.from(context)
				.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_touch_ball"), null);
		centerView = LayoutInflater.from(context)
				.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_center_view"), null);
		touchBall = (ImageView) touchBallView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "touch_ball"));
		dotLayout = (LinearLayout) touchBallView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "dot_layout"));
		centerLayout = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_layout"));
		centerViewLayout = centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_view"));
		orderShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "order_shadow"));
		accountShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "account_shadow"));
		communityShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "community_shadow"));
		informationShadow = (LinearLayout) centerView
				.findViewById(ZenriZaPwrdResourceUtil.getId(context, "information_shadow"));
		announcementShadow = (LinearLayout) centerView
				.findViewById(ZenriZaPwrdResourceUtil.getId(context, "announcement_shadow"));
		order = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_view1"));
		account = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_view3"));
		community = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_view5"));
		information = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_view4"));
		announcement = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_view2"));
		fbShare = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_view6"));
		fbSendPost = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_view7"));
		createCenterView();
		// Also creates params, which onTouch and the handler rely on afterward.
		createTouchBallView();
		hideDot();
		hideCenter();
	}

	private void initAction() {
		// The ball gets both listeners. onTouch runs first, and only a touch it does not consume
		// goes on to produce onClick.
		touchBall.setOnTouchListener(this);
		touchBall.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
		order.setOnTouchListener(myOnTouchListener);
		account.setOnTouchListener(myOnTouchListener);
		community.setOnTouchListener(myOnTouchListener);
		information.setOnTouchListener(myOnTouchListener);
		announcement.setOnTouchListener(myOnTouchListener);
		centerViewLayout.setOnClickListener(this);
	}

	/**
	 * Shared by five menu items. A press shows that item's shadow and may open a screen, and a
	 * release hides all shadows. Returning true consumes every event, so these items never fire
	 * click listeners.
	 */
	private OnTouchListener myOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showShadow(v.getId());
				break;
			case MotionEvent.ACTION_UP:
				hideShadow();
				break;
			}
			return true;
		}
	};

	private void createCenterView() {
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams centerParams = new WindowManager.LayoutParams();
		centerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// FLAG_NOT_FOCUSABLE lets key input keep going to the window underneath, and CENTER
		// gravity pins the menu to the middle of the screen.
		centerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		centerParams.gravity = Gravity.CENTER;
		centerParams.format = PixelFormat.RGBA_8888;
		wm.addView(centerView, centerParams);
	}

	private void createTouchBallView() {
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;
		params.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.RGBA_8888;
		wm.addView(touchBallView, params);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates are read for every action, ACTION_UP included.
		x = event.getRawX();
		y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoving = false;
			touchX = event.getX();
			touchY = event.getY();
			startX = event.getRawX();
			startY = event.getRawY();
			// A tap snaps from where the ball rests; a drag sets these again as it moves.
			endX = params.x;
			endY = params.y;
			touchBall.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_dot_p"));
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only once the finger moves more than 10 px from the press point on
			// either axis, so small jitter during a tap does not move the ball.
			if (startX - x > 10 || startX - x < -10 || startY - y < -10 || startY - y > 10) {
				isMoving = true;
				// The window follows the finger minus the press offset and is raised by half the
				// ball's height. endX and endY record the same spot as the origin of the coming
				// snap.
				params.x = (int) (x - touchX);
				params.y = (int) (y - touchY - (touchBall.getHeight() / 2));
				endX = (int) (x - touchX);
				endY = (int) (y - touchY - (touchBall.getHeight() / 2));
				wm.updateViewLayout(touchBallView, params);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Edges are checked in order: within three ball heights of the bottom, then within two
			// of the top, then the left or right half. With a 1920 px display, a 100 px ball and y
			// 1650, 1920 - 1650 = 270 < 300 picks the bottom even near the left. A plain tap also
			// snaps, starting from the position saved at ACTION_DOWN.
			if (PhoneUtil.getDisplayHeight(context) - params.y < (touchBall.getHeight() * 3)) {
				handler.sendEmptyMessage(BACK_BOTTOM);
			} else if (params.y < (touchBall.getHeight() * 2)) {
				handler.sendEmptyMessage(BACK_TOP);
			} else if (params.x < (PhoneUtil.getDisplayWidth(context) / 2)) {
				handler.sendEmptyMessage(BACK_LEFT);
			} else {
				handler.sendEmptyMessage(BACK_RIGHT);
			}
			touchBall.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_dot_n"));
			touchX = touchY = 0;
			break;
		default:
			break;
		}
		// Returns false for a tap, which lets the click listener see it, and true after a drag,
		// which stops onClick.
		return isMoving;
	}

	public void openView() {
		// isShow must be set before showDot, which does nothing while it is false.
		isShow = true;
		showDot();
		hideShadow();
		hideCenter();
	}

	public boolean isShow() {
		return isShow;
	}

	public void closeView() {
		// Clears isShow first, so later showDot, showCenter or showShadow calls do nothing until
		// openView.
		isShow = false;
		hideDot();
		hideShadow();
		hideCenter();
	}

	public void showDot() {

		if (isShow) {
			dotLayout.setVisibility(View.VISIBLE);
		}

	}

	public void hideDot() {

		dotLayout.setVisibility(View.GONE);

	}

	public void showCenter() {

		if (isShow) {

			// 开始各个view播放动画
			startAnnouncementAnimation();
			startAccountAnimation();
			startCommunityAnimation();
			startInformationAnimation();
			startFBshareAnimation();
			startFbPostAnimation();

			centerLayout.setVisibility(View.VISIBLE);
		}

	}

	private void startAnnouncementAnimation() {

		// Each multi-point path here ends at (0, 0), and the start point differs per item.
		Path path = new Path();
		path.moveTo(140, -60);

		path.lineTo(60, -36);
		path.lineTo(0, 0);

		PathAnimation anim = new PathAnimation(path);
		announcement.startAnimation(anim);
	}

	private void startAccountAnimation() {
		Path path = new Path();
		path.moveTo(220, -180);

		path.lineTo(165, -174);
		path.lineTo(154, -126);
		path.lineTo(55, -119);
		path.lineTo(0, 0);

		PathAnimation anim = new PathAnimation(path);
		account.startAnimation(anim);
	}

	private void startInformationAnimation() {

		Path path = new Path();
		path.moveTo(140, -320);

		path.lineTo(0, -260);
		path.lineTo(-60, -130);
		path.lineTo(0, 0);

		PathAnimation anim = new PathAnimation(path);
		information.startAnimation(anim);
	}

	private void startCommunityAnimation() {
		Path path = new Path();
		path.moveTo(0, -380);

		path.lineTo(-98, -238);
		path.lineTo(-140, -140);
		path.lineTo(-98, -42);
		path.lineTo(0, 0);

		PathAnimation anim = new PathAnimation(path);
		community.startAnimation(anim);
	}

	private void startFBshareAnimation() {
		Path path = new Path();
		path.moveTo(0, -380);

		PathAnimation anim = new PathAnimation(path);
		fbShare.startAnimation(anim);
	}

	private void startFbPostAnimation() {
		Path path = new Path();
		path.moveTo(0, -380);

		PathAnimation anim = new PathAnimation(path);
		fbSendPost.startAnimation(anim);
	}

	public void hideCenter() {

		centerLayout.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		// Ids are compared against resource ids looked up by name at click time. A ball tap hides
		// the dot layout and opens the menu, and a click on the menu's outer layout does the
		// reverse.
		if (v.getId() == ZenriZaPwrdResourceUtil.getId(context, "touch_ball")) {
			showCenter();
			hideDot();
		} else if (v.getId() == ZenriZaPwrdResourceUtil.getId(context, "center_layout")) {
			showDot();
			hideCenter();
		}
	}

	private void showShadow(int id) {
		// Each branch leaves exactly one shadow visible. As bound in initView, center_view1 to
		// center_view5 are order, announcement, account, information and community.
		if (isShow) {
			if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view1")) {
				orderShadow.setVisibility(View.VISIBLE);
				accountShadow.setVisibility(View.GONE);
				communityShadow.setVisibility(View.GONE);
				informationShadow.setVisibility(View.GONE);
				announcementShadow.setVisibility(View.GONE);
				Intent intent = new Intent(context, ZenrizaPwrdOrderListView.class);
				// FLAG_ACTIVITY_NEW_TASK is needed when the context starting the activity is not
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The menu collapses back to the ball before the order list opens.
				showDot();
				hideCenter();
				context.startActivity(intent);

			} else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view2")) {
				orderShadow.setVisibility(View.GONE);
				accountShadow.setVisibility(View.GONE);
				communityShadow.setVisibility(View.GONE);
				informationShadow.setVisibility(View.GONE);
				announcementShadow.setVisibility(View.VISIBLE);
				RITAIPWRDPlatform.getInstance().showAnnouncementListView(context);
				showDot();
				hideCenter();
			} else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view3")) {
				orderShadow.setVisibility(View.GONE);
				accountShadow.setVisibility(View.VISIBLE);
				communityShadow.setVisibility(View.GONE);
				informationShadow.setVisibility(View.GONE);
				announcementShadow.setVisibility(View.GONE);
			} else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view5")) {
				orderShadow.setVisibility(View.GONE);
				accountShadow.setVisibility(View.GONE);
				communityShadow.setVisibility(View.VISIBLE);
				informationShadow.setVisibility(View.GONE);
				announcementShadow.setVisibility(View.GONE);
			} else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view4")) {
				orderShadow.setVisibility(View.GONE);
				accountShadow.setVisibility(View.GONE);
				communityShadow.setVisibility(View.GONE);
				informationShadow.setVisibility(View.VISIBLE);
				announcementShadow.setVisibility(View.GONE);
			}
		}

	}

	private void hideShadow() {
		// Called on release and by openView and closeView, so no shadow stays visible after the
		// menu changes state.
		orderShadow.setVisibility(View.GONE);
		accountShadow.setVisibility(View.GONE);
		communityShadow.setVisibility(View.GONE);
		informationShadow.setVisibility(View.GONE);
		announcementShadow.setVisibility(View.GONE);
	}

}
