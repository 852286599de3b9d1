/*
 * Builds one card per hero class, each holding a title, a description, an image and a grid of
 * skill icons. Two buttons and two page arrows switch a card between its description text and its
 * skill grid. Cards are greyed and shrunk unless their id matches the value given to
 * setCurrentClassId. Before any class is chosen, every card keeps its colour image but is still
 * shrunk. Tapping a skill icon reads the Skill that SkillsAdapter stored as the icon's tag and
 * opens a SkillDialog through the FragmentManager passed to the constructor.
 */
package org.dravanex.android.mvc.view.chooseclass;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.chooseclass.ChooseClassEntity;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.DisplayUtil;

public class ClassAdapter extends AbstractBaseAdapter<ChooseClassEntity.HeroClass> implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Ids are compared with HeroClass.getId(). NO_CLASS is also the starting value of
     * currentClassId, so no card is picked out until setCurrentClassId receives another id. In
     * both image lookups, any id other than RANGER or MYSTIC gets the warrior images.
     */
    private static final int NO_CLASS = 1, RANGER = 2, WARRIOR = 3, MYSTIC = 4;
    private int currentClassId = NO_CLASS;
    /**
     * Button labels are read on every getView, so they should be set before the cards are drawn.
     */
    private String btnSkills, btnDescription;
    private FragmentManager fm;
    private Txt txt;


    public ClassAdapter(Context context, FragmentManager fm, Txt txt) {
        super(context);
        this.fm = fm;
        this.txt = txt;
    }

    private class Holder {
        TextView title;
        ImageView img, textBg;
        TextView description;
        ImageButton leftPage;
        Button skillsBtn;
        Button descriptionBtn;
        ImageButton rightPage;
        GridView grid;
    }

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);
        // The clicked view's grandparent is taken as the card root, so all four buttons must sit
        // exactly two levels below the card view in class_card_view. The lookups that follow
        // search only inside that card.
        View container = (View) v.getParent().getParent();
        View info = container.findViewById(R.id.class_info);
        // infoBtn holds the skills button and skillsBtn holds the description button, which is the
        // reverse of what the names suggest; the scaling below follows the ids.
        Button infoBtn = (Button) container.findViewById(R.id.skills_btn);
        Button skillsBtn = (Button) container.findViewById(R.id.description_btn);
        GridView skills = (GridView) container.findViewById(R.id.skills_grid);

        // The left arrow and the description button show the text page: the description button
        // grows to 1.0 and the skills button shrinks to 0.75. The right arrow and the skills
        // button do the reverse. Any other id changes nothing.
        switch(v.getId()) {
            case R.id.left_page:
            case R.id.description_btn:
                skillsBtn.setScaleX(1.0f);
                skillsBtn.setScaleY(1.0f);
                infoBtn.setScaleX(0.75f);
                infoBtn.setScaleY(0.75f);
                info.setVisibility(View.VISIBLE);
                skills.setVisibility(View.GONE);
                break;
            case R.id.skills_btn:
            case R.id.right_page:
                infoBtn.setScaleX(1.0f);
                infoBtn.setScaleY(1.0f);
                skillsBtn.setScaleX(0.75f);
                skillsBtn.setScaleY(0.75f);
                info.setVisibility(View.GONE);
                skills.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnimationUtil.scaleClickAnimation(view);
        // The tag is the Skill set by SkillsAdapter.getView for that grid cell.
        HeroSkillsEntity.HeroSkills.Skill skill = (HeroSkillsEntity.HeroSkills.Skill) view.getTag();
        SkillDialog d = new SkillDialog(txt, skill);
        d.show(fm, SkillDialog.TAG);
    }

    @Override
    protected View getView(int position, View view, ViewGroup parent, LayoutInflater inflater) {
        Holder holder;

        // A card is inflated and its child views are looked up only when there is no recycled view
        // to reuse; otherwise the Holder stored as the view's tag supplies them.
        if (view == null) {
            view = inflater.inflate(R.layout.class_card_view, parent, false);
            holder = new Holder();
            holder.title = (TextView) view.findViewById(R.id.class_title);
            holder.img = (ImageView) view.findViewById(R.id.class_image);
            holder.textBg = (ImageView) view.findViewById(R.id.info_background);
            holder.description = (TextView) view.findViewById(R.id.class_info);
            holder.leftPage = (ImageButton) view.findViewById(R.id.left_page);
            holder.skillsBtn = (Button) view.findViewById(R.id.skills_btn);
            holder.descriptionBtn = (Button) view.findViewById(R.id.description_btn);
            holder.rightPage = (ImageButton) view.findViewById(R.id.right_page);
            holder.grid = (GridView) view.findViewById(R.id.skills_grid);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        ChooseClassEntity.HeroClass item = getItem(position);
        holder.title.setText(item.getName());
        holder.description.setText(item.getDescription());
        // Only when DisplayUtil.getDimentions() returns less than 3 does the description text
        // scroll by itself.
        if (DisplayUtil.getDimentions() < 3) {
            holder.description.setMovementMethod(new ScrollingMovementMethod());
        }
        holder.skillsBtn.setText(btnSkills);
        holder.skillsBtn.setTag(item);
        holder.skillsBtn.setOnClickListener(this);
        // Each bind shrinks the skills button to 0.75, marking description as the active page of
        // the button pair.
        holder.skillsBtn.setScaleX(0.75f);
        holder.skillsBtn.setScaleY(0.75f);

        holder.descriptionBtn.setText(btnDescription);
        holder.descriptionBtn.setOnClickListener(this);

        holder.leftPage.setOnClickListener(this);
        holder.rightPage.setOnClickListener(this);

        // A new SkillsAdapter is built over the class's skill array on every bind, so recycled
        // cards never show the previous class's skills.
        List<HeroSkillsEntity.HeroSkills.Skill> gridItems = Arrays.asList(item.getSkills());
        holder.grid.setAdapter(new SkillsAdapter(context, gridItems));
        holder.grid.setOnItemClickListener(this);

        // There are three cases. With no class chosen, the card gets the colour image and is
        // shrunk to 0.9. The chosen class gets the colour image and its scale is left as it is.
        // Every other class gets the grey images and 0.9. Example: with currentClassId set to
        // RANGER (2), the ranger card is coloured and the mystic card (4) is grey and shrunk.
        if (currentClassId == NO_CLASS) {
            holder.img.setBackgroundResource(getImage(item.getId()));
            holder.textBg.setBackgroundResource(R.drawable.class_info);
            setViewScale(view, 0.9f);
        } else if (item.getId() == currentClassId) {
            holder.img.setBackgroundResource(getImage(item.getId()));
            holder.textBg.setBackgroundResource(R.drawable.class_info);
        } else {
            holder.img.setBackgroundResource(getGrayImage(item.getId()));
            holder.textBg.setBackgroundResource(R.drawable.class_info_gray);
            setViewScale(view, 0.9f);
        }
        return view;
    }

    private int getGrayImage(int id) {
        int img = R.drawable.warrior_gray;
        switch(id) {
            case RANGER:
                img = R.drawable.ranger_gray;
                break;
            case MYSTIC:
                img = R.drawable.mystik_gray;
                break;
        }
        return img;
    }

    private int getImage(int id) {
        int img = R.drawable.warrior;
        switch(id) {
            case RANGER:
                img = R.drawable.ranger;
                break;
            case MYSTIC:
                img = R.drawable.mystik;
                break;
        }
        return img;
    }

    private void setViewScale(View view, float v) {
        view.setScaleX(v);
        view.setScaleY(v);
    }

    public void setBtnSkills(String btnSkills) {
        this.btnSkills = btnSkills;
    }

    public void setBtnDescription(String btnDescription) {
        this.btnDescription = btnDescription;
    }

    /**
     * This only stores the id; cards change when they are next drawn, so the caller must refresh
     * the list.
     */
    public void setCurrentClassId(int classId) {
        this.currentClassId = classId;
    }
}
