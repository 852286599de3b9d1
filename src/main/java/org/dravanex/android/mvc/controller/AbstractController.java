/*
 * Base controller that sends requests through the shared IHHttpClient and turns their JSON
 * responses into entities. A parser is chosen by class name and built by reflection; the entity's
 * update modules can then trigger further UI or UISubControls fetches. Work that waits on an
 * AsyncTask result runs on a new thread. Results go back either to the OnGetResponseListener on
 * its activity's UI thread, or to the DravaNexApp observers through a main-looper Handler.
 * getGlobalTxtEntity instead waits on the calling thread and stores the result on the app.
 */
package org.dravanex.android.mvc.controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.connector.IHHttpClient;
import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ui.UIEntityParser;
import org.dravanex.android.gson.zonecontrols.UISubControlsEntityParser;
import org.dravanex.android.mvc.controller.globaltxt.GlobalTxtEntityParser;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.GlobalTxtEntity;
import org.dravanex.android.mvc.entity.ui.UIEntity;
import org.dravanex.android.mvc.entity.zonecontorls.UISubControlsEntity;

public class AbstractController  {
    
    /**
     * Module names: a response entity's update modules are matched against UI and UI_SUB_CONTROLS,
     * and the same strings are sent as request params.
     */
    public final static String UI = "UI";
    public final static String UI_SUB_CONTROLS = "UISubControls";
    public final static String LANG = "lang";
    public static final String UTILS_COMMON_PACK = "commonPack";
    public static final String JSON_REQUEST = "jsonRequest";

    /**
     * Receives results and loading-dialog calls; it must be non-null for executeUpdate and
     * updateCallerUI.
     */
    protected OnGetResponseListener responseListener;

