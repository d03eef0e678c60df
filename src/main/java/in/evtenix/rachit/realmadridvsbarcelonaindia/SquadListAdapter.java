/*
 * Binds a list of SquadData to cards that show each player's number, name and title. Views are
 * inflated and given the alpha1 animation only when RecyclerView asks for a new holder, so
 * recycled rows are rebound without animating again. The list is kept by reference, and its size
 * is the item count.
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

public class SquadListAdapter extends RecyclerView.Adapter<SquadListAdapter.CardViewHolder> {

    /**
     * Holds only the most recently inflated card; each onCreateViewHolder call overwrites it.
     */
    View itemView;

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvName;
        protected TextView tvTitle;
        protected TextView tvNo;

        /**
         * Looks up the three TextViews once per card, so onBindViewHolder only sets text.
         */
        public CardViewHolder(View v) {
            super(v);
            tvNo = (TextView) v.findViewById(R.id.textViewNo);
            tvName = (TextView) v.findViewById(R.id.textViewName);
            tvTitle =  (TextView) v.findViewById(R.id.textViewTitle);
        }
    }

    private List<SquadData> cardList;

    public SquadListAdapter(List<SquadData> cardList) {
        this.cardList = cardList;
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder cardViewHolder, int i) {
        SquadData cd = cardList.get(i);
        cardViewHolder.tvNo.setText(cd.playerNo);
        cardViewHolder.tvTitle.setText(cd.playerTitle);
        cardViewHolder.tvName.setText(cd.playerName);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view to its parent itself.
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.squad_layout_inner, viewGroup, false);

        Animation animation1 = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.alpha1);
        itemView.startAnimation(animation1);

        return new CardViewHolder(itemView);
    }
}
