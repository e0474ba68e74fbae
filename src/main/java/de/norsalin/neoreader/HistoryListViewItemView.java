/*
 * Builds a list row with a number, a checkable title and a protection icon. Checkable calls are
 * passed to the title's CheckedTextView, so a list's checked state shows there. Touches on the
 * icon go to onTouch, which highlights the icon while it is pressed and calls the registered
 * OnProtectionClickListener when the finger lifts.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.lanteto.bt.R;

public class HistoryListViewItemView extends RelativeLayout implements Checkable, View.OnTouchListener {
   private TextView number;
   private CheckedTextView title;
   private ImageView protection;
   private OnProtectionClickListener protectionL;

   public interface OnProtectionClickListener {
      public void onProtectionClick(HistoryListViewItemView item);
   }

   public HistoryListViewItemView(Context context) {
      super(context);
      init(context);
   }

   public HistoryListViewItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   /**
    * Both constructors use this; inflating with the row as root places the layout's views inside
    * it, which is why findViewById finds them.
    */
   private void init(Context context) {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.history_listview_itemview, this);
      number = (TextView) findViewById(R.history_listview_itemview.Number);
      title = (CheckedTextView) findViewById(R.history_listview_itemview.Code);
      protection = (ImageView) findViewById(R.history_listview_itemview.Protection);
      // Being clickable lets the icon take the whole press, so ACTION_UP reaches onTouch.
      protection.setClickable(true);
      protection.setOnTouchListener(this);
   }

   public void setOnProtectionClickListener(OnProtectionClickListener listener) {
      this.protectionL = listener;
   }

   public void setNumber(int number) {
      // Example: 3 is shown as "3.".
      this.number.setText(String.valueOf(number) + ".");
   }

   public void setTitle(String string) {
      title.setText(string);
   }

   public void setProtection(boolean protect) {
      if (protect) {
         protection.setImageResource(R.drawable.isprotected);
      } else {
         protection.setImageResource(R.drawable.isunprotected);
      }
   }

   @Override
   public boolean isChecked() {
      return title.isChecked();
   }

   @Override
   public void setChecked(boolean checked) {
      title.setChecked(checked);
   }

   @Override
   public void toggle() {
      title.toggle();
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // The listener fires on ACTION_UP wherever the finger is lifted, while ACTION_CANCEL only
      // clears the highlight.
      if (v == protection) {
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
            protection.setSelected(true);
         } else if (event.getAction() == MotionEvent.ACTION_UP) {
            protection.setSelected(false);
            if (protectionL != null) {
               protectionL.onProtectionClick(this);
            }
         } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            protection.setSelected(false);
         }
      }
      // Returning false lets the icon's own touch handling run after this listener.
      return false;
   }
}
