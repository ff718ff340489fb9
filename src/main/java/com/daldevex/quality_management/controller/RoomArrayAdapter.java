package com.daldevex.quality_management.controller;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevex.quality_management.R;
import com.daldevex.quality_management.database.Room;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This adapter will display information about the list of rooms found in the db.
 * 
 */
public class RoomArrayAdapter extends ArrayAdapter<Room> {

    /**
     * context is cast to Activity in getView, so this adapter must be built with an Activity.
     */
    Context context;
    int layoutResourceId;
    List<Room> data = null;
    int[] screenSize;

    /**
     * Sole constructor.
     * @param context
     * @param layoutResourceId - one layout for each row.
     * @param data - list of all rooms in the database.
     * @param screenSize - adjust for different screen sizes.
     */
    public RoomArrayAdapter(Context context, int layoutResourceId, List<Room> data, int[] screenSize) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.screenSize = screenSize;
    }

    
    /**
     * This purpose of this method is to fill a view with information from and an instance of the Room class.
     * 
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        RoomHolder holder = null;

        // dynamically setting the view
        if (row == null) {
            // Throws ClassCastException if the adapter was built with a non-Activity context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RoomHolder();

            // optional: replace this with directly accessing the content of the view.
            holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            holder.txtInfo = (TextView) row.findViewById(R.id.txtInfo);

            // adjusting the layout to fit different screen sizes
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            // Left margin is 35% of screenSize[0], rounded up: 720 gives 252. It is set only when
            // a row is first inflated; recycled rows keep it.
            lp.setMargins((int) Math.ceil(screenSize[0] * 0.35), 0, 0, 0);
            holder.txtInfo.setLayoutParams(lp);

            holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);

            // Recycled rows reach the else branch and read this tag, so every inflated row must
            // get a holder here.
            row.setTag(holder);
        } else {
            holder = (RoomHolder) row.getTag();
        }

        // get an instance of the object Room
        Room room = data.get(position);
        holder.txtTitle.setText("Room " + room.getNumber());

        // get information about the last history entry for this room
        DatabaseAdapter da = new DatabaseAdapter(context);
        da.open();
        HistoryAdapter ha = new HistoryAdapter(context);
        ha.open();

        String history_sql = "SELECT * FROM history WHERE fk_room = " + room.getId();
        Cursor c = ha.getDB().rawQuery(history_sql, null);

        // With no history for the room, the warning branch below shows "Not yet checked!".
        // Otherwise the last row the query returns is treated as the latest check.
        if (c.getCount() > 0) {
            c.moveToLast();
            boolean olderThanADay = false;

            int checklistItemColumn = c.getColumnIndex("fk_checklistItem");
            int timestampId = c.getColumnIndex("timestamp");

            // test for date
            String testTimestamp = c.getString(timestampId);

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Stays -1 if either date fails to parse, which falls through to "Less than an hour
            // ago".
            long timeDiff = -1;
            try {
                // Now is formatted and re-parsed so both dates lose milliseconds and go through
                // the same pattern and time zone.
                Date date1 = dateFormat.parse(dateFormat.format(calendar.getTime()));
                Date date2 = dateFormat.parse(c.getString(timestampId));

                // Absolute value, so a timestamp in the future also counts as elapsed time.
                timeDiff = Math.abs(date1.getTime() - date2.getTime());

                // At 24 hours or more the raw timestamp is shown with a warning icon instead of an
                // hour count.
                if (timeDiff >= DateUtils.DAY_IN_MILLIS) {
                    olderThanADay = true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            String checkedItemsStr = c.getString(checklistItemColumn);

            if (olderThanADay) {
                holder.imgIcon.setImageResource(R.drawable.ic_action_warning);
                holder.txtInfo.setText(testTimestamp);
            } else {
                String timeStr;
                if (timeDiff > 0) {
                    // Integer division already truncates: 7,199,999 ms gives 1 hour, 3,599,999 ms
                    // gives 0.
                    int hours = (int) (timeDiff / DateUtils.HOUR_IN_MILLIS);
                    if (hours == 0) {
                        timeStr = "Less than an hour ago";
                    } else if (hours == 1) {
                        timeStr = hours + " hour ago";
                    } else {
                        timeStr = hours + " hours ago";
                    }
                } else {
                    timeStr = "Less than an hour ago";
                }

                if (checkedItemsStr.matches("")) {
                    // if checked_items empty -> everything was checked -> accept
                    // icon
                    holder.imgIcon.setImageResource(R.drawable.ic_action_accept);
                    holder.txtInfo.setText(timeStr);
                } else {
                    // if checked_items not complete - display cancel icon
                    holder.imgIcon.setImageResource(R.drawable.ic_action_cancel);
                    holder.txtInfo.setText(timeStr);
                }
            }

        } else {
            // display warning
            holder.imgIcon.setImageResource(R.drawable.ic_action_warning);
            holder.txtInfo.setText("Not yet checked!");
        }
        c.close();
        ha.close();
        da.close();

        return row;
    }

    
    /**
     * Acts as a wrapper and caches the three fields that are defined in the row layout. 
     * 
     */
    static class RoomHolder {
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtInfo;
    }
}
