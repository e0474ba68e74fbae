/*
 * Draws one row of the sound picker: a checkable name label plus a play icon that previews the
 * row's audio resource. Checkable is delegated to the CheckedTextView, so the row's checked state
 * shows on the label. A resource id of 0 marks the "None" row, whose play icon is hidden and never
 * plays.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.lanteto.bt.R;

public class SoundItemView extends RelativeLayout implements Checkable, View.OnTouchListener {
    private final Context context;
    private final CheckedTextView name;
    private final ImageView play;
    private int audioResourceId;

    public SoundItemView(Context context) {
        this(context, null);
    }
    public SoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater layoutInflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.sound_itemview, this, true);

        name = (CheckedTextView) findViewById(R.sound_itemview.Name);
        play = (ImageView) findViewById(R.sound_itemview.Play);
        play.setClickable(true);
        play.setOnTouchListener(this);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    /**
     * INVISIBLE hides the icon for id 0 but keeps its space, so names stay aligned across rows.
     */
    public void setAudioResourceId(int id) {
        this.audioResourceId = id;
        if (id == 0)
            play.setVisibility(View.INVISIBLE);
        else
            play.setVisibility(View.VISIBLE);
    }

    public boolean isChecked() { return name.isChecked(); }
    public void setChecked(boolean checked) { name.setChecked(checked); }
    public void toggle() { name.toggle(); }

    /**
     * ACTION_DOWN highlights the icon and ACTION_CANCEL clears it. ACTION_UP clears it and starts
     * a new player for the stored resource.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (v == play) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                play.setSelected(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                play.setSelected(false);
                if (audioResourceId != 0) { // = 0: "None"
                    MediaPlayer mp = MediaPlayer.create(context, audioResourceId);
                    // Each tap creates its own player, released once playback finishes, so
                    // overlapping previews each free their own player.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                play.setSelected(false);
            }
        }
        // Returning false leaves the event unconsumed, so the icon's normal touch handling still
        // runs.
        return false;
    }
}
