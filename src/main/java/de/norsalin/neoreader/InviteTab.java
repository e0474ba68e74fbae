/*
 * Builds a list of sharing and contact entries inside an inflated layout and forwards taps on it
 * to the hosting Context, which every constructor requires to implement OnSocialTabListener.
 * onFinishInflate fills the list with header rows and icon rows, each tagged by one of the ID
 * constants, and binds it to the ListView through a TextImageListAdapter. Labels arrive later
 * through setStrings, which matches rows by ID, so it relies on the adapter that inflation sets
 * up. The add methods insert optional rows at runtime after checking the adapter so a row is not
 * added twice, and the remove methods drop them again.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.lanteto.bt.R;

import java.util.ArrayList;
import java.util.List;

public class InviteTab extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Row IDs, not positions: a row's index shifts when the rating row is absent or optional rows
     * are inserted, so every lookup compares getId against these values.
     */
    private static final int GENERAL_SEPARATOR=0;
    private static final int NEOREADERSDK_ITEM=1;
    private static final int CREATE_QR_ITEM=2;
    private static final int RATE_NEOREADER_ITEM = 3;
    private static final int REMOVE_ADVIEWS_ITEM = 4;
    private static final int CONNECT_WITH_US_SEPARATOR=5;
    private static final int SHARE_NEOREADER_ITEM=6;
    private static final int LIKE_NEOREADER_ITEM=7;
    private static final int TWITTER_ITEM=8;
    private static final int LINKED_IN_ITEM=9;
    private static final int SEND_FEEDBACK_ITEM=10;
    private static final int VISIT_OUR_SITE_ITEM=11;
    private static final int LOGOUT_FACEBOOK_SEPARATOR=12;
    private static final int LOGOUT_FACEBOOK_ITEM=13;

    private final Context mContext;

    /**
     * Rows created in onFinishInflate and handed to the adapter; addFacebookLogout also appends
     * its header row to this list.
     */
    final List<TextImageItem> list=new ArrayList<TextImageItem>();
    

    /**
     * Callbacks the host Context receives; onItemClick casts mContext to this type for each tap on
     * a non-header row.
     */
    public interface OnSocialTabListener {
    	public void onEmailFeedback();
    	public void onVisitOurSite();
    	public void onFollowTwitter();
    	public void onFollowLinkedIn();
    	public void onShareNeoReader();
    	public void onLikeNeoReader();
    	public void onRateNeoReader();
    	public void onLogoutFacebook();
		public void onNeoSphere();
		public void onGetOurSDK();
        public void onRemoveAdviews();

    }

    public InviteTab(Context context) {
        super(context);
        // Fails at construction rather than at the first tap, since onItemClick casts the context
        // without checking it.
        if(!(context instanceof OnSocialTabListener)) {
        	throw new ClassCastException(context.toString()
            +" must implement OnSocialTabListener");
        }
        this.mContext = context;
    }

    public InviteTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!(context instanceof OnSocialTabListener)) {
        	throw new ClassCastException(context.toString()
            +" must implement OnSocialTabListener");
        }
        this.mContext = context;
    }
    public InviteTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!(context instanceof OnSocialTabListener)) {
        	throw new ClassCastException(context.toString()
            +" must implement OnSocialTabListener");
        }
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	/**
    	 * Create a list with text and image.
    	 */
        Resources res = mContext.getResources();

        
        /*****************
         * Neoreader
         *****************/

        // last argument: 1 = group separator, 0 = regular item
        TextImageItem i = new TextImageItem(null, null,
        		GENERAL_SEPARATOR, null, 1);
    	// Every row starts with null text; setStrings supplies the labels later by matching IDs.
    	list.add(i);

    	i = new TextImageItem(null, res.getDrawable(R.drawable.neoreadersdk),
        		NEOREADERSDK_ITEM, null, 0);
    	list.add(i);

    	i = new TextImageItem(null, res.getDrawable(R.drawable.neosphere),
    			CREATE_QR_ITEM, null, 0);
    	list.add(i);
    	
    	// The rating row depends on the install's package name: four package names get the Play
    	// icon, one gets the Amazon icon, and any other package gets no rating row at all, which
    	// moves every later row up by one position.
    	if (mContext.getPackageName().equals("de.lanteto.android")
        || mContext.getPackageName().equals("de.lanteto.bt")
        || mContext.getPackageName().equals("de.lanteto.bv")
        || mContext.getPackageName().equals("de.lanteto.test")) {
    		i = new TextImageItem(null, res.getDrawable(R.drawable.googleplay),
    				RATE_NEOREADER_ITEM, null, 0);
    		list.add(i);
    	} else if (mContext.getPackageName().equals("de.lanteto.amz")) {
    		i = new TextImageItem(null, res.getDrawable(R.drawable.amazon),
    				RATE_NEOREADER_ITEM, null, 0);
    		list.add(i);
    	}
    	
    	
    	/*****************
         * Connect Section
         *****************/

        i = new TextImageItem(null, null,
        		CONNECT_WITH_US_SEPARATOR, null, 1);
    	list.add(i);

        i = new TextImageItem(null, res.getDrawable(android.R.drawable.ic_menu_share),
        		SHARE_NEOREADER_ITEM, null, 0);
    	list.add(i);

        i = new TextImageItem(null, res.getDrawable(R.drawable.facebook),
        		LIKE_NEOREADER_ITEM, null, 0);
    	list.add(i);

        i = new TextImageItem(null, res.getDrawable(R.drawable.twitter),
        		TWITTER_ITEM, null, 0);
    	list.add(i);

        i = new TextImageItem(null, res.getDrawable(R.drawable.linkedin),
        		LINKED_IN_ITEM, null, 0);
    	list.add(i);

    	// Uses the email app's icon when a package named com.android.email is installed; otherwise
    	// getApplicationIcon throws NameNotFoundException and the stock send icon is used instead.
    	Drawable emailIcon=null;
    	try {
    		emailIcon = mContext.getPackageManager().getApplicationIcon("com.android.email");
    	} catch(PackageManager.NameNotFoundException e) {
    		emailIcon=res.getDrawable(android.R.drawable.ic_menu_send);
    	}
        i = new TextImageItem(null, emailIcon,
        		SEND_FEEDBACK_ITEM, null, 0);
        list.add(i);

        i = new TextImageItem(null, res.getDrawable(R.drawable.neomedia),
        		VISIT_OUR_SITE_ITEM, null, 0);
    	list.add(i);

        // The ListView must exist in the inflated layout under this ID; every later method looks
        // it up the same way instead of keeping it in a field.
        ListView lv = (ListView)findViewById(R.invite.ListView);
        // A transparent cache color hint keeps the ListView from painting a solid background color
        // behind its rows while scrolling.
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setOnItemClickListener(this);

        final TextImageListAdapter adapter=new TextImageListAdapter(mContext, list);
        lv.setAdapter(adapter);
    }

    /**
     * Labels rows in place by ID and then refreshes the view; rows whose IDs are not listed here,
     * such as the Facebook logout rows and the remove-ads row, keep the text they were created
     * with.
     */
    public void setStrings(Strings s) {
    	ListView lv = (ListView)findViewById(R.invite.ListView);
    	TextImageListAdapter la = (TextImageListAdapter)lv.getAdapter();
    	for (int i=0; i<la.getCount(); i++) {
    		TextImageItem tii = la.getItem(i);
    		if (tii.getId() == SEND_FEEDBACK_ITEM)
    			tii.setText(s.getEMAIL_US());
    		else if (tii.getId() == VISIT_OUR_SITE_ITEM)
    			tii.setText(s.getVISIT_OUR_SITE());
    		else if (tii.getId() == NEOREADERSDK_ITEM) 
    			tii.setText(s.getGET_OUR_SDK());
    		else if (tii.getId() == CONNECT_WITH_US_SEPARATOR) 
    			tii.setText(s.getCONNECTWITHUS());
    		else if (tii.getId() == TWITTER_ITEM) 
    			tii.setText(s.getFOLLOW_US_TWITTER());
    		else if (tii.getId() == LINKED_IN_ITEM) 
    			tii.setText(s.getFOLLOW_US_LINKEDIN());
    		else if (tii.getId() == GENERAL_SEPARATOR) 
    			tii.setText(s.getGENERAL());
    		else if (tii.getId() == SHARE_NEOREADER_ITEM) 
    			tii.setText(s.getSHARENEOREADER());
    		else if (tii.getId() == LIKE_NEOREADER_ITEM) 
    			tii.setText(s.getLIKEUS());
    		else if (tii.getId() == CREATE_QR_ITEM)
    			tii.setText(s.getCREATE_QR_CODES());
    		else if (tii.getId() == RATE_NEOREADER_ITEM)
    			tii.setText(s.getRATENEOREADER());
    	}

    	la.notifyDataSetChanged();
    }
    
    @Override
    public void onItemClick(AdapterView<?> lv, View v, int pos, long id) {
    	// Dispatches on the row's ID rather than on pos, so optional rows work at any index;
    	// header IDs match no branch, so tapping a header does nothing.
    	TextImageItem tii = (TextImageItem)lv.getItemAtPosition(pos);
    	if (tii.getId() == SEND_FEEDBACK_ITEM)
    		((OnSocialTabListener)mContext).onEmailFeedback();
    	else if (tii.getId() == VISIT_OUR_SITE_ITEM)
    		((OnSocialTabListener)mContext).onVisitOurSite();
    	else if (tii.getId() == NEOREADERSDK_ITEM)
    		((OnSocialTabListener)mContext).onGetOurSDK();
    	else if (tii.getId() == TWITTER_ITEM)
    		((OnSocialTabListener)mContext).onFollowTwitter();
    	else if (tii.getId() == LINKED_IN_ITEM)
    		((OnSocialTabListener)mContext).onFollowLinkedIn();
    	else if (tii.getId() == SHARE_NEOREADER_ITEM)
    		((OnSocialTabListener)mContext).onShareNeoReader();
    	else if (tii.getId() == LIKE_NEOREADER_ITEM)
    		((OnSocialTabListener)mContext).onLikeNeoReader();
    	else if (tii.getId() == CREATE_QR_ITEM)
    		((OnSocialTabListener) mContext).onNeoSphere();
    	else if (tii.getId() == RATE_NEOREADER_ITEM)
    		((OnSocialTabListener) mContext).onRateNeoReader();
    	else if (tii.getId() == LOGOUT_FACEBOOK_ITEM)
    		((OnSocialTabListener) mContext).onLogoutFacebook();
    	else if (tii.getId() == REMOVE_ADVIEWS_ITEM)
             ((OnSocialTabListener) mContext).onRemoveAdviews();
    }

	/**
	 * Adds a Facebook header and a logout row at the end; the check looks only for the logout
	 * row's ID, so a repeated call adds nothing once that row is present.
	 */
	public void addFacebookLogout(Strings s) {
		ListView lv = (ListView)findViewById(R.invite.ListView);
    	TextImageListAdapter la = (TextImageListAdapter)lv.getAdapter();
    	if (!hasFacebookItem()) {

	        TextImageItem i = new TextImageItem("Facebook", null,
	        		LOGOUT_FACEBOOK_SEPARATOR, null, 1);
	    	list.add(i);

	    	i =  new TextImageItem(s.getLOGOUT(), mContext.getResources().getDrawable(R.drawable.facebook),
	    			LOGOUT_FACEBOOK_ITEM, null, 0);
	    	la.add(i);

			la.notifyDataSetChanged();
    	}
	}
	
	public void removeFacebookLogout() {
		ListView lv = (ListView)findViewById(R.invite.ListView);
    	TextImageListAdapter la = (TextImageListAdapter)lv.getAdapter();
    	// Decrementing i after a removal re-examines the same index, which now holds the row that
    	// followed; for example, with the header at index 11 and the logout row at 12, removing
    	// index 11 moves the logout row to 11, and i-- followed by i++ visits 11 again.
    	for (int i=0; i<la.getCount(); i++) {
    		TextImageItem tii = la.getItem(i);
    		if (tii.getId() == LOGOUT_FACEBOOK_ITEM || tii.getId() == LOGOUT_FACEBOOK_SEPARATOR) {
    			la.remove(tii);
    			i--;
    		}
    	}
    	la.notifyDataSetChanged();
	}

	/**
	 * Linear scan of the adapter that returns true as soon as any row carries the logout ID.
	 */
	private boolean hasFacebookItem() {
		ListView lv = (ListView)findViewById(R.invite.ListView);
    	TextImageListAdapter la = (TextImageListAdapter)lv.getAdapter();
    	for (int i=0; i<la.getCount(); i++) {
    		TextImageItem tii = la.getItem(i);
    		if (tii.getId() == LOGOUT_FACEBOOK_ITEM)
    			return true;
    	}
    	return false;
	}

    /**
     * Places the remove-ads row directly after the create-QR row. With the rows built in
     * onFinishInflate, that row sits at index 2, so the loop breaks with i = 2 and the new row is
     * inserted at 3, ahead of the rating row and the connect header.
     */
    public void addRemoveAdviews(String s){
        ListView lv = (ListView) findViewById(R.invite.ListView);
        TextImageListAdapter la = (TextImageListAdapter) lv.getAdapter();
        if(!hasRemoveAdviewsItem()){
            int i = -1;
            for(i=0;i < la.getCount();i++){
                TextImageItem tii = la.getItem(i);
                if(tii.getId() == CREATE_QR_ITEM){
                    break;
                }
            }
            TextImageItem item = new TextImageItem(s, mContext.getResources().getDrawable(R.drawable.googleplay),REMOVE_ADVIEWS_ITEM,null,0);
            la.insert(item,i+1);
            la.notifyDataSetChanged();
        }

    }

    /**
     * Removes every remove-ads row, stepping i back after each removal for the same reason as in
     * removeFacebookLogout; with no such row present it only refreshes the view.
     */
    public void removeRemoveAdviews(){
        ListView lv = (ListView) findViewById(R.invite.ListView);
        TextImageListAdapter la = (TextImageListAdapter) lv.getAdapter();

        for(int i=0;i < la.getCount();i++){
            TextImageItem tii = la.getItem(i);
            if(tii.getId() ==  REMOVE_ADVIEWS_ITEM){
                la.remove(tii);
                i--;
            }
        }
        la.notifyDataSetChanged();
    }

    /**
     * Guards addRemoveAdviews so that a second call does not insert another remove-ads row.
     */
    private boolean hasRemoveAdviewsItem() {
        ListView lv = (ListView) findViewById(R.invite.ListView);
        TextImageListAdapter la = (TextImageListAdapter) lv.getAdapter();
        for(int i=0; i<la.getCount(); i++){
            TextImageItem tii = la.getItem(i);
            if(tii.getId() == REMOVE_ADVIEWS_ITEM)
                return true;
        }
        return false;
    }
}
