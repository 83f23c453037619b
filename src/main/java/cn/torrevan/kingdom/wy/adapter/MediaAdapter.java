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

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked media followed by an "add" tile, which appears while fewer than maxCount items
 * are shown.
 */
public class MediaAdapter extends RecyclerView.Adapter {
    protected OnItemClickListener itemListener;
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

    /**
     * Read live by getItemCount; nothing is refreshed here.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The given list is kept, not copied, and the delete button removes from it, so the caller's
     * list shrinks too. No refresh is triggered here.
     */
    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
    }

    /**
     * With maxCount 9: 3 items give 4 cells, the add tile at index 3; 9 items give 9 cells and no
     * add tile.
     */
    @Override
    public int getItemCount() {
        if (medias.size() < maxCount) {
            return medias.size() + 1;
        } else {
            return medias.size();
        }
    }

    /**
     * 1 is the add tile, 2 a media cell. Separate types keep their holders in separate pools, so a
     * listener set on the add tile's image never carries over to a media cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (isAddItem(position)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMediaViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((MediaViewHolder) viewHolder, i);
    }

    /**
     * Both view types use the same layout; bindViewHolder decides what it shows.
     */
    public MediaViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        MediaViewHolder viewHolder = new MediaViewHolder(view);
        return viewHolder;
    }

    /**
     * The add tile always sits right after the last media item, at index medias.size().
     */
    private boolean isAddItem(int position) {
        int add = medias.size() == 0 ? 0 : medias.size();
        return position == add;
    }

    public void bindViewHolder(final MediaViewHolder holder, final int position) {
        if (getItemViewType(position) != 1) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time goes stale once earlier items are
                    // removed, so the current one is read at click time.
                    int index = holder.getAdapterPosition();
                    // getAdapterPosition()可能返回-1，需先判断
                    if (index != RecyclerView.NO_POSITION) {
                        medias.remove(index);
                        notifyItemRemoved(index);
                        // Cells after the removed one shift down and are rebound so their captured
                        // positions and contents match again.
                        notifyItemRangeChanged(index, medias.size());
                    }
                }
            });
            LocalMedia media = medias.get(position);
            int pictureType = media.i();
            String mimeType ;
            if (media.f() && !media.j()) {
                mimeType = media.d();
            } else if (media.j() || (media.f() && media.j())) {
                mimeType = media.c();
            } else {
                mimeType = media.b();
            }
            if (media.j()) {
                Log.i("compress image result:", new File(media.c()).length() / 1024 + "k");
                Log.i("压缩地址::", media.c());
            }

            Log.i("原图地址::", media.b());

            int mediaStyle = com.luck.picture.lib.config.a_2.a(media.a());
            if (media.f()) {
                Log.i("裁剪地址::", media.d());
            }
            long duration = media.e();
            holder.durationText.setVisibility(mediaStyle == 2 ? View.VISIBLE : View.GONE);

            if (pictureType == com.luck.picture.lib.config.a_2.c()) {
                holder.durationText.setVisibility(View.VISIBLE);
                Drawable drawableLeft = ContextCompat.getDrawable(context,
                        R.drawable.picture_audio);
                com.luck.picture.lib.j.f.a(holder.durationText, drawableLeft, 0);
            } else {
                Drawable drawableLeft = ContextCompat.getDrawable(context,
                        R.drawable.video_icon);
                com.luck.picture.lib.j.f.a(holder.durationText, drawableLeft, 0);
            }
            holder.durationText.setText(com.luck.picture.lib.j.b_2.a(duration));
            if (pictureType == com.luck.picture.lib.config.a_2.c()) {
                holder.image.setImageResource(R.drawable.audio_placeholder);
            } else {
                com.bumptech.glide.g.e requestOptions = new com.bumptech.glide.g.e()
                        .e()
                        .a(R.color.color_f6)
                        .b(com.bumptech.glide.c.b.i.a);
                com.bumptech.glide.c_2.b(holder.itemView.getContext())
                        .a(mimeType)
                        .a(requestOptions)
                        .a(holder.image);
            }
            // Attached only if a listener is set at bind time; one set later reaches only cells
            // bound afterwards.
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
            holder.image.setImageResource(R.drawable.addimg_1x);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addListener.onAddClick();
                }
            });
            // INVISIBLE keeps the delete area's space, so the add tile stays the same size as
            // media cells.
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
