/*
 * Shows ChannelModel rows with a name and a favourite checkbox. It reads the given list without
 * copying it, so rows added to that list appear after a notify. A row tap goes to the setListener
 * consumer, and a checkbox tap sends the model and its new checked state to setOnRadioListener. Of
 * the constructor arguments, only listObjects is kept.
 */
package com.fast.radio.list_adapters;

import android.content.Context;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.radio.R;
import com.fast.radio.data_models.ChannelModel;
import com.fast.radio.ylibs.adapter.FastRecycleViewAdapter;

import java.util.ArrayList;
import java.util.function.*;

public class ChannelAdapter extends FastRecycleViewAdapter {
    private final ArrayList<ChannelModel> mListObjects;
    private Consumer<ChannelModel> mListener;
    private BiConsumer<ChannelModel, Boolean> mOnRadioListener;

    public ChannelAdapter(Context context, ArrayList<ChannelModel> listObjects, String urlHost, int sizeH, int typeUI) {
        mListObjects = listObjects;
    }

    public void setListener(Consumer<ChannelModel> listener) {
        mListener = listener;
    }

    public void setOnRadioListener(BiConsumer<ChannelModel, Boolean> listener) {
        mOnRadioListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; child views are
        // looked up again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelModel model = mListObjects.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(model.name);
        CheckBox favorite = holder.itemView.findViewById(R.id.cb_favorite);
        // The state is set before the listener is attached, and both listeners must be set before
        // any tap, or the click throws NullPointerException.
        favorite.setChecked(model.favorite);
        // The click has already toggled the box, so isChecked gives the new state. The model's
        // flag changes only if the listener changes it.
        favorite.setOnClickListener(view -> mOnRadioListener.accept(model, favorite.isChecked()));
        holder.itemView.setOnClickListener(view -> mListener.accept(model));
    }

    @Override
    public int getItemCount() {
        return mListObjects.size();
    }
}
