/*
 * Shows a scrollable settings form for language, country, gender, age, camera, sound, location,
 * post-scan behaviour, barcode types and the autofocus period, and reports edits to registered
 * listeners. setStrings must run first: it labels the views and fills the spinners, and
 * setSelections reads the index lookup it stores. setSettings then stores settings.clone() as
 * mSettings and loads it into the views with the change callbacks detached. After that, every user
 * edit writes into mSettings, and callSettingsChangedListener hands that same object to each
 * listener. The hosting Context must implement OnSystemLocationServicesClickListener, which
 * receives taps on the system location box.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import de.lanteto.bt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SettingsTab extends ScrollView
implements
SeekBar.OnSeekBarChangeListener,
AdapterView.OnItemSelectedListener,
CheckBox.OnCheckedChangeListener,
TextWatcher,
View.OnClickListener
{

	private final static String TAG = "NeoReader";
	
    private Strings mStrings;
    private Settings mSettings;
    /**
     * Listeners receiving mSettings after each user edit; duplicates are rejected on add.
     */
    private Vector<OnSettingsChangedListener> mSCL;
    private Context mContext;
    private TextView tvAutofocusPeriod, tvCamera;
    /**
     * The hosting Context, cast in the constructor; taps on the system location box are forwarded
     * to it.
     */
    private OnSystemLocationServicesClickListener mOSLSCL;
    
    private ArrayAdapter<Language> aaLanguage;
    private ArrayAdapter<Country> aaCountry;
    private ArrayAdapter<Gender> aaGender;
    private ArrayAdapter aaCamera;
    private SoundListAdapter aaSound;

    private Spinner spLanguage, spCountry, spGender, spCamera, spSound;
    private EditText etAge;
    private CheckBox cbLocation, cbSystemLocation, cbPromptBeforeAction, cbCloseAfterAction,
            cbOneD, cbDM, cbQR, cbAztec, cbPDF417;
    private SeekBar sbAutofocus;

    public SettingsTab(Context context) {
        this(context, null, 0);
    }
    
    public SettingsTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The cast fails at construction time unless the Context implements
     * OnSystemLocationServicesClickListener; the rethrown exception names the offending context.
     */
    public SettingsTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mSCL = new Vector<OnSettingsChangedListener>();
        
        try {
        	mOSLSCL = (OnSystemLocationServicesClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSystemLocationServicesClickListener");            
        }
        
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        spLanguage = (Spinner) findViewById(R.settings.SpinnerLanguage);
        spCountry = (Spinner) findViewById(R.settings.SpinnerCountry);
        spGender = (Spinner) findViewById(R.settings.SpinnerGender);
        spCamera = (Spinner) findViewById(R.settings.SpinnerCamera);
        spSound = (Spinner) findViewById(R.settings.SpinnerSound);
        etAge = (EditText) findViewById(R.settings.EditTextAge);
        cbLocation = (CheckBox) findViewById(R.settings.CheckBoxLocation);
        cbSystemLocation = (CheckBox) findViewById(R.settings.CheckBoxSystemLocation);
        cbPromptBeforeAction = (CheckBox) findViewById(R.settings.CheckBoxPromptBeforeAction);
        cbCloseAfterAction = (CheckBox) findViewById(R.settings.CheckBoxCloseAfterAction);
        cbOneD = (CheckBox) findViewById(R.settings.CheckBoxOneD);
        cbDM = (CheckBox) findViewById(R.settings.CheckBoxDatamatrix);
        cbQR = (CheckBox) findViewById(R.settings.CheckBoxQR);
        cbAztec = (CheckBox) findViewById(R.settings.CheckBoxAztec);
        cbPDF417 = (CheckBox) findViewById(R.settings.CheckBoxPDF417);
        
        tvAutofocusPeriod = (TextView) findViewById(R.settings.TextViewAutofocusPeriod);
        tvCamera = (TextView) findViewById(R.settings.TextViewCamera);
        sbAutofocus = (SeekBar) findViewById(R.settings.SeekBarAutofocusPeriod);

        // A number keypad plus a 2-character limit keeps typed ages within 0 to 99, though the
        // field can still be left empty.
        etAge.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAge.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(2)
        });

        spLanguage.setOnItemSelectedListener(this);
        spCountry.setOnItemSelectedListener(this);
        spGender.setOnItemSelectedListener(this);
        spCamera.setOnItemSelectedListener(this);
        spSound.setOnItemSelectedListener(this);

        sbAutofocus.setOnSeekBarChangeListener(this);
        
        cbLocation.setOnCheckedChangeListener(this);
        // This box alone also gets a click listener, because taps go to the host through onClick
        // instead of changing settings.
        cbSystemLocation.setOnClickListener(this);
        cbSystemLocation.setOnCheckedChangeListener(this);
        cbPromptBeforeAction.setOnCheckedChangeListener(this);
        cbCloseAfterAction.setOnCheckedChangeListener(this);
        cbOneD.setOnCheckedChangeListener(this);
        cbDM.setOnCheckedChangeListener(this);
        cbQR.setOnCheckedChangeListener(this);
        cbAztec.setOnCheckedChangeListener(this);
        cbPDF417.setOnCheckedChangeListener(this);

        etAge.addTextChangedListener(this);

    }
    
    /**
     * contains() relies on equals(), so registering the same listener twice leaves one entry.
     */
    public void addOnSettingsChangedListener(OnSettingsChangedListener listener) {
    	if (!mSCL.contains(listener))
    		mSCL.add(listener);
    }
    
    public void removeOnSettingsChangedListener(OnSettingsChangedListener listener) {
    	mSCL.remove(listener);
    }

    /**
     * Stores the strings for later label text and index lookups, then relabels the views and
     * rebuilds the spinners in that language. Adapter changes leave the spinners at new positions,
     * which callers restore afterwards.
     */
    public void setStrings(Strings s) {
        mStrings = s;

        ((TextView) findViewById(R.settings.TextViewLanguage)).setText(s.getLANGUAGE());
        ((TextView) findViewById(R.settings.TextViewCountry)).setText(s.getCOUNTRY());
        ((TextView) findViewById(R.settings.TextViewGender)).setText(s.getGENDER());
        ((TextView) findViewById(R.settings.TextViewAge)).setText(s.getAGE());
        ((TextView) findViewById(R.settings.TextViewPersonalSettings)).setText(s.getPERSONAL());
        ((TextView) findViewById(R.settings.TextViewNeoReaderSettings)).setText(s.getPREFERENCES());
        ((TextView) findViewById(R.settings.TextViewEngines)).setText(s.getDECODING());
        ((TextView) findViewById(R.settings.TextViewSound)).setText(s.getSOUND());
        tvCamera.setText(s.getCAMERA());
        
        // The language adapter is built only on the first call, so the language spinner keeps its
        // first entries and position across later language switches.
        if (aaLanguage == null) {
	        aaLanguage = new ArrayAdapter<Language>(mContext,
	                android.R.layout.simple_spinner_item,
	                s.getLanguageList());
	        aaLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spLanguage.setAdapter(aaLanguage);
        }
        
        aaCountry = new ArrayAdapter<Country>(mContext,
                android.R.layout.simple_spinner_item,
                s.getCountryList());
        aaCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(aaCountry);
 
        aaGender = new ArrayAdapter<Gender>(mContext,
                android.R.layout.simple_spinner_item,
                s.getGenderList());
        aaGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGender.setAdapter(aaGender);

        // The camera spinner is shown and filled only when the SDK is newer than FROYO and more
        // than one camera exists; otherwise it keeps its layout visibility and adapter.
        if (    android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO
             && (Camera.getNumberOfCameras() > 1) ) {

        	addCamera();
	        ArrayList<String> al = new ArrayList<String>(Camera.getNumberOfCameras());
	        Camera.CameraInfo info = new Camera.CameraInfo();
	        // Camera ids run from 0 in order, so a spinner position equals the camera id that
	        // onItemSelected stores.
	        for (int i=0; i<Camera.getNumberOfCameras(); i++) {
	        	Camera.getCameraInfo(i, info);
	        	if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
	        		al.add(s.getBACK_CAM());
	        	else
	        		al.add(s.getFRONT_CAM());
	        }
	        aaCamera = new ArrayAdapter(mContext,
	                android.R.layout.simple_spinner_item,
	                al);
	        aaCamera.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spCamera.setAdapter(aaCamera);
        }
        
    	TypedArray sounds = mContext.getResources().obtainTypedArray(R.array.sounds);
    	List<SoundItem> list = new ArrayList<SoundItem>();
    	// Position 0 is always "None" with resource 0. Entry i of R.array.sounds becomes position
    	// i, labelled with the sound word and i, and entry 0 of the array is never read. A 4-entry
    	// array gives None, Sound 1, Sound 2, Sound 3.
    	SoundItem si = new SoundItem(s.getNONE(), 0);
    	list.add(si);
        for (int i = 1; i < sounds.length(); i++) {
        	si = new SoundItem(s.getSOUND()+" "+i, sounds.getResourceId(i, 0));
        	list.add(si);
        }
        // The TypedArray must be recycled once the resource ids are read.
        sounds.recycle();
    	aaSound = new SoundListAdapter(mContext,
                android.R.layout.simple_spinner_item,
                list);
    	spSound.setAdapter(aaSound);
    	
        cbLocation.setText(s.getLOCATION());
        cbSystemLocation.setText(s.getLOCATIONSERVICES());
        cbPromptBeforeAction.setText(s.getPROMPT_BEFORE_ACTION());
        cbCloseAfterAction.setText(s.getCLOSE_AFTER_ACTION());
        
        tvAutofocusPeriod.setText(mStrings.getAUTOFOCUS()+" "+mStrings.getPERIOD()+" [s]"+": "+sbAutofocus.getProgress());
    }

    /**
     * Precondition: setStrings has already run, or setSelections fails on a null mStrings. The
     * listeners are detached first so the programmatic setChecked, setProgress and setText calls
     * below do not write into mSettings or notify listeners. They are reattached at the end.
     */
    public void setSettings(Settings settings) {

        cbLocation.setOnCheckedChangeListener(null);
        cbPromptBeforeAction.setOnCheckedChangeListener(null);
        cbCloseAfterAction.setOnCheckedChangeListener(null);
        cbOneD.setOnCheckedChangeListener(null);
        cbDM.setOnCheckedChangeListener(null);
        cbQR.setOnCheckedChangeListener(null);
        cbAztec.setOnCheckedChangeListener(null);
        cbPDF417.setOnCheckedChangeListener(null);
        sbAutofocus.setOnSeekBarChangeListener(null);
        
        etAge.removeTextChangedListener(this);
        
        mSettings = settings.clone();
        // Spinner listeners stay attached, but onItemSelected only reports a position that differs
        // from mSettings, so restoring these selections reports no change.
        setSelections();
        
        cbLocation.setChecked(mSettings.isLocation());
        cbCloseAfterAction.setChecked(mSettings.isCloseAfterAction());
        cbPromptBeforeAction.setChecked(mSettings.isPromptBeforeAction());
        cbOneD.setChecked(mSettings.isOneD());
        cbDM.setChecked(mSettings.isDm());
        cbQR.setChecked(mSettings.isQr());
        cbAztec.setChecked(mSettings.isAztec());
        cbPDF417.setChecked(mSettings.isPDF417());

        // The value is read from the argument, not from mSettings.
        sbAutofocus.setProgress(settings.getAutofocusPeriod());
        if (mStrings != null)
        	tvAutofocusPeriod.setText(mStrings.getAUTOFOCUS()+" "+mStrings.getPERIOD()+": "+sbAutofocus.getProgress()+"s");
        else
        	tvAutofocusPeriod.setText(sbAutofocus.getProgress());
        
        etAge.setText(settings.getAge());

        cbLocation.setOnCheckedChangeListener(this);
        cbPromptBeforeAction.setOnCheckedChangeListener(this);
        cbCloseAfterAction.setOnCheckedChangeListener(this);
        cbOneD.setOnCheckedChangeListener(this);
        cbDM.setOnCheckedChangeListener(this);
        cbQR.setOnCheckedChangeListener(this);
        cbAztec.setOnCheckedChangeListener(this);
        cbPDF417.setOnCheckedChangeListener(this);
        sbAutofocus.setOnSeekBarChangeListener(this);

        etAge.addTextChangedListener(this);
        
    }

    /**
     * Country, gender and language positions come from the current strings' index lookup. Camera
     * and sound positions are the stored values themselves.
     */
    private void setSelections() {
        spLanguage.setSelection(mStrings.getIndex(mSettings.getLanguage()));
        spCountry.setSelection(mStrings.getIndex(mSettings.getCountry()));
        spGender.setSelection(mStrings.getIndex(mSettings.getGender()));
        spCamera.setSelection(mSettings.getCameraId());
        spSound.setSelection(mSettings.getSoundIndex());
    }

    /**
     * Only drags by the user update mSettings and notify listeners. Example: dragging to 5 sets
     * the period to 5 and the label ends in "5s". Any exception is logged, not thrown.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
        	try {
        		tvAutofocusPeriod.setText(mStrings.getAUTOFOCUS()+" "+mStrings.getPERIOD()+": "+sbAutofocus.getProgress()+"s");
        		mSettings.setAutofocusPeriod(sbAutofocus.getProgress());
        		callSettingsChangedListener();
        	} catch (Exception e) {
        		Log.e(TAG, e.getMessage(), e);
        	}
        }
    }
    public void onStartTrackingTouch(SeekBar seekBar) {}
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * Each branch stores the selected value only if it differs from mSettings. Listeners are
     * notified once at the end, and only when something changed.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        boolean changed = false;
        if (parent == spLanguage) {
            Language l = (Language) parent.getItemAtPosition(pos);
            if (l.abbr != mSettings.getLanguage()) {
                changed = true;
                mSettings.setLanguage(l.abbr);

                Strings s = null;
                // Any language without its own strings class falls back to English.
                if (l.abbr == Language.Abbreviation.DE) s = new StringsDE();
                else if (l.abbr == Language.Abbreviation.ES) s = new StringsES();
                else if (l.abbr == Language.Abbreviation.FR) s = new StringsFR();
                else if (l.abbr == Language.Abbreviation.IT) s = new StringsIT();
                else if (l.abbr == Language.Abbreviation.PT) s = new StringsPT();
                else if (l.abbr == Language.Abbreviation.RU) s = new StringsRU();
                else s = new StringsEN();
                // setStrings builds new country, gender, camera and sound adapters in the new
                // language, which resets their selections; the setSelection calls restore the
                // stored values.
                setStrings(s);
                spLanguage.setSelection(s.getIndex(mSettings.getLanguage()));
                spCountry.setSelection(s.getIndex(mSettings.getCountry()));
                spGender.setSelection(s.getIndex(mSettings.getGender()));
                spCamera.setSelection(mSettings.getCameraId());
                spSound.setSelection(mSettings.getSoundIndex());

                aaCountry.notifyDataSetChanged();
                aaGender.notifyDataSetChanged();
            }
        } else if (parent == spCountry) {
            Country c = (Country) parent.getItemAtPosition(pos);
            if (c.abbr != mSettings.getCountry()) {
                changed = true;
                mSettings.setCountry(c.abbr);
            }
        } else if (parent == spGender) {
            Gender g = (Gender) parent.getItemAtPosition(pos);
            if (g.abbr != mSettings.getGender()) {
                changed = true;
                mSettings.setGender(g.abbr);
            }
        } else if (parent == spCamera) {
            if (pos != mSettings.getCameraId()) {
                changed = true;
                mSettings.setCameraId(pos);
            }
        } else if (parent == spSound) {
            if (pos != mSettings.getSoundIndex()) {
                changed = true;
                mSettings.setSoundIndex(pos);
            }
        }
        if (changed) callSettingsChangedListener();
    }
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Any box change rewrites all eight option flags from the boxes' current states, so mSettings
     * always matches the form, then notifies listeners. Before setSettings has run, mSettings is
     * null and nothing is written.
     */
    public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
    	// the system location box only reflects state set via setSystemLocationServices
    	if (checkbox == cbSystemLocation) {
    		// A tap's toggle is undone at once, with the listener detached so the undo does not
    		// recurse. The box keeps its state until setSystemLocationServices sets it.
    		checkbox.setOnCheckedChangeListener(null);
    		checkbox.setChecked(!checked);
    		checkbox.setOnCheckedChangeListener(this);
    	}
    	try {
    		if (mSettings != null) {
    			mSettings.setOneD(cbOneD.isChecked());
    			mSettings.setDm(cbDM.isChecked());
    			mSettings.setQr(cbQR.isChecked());
    			mSettings.setAztec(cbAztec.isChecked());
    			mSettings.setPDF417(cbPDF417.isChecked());
    			mSettings.setCloseAfterAction(cbCloseAfterAction.isChecked());
    			mSettings.setPromptBeforeAction(cbPromptBeforeAction.isChecked());
    			mSettings.setLocation(cbLocation.isChecked());
    			callSettingsChangedListener();
    		}
    	} catch (Exception e) {
    		Log.e(TAG, e.getMessage(), e);
    	}
    }

    /**
     * Every listener receives the same mSettings instance, in registration order.
     */
    private void callSettingsChangedListener() {
    	for (int i=0; i<mSCL.size(); i++)
    		mSCL.get(i).onSettingsChanged(mSettings);
    }
    
    public interface OnSettingsChangedListener {
    	public void onSettingsChanged(Settings settings);
    }
    
    /**
     * The null checks let these visibility toggles run before onFinishInflate has found the views.
     */
    public void addAutofocus() {
        if (sbAutofocus!=null)
        	sbAutofocus.setVisibility(View.VISIBLE);
        if (tvAutofocusPeriod!=null)
        	tvAutofocusPeriod.setVisibility(View.VISIBLE);
    }
    
    public void removeAutofocus() {
        if (sbAutofocus!=null)
        	sbAutofocus.setVisibility(View.GONE);
        if (tvAutofocusPeriod!=null)
        	tvAutofocusPeriod.setVisibility(View.GONE);
    }
    
    public void addCamera() {
        if (spCamera!=null)
        	spCamera.setVisibility(View.VISIBLE);
        if (tvCamera!=null)
        	tvCamera.setVisibility(View.VISIBLE);
    }
    
    public void removeCamera() {
        if (spCamera!=null)
        	spCamera.setVisibility(View.GONE);
        if (tvCamera!=null)
        	tvCamera.setVisibility(View.GONE);
    }
    
    /**
     * Detaching the listener stops onCheckedChanged from undoing this programmatic state change.
     */
    public void setSystemLocationServices(boolean newState) {
    	if (cbSystemLocation != null) {
    		cbSystemLocation.setOnCheckedChangeListener(null);
    		cbSystemLocation.setChecked(newState);
    		cbSystemLocation.setOnCheckedChangeListener(this);
    	}
    }

	@Override
	public void onClick(View v) {
    	if (v == cbSystemLocation) {
    		mOSLSCL.onSystemLocationServicesClicked();
    	}
		
	}
    
    public interface OnSystemLocationServicesClickListener {
    	public void onSystemLocationServicesClicked();
    }
    
	@Override
	public void afterTextChanged(Editable s) {
       if (mSettings != null) {
            mSettings.setAge(etAge.getText().toString());
            callSettingsChangedListener();
        }		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
