/*
 * Binds one row per hero in a ranking list: rank, name, guild, level and experience, a highlight
 * for the signed-in player's own hero, and an invite button whose image and size show whether that
 * hero can be invited. Taps on the player area, guild area or invite button of a row go to the
 * holder's onClick, which forwards them to the single adapter-wide OnItemClickListener. Player and
 * guild taps pass the row position, rank and the whole hero list. Invite taps pass only the hero
 * id, or show the hero's invite message as a toast when inviting is not allowed.
 */
package org.dravanex.android.mvc.view.ranking;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.AutoFitScaleTextView;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;

public class RankHeroesAdapter extends RecyclerView.Adapter<RankHeroesAdapter.HeroesViewHolder> {

    /**
     * Stored by reference from the constructor, so items the caller later adds to or removes from
     * this list show up once the caller notifies the adapter.
     */
    private List<Hero> heroes;
    private Context context;
    /**
     * Shared by every view holder; clicks are dropped while it is null, and it is cleared after a
     * player or guild tap.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Read once at construction from the app's UI entity; each bind compares the row's hero id
     * against it to pick the highlight.
     */
    private int ourHeroId;


    public RankHeroesAdapter(Context context, List<Hero> heroes) {
        super();
        this.heroes = heroes;
        this.context = context;
        ourHeroId = DravaNexApp.getInstance().getUiEntity().getHero().getId();
    }

    @Override
    public int getItemCount() {
        return heroes.size();
    }

    @Override
    public HeroesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.ranking_heroes_simple_row, viewGroup, false);
        HeroesViewHolder vh = new HeroesViewHolder(view);
        return vh;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(HeroesViewHolder heroesViewHolder, int i) {
        // Every bind sets text, sizes, colours, background and button scale for both outcomes,
        // because RecyclerView reuses holders and any value left unset would keep the previous
        // row's state.
        Hero hero = heroes.get(i);

        heroesViewHolder.rankNumberTV.setTextSize(14);
        heroesViewHolder.rankNumberTV.setText(NumberUtils.formatResource(hero.getRank()) + ".");

        heroesViewHolder.nameTV.setText(hero.getName());
        heroesViewHolder.nameTV.setTextSize(10);

        heroesViewHolder.guildTV.setTextSize(10);
        heroesViewHolder.guildTV.setText(hero.getGuildName());

        heroesViewHolder.levelTV.setText(NumberUtils.formatResource(hero.getLevel()));

        heroesViewHolder.experience.setText(NumberUtils.formatResource(hero.getCurrentExperience()));

        // Both branches set the name colour and the background, so a recycled row that last showed
        // the player's own hero loses the blue highlight.
        if (hero.getId() == ourHeroId) {
            heroesViewHolder.nameTV.setTextColor(context.getResources().getColor(android.R.color.white));
            heroesViewHolder.rankingColumnIconsContainer.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.leaderboards_background_blue));
        } else {
            heroesViewHolder.nameTV.setTextColor(context.getResources().getColor(R.color.TextColorOrdinary));
            heroesViewHolder.rankingColumnIconsContainer.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.leaderboards_background));
        }

        // Heroes that cannot be invited get the disabled image shrunk to 0.8 scale; the other
        // branch restores 1.0, so a reused button does not stay small.
        if (hero.isCanInvite()) {
            heroesViewHolder.inviteButton.setImageResource(R.drawable.invite_to_guild);

            heroesViewHolder.inviteButton.setScaleX(1f);
            heroesViewHolder.inviteButton.setScaleY(1f);
        } else {
            heroesViewHolder.inviteButton.setImageResource(R.drawable.invite_to_guild_disabled);

            heroesViewHolder.inviteButton.setScaleX(0.8f);
            heroesViewHolder.inviteButton.setScaleY(0.8f);
        }
    }

    /**
     * Looks up its row views once and registers itself as the click handler for the player area,
     * the guild area and the invite button.
     */
    public class HeroesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AutoFitScaleTextView rankNumberTV;
        public TextView nameTV;
        public AutoFitScaleTextView guildTV;
        public TextView levelTV;
        public TextView experience;
        public ImageButton inviteButton;
        public LinearLayout rankingColumnIconsContainer;
        public RelativeLayout playerClickableArea;
        public RelativeLayout guildClickableArea;

        public HeroesViewHolder(View v) {
            super(v);
            rankNumberTV = (AutoFitScaleTextView) v.findViewById(R.id.number_text);
            nameTV = (TextView) v.findViewById(R.id.name_text);
            guildTV = (AutoFitScaleTextView) v.findViewById(R.id.guild_text);
            levelTV = (TextView) v.findViewById(R.id.level_text);
            experience = (TextView) v.findViewById(R.id.exp_text);
            inviteButton = (ImageButton) v.findViewById(R.id.invite_player);
            rankingColumnIconsContainer = (LinearLayout) v.findViewById(R.id.ranking_column_icons_container);

            playerClickableArea = (RelativeLayout) v.findViewById(R.id.player_clickable_area);
            playerClickableArea.setOnClickListener(this);

            guildClickableArea = (RelativeLayout) v.findViewById(R.id.guild_clickable_area);
            guildClickableArea.setOnClickListener(this);

            inviteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, every tap is ignored, including the toast for heroes that
            // cannot be invited.
            if (onItemClickListener != null) {
                switch (view.getId()) {
                    case R.id.player_clickable_area:
                        onItemClickListener.onItemClick(view, getAdapterPosition(),
                                heroes.get(getAdapterPosition()).getRank(), heroes);
                        // Clearing the listener means later taps on any row do nothing until
                        // setOnItemClickListener is called again.
                        onItemClickListener = null;
                        break;
                    case R.id.guild_clickable_area:
                        // A guild id of 0 is treated as having no guild, so the tap is not
                        // forwarded and the listener is kept.
                        if (heroes.get(getAdapterPosition()).getGuildId() != 0) {
                            onItemClickListener.onItemClick(view, getAdapterPosition(),
                                    heroes.get(getAdapterPosition()).getRank(), heroes);
                            onItemClickListener = null;
                        }
                        break;
                    case R.id.invite_player:
                        // Invitable heroes get a click animation and their id forwarded. For the
                        // others, the invite message is shown only when it is non-empty, so an
                        // empty message produces no toast.
                        if (heroes.get(getAdapterPosition()).isCanInvite()) {
                            AnimationUtil.scaleClickAnimation(view);
                            onItemClickListener.onItemClick(view, heroes.get(getAdapterPosition()).getId());
                        } else {
                            if (heroes.get(getAdapterPosition()).getInviteMessage().length() > 0) {
                                Toast.makeText(context, heroes.get(getAdapterPosition()).getInviteMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns the same list instance the adapter reads from, not a copy.
     */
    public List<Hero> getHeroes() {
        return heroes;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
