/*
 * Shows CardData items as cards, each with a title and an image that Picasso loads from the item's
 * URL, plus a spinner that is hidden once the load ends either way. onCreateViewHolder inflates
 * card_layout, starts the alpha1 fade and looks up the views once in CardViewHolder;
 * onBindViewHolder then fills those views for one position. Because getItemViewType returns the
 * position itself, the "new" marker choice made at creation stays with the position it was made
 * for.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    /**
     * Holds the view from the latest onCreateViewHolder call; each holder keeps its own reference,
     * so this field is only working space.
     */
    View itemView;
    private List<CardData> cardList;
    /**
     * Pixels per dp, read again at each holder creation; for example 2.0 where one dp is two
     * pixels.
     */
    float dpi;

    public CardAdapter(List<CardData> cardList) {
        // The list is kept by reference, so later edits to it appear only after the adapter is
        // notified.
        this.cardList = cardList;
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    @Override
    public void onBindViewHolder(final CardViewHolder cardViewHolder, int position) {
        final CardData cd = cardList.get(position);
        cardViewHolder.vTitle.setText(cd.title);
        // Picasso loads asynchronously and shows the launcher icon on failure; both callbacks hide
        // the spinner so it never keeps spinning.
        Picasso.with(cardViewHolder.vImage.getContext())
                .load(cd.imgURL)
                .error(R.drawable.ic_launcher)
                .into(cardViewHolder.vImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        cardViewHolder.vProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        cardViewHolder.vProgress.setVisibility(View.GONE);
                    }
                });


    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);

        Animation animation1 = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.alpha1);

        // view type equals the position, so only the first card gets the "new" marker
        if (viewType == 0) {
            ImageView newMark = (ImageView) itemView.findViewById(R.id.new_marker);
            newMark.setVisibility(View.VISIBLE);
        }
        itemView.startAnimation(animation1);
        dpi = itemView.getContext().getResources().getDisplayMetrics().density;

        return new CardViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Each row becomes its own view type, e.g. row 5 gets type 5, so a holder is recycled only
        // for a position with the same type.
        return position;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        protected TextView vTitle;
        protected ImageView vImage;
        protected ProgressBar vProgress;

        public CardViewHolder(View v) {
            super(v);
            vTitle = (TextView) v.findViewById(R.id.title_card);
            vImage = (ImageView) v.findViewById(R.id.card_icon_card);
            vProgress = (ProgressBar) v.findViewById(R.id.loadingPanel);
        }
    }
}
