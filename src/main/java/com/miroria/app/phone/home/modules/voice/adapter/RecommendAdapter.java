/*
 * RecyclerView adapter that shows albums, one card per item, with cover image, name, track count
 * and total play count. The list is kept by reference, so a caller that changes it must notify the
 * adapter itself. A click listener set through setOnitemClickLintener is attached while binding
 * and receives the bound position.
 */
package com.miroria.app.phone.home.modules.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.miroria.app.phone.home.R;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyViewHolder>{

    public List<XmlyAlbum> albums;
    public Context context;
    public View rootView;
    public RecommendAdapter.OnitemClick onItemClickListener;

    public RecommendAdapter(Context context, List<XmlyAlbum> lst_albums) {
        this.context = context;
        this.albums = lst_albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the adapter was built with a null list.
        return albums.size();
    }
    @Override
    public RecommendAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // rootView is overwritten on each inflation, so it only refers to the most recently
        // created row.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_recommed, parent, false);
        return new RecommendAdapter.MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecommendAdapter.MyViewHolder holder, final int position) {


        holder.albumName.setText(albums.get(position).getAlbumName());
        holder.totalTracks.setText(new StringBuilder("节目数：").append(albums.get(position).getTotalTracks()).append("").toString());
        // The count is cast to int before formatting, so a value outside int range is narrowed.
        holder.playCount.setText(new StringBuilder("总播放量：").append((int) albums.get(position).getPlayCount()).toString());
        Glide.with(context).load(albums.get(position).getAlbumImgUrl()).into(holder.albumImage);
        // The listener is attached only if it is already set at bind time, so rows bound before
        // setOnitemClickLintener get no click handler until they are rebound. The captured
        // position is the one at binding and can be stale if items move without a rebind.
        if (onItemClickListener != null){
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }


    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.imv_recommened_);
            albumName = itemView.findViewById(R.id.tc_recommened_);
            totalTracks=itemView.findViewById(R.id.tc_recommened_totaltracks);
            playCount=itemView.findViewById(R.id.tc_recommened_playcount);
            container = itemView.findViewById(R.id.layout_recommend_father);
        }

        public ImageView albumImage;
        public TextView albumName;
        public TextView totalTracks;
        public TextView playCount;
        public LinearLayout container;
    }

    public void setOnitemClickLintener(RecommendAdapter.OnitemClick onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnitemClick {
        void onItemClick(int position);
    }
}
