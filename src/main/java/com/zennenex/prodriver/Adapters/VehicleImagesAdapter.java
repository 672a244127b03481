/*
 * Binds a fixed set of four VehicleImage slots to list cards. A slot with a URL loads it through
 * Volley's NetworkImageView; a slot without one shows its source icon, or a thumbnail if one is
 * present. Tapping a card creates a temporary JPEG in the cache directory and records its path in
 * DataHolder.fileName. It then launches the camera with a FileProvider content URI as the output,
 * using the card position as the request code.
 */
package com.zennenex.prodriver.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.Models.VehicleImage;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.ViewHolders.VehicleImageViewHolder;
import com.zennenex.prodriver.common.models.DataHolder;

import java.io.File;
import java.io.IOException;

public class VehicleImagesAdapter extends RecyclerView.Adapter<VehicleImageViewHolder> {

    /**
     * Shares the caller's array rather than a copy; the click handler writes the capture URI into
     * its elements.
     */
    private VehicleImage[] vehicleImages;
    private Activity activity;

    public VehicleImagesAdapter(Activity activity, VehicleImage[] vehicleImages){
        this.vehicleImages = vehicleImages;
        this.activity = activity;
    }

    @NonNull
    @Override
    public VehicleImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                list_item_vehicle_image, parent, false);
        return new VehicleImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VehicleImageViewHolder holder, int position) {
        VehicleImage vehicleImage = vehicleImages[position];
        // While the image loads, the slot's icon shows as the placeholder; a failed load shows the
        // error drawable.
        if(vehicleImage.getImageURL() != null){
            holder.getImageLoad().setDefaultImageResId(vehicleImage.getImageFrom().getIcon());
            holder.getImageLoad().setErrorImageResId(R.drawable.ic_error_outline_black_48dp);
            holder.getImageLoad().setImageUrl(vehicleImage.getImageURL(), DataHolder.getInstance().getImageLoader());
        }else{
            // Hides the network view. The icon is set first, and any thumbnail then replaces it.
            holder.getImageLoad().setVisibility(View.GONE);
            holder.getImageDisplay().setImageResource(vehicleImage.getImageFrom().getIcon());
            if(vehicleImage.getImageThumb() != null)
                holder.getImageDisplay().setImageBitmap(vehicleImage.getImageThumb());
        }
        holder.getImageFrom().setText(vehicleImage.getImageFrom().getName());

        // Add Image - Launch the camera intent to take a picture
        holder.getImageItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Creates the temporary file with the position in its name; at position 2, for
                    // example, the name starts "vehicle_actual_image_2" and ends ".jpg".
                    File tempImage = File.createTempFile("vehicle_actual_image_" + holder.getAdapterPosition(), ".jpg", activity.getCacheDir());
                    // Holds one path at a time, so a second tap replaces the first path.
                    DataHolder.fileName = tempImage.getAbsolutePath();
                    Uri uri = FileProvider.getUriForFile(activity, "media", tempImage);
                    if (uri != null) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Setting the URI before the capture makes the next bind treat this slot
                        // as having a URL.
                        vehicleImage.setImageURL(uri.toString());
                        // Start the activity with camera_intent, and request pic id
                        activity.startActivityForResult(cameraIntent, holder.getAdapterPosition());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at four, so the array passed in must hold at least four elements.
        return 4;
    }
}
