/*
 * Binds a mixed inbox list to a RecyclerView. Each entry's runtime class picks a view type, and
 * binding routes to a builder that parses the JSON strings stored on card and conversation
 * entities into the prebuilt sections of the recycled holder. Card taps, reply buttons and delete
 * buttons share one clickingEnabled flag, which a one-second Timer hands back on the UI thread, so
 * a single tap anywhere blocks every other tap until then. Detail screens open through
 * LoadFragment in card_fragment_container. The add, remove, refresh and in-store explorer methods
 * change inboxObjects and send the matching notify calls, and the Realm instance opened in each
 * constructor is closed when the adapter is detached.
 */
package com.obvora.internal.inbox;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.obvora.internal.entities.PulCardEntity;
import com.obvora.internal.entities.PulCardExplorerEntity;
import com.obvora.internal.entities.PulCardImpressionEntity;
import com.obvora.internal.entities.PulInboxEndEntity;
import com.obvora.internal.entities.PulTalkEntity;
import com.obvora.internal.inbox.card.CardBackFragment;
import com.obvora.internal.inbox.entity.InboxEntity;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.inbox.thread.CardThreadFragment;
import com.obvora.internal.inbox.thread.ThreadFragment;
import com.obvora.internal.inbox.utils.CardPartComparator;
import com.obvora.internal.inbox.utils.InboxViewHolders;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.realmdatabase.PulRealmCardExplorerEntities;
import com.obvora.internal.realmdatabase.PulRealmCardFavoriteEntities;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.SwipeableRecyclerViewTouchListener;
import com.obvora.internal.util.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = "InboxRecyclerAdapter";

	private static final int REQUEST_REFRESH_ITEM = 100;
	private static final int REQUEST_ROTATE_ITEM = 110;

	private final AppCompatActivity activity;
	private final ImageLoader imageLoader;
	private final LayoutInflater layoutInflater;
	private final DisplayImageOptions avatarCircleOptions;
	/**
	 * Backing list for every row. setData and addNewData copy elements into it rather than keeping
	 * the caller's list, and the mutation methods keep it in step with the notify calls they send.
	 * Entries are of mixed types, and getItemViewType tells them apart by class.
	 */
	private final List<Object> inboxObjects = new ArrayList<>();
	private final Realm realm;
	/**
	 * Explorer entries read from Realm when an explorer row whose guid is "-2" is bound. Otherwise
	 * the bind path reuses the last loaded list. deleteInStoreExplorer and favoriteInStoreExplorer
	 * shrink it from index 0.
	 */
	private List<PulRealmCardExplorerEntities> inStoreExpList;
	/**
	 * Colours resolved once in createBubbles and reused on every bind. The user and admin colours
	 * tint the message bubbles, delete tints the delete icon, and anony tints the anonymous avatar
	 * icon.
	 */
	private int userColor;
	private int adminColor;
	private int deleteColor;
	private int anonyColor;
	private int anonyBGColor;
	/**
	 * SRC_ATOP makes a colour filter recolour only the pixels a drawable already draws, so icons
	 * and bubble backgrounds keep their shape and transparency.
	 */
	private PorterDuff.Mode mMode;
	/**
	 * The touch handlers on the delete and reply buttons hand it the pressed view on ACTION_DOWN
	 * and null on ACTION_UP. They return false, so the same touch still reaches the button's click
	 * listener.
	 */
	private SwipeableRecyclerViewTouchListener swipeTouchListener;

	/**
	 * True only when built by the constructor without a sort flag. It hides the card date and
	 * keeps the call-to-action clicks from saving a user action.
	 */
	private boolean singleCard = false;
	/**
	 * One flag for the whole adapter. Any guarded click clears it, and a Timer sets it back after
	 * 1000 ms on the UI thread, so a second tap within that second on any row is ignored.
	 * enableClicking can set it back sooner.
	 */
	private boolean clickingEnabled = true;

	/**
	 * Marker view tagged "margin" that CreateCardView puts into its part list between sections. It
	 * is never added to a layout itself; each occurrence is swapped for a freshly inflated
	 * card_item_margins layout, so one shared instance is enough.
	 */
	private View margin;

	private InboxManager inboxManager;

	/**
	 * Receives the in-app event names of a card's call to action.
	 */
	PulsateManager manager;

	/**
	 * The list passed here must be non-null, because setData iterates it without a check. setData
	 * can run before the other fields are set, since it only touches inboxObjects, which is
	 * created at its declaration.
	 */
	public InboxRecyclerAdapter(AppCompatActivity activity, List<Object> inboxObjects, SwipeableRecyclerViewTouchListener swipeTouchListener) {
		this.activity = activity;
		this.swipeTouchListener = swipeTouchListener;
		setData(inboxObjects, 1, false);

		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();
		imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
		manager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
		avatarCircleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(360)).cacheInMemory(true).cacheOnDisk(true).build();

		// Realm instance held while the adapter is on its list, closed in onDetachedFromRecyclerView;
		// it backs the in-store explorer list and favorites. Realm instances are confined to the
		// thread that opened them, so the methods using realm must run on the thread that built
		// the adapter.
		realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());

		singleCard = true;

		// Only its tag is read, to mark spacer positions in a card's part list.
		margin = new View(activity);
		margin.setTag("margin");

        // Must follow the activity assignment, since the colours are resolved through it.
        createBubbles();
	}

	/**
	 * A null or empty list leaves inboxObjects empty, and rows arrive later through addNewData,
	 * addNewItem or setData.
	 */
	public InboxRecyclerAdapter(AppCompatActivity activity, List<Object> inboxObjects, boolean sort, SwipeableRecyclerViewTouchListener swipeTouchListener) {
		this.activity = activity;
		this.swipeTouchListener = swipeTouchListener;
		if (inboxObjects != null && !inboxObjects.isEmpty()) {
			setData(inboxObjects, 1, sort);
		}
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();
		imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
		manager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
		avatarCircleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(360)).cacheInMemory(true).cacheOnDisk(true).build();
		realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());

		singleCard = false;

		margin = new View(activity);
		margin.setTag("margin");

        createBubbles();
	}

	/**
	 * Sets the tint mode and reads the colour resources through the activity. The values are kept
	 * in fields, so each bind reuses them instead of resolving resources again.
	 */
	private void createBubbles() {
        mMode = PorterDuff.Mode.SRC_ATOP;

        userColor = ContextCompat.getColor(activity, R.color.pulsate_thread_card_user_bubble_color);
        adminColor = ContextCompat.getColor(activity, R.color.pulsate_thread_card_admin_bubble_color);
        deleteColor = ContextCompat.getColor(activity, R.color.pulsate_card_delete_icon_color);
        anonyColor = ContextCompat.getColor(activity, R.color.pulsate_anonymous_inbox_icon_color);
        anonyBGColor = ContextCompat.getColor(activity, R.color.pulsate_anonymous_inbox_background_color);
    }
	
	/**
	 * Checks the entry's class in a fixed order; anything that is none of the four entity classes
	 * becomes the load-more row.
	 */
	@Override
	public int getItemViewType(int position) {
		return inboxObjects.get(position) instanceof PulCardEntity ? Constants.RECYLERVIEW_ITEM_CARD
				: inboxObjects.get(position) instanceof PulTalkEntity ? Constants.RECYLERVIEW_ITEM_TALK
				: inboxObjects.get(position) instanceof PulCardExplorerEntity ? Constants.RECYLERVIEW_ITEM_INSTORE_EXPLORER
				: inboxObjects.get(position) instanceof PulInboxEndEntity ? Constants.RECYLERVIEW_ITEM_INBOX_END
				: Constants.RECYLERVIEW_ITEM_LOAD_MORE;
	}

	/**
	 * Inflates the layout for the view type into a fresh holder without attaching it to the
	 * parent, as RecyclerView expects; an unknown type gets the card layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;

		switch (viewType) {
			case Constants.RECYLERVIEW_ITEM_CARD: {
				View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false);
				holder = new InboxViewHolders.CardViewHolder(v);
				break;
			}
			case Constants.RECYLERVIEW_ITEM_TALK: {
				View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_talk, parent, false);
				holder = new InboxViewHolders.TalkViewHolder(v);
				break;
			}
			case Constants.RECYLERVIEW_ITEM_INSTORE_EXPLORER: {
				View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_instore_explorer, parent, false);
				holder = new InboxViewHolders.InStoreExplorerViewHolder(v);
				break;
			}
			case Constants.RECYLERVIEW_ITEM_INBOX_END: {
				View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox_end, parent, false);
				holder = new InboxViewHolders.InboxEndViewHolder(v);
				break;
			}
			case Constants.RECYLERVIEW_ITEM_LOAD_MORE: {
				View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
				holder = new InboxViewHolders.LoadingViewHolder(v);
				break;
			}
			default: {
				View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false);
				holder = new InboxViewHolders.CardViewHolder(v);
				break;
			}
		}

		return holder;
	}

	/**
	 * Routes by holder class rather than by view type; a holder that matches none of the five
	 * classes is left as it was.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof InboxViewHolders.TalkViewHolder) {
			CreateTalkView(holder, position);
		} else if (holder instanceof InboxViewHolders.LoadingViewHolder) {
			CreateLoadingView(holder, position);
		} else if (holder instanceof InboxViewHolders.InStoreExplorerViewHolder) {
			CreateInStoreExplorerView(holder, position);
		} else if (holder instanceof InboxViewHolders.CardViewHolder) {
			CreateCardView(holder, position);
		} else if (holder instanceof InboxViewHolders.InboxEndViewHolder) {
			CreateInboxEndView(holder, position);
		}
	}

	/**
	 * Rebuilds the stack of explorer cards on each bind. Card i gets elevation i*2 and a square of
	 * 600-i*100 pixels centred in main_layout, so three entries give 600, 500 and 400 pixel
	 * squares with elevations 0, 2 and 4, the smallest drawn on top. The list is reloaded from
	 * Realm only when the bound entry's guid is "-2", so such a bind has to come before any other
	 * explorer bind.
	 */
	private void CreateInStoreExplorerView(final RecyclerView.ViewHolder viewHolder, int position) {
		final InboxViewHolders.InStoreExplorerViewHolder holder = (InboxViewHolders.InStoreExplorerViewHolder) viewHolder;
		PulCardExplorerEntity entity = (PulCardExplorerEntity) inboxObjects.get(position);

		if (entity.guid.equals("-2")) {
			inStoreExpList = realm.where(PulRealmCardExplorerEntities.class).findAll();
		}

		// A recycled holder still holds the previous stack; clearing first keeps cards from piling
		// up across binds.
		holder.main_layout.removeAllViews();
		for (int i = 0; i < inStoreExpList.size(); i++) {
			final CardView cardView = new CardView(activity);
			cardView.setCardElevation(i * 2);
			cardView.setTag(holder.main_layout);
			RelativeLayout relativeLayout = new RelativeLayout(activity);
			final ImageView imageView = new ImageView(activity);
			imageLoader.displayImage(inStoreExpList.get(i).getImageUrl(), imageView);
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(600 - i * 100, 600 - i * 100);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			// Adding is posted to main_layout's queue, so the cards enter after this bind returns,
			// in loop order. Each card's own children are attached synchronously below, before the
			// posted add runs.
			holder.main_layout.post(new Runnable() {
				@Override
				public void run() {
					holder.main_layout.addView(cardView, layoutParams);
				}
			});

			cardView.addView(relativeLayout, new RelativeLayout.LayoutParams(-1, -1));
			relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(-1, -1));
		}
	}

	/**
	 * Resets every section the recycled holder may still show, wires the buttons and date, then
	 * parses front_array into ordered parts and fills the matching sections. An impression is
	 * recorded on every bind, so scrolling a card back into view records it again.
	 */
	private void CreateCardView(final RecyclerView.ViewHolder viewHolder, final int position) {

		final InboxViewHolders.CardViewHolder holder = (InboxViewHolders.CardViewHolder) viewHolder;
		final PulCardEntity entity = (PulCardEntity) inboxObjects.get(position);
		// The timestamp is in whole seconds: milliseconds divided by 1000 with the remainder
		// dropped, then turned into a string.
		PulCardImpressionEntity impressionEntity = new PulCardImpressionEntity(entity.campaign_guid, "campaign_impression", "" + System.currentTimeMillis() / 1000);
		inboxManager.addCardImpression(impressionEntity);

		// All optional sections start hidden, and only the parts present in front_array turn
		// theirs back on, so a recycled holder never keeps a section from another card.
		holder.cardAdminHeaderHolder.layout_admin_header.setVisibility(View.GONE);
		holder.cardHeadlineHolder.layout_headline.setVisibility(View.GONE);
		holder.cardTextHolder.layout_text.setVisibility(View.GONE);
		holder.cardImageHolder.layout_image.setVisibility(View.GONE);
		// A swipe may have left these views shifted sideways; putting them back to zero keeps a
		// recycled row from appearing half-swiped.
		holder.cardHolder.layout_card_view.setTranslationX(0);
		holder.cardDeleteHolder.layout_delete.setTranslationX(0);
		holder.cardDeleteHolder.image_button_delete.setTranslationX(0);
		holder.cardDeleteHolder.image_button_delete.setTranslationY(0);
		holder.cardHolder.card_view.setTranslationX(0);
		holder.cardDeleteHolder.image_button_delete.getDrawable().setColorFilter(deleteColor, mMode);

		setupCardButtons(holder, entity);
		setupCardDate(holder, entity);

		// The tag carries the toggle state. A click reads it, flips it between "NOTACTIVE" and
		// "ACTIVE" and swaps the icon to match. The state lives only on the view, and nothing here
		// persists it.
		holder.cardHolder.image_favourite.setTag("NOTACTIVE");
		holder.cardHolder.image_favourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView image = (ImageView) v;
				if (((String) image.getTag()).equals("NOTACTIVE")) {
					holder.cardHolder.image_favourite.setTag("ACTIVE");
					image.setImageResource(R.drawable.fav_icon_active);
				} else {
					holder.cardHolder.image_favourite.setTag("NOTACTIVE");
					image.setImageResource(R.drawable.fav_icon_normal);
				}
			}
		});

		try {
			// Without front_array the card shows only its buttons and date. A malformed string
			// throws JSONException, which the catch at the end of the method prints.
			if (entity.front_array != null) {
				final JSONArray partArray = new JSONArray(entity.front_array);
				List<JSONObject> objectArray = new ArrayList<>();
				for (int i = 0; i < partArray.length(); i++) {
					JSONObject object = partArray.getJSONObject(i);
					objectArray.add(object);
				}

				// CardPartComparator fixes the display order before margins are placed, because
				// the margin rules below depend on each part's index in the sorted list.
				Collections.sort(objectArray, new CardPartComparator());

				List<View> viewList = new ArrayList<>();
				// Builds viewList, where margin entries stand for spacers. Headlines and text get
				// a spacer before them, plus one after when they are second to last. Images get a
				// spacer before them only when not at index 0, 1 or last. With the parts headline,
				// text, call_to_action (size 3), the headline at 0 gives margin, headline, and the
				// text at 1 is second to last and gives margin, text, margin.
				for (int i = 0; i < objectArray.size(); i++) {
					JSONObject object = objectArray.get(i);

					// A part with a missing or unknown type comes back as an empty string from
					// optString, matches none of the branches and adds nothing.
					if (object.optString("type").equals("admin_header_with_message")) {
						holder.cardAdminHeaderHolder.layout_admin_header.setVisibility(View.VISIBLE);
						setupCardAdminHeaderWithMessage(holder, object);
						viewList.add(holder.cardAdminHeaderHolder.layout_admin_header);
					} else if (object.optString("type").equals("headline")) {
						holder.cardHeadlineHolder.layout_headline.setVisibility(View.VISIBLE);
						setupCardHeadline(holder, object);
						if (i == objectArray.size() - 2) {
							viewList.add(margin);
							viewList.add(holder.cardHeadlineHolder.layout_headline);
							viewList.add(margin);
						} else {
							viewList.add(margin);
							viewList.add(holder.cardHeadlineHolder.layout_headline);
						}
					} else if (object.optString("type").equals("text")) {
						holder.cardTextHolder.layout_text.setVisibility(View.VISIBLE);
						setupCardText(holder, object);
						if (i == objectArray.size() - 2) {
							viewList.add(margin);
							viewList.add(holder.cardTextHolder.layout_text);
							viewList.add(margin);
						} else {
							viewList.add(margin);
							viewList.add(holder.cardTextHolder.layout_text);
						}
					} else if (object.optString("type").equals("image")) {
						holder.cardImageHolder.layout_image.setVisibility(View.VISIBLE);
						// Chooses the renderer by whether the first attrs entry's image_url
						// contains ".gif"; the gif path places holder.webView2 in the list. An
						// empty attrs array throws JSONException here, caught at the end of the
						// method.
						if (object.optJSONArray("attrs").getJSONObject(0).optString("image_url").contains(".gif")) {
							setupGif(holder, object);

							if (i != 0 && i != 1 && i != objectArray.size() - 1) {
								viewList.add(margin);
								viewList.add(holder.webView2);
							} else {
								viewList.add(holder.webView2);
							}
						} else {
							setupCardImage(holder, object);

							if (i != 0 && i != 1 && i != objectArray.size() - 1) {
								viewList.add(margin);
								viewList.add(holder.cardImageHolder.layout_image);
							} else {
								viewList.add(holder.cardImageHolder.layout_image);
							}
						}
					} else if (object.optString("type").equals("call_to_action")) {
						// The call-to-action part adds no view; it only sets the labels and click
						// handlers of the card and its buttons.
						setupCardCallToAction(holder, object, position, entity);
					}

					// The content is cleared and rebuilt after every part, so after the last part
					// it holds the whole list. Clearing also detaches the section layouts, so they
					// can be added again without having a second parent.
					holder.cardHolder.layout_card_content.removeAllViews();

					for (int j = 0; j < viewList.size(); j++) {
						// Spacers are recognised by the "margin" tag and inflated straight into
						// the content. Any other view, including ones with no tag, is inserted at
						// index j, the position it holds in viewList.
						if (viewList.get(j) != null && viewList.get(j).getTag() != null && viewList.get(j).getTag().equals("margin")) {
							layoutInflater.inflate(R.layout.card_item_margins, holder.cardHolder.layout_card_content);
						} else {
							holder.cardHolder.layout_card_content.addView(viewList.get(j), j);
						}
					}

					// Posted so the card is measured first. Before Lollipop, a 500 ms Timer then
					// centres the delete button vertically with translationY = cardHeight/2 -
					// buttonHeight/2, so a 400 pixel card and a 48 pixel button give 200 - 24 =
					// 176. A runnable is posted for each part, so several timers may run, each
					// setting the value from the height at its own time.
					holder.cardHolder.card_view.post(new Runnable() {
						@Override
						public void run() {

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
								final Timer t = new Timer("mytimer", false);

								TimerTask centreDeleteButtonTask = new TimerTask() {
									@Override
									public void run() {
										// The Timer thread cancels itself so it ends after one
										// run. The view change goes through runOnUiThread because
										// views may only be touched on the UI thread.
										t.cancel();
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
													holder.cardDeleteHolder.image_button_delete.setTranslationY(holder.cardHolder.card_view.getHeight() / 2 - holder.cardDeleteHolder.image_button_delete.getHeight() / 2);
												}
											}
										});

									}
								};

								t.schedule(centreDeleteButtonTask, 500);
							}
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Colours both action buttons by read state, since only one of btn_yes and btn_yes_no is
	 * visible, depending on allow_reply. A read card gets the inactive colour, an unread one the
	 * active colour.
	 */
	private void updateCardViewMoreButton(final InboxViewHolders.CardViewHolder holder, PulCardEntity entity) {
		if (entity.campaign_read) {
			holder.cardButtonHolder.btn_yes.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_inactive_right_button_text_color));
			holder.cardButtonHolder.btn_yes_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_inactive_right_button_text_color));
		} else {
			holder.cardButtonHolder.btn_yes.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_active_right_button_text_color));
			holder.cardButtonHolder.btn_yes_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_active_right_button_text_color));
		}
	}

	/**
	 * Switches the card to its two-button layout, with btn_no for replies and btn_yes for the
	 * action, and sets btn_no's label from the unread count and both_replied. Each call sets the
	 * listeners again, replacing the earlier ones, so calling it after a state change is enough to
	 * refresh the button.
	 */
	private void updateCardReplyButton(final InboxViewHolders.CardViewHolder holder, final PulCardEntity entity) {
		holder.cardButtonHolder.btn_no.setVisibility(View.VISIBLE);
		holder.cardButtonHolder.btn_yes.setVisibility(View.VISIBLE);
		holder.cardButtonHolder.btn_yes_no.setVisibility(View.GONE);

		holder.cardButtonHolder.btn_no.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						swipeTouchListener.setButton(v);
						break;
					case MotionEvent.ACTION_UP:
						swipeTouchListener.setButton(null);
						break;
				}
				return false;
			}
		});

		// Guarded by the shared click flag. Clearing user_message_unread only changes the bound
		// entity, and it relabels the button at once, before the thread screen opens.
		holder.cardButtonHolder.btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (clickingEnabled) {
					clickingEnabled = false;
					final Timer t = new Timer("clickingEnabled", false);

					TimerTask enableClickingTask = new TimerTask() {
						@Override
						public void run() {
							t.cancel();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									clickingEnabled = true;
								}
							});
						}
					};

					t.schedule(enableClickingTask, 1000);

					// Read at click time, so it reflects moves since the bind. RecyclerView
					// returns NO_POSITION (-1) when the holder no longer maps to an item.
					final int position = holder.getAdapterPosition();
					if (entity.user_message_unread != 0) {
						entity.user_message_unread = 0;
						updateCardReplyButton(holder, entity);
					}

					// The card's on-screen position and size go to the fragment, together with its
					// guid and adapter position.
					int[] location = new int[2];
					holder.cardHolder.card_view.getLocationOnScreen(location);
					int height = holder.cardHolder.card_view.getHeight();
					int width = holder.cardHolder.card_view.getWidth();

					CardThreadFragment fragment = new CardThreadFragment();
					fragment.setData(entity.campaign_guid, location[0], location[1], height, width, position);
					LoadFragment(fragment, "CardThreadFragment");
				}
			}
		});

		// With unread messages and both sides replied, the label is a dot, the count and the
		// singular or plural label: 1 unread gives the singular label, 3 unread give "●  3 " plus
		// the plural label. Unread messages without both replies show the reply label. Both cases
		// use the new-message colour. With nothing unread, the label is view conversation after
		// both replied and reply otherwise, in the reply colour.
		if (entity.user_message_unread != 0) {
			if (entity.both_replied) {
				String txt_update = activity.getString(R.string.pulsate_new_messages_button_label);
				if (entity.user_message_unread == 1) {
					txt_update = activity.getString(R.string.pulsate_new_message_button_label);
				}

				holder.cardButtonHolder.btn_no.setText("\u25cf  " + entity.user_message_unread + " " + txt_update);
				holder.cardButtonHolder.btn_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_thread_card_new_message_text_color));
			} else {
				holder.cardButtonHolder.btn_no.setText(activity.getString(R.string.pulsate_reply_button_label));
				holder.cardButtonHolder.btn_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_thread_card_new_message_text_color));
			}
		} else {
			if (entity.both_replied) {
				holder.cardButtonHolder.btn_no.setText(activity.getString(R.string.pulsate_view_conversation_button_label));
				holder.cardButtonHolder.btn_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_reply_text_color));
			} else {
				holder.cardButtonHolder.btn_no.setText(activity.getString(R.string.pulsate_reply_button_label));
				holder.cardButtonHolder.btn_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_reply_text_color));
			}
		}
	}

	/**
	 * Starts from the single-button layout, with btn_yes_no visible and btn_no and btn_yes hidden.
	 * updateCardReplyButton then swaps to the two-button layout when replies are allowed. The
	 * delete button's touch and click handlers are set on every bind.
	 */
	private void setupCardButtons(final InboxViewHolders.CardViewHolder holder, final PulCardEntity entity) {

		holder.cardButtonHolder.btn_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_reply_text_color));
		holder.cardButtonHolder.btn_no.setVisibility(View.GONE);
		holder.cardButtonHolder.btn_yes.setVisibility(View.GONE);
		holder.cardButtonHolder.btn_yes_no.setVisibility(View.VISIBLE);
		updateCardViewMoreButton(holder, entity);

		if (entity.allow_reply) {
			updateCardReplyButton(holder, entity);
		}

		holder.cardDeleteHolder.image_button_delete.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						swipeTouchListener.setButton(v);
						break;
					case MotionEvent.ACTION_UP:
						swipeTouchListener.setButton(null);
						break;
				}
				return false;
			}
		});
		// Deletes the row the holder shows now, then archives the campaign through the inbox
		// manager.
		holder.cardDeleteHolder.image_button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickingEnabled) {
					clickingEnabled = false;
					final Timer t = new Timer("clickingEnabled", false);

					TimerTask enableClickingTask = new TimerTask() {
						@Override
						public void run() {
							t.cancel();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									clickingEnabled = true;
								}
							});
						}
					};

					t.schedule(enableClickingTask, 1000);

					// Both calls read the same position, because removing from inboxObjects does
					// not change the holder's adapter position until notifyItemRemoved reports it.
					inboxObjects.remove(holder.getAdapterPosition());
					notifyItemRemoved(holder.getAdapterPosition());
					inboxManager.archiveCard(entity.campaign_guid);

					// The count includes loading and end rows. With 4 entries, one delete leaves
					// 3, which shows the toolbars and asks for more data.
					if (inboxObjects.size() <= 3) {
						inboxManager.showToolbars();
						inboxManager.loadMoreData();
					}
				}
			}
		});
	}

	/**
	 * The date row shows unless singleCard is set or created_at is -1; the text is set either way.
	 * created_at is in seconds, and the long literal 1000l makes the multiplication run in long
	 * arithmetic.
	 */
	private void setupCardDate(InboxViewHolders.CardViewHolder holder, PulCardEntity entity) {
		holder.cardDateHolder.date_card_view.setVisibility(View.VISIBLE);
		if (singleCard) {
			holder.cardDateHolder.date_card_view.setVisibility(View.GONE);
		}

		if (entity.created_at == -1) {
			holder.cardDateHolder.date_card_view.setVisibility(View.GONE);
		}

		// A span equal to "0 minutes ago" shows as "Just now". Other spans shorten the minute
		// wording, so "5 minutes ago" becomes "5 mins ago" and "1 minute ago" becomes "1 min ago".
		if (DateUtils.getRelativeTimeSpanString(entity.created_at * 1000l).equals("0 minutes ago")) {
			holder.cardDateHolder.text_date.setText("Just now");
			holder.cardDateHolder.text_date.setTextColor(Color.parseColor("#bcbdbf"));
		} else {
			String date = DateUtils.getRelativeTimeSpanString(entity.created_at * 1000l).toString();
			holder.cardDateHolder.text_date.setText(date.replace("minutes", "mins").replace("minute", "min"));
			holder.cardDateHolder.text_date.setTextColor(Color.parseColor("#bcbdbf"));
		}
	}

	/**
	 * Reads the first attrs entry. A missing admin object throws JSONException from getJSONObject,
	 * which reaches the catch in CreateCardView, while missing strings come back empty from
	 * optString. The title is HTML parsed by Html.fromHtml: the bold name, then " - ", then the
	 * job title in a font tag that carries the title colour as an integer.
	 */
	private void setupCardAdminHeaderWithMessage(final InboxViewHolders.CardViewHolder holder, JSONObject object) throws JSONException {
		final JSONObject attrs = object.optJSONArray("attrs").getJSONObject(0);

		JSONObject admin_object = attrs.getJSONObject("admin");
		final String admin_avatar_url = admin_object.optString("avatar_url");
		final String admin_name = admin_object.optString("name");
		final String admin_job_title = admin_object.optString("job_title");
		final String message = attrs.optString("message");

		final ImageView admin_avatar = holder.cardAdminHeaderHolder.image_avatar;
		final TextView text_avatar = holder.cardAdminHeaderHolder.text_avatar;
		final TextView text_admin_title = holder.cardAdminHeaderHolder.text_admin_title;
		final TextView text_message = holder.cardAdminHeaderHolder.text_message;

		text_avatar.setText(Utils.getInitials(admin_name));
		imageLoader.displayImage(admin_avatar_url, admin_avatar, avatarCircleOptions);

		String first = "<b>" + admin_name + "</b>" + " - ";
		String next = "<font color='" + ContextCompat.getColor(activity, R.color.pulsate_card_admin_title_text_color) + "'>" + admin_job_title + "</font>";
		text_admin_title.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_admin_name_text_color));
		text_admin_title.setText(Html.fromHtml(first + next));
		text_message.setText(message);
		text_message.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_text_color));
	}

	/**
	 * Takes the text from the first attrs entry, or an empty string when it is missing. An empty
	 * attrs array throws JSONException, and a missing attrs key makes optJSONArray return null, so
	 * the chained call fails with NullPointerException.
	 */
	private void setupCardHeadline(InboxViewHolders.CardViewHolder holder, JSONObject object) throws JSONException {
		String text = object.optJSONArray("attrs").getJSONObject(0).optString("text");
		TextView textView = holder.cardHeadlineHolder.item_text_header;
		textView.setGravity(Gravity.START);
		textView.setText(text);

		textView.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_text_color));

	}

	/**
	 * Same extraction as the headline, into the body text view, left-aligned in the card text
	 * colour.
	 */
	private void setupCardText(InboxViewHolders.CardViewHolder holder, JSONObject object) throws JSONException {
		String text = object.optJSONArray("attrs").getJSONObject(0).optString("text");
		TextView textView = holder.cardTextHolder.item_text;
		textView.setGravity(Gravity.START);
		textView.setText(text);
		textView.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_text_color));
	}

	/**
	 * Shows webView1 and starts the download. When Utils reports the file name, a small HTML page
	 * with a 1000 pixel wide img is loaded, with a folder under external storage as its base URL,
	 * so the bare file name resolves inside that folder. A failed download leaves the view empty.
	 */
	private void setupGif(final InboxViewHolders.CardViewHolder holder, JSONObject object) throws JSONException {
		JSONArray atrributes = object.optJSONArray("attrs");
		String image_url = atrributes.getJSONObject(0).optString("image_url");

		holder.webView1.setVisibility(View.VISIBLE);

		// Overview mode with a wide viewport makes the 1000 pixel image fit the WebView's width
		// instead of overflowing it.
		holder.webView1.getSettings().setLoadWithOverviewMode(true);
		holder.webView1.getSettings().setUseWideViewPort(true);

		Utils.downloadGif(image_url, new Utils.DownloadGifListener() {
			@Override
			public void DownloadFinished(String fileName) {
				holder.webView1.loadDataWithBaseURL("file://" + Environment.getExternalStorageDirectory() + "/pulsate/", "<html><center>" + "<img width=\"1000\" src=\"" + fileName + "\">" + "</html>", "text/html", "utf-8", "");

			}

			@Override
			public void DownloadFailed() {
				// no op
			}
		});
	}

	/**
	 * Shows the progress and background placeholders and hides the image until loading completes.
	 * The load is posted, so layout_card_content has a measured width when the scale is computed.
	 */
	private void setupCardImage(final InboxViewHolders.CardViewHolder holder, JSONObject object) throws JSONException {

		JSONArray atrributes = object.optJSONArray("attrs");
		JSONObject attrs = atrributes.getJSONObject(0);
		final String image_url = attrs.optString("image_url");
		final int image_width = attrs.optInt("width");
		final int image_height = attrs.optInt("height");

		holder.cardImageHolder.item_image_progress.setVisibility(View.VISIBLE);
		holder.cardImageHolder.item_image_background.setVisibility(View.VISIBLE);
		holder.cardImageHolder.item_image.setVisibility(View.INVISIBLE);

		holder.cardHolder.layout_card_content.post(new Runnable() {
			@Override
			public void run() {

				imageLoader.displayImage(image_url, holder.cardImageHolder.item_image, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View imageview) {

						// The scale maps the declared image width onto the content width, and the
						// reserved height is image_height * scale. A 1080 pixel wide content area
						// and a 540x300 image give scale 2.0 and a minimum height of 600. A
						// missing width reads as 0, and the float division then yields Infinity,
						// or NaN when the content width is also 0.
						float scale = (float) holder.cardHolder.layout_card_content.getWidth() / image_width;

						imageview.setMinimumHeight((int) (image_height * scale));
						holder.cardImageHolder.item_image_progress.setMinimumHeight((int) (image_height * scale));
						holder.cardImageHolder.item_image_background.setMinimumHeight((int) (image_height * scale));

						// The NaN check covers only the delete-button shift. The minimum heights
						// were already set above, where casting NaN to int gives 0.
						if (!Double.isNaN(image_height * scale)) {

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
								// Before Lollipop, the delete button moves down by half the
								// reserved height to stay centred as the card grows; 600 pixels
								// reserved shifts it a further 300.
								holder.cardDeleteHolder.image_button_delete.setTranslationY(holder.cardDeleteHolder.image_button_delete.getTranslationY() + (image_height * scale) / 2);
							}
						}
					}

					// Failed and cancelled loads do nothing, so the progress and background views
					// stay visible in those cases.
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						//no op
					}

					@Override
					public void onLoadingComplete(String imageUri, View imageview, Bitmap loadedImage) {
						// Once the bitmap arrives, the placeholders go and, before Lollipop, the
						// delete button is centred again from the card's current height.
						holder.cardImageHolder.item_image.setVisibility(View.VISIBLE);
						holder.cardImageHolder.item_image_progress.setVisibility(View.GONE);
						holder.cardImageHolder.item_image_background.setVisibility(View.GONE);

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							holder.cardDeleteHolder.image_button_delete.setTranslationY(holder.cardHolder.card_view.getHeight() / 2 - holder.cardDeleteHolder.image_button_delete.getHeight() / 2);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						//no op
					}
				});
			}
		});


	}

	/**
	 * The card click, btn_yes and btn_yes_no run the same flow: fire in-app events, save the user
	 * action, open the destination, then mark the card read. The card click and the buttons use
	 * the bound entity.
	 */
	private void setupCardCallToAction(final InboxViewHolders.CardViewHolder holder, JSONObject object, final int position, final PulCardEntity entity) throws JSONException {

		// The first attrs entry holds label, destination_type, destination and in_app_events for
		// all three handlers, and each handler reads them at click time from this captured object.
		final JSONObject attrs = object.optJSONArray("attrs").getJSONObject(0);

		holder.cardHolder.card_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (clickingEnabled) {
					clickingEnabled = false;

					final Timer t = new Timer("clickingEnabled", false);

					TimerTask enableClickingTask = new TimerTask() {
						@Override
						public void run() {
							t.cancel();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									clickingEnabled = true;
								}
							});
						}
					};

					t.schedule(enableClickingTask, 1000);

					// Each in_app_events entry contributes its "value" string, in array order; a
					// missing array skips event creation.
					JSONArray event_array = attrs.optJSONArray("in_app_events");

					if (event_array != null) {
						List<String> events = new ArrayList<>();

						for (int j = 0; j < event_array.length(); j++) {
							events.add(event_array.optJSONObject(j).optString("value"));
						}

						manager.createEvents(events);
					}

					// User actions are saved with the time in whole seconds, except for the
					// single-card adapter.
					if (!singleCard) {
						Utils.saveUserAction(activity, entity.campaign_guid, "campaign", System.currentTimeMillis() / 1000);
					}

					// card_back opens CardBackFragment with the card's screen rectangle, the
					// bind-time position and back_array. link and url open a browser intent, and
					// deeplink opens the destination as given. Any other destination_type opens
					// nothing but still marks the card read.
					if (attrs.optString("destination_type").equals("card_back")) {
						int[] location = new int[2];
						holder.cardHolder.card_view.getLocationOnScreen(location);
						int height = holder.cardHolder.card_view.getHeight();
						int width = holder.cardHolder.card_view.getWidth();

						CardBackFragment fragment = new CardBackFragment();
						fragment.setData(entity.campaign_guid, entity.allow_reply, location[0], location[1], height, width, position, entity.back_array);
						LoadFragment(fragment, "CardBackFragment");
					} else if (attrs.optString("destination_type").equals("link") || attrs.optString("destination_type").equals("url")) {

						Uri uri;

						if (attrs.optString("destination").contains("http")) {
							uri = Uri.parse(attrs.optString("destination"));
						} else {
							uri = Uri.parse("http://" + attrs.optString("destination"));
						}

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						activity.startActivity(intent);
					} else if (attrs.optString("destination_type").equals("deeplink")) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attrs.optString("destination")));
						browserIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						// A deeplink with no app to handle it is only logged, leaving the inbox as
						// it was.
						try {
							activity.startActivity(browserIntent);
						} catch (ActivityNotFoundException exception) {
							Log.e(TAG, "Cannot find activity for deeplink " + attrs.optString("destination"));
						}
					}

					// Marks the bound entity read after opening the destination and recolours the
					// buttons; nothing here writes the read state anywhere else.
					if (!entity.campaign_read) {
						entity.campaign_read = true;
						updateCardViewMoreButton(holder, entity);
					}
				}
			}
		});

		// btn_yes and btn_yes_no show the same label from attrs and run the same flow as the card
		// click.
		holder.cardButtonHolder.btn_yes.setText(attrs.optString("label"));
		holder.cardButtonHolder.btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickingEnabled) {
					clickingEnabled = false;
					final Timer t = new Timer("clickingEnabled", false);

					TimerTask enableClickingTask = new TimerTask() {
						@Override
						public void run() {
							t.cancel();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									clickingEnabled = true;
								}
							});
						}
					};

					t.schedule(enableClickingTask, 1000);

					JSONArray event_array = attrs.optJSONArray("in_app_events");

					if (event_array != null) {
						List<String> events = new ArrayList<>();

						for (int j = 0; j < event_array.length(); j++) {
							events.add(event_array.optJSONObject(j).optString("value"));
						}

						manager.createEvents(events);
					}

					if (!singleCard) {
						Utils.saveUserAction(activity, entity.campaign_guid, "campaign", System.currentTimeMillis() / 1000);
					}

					if (attrs.optString("destination_type").equals("card_back")) {
						int[] location = new int[2];
						holder.cardHolder.card_view.getLocationOnScreen(location);
						int height = holder.cardHolder.card_view.getHeight();
						int width = holder.cardHolder.card_view.getWidth();

						CardBackFragment fragment = new CardBackFragment();
						fragment.setData(entity.campaign_guid, entity.allow_reply, location[0], location[1], height, width, position, entity.back_array);
						LoadFragment(fragment, "CardBackFragment");
					} else if (attrs.optString("destination_type").equals("link") || attrs.optString("destination_type").equals("url")) {

						Uri uri;

						if (attrs.optString("destination").contains("http")) {
							uri = Uri.parse(attrs.optString("destination"));
						} else {
							uri = Uri.parse("http://" + attrs.optString("destination"));
						}

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						activity.startActivity(intent);
					} else if (attrs.optString("destination_type").equals("deeplink")) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attrs.optString("destination")));
						browserIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
							activity.startActivity(browserIntent);
						} catch (ActivityNotFoundException exception) {
							Log.e(TAG, "Cannot find activity for deeplink " + attrs.optString("destination"));
						}
					}

					if (!entity.campaign_read) {
						entity.campaign_read = true;
						updateCardViewMoreButton(holder, entity);
					}
				}
			}
		});
		// Same flow as btn_yes, except that its link branch adds FLAG_ACTIVITY_NEW_TASK instead of
		// FLAG_ACTIVITY_MULTIPLE_TASK.
		holder.cardButtonHolder.btn_yes_no.setText(attrs.optString("label"));
		holder.cardButtonHolder.btn_yes_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickingEnabled) {
					clickingEnabled = false;
					final Timer t = new Timer("clickingEnabled", false);

					TimerTask enableClickingTask = new TimerTask() {
						@Override
						public void run() {
							t.cancel();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									clickingEnabled = true;
								}
							});
						}
					};

					t.schedule(enableClickingTask, 1000);

					JSONArray event_array = attrs.optJSONArray("in_app_events");

					if (event_array != null) {
						List<String> events = new ArrayList<>();

						for (int j = 0; j < event_array.length(); j++) {
							events.add(event_array.optJSONObject(j).optString("value"));
						}

						manager.createEvents(events);
					}

					if (!singleCard) {
						Utils.saveUserAction(activity, entity.campaign_guid, "campaign", System.currentTimeMillis() / 1000);
					}

					if (attrs.optString("destination_type").equals("card_back")) {
						int[] location = new int[2];
						holder.cardHolder.card_view.getLocationOnScreen(location);
						int height = holder.cardHolder.card_view.getHeight();
						int width = holder.cardHolder.card_view.getWidth();

						CardBackFragment fragment = new CardBackFragment();
						fragment.setData(entity.campaign_guid, entity.allow_reply, location[0], location[1], height, width, position, entity.back_array);
						LoadFragment(fragment, "CardBackFragment");
					} else if (attrs.optString("destination_type").equals("link") || attrs.optString("destination_type").equals("url")) {

						Uri uri;

						if (attrs.optString("destination").contains("http")) {
							uri = Uri.parse(attrs.optString("destination"));
						} else {
							uri = Uri.parse("http://" + attrs.optString("destination"));
						}

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} else if (attrs.optString("destination_type").equals("deeplink")) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attrs.optString("destination")));
						browserIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
							activity.startActivity(browserIntent);
						} catch (ActivityNotFoundException exception) {
							Log.e(TAG, "Cannot find activity for deeplink " + attrs.optString("destination"));
						}
					}

					if (!entity.campaign_read) {
						entity.campaign_read = true;
						updateCardViewMoreButton(holder, entity);
					}
				}
			}
		});
	}

	/**
	 * Records a talk impression, hides the four message layouts and resets the swipe offsets. It
	 * then fills a header and up to two message slots from lastmessagesarray. The sender of entry
	 * 0 decides whose header is shown and sets lastMessageFrom, which updateTalkReplyButton reads
	 * afterwards.
	 */
	private void CreateTalkView(final RecyclerView.ViewHolder viewHolder, final int position) {

		final InboxViewHolders.TalkViewHolder holder = (InboxViewHolders.TalkViewHolder) viewHolder;
		final PulTalkEntity entity = (PulTalkEntity) inboxObjects.get(position);
		PulCardImpressionEntity impressionEntity = new PulCardImpressionEntity(entity.guid, "talk_impression", "" + System.currentTimeMillis() / 1000);
		inboxManager.addCardImpression(impressionEntity);

		holder.cardTalkHolder.firstAdminMessageHolder.first_admin_message_layout.setVisibility(View.GONE);
		holder.cardTalkHolder.secondAdminMessageHolder.second_admin_message_layout.setVisibility(View.GONE);
		holder.cardTalkHolder.firstUserMessageHolder.first_user_message_layout.setVisibility(View.GONE);
		holder.cardTalkHolder.secondUserMessageHolder.second_user_message_layout.setVisibility(View.GONE);
		holder.cardDateHolder.date_card_view.setVisibility(View.VISIBLE);

		holder.cardTalkHolder.layout_card_view.setTranslationX(0);
		holder.cardDeleteHolder.layout_delete.setTranslationX(0);
		holder.cardTalkHolder.card_view.setTranslationX(0);
		holder.cardDeleteHolder.image_button_delete.getDrawable().setColorFilter(deleteColor, mMode);

		// Centres the delete button after layout on pre-Lollipop devices, at card height / 2 minus
		// button height / 2.
		holder.cardTalkHolder.card_view.post(new Runnable() {
			@Override
			public void run() {

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					holder.cardDeleteHolder.image_button_delete.setTranslationY(holder.cardTalkHolder.card_view.getHeight() / 2 - holder.cardDeleteHolder.image_button_delete.getHeight() / 2);
				}
			}
		});

		setupTalkButtons(holder, entity);

		holder.cardTalkHolder.layout_card_content.removeAllViews();

		List<View> viewList = new ArrayList<>();

		try {
			JSONObject adminObject = new JSONObject(entity.adminobject);
			JSONObject userObject = new JSONObject(entity.userobject);

			// Entry 0 adds the header and the first message for its sender. Every later entry
			// fills the second-message layout of its sender, so with three or more entries a later
			// message from the same sender overwrites the text of an earlier one.
			JSONArray partArray = new JSONArray(entity.lastmessagesarray);

			for (int i = 0; i < partArray.length(); i++) {
				final JSONObject object = partArray.getJSONObject(i);

				if (object.optString("sender").equals("user")) {

					if (i == 0) {
						entity.lastMessageFrom = "user";
						setupTalkHeader(holder, userObject, entity, entity.lastMessageFrom);

						setupFirstUserMessage(holder, object, entity);
						viewList.add(holder.cardTalkHolder.headerHolder.layout_admin_header);
						viewList.add(holder.cardTalkHolder.firstUserMessageHolder.first_user_message_layout);
					} else {
						setupSecondUserMessage(holder, object, entity);
						viewList.add(holder.cardTalkHolder.secondUserMessageHolder.second_user_message_layout);
					}
				} else {
					if (i == 0) {
						entity.lastMessageFrom = "admin";
						setupTalkHeader(holder, adminObject, entity, entity.lastMessageFrom);

						setupFirstAdminMessage(holder, object, entity);
						viewList.add(holder.cardTalkHolder.headerHolder.layout_admin_header);
						viewList.add(holder.cardTalkHolder.firstAdminMessageHolder.first_admin_message_layout);
					} else {
						setupSecondAdminMessage(holder, object, entity);
						viewList.add(holder.cardTalkHolder.secondAdminMessageHolder.second_admin_message_layout);
					}
				}
			}

			// removeView first turns each add into a move. A view that already has a parent throws
			// IllegalStateException when added again, and viewList can hold the same layout twice.
			for (int i = 0; i < viewList.size(); i++) {
				holder.cardTalkHolder.layout_card_content.removeView(viewList.get(i));
				holder.cardTalkHolder.layout_card_content.addView(viewList.get(i), i);
			}

			// Runs after the loop, so lastMessageFrom is already set from entry 0. A JSONException
			// from any of the three strings skips it and is printed.
			updateTalkReplyButton(holder, entity);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same label rules as updateCardReplyButton, applied to btn_yes_no. With nothing unread, the
	 * last sender decides: view conversation when the user wrote last, reply otherwise.
	 */
	private void updateTalkReplyButton(final InboxViewHolders.TalkViewHolder holder, final PulTalkEntity entity) {
		if (entity.usermessagesunread != 0) {
			if (entity.bothreplied) {
				String txt_update = activity.getString(R.string.pulsate_new_messages_button_label);
				if (entity.usermessagesunread == 1) {
					txt_update = activity.getString(R.string.pulsate_new_message_button_label);
				}

				holder.cardTalkHolder.btn_yes_no.setText("\u25cf  " + entity.usermessagesunread + " " + txt_update);
				holder.cardTalkHolder.btn_yes_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_thread_card_new_message_text_color));
			} else {
				holder.cardTalkHolder.btn_yes_no.setText(activity.getString(R.string.pulsate_reply_button_label));
				holder.cardTalkHolder.btn_yes_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_thread_card_new_message_text_color));
			}
		} else {
			if (entity.lastMessageFrom.equals("user")) {
				holder.cardTalkHolder.btn_yes_no.setText(activity.getString(R.string.pulsate_view_conversation_button_label));
				holder.cardTalkHolder.btn_yes_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_reply_text_color));
			} else {
				holder.cardTalkHolder.btn_yes_no.setText(activity.getString(R.string.pulsate_reply_button_label));
				holder.cardTalkHolder.btn_yes_no.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_reply_text_color));
			}
		}
	}

	/**
	 * Delete archives the talk, while the card and btn_yes_no both open ThreadFragment with the
	 * card's screen rectangle.
	 */
	private void setupTalkButtons(final InboxViewHolders.TalkViewHolder holder, final PulTalkEntity entity) {

		holder.cardDeleteHolder.image_button_delete.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						swipeTouchListener.setButton(v);
						break;
					case MotionEvent.ACTION_UP:
						swipeTouchListener.setButton(null);
						break;
				}
				return false;
			}
		});

		holder.cardDeleteHolder.image_button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickingEnabled) {
					clickingEnabled = false;
					final Timer t = new Timer("clickingEnabled", false);

					TimerTask enableClickingTask = new TimerTask() {
						@Override
						public void run() {
							t.cancel();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									clickingEnabled = true;
								}
							});
						}
					};

					t.schedule(enableClickingTask, 1000);

					// As for cards, the list removal and the notify call both see the holder's
					// pre-removal position, and 3 or fewer remaining entries show the toolbars and
					// load more.
					inboxObjects.remove(holder.getAdapterPosition());
					notifyItemRemoved(holder.getAdapterPosition());
					inboxManager.archiveTalk(entity.guid);

					if (inboxObjects.size() <= 3) {
						inboxManager.showToolbars();
						inboxManager.loadMoreData();
					}
				}
			}
		});

		holder.cardTalkHolder.card_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (clickingEnabled) {
					clickingEnabled = false;
					final Timer t = new Timer("clickingEnabled", false);

					TimerTask enableClickingTask = new TimerTask() {
						@Override
						public void run() {
							t.cancel();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									clickingEnabled = true;
								}
							});
						}
					};

					t.schedule(enableClickingTask, 1000);


					// Stays -1 unless this tap clears unread messages, in which case it becomes
					// the holder's current adapter position. A talk with 2 unread at row 5 passes
					// 5, while a fully read one passes -1.
					int position = -1;
					if (entity.usermessagesunread != 0) {
						position = holder.getAdapterPosition();
						entity.usermessagesunread = 0;
						updateTalkReplyButton(holder, entity);
					}

					int[] location = new int[2];
					holder.cardTalkHolder.card_view.getLocationOnScreen(location);
					int height = holder.cardTalkHolder.card_view.getHeight();
					int width = holder.cardTalkHolder.card_view.getWidth();

					ThreadFragment fragment = new ThreadFragment();
					fragment.setData(entity.guid, location[0], location[1], height, width, position);
					LoadFragment(fragment, "ThreadFragment");
				}
			}
		});

		// Same flow as the card click, so the reply button and the card itself open the same
		// thread.
		holder.cardTalkHolder.btn_yes_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (clickingEnabled) {
					clickingEnabled = false;
					final Timer t = new Timer("clickingEnabled", false);

					TimerTask enableClickingTask = new TimerTask() {
						@Override
						public void run() {
							t.cancel();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									clickingEnabled = true;
								}
							});
						}
					};

					t.schedule(enableClickingTask, 1000);

					int position = -1;
					if (entity.usermessagesunread != 0) {
						position = holder.getAdapterPosition();
						entity.usermessagesunread = 0;
						updateTalkReplyButton(holder, entity);
					}

					int[] location = new int[2];
					holder.cardTalkHolder.card_view.getLocationOnScreen(location);
					int height = holder.cardTalkHolder.card_view.getHeight();
					int width = holder.cardTalkHolder.card_view.getWidth();

					ThreadFragment fragment = new ThreadFragment();
					fragment.setData(entity.guid, location[0], location[1], height, width, position);
					LoadFragment(fragment, "ThreadFragment");
				}
			}
		});
	}

	/**
	 * Returns the length of the longest prefix of the text that fits into the header title width.
	 */
	private int getMaxTextWidth(String text, TextView textView, final InboxViewHolders.TalkViewHolder holder) {
		// Measures the text with the TextView's own paint and drops one trailing character per
		// recursive call until the bounds fit text_admin_title's current width. A 30 character
		// string whose first 24 characters fit returns 24 after six further calls. An empty string
		// measures 0 wide and ends the recursion, so the result is never negative.
		Rect bounds = new Rect();
		Paint textPaint = textView.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		bounds.height();
		int width = bounds.width();
		if (width > holder.cardTalkHolder.headerHolder.text_admin_title.getWidth()) {

			return getMaxTextWidth(text.substring(0, text.length() - 1), textView, holder);
		}
		return text.length();
	}

	/**
	 * For a user sender, an anonymous avatar URL (one containing "anony") shows the tinted account
	 * icon when the full name is empty, a single space or "Unknown User", and hides the image
	 * otherwise; any other URL is loaded rounded. The title is the bold full name, or the "you"
	 * string for those blank names, followed by the sent-a-message text. For an admin sender, the
	 * title is built after layout.
	 */
	private void setupTalkHeader(final InboxViewHolders.TalkViewHolder holder, final JSONObject object, final PulTalkEntity entity, String lasteMessageBy) throws JSONException {

		if (lasteMessageBy.equals("user")) {

			final TextView avatarText = holder.cardTalkHolder.headerHolder.text_avatar;
			final ImageView avatarImage = holder.cardTalkHolder.headerHolder.image_avatar;

			// getString throws JSONException when the avatar key is missing, and the catch in
			// CreateTalkView prints it.
			if (object.getString("avatar").contains("anony")) {
                if (object.optString("fullname").equals("") || object.optString("fullname").equals(" ") || object.optString("fullname").equals("Unknown User")) {
                    avatarImage.setImageResource(R.drawable.ic_account_white_36dp);
                    avatarImage.getDrawable().setColorFilter(anonyColor, mMode);
                    avatarImage.setVisibility(View.VISIBLE);
                } else {
                    avatarImage.setVisibility(View.INVISIBLE);
                }
            } else {
                imageLoader.displayImage(object.getString("avatar"), avatarImage, avatarCircleOptions);
			}

			final TextView textUserName = holder.cardTalkHolder.headerHolder.text_admin_title;
			String first = "<b>" + object.optString("fullname") + "</b>";
            if (object.optString("fullname").equals("") || object.optString("fullname").equals(" ") || object.optString("fullname").equals("Unknown User")) {
				first = "<b>" + activity.getString(R.string.pulsate_YOU_in_message_card) + "</b>";
			}
			String next = "<font color='" + ContextCompat.getColor(activity, R.color.pulsate_card_admin_title_text_color) + "'>" + activity.getString(R.string.pulsate_sent_a_message) + "</font>";
			textUserName.setTextColor(ContextCompat.getColor(activity, R.color.pulsate_card_admin_name_text_color));
			textUserName.setText(Html.fromHtml(first + " " + next));
			avatarText.setText(Utils.getInitials(object.optString("fullname")));
		} else {
			final TextView avatarText = holder.cardTalkHolder.headerHolder.text_avatar;
			final ImageView avatarImage = holder.cardTalkHolder.headerHolder.image_avatar;

			imageLoader.displayImage(object.getString("avatar"), avatarImage, avatarCircleOptions);

			final TextView textUserName = holder.cardTalkHolder.headerHolder.text_admin_title;

			// Posted so that text_admin_title has been laid out and getMaxTextWidth compares
			// against its real width.
			textUserName.post(new Runnable() {
				@Override
				public void run() {

					String first = object.optString("name");
					String job_title = object.optString("job_title");

					int originalSize = (first + " - " + job_title).length();

					int newSize = getMaxTextWidth(first + " - " + job_title, textUserName, holder);

					// When "name - job_title" does not fit, the job title is cut so that the name,
					// " - ", the cut title and "..." fill newSize characters; the 6 covers the
					// three-character separator and the three dots. A 10 character name, a 30
					// character title and 28 fitting characters give 28 - 10 - 6 = 12 title
					// characters. A negative result is clamped to 0, leaving just "...".
					if (originalSize != newSize) {
						int jobLength = newSize - first.length() - 6;
						if (jobLength < 0) {
							jobLength = 0;
						}
						job_title = job_title.substring(0, jobLength) + "...";
					}

					first = "<b>" + first + "</b>";
					String next;
					// The second line depends on both sides having replied: the replied text in
					// that case, the sent-a-message text otherwise.
					if (entity.bothreplied) {
						next = "<font color='" + ContextCompat.getColor(activity, R.color.pulsate_card_admin_title_text_color) + "'>" + job_title + "<br>" + activity.getString(R.string.pulsate_replied_to_your_message) + "</font>";
						textUserName.setText(Html.fromHtml(first + " - " + next));
					} else {
						next = "<font color='" + ContextCompat.getColor(activity, R.color.pulsate_card_admin_title_text_color) + "'>" + job_title + "<br>" + activity.getString(R.string.pulsate_sent_a_message) + "</font>";
						textUserName.setText(Html.fromHtml(first + " - " + next));
					}
				}
			});

			avatarText.setText(Utils.getInitials(object.optString("name")));
		}
	}

	/**
	 * Fills the first user bubble and also sets the card's date row, with the same "Just now" and
	 * min shortening as setupCardDate. The first-message setters run only for entry 0, so the card
	 * date is set at most once per bind. A missing created_at reads as 0 from optLong.
	 */
	private void setupFirstUserMessage(final InboxViewHolders.TalkViewHolder holder, JSONObject object, PulTalkEntity entity) {
		holder.cardTalkHolder.firstUserMessageHolder.first_user_message_layout.setVisibility(View.VISIBLE);

		String text = object.optString("content");
		long time = object.optLong("created_at");

		RelativeLayout relativeLayout = holder.cardTalkHolder.firstUserMessageHolder.first_user_bubble_layout;
		relativeLayout.getBackground().setColorFilter(userColor, mMode);
		TextView text_message = holder.cardTalkHolder.firstUserMessageHolder.first_user_text_message;
		text_message.setText(text);
		TextView text_date = holder.cardTalkHolder.firstUserMessageHolder.first_user_text_date;
		if (DateUtils.getRelativeTimeSpanString(time * 1000l).equals("0 minutes ago")) {
			text_date.setText("Just now");
		} else {
			text_date.setText(DateUtils.getRelativeTimeSpanString(time * 1000l));
		}

		if (entity.createdat == -1) {
			holder.cardDateHolder.date_card_view.setVisibility(View.GONE);
		}

		if (DateUtils.getRelativeTimeSpanString(entity.createdat * 1000l).equals("0 minutes ago")) {
			holder.cardDateHolder.text_date.setText("Just now");
			holder.cardDateHolder.text_date.setTextColor(Color.parseColor("#bcbdbf"));
		} else {
			String date = DateUtils.getRelativeTimeSpanString(entity.createdat * 1000l).toString();
			holder.cardDateHolder.text_date.setText(date.replace("minutes", "mins").replace("minute", "min"));
			holder.cardDateHolder.text_date.setTextColor(Color.parseColor("#bcbdbf"));
		}

		// Messages over 20 characters drop the margin view entirely (GONE), while shorter ones
		// keep its space but hide it (INVISIBLE). A 25 character message gives GONE, a 12
		// character one INVISIBLE.
		if (text.length() > 20) {
			holder.cardTalkHolder.firstUserMessageHolder.first_user_image_margin.setVisibility(View.GONE);
		} else {
			holder.cardTalkHolder.firstUserMessageHolder.first_user_image_margin.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same bubble filling as the first user message, without touching the card date.
	 */
	private void setupSecondUserMessage(final InboxViewHolders.TalkViewHolder holder, JSONObject object, PulTalkEntity entity) {
		holder.cardTalkHolder.secondUserMessageHolder.second_user_message_layout.setVisibility(View.VISIBLE);

		String text = object.optString("content");
		long time = object.optLong("created_at");

		RelativeLayout relativeLayout = holder.cardTalkHolder.secondUserMessageHolder.second_user_bubble_layout;
		relativeLayout.getBackground().setColorFilter(userColor, mMode);
		TextView text_message = holder.cardTalkHolder.secondUserMessageHolder.second_user_text_message;
		text_message.setText(text);
		TextView text_date = holder.cardTalkHolder.secondUserMessageHolder.second_user_text_date;
		if (DateUtils.getRelativeTimeSpanString(time * 1000l).equals("0 minutes ago")) {
			text_date.setText("Just now");
		} else {
			text_date.setText(DateUtils.getRelativeTimeSpanString(time * 1000l));
		}

		if (text.length() > 20) {
			holder.cardTalkHolder.secondUserMessageHolder.second_user_image_margin.setVisibility(View.GONE);
		} else {
			holder.cardTalkHolder.secondUserMessageHolder.second_user_image_margin.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Admin counterpart of setupFirstUserMessage: it tints the bubble with the admin colour and
	 * also sets the card date.
	 */
	private void setupFirstAdminMessage(final InboxViewHolders.TalkViewHolder holder, JSONObject object, PulTalkEntity entity) {
		holder.cardTalkHolder.firstAdminMessageHolder.first_admin_message_layout.setVisibility(View.VISIBLE);

		String text = object.optString("content");
		long time = object.optLong("created_at");

		RelativeLayout relativeLayout = holder.cardTalkHolder.firstAdminMessageHolder.first_admin_bubble_layout;
		relativeLayout.getBackground().setColorFilter(adminColor, mMode);
		TextView text_message = holder.cardTalkHolder.firstAdminMessageHolder.first_admin_text_message;
		text_message.setText(text);
		TextView text_date = holder.cardTalkHolder.firstAdminMessageHolder.first_admin_text_date;
		if (DateUtils.getRelativeTimeSpanString(time * 1000l).equals("0 minutes ago")) {
			text_date.setText("Just now");
		} else {
			text_date.setText(DateUtils.getRelativeTimeSpanString(time * 1000l));
		}

		if (entity.createdat == -1) {
			holder.cardDateHolder.date_card_view.setVisibility(View.GONE);
		}

		if (DateUtils.getRelativeTimeSpanString(entity.createdat * 1000l).equals("0 minutes ago")) {
			holder.cardDateHolder.text_date.setText("Just now");
			holder.cardDateHolder.text_date.setTextColor(Color.parseColor("#bcbdbf"));
		} else {
			String date = DateUtils.getRelativeTimeSpanString(entity.createdat * 1000l).toString();
			holder.cardDateHolder.text_date.setText(date.replace("minutes", "mins").replace("minute", "min"));
			holder.cardDateHolder.text_date.setTextColor(Color.parseColor("#bcbdbf"));
		}

		if (text.length() > 20) {
			holder.cardTalkHolder.firstAdminMessageHolder.first_admin_image_margin.setVisibility(View.GONE);
		} else {
			holder.cardTalkHolder.firstAdminMessageHolder.first_admin_image_margin.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Admin counterpart of setupSecondUserMessage, tinted with the admin colour.
	 */
	private void setupSecondAdminMessage(final InboxViewHolders.TalkViewHolder holder, JSONObject object, PulTalkEntity entity) {
		holder.cardTalkHolder.secondAdminMessageHolder.second_admin_message_layout.setVisibility(View.VISIBLE);

		String text = object.optString("content");
		long time = object.optLong("created_at");

		RelativeLayout relativeLayout = holder.cardTalkHolder.secondAdminMessageHolder.second_admin_bubble_layout;
		relativeLayout.getBackground().setColorFilter(adminColor, mMode);
		TextView text_message = holder.cardTalkHolder.secondAdminMessageHolder.second_admin_text_message;
		text_message.setText(text);
		TextView text_date = holder.cardTalkHolder.secondAdminMessageHolder.second_admin_text_date;
		if (DateUtils.getRelativeTimeSpanString(time * 1000l).equals("0 minutes ago")) {
			text_date.setText("Just now");
		} else {
			text_date.setText(DateUtils.getRelativeTimeSpanString(time * 1000l));
		}

		if (text.length() > 20) {
			holder.cardTalkHolder.secondAdminMessageHolder.second_admin_image_margin.setVisibility(View.GONE);
		} else {
			holder.cardTalkHolder.secondAdminMessageHolder.second_admin_image_margin.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The end marker's layout is fixed, and nothing is bound from its entity.
	 */
	private void CreateInboxEndView(RecyclerView.ViewHolder viewHolder, int position) {

		InboxViewHolders.InboxEndViewHolder holder = (InboxViewHolders.InboxEndViewHolder) viewHolder;
		inboxObjects.get(position);

	}

	/**
	 * Plays the slide-in animation on the loading row's main layout every time the row is bound;
	 * the listener callbacks do nothing.
	 */
	private void CreateLoadingView(RecyclerView.ViewHolder viewHolder, int position) {
		InboxViewHolders.LoadingViewHolder holder = (InboxViewHolders.LoadingViewHolder) viewHolder;
		inboxObjects.get(position);

		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slid_in_from_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				//no op
			}
		});
		((InboxViewHolders.LoadingViewHolder) viewHolder).main_layout.startAnimation(animation);
	}

	/**
	 * Appends an InboxEntity at the end and announces the insert. getItemViewType shows it as the
	 * load-more row when it is none of the four entity classes.
	 */
	public void addLoadingItem() {
		InboxEntity entity = new InboxEntity();

		int position = getItemCount();
		inboxObjects.add(position, entity);
		notifyItemInserted(position);
	}

	/**
	 * Removes the last entry, whatever it is, so it expects the row from addLoadingItem to still
	 * be last; an empty list throws IndexOutOfBoundsException. It returns true only for a failed
	 * load that leaves exactly one entry: fail with 2 entries before removal gives true, fail with
	 * 5 gives false.
	 */
	public boolean removeLoadingItem(boolean fail) {
		int poistion = getItemCount() - 1;
		inboxObjects.remove(poistion);
		notifyItemRemoved(poistion);

		return fail && inboxObjects.size() == 1;
	}

	/**
	 * Matches by guid within the same type only, so a talk never matches a card. refreshItem
	 * replaces the first match and moves it to the top; with no match, the new object is inserted
	 * at the top.
	 */
	public void addNewItem(final Object myObject) {

		boolean itemExists = false;

		for (Object object : inboxObjects) {

			if (object instanceof PulTalkEntity && myObject instanceof PulTalkEntity) {
				PulTalkEntity talk = (PulTalkEntity) object;
				PulTalkEntity newtalk = (PulTalkEntity) myObject;
				if (talk.guid.equals(newtalk.guid)) {
					itemExists = true;
					refreshItem(object, myObject);
					break;
				}
			} else if (object instanceof PulCardEntity && myObject instanceof PulCardEntity) {
				PulCardEntity card = (PulCardEntity) object;
				PulCardEntity newcard = (PulCardEntity) myObject;
				if (card.guid.equals(newcard.guid)) {
					itemExists = true;
					refreshItem(object, myObject);
					break;
				}
			}
		}

		if (!itemExists) {
			refreshItem(null, myObject);
		}
	}

	/**
	 * Appends the end marker and announces the insert at the former item count.
	 */
	public void addInboxEndItem() {

		int position = getItemCount();
		inboxObjects.add(position, new PulInboxEndEntity());
		notifyItemInserted(position);

	}

	/**
	 * Runs the change through runOnUiThread, which executes at once on the UI thread and queues it
	 * otherwise. A new object goes to index 0. A replaced object at index 0 is swapped in place
	 * with notifyItemChanged. One at index 5 is removed there and inserted at 0, reported as
	 * notifyItemRemoved(5) and notifyItemInserted(0).
	 */
	private void refreshItem(final Object oldObject, final Object newObject) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (oldObject == null) {
					inboxObjects.add(0, newObject);
					notifyItemInserted(0);
				} else {
					int position = inboxObjects.indexOf(oldObject);
					if (position != 0) {
						inboxObjects.remove(oldObject);
						inboxObjects.add(0, newObject);
						notifyItemRemoved(position);
						notifyItemInserted(0);
					} else {
						inboxObjects.remove(oldObject);
						inboxObjects.add(0, newObject);
						notifyItemChanged(0);
					}
				}
			}
		});
	}

	/**
	 * Drops the first loaded explorer entry. Once none are left, it also removes the explorer row,
	 * which it expects at index 0 of inboxObjects.
	 */
	public void deleteInStoreExplorer() {
		PulRealmCardExplorerEntities entities = inStoreExpList.get(0);

		inStoreExpList.remove(0);

		if (inStoreExpList.isEmpty()) {
			inboxObjects.remove(0);
			notifyItemRemoved(0);
		}
	}

	@Override
	public int getItemCount() {
		return (inboxObjects != null) ? inboxObjects.size() : 0;
	}

	/**
	 * Each screen sets its adapter once, and takes it off or replaces it when done, so the Realm
	 * instance opened in the constructor is closed here.
	 */
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		realm.close();
	}

	/**
	 * Lets callers release the shared click flag before its timer does.
	 */
	public void enableClicking() {
		clickingEnabled = true;
	}

	/**
	 * Turns the first explorer entry into a favourite. The guid and image URL are copied, the
	 * other fields get empty or zero values, and one transaction inserts or updates the favourite
	 * while deleting the explorer row. The fields are read before removeFromRealm because a
	 * deleted Realm object can no longer be read. The top row is then replaced by the next
	 * explorer entry, or just removed when none remain.
	 */
	public void favoriteInStoreExplorer() {
		PulRealmCardExplorerEntities entity = inStoreExpList.get(0);
		PulRealmCardFavoriteEntities favoriteEntity = new PulRealmCardFavoriteEntities();

		favoriteEntity.setCreatedAt(0L);
		favoriteEntity.setGuid(entity.getGuid());
		favoriteEntity.setCampaignGuid("");
		favoriteEntity.setAllowReply(false);
		favoriteEntity.setFrontArray("");
		favoriteEntity.setBackArray("");
		favoriteEntity.setImageUrl(entity.getImageUrl());

		realm.beginTransaction();
		realm.copyToRealmOrUpdate(favoriteEntity);
		entity.removeFromRealm();
		realm.commitTransaction();

		inStoreExpList.remove(0);
		inboxObjects.remove(0);
		notifyItemRemoved(0);

		if (!inStoreExpList.isEmpty()) {
			inboxObjects.add(0, inStoreExpList.get(0));
			notifyItemInserted(0);
		}
	}

	/**
	 * Expects the top row to be a PulRealmCardExplorerEntities whose guid parses as an integer; a
	 * guid that does not parse throws NumberFormatException. The offset is added, so guid "-3"
	 * with add 1 becomes "-2". The same object is then removed and reinserted at 0, so the row is
	 * bound again.
	 */
	public void swipeInStoreExplorer(int add) {
		PulRealmCardExplorerEntities entity = (PulRealmCardExplorerEntities) inboxObjects.get(0);

		int guid = Integer.parseInt(entity.getGuid()) + add;
		entity.setGuid("" + guid);

		inboxObjects.remove(0);
		inboxObjects.add(0, entity);
		notifyItemRemoved(0);
		notifyItemInserted(0);
	}

	/**
	 * Marks the card at adapterPosition as replied by both sides and refreshes the reply button on
	 * the given holder; other holder types are ignored. The caller must pass the holder that shows
	 * that position.
	 */
	public void updateCardItem(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
		if (viewHolder instanceof InboxViewHolders.CardViewHolder) {
			InboxViewHolders.CardViewHolder corporateViewHolder = (InboxViewHolders.CardViewHolder) viewHolder;
			PulCardEntity entity = (PulCardEntity) inboxObjects.get(adapterPosition);
			entity.both_replied = true;
			updateCardReplyButton(corporateViewHolder, entity);
		}
	}

	/**
	 * Turns a card holder's main_layout a further -90 degrees about the Y axis over 300 ms.
	 * rotationYBy is relative, so repeated calls add up, and setListener(null) drops any listener
	 * left from an earlier animation.
	 */
	public void rotateItem(RecyclerView.ViewHolder viewHolder) {
		if (viewHolder instanceof InboxViewHolders.CardViewHolder) {
			InboxViewHolders.CardViewHolder corporateViewHolder = (InboxViewHolders.CardViewHolder) viewHolder;
			corporateViewHolder.main_layout.animate().rotationYBy(-90).setDuration(300).setListener(null).start();
		}
	}

	/**
	 * Appends in order and sends one range insert starting at the old size: 10 existing entries
	 * and 5 new ones give notifyItemRangeInserted(10, 5).
	 */
	public void addNewData(List<Object> inboxObjects) {
		int positionLast = this.inboxObjects.size();
		for (int i = 0; i < inboxObjects.size(); i++) {
			this.inboxObjects.add(inboxObjects.get(i));
		}
		notifyItemRangeInserted(positionLast, inboxObjects.size());

	}

	/**
	 * Replaces the contents with a copy of the given elements and sends no change notification
	 * itself.
	 */
	public void setData(List<Object> inboxObjects, int pages, boolean sort) {
		this.inboxObjects.clear();

		for (int i = 0; i < inboxObjects.size(); i++) {
			this.inboxObjects.add(inboxObjects.get(i));
		}
	}

	/**
	 * Pops any fragment shown in the card container before adding the given one.
	 */
	public void LoadFragment(final Fragment fragment, final String fragmentName) {
		// popBackStack is asynchronous, so the add cannot follow it directly. The listener is
		// registered before popping, and each back stack change pops again while the container
		// still holds a fragment. Once the container is empty, the listener removes itself and
		// adds the new fragment under fragmentName.
		final FragmentManager manager = activity.getSupportFragmentManager();
		if (manager.findFragmentById(R.id.card_fragment_container) != null) {
			manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
				@Override
				public void onBackStackChanged() {
					if (manager.findFragmentById(R.id.card_fragment_container) != null) {
						manager.popBackStack();
					} else {
						manager.removeOnBackStackChangedListener(this);
						manager.beginTransaction().add(R.id.card_fragment_container, fragment).addToBackStack(fragmentName).commit();
					}
				}
			});
			manager.popBackStack();
		} else {
			manager.beginTransaction().add(R.id.card_fragment_container, fragment).addToBackStack(fragmentName).commit();
		}
	}
}
