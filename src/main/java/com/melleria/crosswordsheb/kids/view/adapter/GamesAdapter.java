/*
 * Shows one card per game, NewPrefsUtil.GAMES_COUNT in all, with the game number, its stored
 * completion percentage and a progress bar. Values are read from NewPrefsUtil on every bind, so
 * notifying the adapter of changes is enough to refresh them. Taps are passed to the
 * ItemClickListener as the 0-based adapter position.
 */
package com.melleria.crosswordsheb.kids.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.util.ItemClickListener;
import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;
import com.google.android.material.card.MaterialCardView;

import java.util.Locale;

public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.ViewHolder> {

    private Context context;
    private ItemClickListener<Integer> itemClickListener;

    public GamesAdapter(Context context, ItemClickListener<Integer> itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_games, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Positions start at 0 and game numbers at 1, so position 0 shows game 1.
        int gameNum = position + 1;
        // The int cast drops any fraction of the stored percentage.
        int gamePercentage = (int) NewPrefsUtil.getGamePercentage(context, gameNum);

        holder.gameNumTv.setText(String.format(Locale.getDefault(), "%d", gameNum));
        holder.gamePercentageTv.setText(String.format(Locale.getDefault(), "%d%%", gamePercentage));

        holder.progressBar.setProgress(gamePercentage);
        // The secondary layer is filled only for completed games: 100 gives full secondary
        // progress, while 80 gives 0.
        if (gamePercentage < 100)
            holder.progressBar.setSecondaryProgress(0);
        else
            holder.progressBar.setSecondaryProgress(100);


        // Passes position, not gameNum, to the listener.
        holder.cardView.setOnClickListener(view -> itemClickListener.itemClicked(position));
    }

    @Override
    public int getItemCount() {
        // Fixed count; the same limit bounds the solved-count migration.
        return NewPrefsUtil.GAMES_COUNT;
    }

    /**
     * Holds the card's child views, looked up once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView cardView;
        TextView gameNumTv;
        TextView gamePercentageTv;
        ProgressBar progressBar;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card);
            gameNumTv = itemView.findViewById(R.id.game_num_tv);
            gamePercentageTv = itemView.findViewById(R.id.game_percentage_tv);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
