/*
 * Same card list as CardAdapter: CardData titles with Picasso-loaded images and a spinner hidden
 * when loading finishes, inflated from card_layout with the alpha1 fade. The one difference is
 * that positions 0 and 1 both get the "new" marker. As there, getItemViewType returns the
 * position, so the marker set in onCreateViewHolder is decided per position and reused only for
 * that same type.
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

public class CardAdapter2 extends RecyclerView.Adapter<CardAdapter2.CardViewHolder> {
    View itemView;
    private List<CardData> cardList;
    float dpi;

    public CardAdapter2(List<CardData> cardList){
        // Stores the caller's list itself, so adding to it later needs a notify call before the
        // rows change.
        this.cardList=cardList;
    }
    @Override
    public int getItemCount() {
        return cardList.size();
    }

    @Override
    public void onBindViewHolder(final CardViewHolder cardViewHolder, int i) {
        // Position i indexes the list directly; it must be below getItemCount, which is the list
        // size.
        final CardData cd= cardList.get(i);
        cardViewHolder.vTitle.setText(cd.title);
        // Either outcome of the asynchronous load ends the spinner; a failed load shows the
        // launcher icon in the image view.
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
        // Inflated with attachToRoot false, so the RecyclerView attaches the card itself and the
        // parent's layout params still apply.
        itemView= LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);

        Animation animation1= AnimationUtils.loadAnimation(itemView.getContext(), R.anim.alpha1);

        // view type equals the position, so the first two cards get the "new" marker
        if (viewType==0||viewType==1){
            ImageView newMark= (ImageView)itemView.findViewById(R.id.new_marker);
            newMark.setVisibility(View.VISIBLE);
        }
        itemView.startAnimation(animation1);
        dpi= itemView.getContext().getResources().getDisplayMetrics().density;

        return new CardViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Row 1 gets type 1, which is what lets onCreateViewHolder mark it; without this every
        // viewType would be 0.
        return position;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        protected TextView vTitle;
        protected ImageView vImage;
        protected ProgressBar vProgress;



        public CardViewHolder(View v) {
            super(v);
            vTitle =  (TextView) v.findViewById(R.id.title_card);
            vImage = (ImageView)  v.findViewById(R.id.card_icon_card);
            vProgress= (ProgressBar)v.findViewById(R.id.loadingPanel);
        }
    }
}
