/*
 * Starts the network requests behind a message thread screen: sending a message, opening a new
 * thread, and downloading the messages of a thread or a campaign card. Each static method calls
 * initialize with the fragment's activity, builds a request object around the fragment and its
 * data, and starts the HTTP request at once, returning nothing. Any result is handled inside those
 * request classes, which receive the fragment and, for downloads, the supplied listener.
 */
package com.obvora.internal.inbox.thread;

import android.content.Context;

import com.obvora.internal.entities.PulMessageEntity;
import com.obvora.internal.request.GetCampaignMessagesRequest;
import com.obvora.internal.request.GetThreadMessagesRequest;
import com.obvora.internal.request.SendMessageRequest;
import com.obvora.internal.request.SendNewThreadRequest;
import com.obvora.internal.request.listener.GetCampaignMessagesRequestListener;
import com.obvora.internal.request.listener.GetThreadMessagesRequestListener;

class ThreadUtils {

    public static final String TAG = "Pulsate ThreadUtils";

    public static final String TALK_ID = "talkId";
    public static final String MESSAGE_FIELD = "message";
    public static final String TALK_FIELD = "tg";
    public static final String MESSAGE_ID_FIELD = "mid";
    public static final String TALK_SUBJECT = "ts";

    public static final String NEW_TALK = "newTalk";
    public static final String NOTIFICATION_CLICK = "NotificationClick";


    /**
     * Has an empty body, so the calls to it in the methods below have no effect.
     */
    private static void initialize(Context context) {
    }

    public static void sendMessage(ThreadFragment threadFragment, PulMessageEntity pulMessageEntity) {
        initialize(threadFragment.getActivity());
        SendMessageRequest sendMessageRequest = new SendMessageRequest(threadFragment, pulMessageEntity);
        sendMessageRequest.startHttpRequest();
    }

    /**
     * Uses the same request class as sendMessage, but passes the card variant of the fragment.
     */
    public static void sendMessageForCard(CardThreadFragment threadFragment, PulMessageEntity pulMessageEntity) {
        initialize(threadFragment.getActivity());
        SendMessageRequest sendMessageRequest = new SendMessageRequest(threadFragment, pulMessageEntity);
        sendMessageRequest.startHttpRequest();
    }

    public static void createNewThread(ThreadFragment threadFragment, String message, String subject, String category) {
        initialize(threadFragment.getActivity());
        // Subject and category are forwarded as given, and the last constructor argument is null.
        SendNewThreadRequest sendNewThreadRequest = new SendNewThreadRequest(threadFragment, message, subject, category, null);
        sendNewThreadRequest.startHttpRequest();
    }

    public static void downloadAllMessage(ThreadFragment threadFragment, String talkGuid, GetThreadMessagesRequestListener getThreadMessagesRequestListener) {
        initialize(threadFragment.getActivity());
        GetThreadMessagesRequest getMessagesRequest = new GetThreadMessagesRequest(threadFragment, talkGuid, getThreadMessagesRequestListener);
        getMessagesRequest.startHttpRequest();
    }

    /**
     * Card threads download through GetCampaignMessagesRequest rather than
     * GetThreadMessagesRequest, keyed by the same talk guid parameter.
     */
    public static void downloadAllMessageCard(CardThreadFragment threadFragment, String talkGuid, GetCampaignMessagesRequestListener getThreadMessagesRequestListener) {
        initialize(threadFragment.getActivity());
        GetCampaignMessagesRequest getMessagesRequest = new GetCampaignMessagesRequest(threadFragment, talkGuid, getThreadMessagesRequestListener);
        getMessagesRequest.startHttpRequest();
    }


}
