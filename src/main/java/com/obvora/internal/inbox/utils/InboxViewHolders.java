/*
 * Groups the child views of each inbox row type into final fields, so binding code reaches them
 * directly instead of searching the view tree again. Five outer holders (in-store explorer, card,
 * talk, loading and inbox end) take a row's root view, resolve their own children and store
 * themselves as that view's tag. Card and talk rows also build smaller part holders from that same
 * root view, each resolving only the ids of one section, and expose them as fields. Every lookup
 * runs once, in a constructor, so a layout lacking an id leaves that field null rather than
 * failing here.
 */
package com.obvora.internal.inbox.utils;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvora.R;

/**
 * Only a namespace for the static holder classes; it has no state or members of its own.
 */
public class InboxViewHolders {

    /**
     * Holder for an in-store explorer row; only its main_layout container is resolved.
     */
    public static class InStoreExplorerViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout main_layout;

        public InStoreExplorerViewHolder(View v) {
            super(v);

            // findViewById searches v and its descendants, so a row layout without main_layout
            // leaves this field null.
            main_layout = (RelativeLayout) v.findViewById(R.id.main_layout);

            // Storing the holder as the tag lets code that only has the row view recover this
            // holder, and its resolved fields, with getTag instead of another lookup.
            v.setTag(this);
        }
    }


    /**
     * Holder for a card row: the direct fields cover the web content area and the outer container,
     * and the eight part holders split the card into sections that binding code addresses through
     * their own fields.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout webView2;
        public final WebView webView1;
        public final RelativeLayout main_layout;
        public final CardHolder cardHolder;
        public final CardDateHolder cardDateHolder;
        public final CardAdminHeaderHolder cardAdminHeaderHolder;
        public final CardHeadlineHolder cardHeadlineHolder;
        public final CardTextHolder cardTextHolder;
        public final CardImageHolder cardImageHolder;
        public final CardButtonHolder cardButtonHolder;
        public final CardDeleteHolder cardDeleteHolder;

        public CardViewHolder(View v) {
            super(v);

            // webView2 is a RelativeLayout found under layout_webview, while webView1 is the
            // WebView itself; a cast fails at construction if the layout gives either id a
            // different view type.
            webView2 = (RelativeLayout) v.findViewById(R.id.layout_webview);
            webView1 = (WebView) v.findViewById(R.id.webView1);
            main_layout = (RelativeLayout) v.findViewById(R.id.main_layout);
            // Each part holder receives the same root view v, not a sub-view, so its ids are
            // searched across the whole row and must be unique within it for each part to resolve
            // the intended view.
            cardHolder = new CardHolder(v);
            cardDateHolder = new CardDateHolder(v);
            cardAdminHeaderHolder = new CardAdminHeaderHolder(v);
            cardHeadlineHolder = new CardHeadlineHolder(v);
            cardTextHolder = new CardTextHolder(v);
            cardImageHolder = new CardImageHolder(v);
            cardButtonHolder = new CardButtonHolder(v);
            cardDeleteHolder = new CardDeleteHolder(v);

            // Tagged last, after all part holders exist, so the tag refers to this fully built
            // outer holder; the part holders never set a tag themselves.
            v.setTag(this);
        }
    }

    /**
     * Card frame part: the CardView, its inner layout, the content column and the favourite image.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {
        public final CardView card_view;
        public final RelativeLayout layout_card_view;
        public final LinearLayout layout_card_content;
        public final ImageView image_favourite;

        public CardHolder(View v) {
            super(v);

            card_view = (CardView) v.findViewById(R.id.card_view);
            layout_card_view = (RelativeLayout) v.findViewById(R.id.layout_card_view);
            layout_card_content = (LinearLayout) v.findViewById(R.id.layout_card_content);
            image_favourite = (ImageView) v.findViewById(R.id.image_favourite);
        }
    }

    /**
     * Talk card part holding the conversation frame and a yes/no button, plus a header and four
     * message slots, two on the admin side and two on the user side.
     */
    public static class CardTalkHolder extends RecyclerView.ViewHolder {
        public final CardView card_view;
        public final RelativeLayout layout_card_view;
        public final LinearLayout layout_card_content;
        public final Button btn_yes_no;
        public final HeaderHolder headerHolder;
        public final FirstAdminMessageHolder firstAdminMessageHolder;
        public final SecondAdminMessageHolder secondAdminMessageHolder;
        public final FirstUserMessageHolder firstUserMessageHolder;
        public final SecondUserMessageHolder secondUserMessageHolder;

        public CardTalkHolder(View v) {
            super(v);

            card_view = (CardView) v.findViewById(R.id.card_view);
            layout_card_view = (RelativeLayout) v.findViewById(R.id.layout_card_view);
            layout_card_content = (LinearLayout) v.findViewById(R.id.layout_card_content);
            // CardButtonHolder resolves the same id, but in the code shown it is only built for
            // card rows, while this holder is only built for talk rows.
            btn_yes_no = (Button) v.findViewById(R.id.btn_yes_no);
            // The nested header and message holders also search v, so they find the same views
            // whether reached through this holder or built directly on the row.
            headerHolder = new HeaderHolder(v);
            firstAdminMessageHolder = new FirstAdminMessageHolder(v);
            secondAdminMessageHolder = new SecondAdminMessageHolder(v);
            firstUserMessageHolder = new FirstUserMessageHolder(v);
            secondUserMessageHolder = new SecondUserMessageHolder(v);
        }
    }

    /**
     * Date part: a CardView wrapping the date text; both card and talk rows build one.
     */
    public static class CardDateHolder extends RecyclerView.ViewHolder {
        public final CardView date_card_view;
        public final TextView text_date;

        public CardDateHolder(View v) {
            super(v);

            date_card_view = (CardView) v.findViewById(R.id.date_card_view);
            text_date = (TextView) v.findViewById(R.id.text_date);
        }
    }

    /**
     * Header with avatar text, avatar image and title; it reads the same four ids as the first
     * fields of CardAdminHeaderHolder and is built only inside the talk card part.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout_admin_header;
        public final TextView text_avatar;
        public final ImageView image_avatar;
        public final TextView text_admin_title;

        public HeaderHolder(View v) {
            super(v);

            layout_admin_header = (RelativeLayout) v.findViewById(R.id.layout_admin_header);
            text_avatar = (TextView) v.findViewById(R.id.text_avatar);
            image_avatar = (ImageView) v.findViewById(R.id.image_avatar);
            text_admin_title = (TextView) v.findViewById(R.id.text_admin_title);
        }
    }

    /**
     * Admin header for card rows, adding a message text and a divider to the fields HeaderHolder
     * resolves.
     */
    public static class CardAdminHeaderHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout_admin_header;
        public final TextView text_avatar;
        public final ImageView image_avatar;
        public final TextView text_admin_title;
        public final TextView text_message;
        public final View divider_view;

        public CardAdminHeaderHolder(View v) {
            super(v);

            layout_admin_header = (RelativeLayout) v.findViewById(R.id.layout_admin_header);
            text_avatar = (TextView) v.findViewById(R.id.text_avatar);
            image_avatar = (ImageView) v.findViewById(R.id.image_avatar);
            text_admin_title = (TextView) v.findViewById(R.id.text_admin_title);
            text_message = (TextView) v.findViewById(R.id.text_message);
            // divider_view is kept as a plain View, so no cast is applied and any view type under
            // that id is accepted.
            divider_view = v.findViewById(R.id.divider_view);
        }
    }

    /**
     * Headline section: its container layout and the header text.
     */
    public static class CardHeadlineHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout_headline;
        public final TextView item_text_header;

        public CardHeadlineHolder(View v) {
            super(v);

            layout_headline = (RelativeLayout) v.findViewById(R.id.layout_headline);
            item_text_header = (TextView) v.findViewById(R.id.item_text_header);
        }
    }

    /**
     * Body text section: its container layout and the text view.
     */
    public static class CardTextHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout_text;
        public final TextView item_text;

        public CardTextHolder(View v) {
            super(v);

            layout_text = (RelativeLayout) v.findViewById(R.id.layout_text);
            item_text = (TextView) v.findViewById(R.id.item_text);
        }
    }

    /**
     * Image section with three image views, a background, a progress image and the item image,
     * inside one container.
     */
    public static class CardImageHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout_image;
        public final ImageView item_image_background;
        public final ImageView item_image_progress;
        public final ImageView item_image;

        public CardImageHolder(View v) {
            super(v);

            layout_image = (RelativeLayout) v.findViewById(R.id.layout_image);
            item_image_background = (ImageView) v.findViewById(R.id.item_image_background);
            item_image_progress = (ImageView) v.findViewById(R.id.item_image_progress);
            item_image = (ImageView) v.findViewById(R.id.item_image);
        }
    }

    /**
     * Button row with separate no and yes buttons and a combined btn_yes_no button under one
     * container.
     */
    public static class CardButtonHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout card_buttons_layout;
        public final Button btn_no;
        public final Button btn_yes;
        public final Button btn_yes_no;

        public CardButtonHolder(View v) {
            super(v);

            card_buttons_layout = (RelativeLayout) v.findViewById(R.id.card_buttons_layout);
            btn_no = (Button) v.findViewById(R.id.btn_no);
            btn_yes = (Button) v.findViewById(R.id.btn_yes);
            btn_yes_no = (Button) v.findViewById(R.id.btn_yes_no);
        }
    }

    /**
     * Delete section: its container and the image button inside it; both card and talk rows build
     * one.
     */
    public static class CardDeleteHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout_delete;
        public final ImageButton image_button_delete;

        public CardDeleteHolder(View v) {
            super(v);

            layout_delete = (RelativeLayout) v.findViewById(R.id.layout_delete);
            image_button_delete = (ImageButton) v.findViewById(R.id.image_button_delete);
        }
    }

    /**
     * First user message slot: outer layout, bubble layout, message text, date text and the
     * first_user_image_margin image; the second user slot and both admin slots repeat this
     * five-field shape with their own id prefixes.
     */
    public static class FirstUserMessageHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout first_user_message_layout;
        public final RelativeLayout first_user_bubble_layout;
        public final TextView first_user_text_message;
        public final TextView first_user_text_date;
        public final ImageView first_user_image_margin;

        public FirstUserMessageHolder(View v) {
            super(v);

            first_user_message_layout = (RelativeLayout) v.findViewById(R.id.first_user_message_layout);
            first_user_bubble_layout = (RelativeLayout) v.findViewById(R.id.first_user_bubble_layout);
            first_user_text_message = (TextView) v.findViewById(R.id.first_user_text_message);
            first_user_text_date = (TextView) v.findViewById(R.id.first_user_text_date);
            first_user_image_margin = (ImageView) v.findViewById(R.id.first_user_image_margin);
        }
    }

    /**
     * Second user slot, with the same five fields as the first under second_user_ ids.
     */
    public static class SecondUserMessageHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout second_user_message_layout;
        public final RelativeLayout second_user_bubble_layout;
        public final TextView second_user_text_message;
        public final TextView second_user_text_date;
        public final ImageView second_user_image_margin;

        public SecondUserMessageHolder(View v) {
            super(v);

            second_user_message_layout = (RelativeLayout) v.findViewById(R.id.second_user_message_layout);
            second_user_bubble_layout = (RelativeLayout) v.findViewById(R.id.second_user_bubble_layout);
            second_user_text_message = (TextView) v.findViewById(R.id.second_user_text_message);
            second_user_text_date = (TextView) v.findViewById(R.id.second_user_text_date);
            second_user_image_margin = (ImageView) v.findViewById(R.id.second_user_image_margin);
        }
    }

    /**
     * First admin slot, with the same five fields under first_admin_ ids.
     */
    public static class FirstAdminMessageHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout first_admin_message_layout;
        public final RelativeLayout first_admin_bubble_layout;
        public final TextView first_admin_text_message;
        public final TextView first_admin_text_date;
        public final ImageView first_admin_image_margin;

        public FirstAdminMessageHolder(View v) {
            super(v);

            first_admin_message_layout = (RelativeLayout) v.findViewById(R.id.first_admin_message_layout);
            first_admin_bubble_layout = (RelativeLayout) v.findViewById(R.id.first_admin_bubble_layout);
            first_admin_text_message = (TextView) v.findViewById(R.id.first_admin_text_message);
            first_admin_text_date = (TextView) v.findViewById(R.id.first_admin_text_date);
            first_admin_image_margin = (ImageView) v.findViewById(R.id.first_admin_image_margin);

        }
    }

    /**
     * Second admin slot, with the same five fields under second_admin_ ids.
     */
    public static class SecondAdminMessageHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout second_admin_message_layout;
        public final RelativeLayout second_admin_bubble_layout;
        public final TextView second_admin_text_message;
        public final TextView second_admin_text_date;
        public final ImageView second_admin_image_margin;

        public SecondAdminMessageHolder(View v) {
            super(v);

            second_admin_message_layout = (RelativeLayout) v.findViewById(R.id.second_admin_message_layout);
            second_admin_bubble_layout = (RelativeLayout) v.findViewById(R.id.second_admin_bubble_layout);
            second_admin_text_message = (TextView) v.findViewById(R.id.second_admin_text_message);
            second_admin_text_date = (TextView) v.findViewById(R.id.second_admin_text_date);
            second_admin_image_margin = (ImageView) v.findViewById(R.id.second_admin_image_margin);
        }
    }

    /**
     * Holder for a talk row: the outer container plus the shared date and delete parts and the
     * talk card part.
     */
    public static class TalkViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout main_layout;
        public final CardDateHolder cardDateHolder;
        public final CardDeleteHolder cardDeleteHolder;
        public final CardTalkHolder cardTalkHolder;

        public TalkViewHolder(View v) {
            super(v);

            main_layout = (RelativeLayout) v.findViewById(R.id.main_layout);
            // The date and delete parts are the same classes the card row uses, so code that fills
            // them can treat both row types alike.
            cardDateHolder = new CardDateHolder(v);
            cardDeleteHolder = new CardDeleteHolder(v);
            cardTalkHolder = new CardTalkHolder(v);

            // Set after the parts are built, as in CardViewHolder, so getTag returns this outer
            // holder.
            v.setTag(this);
        }
    }

    /**
     * Holder for the loading row with its container and background image.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout main_layout;
        public final ImageView main_background;
        /**
         * Not final and not assigned in the constructor, so it stays null until code outside this
         * class sets it.
         */
        public ImageView campaign_background;

        public LoadingViewHolder(View v) {
            super(v);

            main_layout = (RelativeLayout) v.findViewById(R.id.main_layout);
            main_background = (ImageView) v.findViewById(R.id.main_background);

            v.setTag(this);
        }
    }

    /**
     * Holder for the inbox-end row; only its text view is resolved.
     */
    public static class InboxEndViewHolder extends RecyclerView.ViewHolder {
        public final TextView text_inbox_end;

        public InboxEndViewHolder(View v) {
            super(v);

            text_inbox_end = (TextView) v.findViewById(R.id.text_inbox_end);

            // Tagging here too keeps the getTag lookup uniform, so every outer holder can be
            // recovered from its row view the same way.
            v.setTag(this);
        }
    }
}
