/*
 * Shows CardDataSmall match results as cards: two team names, their scores, extra text for each
 * team and a subtitle, all set as plain text. onCreateViewHolder inflates card_layout_matches,
 * starts the alpha1 fade and caches the seven TextViews in CardViewHolder, and onBindViewHolder
 * copies the item's seven strings into them. It keeps the default single view type, so any holder
 * may be recycled for any row; every field is overwritten on each bind, so nothing carries over
 * from the previous row.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

public class CardAdapterMatches extends RecyclerView.Adapter<CardAdapterMatches.CardViewHolder> {
    View itemView;
    /**
     * Kept by reference; changes show after a notify call.
     */
    private List<CardDataSmall> cardList;

    public CardAdapterMatches(List<CardDataSmall> cardList){
        this.cardList=cardList;
    }
    @Override
    public int getItemCount() {
        return cardList.size();
    }

    @Override
    public void onBindViewHolder(final CardViewHolder cardViewHolder, int i) {
        final CardDataSmall cd= cardList.get(i);
        cardViewHolder.teamA.setText(cd.teamA);
        cardViewHolder.teamB.setText(cd.teamB);
        // Scores are Strings, so they go through setText(CharSequence) as text; a null field shows
        // empty text.
        cardViewHolder.teamAscore.setText(cd.teamAscore);
        cardViewHolder.teamBscore.setText(cd.teamBscore);
        cardViewHolder.teamAcontent.setText(cd.teamAcontent);
        cardViewHolder.teamBcontent.setText(cd.teamBcontent);
        cardViewHolder.subTitle.setText(cd.subText);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView= LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout_matches, viewGroup, false);
        Animation animation1= AnimationUtils.loadAnimation(itemView.getContext(), R.anim.alpha1);
        // The fade runs only when a holder is created, so a recycled holder bound to a new row
        // does not fade in again.
        itemView.startAnimation(animation1);
        return new CardViewHolder(itemView);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        protected TextView teamA;
        protected TextView teamB;
        protected TextView teamAscore;
        protected TextView teamBscore;
        protected TextView subTitle;
        protected TextView teamAcontent;
        protected TextView teamBcontent;

        /**
         * Each id must name a TextView in card_layout_matches, or the cast fails when the holder
         * is built.
         */
        public CardViewHolder(View v) {
            super(v);
            teamA=  (TextView) v.findViewById(R.id.text_view_teamA);
            teamB= (TextView)  v.findViewById(R.id.text_view_teamB);
            teamAscore=(TextView) v.findViewById(R.id.text_view_teamAscore);
            teamBscore=(TextView) v.findViewById(R.id.text_view_teamBscore);
            teamAcontent=(TextView) v.findViewById(R.id.text_view_teamAcontent);
            teamBcontent=(TextView) v.findViewById(R.id.text_view_teamBcontent);
            subTitle= (TextView) v.findViewById(R.id.text_view_subTitle);
        }
    }
}