    public AbstractController(OnGetResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * The isHeaderHidden argument is not used here; the request result goes straight to the
     * listener through the client.
     */
    public void execute(boolean isHeaderHidden, String... params) {
        IHHttpClient.getHttpClientInstance().executeTask(responseListener, params);
    }

    /**
     * Always shows the loading dialog; updateCallerUI hides it again once the response has been
     * handled.
     */
    public AsyncTask<String, Integer, String> executeUpdate(String... params) {
        responseListener.showLoadingDialog();
        AsyncTask<String, Integer, String> executeTask = IHHttpClient.getHttpClientInstance()
                .executeTask(params);
        return executeTask;
    }

    public AsyncTask<String, Integer, String> executeUpdate(boolean withLoadingDialog, String... params) {
        if (withLoadingDialog)
            responseListener.showLoadingDialog();
        AsyncTask<String, Integer, String> executeTask = IHHttpClient.getHttpClientInstance()
                .executeTask(params);
        return executeTask;
    }

    /**
     * Invoke this method inside the internal view controlers
     */
    protected void updateView(final AsyncTask<String, Integer, String> executeTask,
            final String className) {

        // Runs on a new thread because getEntity blocks on executeTask.get() until the request
        // completes.
        new Thread(new Runnable() {

            @Override
            public void run() {
                getEntity(executeTask, className);
            }

        }).start();

    }

    private void getEntity(AsyncTask<String, Integer, String> executeTask, String className) {

        BaseEntity entity = null;

        try {

            // Blocks until the AsyncTask finishes and returns its string result.
            final String response = executeTask.get();

            entity = getEntity(response, className);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            // Runs even when parsing throws, so the listener's loading dialog is hidden on failure
            // too, with a null entity.
            updateCallerUI(entity);
        }
    }

    private void updateCallerUI(final BaseEntity entity) {
        // With no activity, nothing is posted, so neither updateReceived nor hideLoadingDialog
        // runs.
        Activity activity = responseListener.activity();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
    
                @Override
                public void run() {
                    
                    
                    if (entity != null)
                        responseListener.updateReceived(entity);
                    
                    responseListener.hideLoadingDialog();
                }
    
            });
    }

    /**
     * className must name a class with a public constructor taking a JsonElement whose instances
     * are AbstractEntityParser; otherwise the reflection or the cast throws, and the callers above
     * catch and print it.
     */
    protected BaseEntity getEntity(final String response, final String className)
            throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        final JsonParser parser = new JsonParser();
        final JsonElement configResponseElement = parser.parse(response);

        final Class<?> clazz = Class.forName(className);

        final Constructor<?> ctor = clazz.getConstructor(JsonElement.class);
        final Object object = ctor.newInstance(configResponseElement);

        BaseEntity entity = ((AbstractEntityParser) object).initEntity();
        
        // May start more fetches before this entity is returned, one per listed module.
        updateModules(entity);

        return entity;
    }

    private void updateModules(BaseEntity entity) {
        
        if (entity != null) {
            String[] updateModules = entity.getUpdateModules();
    
            if (updateModules != null && updateModules.length != 0) {
    
                for (int i = 0; i < updateModules.length; i++) {
    
                    chooseModuleToUpdate(updateModules[i]);
                }
            }
        }
    }

    /**
     * The two checks are independent; a module name matching neither constant is ignored.
     */
    private void chooseModuleToUpdate(String module) {

        if (module.equals(UI)) {
            updateUI();
        }
        
        if (module.equals(UI_SUB_CONTROLS)) {
            updateUISubControls();
        }

    }
    
    /**
     * This method is used to update the whole UI
     */
    public void updateUI() {
        String[] params = {UI};
        AsyncTask<String, Integer, String> executeTask = 
                IHHttpClient.getHttpClientInstance()
                .executeTask(params);
        // The response is parsed with UIEntityParser, and the resulting UIEntity is sent to the
        // app's UI observers.
        executeUpdateOnUIModule(executeTask, UIEntityParser.class.getName());
    }
    
    /**
     * Same as updateUI, but the request is sent with the given route as its only parameter instead
     * of UI.
     */
    public void updateUIOnDifferentRout(String route) {
        AsyncTask<String, Integer, String> executeTask = 
                IHHttpClient.getHttpClientInstance()
                .executeTask(route);
        executeUpdateOnUIModule(executeTask, UIEntityParser.class.getName());
    }

    public void updateUISubControls() {
        String[] params = {UI_SUB_CONTROLS};
        AsyncTask<String, Integer, String> executeTask = 
                IHHttpClient.getHttpClientInstance()
                .executeTask(params);
        executeUpdateOnUIModule(executeTask, UISubControlsEntityParser.class.getName());
    }
    
    /**
     * Unlike updateView, the result goes to app-wide observers rather than to this controller's
     * listener, and no loading dialog is hidden.
     */
    private void executeUpdateOnUIModule(final AsyncTask<String, Integer, String> executeTask,
            final String className) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                getUiModuleEntity(executeTask, className);
            }

        }).start();
    }

    private void getUiModuleEntity(AsyncTask<String, Integer, String> executeTask, String className) {

        BaseEntity entity = null;

        try {

            final String response = executeTask.get();

            entity = getEntity(response, className);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            // Runs even after an exception, but with a null entity, which updateUIModules ignores.
            updateUIModules(entity);
        }

    }

    private void updateUIModules(final BaseEntity initEntity) {
        if (initEntity != null) {
            // Posting through the main looper puts observer updates on the UI thread whatever
            // thread this runs on.
            Handler mainLooper = new Handler(Looper.getMainLooper());
            mainLooper.post(new Runnable() {

                @Override
                public void run() {
                    if (initEntity instanceof UIEntity)
                        DravaNexApp.getInstance().updateUIObservers(initEntity);
                    
                    if (initEntity instanceof UISubControlsEntity)
                        DravaNexApp.getInstance().updateUISubControlsObservers(initEntity);
                }
            });
        }
    }

    protected void hideLoadingDialog() {
        responseListener.hideLoadingDialog();
        
    }
    
    /**
     * Sends commonPack/lang/langCode without showing a dialog, then waits for the result on the
     * calling thread. On any exception the error is printed and the stored global text entity is
     * left unchanged.
     */
    public void getGlobalTxtEntity(String langCode) {
        AsyncTask<String, Integer, String> executeTask = 
                executeUpdate(false, new String[] { UTILS_COMMON_PACK, LANG, langCode });
        
        try {

            final String response = executeTask.get();

            GlobalTxtEntity globalTxtEntity = (GlobalTxtEntity) getEntity(response,
                    GlobalTxtEntityParser.class.getName());
            
            DravaNexApp.getInstance().setGlobalTxtEntity(globalTxtEntity);

        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
