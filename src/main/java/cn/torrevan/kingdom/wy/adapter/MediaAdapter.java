/*
 * Grid of picked local media (images, video or audio) that ends with an add tile while fewer than
 * maxCount items are held. View type 1 is the add tile, at position medias.size(); every other
 * position binds a LocalMedia with a delete button, a duration label and a thumbnail. Deletion
 * changes the list in place and sends item-level notifications. Adding is left to the
 * OnAddClickListener, and setMedias and setMaxCount send no notification, so the caller must
 * refresh the list after using them.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter {
    protected OnItemClickListener itemListener;
    /**
     * setMedias stores the caller's list object itself, so deletions here also change the caller's
     * list.
     */
    private List<LocalMedia> medias = new ArrayList<>();
    private int maxCount = 9;
    private Context context;
    private OnAddClickListener addListener;
    private LayoutInflater inflater;

    public MediaAdapter(Context context, OnAddClickListener addClickListener) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        addListener = addClickListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, three items give four cells with the add tile at index 3; nine items
        // give nine cells and no add tile.
        if (medias.size() < maxCount) {
            return medias.size() + 1;
        } else {
            return medias.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both types inflate the same layout; the type only decides how bindViewHolder fills it.
        if (isAddItem(position)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createMediaViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from createMediaViewHolder, so this cast holds.
        bindViewHolder((MediaViewHolder) viewHolder, position);
    }

    public MediaViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new MediaViewHolder(view);
    }

    /**
     * When the count equals medias.size(), no bound position reaches this index, so no add tile
     * appears.
     */
    private boolean isAddItem(int position) {
        return position == medias.size();
    }

    public void bindViewHolder(final MediaViewHolder holder, final int position) {
        if (getItemViewType(position) != 1) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current position rather than the bound one, because
                    // earlier removals shift rows without rebinding them.
                    int index = holder.getAdapterPosition();
                    // getAdapterPosition()可能返回-1，需先判断
                    if (index != RecyclerView.NO_POSITION) {
                        medias.remove(index);
                        notifyItemRemoved(index);
                        // A full grid had no add tile: it comes back after the last item.
                        if (medias.size() == maxCount - 1) {
                            notifyItemInserted(medias.size());
                        }
                        // The count is the new list size, which covers every row from index to the
                        // end, add tile included. For example, with five items and index 1
                        // deleted, positions 1 to 4 are rebound.
                        notifyItemRangeChanged(index, medias.size());
                    }
                }
            });
            LocalMedia media = medias.get(position);
            int mimeType = media.getMimeType();
            String path;
            // Cut but not compressed uses the cut path, anything compressed uses the compressed
            // path, and everything else uses the original path.
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            if (media.isCompressed()) {
                // Integer kilobytes: a 250,000-byte file logs as "244k".
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }

            Log.i("原图地址::", media.getPath());

            int pictureType = PictureMimeType.isPictureType(media.getPictureType());
            if (media.isCut()) {
                Log.i("裁剪地址::", media.getCutPath());
            }
            long duration = media.getDuration();
            // Shows the duration only for video. The audio branch below forces it visible as well.
            holder.durationText.setVisibility(pictureType == PictureMimeType.ofVideo() ? View.VISIBLE : View.GONE);

            // Audio gets the audio icon and every other type gets the video icon, including
            // images, whose label is hidden anyway.
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.durationText.setVisibility(View.VISIBLE);
                Drawable drawableLeft = ContextCompat.getDrawable(context,
                        R.drawable.picture_audio);
                StringUtils.modifyTextViewDrawable(holder.durationText, drawableLeft, 0);
            } else {
                Drawable drawableLeft = ContextCompat.getDrawable(context,
                        R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(holder.durationText, drawableLeft, 0);
            }
            holder.durationText.setText(DateUtils.timeParse(duration));
            if (mimeType == PictureMimeType.ofAudio()) {
                // Audio has no frame to load, so it shows a fixed placeholder.
                holder.image.setImageResource(R.drawable.audio_placeholder);
            } else {
                // Center-cropped thumbnail with a plain colour placeholder while loading, with
                // both the source and the transformed result cached on disk.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(holder.itemView.getContext())
                        .load(path)
                        .apply(requestOptions)
                        .into(holder.image);
            }
            // The click handler is attached only if a listener was set before this bind, and it
            // reports the holder's current position.
            if (itemListener != null) {
                holder.itemView.setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder
                                .getAdapterPosition();
                        itemListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        } else {
            // Add tile: the click goes on the image only, and the delete area turns INVISIBLE so
            // it still takes its space in the layout.
            holder.image.setImageResource(R.drawable.addimg_1x);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addListener.onAddClick();
                }
            });
            holder.deleteLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * Holds the thumbnail, the delete area and the duration label of one grid cell.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout deleteLayout;
        TextView durationText;

        public MediaViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.fiv);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_del);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }
}
