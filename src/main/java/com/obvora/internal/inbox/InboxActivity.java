/*
 * Hosts the inbox screen in one fragment container and records card impressions while it is open.
 * createIntent packs the start activity name, guid and expiry into extras, and onCreate reads them
 * back under the same keys. onCreate also clears the shared InboxManager's impression list. A back
 * press with nested fragments pops one level. On the root fragment, it writes every recorded
 * impression to Realm in one transaction, clears the list and finishes.
 */
package com.obvora.internal.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.obvora.R;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardImpressionEntity;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.realmdatabase.PulRealmActionEntities;

import io.realm.Realm;

public class InboxActivity extends AppCompatActivity {

    private static final String TAG = "InboxActivity";

    private FragmentManager fragmentManager;
    private Fragment fragment;

    private InboxManager inboxManager;

    private String activityName;
    private String guidName;
    private String expiry;

    private boolean loadNewActivity = true;

    /**
     * The extra keys here must match the ones onCreate reads. NEW_TASK lets a non-activity context
     * start this screen, and CLEAR_TOP reuses an existing instance in the task.
     */
    public static Intent createIntent(Context context, String startActivity, String guid, String expiry) {
        Intent starActivityIntent = new Intent(context, InboxActivity.class);
        starActivityIntent.putExtra("PulsateInboxActivityName", startActivity);
        starActivityIntent.putExtra("PulsateInboxActivityGuid", guid);
        starActivityIntent.putExtra("PulsateInboxActivityExpiry", expiry);

        starActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return starActivityIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inbox);

        Bundle bundle = getIntent().getExtras();
        // Each missing extra falls back to an empty string.
        activityName = bundle.getString("PulsateInboxActivityName", "");
        guidName = bundle.getString("PulsateInboxActivityGuid", "");
        expiry = bundle.getString("PulsateInboxActivityExpiry", "");

        inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();
        // Starts each inbox session with an empty impression list so the final flush stores only
        // this visit's impressions.
        inboxManager.clearCardImpressionList();

        setupFragmentManager();

        loadNewActivity = true;
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void setupFragmentManager(){
        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager restores the fragment itself, so a new one is
        // added only when none is found; otherwise a duplicate would stack in the container.
        fragment = fragmentManager.findFragmentById(R.id.inbox_fragment_container);
        if (fragment == null) {
            fragment = new InboxFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.inbox_fragment_container, fragment)
                    .addToBackStack("InboxFragment")
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The root InboxFragment is itself on the back stack, so a count of one or less means only
        // the root screen is left.
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            super.onBackPressed();

            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            realm.beginTransaction();

            for(PulCardImpressionEntity entity : inboxManager.getCardImpressionList()) {
                PulRealmActionEntities actionEntity = realm.createObject(PulRealmActionEntities.class);
                actionEntity.setGuid(entity.guid);
                // occurred_at is stored as text and parsed here. A non-numeric value throws
                // NumberFormatException inside the open transaction.
                actionEntity.setOccurredAt(Long.parseLong(entity.occurred_at));
                actionEntity.setAction(entity.action);

                realm.copyToRealm(actionEntity);
            }

            // Clearing the list stops a later flush from writing the same impressions a second
            // time.
            inboxManager.clearCardImpressionList();

            realm.commitTransaction();
            realm.close();
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

}
