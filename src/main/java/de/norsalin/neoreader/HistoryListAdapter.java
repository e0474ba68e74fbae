/*
 * Binds history cursor rows to HistoryListViewItemView rows: column 1 as the title, the cursor
 * position plus one as the shown number (the first row shows "1."), and column 5 parsed as the
 * protection flag.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public class HistoryListAdapter extends CursorAdapter {

   HistoryListViewItemView.OnProtectionClickListener listener;
   public HistoryListAdapter(Context context, Cursor cursor,
         HistoryListViewItemView.OnProtectionClickListener listener) {
      // false turns off automatic requery, so new data appears only through a cursor the caller
      // supplies.
      super(context, cursor, false);
      this.listener = listener;
   }

   @Override
   public void bindView(View view, Context context, Cursor cursor) {
      ((HistoryListViewItemView) view).setTitle(cursor.getString(1));
      ((HistoryListViewItemView) view).setNumber(cursor.getPosition() + 1);
      ((HistoryListViewItemView) view).setProtection(Boolean.parseBoolean(cursor.getString(5)));
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent) {
      HistoryListViewItemView view = new HistoryListViewItemView(context);
      view.setTitle(cursor.getString(1));
      view.setNumber(cursor.getPosition() + 1);
      view.setProtection(Boolean.parseBoolean(cursor.getString(5)));
      // The listener is attached only here when a view is created; views reused through bindView
      // keep it.
      view.setOnProtectionClickListener(listener);
      return view;
   }
}
