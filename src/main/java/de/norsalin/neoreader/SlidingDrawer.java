/*
 * Everything turns on mOffset: drags, the animation step and layout all set it, and placeChildren
 * puts the handle at it with the content right behind. The range runs from openedOffset
 * (mTopOffset) to closedOffset (the far edge minus the handle size plus mBottomOffset).
 * onInterceptTouchEvent catches a touch on the handle. onTouchEvent follows it and ends it with a
 * tap toggle, a fling or a snap to the nearer end. Animations post steps on a Handler and finish
 * in openDrawer or closeDrawer, which settle the state and call a listener once per change.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.lanteto.bt.R;

/**
 * A drawer made of a handle and a content view, read from the android:handle and android:content
 * attributes. Unlike the framework's drawer its orientation can change at run time. Vertical: the
 * closed handle sits at the bottom and the content slides up. Horizontal: the closed handle sits
 * at the right and the content slides left. The content is GONE while the drawer is closed.
 * Touches are taken only on the handle; the handle is pressed before the OnTouchListener sees the
 * down event.
 */
public class SlidingDrawer extends ViewGroup {

	/**
	 * Total length of an animation in milliseconds, from wherever the handle is to the end
	 * position.
	 */
	private static final int ANIMATION_DURATION = 250;
	/**
	 * Delay between steps; 250 ms at 16 ms makes about 16 steps.
	 */
	private static final int ANIMATION_FRAME = 16;

