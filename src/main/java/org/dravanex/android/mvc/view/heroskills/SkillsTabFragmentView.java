/*
 * Shows and edits a hero's five attributes and its skill grids, and sends the changes to the
 * controller as JSON strings. updateUI reads the model and resets the point counters, the
 * attribute values and the skill grids. Clicks then spend points locally until the player confirms
 * or denies. Attribute views share one click listener and use the ATTR tag to tell them apart from
 * the attribute buttons. Each skill grid, its button container and its buttons carry an integer
 * type tag: 1 for class skills and 2 for masteries. Deny, save and reset use that tag to act on
 * one grid only.
 */
package org.dravanex.android.mvc.view.heroskills;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.adapter.heroskills.SkillsAdapter;
import org.dravanex.android.custom.view.CustomSkillItemView;
import org.dravanex.android.custom.view.ExpandableHeightGridView;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.heroskills.AttributesInfoDialog;
import org.dravanex.android.dialog.heroskills.SkillInfoDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.heroskills.HeroSkillsEntityParser;
import org.dravanex.android.mvc.controller.heroskills.SkillsController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.Attributes;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.Attributes.Agility;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.Attributes.Dexterity;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.Attributes.Intelligence;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.Attributes.Strength;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.Attributes.Vitality;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.HeroSkills.Circle;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.HeroSkills.Skill;
import org.dravanex.android.mvc.entity.heroskills.MasteriesEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AnimationUtil;

