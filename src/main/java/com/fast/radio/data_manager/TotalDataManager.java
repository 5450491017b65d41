/*
 * Keeps favourite flags in the favorites preferences and copies them onto ChannelModel objects.
 */
package com.fast.radio.data_manager;

import android.content.*;

import com.fast.radio.data_models.ChannelModel;

import java.util.List;

public class TotalDataManager {
    private final SharedPreferences mFavorites;

    public TotalDataManager(Context context) {
        mFavorites = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    public void updateFavorite(ChannelModel model, int type, boolean flag) {
        // The key is type_id, so type 1 with id 42 gives 1_42 and each type keeps its own flag.
        mFavorites.edit().putBoolean(type + "_" + model.id, flag).apply();
        model.favorite = flag;
    }

    public void updateFavoriteForList(List<ChannelModel> list, int type) {
        // Channels with no saved key read as not favourite.
        for (ChannelModel model : list) {
            model.favorite = mFavorites.getBoolean(type + "_" + model.id, false);
        }
    }
}
