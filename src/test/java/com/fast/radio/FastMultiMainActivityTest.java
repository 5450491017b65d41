/*
 * Robolectric tests drive FastMultiMainActivity end to end. The start helper builds the activity,
 * optionally points it at a local RadioApiServer with page size 3, resumes it and waits for the
 * expected channel count in the title. Ads are injected through the Appodeal stub. Billing events
 * go through BillingProcessor stub fields reached by reflection. Together the tests cover
 * playback, favourites, paging, ad hiding and premium restore.
 */
package com.fast.radio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.*;
import com.fast.radio.data_models.ConfigureModel;
import com.fast.radio.paybilling.BillingLibrary;
import com.iap.android.iab.v3.BillingProcessor;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import radio_api.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class FastMultiMainActivityTest {
    private ActivityController<FastMultiMainActivity> mController;

    /**
     * With a null apiKey, the offline settings from resources are used. Otherwise the fields are
     * replaced between create and start, before the fragment copies them.
     */
    private FastMultiMainActivity start(String apiKey, String title) throws Exception {
        mController = Robolectric.buildActivity(FastMultiMainActivity.class).create();
        FastMultiMainActivity activity = mController.get();
        if (apiKey != null) {
            // Port 0 lets the system pick a free port; the server pages the bundled channels file
            // and accepts only test-key.
            int port = RadioApiServer.start(0, "test-key", "src/main/assets/channels.json").getAddress().getPort();
            activity.mUrlHost = "http://127.0.0.1:" + port;
            activity.mApiKey = apiKey;
            activity.mConfigureMode = new ConfigureModel(true);
            // A page size of 3 means reaching the online count takes more than one request.
            ReflectionHelpers.setField(ReflectionHelpers.getField(activity, "mFragmentTopChannels"), "mNumberItemPerPage", 3);
        }
        mController.start().resume().visible();
        // Polls up to 100 times at 50 ms intervals, about five seconds, idling the main looper so
        // posted load results run; the assert fails if the title never matched.
        for (int i = 0; i < 100 && !title.contentEquals(activity.getTitle()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(title, activity.getTitle().toString());
        return activity;
    }

    private static View row(FastMultiMainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only rows that are already laid out have a view holder here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Object billing() {
        // The BillingProcessor stub held by BillingLibrary, whose private fields the tests drive.
        return ReflectionHelpers.getStaticField(BillingLibrary.class, "mBillingMng");
    }

    private static View loadAd(FastMultiMainActivity activity) {
        NativeAd nativeAd = new NativeAd();
        nativeAd.mTitle = "Ad title";
        // The stub queues the ad and fires the registered callbacks; the returned block is
        // native_item's parent, whose visibility the tests check.
        Appodeal.loadNativeAd(nativeAd);
        return (View) activity.findViewById(R.id.native_item).getParent();
    }

    @Test
    public void offlineListPlaysTappedChannelAndKeepsFavorites() throws Exception {
        // Without this media info, the shadow player cannot prepare that link; the test expects
        // row 1 to carry it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio.example.org/2"),
                new ShadowMediaPlayer.MediaInfo());
        FastMultiMainActivity activity = start(null, "3 channels");
        // The stub posts billing initialization to the main looper, and start has already idled
        // it.
        assertTrue(BillingLibrary.isInitialized());
        row(activity, 1).performClick();
        row(activity, 1).findViewById(R.id.cb_favorite).performClick();
        // Idles so the prepared callback runs and MediaPlayer::start takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mMediaPlayer")).isPlaying());
        // A new activity reads the same preferences, so the favourite set above must survive.
        activity = start(null, "3 channels");
        assertTrue(((CheckBox) row(activity, 1).findViewById(R.id.cb_favorite)).isChecked());
        assertFalse(((CheckBox) row(activity, 0).findViewById(R.id.cb_favorite)).isChecked());
    }

    @Test
    public void onlineListLoadsPagesAndShowsNoneOnFailure() throws Exception {
        // 4 channels needs a second page after the first 3. A wrong key gets ok false and an empty
        // list. With no active network, even the right key is expected to give 0.
        FastMultiMainActivity activity = start("test-key", "4 channels");
        start("wrong-key", "0 channels");
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start("test-key", "0 channels");
    }

    @Test
    public void nativeAdFillsBlockAndCloseHidesItAndAsksUnpaidPurchase() throws Exception {
        FastMultiMainActivity activity = start(null, "3 channels");
        View block = loadAd(activity);
        assertEquals("Ad title", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // With mRating left at 0, the rating bar is expected to be invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rb_rating).getVisibility());
        activity.findViewById(R.id.btn_close_native_ad_view).performClick();
        assertEquals(View.GONE, block.getVisibility());
        // The billing stub's purchase always reports an error, so closing the ad ends in the error
        // toast.
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseHidesAdsAlsoAfterRestart() throws Exception {
        View block = loadAd(start(null, "3 channels"));
        // Calls the handler that BillingLibrary gave the stub, as a completed store purchase
        // would.
        ReflectionHelpers.<BillingProcessor.IBillingHandler>getField(billing(), "mHandler").onProductPurchased(BillingLibrary.IAP_PREMIUM, null);
        assertEquals(View.GONE, block.getVisibility());
        // Destroying releases billing, yet the next start must still hide the ad, so the purchase
        // has to be stored outside the activity.
        mController.pause().stop().destroy();
        assertFalse(BillingLibrary.isInitialized());
        assertEquals(View.GONE, loadAd(start(null, "3 channels")).getVisibility());
    }

    @Test
    public void billingStartRestoresOwnedPremiumAndHidesAds() throws Exception {
        FastMultiMainActivity activity = start(null, "3 channels");
        View block = loadAd(activity);
        // Makes the stub report premium as owned. The stub calls onPurchaseHistoryRestored
        // straight from the owned-purchases load, so the assertions need no idle.
        ReflectionHelpers.<List<String>>getField(billing(), "mOwnedProducts").add(BillingLibrary.IAP_PREMIUM);
        activity.onBillingInitialized();
        assertEquals(View.GONE, block.getVisibility());
        assertTrue(BillingLibrary.isPurchasedPremium(activity));
    }
}
