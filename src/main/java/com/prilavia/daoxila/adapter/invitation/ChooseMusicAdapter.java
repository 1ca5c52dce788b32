/*
 * Lists music entries, puts a check mark on the chosen one and plays a track when its row is
 * tapped. The checked state lives in each MusicEntity's isChecked flag. lastIndex tracks which
 * entry holds that flag, so a tap can clear the old one before setting the new one. On a tap the
 * adapter passes the musicID to the OnItemCheckListner. It then builds an ExoPlayer media source
 * for the track and starts it on the player handed in by the caller.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.entity.invitation.MusicEntity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

public class ChooseMusicAdapter extends RecyclerView.Adapter<ChooseMusicAdapter.MusicViewHolder>{

    private ArrayList<MusicEntity> musicList = new ArrayList<>();
    private PrilaviaBaseActivity context;
    private SimpleExoPlayer player;
    private OnItemCheckListner onItemCheckListner;
    /**
     * Index of the checked entry, or -1 when none is known. It is set by setMusicID, by binding a
     * checked row and by a tap.
     */
    private int lastIndex=-1;
    public ChooseMusicAdapter(PrilaviaBaseActivity context,OnItemCheckListner onItemCheckListner, SimpleExoPlayer player){
        this.context=context;
        this.onItemCheckListner=onItemCheckListner;
        this.player=player;
    }

    /**
     * Appends without notifying, so the rows only update on a later notify call such as the one in
     * setMusicID.
     */
    public void addData(ArrayList<MusicEntity> list){
        musicList.addAll(list);
    }

    /**
     * Marks only the first entry whose musicID equals the argument and stops there. With no match
     * nothing new is checked, but the list is still rebound. Each entry's musicID must be
     * non-null, or equals throws.
     */
    public void setMusicID(String musicID){
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).musicID.equals(musicID)){
                lastIndex=i;
                musicList.get(i).isChecked=true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder{

        private View llMusicItem;
        private ImageView mCheck;
        private TextView mName;

        public MusicViewHolder(View itemView) {
            super(itemView);
            llMusicItem = itemView;
            mCheck = itemView.findViewById(R.id.music_check);
            mName = itemView.findViewById(R.id.tv_music_name);
        }
    }
    public ArrayList<MusicEntity> getData(){
        return musicList;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_music, parent, false);
        return new MusicViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        final MusicEntity musicEntity = musicList.get(position);
        holder.mName.setText(musicEntity.mName);
        if (musicEntity.isChecked){
            holder.mCheck.setVisibility(View.VISIBLE);
            // Binding also records the index, so lastIndex follows an entry whose isChecked was
            // set on the data before it reached this adapter.
            lastIndex=position;
        }else {
            holder.mCheck.setVisibility(View.INVISIBLE);
        }
        holder.llMusicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old check first. For example, with lastIndex 2 and a tap on row 5,
                // entry 2 is unchecked, entry 5 is checked and lastIndex becomes 5.
                if (lastIndex!=-1){
                    musicList.get(lastIndex).isChecked=false;
                }
                musicList.get(position).isChecked=true;
                notifyDataSetChanged();
                onItemCheckListner.checkItem(musicEntity.musicID);
                // A new media source is built on every tap, and the stream URL is passed through
                // the application's proxy getProxyUrl before ExoPlayer reads it.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
// Produces DataSource instances through which media data is loaded.
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, "com.prilavia.daoxila"), bandwidthMeter);
// Produces Extractor instances for parsing the media data.
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
// This is the MediaSource representing the media to be played.
                ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(PrilaviaApplication.getProxy
                        (context).getProxyUrl(musicEntity.url)),
                        dataSourceFactory, extractorsFactory, null, null);
                // prepare replaces whatever the shared player had loaded, and
                // setPlayWhenReady(true) starts playback once it is ready.
                player.prepare(videoSource);
                player.setPlayWhenReady(true);
                lastIndex=position;
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public interface OnItemCheckListner{
        void checkItem(String musicId);
    }
}
