/*
 * Shows CardDataVideos items as cards with a title and a video thumbnail loaded by Picasso, plus a
 * play icon and a spinner. onCreateViewHolder inflates card_layout_videos with the alpha1 fade,
 * and CardViewHolder caches the four views. onBindViewHolder first resets the row to hidden image,
 * hidden play icon and visible spinner, and the Picasso callbacks then switch it to the loaded or
 * failed state. Because the reset happens on every bind, a recycled row never shows the previous
 * video's thumbnail while the new one loads.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CardAdapterVideos extends RecyclerView.Adapter<CardAdapterVideos.CardViewHolder> {
    View itemView;
    private List<CardDataVideos> cardList;
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * The list is held by reference, not copied.
     */
    public CardAdapterVideos(List<CardDataVideos> cardList) {
        this.cardList = cardList;
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    @Override
    public void onBindViewHolder(final CardViewHolder cardViewHolder, int i) {
        final CardDataVideos cd = cardList.get(i);
        cardViewHolder.title.setText(cd.title);
        // A recycled row starts again as the layout has it, with the spinner until the new
        // thumbnail arrives.
        cardViewHolder.playIcon.setVisibility(View.INVISIBLE);
        cardViewHolder.vidImg.setVisibility(View.INVISIBLE);
        cardViewHolder.progressBar.setVisibility(View.VISIBLE);
        // YouTube thumbnail of the video
        Picasso.with(cardViewHolder.vidImg.getContext()).
                load("http://img.youtube.com/vi/" + cd.vidID + "/0.jpg").
                error(R.drawable.ic_launcher).
                into(cardViewHolder.vidImg, new com.squareup.picasso.Callback() {
                    // Success shows the thumbnail and the play button together and removes the
                    // spinner; the thumbnail address comes from vidID alone, and the item's vidImg
                    // field is not read.
                    @Override
                    public void onSuccess() {
                        cardViewHolder.playIcon.setVisibility(View.VISIBLE);
                        cardViewHolder.vidImg.setVisibility(View.VISIBLE);
                        cardViewHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        // On failure only the spinner is hidden; the thumbnail and play icon stay
                        // invisible, so the row shows just its title.
                        cardViewHolder.progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout_videos, viewGroup, false);
        Animation animation1 = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.alpha1);
        // The fade starts only when a holder is created, not on each rebind.
        itemView.startAnimation(animation1);
        return new CardViewHolder(itemView);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected ImageView vidImg;
        protected ImageButton playIcon;
        protected ProgressBar progressBar;

        public CardViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.video_title);
            vidImg = (ImageView) v.findViewById(R.id.video_image);
            // play_icon must be an ImageButton in card_layout_videos, or this cast throws when the
            // holder is built.
            playIcon = (ImageButton) v.findViewById(R.id.play_icon);
            progressBar = (ProgressBar) v.findViewById(R.id.video_progressBar);
        }
    }
}
