/*
 * Builds a single video card outside any RecyclerView. onCreateView puts the id from the arguments
 * into a CardDataVideos, runs CardAdapterVideos' create and bind steps for that one item by hand,
 * and wires the card's play control to play. play is static, so VideosFragment launches its list
 * taps the same way.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

/**
 * One YouTube video: its thumbnail under a play control, bound by CardAdapterVideos. The player
 * itself is the device's: play hands the video's watch address on with ACTION_VIEW.
 */
public class VideoFragment extends Fragment {
    /**
     * The key under which newInstance stores the id and onCreateView reads it back.
     */
    private static final String ARG_VIDEO_ID = "video_id";

    public VideoFragment() {
    }

    /**
     * No caller gives the int a meaning, so it is not kept.
     */
    public static VideoFragment newInstance(String videoId, int unused) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_VIDEO_ID, videoId);
        VideoFragment fragment = new VideoFragment();
        // Unlike constructor parameters, arguments are kept by the framework when it recreates the
        // fragment.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final CardDataVideos video = new CardDataVideos();
        video.vidID = getArguments().getString(ARG_VIDEO_ID);

        CardAdapterVideos adapter = new CardAdapterVideos(Collections.singletonList(video));
        // The container is passed as the parent so the card's layout parameters fit it. View type
        // 0 is the only type requested here.
        CardAdapterVideos.CardViewHolder holder = adapter.onCreateViewHolder(container, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(getActivity(), video.vidID);
            }
        });
        // The holder's root view becomes the fragment's whole view.
        return holder.itemView;
    }

    static void play(Context context, String videoId) {
        // ACTION_VIEW on a YouTube watch address built from the id lets the system pick the app
        // that opens it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId)));
    }
}
