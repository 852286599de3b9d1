/*
 * Settings screen fragment that shows the current language, the player's name and the app version,
 * and lets the user switch language or log out. initUI looks up the views, wires both buttons to
 * onClick and resolves the language names, and updateUI then fills the texts from the global text
 * entity. Picking a language in the dialog lands in onItemClick, which stores the code and asks
 * the controller for the new texts; updateReceived later closes the view and refreshes the host.
 * The static setLocale and getLocale keep the chosen code in default shared preferences, and the
 * splash screen also reads it through getLocale.
 */
package org.dravanex.android.mvc.view.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.languageDialog.ChangeLaguageDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.settings.SettingsParser;
import org.dravanex.android.mvc.controller.settings.SettingsController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.settings.SettingsEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.login.LogInActivity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.CustomLocaleUtil;
import org.dravanex.android.utils.SharedPreferencesUtil;

public class SettingsView extends AbstractFragmentView<SettingsEntity, SettingsController> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Shared-preferences key under which setLocale stores, and getLocale reads, the chosen
     * language code.
     */
    private final static String IH_LOCALE = "IH_Locale";
    /**
     * Language codes offered in the dialog; index i here pairs with index i in LANGUAGES_NAMES, so
     * both arrays must keep the same length and order, e.g. index 12 is "de" and R.string.lang_de.
     */
    private final static String[] LANGUAGE_CODES = {"en", "bg", "pt", "br", "es", "it", "ro", "tr", "sk", "rs", "hr", "pl", "de", "fr", "ae", "ru", "mk", "gr", "il", "hi", "jp", "se", "si", "al", "ua", "cz", "nl"};
    /**
     * Pairing with LANGUAGE_CODES is by position only, not by name: "rs" sits with lang_sr, "ae"
     * with lang_ar, "gr" with lang_el and "il" with lang_he.
     */
    private final static int[] LANGUAGES_NAMES = {R.string.lang_en, R.string.lang_bg, R.string.lang_pt, R.string.lang_br, R.string.lang_es, R.string.lang_it, R.string.lang_ro, R.string.lang_tr, R.string.lang_sk, R.string.lang_sr, R.string.lang_hr, R.string.lang_pl, R.string.lang_de, R.string.lang_fr, R.string.lang_ar, R.string.lang_ru, R.string.lang_mk, R.string.lang_el, R.string.lang_he, R.string.lang_hi, R.string.lang_jp, R.string.lang_se, R.string.lang_si, R.string.lang_al, R.string.lang_ua, R.string.lang_cz, R.string.lang_nl};

    private TextView settings;
    private TextView settingsLabelText, languageLabel, userNameLabel, appNameSettingsView;
    private ImageView languageIcon;
    private Button changeLangButton;
    private Button logoutButton;
    private TextView currentAppVersion;

    /**
     * Display names resolved in initUI in LANGUAGES_NAMES order and passed to the language dialog
     * alongside LANGUAGE_CODES.
     */
    private ArrayList<String> strLanguagesNames;

    public SettingsView() {
        // Turns on the inherited forceUpdateUI flag for every instance of this view.
        forceUpdateUI = true;
    }

    @Override
    public void initUI(View contentView) {
        settingsLabelText = (TextView) contentView.findViewById(R.id.settings_label_text);
        languageIcon = (ImageView) contentView.findViewById(R.id.language_flag_icon);
        languageLabel = (TextView) contentView.findViewById(R.id.language_label);
        changeLangButton = (Button) contentView.findViewById(R.id.change_language_button);
        // Both buttons use this fragment as listener, and onClick tells them apart by view id.
        changeLangButton.setOnClickListener(this);

        userNameLabel = (TextView) contentView.findViewById(R.id.user_name_label);
        logoutButton = (Button) contentView.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(this);

        // Rebuilt on each initUI call, so the names follow the resources' current locale. Their
        // order matches LANGUAGE_CODES, which lets one dialog position index both arrays.
        strLanguagesNames = new ArrayList<String>();
        for (int LANGUAGES_NAME : LANGUAGES_NAMES) {
            String langName = getResources().getString(LANGUAGES_NAME);
            strLanguagesNames.add(langName);
        }
        appNameSettingsView = (TextView) contentView.findViewById(R.id.app_name_settings_view);
        // Shows the app name followed by " II " and the current calendar year as a number.
        appNameSettingsView.setText(String.format("%s II %d", getString(R.string.app_name), Calendar.getInstance().get(Calendar.YEAR)));

        currentAppVersion = (TextView) contentView.findViewById(R.id.current_app_version);

        setCurrentVersionName();
    }

    /**
     * Reads versionName from this app's own package info. On NameNotFoundException only the stack
     * trace is printed, and the version label keeps whatever text the layout gave it.
     */
    private void setCurrentVersionName() {

        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            currentAppVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUI() {
        settingsLabelText.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("settings"));

        languageIcon = (ImageView) contentView.findViewById(R.id.language_flag_icon);
        languageLabel.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("language"));
        // The stored code, or the device fallback when none is stored, picks the button label; a
        // code missing from LANGUAGE_CODES makes getLanguageNameByLanguageCode return null.
        String locale = SettingsView.getLocale(getActivity());
        changeLangButton.setText(getLanguageNameByLanguageCode(locale));
        userNameLabel.setText(DravaNexApp.getInstance().getUiEntity().getHero().getName());
        logoutButton.setText(DravaNexApp.getInstance().getUiEntity().getTxt().getText("logout"));
    }

    @Override
    public String getViewTitle() {
        return DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("settings");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.view_settings;
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    public String[] getRequestParams() {
        return new String[0];
    }

    @Override
    public AbstractEntityParser<SettingsEntity> getParser(JsonElement configResponseElement) {
        return new SettingsParser(configResponseElement);
    }

    @Override
    public SettingsController getController() {
        return new SettingsController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The click animation runs before the dispatch, for every clicked view, including ids that
        // no case below handles.
        AnimationUtil.scaleClickAnimation(v);
        switch (v.getId()) {

            case R.id.change_language_button:
                String locale = SettingsView.getLocale(getActivity());
                String title = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("language");
                // The dialog receives the codes, the resolved names and the current code, and
                // reports the picked row back through this fragment's onItemClick.
                ChangeLaguageDialog dialog = new ChangeLaguageDialog(getActivity(), LANGUAGE_CODES, strLanguagesNames, locale, title, this);
                dialog.show(getChildFragmentManager(), "changeLanguageDialog");
                break;
            case R.id.logout_button:

                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same entry in both arrays. The code is saved locally first, then
        // the controller is told about the change and asked for the global texts in that language.
        // The button label is updated at once, without waiting for the response.
        setLocale(getActivity(), LANGUAGE_CODES[position]);
        controller.changeLanguage(LANGUAGE_CODES[position]);
        controller.getGlobalTxtEntity(LANGUAGE_CODES[position]);
        changeLangButton.setText(getResources().getString(LANGUAGES_NAMES[position]));

    }

    /**
     * Persists the code with commit, which writes synchronously so an immediate getLocale returns
     * it. It then applies the code through CustomLocaleUtil, both as its language setting and to
     * the given context.
     */
    public static void setLocale(Context ctx, String localeCode) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString(IH_LOCALE, localeCode);
        edit.commit();
        CustomLocaleUtil.setLanguage(localeCode);
        CustomLocaleUtil.setLocale(ctx, localeCode);


    }

    public static String getLocale(Context ctx) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // With nothing stored under IH_LOCALE, the fallback is
        // CustomLocaleUtil.getCheckPhoneLanguage applied to the device's default language.
        String lcl = prefs.getString(IH_LOCALE, CustomLocaleUtil.getCheckPhoneLanguage(Locale.getDefault().getLanguage()));
        return lcl;
    }

    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        //need to close all views in order to redraw all with the new language
        closeView();
        appEventListener.refreshHost();
    }

    private void showConfirmDialog() {
        // Logout confirmation; its message is the localized logout text with a question mark
        // appended.
        ConfirmDialog confirmDialog = new ConfirmDialog() {

            @Override
            public void positiveBtnAction() {

                // The partner_json_str preference is removed before the logout request. The login
                // screen is then started and the hosting activity finished, so back navigation
                // does not return here.
                SharedPreferencesUtil.removePreference("partner_json_str");

                // execute logout request
                SettingsView.this.controller.logout();

                Intent intent = new Intent(getActivity(), LogInActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void updateDialogUI() {
                setMsg(DravaNexApp.getInstance().getUiEntity().getTxt().getText("logout") + "?");
            }
        };

        confirmDialog.show(fragmentManager(), "confirmDialog");
    }

    /**
     * Linear search that keeps index i in step with the loop over LANGUAGE_CODES; e.g. "pl"
     * matches at index 11 and returns the text of R.string.lang_pl. Matching is exact and
     * case-sensitive, and an unknown or null code returns null.
     */
    private String getLanguageNameByLanguageCode(String code) {
        int i = 0;
        for (String langCode : LANGUAGE_CODES) {
            if (langCode.equals(code)) {
                return getString(LANGUAGES_NAMES[i]);
            }
            i++;
        }

        return null;
    }
}
