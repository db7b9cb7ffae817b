/*
 * Lists saved locations in a RecyclerView, each row showing a name and a delete button that is
 * visible only when showDelete is true. Tapping a name starts MainActivity with the row's
 * position. Tapping delete shows an interstitial ad and then a confirm dialog. Confirming removes
 * the entry both from the shown list and from the JSON list stored under "data" in the "session"
 * preferences, which Gson reads and writes. The two lists stay in step because the same index is
 * removed from each.
 */
package com.seldelio.myapplication.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.MainActivity;
import com.seldelio.myapplication.ads.AdLoader;
import com.seldelio.myapplication.model.LocationItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {

    /**
     * A Boolean object that bindLocationView unboxes, so it must be non-null.
     */
    Boolean showDelete;
    /**
     * After a confirmed delete this field is replaced by the list read back from preferences, and
     * later counts and binds use that list.
     */
    ArrayList<LocationItem> locations ;
    Context context;
    LayoutInflater inflater;
    Gson gson ;
    SharedPreferences prefs;
    public LocationListAdapter(Boolean showDelete, ArrayList<LocationItem> locations, Context context) {
        this.showDelete = showDelete;
        this.locations = locations;
        this.context = context;
        inflater = LayoutInflater.from(context);
        gson = new Gson();
        prefs = context.getSharedPreferences("session", 0);
    }

    /**
     * position is the one captured when the row was last bound.
     */
    private void confirmDelete(final int position) {
        // The ad is requested before the dialog is built and shown.
        AdLoader.showInterstitialAd(context);
        AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(context);
        alertDlgBuilder.setTitle(R.string.dialog_delete_address);
        alertDlgBuilder.setMessage(R.string.dialog_msg_delete_address);
        alertDlgBuilder.setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal is announced as one removed item plus a changed range after it. Later
                // rows then rebind, so their captured positions match the new indices.
                locations.remove(position);
                LocationListAdapter.this.notifyItemRemoved(position);
                LocationListAdapter.this.notifyItemRangeChanged(position, locations.size());
                // Remove the same entry from the list stored in preferences
                Type type = new TypeToken<ArrayList<LocationItem>>() {
                }.getType();
                gson = new Gson();
                locations=  gson.fromJson(prefs.getString("data", " "), type );
                // Removes the same position from the stored copy, which is then written back
                // below; the shown rows were already told of this one removal above.
                locations.remove(position);
                // apply writes the preferences in the background without waiting.
                prefs.edit().putString("data", gson.toJson(locations)).apply();
            }
        });
        // Cancel only closes the dialog; the list and preferences stay unchanged.
        alertDlgBuilder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlgBuilder.show();
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLocationView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LocationListAdapter.LocationViewHolder holder, final int position) {
        bindLocationView(holder, position);
    }

    public void bindLocationView(LocationListAdapter.LocationViewHolder holder, final int position) {
     holder.locationName.setText(locations.get(position).getName());
        // Visibility is set both ways on every bind because holders are reused across rows.
        if (showDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        holder.locationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, MainActivity.class);
                // MainActivity receives the position of the tapped location in its list, where
                // the device location comes first when it is on.
                intent.putExtra("position", prefs.getBoolean("curruntlocation", false) ? position + 1 : position);
                context.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(position);
            }
        });
    }

    public LocationListAdapter.LocationViewHolder createLocationView(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView.
        return new LocationViewHolder(inflater.inflate(R.layout.item_location, parent, false));
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView locationName;
        ImageView deleteButton;

        public LocationViewHolder(View itemView) {
            super(itemView);
            deleteButton=(ImageView)itemView.findViewById(R.id.ivDelete);
            locationName=(TextView)itemView.findViewById(R.id.tvInfoLocation);
        }
    }
}
