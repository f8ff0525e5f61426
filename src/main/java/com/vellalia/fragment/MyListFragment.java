/*
 * Shows the user's favourite brands in a list, or a no-records text when there are none.
 * onCreateView inflates the layout and builds the adapter. onViewCreated then starts the
 * favourites request, so the views exist before any result arrives. onTaskCompleted moves the
 * result onto the UI thread, refills the shared brand list and calls updateList. updateList
 * switches between the list and the empty text. The adapter's delete callback shrinks the same
 * list and shows the empty text once the last brand is gone.
 */
package com.vellalia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.adapters.UserFavouriteListAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.UserFavouriteApi;
import com.vellalia.model.FavouritBrandModel;
import com.vellalia.model.FavouriteBrand;
import com.vellalia.utils.Utils;

import java.util.ArrayList;

/**
 * Shows the user's list of favourite brands.
 */
public class MyListFragment extends BaseFragment {

    /**
     * Shared by the API result handler, which refills it, and the adapter's delete callback, which
     * removes from it by position; updateList passes it to the adapter.
     */
    private ArrayList<FavouriteBrand> mFavouriteBrands = new ArrayList<FavouriteBrand>();

    private Context mContext;
    private TextView mNoRecordTv;
    private ListView mMylistListview;
    private UserFavouriteListAdapter mUserFavouriteListAdapter;
    TextView tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The context comes from the parent container, so the fragment must be attached inside a
        // view group.
        mContext = container.getContext();
        View view = inflater.inflate(R.layout.favourite_mylist, container, false);
        mNoRecordTv = (TextView)view.findViewById(R.id.noDataTv);
        mMylistListview = (ListView) view.findViewById(R.id.mylistListview);
        // Positions from the adapter index straight into mFavouriteBrands. Only the removal that
        // empties the list calls updateList; other removals leave the visible rows to the adapter.
        mUserFavouriteListAdapter = new UserFavouriteListAdapter(mContext, new UserFavouriteListAdapter.OnItemActionListener() {
            @Override
            public void onDeletItem(int position) {
                mFavouriteBrands.remove(position);
                if (mFavouriteBrands.size()==0) {
                    updateList();
                }
                
            }
        });
        mMylistListview.setAdapter(mUserFavouriteListAdapter);
        return view;
    }

    /**
     * With brands present, hides the empty text, shows the list and hands it the data. With none,
     * it does the reverse and leaves the adapter's data untouched, because the list is hidden
     * anyway.
     */
    private void updateList() {
        if (mFavouriteBrands!=null&&mFavouriteBrands.size()>0) {
            mNoRecordTv.setVisibility(View.GONE);
            mMylistListview.setVisibility(View.VISIBLE);
            mUserFavouriteListAdapter.setData(mFavouriteBrands);
        }else{
            mNoRecordTv.setVisibility(View.VISIBLE);
            mMylistListview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetching only after the view exists ensures updateList has non-null views when the
        // response comes back.
        getUserFavouriteListApiCall();
    }

    @Override
    public void onTaskCompleted(APIBaseClass responseObject, int requestId) {
        super.onTaskCompleted(responseObject, requestId);
        final Activity activity = getActivity();
        // A response that arrives after the fragment has left its activity is dropped.
        if (activity == null) {
            return;
        }
        // All list and view changes are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {     
                switch (requestId) {
                case ApiConstant.USER_FAVOURITE_LIST_API_REQUESTID:
                    FavouritBrandModel favouritebrandModel = ((UserFavouriteApi) responseObject).getResponse();
                    // Cleared before the code is checked, so every response, including an error,
                    // starts from an empty list.
                    mFavouriteBrands.clear();
                    if ("200".equalsIgnoreCase(favouritebrandModel.getCode())) {
                        Log.e("inside success", "Inside success");
                        // A "200" with zero brands leaves the list empty, so the final updateList
                        // shows the no-records text.
                        if (favouritebrandModel.getBrands().size() > 0) {
                            Log.e("favouritebrandModel Brands SISE","Brands SIZE"+favouritebrandModel.getBrands().size());
                            mFavouriteBrands.clear();
                            mFavouriteBrands.addAll(favouritebrandModel.getBrands());
                        }
                        Utils.hidePopupLoader();
                    }else{
                        Log.e("inside else", "Inside else"+favouritebrandModel.getCode());
                        // "404" is treated as no favourites: the loader is hidden and the empty
                        // state is shown, with no error dialog.
                        if(favouritebrandModel.getCode().equalsIgnoreCase("404")){
                            Utils.hidePopupLoader();
                            updateList();
                        }else{
                            Log.e("inside else", "Inside else"+favouritebrandModel.getCode());
                            Utils.hidePopupLoader();
                         // Any other code hides the loader and shows a dialog whose OK action does
                         // nothing.
                         Utils.showDialog(getActivity(), "Server Issue", "OK", null, new Runnable() {
                             public void run() {}
                     });
                    }
                    }
                    // Runs for every code. For example, "200" with 3 brands shows the list, while
                    // "500" shows the dialog over the empty text.
                    updateList();
                    break;
                default:
                    break;
                }
            }
        });
            }

    private void getUserFavouriteListApiCall() {
        // The loader shown here is hidden in each branch of the response handler for this request
        // id.
        Utils.showPopupLoader(getActivity(), getString(R.string.loading_tipple));
        UserFavouriteApi userFavouriteApi = new UserFavouriteApi();
        userFavouriteApi.executeRequest(ApiConstant.USER_FAVOURITE_LIST_API_REQUESTID, this);
    }

}
