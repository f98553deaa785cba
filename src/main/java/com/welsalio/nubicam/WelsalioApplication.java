/*
 * Application object that holds session, installation and camera state for the whole process and
 * exposes itself through a static singleton set in onCreate. Login values (id, authorization, user
 * name, password) are kept in fields and also written to the private PREFERENCES_NAME file through
 * putSharedPreferences. getLoggedUser and getLoggedPassword reload their field from that file when
 * it is null. The installation father hash and attempt counter are read from and written to the
 * preferences on every call, while cameras, feeds, homologated devices and per-camera LocalStorage
 * objects live only in memory. The static helpers go through getInstance, so they work only once
 * onCreate has run.
 */
package com.welsalio.nubicam;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.Device;
import com.welsalio.domain.model.Feed;
import com.welsalio.domain.model.User;
import com.welsalio.nubicam.utils.LocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WelsalioApplication extends Application {

    private static final String USER_DATA = "user_data";
    public static final String LOGED_IN = "loged_in_already";
    public static final String AUTHORIZATION = "authorization";
    public static final String LOGGED_USER = "logged_user";
    public static final String LOGGED_PASSWORD = "logged_password";
    public static final String ID_LOGGED = "id_loged";
    public static final String PREFERENCES_NAME = "welsalio.preferences";
    public static final String SAW_TUTORIAL = "saw_tutorial_usernames";
    public static final String SAW_ONBOARDING = "saw_onboarding_usernames";
    public static final String INSTALLATION_COUNTER = "installation_counter";
    /**
     * With the strict comparison in isMaxInstallIntentReached, the limit counts as reached only at
     * 3 attempts: after three addInstallIntent calls starting from 0, 3 > 2 is true.
     */
    public static final int MAX_INSTALLATION_COUNTER = 2;
    private static final String INSTALLATION_FATHER_HASH = "installation_father_hash";
    /**
     * Null until onCreate assigns it, so every static helper that calls getInstance depends on the
     * application having been created.
     */
    private static WelsalioApplication singleton;
    private Camera lastCameraSelected;
    private static String deviceToken;
    /**
     * Holds the MAC passed to setSuccessfullyCreatedCamera. It is static and in memory only, and
     * cleanInstallationsValues resets it to null.
     */
    private static String successfullyCreatedCamera;
    private static String appPackageName;
    /**
     * Both values are filled in onCreate. appPackageVersion stays null if the package lookup
     * throws.
     */
    private static String appPackageVersion;
    private List<Camera> camerasAvailable;
    private String newCamName;
    private boolean flagRefreshCameras = false;
    /**
     * Maps a camera id to its LocalStorage. Entries are created on demand by getLocalStorage and
     * never removed here.
     */
    private Map<Integer, LocalStorage> localStorages;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Feed lastFeedUsed;

    private User user;
    private String loggedId;
    private String authorization;
    private String loggedUser;
    private String loggedPassword;

    private List<Device> homologatedDevicesList;

    public static WelsalioApplication getInstance() {
        return singleton;
    }

    //Atado al Multidex
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so that the base context exists when MultiDex loads
        // the secondary dex files, before any other app code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that later code in this method, and any static helper, can reach the
        // instance.
        singleton = this;
        // Must be created here, because getLocalStorage calls containsKey on this map without a
        // null check.
        localStorages = new HashMap<>();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appPackageName = getApplicationContext().getPackageName();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(appPackageName, 0);
            // If NameNotFoundException is thrown, the trace is printed and appPackageVersion keeps
            // its previous value, which is null on a fresh process.
            appPackageVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Almacena el id en Application
     *
     * @param id Identificativo a guardar
     * @see #getLoggedId()
     */
    public void setLoggedId(String id) {
        loggedId = id;
        // The value is also persisted, but getLoggedId returns only the field, so it gives null in
        // a new process until setLoggedId runs again.
        putSharedPreferences(ID_LOGGED, id);
    }

    /**
     * Devuelve el valor almacenado de id
     *
     * @return Devuelve el id de la sesion
     * @see #setLoggedId(String id)
     */
    public String getLoggedId() {
        return loggedId;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
        putSharedPreferences(AUTHORIZATION, authorization);
    }


    public String getAuthorization() {
        return authorization;
    }


    /**
     * Almacena el nombre de usuario/email en Application
     *
     * @param loggedUser Usuario/Email a guardar
     * @see #getLoggedUser()
     */
    public void setLoggedUser(String loggedUser) {
        this.loggedUser = loggedUser;
        putSharedPreferences(LOGGED_USER, loggedUser);
    }

    public String getLoggedUser() {
        // Lazy fallback: the preferences are read only while the field is null. A user who has
        // never logged in gets "Usuario", and after userLogOut the stored "" is returned.
        if (loggedUser == null) {
            SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
            loggedUser = preferences.getString(LOGGED_USER, "Usuario");
        }
        return loggedUser;
    }

    public void setLoggedPassword(String password) {
        this.loggedPassword = password;
        putSharedPreferences(LOGGED_PASSWORD, password);
    }

    public String getLoggedPassword() {
        // Same lazy pattern as getLoggedUser, with "" as the default when nothing has been stored.
        if (loggedPassword == null) {
            SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
            loggedPassword = preferences.getString(LOGGED_PASSWORD, "");
        }
        return loggedPassword;
    }

    /**
     * Obtiene la instancia de FirebaseAnalytics usada para generar eventos personalizados.
     *
     * @return Instancia usada para generar eventos con Google Analytics.
     */
    public FirebaseAnalytics getAnalytics() {
        return mFirebaseAnalytics;
    }

    public void setUserData(User user) {
        Gson gson = new Gson();
        // The User is stored as a JSON string under USER_DATA, and the cached field is updated
        // after the write is queued.
        String userData = gson.toJson(user);
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        preferences.edit().putString(USER_DATA, userData).apply();
        this.user = user;
    }

    public User getUserData() {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // Preferences are parsed only while the cached field is null. With no stored data, a
        // placeholder JSON object with id 0 is parsed, so a fresh install gets a placeholder User.
        if (user == null)
            user = new Gson().fromJson(preferences.getString(USER_DATA, "{id:0, name:'name', username:'username', companyId:'companyId', email:'email'}"), User.class);
        return user;
    }

    public void setCamerasAvailable(List<Camera> camList) {
        camerasAvailable = camList;
    }

    public List<Camera> getCamerasAvailable() {
        // When no list has been set, a new empty list is returned on each call, so adding to it
        // changes nothing stored here.
        return camerasAvailable == null ? new ArrayList<>() : camerasAvailable;
    }

    @Nullable
    public Camera getCameraAvailableWithId(int id) {
        // Linear search over the cached cameras that returns the first one whose id matches, or
        // null, including when no list has been set.
        for (Camera camera : getCamerasAvailable()) {
            if (camera.getId() == id) {
                return camera;
            }
        }
        return null;
    }

    // region Metodos variables de sesion
    public static String getDeviceToken() {
        // Asks FirebaseInstanceId for the token on each call instead of caching it.
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Obtiene el ANDROID_ID del dispositivo que ejecuta el cliente.
     */
    public static String getDeviceMac() {
        // Needs the singleton, so it must not be called before onCreate.
        return Settings.Secure.getString(WelsalioApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Obtiene la versión del sistema operativo.
     */
    public static String getSystemOp() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Obtiene el nombre del fabricante y modelo del dispositivo que ejecuta el cliente.
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
    // endregion

    // region SETTERS & GETTERS
    public boolean isFlagRefreshCameras() {
        return flagRefreshCameras;
    }

    public void setFlagRefreshCameras(boolean flagRefreshCameras) {
        this.flagRefreshCameras = flagRefreshCameras;
    }

    public String getNewCamName() {
        return newCamName;
    }

    public void setNewCamName(String newCamName) {
        this.newCamName = newCamName;
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    public static String getAppPackageVersion() {
        return appPackageVersion;
    }

    public static String getSuccessfullyCreatedCamera() {
        return successfullyCreatedCamera;
    }

    public static void setSuccessfullyCreatedCamera(String mac) {
        WelsalioApplication.successfullyCreatedCamera = mac;
    }

    /**
     * Guarda el id del padre de la instalación que se ha iniciado y no ha terminado. No se hace
     * nada si ya hay uno guardado.
     *
     * @param id Id del padre
     */
    public static void setInstallationFatherHash(String id) {
        // Only the first id is kept: setInstallationFatherHash("A") followed by
        // setInstallationFatherHash("B") leaves "A" stored until cleanInstallationHash runs.
        if (getInstallationFatherHash() == null) {
            putSharedPreferences(INSTALLATION_FATHER_HASH, id);
        }
    }

    /**
     * Devuelve el id del padre de la instalación que se ha iniciado y no ha terminado. Se debe
     * limpiar al finalizar
     */
    public static String getInstallationFatherHash() {
        // Returns null when the key is absent, which is the condition the setter checks.
        return getInstance().getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).getString(INSTALLATION_FATHER_HASH, null);
    }

    /**
     * Elimina el id del padre de la instalación.
     */
    public static void cleanInstallationHash() {
        // In SharedPreferences, putString with a null value removes the key, so
        // getInstallationFatherHash returns null again afterwards.
        putSharedPreferences(INSTALLATION_FATHER_HASH, null);
    }

    /**
     * Añade uno al contador de intentos de instalacion. Se debe limpiar al finalizar
     */
    public static void addInstallIntent() {
        // Read-modify-write: the current count (0 when absent) is read and count + 1 is written.
        // apply updates the in-memory copy at once, so the next getInstallIntent sees the new
        // value.
        getInstance().getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
                .edit()
                .putInt(INSTALLATION_COUNTER, getInstallIntent() + 1)
                .apply();
    }

    public Boolean isMaxInstallIntentReached() {
        return getInstallIntent() > MAX_INSTALLATION_COUNTER;
    }

    /**
     * Devuelve el contador de intentos de instalacion
     */
    private static int getInstallIntent() {
        return getInstance().getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).getInt(INSTALLATION_COUNTER, 0);
    }

    /**
     * Resetea el contador de intentos de instalacion
     */
    public static void cleanInstallIntent() {
        getInstance().getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
                .edit()
                .putInt(INSTALLATION_COUNTER, 0)
                .apply();
    }

    /**
     * Resetea todos los flags de instalaciones.
     */
    public static void cleanInstallationsValues() {
        // Resets all three pieces of installation state: the counter back to 0, the father hash
        // key removed, and the created-camera MAC set to null.
        cleanInstallIntent();
        cleanInstallationHash();
        successfullyCreatedCamera = null;
    }
    // endregion

    private static void putSharedPreferences(String key, String value) {
        // apply commits to the in-memory preferences immediately and writes to disk
        // asynchronously.
        getInstance().getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
                .edit()
                .putString(key, value).apply();
    }

    public void userLogOut() {
        // Credentials are overwritten with empty strings rather than removed, so getLoggedUser
        // then returns "" and not the "Usuario" default.
        setLoggedId("");
        setAuthorization("");
        setLoggedUser("");
        setLoggedPassword("");
        cleanInstallationsValues();
        lastCameraSelected = null;
        setLoggedStatus(false);
    }

    public void userLogIn(String username, String id, String password, String authorization) {
        setLoggedUser(username);
        setLoggedId(id);
        setAuthorization(authorization);
        setLoggedPassword(password);
        // The logged-in flag is written last, after all credentials have been stored.
        setLoggedStatus(true);
    }

    public Boolean isUserLogged() {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // False when the flag has never been written.
        return preferences.getBoolean(LOGED_IN, false);
    }

    public void setLoggedStatus(Boolean isLoged) {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        preferences.edit().putBoolean(LOGED_IN, isLoged).apply();
    }

    public Set<String> getUsersLoggedFor(String key) {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // The returned set belongs to SharedPreferences and must not be modified, which is why
        // addUserToList works on a copy.
        return preferences.getStringSet(key, new HashSet<>());
    }

    public void addUserToList(String key, String user) {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // Copia: el set devuelto por SharedPreferences no debe modificarse
        Set<String> tutorialUsers = new HashSet<>(preferences.getStringSet(key, new HashSet<>()));
        // A user name that is already present leaves the set unchanged.
        tutorialUsers.add(user);
        preferences.edit().putStringSet(key, tutorialUsers).apply();
    }

    /* USER EXPERIENCE AND COMFORT */

    public void setLastFeedUsed(Feed lastFeedUsed) {
        this.lastFeedUsed = lastFeedUsed;
    }

    public Feed getLastFeedUsed() {
        return lastFeedUsed;
    }

    public void setLastCameraSelected(Camera lastCamera) {
        this.lastCameraSelected = lastCamera;
    }

    public Camera getLastCameraSelected() {
        // Never returns null: when nothing is selected, an empty new Camera is returned and not
        // stored.
        return (lastCameraSelected == null) ? new Camera() : lastCameraSelected;
    }

    /**
     * Guarda la lista de dispositivos qeu hayan sido devueltos por el servicio de homologados.
     */
    public void saveHomologatedDevices(List<Device> devices) {
        homologatedDevicesList = devices;
    }

    /**
     * Limpiar la lista de dispositivos que hayan sido devueltos por el servicio de homologados que
     * se guardó anteriormente.
     */
    public void cleanHomologatedDevices() {
        homologatedDevicesList = null;
    }

    public List<Device> getHomologatedDevices() {
        // Returns a new empty list when nothing is saved or after cleanHomologatedDevices.
        return (homologatedDevicesList == null) ? new ArrayList<>() : homologatedDevicesList;
    }

    public LocalStorage getLocalStorage(int cameraId) {
        // One LocalStorage per camera id is created on first request. Later calls, such as two
        // calls of getLocalStorage(7), return the same instance.
        if (!localStorages.containsKey(cameraId)) {
            localStorages.put(cameraId, new LocalStorage());
        }
        return localStorages.get(cameraId);
    }
}
