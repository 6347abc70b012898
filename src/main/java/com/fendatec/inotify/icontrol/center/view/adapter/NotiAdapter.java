/*
 * Shows notifications in a RecyclerView with a title, a text, a relative time such as "5 minutes
 * ago" and an avatar decoded from stored bytes. Tapping a row asks the RemoveNoti listener to
 * close, waits 300 ms, fires the notification's PendingIntent and then reports the row's current
 * index to onRemove. Tapping the trash text notifies the view of the removal and reports the
 * index, leaving the list change to onRemove. updateList swaps in a whole new list and redraws.
 * setRemoveNoti must be called before any tap, because the listener is used without a check.
 */
package com.fendatec.inotify.icontrol.center.view.adapter;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.model.NotiModel;
import com.fendatec.inotify.icontrol.center.view.TextViewCustomMedium;

import java.util.ArrayList;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.RecyclerViewHolder> {

    private ArrayList<NotiModel> notiModels;
    private RemoveNoti removeNoti;
    private Context context;

    public void setRemoveNoti(RemoveNoti removeNoti) {
        this.removeNoti = removeNoti;
    }

    /**
     * Implemented by the owner of the list: onRemove gets an index into the list as it is at that
     * moment, and onClose is called before an intent is sent.
     */
    public interface RemoveNoti {
        void onRemove(int position);

        void onClose();
    }

    public NotiAdapter(ArrayList<NotiModel> notiModels, Context context) {
        this.notiModels = notiModels;
        this.context = context;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageAvatar;
        TextViewCustomMedium txtTitle;
        TextViewCustomMedium txtContent;
        TextViewCustomMedium txtTime;
        LinearLayout layoutAll;
        TextView txtTrash;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            imageAvatar = (ImageView) itemView.findViewById(R.id.image_avatar);
            txtTitle = (TextViewCustomMedium) itemView.findViewById(R.id.txt_title_noti);
            txtContent = (TextViewCustomMedium) itemView.findViewById(R.id.txt_content_noti);
            txtTime = (TextViewCustomMedium) itemView.findViewById(R.id.txt_time_noti);
            layoutAll = (LinearLayout) itemView.findViewById(R.id.layout_all);
            txtTrash = (TextView) itemView.findViewById(R.id.tv_trash);

        }

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new RecyclerViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final NotiModel notiModel = notiModels.get(position);
        // A null title or text leaves the reused holder's previous text in place.
        if (notiModel.getTitle() != null) {
            holder.txtTitle.setText(notiModel.getTitle());
        }
        if (notiModel.getName() != null) {
            holder.txtContent.setText(notiModel.getName());
        }
        // getTimeAgo can return null, which setText shows as empty text.
        holder.txtTime.setText(getTimeAgo(notiModel.getTime()));
        try {
            if (notiModel.getImaBitmap() != null) {
                // The bytes are decoded again on each bind; decodeByteArray returns null for bytes
                // that are not an image, and the avatar is then left as it was.
                Bitmap bmp = BitmapFactory.decodeByteArray(notiModel.getImaBitmap(), 0, notiModel.getImaBitmap().length);
                if (bmp != null) {
                    holder.imageAvatar.setImageBitmap(bmp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.layoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a PendingIntent ignore the tap entirely.
                if (notiModel.getPendingIntent() != null) {
                    removeNoti.onClose();
                    // give the panel time to close before firing the notification's intent
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A cancelled PendingIntent throws here, and the row is then not
                                // reported as removed. The list may have changed since the tap, so
                                // the notification's place is looked up now.
                                notiModel.getPendingIntent().send();
                                int index = notiModels.indexOf(notiModel);
                                if (index >= 0) {
                                    removeNoti.onRemove(index);
                                }
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                }
            }
        });
        holder.txtTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view is told about the removal. Dropping the item from the list is left
                // to onRemove. The row's place now, after removals not yet laid out; none while the
                // rows wait to be rebound.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    notifyItemRemoved(index);
                    removeNoti.onRemove(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notiModels.size();
    }

    /**
     * Sorts the age in milliseconds into fixed ranges, with integer division rounding down. For
     * example an age of 125 minutes is past 90 minutes and under 24 hours, so it gives 125 / 60 =
     * 2, "2 hours ago". 30 hours gives "yesterday", and 73 hours gives 73 / 24 = 3, "3 days ago".
     * A time in the future, or one not above zero, returns null.
     */
    public static String getTimeAgo(long time) {
        String convTime = null;
        long curretnTime = System.currentTimeMillis();
        if (time <= curretnTime && time > 0) {
            long dates = curretnTime - time;
            if (dates < 1 * 60 * 1000) {
                convTime = "now";
            } else if (dates < 2 * 60 * 1000) {
                convTime = "a minute ago";
            } else if (dates < 50 * 60 * 1000) {
                convTime = dates / (1 * 60 * 1000) + " minutes ago";
            } else if (dates < 90 * 60 * 1000) {
                convTime = "an hour ago";
            } else if (dates < 24 * 60 * 60 * 1000) {
                convTime = dates / (60 * 60 * 1000) + " hours ago";
            } else if (dates < 48 * 60 * 60 * 1000) {
                convTime = "yesterday";
            } else {
                convTime = dates / (24 * 60 * 60 * 1000) + " days ago";
            }
        }
        return convTime;
    }

    public void updateList(ArrayList<NotiModel> notilist) {
        // Only the reference is replaced. A tap still waiting in its 300 ms delay then looks its
        // notification up in the new list, and reports nothing if it is not there.
        this.notiModels = notilist;
        notifyDataSetChanged();
    }

}