	public interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}

	private final int mHandleId;
	private final int mContentId;
	private final int mTopOffset;
	private final int mBottomOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final Handler mHandler = new Handler();

	private View mHandle;
	private View mContent;
	private boolean mVertical;
	private boolean mExpanded;
	private boolean mTracking;
	private boolean mMoved;
	private boolean mAnimating;
	private boolean mAnimatingOpen;
	private int mAnimationFrom;
	private long mAnimationStart;
	// position of the handle along the drawer's axis: its top (vertical) or its left (horizontal)
	private int mOffset;
	private int mTouchDelta;
	private int mDownPosition;
	private VelocityTracker mVelocityTracker;

	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	private final Runnable mAnimationStep = new Runnable() {
		public void run() {
			// f is the elapsed fraction, clamped to 1, so a late frame never overshoots.
			float f = Math.min(1f, (SystemClock.uptimeMillis() - mAnimationStart) / (float) ANIMATION_DURATION);
			// The target is read on every frame, so a size change during the animation is
			// followed.
			int to = mAnimatingOpen ? openedOffset() : closedOffset();
			// f * (2 - f) eases out. Moving from 800 to 0 at f = 0.5 covers 0.75 of the way, so
			// the handle is at 200.
			moveHandle(mAnimationFrom + (int) ((to - mAnimationFrom) * f * (2 - f)));
			if (f < 1f) {
				mHandler.postDelayed(this, ANIMATION_FRAME);
			} else {
				// Cleared before openDrawer or closeDrawer runs, so the layout they request snaps
				// mOffset to the end position.
				mAnimating = false;
				if (mAnimatingOpen) openDrawer();
				else closeDrawer();
			}
		}
	};

	public SlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawer, defStyle, 0);
		// Vertical unless the layout asks for horizontal.
		mVertical = a.getInt(R.styleable.SlidingDrawer_android_orientation, LinearLayout.VERTICAL) == LinearLayout.VERTICAL;
		mHandleId = a.getResourceId(R.styleable.SlidingDrawer_android_handle, 0);
		mContentId = a.getResourceId(R.styleable.SlidingDrawer_android_content, 0);
		mTopOffset = (int) a.getDimension(R.styleable.SlidingDrawer_android_topOffset, 0);
		mBottomOffset = (int) a.getDimension(R.styleable.SlidingDrawer_android_bottomOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.SlidingDrawer_android_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.SlidingDrawer_android_animateOnClick, true);
		a.recycle();
		if (mHandleId == 0 || mContentId == 0) {
			throw new IllegalArgumentException("The handle and content attributes are required");
		}
		// The slop and fling thresholds come from the system and are scaled for the screen
		// density.
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("The handle and content must be children of the drawer");
		}
		// Matches the initial closed state, since mExpanded starts false.
		mContent.setVisibility(View.GONE);
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOnDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mOnDrawerCloseListener = listener;
	}

	public View getHandle() {
		return mHandle;
	}

	public boolean isOpened() {
		return mExpanded;
	}

	/**
	 * LinearLayout.VERTICAL or LinearLayout.HORIZONTAL; the drawer is laid out again at once.
	 */
	public void setOrientation(int orientation) {
		// mOffset is not changed here; the layout that follows recomputes it from mExpanded,
		// unless a drag or animation is running.
		mVertical = orientation == LinearLayout.VERTICAL;
		requestLayout();
		invalidate();
	}

	public void open() {
		stopAnimation();
		// Jumps straight to the open state and cancels any running animation.
		openDrawer();
	}

	public void close() {
		stopAnimation();
		closeDrawer();
	}

	public void animateOpen() {
		startAnimation(true);
	}

	public void animateClose() {
		startAnimation(false);
	}

	public void animateToggle() {
		if (mExpanded) animateClose();
		else animateOpen();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken whatever their mode, and the drawer claims exactly that size.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (mVertical) {
			// The content fills the space below the open handle. With a height of 800, a 50 px
			// handle and offset 0 it gets 750; max keeps the size from going negative.
			int h = Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		} else {
			// Horizontal uses mTopOffset as well, taking width where vertical takes height.
			int w = Math.max(0, width - mHandle.getMeasuredWidth() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// During a drag or animation the current offset is kept, so a relayout does not make the
		// handle jump.
		if (!mTracking && !mAnimating) {
			mOffset = mExpanded ? openedOffset() : closedOffset();
		}
		placeChildren();
	}

	private void placeChildren() {
		int hw = mHandle.getMeasuredWidth();
		int hh = mHandle.getMeasuredHeight();
		if (mVertical) {
			// The handle is centred across the axis.
			int left = (getWidth() - hw) / 2;
			mHandle.layout(left, mOffset, left + hw, mOffset + hh);
			// The content is placed right after the handle whatever its visibility, so when closed
			// it lies beyond the bottom edge.
			mContent.layout(0, mOffset + hh, mContent.getMeasuredWidth(), mOffset + hh + mContent.getMeasuredHeight());
		} else {
			int top = (getHeight() - hh) / 2;
			mHandle.layout(mOffset, top, mOffset + hw, top + hh);
			mContent.layout(mOffset + hw, 0, mOffset + hw + mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
		}
	}

	private int openedOffset() {
		return mTopOffset;
	}

	private int closedOffset() {
		// Uses the drawer's current size, so it is only right after layout. With a height of 800,
		// a 50 px handle and mBottomOffset 0 it is 750.
		return mVertical ? getHeight() - mHandle.getMeasuredHeight() + mBottomOffset
				: getWidth() - mHandle.getMeasuredWidth() + mBottomOffset;
	}

	private void moveHandle(int offset) {
		// Clamped to the open and closed ends; with those at 0 and 750, a request for -20 gives 0.
		mOffset = Math.max(openedOffset(), Math.min(closedOffset(), offset));
		placeChildren();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// After the down event, events are taken only while a drag begun on the handle is in
		// progress.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return mTracking;
		}
		Rect frame = new Rect();
		mHandle.getHitRect(frame);
		// The hit rect is in this view's coordinates, the same as the event's.
		if (!frame.contains((int) event.getX(), (int) event.getY())) {
			return false;
		}
		stopAnimation();
		mTracking = true;
		mMoved = false;
		mHandle.setPressed(true);
		// Shown at once, so the content appears while the handle is dragged out from the closed
		// state.
		mContent.setVisibility(View.VISIBLE);
		mDownPosition = position(event);
		// Keeps the grip point under the finger. Handle at 750 and touch at 770 give a delta of
		// 20, so a finger at 500 puts the handle at 480.
		mTouchDelta = mDownPosition - mOffset;
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		// Returning true sends the rest of the gesture to onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTracking) {
			mVelocityTracker.addMovement(event);
			int action = event.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				// Once the finger passes the slop, mMoved stays set for the rest of the gesture;
				// before that the handle does not move.
				if (Math.abs(position(event) - mDownPosition) > mTouchSlop) mMoved = true;
				if (mMoved) moveHandle(position(event) - mTouchDelta);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// A unit of 1000 gives the velocity in pixels per second.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				// The tracker goes back to its pool and is nulled; a new one is obtained on the
				// next down event.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mTracking = false;
				mHandle.setPressed(false);
				// Counts as a tap only on ACTION_UP; a cancelled touch that never moved falls
				// through to the fling or snap rule.
				if (!mMoved && action == MotionEvent.ACTION_UP && mAllowSingleTap) {
					playSoundEffect(SoundEffectConstants.CLICK);
					if (mAnimateOnClick) animateToggle();
					else if (mExpanded) close();
					else open();
				} else if (Math.abs(velocity) > mMinFlingVelocity) {
					// A negative velocity points toward the top or left, where the open position
					// lies, so the drawer opens.
					startAnimation(velocity < 0);
				} else {
					// Snaps to the nearer end. With ends at 0 and 750 the midpoint is 375, so a
					// release at 300 opens the drawer.
					startAnimation(mOffset < (openedOffset() + closedOffset()) / 2);
				}
			}
			return true;
		}
		// While an animation runs, touches outside a drag are consumed.
		return mAnimating || super.onTouchEvent(event);
	}

	private int position(MotionEvent event) {
		return (int) (mVertical ? event.getY() : event.getX());
	}

	private void startAnimation(boolean open) {
		// Ignored during a drag, for example an animateToggle call while the finger is down.
		if (mTracking) return;
		// Cancels a pending step, so only one animation runnable is ever queued.
		mHandler.removeCallbacks(mAnimationStep);
		mAnimating = true;
		mAnimatingOpen = open;
		mAnimationFrom = mOffset;
		mAnimationStart = SystemClock.uptimeMillis();
		// Visible during a close animation too; closeDrawer hides the content at the end.
		mContent.setVisibility(View.VISIBLE);
		mHandler.post(mAnimationStep);
	}

	private void stopAnimation() {
		mHandler.removeCallbacks(mAnimationStep);
		// mOffset stays where the animation left it.
		mAnimating = false;
	}

	private void openDrawer() {
		mContent.setVisibility(View.VISIBLE);
		mOffset = openedOffset();
		requestLayout();
		invalidate();
		// The listener is called only on a real change, so calling open on a drawer that is
		// already open only lays it out again.
		if (!mExpanded) {
			mExpanded = true;
			if (mOnDrawerOpenListener != null) mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	private void closeDrawer() {
		// Hidden before the relayout, so the closed content no longer takes part in drawing.
		mContent.setVisibility(View.GONE);
		mOffset = closedOffset();
		requestLayout();
		invalidate();
		// As in openDrawer, the close listener is called only when the drawer was open.
		if (mExpanded) {
			mExpanded = false;
			if (mOnDrawerCloseListener != null) mOnDrawerCloseListener.onDrawerClosed();
		}
	}
}
