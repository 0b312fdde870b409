/*
 * Holds the app-wide state shared by its screens: device images and MP3s grouped from MediaStore,
 * the user's current image selection, local download and favorite lists, and catalogues fetched
 * from the server. At startup onCreate initializes the ad and push-notification libraries, sends
 * the device token while a stored flag is still "0", scans the image library and creates the
 * working folders on external storage. Screens later call init or the load methods. These rebuild
 * the local lists through basicData and then queue Volley GET requests whose listeners refill
 * static lists on the main thread. Because basicData finishes before any request is queued, the
 * download and favorite lists are ready when responses are matched against them. Most lists are
 * cleared and refilled in place, so a caller holding a reference sees the new contents.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.iid.InstanceID;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Apis;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.ModelClasses.ip_ImageData;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_AudioData;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_OnlineSongCategory;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_OnlineSongData;
import com.zalbenex.mbit.musicbitvideostatusmaker.SplashData.AESUtils;
import com.zalbenex.mbit.musicbitvideostatusmaker.SplashData.Globals;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Preferences file named after the package, holding the "gm" flag that setStoreToken reads and
     * writes.
     */
    static SharedPreferences sp;
    /**
     * Editor used for the second write of "gm" in setStoreToken; the first write there uses a
     * local editor instead.
     */
    static SharedPreferences.Editor editor;
    /**
     * Images picked for the video, in pick order, capped at totalRequiredImages by
     * addSelectedImage. The same ip_ImageData can appear more than once; its imageCount tracks how
     * many times.
     */
    public final ArrayList<ip_ImageData> selectedImages = new ArrayList<>();
    public final ArrayList<String> selectedImagePaths = new ArrayList<>();
    public final ArrayList<CategoryModel> categoryList = new ArrayList<>();
    /**
     * Parallel with FavVideoIds: index i of both lists comes from the same database row (columns 0
     * and 1), refilled together by listAllFavoritesVideos.
     */
    public static ArrayList<String> FavIds = new ArrayList<>();
    public static ArrayList<String> FavVideoIds = new ArrayList<>();
    public static int min_pos = Integer.MAX_VALUE;
    public static Integer imageCount = 1;
    public static String tempImagesFolder = "";
    /**
     * Paths of MP3 files over 1024 bytes in DonwnloadedSongsFolder; GetAllSongs matches server
     * song names against these to set isDownloaded.
     */
    public static ArrayList<String> downloadedSongs = new ArrayList<>();
    /**
     * Paths of JPG files over 1024 bytes from the same songs folder, filled by
     * listAllDownloadedSongsMain.
     */
    public static ArrayList<String> downloadedSongsMain = new ArrayList<>();
    /**
     * Set by getDownloadedSongDerectoryPath to the external-storage songs folder; GetAllVideos and
     * listAllDownloadedSongs build file paths from it.
     */
    public static String DonwnloadedSongsFolder = "";
    public static ArrayList<sp_OnlineSongCategory> songCategoryList = new ArrayList<>();
    public static ArrayList<sp_OnlineSongData> songList = new ArrayList<>();
    public static int selectedCatPosition = 0;
    /**
     * Parallel with mainSongName: each GetAllVideos response appends a model and its name at the
     * same index.
     */
    public static ArrayList<SongModel> mainSongList = new ArrayList<>();
    public static ArrayList<String> mainSongName = new ArrayList<>();
    /**
     * Default preferences, assigned at the end of onCreate outside the try, so they are set even
     * when a startup step throws.
     */
    public static SharedPreferences sharedPreferences;
    public static MediaPlayer mediaPlayer;
    public String cate_Id, search;
    public int totalRequiredImages = 1;
    /**
     * Maps a MediaStore bucket id to its non-GIF images. It is null until getFolderList runs and
     * is briefly null inside clearAllSelection.
     */
    public HashMap<String, ArrayList<ip_ImageData>> allAlbum;
    /**
     * Maps an audio album id to its MP3 entries. It stays null until getSongFolderList is called,
     * which onCreate does not do.
     */
    public HashMap<String, ArrayList<sp_AudioData>> allSongAlbum;
    DatabaseHelper myDb;
    private ArrayList<String> allFolder;
    private ArrayList<String> allSongFolder;
    private String selectedFolderId = "", selectedSongFolderId = "";
    /**
     * Set in onCreate; getInstance returns null before the platform has created the application.
     */
    private static MyApplication instance = null;
    private RequestQueue requestQueue;


    /**
     * Gives code without a Context access to the shared state; valid only after onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Every Volley request goes through this one queue, so its network and cache threads are
     * started once.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public static void broadcastForFileSave(Context mContext, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Rebuilds downloadedSongs from DonwnloadedSongsFolder. The folder path must already be set,
     * which basicData does by calling getDownloadedSongDerectoryPath first.
     */
    public void listAllDownloadedSongs() {
        downloadedSongs.clear();
        File f = new File(DonwnloadedSongsFolder);
        File[] files = f.listFiles();
        // listFiles returns null when the path is missing, not a directory or unreadable; the list
        // then stays empty.
        if (files != null)
            for (int i = files.length - 1; i >= 0; i--) {
                String inFiles = files[i].toString();
                File file = files[i];
                Log.d(file.length() + "", file.length() + "");
                // Files of 1024 bytes or less are skipped and only logged, so a 1024-byte file is
                // left out while a 1025-byte file is considered.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // This is a substring test, not a suffix test, so a name such as "a.mp3.tmp"
                    // also counts; mixed case such as ".Mp3" does not.
                    if (file.toString().contains(".mp3") || file.toString().contains(".MP3")) {
                        downloadedSongs.add(inFiles);
                    }
                }
                System.out.println(inFiles);
            }
    }

    /**
     * Same scan as listAllDownloadedSongs, but it collects JPG paths into downloadedSongsMain and
     * takes the folder as a parameter.
     */
    private void listAllDownloadedSongsMain(File f) {
        downloadedSongsMain.clear();
        File[] files = f.listFiles();
        if (files == null) {
            System.out.println("Empty Folder");
        } else {
            for (int i = files.length - 1; i >= 0; i--) {
                String inFiles = files[i].toString();
                File file = files[i];
                Log.d(file.length() + "", file.length() + "");
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    if (file.toString().contains(".jpg") || file.toString().contains(".JPG")) {
                        downloadedSongsMain.add(inFiles);
                    }
                }
                System.out.println(inFiles);
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Both ad SDKs are initialized before anything else, outside the try, so a later failure
        // cannot stop ad setup.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);

        // Set before the try so getInstance works even if a step below throws.
        instance = this;
        // Any exception ends the remaining steps in this block: a failing token send or
        // notification setup also skips the folder scan and folder creation.
        try {
            setStoreToken();
            // When a notification is opened, its launch URL is shown through an ACTION_VIEW
            // intent; any exception, such as one from a notification without a URL, is swallowed.
            OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                @Override
                public void notificationOpened(OSNotificationOpenResult result) {
                    try {
                        String launchUrl = result.notification.payload.launchURL;
                        Uri webpage = Uri.parse(launchUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        // Starting an activity from the application context requires
                        // FLAG_ACTIVITY_NEW_TASK. Combined with CLEAR_TASK, any existing task of
                        // the target activity is cleared first.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            MyApplication.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MyApplication.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();

            // The image scan queries MediaStore, so without storage read permission it throws and
            // the two folder steps after it are skipped.
            getFolderList();
            getTempImageDerectoryPath();
            getDownloadedSongDerectoryPath();
        } catch (Exception ex) {

        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    }

    /**
     * Reads every favorite row into FavIds and FavVideoIds. It needs myDb, which only basicData
     * assigns, and basicData is its only caller.
     */
    private void listAllFavoritesVideos() {

        FavIds.clear();
        FavVideoIds.clear();
        Cursor res = myDb.getAllData();
        // With zero rows the lists stay cleared and the cursor is closed before returning.
        if (res.getCount() == 0) {
            res.close();
            return;
        }
        while (res.moveToNext()) {
            FavIds.add(res.getString(0));
            FavVideoIds.add(res.getString(1));
        }
        res.close();
    }

    /**
     * Sends the device token once per stored flag: "gm" is "" on first run, "0" until a send is
     * queued, and "1" afterwards.
     */
    private void setStoreToken() {
        sp = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        String gm = sp.getString("gm", "");
        // On first run the flag is written as "0" and read back, so the check below sees "0".
        if (gm.equals("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("gm", "0");
            editor.commit();
            gm = sp.getString("gm", "");
        }

        // Without network the flag stays "0", so the next start tries again.
        if (Globals.CheckNet(this)) {
            try {
                if (gm.equals("0")) {
                    SendAppToken(getApplicationContext());
                    // The flag becomes "1" as soon as the request is queued, not when the server
                    // answers, so a failed request is not resent on later starts.
                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * POSTs the app id and device token as form fields to the URL from
     * AESUtils.decrypt(Apis.tokenUrl); the response and any error are ignored.
     */
    void SendAppToken(Context mContext) {
        // Appending the current time to the seconds gives each call a distinct URL, so no cached
        // response for an earlier URL can be reused.
        SimpleDateFormat Format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String OutputDate = Format.format(new Date());
        String url = AESUtils.decrypt(Apis.tokenUrl) + "?" + OutputDate;

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
                params.put("app_id", AESUtils.decrypt(Apis.APP_ID));
                try {
                    // The token is requested for the sender id in resources with the "GCM" scope;
                    // on IOException the app name is sent in its place so the field is never
                    // missing.
                    params.put("device_token", instanceID.getToken(getResources().getString(R.string.intercom_gcm_sender_id), "GCM", null));
                } catch (IOException e) {
                    params.put("device_token", getResources().getString(R.string.app_name));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request here sends the same fixed "token" header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", "YOUR_API_TOKEN");

                return headers;
            }
        };

        // Request a string response from the provided URL.
        getRequestQueue().add(sr);
    }

    /**
     * Rescans images, recreates the folders and starts all three catalogue loads. Any exception
     * stops the remaining steps; loadAllVideos and loadAllSongs each run basicData, so it runs
     * twice.
     */
    public void init() {
        try {
            getFolderList();
            getTempImageDerectoryPath();
            getDownloadedSongDerectoryPath();
            loadCategory();
            loadAllVideos();
            loadAllSongs();
        } catch (Exception ex) {

        }
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(String selectedFolderId) {
        this.selectedFolderId = selectedFolderId;
    }

    public HashMap<String, ArrayList<ip_ImageData>> getAllAlbum() {
        return allAlbum;
    }

    /**
     * Returns a new list in reverse of the order getFolderList added the images; the stored list
     * is not changed. albumId must be a key of allAlbum, or list is null and size() throws.
     */
    public ArrayList<ip_ImageData> getImageByAlbum(String albumId) {
        ArrayList<ip_ImageData> list = getAllAlbum().get(albumId);
        ArrayList<ip_ImageData> reverse = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            reverse.add(list.get(i));
        }
        return reverse;
    }

    public ArrayList<ip_ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ip_ImageData imageData) {
        // With totalRequiredImages 3 and three images already picked, the fourth is refused with a
        // toast and imageCount stays unchanged.
        if (getSelectedImages().size() < totalRequiredImages) {
            selectedImages.add(imageData);
            imageData.imageCount++;
        } else {
            Toast.makeText(getApplicationContext(), "You Can't Select More Than " + totalRequiredImages + " Images..!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes addSelectedImage's count on the removed entry. A position at or past the list size
     * removes nothing.
     */
    public void removeSelectedImage(int position) {
        if (position < selectedImages.size()) {
            ip_ImageData imageData = selectedImages.remove(position);
            imageData.imageCount--;
        }
    }

    /**
     * Rebuilds allFolder and allAlbum from every external image in MediaStore and sets the
     * selected folder to the bucket of the first row.
     */
    public void getFolderList() {
        allFolder = new ArrayList<>();
        allAlbum = new HashMap<>();

        // Rows are sorted by bucket display name, descending, so buckets are grouped and the first
        // row belongs to the last folder name in that order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_TAKEN}, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC");
        if (cursor.moveToFirst()) {
            int column_index_folder_name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int column_index_bucket_id = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

            // Taken from the first row before filtering, so the selected folder can be one whose
            // only images are GIFs and that therefore has no entry in allAlbum.
            setSelectedFolderId(cursor.getString(column_index_bucket_id));
            do {
                ip_ImageData imageData = new ip_ImageData();
                imageData.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                // Only a lowercase ".gif" suffix is skipped; ".GIF" files are kept.
                if (!imageData.imagePath.endsWith(".gif")) {
                    String folderName = cursor.getString(column_index_folder_name);
                    String albumId = cursor.getString(column_index_bucket_id);
                    // allFolder keeps each bucket id once, in first-seen order, which matches the
                    // sort order above.
                    if (!allFolder.contains(albumId)) {
                        allFolder.add(albumId);
                    }
                    ArrayList<ip_ImageData> list = allAlbum.get(albumId);
                    if (list == null)
                        list = new ArrayList<>();

                    imageData.folderName = folderName;
                    list.add(imageData);
                    allAlbum.put(albumId, list);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Drops the selection and the album map, then rebuilds the map at once, so after the call
     * allAlbum is a fresh scan and selectedImages is empty.
     */
    public void clearAllSelection() {
        allAlbum = null;
        getSelectedImages().clear();
        System.gc();
        getFolderList();
    }

    /**
     * Creates the hidden working folder "<external>/.<folder_name>/tempImages" and stores its path
     * in tempImagesFolder.
     */
    public void getTempImageDerectoryPath() {
        StringBuilder filePath = new StringBuilder();
        // The leading dot hides the folder in file listings by convention.
        File folder = new File(filePath.append(Environment.getExternalStorageDirectory().toString()).append("/").append(".").append(getResources().getString(R.string.folder_name)).toString());
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The same builder is extended, so this path is the parent path plus "/tempImages". mkdir
        // creates one level only, which is why the parent is made first.
        File tempImagesDir = new File(filePath.append("/").append("tempImages").toString());
        if (!tempImagesDir.exists()) {
            tempImagesDir.mkdir();
        }

        tempImagesFolder = filePath.toString();
    }

    /**
     * Same pattern without the dot: creates "<external>/<folder_name>/songs" and stores it in
     * DonwnloadedSongsFolder.
     */
    public void getDownloadedSongDerectoryPath() {
        StringBuilder filePath = new StringBuilder();
        File folder = new File(filePath.append(Environment.getExternalStorageDirectory().toString()).append("/").append(getResources().getString(R.string.folder_name)).toString());
        if (!folder.exists()) {
            folder.mkdir();
        }
        File songsDir = new File(filePath.append("/").append("songs").toString());
        if (!songsDir.exists()) {
            songsDir.mkdir();
        }

        DonwnloadedSongsFolder = filePath.toString();
    }

    /**
     * Rebuilds allSongFolder and allSongAlbum from the device's audio, keeping only MP3 files
     * grouped by album id.
     */
    public void getSongFolderList() {
        allSongFolder = new ArrayList<>();
        allSongAlbum = new HashMap<>();

        // A null projection returns all columns. Rows come newest-added first, and the selected
        // song folder is the album of the newest row.
        final Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");


        if (cursor.moveToFirst()) {
            int column_index_folder_name = cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM);
            int column_index_album_id = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            setSelectedSongFolderId(cursor.getString(column_index_album_id));
            do {
                sp_AudioData audioData = new sp_AudioData();
                audioData.songPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                audioData.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

                // Unlike the download scan, this is a suffix test on the full path for ".mp3" or
                // ".MP3".
                if (audioData.songPath.endsWith(".mp3") || audioData.songPath.endsWith(".MP3")) {
                    String folderName = cursor.getString(column_index_folder_name);
                    String albumId = cursor.getString(column_index_album_id);

                    if (!allSongFolder.contains(albumId)) {
                        allSongFolder.add(albumId);
                    }
                    ArrayList<sp_AudioData> list = allSongAlbum.get(albumId);
                    if (list == null)
                        list = new ArrayList<>();
                    File f = new File(audioData.songPath);
                    // folderName is the name of the file's parent directory, not the album name
                    // read from the cursor.
                    audioData.folderName = new File(f.getParent()).getName();
                    list.add(audioData);
                    allSongAlbum.put(albumId, list);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public HashMap<String, ArrayList<sp_AudioData>> getAllSongAlbum() {
        return allSongAlbum;
    }

    /**
     * Returns a reversed copy; since rows were added newest first, this gives oldest-added first
     * within the album. albumId must be a key of allSongAlbum.
     */
    public ArrayList<sp_AudioData> getSongsByAlbum(String albumId) {
        ArrayList<sp_AudioData> list = getAllSongAlbum().get(albumId);
        ArrayList<sp_AudioData> reverse = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            reverse.add(list.get(i));
        }
        return reverse;
    }

    public String getSelectedSongFolderId() {
        return selectedSongFolderId;
    }

    public void setSelectedSongFolderId(String selectedSongFolderId) {
        this.selectedSongFolderId = selectedSongFolderId;
    }

    /**
     * Refreshes everything the response listeners compare against: folder paths, downloaded JPG
     * and MP3 lists, and favorites. It must run before the video and song requests are queued.
     */
    public void basicData() {
        myDb = new DatabaseHelper(getApplicationContext());
        getTempImageDerectoryPath();
        getDownloadedSongDerectoryPath();
        listAllDownloadedSongsMain(new File(DonwnloadedSongsFolder));
        listAllDownloadedSongs();
        listAllFavoritesVideos();
    }

    /**
     * The catalogue fetch runs through an AsyncTask whose background step only queues the Volley
     * request.
     */
    public void loadCategory() {
        new GetCategory().execute();
    }

    public void loadAllVideos() {
        // basicData runs first and synchronously, so DonwnloadedSongsFolder and FavVideoIds are
        // filled before the response is handled.
        basicData();
        new GetAllVideos().execute();
    }

    public void loadAllSongs() {
        basicData();
        // The two requests are independent; their responses can arrive in either order and fill
        // separate lists.
        new GetAllSongsCategory().execute();
        new GetAllSongs().execute();
    }

    /**
     * Fills categoryList from the server's "data" array and sets cate_Id to the first category's
     * name.
     */
    private class GetCategory extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is emptied on the main thread before the request is queued; because the
            // error listener does nothing, a failed request leaves it empty.
            categoryList.clear();
        }

        /**
         * This only queues a Volley request and returns at once. The data arrives later in
         * onResponse on the main thread, after onPostExecute has already run.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RequestQueue queue = getRequestQueue();
                SimpleDateFormat Format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String OutputDate = Format.format(new Date());
                // The URL comes from AESUtils.decrypt(Apis.categoryUrl) plus a time stamp, so each
                // call sends a distinct URL.
                String url = AESUtils.decrypt(Apis.categoryUrl) + "?" + OutputDate;

                JSONObject object = new JSONObject();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, object,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        JSONArray array = response.getJSONArray("data");
                                        if (array != null) {
                                            // Cleared again here so that two responses arriving
                                            // close together do not duplicate entries.
                                            categoryList.clear();
                                            for (int i = 0; i < array.length(); i++) {
                                                CategoryModel categoryModel = new CategoryModel();

                                                categoryModel.setId(array.getJSONObject(i).getString("id"));
                                                categoryModel.setCategory_name(array.getJSONObject(i).getString("category_name"));
                                                SimpleDateFormat Format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                                String OutputDate = Format.format(new Date());

                                                // The image URL also gets a time stamp, so an image
                                                // loader keyed on the URL fetches it again instead
                                                // of using a stale copy.
                                                categoryModel.setCateimg(array.getJSONObject(i).getString("cateimg") + "?" + OutputDate);

                                                categoryModel.setOrder_cat(array.getJSONObject(i).getString("order_cat"));
                                                categoryModel.setIsActive(array.getJSONObject(i).getString("isActive"));
                                                categoryList.add(categoryModel);

                                            }
                                            // An empty "data" array makes get(0) throw; the catch
                                            // below then leaves cate_Id at its previous value. A
                                            // missing field stops the loop at that item with the
                                            // earlier items kept.
                                            cate_Id = categoryList.get(0).getCategory_name();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", "YOUR_API_TOKEN");
                        return headers;
                    }
                };

                // Add the request to the RequestQueue.
                queue.add(jsonObjectRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fills mainSongList and mainSongName from the server, marking each entry as downloaded or
     * favorite against local state.
     */
    private class GetAllVideos extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RequestQueue queue = getRequestQueue();
                SimpleDateFormat Format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String OutputDate = Format.format(new Date());
                // The base URL is AESUtils.decrypt(Apis.videoUrl), with the current time appended
                // as the query.
                String url = AESUtils.decrypt(Apis.videoUrl) + "?" + OutputDate;

                JSONObject object = new JSONObject();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, object,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        JSONArray array = response.getJSONArray("data");
                                        if (array != null) {
                                            // Both parallel lists are cleared together so their
                                            // indexes stay aligned.
                                            mainSongList.clear();
                                            mainSongName.clear();
                                            for (int i = 0; i < array.length(); i++) {
                                                SongModel songModel = new SongModel();

                                                songModel.setId(array.getJSONObject(i).getString("id"));
                                                songModel.setName(array.getJSONObject(i).getString("name"));
                                                songModel.setView_cnt(array.getJSONObject(i).getString("view_cnt"));
                                                songModel.setDirectory(array.getJSONObject(i).getString("directory"));
                                                songModel.setPat_m_id(array.getJSONObject(i).getString("pat_m_id"));
                                                songModel.setPat_c_id(array.getJSONObject(i).getString("pat_c_id"));
                                                songModel.setTimeago(array.getJSONObject(i).getString("timeago"));
                                                songModel.setCategoryid(array.getJSONObject(i).getString("categoryid"));
                                                songModel.setCate_name(array.getJSONObject(i).getString("cate_name"));

                                                SimpleDateFormat Format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                                String OutputDate = Format.format(new Date());

                                                // The banner and audio URLs are built from the asset
                                                // base, the entry's directory and the fixed names
                                                // "mbitbanner.jpg" and "audio.mp3", each with a time
                                                // stamp.
                                                songModel.setImageUrl(AESUtils.decrypt(Apis.assetsUrl) + songModel.getDirectory() + "/mbitbanner.jpg" + "?" + OutputDate);
                                                songModel.setSongUrl(AESUtils.decrypt(Apis.assetsUrl) + songModel.getDirectory() + "/audio.mp3" + "?" + OutputDate);
                                                songModel.setIsDownloaded("false");

                                                songModel.setIsFavorite("false");

                                                //checking if song is downloaded or not
                                                File filePathImage = new File(DonwnloadedSongsFolder + "/" + songModel.getName() + ".jpg");
                                                File filePathAudio = new File(DonwnloadedSongsFolder + "/" + songModel.getName() + ".mp3");
                                                // An entry counts as downloaded only when both
                                                // "<name>.jpg" and "<name>.mp3" exist in the songs
                                                // folder; one file alone is not enough.
                                                if (filePathImage.exists() && filePathAudio.exists()) {
                                                    songModel.setIsDownloaded("true");
                                                } else {

                                                    songModel.setIsDownloaded("false");
                                                }


                                                // The loop stops at the first matching id, so a
                                                // match leaves "true". With no favorites the loop
                                                // body never runs and the "false" set above stays.
                                                for (int j = 0; j < FavVideoIds.size(); j++) {
                                                    if (FavVideoIds.get(j).equals(songModel.getId())) {
                                                        songModel.setIsFavorite("true");
                                                        break;
                                                    } else {

                                                        songModel.setIsFavorite("false");
                                                    }
                                                }


                                                mainSongList.add(songModel);
                                                mainSongName.add(songModel.getName());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", "YOUR_API_TOKEN");
                        return headers;
                    }
                };

                // Add the request to the RequestQueue.
                queue.add(jsonObjectRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fills songCategoryList from the music-category endpoint. On failure the list keeps its
     * previous contents, since nothing clears it before the response.
     */
    private class GetAllSongsCategory extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RequestQueue queue = getRequestQueue();
                SimpleDateFormat Format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String OutputDate = Format.format(new Date());
                // The base URL is AESUtils.decrypt(Apis.musicCategoryUrl), with a time stamp so
                // every call differs.
                String url = AESUtils.decrypt(Apis.musicCategoryUrl) + "?" + OutputDate;

                JSONObject object = new JSONObject();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, object,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        JSONArray array = response.getJSONArray("data");
                                        if (array != null) {
                                            // Cleared only once a "data" array is present, so a
                                            // response without one leaves the old categories in
                                            // place.
                                            songCategoryList.clear();
                                            for (int i = 0; i < array.length(); i++) {
                                                sp_OnlineSongCategory songCategory = new sp_OnlineSongCategory();
                                                songCategory.setId(array.getJSONObject(i).getString("id"));
                                                songCategory.setCate_name(array.getJSONObject(i).getString("category_name"));
                                                songCategory.setImg_url(array.getJSONObject(i).getString("cateimg"));
                                                songCategoryList.add(songCategory);

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", "YOUR_API_TOKEN");
                        return headers;
                    }
                };

                // Add the request to the RequestQueue.
                queue.add(jsonObjectRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fills songList from the music endpoint and marks each song as downloaded by name against
     * downloadedSongs.
     */
    private class GetAllSongs extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RequestQueue queue = getRequestQueue();
                SimpleDateFormat Format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String OutputDate = Format.format(new Date());
                // The base URL is AESUtils.decrypt(Apis.musicUrl), with a time stamp so every call
                // differs.
                String url = AESUtils.decrypt(Apis.musicUrl) + "?" + OutputDate;

                JSONObject object = new JSONObject();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, object,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        JSONArray array = response.getJSONArray("data");
                                        if (array != null) {
                                            songList.clear();
                                            for (int i = 0; i < array.length(); i++) {
                                                sp_OnlineSongData songData = new sp_OnlineSongData();
                                                songData.setId(array.getJSONObject(i).getString("id"));
                                                songData.setName(array.getJSONObject(i).getString("name"));
                                                songData.setFile(array.getJSONObject(i).getString("file"));
                                                songData.setCategoryid(array.getJSONObject(i).getString("categoryid"));
                                                songData.setCate_name(array.getJSONObject(i).getString("cate_name"));
                                                // The playable URL joins the music asset base, the
                                                // server's file name and a fresh time stamp.
                                                songData.setSong_url(AESUtils.decrypt(Apis.musicassetsUrl) + songData.getFile() + "?" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
                                                songData.setIsDownloaded("false");
                                                // downloadedSongs must already be filled by
                                                // basicData; when it is empty, every song stays
                                                // "false".
                                                for (int j = 0; j < downloadedSongs.size(); j++) {
                                                    // Every ".mp3" is removed from both names before
                                                    // comparing, so a local "Tune.mp3" matches a server
                                                    // name of "Tune" or "Tune.mp3". The comparison is
                                                    // case-sensitive.
                                                    if (new File(downloadedSongs.get(j)).getName().replace(".mp3", "").equals(array.getJSONObject(i).getString("name").replace(".mp3", ""))) {
                                                        songData.setIsDownloaded("true");
                                                        break;
                                                    } else {
                                                        songData.setIsDownloaded("false");
                                                    }
                                                }
                                                songList.add(songData);

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", "YOUR_API_TOKEN");
                        return headers;
                    }
                };

                // Add the request to the RequestQueue.
                queue.add(jsonObjectRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
