/*
 * Asks the package manager for the activities that take the given intent and sorts each into a
 * kind by its package. Each entry's label, icon, targeted intent and kind are kept in four
 * parallel lists that share one index. A tap passes the entries at the tapped position to the
 * listener; Cancel and back report a cancel instead.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreader.TextImageItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the apps that take an intent and hands the chosen one back, the intent aimed at that app,
 * with the kind of app (1 email, 2 SMS, 3 Facebook, 4 Twitter, 5 any other), the caller's id and
 * its close flag. A kind mask other than 0 lists only the kinds whose bit 1 << (kind - 1) it holds;
 * with the Facebook bit it offers one Facebook row, which the caller answers itself.
 */
public class IntentChooserDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener, AdapterView.OnItemClickListener {

	private static final int EMAIL = 1, SMS = 2, FACEBOOK = 3, TWITTER = 4, OTHER = 5;

	private final int mId;
	private final boolean mClose;
	private final IntentChooserDialogListener listener;
	private final List<String> mLabels = new ArrayList<String>();
	private final List<Drawable> mIcons = new ArrayList<Drawable>();
	private final List<Intent> mIntents = new ArrayList<Intent>();
	private final List<Integer> mTypes = new ArrayList<Integer>();

	public interface IntentChooserDialogListener {
		public void onIntentChosen(Intent i, int type, int id, boolean closeActivity);
		public void onIntentChooserDialogCancelled();
	}

	public IntentChooserDialog(Context context, Strings strings, Intent i, int kinds, int id, boolean closeActivity, IntentChooserDialogListener listener) {
		super(context);
		this.mId = id;
		this.mClose = closeActivity;
		this.listener = listener;

		PackageManager pm = context.getPackageManager();
		// The Facebook row comes first and carries an untargeted copy of the intent; it is added
		// only when the mask holds bit 4, that is 1 << (3 - 1).
		if ((kinds & (1 << (FACEBOOK - 1))) != 0) add("Facebook", context.getResources().getDrawable(R.drawable.facebook), new Intent(i), FACEBOOK);
		// The apps that handle mailto: or smsto: are gathered once, so each resolved app can be
		// classed by a set lookup.
		Set<String> mail = packages(pm, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
		Set<String> sms = packages(pm, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
		for (ResolveInfo ri : pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)) {
			String p = ri.activityInfo.packageName;
			// The checks run in order, so an app that handles both mailto and smsto counts as
			// email, and any com.facebook. package counts as Facebook whatever else it handles.
			int type = p.startsWith("com.facebook.") ? FACEBOOK : p.equals("com.twitter.android") ? TWITTER
					: mail.contains(p) ? EMAIL : sms.contains(p) ? SMS : OTHER;
			// With a mask, apps of unlisted kinds and all Facebook apps are skipped; for example,
			// kinds 3 keeps only email and SMS apps. With mask 0 every app is listed, Facebook
			// apps included, and no extra Facebook row is added.
			if (kinds != 0 && (type == FACEBOOK || (kinds & (1 << (type - 1))) == 0)) continue;
			// Each row gets its own copy, so setting the class name leaves the caller's intent and
			// the other rows untouched.
			Intent chosen = new Intent(i);
			chosen.setClassName(p, ri.activityInfo.name);
			add(ri.loadLabel(pm).toString(), ri.loadIcon(pm), chosen, type);
		}

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_chooser, null);
		ListView lv = (ListView)view.findViewById(R.dialog_chooser.List);
		TextView empty = (TextView)view.findViewById(R.dialog_chooser.Empty);
		empty.setText(strings.getMSG_NOT_SUPPORTED());
		lv.setEmptyView(empty);
		// mLabels backs the adapter, while getView takes the icon at the same position from
		// mIcons.
		lv.setAdapter(new ArrayAdapter<String>(context, 0, mLabels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextImageItemView v = convertView != null ? (TextImageItemView)convertView : new TextImageItemView(getContext());
				v.setText(getItem(position));
				v.setDrawable(mIcons.get(position));
				return v;
			}
		});
		lv.setOnItemClickListener(this);
		setView(view);

		// id 1 titles the list for sharing this app, 2 for sharing, 3 for opening in a browser,
		// and any other value for a plain selection; 1 and 2 also get the share icon.
		setTitle(id == 1 ? strings.getSHARENEOREADER() : id == 2 ? strings.getSHARE() : id == 3 ? strings.getOPEN_IN_BROWSER() : strings.getSELECT());
		setButton(BUTTON_NEGATIVE, strings.getCANCEL(), this);
		setIcon(id == 1 || id == 2 ? android.R.drawable.ic_menu_share : android.R.drawable.ic_menu_view);
	}

	private void add(String label, Drawable icon, Intent i, int type) {
		mLabels.add(label);
		mIcons.add(icon);
		mIntents.add(i);
		mTypes.add(type);
	}

	private static Set<String> packages(PackageManager pm, Intent i) {
		Set<String> s = new HashSet<String>();
		for (ResolveInfo ri : pm.queryIntentActivities(i, 0)) s.add(ri.activityInfo.packageName);
		return s;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// position indexes all four lists, which add keeps at the same length.
		if (listener != null) listener.onIntentChosen(mIntents.get(position), mTypes.get(position), mId, mClose);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getButton(BUTTON_NEGATIVE).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNegativeButtonClicked() {
		dismiss();
		if (listener != null) listener.onIntentChooserDialogCancelled();
	}

	@Override
	public void onPositiveButtonClicked() {}

	@Override
	public void onNeutralButtonClicked() {}
}
