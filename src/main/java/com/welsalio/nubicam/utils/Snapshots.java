/*
 * Saves camera snapshots as JPEG images in a per-user pictures folder, lists them back as
 * ScreenShot records and deletes them. From Android 10 (Q) on it goes through MediaStore, and on
 * older versions it uses plain files. Each file name holds the camera name and two millisecond
 * timestamps; save writes them and createScreenShot parses them back. The folder and the
 * preference key used to move pictures out of an older external-storage folder are rebuilt from
 * the logged-in user on every call, so they follow whichever user is current. migrateOldSnapshots
 * only acts before Q, and once per user.
 */
package com.welsalio.nubicam.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.TextureView;
import android.widget.Toast;

import com.welsalio.domain.model.Camera;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Snapshots {

    /**
     * One listed snapshot. location, captured and creationVid come from the file name segments,
     * and date is the file's last-modified time in ms. uri is the MediaStore content URI on Q and
     * later, or a file URI before Q.
     */
    public static class ScreenShot {
        public long date; //dato local
        public Uri uri;
        public long captured;
        public String location;
        public long creationVid;
        public String absolutePath;
    }

    /**
     * createScreenShot splits names at the first and last "__", so "Door__1000__1001.jpg" gives
     * location "Door", captured 1000 and creationVid 1001.
     */
    private static final String FILE_NAME_FORMAT = "%s__%s__%s.jpg"; /*location__captured__creationVid.jpg*/
    /**
     * Read on every call, as another user may log in within the same process; so are the folders
     * and the migration key built from it.
     */
    private static String loggedInUser() {
        return WelsalioApplication.getInstance().getLoggedUser().replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    private static String oldSnapshotsFolder() {
        // The pre-migration location sits directly under the external storage root, not under the
        // Pictures directory.
        return Environment.getExternalStorageDirectory() + File.separator + WelsalioApplication.getAppPackageName() + File.separator + loggedInUser();
    }

    private static String migrationDoneKey() {
        return "filesMigratedFrom_" + loggedInUser();
    }

    /**
     * Runs only when both read and write storage permissions are granted and only before Q; the
     * per-user flag then limits it to one successful run per user. The flag is written only after
     * the old folder could be listed, so a missing or unreadable folder is retried on the next
     * call. An exception before the flag is written is logged and leaves the flag unset.
     * Subfolders of the old folder stay where they are.
     */
    public static void migrateOldSnapshots(Activity act) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(act);
        if (Utils.isFullStoragePermissionGranted(act)) {
            if (!preferences.getBoolean(migrationDoneKey(), false) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    //Comprueba si carpeta nueva existe y si no la crea
                    File destFolder = new File(folder());
                    if (!destFolder.exists()) {
                        // A failed mkdirs is only logged, and the moves below still run.
                        if (!destFolder.mkdirs()) {
                            LCL.d("Error could not create [" + folder() + "]");
                        }
                    }

                    //Recupera los archivos de la carpeta antigua y mueve esos archivos a la nueva
                    File f = new File(oldSnapshotsFolder());
                    File[] files = f.listFiles();
                    if (files != null) {
                        for (File oldFile : files) {
                            if (!oldFile.isDirectory()) {
                                File newFile = new File(destFolder.getAbsolutePath(), oldFile.getName());
                                LCL.d("Moving [" + oldFile.getAbsolutePath() + "] to [" + newFile.getAbsolutePath() + "]");
                                oldFile.renameTo(newFile);
                            }
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean(migrationDoneKey(), true);
                        editor.apply();
                    } else {
                        LCL.d("Error, directorio vacío o faltan permisos para acceder al los archivos");
                    }
                } catch (Exception e) {
                    LCL.e("ERROR al migrar achivos", e);
                }
            }
        }
    }

    /**
     * On Q and later this returns a relative path starting with the Pictures directory name, which
     * save uses as the MediaStore RELATIVE_PATH. Before Q it returns an absolute path under the
     * public Pictures directory.
     */
    private static String snapshotsFolder() {
        String rootName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rootName = Environment.DIRECTORY_PICTURES;
        } else {
            rootName = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
        }
        return rootName + File.separator + WelsalioApplication.getAppPackageName() + File.separator + loggedInUser();
    }

    public static String folder() {
        return snapshotsFolder();
    }

    /**
     * Creates the folder and any missing parents. The mkdirs result is ignored, so callers get the
     * File whether or not creation worked.
     */
    public static File checkSaveFolder() {
        File dir = new File(folder());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Shows a saving toast, writes the TextureView's current frame as a JPEG at quality 100, asks
     * the media scanner to index it and shows a success toast. Any exception along the way is
     * logged and produces the error toast instead.
     */
    public static void save(Context ctx, Camera camera, TextureView mVideoView) {

        Toast.makeText(ctx, ctx.getResources().getText(R.string.camera_detail_saving_snapshot), Toast.LENGTH_SHORT).show();

        try {
            OutputStream fos;

            File dir = checkSaveFolder();

            // The two timestamps come from separate Date calls, so they can differ by a
            // millisecond. The camera name becomes the location segment.
            String fileName = String.format(FILE_NAME_FORMAT,
                    camera.getName(),
                    "" + new Date().getTime(),
                    "" + new Date().getTime());

            final File file = new File(dir, fileName);

            // On Q and later the image is written through a new MediaStore row placed in the
            // per-user relative folder. Before Q it is written straight to the file in dir.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Snapshots.folder());


                Uri uriForLaterUse = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                fos = ctx.getContentResolver().openOutputStream(uriForLaterUse);
            } else {
                fos = new FileOutputStream(file);
            }

            // The finally closes the stream even when getBitmap or compress throws; that exception
            // still reaches the outer catch.
            try {
                Bitmap bmp = mVideoView.getBitmap();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // Scanning the path lets the gallery index the file. The callback only logs the
            // resulting path and URI.
            MediaScannerConnection.scanFile(ctx, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LCL.i("ExternalStorage: Scanned " + path + ":");
                            LCL.i("ExternalStorage: uri=" + uri);
                        }
                    });

            Toast.makeText(ctx, ctx.getResources().getText(R.string.camera_detail_snapshot_success),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            LCL.e("Error snapshot", e);
            Toast.makeText(ctx, ctx.getResources().getText(R.string.camera_detail_snapshot_error),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * A name without the "__" separators, or with non-numeric timestamps, throws from substring or
     * parseLong. The pre-Q listing catches this for each file and skips that file.
     */
    private static ScreenShot createScreenShot(File f, Uri u) {
        ScreenShot ss = new ScreenShot();
        String name = f.getName();

        LCL.d("createScreenShot name[" + name + "]");
        ss.location = name.substring(0, name.indexOf("__"));
        ss.captured = Long.parseLong(name.substring(name.indexOf("__") + 2, name.lastIndexOf("__")));
        ss.creationVid = Long.parseLong(name.substring(name.lastIndexOf("__") + 2, name.lastIndexOf(".jpg")));
        ss.absolutePath = f.getAbsolutePath();
        ss.uri = u;
        // lastModified is in ms since the epoch, and the pre-Q listing sorts on it.
        ss.date = f.lastModified();
        return ss;
    }

    /**
     * On Q and later this queries MediaStore for images whose relative path contains the sanitized
     * user name, newest DATE_ADDED first, and ignores parentDir. Before Q it walks parentDir
     * recursively, keeps .jpg files and sorts them by last-modified time.
     */
    private static ArrayList<ScreenShot> getListFiles(Activity act, File parentDir) {
        ArrayList<ScreenShot> inFiles = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED
            };

            String selection = MediaStore.Images.Media.RELATIVE_PATH + " like ? ";
            String[] selectionArgs = new String[]{
                     "%" + loggedInUser() + "%"
            };

            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

            ContentResolver contentResolver = act.getContentResolver();

            try (Cursor cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
            )) {
                // getColumnIndexOrThrow fails at once when a column is missing, instead of handing
                // back index -1 for the reads below.
                int columnIndexID = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int columnIndexDisplayName = cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.DISPLAY_NAME);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(columnIndexID);
                    String displayName = cursor.getString(columnIndexDisplayName);

                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                    );

                    File f = new File(contentUri.getPath());
                    LCL.d("Adding file [" + f.getPath() + "] name[" + displayName + "]");
                    // Only the display name is parsed. The ScreenShot's uri is the content URI
                    // built from the row id, and remove deletes by that URI.
                    inFiles.add(createScreenShot(new File(displayName), contentUri));
                }
            }

        } else {
            File[] files = parentDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Subfolders are walked recursively, so their snapshots join the same list
                        // before sorting.
                        inFiles.addAll(getListFiles(act, file));
                    } else {
                        if (file.getName().endsWith(".jpg")) {
                            try {
                                inFiles.add(createScreenShot(file, Uri.fromFile(file)));
                            } catch (Exception e) {
                                LCL.e("AlbumImagesFragment getListFiles:", e);
                            }
                        }//if snapshot
                    }//if
                }//for
                LCL.d("AlbumImagesFragment getListFiles: " + inFiles.size());
            } else {
                // A null listing means the folder is missing or unreadable. The user sees a toast,
                // and the method returns an empty list.
                Utils.showToast(act, act.getResources().getString(R.string.err_dir_empty_or_lack_of_permissions));
            }

            // Newest first
            Collections.sort(inFiles, (f1, f2) -> {
                // Returning only the sign, instead of casting the long difference to int, keeps
                // large gaps from overflowing. With f1.date 100 and f2.date 200 the result is 1,
                // so f1 sorts after f2.
                long diff = f2.date - f1.date;
                return (diff > 0) ? 1 : ((0 == diff) ? 0 : -1);
            });
        }

        return inFiles;
    }


    /**
     * On Q and later this deletes the MediaStore row and reports true only when exactly one row
     * was removed. Before Q it scans the path to get the media URI and deletes both row and file
     * in the scan callback. That branch returns true before the deletion runs, and nothing is
     * deleted when the scan yields no URI. An exception thrown here gives false.
     */
    public static boolean remove(Activity ctx, ScreenShot file) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return ctx.getContentResolver().delete(file.uri, null, null) == 1;
            } else {
                MediaScannerConnection.scanFile(ctx, new String[]{file.absolutePath}, null, (path, uri) -> {
                    LCL.d("Deleting [" + file.absolutePath + "]");
                    if (uri != null) {
                        ctx.getContentResolver().delete(uri, null, null);
                        new File(path).delete();
                    }
                });
                return true;
            }
        } catch (Exception e) {
            LCL.e("Error borrando [" + file.absolutePath + "]", e);
            return false;
        }
    }

    /**
     * Lists the current user's snapshots. The folder matters only before Q, because the Q query
     * filters by user name instead.
     */
    public static ArrayList<ScreenShot> getList(Activity act) {

        File dir = new File(folder());
        return getListFiles(act, dir);
    }

}