public class SkillsTabFragmentView extends
   AbstractFragmentView<HeroSkillsEntity, SkillsController>
                                          implements OnClickListener, OnLongClickListener {

   /**
    * Tag put on the five attribute value views so that onClick can separate them from the reset,
    * confirm and deny buttons, which share the same listener.
    */
   private static final String ATTR = "attr";
   /**
    * Text keys for the attribute descriptions. They feed the model's attribute descriptions and
    * the long-press tooltips.
    */
   private static final String STRENGTH_INFO = "strengthInfo";
   private static final String AGILITY_INFO = "agilityInfo";
   private static final String VITALITY_INFO = "vitalityInfo";
   private static final String DEXTERITY_INFO = "dexterityInfo";
   private static final String INTELLIGENCE_INFO = "intelligenceInfo";

   private TextView tvAttributesPoints;

   private TextView screenInfoText;
   private TextView attributesText;
   private TextView skillsPointsText;
   private TextView vitalityValue;
   private TextView dexterityValue;
   private TextView strengthValue;
   private TextView agilityValue;
   private TextView intelligenceValue;
   private Button attrResetBtn;

   private LinearLayout attrBtnContainer;
   private Button attrConfirmBtn;
   private Button attrDenyBtn;

   private TextView skillsPointsView;

   /**
    * Local counts of unspent points. They are loaded from the model by updateAvailablePoints and
    * lowered by each click on an attribute or skill. Only a reload or a deny restores them.
    */
   private int attributePoints;
   private int skillPoints;
   /**
    * Set during createSkillsTypes, and only when the model reports masteries. resetOperation reads
    * its reset price for type 2.
    */
   private MasteriesEntity masterySkillsEntity;

   /**
    * These four lists are filled side by side, one entry per skill type, by createSkillsTypes and
    * addSkillType. clearCurrentSkills empties them before each rebuild.
    */
   private List<SkillsTypeContainer> skillTypesList = new ArrayList<SkillsTypeContainer>();
   private List<SkillsAdapter> adaptersList = new ArrayList<SkillsAdapter>();
   private List<ExpandableHeightGridView> gridsList = new ArrayList<ExpandableHeightGridView>();
   private List<LinearLayout> btnsContainerList = new ArrayList<LinearLayout>();

   private LinearLayout skillsScroller;

   /**
    * Points spent on class skills (type 1) and on masteries (type 2) since the last rebuild.
    * denyOperation gives these back to skillPoints for its type.
    */
   private int classSkillPoints = 0;
   private int masterySkillPoints = 0;

   
   /**
    * Localized masteries header. addSkillType and setTags compare headers against it to choose
    * type 2, so updateUI must set it before updateSkills runs.
    */
   private String masteriesStr;
   
   public String getViewTitle() {
      return null;
   }

   public int getViewLayoutId() {
      return R.layout.skills_fragment_view;
   }

   /**
    * Caches the views and wires the listeners once. Texts and values are filled later by updateUI,
    * once a model exists.
    */
   public void initUI(View contentView) {
      screenInfoText = (TextView) contentView.findViewById(R.id.screen_info_text);

      initAttributesContainer(contentView);
      initSkillsContainer(contentView);
   }

   /**
    * Each attribute value view gets the ATTR tag plus a click listener, which spends a point, and
    * a long-click listener, which shows a tooltip. The save/deny container is kept so that it can
    * be shown once there are unsaved changes.
    */
   private void initAttributesContainer(View contentView) {
      attributesText = (TextView) contentView.findViewById(R.id.attributes_text);
      tvAttributesPoints = (TextView) contentView.findViewById(R.id.attributes_points);
      vitalityValue = (TextView) contentView.findViewById(R.id.skills_vitality_value);
      vitalityValue.setTag(ATTR);
      vitalityValue.setOnClickListener(this);
      vitalityValue.setOnLongClickListener(this);

      dexterityValue = (TextView) contentView.findViewById(R.id.skills_dexterity_value);
      dexterityValue.setTag(ATTR);
      dexterityValue.setOnClickListener(this);
      dexterityValue.setOnLongClickListener(this);

      strengthValue = (TextView) contentView.findViewById(R.id.skills_strength_value);
      strengthValue.setTag(ATTR);
      strengthValue.setOnClickListener(this);
      strengthValue.setOnLongClickListener(this);

      agilityValue = (TextView) contentView.findViewById(R.id.skills_agility_value);
      agilityValue.setTag(ATTR);
      agilityValue.setOnClickListener(this);
      agilityValue.setOnLongClickListener(this);

      intelligenceValue = (TextView) contentView.findViewById(R.id.skills_intelligence_value);
      intelligenceValue.setTag(ATTR);
      intelligenceValue.setOnClickListener(this);
      intelligenceValue.setOnLongClickListener(this);

      attrConfirmBtn = (Button) contentView.findViewById(R.id.attributes_confirm_btn);
      attrConfirmBtn.setOnClickListener(this);

      attrResetBtn = (Button) contentView.findViewById(R.id.attributes_reset_btn);
      // The reset label comes from the app-wide text entity here, because the screen model may not
      // be loaded yet; updateAttributes later sets it again from the model's texts.
      String resetStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("reset");
      attrResetBtn.setText(resetStr);
      attrResetBtn.setOnClickListener(this);

      attrDenyBtn = (Button) contentView.findViewById(R.id.attributes_deny_btn);
      attrDenyBtn.setOnClickListener(this);
      attrBtnContainer = (LinearLayout) contentView.findViewById(R.id.attr_save_dny_btn_container);
   }

   private void initSkillsContainer(View contentView) {
      skillsPointsText = (TextView) contentView.findViewById(R.id.skills_text);
      skillsPointsView = (TextView) contentView.findViewById(R.id.skills_points_value);

      skillsScroller = (LinearLayout) contentView.findViewById(R.id.skills_scroller);
   }

   /**
    * Fills the "points to set" format text with the given count. For example, a format of "Points:
    * %d" with 4 gives "Points: 4".
    */
   private void updateSkillPointsView(int points) {
      String pointsToSet = model.getTxt().getText("points_to_set");
      skillsPointsView.setText(String.format(pointsToSet, points));
   }

   public int getBackgroundResource() {
      return 0;
   }

   /**
    * Asks the server for the heroSkills block; getParser turns that response into a
    * HeroSkillsEntity.
    */
   public String[] getRequestParams() {
      return new String[]{"heroSkills"};
   }

   /**
    * The order matters: masteriesStr must exist before updateSkills tags the grids, and the point
    * counts are loaded before any click can spend them.
    */
   public void updateUI() {
      screenInfoText.setText(model.getTxt().getText("skills_explain"));
      masteriesStr = model.getTxt().getText("masteries");
      
      updateAvailablePoints();
      updateAttributes();
      updateSkills();
   }

   /**
    * Rebuilds every skill grid from scratch, so any pending uncommitted clicks are dropped along
    * with the pending counters.
    */
   private void updateSkills() {
      skillsPointsText.setText(model.getTxt().getText("skills"));

      clearCurrentSkills();
      createSkillsTypes();
      for (SkillsTypeContainer type : skillTypesList) {
         addSkillType(type);
      }
   }

   /**
    * Zeroes both pending counters along with the views. Otherwise a later deny would refund points
    * spent before the rebuild.
    */
   private void clearCurrentSkills() {
      btnsContainerList.clear();
      adaptersList.clear();
      gridsList.clear();
      skillTypesList.clear();
      skillsScroller.removeAllViews();
      classSkillPoints = 0;
      masterySkillPoints = 0;
   }

   /**
    * Inflates one header, grid and button block for a skill type and appends it to the scroller.
    * It also records the grid, adapter and button container in the shared lists, tagged with the
    * same type number. The type is found only by comparing the header text with masteriesStr.
    */
   @SuppressLint("InflateParams")
   private void addSkillType(SkillsTypeContainer type) {
      LayoutInflater inflater = getActivity().getLayoutInflater();

      String headerStr = type.getHeader();
      View inflate = inflater.inflate(R.layout.skills_grid_view, null);
      TextView gridHeader = (TextView) inflate.findViewById(R.id.skills_header);
      gridHeader.setText(headerStr);

      ExpandableHeightGridView grid = (ExpandableHeightGridView)inflate.findViewById(R.id.skills_grid);
      int skillsType;
      if (headerStr.equals(masteriesStr)) {
         skillsType = 2;
      } else {
         skillsType = 1;
      }
      grid.setTag(skillsType);
      gridsList.add(grid);
      SkillsAdapter adapter = new SkillsAdapter(type.getSkills(), skillsType);
      adaptersList.add(adapter);
      grid.setAdapter(adapter);
      grid.setOnItemClickListener(getSkillsItemClickListener());
      grid.setOnItemLongClickListener(getOnItemLongClickListener());

      LinearLayout btnsContainer = (LinearLayout) inflate.findViewById(R.id.skills_grid_btn_container);
      btnsContainer.setTag(skillsType);
      btnsContainerList.add(btnsContainer);
      Button resetBtn =(Button) inflate.findViewById(R.id.skills_reset_btn);
      resetBtn.setText(model.getTxt().getText("reset"));
      setTags(resetBtn, headerStr);
      Button saveBtn =(Button) inflate.findViewById(R.id.skills_save_btn);
      setTags(saveBtn, headerStr);
      Button denyBtn =(Button) inflate.findViewById(R.id.skills_deny_btn);
      setTags(denyBtn, headerStr);
      skillsScroller.addView(inflate);
   }
   
   /**
    * Long-pressing a skill cell opens its info dialog. Returning true consumes the press, so the
    * item click does not also spend a point.
    */
   private OnItemLongClickListener getOnItemLongClickListener()
   {      
      OnItemLongClickListener listener = new OnItemLongClickListener() {
         @Override
         public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
            CustomSkillItemView skillView = (CustomSkillItemView) view;
            SkillInfoDialog dialog = new SkillInfoDialog(model.getTxt(), skillView.getSkill());
            dialog.show(getChildFragmentManager(), "skill_info_dialog");
            return true;
         }
      };
      return listener;
   }

   /**
    * Class skills are always added first, under the hero's class name. Masteries are added second,
    * but only when the model reports them and the controller returns a non-null entity. Their
    * header is the masteries text, so addSkillType gives them type 2.
    */
   private void createSkillsTypes() {
      SkillsTypeContainer calssSkills = getSkillsTypeContainer(
                                                               model.getActiveResets().isSkillsState(),
                                                               model.getHeroSkills().getCirclesMap(),
                                                               model.getResetPrice().getSkills(),
                                                               model.getHero().getHeroClassName());
      skillTypesList.add(calssSkills);

      if(model.isHasMasteries())
      {
         masterySkillsEntity = controller.getMasterySkills();
         if (masterySkillsEntity != null) {                  
            SkillsTypeContainer masteriesSkills = getSkillsTypeContainer(
                  masterySkillsEntity.isCanReset(), 
                  masterySkillsEntity.getMastrySkills().getCirclesMap(), 
                  masterySkillsEntity.getResetPrice(),
                  model.getTxt().getText("masteries"));
                  skillTypesList.add(masteriesSkills);
         }
      }      
   }

   /**
    * Gives a grid button the same type number as its grid and attaches the shared skills button
    * listener, which reads the tag to choose which type to act on.
    */
   private void setTags(View view, String headerStr) {
      if (headerStr.equals(masteriesStr)) {
         view.setTag(2);
      } else {
         view.setTag(1);
      }
      view.setOnClickListener(getSkillsClickListner());      
   }

   /**
    * Handles a tap on a skill cell. A cell already at max level only shows a message. Otherwise,
    * when points remain, the pending counter for the grid's type goes up and that type's save/deny
    * buttons appear. reduceSkillPoints then moves one point from skillPoints into the cell.
    */
   private OnItemClickListener getSkillsItemClickListener() {
      OnItemClickListener listener = new OnItemClickListener() {

         public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            // The scale animation runs only when no tutorial step is active.
            if(TutorialWrapper.getTutorialStep() == null)
            {
               AnimationUtil.scaleClickAnimation(view);
            }
            CustomSkillItemView customSkillItemView = (CustomSkillItemView) view;
            int points = customSkillItemView.getPoints();
            if (points == customSkillItemView.getMaxLevel()) {
               showToastedMessage(model.getTxt().getText("max_level"));
            } else {
               if (skillPoints != 0) {
                  int parentTag = (int)parent.getTag();
                  if (parentTag == 1) {
                     classSkillPoints++;
                  } else {
                     masterySkillPoints++;
                  }
                  for (LinearLayout layout : btnsContainerList) {
                     int layoutTag = (int) layout.getTag();
                     if (layoutTag == parentTag) {
                        layout.setVisibility(View.VISIBLE);
                        break;
                     }
                  }
               } else {
                  showToastedMessage(model.getTxt().getText("not_enought_points"));
               }
               // This runs even when skillPoints is 0. reduceSkillPoints then returns the value
               // unchanged and only refreshes the label, so the cell keeps its level.
               points = reduceSkillPoints(points);
               customSkillItemView.updatePoints(points);
            }
         }
      };
      return listener;
   }

   /**
    * Undoes the uncommitted clicks for one type. The pending count goes back into skillPoints, for
    * example 2 left plus 3 pending gives 5. Each cell of the matching grid is then told to
    * resetPoints, and that type's button container is hidden.
    */
   private void denyOperation(int skillType) {
      if (skillType == 1) {
         skillPoints += classSkillPoints;
         classSkillPoints = 0;
      } else {
         skillPoints += masterySkillPoints;
         masterySkillPoints = 0;
      }
      updateSkillPointsView(skillPoints);
      for (ExpandableHeightGridView grid : gridsList) {
         int gridType = (int) grid.getTag();
         if (gridType == skillType) {
            for (SkillsAdapter adapter : adaptersList) {
               int adapterType = adapter.getAdapterType();
               if(adapterType == skillType) {
                  int childCount = grid.getChildCount();
                  for (int i = 0; i < childCount; i++) {
                     CustomSkillItemView skillView = (CustomSkillItemView) grid.getChildAt(i);
                     skillView.resetPoints();
                  }
               }
            }
            for (LinearLayout layout : btnsContainerList) {
               int layoutTag = (int) layout.getTag();
               if (layoutTag == skillType) {
                  layout.setVisibility(View.INVISIBLE);
               }
            }
         }
      }
      return;
   }

   /**
    * Sends the modified skills of the first adapter whose type matches. Only one adapter per type
    * is built, so the early return stops after it.
    */
   private void saveOperation(int skillType) {
      for (SkillsAdapter adapter : adaptersList) {
         int adapterType = adapter.getAdapterType();
         if(adapterType == skillType) {
            saveSkills(adapter.getSkills());
            return;
         }
      }
   }

   /**
    * Type 1 uses the class reset price from the model; any other type uses the mastery entity's
    * price, which createSkillsTypes must have loaded.
    */
   private void resetOperation(int skillType) {
      if (skillType == 1) {
         showSkillsConfirmationDialog(skillType, model.getResetPrice().getSkills());
      } else {
         showSkillsConfirmationDialog(skillType, masterySkillsEntity.getResetPrice());
      }
   }

   /**
    * One listener serves the reset, save and deny buttons of every grid. The view id picks the
    * action and the type tag set by setTags picks the grid.
    */
   public OnClickListener getSkillsClickListner() {
      OnClickListener listener = new OnClickListener() {

         public void onClick(View v) {
            AnimationUtil.scaleClickAnimation(v);
            int tag = (int) v.getTag();
            switch (v.getId()) {
            case R.id.skills_reset_btn:
               resetOperation(tag);
               break;
            case R.id.skills_save_btn:
               saveOperation(tag);
               break;
            case R.id.skills_deny_btn:
               denyOperation(tag);
               break;
            default:
               break;
            }
         }
      };
      return listener;
   }

   /**
    * Flattens every circle's skill array into one list for a grid. Circles whose array is null or
    * empty add nothing, and the order follows the map's iteration order.
    */
   public SkillsTypeContainer getSkillsTypeContainer(boolean canReset, Map<String,Circle> skillsMap, int resetPrice,String header) {
      List<Skill> skillsList = new ArrayList<Skill>(); 
      for (Map.Entry<String,Circle> entry : skillsMap.entrySet()) {
         Skill[] skills = entry.getValue().getSkills();
         if(skills != null && 0 < skills.length) {
            for(Skill skill : skills) {
               skillsList.add(skill);
            }
         }
      }
      return new SkillsTypeContainer(canReset, skillsList, resetPrice, header);
   }

   /**
    * Restores every attribute view to its base value from the model, which also discards any
    * unsaved clicks. It also stores the localized description on each attribute object.
    */
   private void updateAttributes() {
      Attributes attributes = model.getAttributes();
      Txt txt = model.getTxt();
      attrResetBtn.setText(txt.getText("reset"));
      attributesText.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("attributes"));

      Vitality vitality = attributes.getVitality();
      vitality.setDescription(txt.getText(VITALITY_INFO));
      vitalityValue.setText(Integer.toString(vitality.getBase()));

      Dexterity dexterity = attributes.getDexterity();
      dexterity.setDescription(txt.getText(DEXTERITY_INFO));
      dexterityValue.setText(Integer.toString(dexterity.getBase()));

      Strength strength = attributes.getStrength();
      strength.setDescription(txt.getText(STRENGTH_INFO));
      strengthValue.setText(Integer.toString(strength.getBase()));

      Agility agility = attributes.getAgility();
      agility.setDescription(txt.getText(AGILITY_INFO));
      agilityValue.setText(Integer.toString(agility.getBase()));

      Intelligence intelligence = attributes.getIntelligence();
      intelligence.setDescription(txt.getText(INTELLIGENCE_INFO));
      intelligenceValue.setText(Integer.toString(intelligence.getBase()));      
   }

   /**
    * Reloads both point counts from the model, undoing any local spending.
    */
   private void updateAvailablePoints() {
      updateAvaulableAttrPoints();
      updateAvailableSkillPoints();
   }

   private void updateAvailableSkillPoints() {
      skillPoints = model.getSkillPoints();
      String pointsToSet = model.getTxt().getText("points_to_set");

      skillsPointsView.setText(String.format(pointsToSet, skillPoints));
   }

   private void updateAvaulableAttrPoints() {
      attributePoints = model.getAttributePoints();
      String pointsToSet = model.getTxt().getText("points_to_set");
      tvAttributesPoints.setText(String.format(pointsToSet, attributePoints));
   }

   public AbstractEntityParser<HeroSkillsEntity> getParser(JsonElement configResponseElement) {
      return new HeroSkillsEntityParser(configResponseElement);
   }

   public boolean getIsHeaderHidden() {
      return true;
   }

   /**
    * Taps on attribute values spend one point through xchangeAttrPoints and then refresh the
    * remaining-points label. Taps on the buttons reset, save or deny. Deny restores both the
    * values and the point count from the model, so local changes vanish.
    */
   public void onClick(View v) {   
      if(TutorialWrapper.getTutorialStep() == null)
      {
         AnimationUtil.scaleClickAnimation(v);
      }   
      Object tag = v.getTag();      
      if (tag != null && tag.equals(ATTR)) {
         switch(v.getId()) {
         case R.id.skills_vitality_value:
            xchangeAttrPoints(vitalityValue);
            break;
         case R.id.skills_dexterity_value:
            xchangeAttrPoints(dexterityValue);
            break;
         case R.id.skills_strength_value:
            xchangeAttrPoints(strengthValue);
            break;
         case R.id.skills_agility_value:
            xchangeAttrPoints(agilityValue);
            break;
         case R.id.skills_intelligence_value:
            xchangeAttrPoints(intelligenceValue);
            break;
         default:
            break;
         }
         String pointsToSet = model.getTxt().getText("points_to_set");
         String format = String.format(pointsToSet, attributePoints);
         tvAttributesPoints.setText(format);
      } else {
         switch(v.getId()) {
         case R.id.attributes_reset_btn:
            showAttrConfiramtionDialog();
            break;
         case R.id.attributes_confirm_btn:           
            // The values sent are those currently shown, including the local increments; hiding
            // the container ends the edit.
            saveAttributes();
            attrBtnContainer.setVisibility(View.INVISIBLE);
            break;
         case R.id.attributes_deny_btn:
            updateAttributes();
            updateAvaulableAttrPoints();
            attrBtnContainer.setVisibility(View.INVISIBLE);
            break;
         default:
            break;
         }
      }      
   }

   /**
    * Asks the player to confirm a paid skill reset, showing the price in the message. On confirm
    * it calls the controller's class or mastery reset, chosen by the type.
    */
   private void showSkillsConfirmationDialog(final int skillsType, final int price ) {
      ConfirmDialog dialog = new ConfirmDialog(){
         @Override
         public void updateDialogUI() {
            String format = String.format(model.getTxt().getText("skillsResetConfirmation"), price);
            setMsg(format, R.drawable.icon_coins);
         }

         @Override
         public void positiveBtnAction() {
            if(skillsType == 1) {
               controller.resetSkills();
            } else {
               controller.resetMasterySkills();
            }

         }
      };
      dialog.show(getChildFragmentManager(), "confirm_dialog");
   }     

   /**
    * Asks the player to confirm a paid attribute reset at the model's price. On confirm the
    * save/deny buttons are shown before the controller resets.
    */
   private void showAttrConfiramtionDialog() {
      ConfirmDialog dialog = new ConfirmDialog(){
         @Override
         public void updateDialogUI() {
            String format = String.format(model.getTxt().getText("attrsResetConfirmation"), 
                  model.getResetPrice().getAttributes());
            setMsg(format, R.drawable.icon_coins);
         }

         @Override
         public void positiveBtnAction() {
            attrBtnContainer.setVisibility(View.VISIBLE);
            controller.resetAttributes();

         }
      };
      dialog.show(getChildFragmentManager(), "confirm_dialog");
   }        

   /**
    * Adds one to the value shown in the view and takes one from attributePoints. For example, "10"
    * with 3 points left becomes "11" with 2 left. With no points left, the value stays the same,
    * the counter is held at 0 and a message is shown.
    */
   private void xchangeAttrPoints(TextView view) {     
      CharSequence text = view.getText();
      int parseInt = Integer.parseInt((String) text);      
      if (attributePoints <= 0) {
         attributePoints = 0;        
         showToastedMessage(model.getTxt().getText("not_enought_points"));
      } else {
         parseInt++;
         attributePoints--;
         attrBtnContainer.setVisibility(View.VISIBLE);
      }
      view.setText(Integer.toString(parseInt));
   }

   /**
    * Moves one point into a skill and returns its new level. For example, level 2 with 5 points
    * left returns 3 and leaves 4. With no points left it returns the level unchanged and keeps
    * skillPoints at 0. The label is refreshed in both cases.
    */
   public int reduceSkillPoints(int currentSkillPoints) {
      if(skillPoints <= 0) {
         skillPoints = 0;
      } else {
         currentSkillPoints++;
         skillPoints--;
      }
      updateSkillPointsView(skillPoints);
      return currentSkillPoints;
   }

   /**
    * Builds a JSON body from the shown values under keys "0" to "4". For example:
    * {"attributes":{"0":{"name":"vitality","value":"11"},...}}. Gson writes each template's name
    * and value fields.
    */
   private void saveAttributes() {
      Gson gson = new Gson();
      Map<String, AttributeTemplate> attributesMap = new HashMap<String, AttributeTemplate>();

      attributesMap.put("0", new AttributeTemplate("vitality", vitalityValue.getText().toString()));
      attributesMap.put("1", new AttributeTemplate("dexterity", dexterityValue.getText().toString()));
      attributesMap.put("2", new AttributeTemplate("strength", strengthValue.getText().toString()));
      attributesMap.put("3", new AttributeTemplate("agility", agilityValue.getText().toString()));
      attributesMap.put("4", new AttributeTemplate("intelligence", intelligenceValue.getText().toString()));

      String json = "{ \"attributes\" : " + gson.toJson(attributesMap) + "}";
      controller.saveAttributes(json);

   }

   /**
    * Sends only skills with a nonzero modified point count, keyed by skill id. For example, skill
    * 12 with 3 modified points gives {"changedSkills":{"12":{"id":"12","level":"3"}}}. Null
    * entries are skipped, and an empty map still sends an empty object.
    */
   private void saveSkills(List<Skill> skillsList) {
      Gson gson = new Gson();
      Map<String, SkillTemplate> skillsMap = new HashMap<String, SkillTemplate>();

      for (Skill skill : skillsList) {
         if(skill != null && skill.getModifiedPoints() != 0) {
            String skillIdStr = Integer.toString(skill.getId());
            String levelStr = Integer.toString(skill.getModifiedPoints());
            skillsMap.put(skillIdStr, new SkillTemplate(skillIdStr, levelStr));
         }
      }
      String json = "{ \"changedSkills\" : " + gson.toJson(skillsMap) + "}";
      controller.saveSkills(json);
   }

   /**
    * Holds what one skill grid needs: the flattened skills, the header text that decides its type,
    * and the reset flag and price given at build time.
    */
   public static class SkillsTypeContainer {

      private boolean canReset;
      private List<Skill> skills;
      private int resetPrice;
      private String header;

      public SkillsTypeContainer(boolean canReset, List<Skill> skills, int resetPrice, String header) {
         this.canReset = canReset;
         this.skills = skills;
         this.resetPrice = resetPrice;
         this.header = header;
      }

      public boolean isCanReset() {
         return canReset;
      }

      public void setCanReset(boolean canReset) {
         this.canReset = canReset;
      }

      public List<Skill> getSkills() {
         return skills;
      }

      public void setSkills(List<Skill> skills) {
         this.skills = skills;
      }

      public int getResetPrice() {
         return resetPrice;
      }

      public void setResetPrice(int resetPrice) {
         this.resetPrice = resetPrice;
      }

      public String getHeader() {
         return header;
      }

      public void setHeader(String header) {
         this.header = header;
      }
   }

   /**
    * One changed-skill entry for the saveSkills JSON; Gson writes its id and level fields.
    */
   public class SkillTemplate implements Serializable {

      private static final long serialVersionUID = -8061009740442122431L;

      private String id;

      private String level;

      public SkillTemplate(String id, String level) {
         this.id = id;
         this.level = level;
      }

      public String getId() {
         return id;
      }

      public void setId(String id) {
         this.id = id;
      }

      public String getLevel() {
         return level;
      }

      public void setLevel(String level) {
         this.level = level;
      }

   }

   /**
    * One attribute entry for the saveAttributes JSON, holding the attribute name and the shown
    * value as text.
    */
   public class AttributeTemplate implements Serializable {

      private static final long serialVersionUID = -1949289706840591035L;

      private String name;

      private String value;

      public AttributeTemplate(String name, String value) {
         this.name = name;
         this.value = value;
      }

      public String getName() {
         return name;
      }

      public void setName(String name) {
         this.name = name;
      }

      public String getValue() {
         return value;
      }

      public void setValue(String value) {
         this.value = value;
      }

   }

   /**
    * Replaces the model with the new entity and rebuilds the whole screen before notifying the tab
    * adapter and the base class. Any unsaved local edits are lost.
    */
   @Override
   public void updateReceived(BaseEntity model) {
      this.model = (HeroSkillsEntity) model;
      updateUI();
      getTabHostAdapter().notifyDataSetChanged();
      super.updateReceived(model);
   }

   /**
    * Builds a new controller bound to this view on every call.
    */
   @Override
   public SkillsController getController() {
      return new SkillsController(this);
   }

   /**
    * Shows a tooltip for the pressed attribute. It uses the view's top compound drawable (index 1
    * in left, top, right, bottom order), the localized name, the value currently shown and the
    * description. Returning true consumes the press, so no point is spent.
    */
   @Override
   public boolean onLongClick(View v) {
      Txt txt = model.getTxt();
      switch(v.getId()) {
      case R.id.skills_vitality_value:
         Drawable vitalityDrawable = vitalityValue.getCompoundDrawables()[1];
         showToolTipDialog(vitalityDrawable, txt.getText("vitality"), vitalityValue.getText().toString(), txt.getText(VITALITY_INFO));
         break;
      case R.id.skills_dexterity_value:
         Drawable dexterityDrawable = dexterityValue.getCompoundDrawables()[1];
         showToolTipDialog(dexterityDrawable, txt.getText("dexterity"), dexterityValue.getText().toString(), txt.getText(DEXTERITY_INFO));
         break;
      case R.id.skills_strength_value:
         Drawable strengthDrawable = strengthValue.getCompoundDrawables()[1];
         showToolTipDialog(strengthDrawable, txt.getText("strength"), strengthValue.getText().toString(), txt.getText(STRENGTH_INFO));
         break;
      case R.id.skills_agility_value:
         Drawable agilityDrawable = agilityValue.getCompoundDrawables()[1];
         showToolTipDialog(agilityDrawable, txt.getText("agility"), agilityValue.getText().toString(), txt.getText(AGILITY_INFO));
         break;
      case R.id.skills_intelligence_value:
         Drawable intelligenceDrawable = intelligenceValue.getCompoundDrawables()[1];
         showToolTipDialog(intelligenceDrawable, txt.getText("intelligence"), intelligenceValue.getText().toString(), txt.getText(INTELLIGENCE_INFO));
         break;
      default:
         break;
      }
      return true;
   }

   private void showToolTipDialog(Drawable drawable, String title,String titleValue, String msg) {
      AttributesInfoDialog dialog = new AttributesInfoDialog(drawable, title, titleValue, msg);
      dialog.show(getChildFragmentManager(), "attr_info_dialog");

   }
}
