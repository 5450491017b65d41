/*
 * Runs the radio app's single screen. onCreate builds the favourites store, reads host, key and
 * online flag from resources, starts billing and shows FragmentTopChannels, which calls back here
 * to play channels, save favourites and update the title. One MediaPlayer serves all playback, and
 * onDestroy releases it along with billing. Billing events arrive through IPayEvents and are
 * passed on to the fragment. sInBackground is static, so it reflects whichever instance was last
 * resumed or paused.
 */
package com.fast.radio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fast.radio.data_manager.TotalDataManager;
import com.fast.radio.data_models.*;
import com.fast.radio.fragment.FragmentTopChannels;
import com.fast.radio.paybilling.*;

import java.util.*;

public class FastMultiMainActivity extends FragmentActivity implements IPayEvents {
    /**
     * Starts true, so the app counts as in background until the first onResume.
     */
    private static boolean sInBackground = true;
    public TotalDataManager mTotalMng;
    public String mUrlHost;
    public String mApiKey;
    public ConfigureModel mConfigureMode;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private ArrayList<ChannelModel> mPlayList;
    private final FragmentTopChannels mFragmentTopChannels = new FragmentTopChannels();

    public static boolean inBackground() {
        return sInBackground;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTotalMng = new TotalDataManager(this);
        mUrlHost = getString(R.string.url_host);
        mApiKey = getString(R.string.api_key);
        mConfigureMode = new ConfigureModel(getResources().getBoolean(R.bool.online_app));
        // prepareAsync in startPlayList returns before the stream is ready; this listener starts
        // playback once preparation finishes.
        mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
        BillingLibrary.init(this);
        // The fields above must already be set, because FastListFragment copies mUrlHost, mApiKey
        // and mConfigureMode from this activity when its view is created after this commit.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragmentTopChannels).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sInBackground = false;
    }

    @Override
    protected void onPause() {
        sInBackground = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BillingLibrary.release();
        mMediaPlayer.release();
        super.onDestroy();
    }

    /**
     * The list is only stored, and playback uses model.link alone. reset returns the player to
     * idle from any state so a new source can be set. A bad link or state throws, which shows the
     * error toast.
     */
    public void startPlayList(ChannelModel model, ArrayList<ChannelModel> list) {
        mPlayList = list;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(model.link);
            mMediaPlayer.prepareAsync();
        } catch (Exception error) {
            openToastWithLongTime(R.string.error);
        }
    }

    public void updateFavorite(ChannelModel model, int type, boolean flag) {
        mTotalMng.updateFavorite(model, type, flag);
    }

    public void onChannelsUpdate() {
        // The count comes from the fragment's loaded list; for example, three rows format
        // channels_count with 3.
        setTitle(getString(R.string.channels_count, mFragmentTopChannels.getCountOfChannels()));
    }

    public void closeAdNativeClickInRadioList() {
        mFragmentTopChannels.hideAds();
        // Closing the ad always hides it, but a premium purchase starts only when BillingLibrary
        // allows one.
        if (BillingLibrary.canStartPurchase(this)) {
            BillingLibrary.purchasePremium();
        }
    }

    public void onNativeLoaded(FragmentTopChannels fragment) {
        fragment.tryToLoadNativeAdView();
    }

    @Override
    public void onProductPurchased(String productId) {
        mFragmentTopChannels.onProductPurchased(productId);
    }

    @Override
    public void onBillingInitialized() {
        BillingLibrary.processOwnedPurchasesFromGoogle();
        mFragmentTopChannels.onBillingInitialized();
    }

    public void onPurchaseHistoryRestored() {
        List<String> products = BillingLibrary.getOwnedProducts();
        // A null product list counts as owning nothing. Owned premium is saved, then handled like
        // a fresh purchase so the fragment reacts.
        if (products != null && products.contains(BillingLibrary.IAP_PREMIUM)) {
            BillingLibrary.setProductPurchased();
            onProductPurchased(BillingLibrary.IAP_PREMIUM);
        }
    }

    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error shows the same long toast, whatever its code.
        openToastWithLongTime(R.string.error);
    }

    public void openToastWithLongTime(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }
}
