/*
 * Shows the top radio channels in a list and a single native ad above it. The list data comes from
 * the network in online mode, or from a bundled asset filtered to country 1 otherwise. Favorites
 * are marked on each fetched page before it is shown. Ad display starts on resume and on SDK
 * callbacks, and a shared timestamp under a lock keeps shows at least 14.5 s apart. Purchase
 * events from billing hide the ad views, which are bound in onViewCreated and must exist before
 * any ad method runs.
 */
package com.fast.radio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.NativeIconView;
import com.fast.radio.FastMultiMainActivity;
import com.fast.radio.R;
import com.fast.radio.data_manager.FastNetUtil;
import com.fast.radio.data_models.ChannelModel;
import com.fast.radio.list_adapters.ChannelAdapter;
import com.fast.radio.paybilling.BillingLibrary;
import com.fast.radio.paybilling.IPayEvents;
import com.fast.radio.ylibs.adapter.FastRecycleViewAdapter;
import com.fast.radio.ylibs.model.ResultModel;
import com.fast.radio.ylibs.utils.ApplicationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentTopChannels extends FastListFragment<ChannelModel> implements NativeCallbacks, IPayEvents {

    @Override
    public FastRecycleViewAdapter createAdapter(ArrayList<ChannelModel> listObjects) {
        // mTypeUI is the value that setUI stores, so the adapter gets the same layout type the
        // recycler view was set up with.
        ChannelAdapter adapter = new ChannelAdapter(mContext, listObjects, mUrlHost, mSizeH, mTypeUI);
        // A tap plays the whole current list, starting from the tapped channel.
        adapter.setListener(model -> mContext.startPlayList(model, listObjects));
        // Uses favorite category 5, the same one used when marking fetched lists.
        adapter.setOnRadioListener((model, flag) -> mContext.updateFavorite(model, 5, flag));
        return adapter;
    }

    @Override
    public ResultModel<ChannelModel> getListModelFromServer() {
        // A null config counts as offline, so the bundled asset is read instead of the network.
        boolean isOnlineApp = mConfigureMode != null && mConfigureMode.isOnlineApp();
        ResultModel<ChannelModel> resultModel = null;
        if (isOnlineApp) {
            // In online mode with no connection, resultModel stays null and nothing is marked.
            if (ApplicationUtils.isOnline(mContext)) {
                // First page: starts at index 0 with mNumberItemPerPage items.
                resultModel = FastNetUtil.getListRadios(mContext, mUrlHost, mApiKey, 0, mNumberItemPerPage);
            }
        } else {
            Type objectType = new TypeToken<ResultModel<ChannelModel>>() {
            }.getType();
            resultModel = FastNetUtil.getListDataFromAssets(mContext, "channels.json", objectType);
        }
        if (resultModel != null && resultModel.isResultOk() == true) {
            ArrayList<ChannelModel> list = resultModel.getListModels();
            // Offline data keeps only the channels of country 1
            if (!isOnlineApp && list != null && list.size() > 0) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // scanning the list.
                Iterator<ChannelModel> iterator = list.iterator();
                while (iterator.hasNext()) {
                    ChannelModel channelModel = iterator.next();
                    if (channelModel.getCountryId() != 1) {
                        iterator.remove();
                    }
                }
            }
            // Runs after filtering, so only the kept channels get their favorite state set.
            mContext.mTotalMng.updateFavoriteForList(resultModel.getListModels(), 5);
        }
        return resultModel;
    }

    @Override
    public ResultModel<ChannelModel> getListModelFromServer(int startItemIndex, int countItem) {
        ResultModel<ChannelModel> resultModel = null;
        // Paging always goes to the network, even in offline mode; with no connection it returns
        // null.
        if (ApplicationUtils.isOnline(mContext)) {
            resultModel = FastNetUtil.getListRadios(mContext, mUrlHost, mApiKey, startItemIndex, countItem);
            if (resultModel != null && resultModel.isResultOk() == true) {
                mContext.mTotalMng.updateFavoriteForList(resultModel.getListModels(), 5);
            }
        }
        return resultModel;
    }

    @Override
    public void setUI() {
        // This must equal the value passed to setUpUIRecyclerView, because createAdapter passes
        // mTypeUI on to ChannelAdapter.
        mTypeUI = 4;
        setUpUIRecyclerView(4);
    }

    @Override
    protected void onUpdateModels() {
        super.onUpdateModels();
        // The activity is told after the base class has applied the new models.
        mContext.onChannelsUpdate();
    }

    public int getCountOfChannels() {
        return super.getCountOfObjects();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every ad view is bound here; fillNativeAd and hideAds dereference these fields, so they
        // must not run before this point.
        viewNative = view.findViewById(R.id.native_item);
        providerView = view.findViewById(R.id.provider_view);
        ageRestrict = view.findViewById(R.id.tv_age_restriction);
        tvDesc = view.findViewById(R.id.tv_description);
        ratingBar = view.findViewById(R.id.rb_rating);
        title = view.findViewById(R.id.tv_title);
        ctaBtn = view.findViewById(R.id.b_cta);
        iconNativeAd = view.findViewById(R.id.ad_icon);
        closeAdNativeView = view.findViewById(R.id.btn_close_native_ad_view);
        closeAdNativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FastMultiMainActivity) getActivity()).closeAdNativeClickInRadioList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers the callbacks again and tries to show an ad.
        initAppodeal();
    }

    // Appodeal impl
    private NativeAdView viewNative;
    private TextView title;
    private TextView tvDesc;
    private Button ctaBtn;
    private NativeIconView iconNativeAd;
    private FrameLayout providerView;
    private TextView ageRestrict;
    private RatingBar ratingBar;
    private ImageView closeAdNativeView;
    /**
     * Starts at 0, so the first check always passes the interval test.
     */
    private long timeLastShowNativeViewAd = 0;
    /**
     * Minimum gap between two shows, in milliseconds.
     */
    private static final long NATIVE_AD_INTERVAL = 14500; // 14.5 sec
    /**
     * Guards the read-compare-write of timeLastShowNativeViewAd in both show paths.
     */
    private volatile Object mAdNativeLock = new Object();
    private int mTypeUI;

    /**
     * Premium users return before callbacks are registered. With no activity, registration is
     * skipped but onNativeLoaded still runs, and it then also skips the premium check and the
     * activity notice.
     */
    public void initAppodeal() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            boolean purchase = BillingLibrary.isPurchasedPremium(activity);
            if (purchase) {
                return;
            }
            Appodeal.setNativeCallbacks(this);
        }
        onNativeLoaded();
    }

    private NativeAd nativeAdItem() {
        // Asks the SDK for at most one ad and returns the first, or null if none is cached.
        List<NativeAd> nativeAdList = Appodeal.getNativeAds(1);
        if (nativeAdList != null && nativeAdList.isEmpty() == false) {
            return nativeAdList.get(0);
        }
        return null;
    }

    void fillNativeAd(NativeAd nativeAd) {
        // The container around the ad view fades out over 210 ms. At the end of the method its
        // alpha is reset to 0 and an 810 ms fade-in starts.
        View v = (View) viewNative.getParent();
        v.animate().alpha(0.f).setDuration(210L);

        title.setText(nativeAd.getTitle());
        tvDesc.setText(nativeAd.getDescription());

        // A rating of 0 hides the bar but keeps its space in the layout.
        if (nativeAd.getRating() == 0) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(nativeAd.getRating());
            ratingBar.setStepSize(0.1f);
        }
        ctaBtn.setText(nativeAd.getCallToAction());
        View providerView = nativeAd.getProviderView(viewNative.getContext());
        if (providerView != null) {
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the provider view is first detached from any earlier container.
            ViewParent viewParent = providerView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(providerView);
            }
            // Drops the provider view left from the previous ad before adding the new one.
            this.providerView.removeAllViews();
            // Add new provider view
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.providerView.addView(providerView, layoutParams);
        }

        // With no age restriction the label is GONE, so it takes no space.
        if (nativeAd.getAgeRestrictions() != null) {
            ageRestrict.setText(nativeAd.getAgeRestrictions());
            ageRestrict.setVisibility(View.VISIBLE);
        } else {
            ageRestrict.setVisibility(View.GONE);
        }

        viewNative.setCallToActionView(ctaBtn);
        viewNative.setNativeIconView(iconNativeAd);
        viewNative.setProviderView(providerView);
        // Binds the ad to this view so the SDK can attach its tracking to it. The child views are
        // assigned around this call.
        viewNative.registerView(nativeAd);
        viewNative.setVisibility(View.VISIBLE);
        viewNative.setTitleView(title);
        viewNative.setDescriptionView(tvDesc);
        viewNative.setRatingView(ratingBar);
        viewNative.setVisibility(View.VISIBLE);

        closeAdNativeView.setVisibility(View.VISIBLE);
        v.setAlpha(0.f);
        v.setVisibility(View.VISIBLE);
        v.animate().alpha(1.f).setDuration(810L);
    }

    @Override
    public void onNativeLoaded() {
        // No ad is shown while the app is in the background.
        if (FastMultiMainActivity.inBackground()) {
            return;
        }
        FastMultiMainActivity activity = (FastMultiMainActivity) getActivity();
        if (activity != null) {
            boolean purchase = BillingLibrary.isPurchasedPremium(getActivity());
            if (purchase) {
                return;
            }
            // The Handler uses the calling thread's Looper; 1200 ms later it notifies the activity
            // with this fragment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.onNativeLoaded(FragmentTopChannels.this);
                }
            }, 1200);
        }
        long currentTime = System.currentTimeMillis();
        synchronized (mAdNativeLock) {
            // Example: with a last show at 10,000 ms, a call at 24,000 gives 14,000, which is not
            // over 14,500, so it is skipped; a call at 24,501 gives 14,501 and shows an ad.
            if (currentTime - timeLastShowNativeViewAd > NATIVE_AD_INTERVAL) {
                try {
                    NativeAd nativeAd = nativeAdItem();
                    if (nativeAd != null) {
                        // The timer restarts only when an ad was actually found, and this happens
                        // before filling.
                        timeLastShowNativeViewAd = System.currentTimeMillis();
                        fillNativeAd(nativeAd);
                    }
                } catch (Exception error) {
                }
            }
        }
    }

    @Override
    public void onNativeShowFailed(NativeAd nativeAd) {
    }

    @Override
    public void onNativeFailedToLoad() {
    }

    @Override
    public void onNativeExpired() {
    }

    /**
     * Same gating and show step as onNativeLoaded, but it does not send the delayed notice to the
     * activity.
     */
    public void tryToLoadNativeAdView() {
        if (FastMultiMainActivity.inBackground()) {
            return;
        }
        FastMultiMainActivity activity = (FastMultiMainActivity) getActivity();
        if (activity != null) {
            boolean purchase = BillingLibrary.isPurchasedPremium(activity);
            if (purchase) {
                return;
            }
        }
        long currentTime = System.currentTimeMillis();
        synchronized (mAdNativeLock) {
            if (currentTime - timeLastShowNativeViewAd > NATIVE_AD_INTERVAL) {
                try {
                    NativeAd nativeAd = nativeAdItem();
                    if (nativeAd != null) {
                        timeLastShowNativeViewAd = System.currentTimeMillis();
                        fillNativeAd(nativeAd);
                    }
                } catch (Exception error) {
                }
            }
        }
    }

    @Override
    public void onNativeShown(NativeAd nativeAd) {
        // An SDK-reported show also restarts the 14.5 s interval.
        timeLastShowNativeViewAd = System.currentTimeMillis();
    }

    @Override
    public void onNativeClicked(NativeAd nativeAd) {
    }

    @Override
    public void onProductPurchased(String productId) {
        hideAds();
    }

    @Override
    public void onBillingInitialized() {

        // Ads are hidden only when the stored premium flag is already set at billing startup.
        if (mContext != null && BillingLibrary.isPurchasedPremium(mContext) == true) {
            hideAds();
        }
    }

    /**
     * Hides every ad part, then collapses the container to GONE so the list reclaims its space.
     * Assumes onViewCreated has bound the views.
     */
    public void hideAds() {
        ratingBar.setVisibility(View.GONE);
        ctaBtn.setVisibility(View.INVISIBLE);
        iconNativeAd.setVisibility(View.INVISIBLE);
        providerView.setVisibility(View.INVISIBLE);
        ageRestrict.setVisibility(View.INVISIBLE);
        viewNative.setVisibility(View.INVISIBLE);
        title.setVisibility(View.INVISIBLE);
        tvDesc.setVisibility(View.INVISIBLE);
        if (viewNative != null) {
            View v = (View) viewNative.getParent();
            v.setVisibility(View.GONE);
        }
        closeAdNativeView.setVisibility(View.INVISIBLE);
    }
}
