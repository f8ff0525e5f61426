package com.obvora.internal.request;

import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.GetInboxWithCategoryResponseHandler;
import com.obvora.internal.request.listener.GetInboxRequestListener;
import com.obvora.internal.util.PulsateRequestParams;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;

/**
 * Fetches one page of the inbox, 20 per page, limited to a category unless it is "Feed". For page
 * 1 the handler replaces every stored card and talk with the items of the response.
 */
public class GetInboxWithCategoryRequest {
    private final String TAG = GetInboxWithCategoryRequest.class.getSimpleName();

    private GetInboxWithCategoryResponseHandler handler;
    private final String guid, category;
    private final int page;
    private GetInboxRequestListener listener = null;

    public GetInboxWithCategoryRequest(String category, int page, GetInboxRequestListener _listener) {
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();

        this.category = category;
        this.page = page;

        listener = _listener;
    }

    public void startHttpRequest() {
        Log.d(TAG, "startHttpRequest");
        handler = new GetInboxWithCategoryResponseHandler(listener, page);
        handler.onStart();
        DeferredHttpRequest.getJson("/api/mobile/v2/messages/get_inbox" + createPulsateRequest(), handler);
    }

    /**
     * Query parameters for get_inbox, appended straight to the path: guid, page, category (left
     * out for "Feed"), per_page=20 and the alias if one is set.
     */
    private String createPulsateRequest() {
        PulsateRequestParams params = new PulsateRequestParams();
        params.put("guid", guid);
        params.put("page", page + "");
        if (!category.equals("Feed")) {
            params.put("category", category);
        }

        params.put("per_page", "20");
        if (!Utils.getUserAlias().isEmpty()) {
            params.put("alias", Utils.getUserAlias());
        }

        return params.toString();
    }

}
