/*
 * Shows a thread's messages in a RecyclerView, sorted oldest first by their time field. The
 * constructor stores and sorts the list, reads the first stored user record from Realm to get the
 * user's initials, and loads the bubble tint colors. Then getItemViewType picks one of four
 * layouts for each position from the sender and message length, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder hands off by holder class to one of four Create methods
 * that fill text, date, tint and avatar. Avatar images load asynchronously through the injected
 * ImageLoader, with listeners that show the image view only once loading completes.
 */
package com.obvora.internal.inbox.thread.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvora.R;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulMessageEntity;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.realmdatabase.PulRealmUserEntities;
import com.obvora.internal.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * Adapter showing thread messages with four view types: long and short
 * bubbles for user and admin messages.
 */

public class MessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = "MessageRecyclerAdapter";

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. The long
     * and short variants differ only in layout resource and holder class.
     */
    private static final int TYPE_ITEM_USER = 0;
    private static final int TYPE_ITEM_ADMIN = 1;
    private static final int TYPE_SHORT_ITEM_USER = 2;
    private static final int TYPE_SHORT_ITEM_ADMIN = 3;
    /**
     * One past the highest view type id, that is 4.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SHORT_ITEM_ADMIN + 1;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions avatarCircleOptions;
    private Context context;
    /**
     * Blend mode and colors for tinting bubble backgrounds. createBubbles sets all three once,
     * from the constructor.
     */
    private PorterDuff.Mode mMode;
    private int userColor;
    private int adminColor;
    /**
     * Null until setData runs. The constructor skips setData for an empty list, so getItemCount
     * has to handle null.
     */
    private List<PulMessageEntity> pulMessageEntitiesList;
    /**
     * The current user's initials from Realm, or empty when no user record exists. The user bind
     * methods prefer it over each message's own initials.
     */
    private String initials = "";
    private InboxManager inboxManager;

    /**
     * Throws on a null list, since isEmpty is called on it. An empty list leaves the adapter with
     * zero items until setData is called.
     */
    public MessageRecyclerAdapter(Context context, List<PulMessageEntity> pulMessageEntities) {
        this.context = context;

        if (!pulMessageEntities.isEmpty()) {
            setData(pulMessageEntities);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();

        imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
        // Avatars are drawn with a 360-pixel corner radius and cached in memory and on disk, so
        // rebinding a row reuses the cached bitmap.
        avatarCircleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(360))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        // refresh brings this Realm instance up to the latest committed data before the query, so
        // user details written elsewhere are seen.
        realm.refresh();
        RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();


        // Only the first user record is read. With none, initials stays empty and the user rows
        // fall back to the initials carried by each message.
        if (!pulRealmUserEntities.isEmpty()) {
            PulRealmUserEntities userEntities = pulRealmUserEntities.get(0);
            initials = Utils.getInitials(userEntities.getFirstName() + " " + userEntities.getLastName());
            String fullname = userEntities.getFirstName() + " " + userEntities.getLastName();
        }

        createBubbles(); //Sets the bubble colors

        // The Realm is closed only after every read of userEntities, because managed Realm objects
        // cannot be read once their Realm is closed.
        realm.close();

    }

    private void createBubbles() {
        // SRC_ATOP paints the color only where the bubble drawable already has pixels, which keeps
        // its shape and transparency.
        mMode = PorterDuff.Mode.SRC_ATOP;
        userColor = ContextCompat.getColor(context, R.color.pulsate_thread_card_user_bubble_color);
        adminColor = ContextCompat.getColor(context, R.color.pulsate_thread_card_admin_bubble_color);
    }

    @Override
    public int getItemViewType(int position) {
        // A sender of "ADMIN" selects the admin layouts and anything else the user ones; messages
        // shorter than 20 characters get the short variant. For example, an 8-character admin
        // message gives TYPE_SHORT_ITEM_ADMIN (3), and a 20-character user message gives
        // TYPE_ITEM_USER (0). A null sender or message throws here.
        return pulMessageEntitiesList.get(position).sender.equals("ADMIN") ? (pulMessageEntitiesList.get(position).message.length() < 20 ? TYPE_SHORT_ITEM_ADMIN : TYPE_ITEM_ADMIN) : (pulMessageEntitiesList.get(position).message.length() < 20 ? TYPE_SHORT_ITEM_USER : TYPE_ITEM_USER);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder holder;

        // Unknown view types fall back to the long user layout, the same as TYPE_ITEM_USER.
        switch (viewType) {
            case TYPE_ITEM_USER:
                View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_user_item, parent, false);
                holder = new UserMessageViewHolder(v0);
                break;

            case TYPE_ITEM_ADMIN:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_admin_item, parent, false);
                holder = new AdminMessageViewHolder(v1);
                break;

            case TYPE_SHORT_ITEM_USER:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_user_short_item, parent, false);
                holder = new ShortUserMessageViewHolder(v2);
                break;

            case TYPE_SHORT_ITEM_ADMIN:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_admin_short_item, parent, false);
                holder = new ShortAdminMessageViewHolder(v3);
                break;

            default:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_user_item, parent, false);
                holder = new UserMessageViewHolder(v4);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each holder class is a separate direct subclass of RecyclerView.ViewHolder, so exactly
        // one branch matches any holder made by onCreateViewHolder.
        if (holder instanceof ShortAdminMessageViewHolder) {
            CreateShortAdminMessageView(holder, position);
        } else if (holder instanceof AdminMessageViewHolder) {
            CreateAdminMessageView(holder, position);
        } else if (holder instanceof ShortUserMessageViewHolder) {
            CreateShortUserMessageView(holder, position);
        } else if (holder instanceof UserMessageViewHolder) {
            CreateUserMessageView(holder, position);
        }
    }

    /**
     * Admin rows always show the message's own initials, never the user initials from Realm. They
     * start a new avatar load without first cancelling a pending one on the recycled view.
     */
    private void CreateShortAdminMessageView(RecyclerView.ViewHolder _holder, int position) {
        final ShortAdminMessageViewHolder holder = (ShortAdminMessageViewHolder) _holder;

        PulMessageEntity pulMessageEntity = pulMessageEntitiesList.get(position);

        holder.text_message.setText(pulMessageEntity.message);
        holder.text_message.setTextColor(ContextCompat.getColor(context, R.color.pulsate_thread_card_admin_bubble_text_color));

        // Message time is in seconds. Multiplying by 1000L converts it in long arithmetic to the
        // milliseconds DateUtils expects, so 1,500 becomes 1,500,000.
        holder.text_date.setText(DateUtils.getRelativeTimeSpanString(pulMessageEntity.time * 1000L));
        holder.text_date.setTextColor(ContextCompat.getColor(context, R.color.pulsate_thread_card_admin_bubble_date_color));
        holder.text_avatar.setText(pulMessageEntity.initials);

        holder.bubble_layout.getBackground().setColorFilter(adminColor, mMode);

        // The avatar image view is hidden while loading, on failure and on cancellation. Only a
        // completed load makes it visible.
        imageLoader.displayImage(pulMessageEntity.avatar, holder.image_avatar, avatarCircleOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fills a long admin bubble with the same steps as CreateShortAdminMessageView, using the long
     * admin holder.
     */
    private void CreateAdminMessageView(RecyclerView.ViewHolder _holder, int position) {

        final AdminMessageViewHolder holder = (AdminMessageViewHolder) _holder;

        PulMessageEntity pulMessageEntity = pulMessageEntitiesList.get(position);

        holder.text_message.setText(pulMessageEntity.message);
        holder.text_message.setTextColor(ContextCompat.getColor(context, R.color.pulsate_thread_card_admin_bubble_text_color));

        holder.text_date.setText(DateUtils.getRelativeTimeSpanString(pulMessageEntity.time * 1000L));
        holder.text_date.setTextColor(ContextCompat.getColor(context, R.color.pulsate_thread_card_admin_bubble_date_color));
        holder.text_avatar.setText(pulMessageEntity.initials);

        holder.bubble_layout.getBackground().setColorFilter(adminColor, mMode);

        holder.text_avatar.setText(pulMessageEntity.initials);

        imageLoader.displayImage(pulMessageEntity.avatar, holder.image_avatar, avatarCircleOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fills a short user bubble: message text, user text and date colors, relative date, the user
     * tint and the initials. It then either loads the avatar asynchronously or shows the anonymous
     * icon.
     */
    private void CreateShortUserMessageView(RecyclerView.ViewHolder _holder, int position) {

        final ShortUserMessageViewHolder holder = (ShortUserMessageViewHolder) _holder;

        PulMessageEntity pulMessageEntity = pulMessageEntitiesList.get(position);
        holder.text_message.setText(pulMessageEntity.message);
        holder.text_message.setTextColor(ContextCompat.getColor(context, R.color.pulsate_thread_card_user_bubble_text_color));
        holder.text_date.setText(DateUtils.getRelativeTimeSpanString(pulMessageEntity.time * 1000L));
        holder.text_date.setTextColor(ContextCompat.getColor(context, R.color.pulsate_thread_card_user_bubble_date_color));
        holder.text_avatar.setText(pulMessageEntity.initials);
        //The bubble color is set here
        holder.bubble_layout.getBackground().setColorFilter(userColor, mMode);

        //Set initials
        if (initials.equals("")) {
            // No stored user, so the initials carried by the message are used.
            holder.text_avatar.setText(pulMessageEntity.initials);
        } else {
            holder.text_avatar.setText(initials);
        }


        // Cancelling first stops a load started for this recycled view's earlier row from landing
        // here. Hiding the view clears any old avatar until the new load completes.
        imageLoader.cancelDisplayTask(holder.image_avatar);
        holder.image_avatar.setVisibility(View.INVISIBLE);
        // Avatar URLs containing "anony" skip the image load. A null avatar throws here.
        if (!pulMessageEntity.avatar.contains("anony")) {
            imageLoader.displayImage(pulMessageEntity.avatar, holder.image_avatar, avatarCircleOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            // For those avatars, the generic account icon, tinted with the anonymous color,
            // appears only when the user initials are empty, a single space, "UU" or "U U".
            // Otherwise the image view stays hidden from the step above.
            if (initials.equals("") || initials.equals(" ") || initials.equals("UU") || initials.equals("U U")) {
                holder.image_avatar.setImageResource(R.drawable.ic_account_white_36dp);
                holder.image_avatar.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.pulsate_anonymous_talk_icon_color), PorterDuff.Mode.SRC_ATOP);
                holder.image_avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills a long user bubble with the same steps as CreateShortUserMessageView: user colors, the
     * stored user's initials when present, then either an async avatar load after cancelling the
     * old one, or the anonymous icon.
     */
    private void CreateUserMessageView(RecyclerView.ViewHolder _holder, int position) {

        final UserMessageViewHolder holder = (UserMessageViewHolder) _holder;

        PulMessageEntity pulMessageEntity = pulMessageEntitiesList.get(position);

        holder.text_message.setText(pulMessageEntity.message);
        holder.text_message.setTextColor(ContextCompat.getColor(context, R.color.pulsate_thread_card_user_bubble_text_color));
        holder.text_date.setText(DateUtils.getRelativeTimeSpanString(pulMessageEntity.time * 1000L));
        holder.text_date.setTextColor(ContextCompat.getColor(context, R.color.pulsate_thread_card_user_bubble_date_color));
        holder.text_avatar.setText(pulMessageEntity.initials);
        //The bubble color is set here
        holder.bubble_layout.getBackground().setColorFilter(userColor, mMode);

        //Set initials
        if (initials.equals("")) {
            holder.text_avatar.setText(pulMessageEntity.initials);
        } else {
            holder.text_avatar.setText(initials);
        }


        imageLoader.cancelDisplayTask(holder.image_avatar);
        holder.image_avatar.setVisibility(View.INVISIBLE);
        if (!pulMessageEntity.avatar.contains("anony")) {
            imageLoader.displayImage(pulMessageEntity.avatar, holder.image_avatar, avatarCircleOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            if (initials.equals("") || initials.equals(" ") || initials.equals("UU") || initials.equals("U U")) {
                holder.image_avatar.setImageResource(R.drawable.ic_account_white_36dp);
                holder.image_avatar.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.pulsate_anonymous_talk_icon_color), PorterDuff.Mode.SRC_ATOP);
                holder.image_avatar.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 while no data has been set, for example after constructing with an empty list.
        return pulMessageEntitiesList == null ? 0 : pulMessageEntitiesList.size();
    }

    /**
     * Sorts the caller's list in place, oldest first, and keeps that same list object. It does not
     * notify the RecyclerView, so the caller must do that before the change shows.
     */
    public void setData(List<PulMessageEntity> pulMessageEntities) {
        Collections.sort(pulMessageEntities, new MessagesComparator());
        this.pulMessageEntitiesList = pulMessageEntities;
    }


    /** View holders **/

    class UserMessageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up by id in the inflated layout. All four holders use the same ids, so
         * every message layout must define them.
         */
        public final RelativeLayout main_layout;
        public final RelativeLayout bubble_layout;
        public final TextView text_message;
        public final TextView text_avatar;
        public final ImageView image_avatar;
        public final TextView text_date;


        public UserMessageViewHolder(View view) {
            super(view);

            main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
            bubble_layout = (RelativeLayout) view.findViewById(R.id.bubble_layout);
            text_message = (TextView) view.findViewById(R.id.text_message);
            text_date = (TextView) view.findViewById(R.id.text_date);
            text_avatar = (TextView) view.findViewById(R.id.text_avatar);
            image_avatar = (ImageView) view.findViewById(R.id.image_avatar);

            // Stores the holder on its root view, so code that has only the view can get the
            // holder back.
            view.setTag(this);
        }
    }

    /**
     * Same view set and lookups as UserMessageViewHolder, built from message_list_user_short_item.
     */
    class ShortUserMessageViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout main_layout;
        public final RelativeLayout bubble_layout;
        public final TextView text_message;
        public final TextView text_avatar;
        public final ImageView image_avatar;
        public final TextView text_date;


        public ShortUserMessageViewHolder(View view) {
            super(view);

            main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
            bubble_layout = (RelativeLayout) view.findViewById(R.id.bubble_layout);
            text_message = (TextView) view.findViewById(R.id.text_message);
            text_date = (TextView) view.findViewById(R.id.text_date);
            text_avatar = (TextView) view.findViewById(R.id.text_avatar);
            image_avatar = (ImageView) view.findViewById(R.id.image_avatar);

            view.setTag(this);
        }
    }

    /**
     * Same view set and lookups as UserMessageViewHolder, built from message_list_admin_item.
     */
    class AdminMessageViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout main_layout;
        public final RelativeLayout bubble_layout;
        public final TextView text_message;
        public final TextView text_avatar;
        public final ImageView image_avatar;
        public final TextView text_date;


        public AdminMessageViewHolder(View view) {
            super(view);

            main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
            bubble_layout = (RelativeLayout) view.findViewById(R.id.bubble_layout);
            text_message = (TextView) view.findViewById(R.id.text_message);
            text_date = (TextView) view.findViewById(R.id.text_date);
            text_avatar = (TextView) view.findViewById(R.id.text_avatar);
            image_avatar = (ImageView) view.findViewById(R.id.image_avatar);

            view.setTag(this);
        }
    }

    /**
     * Same view set and lookups as UserMessageViewHolder, built from
     * message_list_admin_short_item.
     */
    class ShortAdminMessageViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout main_layout;
        public final RelativeLayout bubble_layout;
        public final TextView text_message;
        public final TextView text_avatar;
        public final ImageView image_avatar;
        public final TextView text_date;

        public ShortAdminMessageViewHolder(View view) {
            super(view);

            main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
            bubble_layout = (RelativeLayout) view.findViewById(R.id.bubble_layout);
            text_message = (TextView) view.findViewById(R.id.text_message);
            text_date = (TextView) view.findViewById(R.id.text_date);
            text_avatar = (TextView) view.findViewById(R.id.text_avatar);
            image_avatar = (ImageView) view.findViewById(R.id.image_avatar);

            view.setTag(this);
        }
    }





    /**
     * Orders messages by ascending time. The sign of the difference gives -1, 0 or 1, so times 100
     * and 250 compare as -1 and the older message comes first.
     */
    private class MessagesComparator implements Comparator<PulMessageEntity> {
        @Override
        public int compare(final PulMessageEntity object1, final PulMessageEntity object2) {
            Long score1 = 0L;
            Long score2 = 0L;

            score1 = object1.time;
            score2 = object2.time;
            return Long.signum(score1 - score2);
        }
    }
}
