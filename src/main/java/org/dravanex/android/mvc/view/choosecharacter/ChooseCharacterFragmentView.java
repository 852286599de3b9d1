/*
 * Lets the player pick an avatar from a gallery and save it through the controller, with or
 * without a new hero name. The mode is chosen in initArguments. With arguments, the avatars, the
 * start index and the title come from the bundle, and the name field is locked. Without arguments,
 * toUpdate is set, and updateUI fills the avatars and name from the loaded model, making the name
 * editable if the model allows it. Selection changes rescale the gallery cells. Saving asks for
 * confirmation during a tutorial step and saves at once otherwise.
 */
package org.dravanex.android.mvc.view.choosecharacter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomGallery;
import org.dravanex.android.custom.view.EditTextBackButtonDetector;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.HeroProfileParser;
import org.dravanex.android.mvc.controller.choosecharacter.ChooseCharacterController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AnimationUtil;

public class ChooseCharacterFragmentView extends AbstractFragmentView<HeroProfileEntity, ChooseCharacterController> implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Avatars in gallery order; the gallery's selected position indexes this array when saving.
     */
    private HeroProfileEntity.Avatar[]  avatarsList;
    private CustomGallery characters;
    private EditTextBackButtonDetector  characterName;
    private CharactersAdapter characterAdapter;
    /**
     * Gallery position selected first; read from the arguments, and left at 0 when there are none.
     */
    private int currentCharacterID;
    /**
     * Cell last scaled up, kept so it can be shrunk back when another cell is selected.
     */
    private View lastProfession;
	private String title;
    /**
     * True only when no arguments were given; it picks the model-driven path in initUI, updateUI
     * and updateReceived.
     */
    private boolean toUpdate;
    private Button saveBtn;
    private String avatarName;
    
    @Override
    protected void initArguments(Bundle arguments) {
		super.initArguments(arguments);
        if (arguments != null) {
            avatarName = arguments.getString("avatarName");
            currentCharacterID = arguments.getInt("currentID");
            int avatarsSize = arguments.getInt("avatarsSize");
            title = arguments.getString("title");

            avatarsList = new HeroProfileEntity.Avatar[avatarsSize];

            // Each avatar is stored under its index as a string key, "0" up to avatarsSize minus
            // 1; a missing avatarsSize gives 0 and an empty array.
            for (int i = 0; i < avatarsSize; i++) {
                avatarsList[i] = (HeroProfileEntity.Avatar)arguments.getSerializable(String.valueOf(i));
            }

            forceUpdateUI = true;
        } else {
            toUpdate = true;
        }
    }

    @Override
    public void initUI(View contentView) {
        characterName = (EditTextBackButtonDetector)contentView.findViewById(R.id.character_name);
        characters = (CustomGallery)contentView.findViewById(R.id.characters_gallery);
        saveBtn = (Button)contentView.findViewById(R.id.save_character_btn);

        saveBtn.setClickable(false);
        saveBtn.setOnClickListener(this);
        saveBtn.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("choose"));

        // In argument mode the adapter is filled at once from the bundle, and the name field shows
        // the current hero name with focus turned off so it cannot be edited.
        if (!toUpdate) {
            characterAdapter = new CharactersAdapter(getActivity());
            characterName.setText(DravaNexApp.getInstance().getUiEntity().getHero().getName());
            characterName.setFocusableInTouchMode(false);
            characterName.setFocusable(false);
            characterAdapter.setItems(avatarsList);
            characters.setAdapter(characterAdapter);

            characters.setOnItemSelectedListener(this);
            characters.setSelection(currentCharacterID);
        } else {
            // In model mode the watcher enables the button only for names of 3 to 15 characters
            // and dims it to 25% otherwise; "Al" (2 characters) disables it and "Aldo" (4) enables
            // it.
            characterName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() >= 3 && s.length() <= 15 ) {
                        saveBtn.setAlpha(1.0f);
                        saveBtn.setClickable(true);
                    } else {
                        saveBtn.setAlpha(0.25f);
                        saveBtn.setClickable(false);
                    }
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The new cell grows to full size over 350 ms while the previous one shrinks back over 300
        // ms to the 0.7 scale the adapter uses.
        AnimationUtil.scaleTo(view, 1.f, 1.f, 350);

        if (lastProfession != null) {
            AnimationUtil.scaleTo(lastProfession, 0.7f, 0.7f, 300);
        }

        lastProfession = view;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void updateUI() {
        // Both the adapter and avatarsList take the same model array, so the saved position maps
        // to the avatar shown; the selection uses currentCharacterID, which stays 0 in this mode.
        if (toUpdate) {
            characterAdapter = new CharactersAdapter(getActivity());
            characterName.setText(model.getHeroname());
            characterAdapter.setItems(model.getAvatars());
            avatarsList = model.getAvatars();
            characters.setAdapter(characterAdapter);

            characters.setOnItemSelectedListener(this);
            characters.setSelection(currentCharacterID);
            // The name field becomes focusable, clickable and styled as an input only when the
            // model permits a name change.
            if (model.isCanChangeName()) {
                characterName.setBackgroundResource(R.drawable.edit_text_bg);
                characterName.setFocusable(true);
                characterName.setFocusableInTouchMode(true);
                characterName.setClickable(true);
            }
        }
    }

    @Override
	public String getViewTitle() {
		// Once a model is loaded, the title comes from its text; before that, it is the bundle
		// title, which is null in model mode.
		return model != null ? model.getTxt().getText("heroProfile") : title;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.choose_character_layout;
	}

	@Override
	public int getBackgroundResource() {
		return R.drawable.bg_inventory;
	}

	@Override
	public String[] getRequestParams() {
		// During a tutorial step the request carries "changeProfile"; otherwise no extra
		// parameters are sent.
		return TutorialWrapper.getTutorialStep() != null ? new String[] {"changeProfile"} : null;
	}

	@Override
	public AbstractEntityParser<HeroProfileEntity> getParser(JsonElement configResponseElement) {
		return new HeroProfileParser(configResponseElement);
	}

	@Override
	public ChooseCharacterController getController() {
		return new ChooseCharacterController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return false;
	}

    @Override
    public void updateReceived(BaseEntity model) {
        // A null update is ignored; after a save, argument mode steps back and model mode closes
        // the view.
        if (model != null) {
            this.model = (HeroProfileEntity)model;

            if (!toUpdate) {
                stepBack();
            } else {
                closeView();
            }

        }
    }

    /**
     * The positive button saves both name and avatar, asks the host to refresh, and closes the
     * view straight away.
     */
    private void showConfirmationDialog(final String message) {
        ConfirmDialog dialog = new ConfirmDialog() {
            @Override
            public void updateDialogUI() {
                setMsg(message);
            }

            @Override
            public void positiveBtnAction() {
                saveNameAndCharacter();
                appEventListener.refreshHost();
                closeView();
            }
        };

        dialog.show(fragmentManager(), "confirmChange");
    }

    private void saveNameAndCharacter() {
            int id = avatarsList[characters.getSelectedItemPosition()].getId();
            int gender = avatarsList[characters.getSelectedItemPosition()].getGender();

            controller.saveCharacterNameAndImage(id, gender, characterName.getText().toString());
    }
    /**
     * Saves only the selected avatar's id and gender; the name is not sent.
     */
    private void saveAction() {
        int id = avatarsList[characters.getSelectedItemPosition()].getId();
        int gender = avatarsList[characters.getSelectedItemPosition()].getGender();

        controller.saveCharacterImage(id, gender);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_character_btn:
                // During a tutorial the confirmation text comes from the model, so a loaded model
                // is needed here.
                if (TutorialWrapper.getTutorialStep() != null) {
                    showConfirmationDialog(model.getConfirmMsg());
                } else {
                    saveAction();
                }
                break;
        }
    }
}
