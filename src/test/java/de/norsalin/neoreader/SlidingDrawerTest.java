/*
 * Builds a SlidingDrawer in code inside a plain activity, with a 40-pixel handle button and a
 * frame as content, and lays it out at 480x800. Events reach it through dispatchTouchEvent or the
 * open, close and animateClose calls. After each animation, settle runs the looper and lays the
 * drawer out again, so positions can be read. A list records the open and close callbacks and,
 * through a touch listener, whether the handle was already pressed on each down event.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.lanteto.bt.R;

@RunWith(RobolectricTestRunner.class)
public class SlidingDrawerTest {

	/**
	 * A plain Activity is enough to host the drawer, so the app's own activity isn't started.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> events = new ArrayList<String>();
	private SlidingDrawer drawer;
	private ImageButton handle;
	private View content;

	@Before
	public void setUp() {
		// The attributes name the ids that the handle and content views receive below.
		drawer = new SlidingDrawer(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.handle, "@id/handle")
				.addAttribute(android.R.attr.content, "@id/con_tent")
				.build());
		handle = new ImageButton(activity);
		handle.setId(R.id.handle);
		content = new FrameLayout(activity);
		content.setId(R.id.con_tent);
		drawer.addView(handle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
		drawer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Called by hand because the children are added in code; this is where the drawer finds
		// its handle and content by id.
		drawer.onFinishInflate();
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() { events.add("opened"); }
		});
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() { events.add("closed"); }
		});
		// the activity's listener expects the handle pressed on the down event
		drawer.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) events.add("down, pressed " + handle.isPressed());
				return false;
			}
		});
		layout();
	}

	private void layout() {
		// Every position asserted in these tests assumes this exact 480x800 size.
		drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		drawer.layout(0, 0, 480, 800);
	}

	private boolean touch(int action, int y, long time) {
		// The x position is the drawer's horizontal centre, and each event has a down time of 0.
		return drawer.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 240, y, 0));
	}

	private void settle() {
		// One second of looper time lets the open or close animation finish; the layout pass then
		// places the views at their final positions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout();
	}

	@Test
	public void tapOnHandleOpensAndAnimateCloseCloses() {
		// When closed, only the handle shows at the bottom: 800 - 40 = 760.
		assertEquals(760, handle.getTop());
		assertEquals(View.GONE, content.getVisibility());
		// A touch at y 300 misses the handle and isn't consumed, although the touch listener still
		// records it.
		assertFalse(touch(MotionEvent.ACTION_DOWN, 300, 0));

		long t = SystemClock.uptimeMillis();
		// y 780 lies inside the handle's 760 to 800 band, and lifting 50 ms later counts as a tap.
		touch(MotionEvent.ACTION_DOWN, 780, t);
		touch(MotionEvent.ACTION_UP, 780, t + 50);
		settle();
		assertTrue(drawer.isOpened());
		assertEquals(0, handle.getTop());
		// When open, the handle moves to the top and the content starts right under it.
		assertEquals(40, content.getTop());
		assertEquals(View.VISIBLE, content.getVisibility());

		drawer.animateClose();
		settle();
		assertFalse(drawer.isOpened());
		assertEquals(760, handle.getTop());
		assertEquals(View.GONE, content.getVisibility());
		// The second down event already sees the handle pressed, which is what the activity's
		// listener relies on.
		assertEquals(Arrays.asList("down, pressed false", "down, pressed true", "opened", "closed"), events);
	}

	@Test
	public void slowDragOpensOnlyPastHalfway() {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 780, t);
		// Moving over 1000 ms is slow, so where the drag ends decides the result, not its speed:
		// at y 500 the handle is still below the middle.
		touch(MotionEvent.ACTION_MOVE, 500, t + 1000);
		touch(MotionEvent.ACTION_UP, 500, t + 2000);
		settle();
		assertFalse(drawer.isOpened());

		touch(MotionEvent.ACTION_DOWN, 780, t + 3000);
		// At y 300 the handle has passed the middle of the 800-pixel height, so the drawer opens.
		touch(MotionEvent.ACTION_MOVE, 300, t + 4000);
		touch(MotionEvent.ACTION_UP, 300, t + 5000);
		settle();
		assertTrue(drawer.isOpened());
		assertEquals(0, handle.getTop());
	}

	@Test
	public void horizontalDrawerHasItsHandleAtTheRight() {
		// Horizontally, the handle is 40 wide and sits at the right edge: 480 - 40 = 440.
		handle.setLayoutParams(new ViewGroup.LayoutParams(40, ViewGroup.LayoutParams.MATCH_PARENT));
		drawer.setOrientation(LinearLayout.HORIZONTAL);
		layout();
		assertEquals(440, handle.getLeft());

		drawer.open();
		layout();
		assertEquals(0, handle.getLeft());
		// When open, the handle moves to the left edge and the content fills the remaining 440
		// pixels.
		assertEquals(40, content.getLeft());
		assertEquals(440, content.getWidth());
		drawer.close();
		// open and close without animation still fire both listeners.
		assertEquals(Arrays.asList("opened", "closed"), events);
	}
}
