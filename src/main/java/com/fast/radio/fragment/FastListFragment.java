/*
 * Base for list screens that load items on a background thread and show them in a RecyclerView.
 * onCreateView copies host, key and mode from the activity, lets the subclass configure the view
 * in setUI, binds the adapter to the shared mListModels and starts the first load. A further page
 * loads when the list reaches its bottom and the last page was full. Subclasses supply the
 * adapter, both server calls and setUI.
 */
package com.fast.radio.fragment;

import android.os.Bundle;
import android.view.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;

import com.fast.radio.*;
import com.fast.radio.data_models.ConfigureModel;
import com.fast.radio.ylibs.adapter.FastRecycleViewAdapter;
import com.fast.radio.ylibs.model.ResultModel;

import java.util.ArrayList;

public abstract class FastListFragment<T> extends Fragment {
    protected FastMultiMainActivity mContext;
    protected String mUrlHost;
    protected String mApiKey;
    protected ConfigureModel mConfigureMode;
    /**
     * Page size; a page shorter than this ends paging.
     */
    protected int mNumberItemPerPage = 20;
    protected int mSizeH;
    private RecyclerView mRecyclerView;
    /**
     * Changed only on the main thread, because the loader posts its result back before adding it.
     * The adapter reads this same list object.
     */
    private final ArrayList<T> mListModels = new ArrayList<>();
    private boolean mHasMore;

    public abstract FastRecycleViewAdapter createAdapter(ArrayList<T> listObjects);

    public abstract ResultModel<T> getListModelFromServer();

    public abstract ResultModel<T> getListModelFromServer(int startItemIndex, int countItem);

    public abstract void setUI();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Works only inside FastMultiMainActivity; any other host makes this cast throw.
        mContext = (FastMultiMainActivity) getActivity();
        mUrlHost = mContext.mUrlHost;
        mApiKey = mContext.mApiKey;
        mConfigureMode = mContext.mConfigureMode;
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // setUI runs before the adapter is set, so it can install the layout manager and scroll
        // listener through setUpUIRecyclerView.
        setUI();
        mRecyclerView.setAdapter(createAdapter(mListModels));
        loadModels();
        return view;
    }

    protected void setUpUIRecyclerView(int typeUI) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll. A load starts only when more pages are expected and the
                // list cannot scroll further down.
                if (mHasMore && !recyclerView.canScrollVertically(1)) {
                    loadModels();
                }
            }
        });
    }

    private void loadModels() {
        // Cleared before the thread starts, so scroll events can't start a second load until this
        // one posts back. start is read now, so 20 loaded items give offset 20.
        mHasMore = false;
        int start = mListModels.size();
        new Thread(() -> {
            // The first load uses the no-argument call; later loads ask for one page from start.
            ResultModel<T> result = start > 0 ? getListModelFromServer(start, mNumberItemPerPage) : getListModelFromServer();
            mRecyclerView.post(() -> {
                // A null or failed result counts as an empty page, so the list and count stay as
                // they were.
                ArrayList<T> list = result != null && result.isResultOk() ? result.getListModels() : new ArrayList<>();
                // More pages are expected only online and after a full page. For example, 20 of 20
                // continues, 19 stops, and offline never pages.
                mHasMore = mConfigureMode.isOnlineApp() && list.size() >= mNumberItemPerPage;
                mListModels.addAll(list);
                onUpdateModels();
            });
        }).start();
    }

    protected void onUpdateModels() {
        // Redraws every row after each page, not just the appended range.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public int getCountOfObjects() {
        return mListModels.size();
    }
}
