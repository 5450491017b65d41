/*
 * The adapter type, over plain ViewHolders, that FastListFragment.createAdapter returns.
 */
package com.fast.radio.ylibs.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FastRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
