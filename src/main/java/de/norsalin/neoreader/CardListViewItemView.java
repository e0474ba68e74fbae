/*
 * Shows a list item with a header, body text and five tappable action icons: call, SMS, email,
 * browser and compass. init inflates the item layout into this LinearLayout, finds the child views
 * and gives each icon a drawable, using an installed app's icon when its package exists and a
 * platform drawable otherwise. One onTouch handler serves all five icons. It marks an icon
 * selected while pressed, clears that on release or cancel, and on release tells the registered
 * OnImageClickListener which icon was tapped. Callers fill the text with setHeader and setContent,
 * and can drop unneeded icons with the hide methods.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanteto.bt.R;

public class CardListViewItemView extends LinearLayout implements View.OnTouchListener {
	/**
	 * Stored before init runs, because init reads resources and the package manager through it.
	 */
	private Context		mContext = null;
	private TextView	header   = null;
	private TextView	content  = null;
	private ImageView	call	 = null;
	private ImageView	sms		 = null;
	private ImageView	email	 = null;
	private ImageView	browser	 = null;
	private ImageView	compass	 = null;

	public CardListViewItemView(Context context) {
		super(context);
		mContext = context;

		init();
	}
	
	public CardListViewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		init();
	}
	
	private void init() {
		PackageManager packageManager = mContext.getPackageManager();

		LayoutInflater li = LayoutInflater.from(mContext);
		// Passing this with attachToRoot true makes the layout's views children of this item,
		// which the findViewById lookups below depend on.
		li.inflate(R.layout.card_listview_itemview, this, true);
		
		header = (TextView)findViewById(R.card_listview_itemview.Header);
		content = (TextView)findViewById(R.card_listview_itemview.Content);

		call = (ImageView)findViewById(R.card_listview_itemview.Call);
		sms = (ImageView)findViewById(R.card_listview_itemview.SMS);
		email = (ImageView)findViewById(R.card_listview_itemview.Email);
		browser = (ImageView)findViewById(R.card_listview_itemview.Browser);
		compass = (ImageView)findViewById(R.card_listview_itemview.Compass);
		
		Drawable icon = null;

		icon = mContext.getResources().getDrawable(android.R.drawable.sym_action_call);
		// mutate gives this view its own drawable state, so the selection changes made in onTouch
		// do not spread to other users of the same resource.
		call.setImageDrawable(icon.mutate());
		// Being clickable lets the icon's own touch handling consume ACTION_DOWN, so later events
		// in the gesture, including ACTION_UP, still reach onTouch even though onTouch returns
		// false.
		call.setClickable(true);
		call.setOnTouchListener(this);

		icon = mContext.getResources().getDrawable(android.R.drawable.sym_action_chat);
		sms.setImageDrawable(icon.mutate());
		sms.setClickable(true);
		sms.setOnTouchListener(this);

		// If no app with this package name is installed, the NameNotFoundException leads to the
		// platform fallback drawable.
		try {
			icon = packageManager.getApplicationIcon("com.android.email");
		} catch (PackageManager.NameNotFoundException e) {
			icon = mContext.getResources().getDrawable(android.R.drawable.sym_action_email);
		}
		email.setImageDrawable(icon.mutate());
		email.setClickable(true);
		email.setOnTouchListener(this);

		try {
			icon = packageManager.getApplicationIcon("com.android.browser");
		} catch (PackageManager.NameNotFoundException e) {
			icon = mContext.getResources().getDrawable(android.R.drawable.ic_menu_view);
		}
		browser.setImageDrawable(icon.mutate());
		browser.setClickable(true);
		browser.setOnTouchListener(this);

		try {
			icon = packageManager.getApplicationIcon("com.google.android.apps.maps");
		} catch (PackageManager.NameNotFoundException e) {
			icon = mContext.getResources().getDrawable(android.R.drawable.ic_menu_compass);
		}
		compass.setImageDrawable(icon.mutate());
		compass.setClickable(true);
		compass.setOnTouchListener(this);
	}

	public interface OnImageClickListener {
		public abstract void onCallClick(CardListViewItemView v);
		public abstract void onSMSClick(CardListViewItemView v);
		public abstract void onEmailClick(CardListViewItemView v);
		public abstract void onBrowserClick(CardListViewItemView v);
		public abstract void onCompassClick(CardListViewItemView v);
	}
	
	/**
	 * While this is null, touches still toggle the selected state but no callback is made.
	 */
	private OnImageClickListener listener = null;

	public void setOnImageClickListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	public void setHeader(String header) {
		this.header.setText(header);
	}

	public void setContent(String content) {
		this.content.setText(content);
	}

	/**
	 * GONE removes the icon from layout, so the remaining icons close the gap. No method here
	 * makes a hidden icon visible again.
	 */
	public void hideCall() {
		this.call.setVisibility(View.GONE);
	}

	public void hideEmail() {
		this.email.setVisibility(View.GONE);
	}

	public void hideSMS() {
		this.sms.setVisibility(View.GONE);
	}

	public void hideBrowser() {
		this.browser.setVisibility(View.GONE);
	}

	public void hideCompass() {
		this.compass.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every branch leaves this false, so touches are never consumed here and the view's normal
		// touch handling still runs.
		boolean result = false;
		if (v == call) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				call.setSelected(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				call.setSelected(false);
				if(this.listener != null) {
					listener.onCallClick(this);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				call.setSelected(false);
			}
			result = false;
		}
		else if (v == sms) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				sms.setSelected(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				sms.setSelected(false);
				if(this.listener != null) {
					listener.onSMSClick(this);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				sms.setSelected(false);
			}
			result = false;
		}
		else if (v == email) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				email.setSelected(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				email.setSelected(false);
				if(this.listener != null) {
					listener.onEmailClick(this);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				email.setSelected(false);
			}
			result = false;
		}
		else if (v == browser) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				browser.setSelected(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				browser.setSelected(false);
				if(this.listener != null) {
					listener.onBrowserClick(this);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				browser.setSelected(false);
			}
			result = false;
		}
		else if (v == compass) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				compass.setSelected(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				compass.setSelected(false);
				if(this.listener != null) {
					listener.onCompassClick(this);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				compass.setSelected(false);
			}
			result = false;
		}
		
		return result;
	}

	/**
	 * Returns the body text set through setContent, not the header.
	 */
	public String getText() {
		return content.getText().toString();
	}
}
