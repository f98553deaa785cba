/*
 * Main screen with a side drawer menu: the drawer lists five fixed options, where the first puts a
 * cameras pager fragment into main_content and the others start separate activities.
 * menuOptionClicked is the single switch point, called from list taps, from onCreate, from back
 * presses and after a refresh request, and it tracks the hosted section in selectedSection.
 * Opening the drawer refreshes the version and user name, the header opens the account screen, and
 * the logout entry asks for confirmation before clearing the session and restarting at login.
 * onNewIntent and onResume together rebuild the cameras fragment when the application flags a
 * camera refresh.
 */
package com.welsalio.nubicam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.common.base.Strings;
import com.welsalio.nubicam.BuildConfig;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.fragment.album.AlbumClipsFragment;
import com.welsalio.nubicam.fragment.album.AlbumImagesFragment;
import com.welsalio.nubicam.fragment.main.CamerasPagerFragment;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.MultiClickListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    DrawerLayout mDrawer;
    ActionBarDrawerToggle mToggle;
    Toolbar mToolbar;
    private TextView appVersion, userName;
    private ImageButton btnCloseMenu;
    private ListView menuListView;
    /**
     * Index of the section hosted in main_content; -1 means none, so the next menuOptionClicked(0)
     * is not taken as a repeat and builds the cameras fragment. Only case 0 produces a fragment,
     * so only that index is ever written here by menuOptionClicked.
     */
    private int selectedSection = -1;
    /**
     * Set by onNewIntent when the application asks for a camera refresh and consumed by onResume,
     * which runs after it.
     */
    private boolean refreshCams = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Before Lollipop the window goes fullscreen and the toolbar margins are zeroed; the cast
        // requires the toolbar's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mToolbar.setLayoutParams(params);
        }

        mDrawer = findViewById(R.id.drawer_layout);

        appVersion = findViewById(R.id.application_version);

        appVersion.setOnClickListener(new MultiClickListener() {

            // Builds the summary: Android release, then "/NAME (n)" for each VERSION_CODES
            // constant whose value equals the running SDK level, then the target SDK and the build
            // time on a second line. For example, release 9 on SDK level 28 with target 29 gives
            // "On: 9/NAME (28), Target: 29" for the matching constant.
            private String getInfo() {
                StringBuilder version = new StringBuilder();
                version.append("").append(Build.VERSION.RELEASE);

                Field[] fields = Build.VERSION_CODES.class.getFields();
                for (Field field : fields) {
                    String fieldName = field.getName();
                    int fieldValue = -1;

                    try {
                        // The fields are static, so the object argument is ignored; a field that
                        // can't be read as int is logged and keeps -1, which never equals SDK_INT.
                        fieldValue = field.getInt(new Object());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    if (fieldValue == Build.VERSION.SDK_INT) {
                        version.append("/").append(fieldName).append(" (").append(fieldValue).append(")");
                    }
                }

                ApplicationInfo ai = getApplicationContext().getApplicationInfo();

                Locale l = Locale.getDefault();
                // The pattern carries its own leading space and brackets, so the time prints
                // bracketed after the line break.
                SimpleDateFormat sdf = new SimpleDateFormat(" [dd/MM/yyyy HH:mm:ss]", l);

                return String.format(Locale.getDefault(), "On: %s, Target: %d\n%s", version, ai.targetSdkVersion, sdf.format(BuildConfig.BUILD_TIME));
            }

            @Override
            public void onSingleClick(View v) {
                Toast.makeText(MainActivity.this, getInfo(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDoubleClick(View v) {
                // A double tap copies the same summary as plain text instead of only showing it.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Nubicam info", getInfo());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MainActivity.this, "Info copiada al portapapeles", Toast.LENGTH_SHORT).show();
            }
        });

        // The toggle drives the toolbar drawer icon; each opening also reloads the header through
        // updateMenuContent, so it reflects a login made after onCreate.
        mToggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
                updateMenuContent();
            }
        };

        mDrawer.addDrawerListener(mToggle);

        // Aligns the toggle icon with the drawer's current open or closed state.
        mToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);

        findViewById(R.id.nav_header_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent accountIntent = new Intent(MainActivity.this, AccountActivity.class);
                startActivity(accountIntent);
            }
        });

        findViewById(R.id.close_session).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeSession();
            }
        });

        userName = navigationView.findViewById(R.id.nav_header_user_name);

        menuListView = findViewById(R.id.lst_menu_items);
        menuListView.setAdapter(new MenuItemsAdapter());
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Rows carry no item data, so the list position itself is the section index
                // menuOptionClicked switches on.
                menuOptionClicked(position);
                ((MenuItemsAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });

        // Starts on the cameras section; with selectedSection still -1 this builds and attaches
        // the cameras fragment.
        menuOptionClicked(0);
        ((MenuItemsAdapter) menuListView.getAdapter()).notifyDataSetChanged();

        btnCloseMenu = findViewById(R.id.btn_close_menu);
        btnCloseMenu.setOnClickListener(getBtnCloseMenuOnClickListener());
    }

    private View.OnClickListener getBtnCloseMenuOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDrawer != null) {
                    mDrawer.closeDrawers();
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Album fragments in main_content get the back press after the title is reset; otherwise
        // an open drawer is closed, a section other than cameras returns to cameras, and only on
        // cameras does the default back action run.
        FragmentManager fm = getFragmentManager();
        Fragment frag = fm.findFragmentById(R.id.main_content);
        if (frag instanceof AlbumImagesFragment) {
            setActionBarTitle(getResources().getString(R.string.nav_title_album));
            ((AlbumImagesFragment) frag).onBackPressed();
        } else if (frag instanceof AlbumClipsFragment) {
            setActionBarTitle(getResources().getString(R.string.nav_title_album));
            ((AlbumClipsFragment) frag).onBackPressed();
        } else {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // if nav menu is in opened state close drawer
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                if (selectedSection != 0) {
                    menuOptionClicked(0);
                    ((MenuItemsAdapter) menuListView.getAdapter()).notifyDataSetChanged();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Update the menu content when the drawer is opened
     */
    private void updateMenuContent() {
        // The version label is always refreshed, but the user name only when a logged id exists;
        // with a null or empty id the name keeps its previous text.
        String loggeId = WelsalioApplication.getInstance().getLoggedId();
        String versionText = getResources().getString(R.string.version) + " " + BuildConfig.VERSION_NAME;
        appVersion.setText(versionText);
        if (Strings.isNullOrEmpty(loggeId)) {
            return;
        }

        userName.setText(WelsalioApplication.getInstance().getLoggedUser());
    }

    /**
     * Perform the transaction for the selected menu option.
     *
     * @param menuOptionIndex the index of the menu option in the list.
     */
    private void menuOptionClicked(int menuOptionIndex) {

        // The cameras fragment is found by the tag given in the transaction below; when it is on
        // screen, every menu tap first resets it to its default camera, even a tap that then only
        // closes the drawer.
        CamerasPagerFragment cpf = (CamerasPagerFragment) getFragmentManager().findFragmentByTag("camerasPager");
        LCL.d("cpf is " + ((cpf == null)
                ? "null"
                : "OK"));

        if (cpf != null && cpf.isVisible()) {
            cpf.setDefaultCamera();
            LCL.d("MainActivity.menuOptionClicked: RESETTING Pager fragment");
        }

        if (((selectedSection == menuOptionIndex) && (selectedSection != 0) && (selectedSection != 1))) {
            mDrawer.closeDrawers();
            return;
        }

        Fragment newFragment = null;
        int titleResource = 0;

        LCL.d("menuOptionClicked: " + menuOptionIndex);
        LCL.d("selectedSection: " + selectedSection);

        // Tapping the current section again does no reload: with selectedSection 0 and index 0 the
        // drawer closes and the existing cameras fragment stays, after the reset above.
        if ((selectedSection == menuOptionIndex) && (selectedSection != 1)) {
            mDrawer.closeDrawers();
            return;
        }

        // Only case 0 creates a fragment; cases 1 to 4 start another activity and leave
        // selectedSection, main_content and the drawer as they were.
        switch (menuOptionIndex) {

            case 0:
                LCL.d("Click on camera's menu");
                newFragment = new CamerasPagerFragment();
                titleResource = R.string.nav_title_camera;
                break;

            case 1:
                mToolbar.setTitle(R.string.nav_title_album);
                Intent albumIntent = new Intent(MainActivity.this, AlbumActivity.class);
                startActivity(albumIntent);

                break;

            case 2:
                Intent promotionsIntent = new Intent(MainActivity.this, PromotionsActivity.class);
                startActivity(promotionsIntent);
                break;

            case 3:
                findViewById(R.id.space).setVisibility(View.GONE);
                mToolbar.setTitle(R.string.nav_title_help);
                Intent helpIntent = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(helpIntent);

                break;

            case 4:
                Intent intent = new Intent(MainActivity.this, LegalActivity.class);
                startActivity(intent);

                break;
        }

        if (newFragment != null) {
            /** Change title if needed **/
            mDrawer.closeDrawers();
            // The index is recorded only once a fragment is actually swapped in.
            selectedSection = menuOptionIndex;
            mToolbar.setTitle(titleResource);

            FragmentManager fm = getFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();
            // The tag lets the findFragmentByTag lookup at the top of this method find the
            // fragment on later taps; the transaction is not added to the back stack.
            ft.replace(R.id.main_content, newFragment, "camerasPager");
            ft.commit();
        }
    }

    /**
     * Make logout of the current session
     */
    private void closeSession() {
        // The confirmation reuses the remove-camera dialog layout with the logout texts. Both
        // buttons read the dialog from their view tag, which is set once the dialog exists and
        // before it is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        @SuppressLint("InflateParams")
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_remove_camera, null, false);

        builder.setView(layout);

        ((TextView) layout.findViewById(R.id.message)).setText(getResources().getString(R.string.sure_logout));
        ((Button) layout.findViewById(R.id.confirm)).setText(getResources().getString(R.string.log_out));

        layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                // if nav menu is in opened state close drawer
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                logOut(MainActivity.this);
            }
        });

        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
            }
        });

        final Dialog dialog = builder.create();
        layout.findViewById(R.id.confirm).setTag(dialog);
        layout.findViewById(R.id.cancel).setTag(dialog);

        dialog.show();
        // Drops the default dialog window background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Performs the logout.
     *
     * @param activity The current MainActivity
     */
    public static void logOut(Activity activity) {

        // The session is cleared first; NEW_TASK with CLEAR_TASK then removes every activity in
        // the current task, the caller included, so login becomes the task root. Being static, it
        // works from any activity passed in.
        WelsalioApplication.getInstance().userLogOut();

        Intent logOutIntent = new Intent(activity, LoginActivity.class);
        logOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(logOutIntent);
    }

    /**
     * Five fixed rows whose positions are the indexes menuOptionClicked switches on, so count and
     * order must change together with that switch. getView ignores convertView and inflates a
     * fresh row each time.
     */
    private class MenuItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            convertView = inflater.inflate(R.layout.menu_btn_layout, parent, false);

            String optionTitle = "";

            switch (position) {

                case 0:
                    optionTitle = getResources().getString(R.string.menu_option_cameras);
                    break;

                case 1:
                    optionTitle = getResources().getString(R.string.menu_option_album);
                    break;

                case 2:
                    optionTitle = getResources().getString(R.string.menu_option_recomend);
                    break;

                case 3:
                    optionTitle = getResources().getString(R.string.menu_option_help);
                    break;


                case 4:
                    optionTitle = getResources().getString(R.string.menu_option_legal);
                    break;
            }

            ((TextView) convertView.findViewById(R.id.title)).setText(optionTitle);

            return convertView;
        }
    }

    /**
     * A null view opens the camera wizard with no transition animation, through both the intent
     * flag and overridePendingTransition(0, 0); a non-null view keeps the default transition.
     */
    public void addCameras(View view) {
        Intent intent = new Intent(this, CameraWizzardActivity.class);
        if (view == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivity(intent);
        if (view == null) {
            // Suppress the transition animation
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The application flag is cleared at once so one request triggers one refresh; the work
        // waits for onResume.
        if (WelsalioApplication.getInstance().isFlagRefreshCameras()) {
            WelsalioApplication.getInstance().setFlagRefreshCameras(false);
            refreshCams = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshCams) {
            refreshCams = false;
            // Resetting to -1 keeps menuOptionClicked(0) from treating cameras as already
            // selected, so a new cameras fragment replaces the old one.
            selectedSection = -1;
            menuOptionClicked(0);
        }
    }

    /**
     * Public toolbar title setter; used here by the back handling for album fragments.
     */
    public void setActionBarTitle(String title) {
        mToolbar.setTitle(title);
    }

}
