/*
 * Shows selectable profile images from an array of drawable resource ids and reports taps by
 * position to an OnImageSelectedListener. Each row is filled by setImage with the id at its
 * position. A click passes the holder's adapter position, so the listener can map it back into the
 * same array it gave the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CircleTransform;

import com.fuzzymobilegames.heartsonline.R;
import com.squareup.picasso.Picasso;

public class ProfileImageAdapter extends RecyclerView.Adapter<ProfileImageAdapter.ImageViewHolder> {
    private LayoutInflater inflater;
    /**
     * The array order defines the positions reported to the listener, and its length is the item
     * count.
     */
    private int[] imageIds;
    private OnImageSelectedListener listener;
    private Context context;

    public ProfileImageAdapter(Context context, int[] imageIds, OnImageSelectedListener listener){
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageIds = imageIds;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.setImage(imageIds[position]);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_profile_image_selection, null);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    /**
     * The position passed in indexes the imageIds array given to the adapter.
     */
    public interface OnImageSelectedListener{
        void onImageSelected(int position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        View root;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            imageView = itemView.findViewById(R.id.imProfile);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so it follows inserts and moves.
                    // While the row has no bound position, as during removal, it returns
                    // RecyclerView.NO_POSITION (-1).
                    listener.onImageSelected(getAdapterPosition());
                }
            });
        }

        public void setImage(int imageResId){
            imageView.setImageResource(imageResId);


            // Picasso reloads the same resource id through CircleTransform with the
            // ic_profile_empty placeholder. An exception while issuing the request is printed and
            // ignored, leaving the image set on the line above.
            try {
                Picasso.get().load(imageResId).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imageView);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
