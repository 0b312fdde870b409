/*
 * Covers choosing a picture. JPEGs are written under DCIM and listed through FakeMediaStore, and
 * ip_ImagePickerActivity shows them as album tabs over a grid. A grid click starts
 * CropImageActivity. Its Done writes a centred square and stores the file path in
 * Utilities.ChangeBgImage. The pictures are reached either from the editor's add-picture button or
 * from home's create video; on the second path the crop screen goes on to start the editor. The
 * static helpers, texts, loaded, image and cropAndDone, are shared, and MusicTest reuses texts. A
 * file that is not a picture must show a toast and start nothing.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import static com.zalbenex.mbit.musicbitvideostatusmaker.EditorTest.idle;
import static com.zalbenex.mbit.musicbitvideostatusmaker.EditorTest.lastSent;
import static com.zalbenex.mbit.musicbitvideostatusmaker.EditorTest.takeStarted;
import static com.zalbenex.mbit.musicbitvideostatusmaker.EditorTest.unity;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.mbitmodulelibrary.MyPlugin;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.CropImageActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.UnityPlayerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Activity.ip_ImagePickerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Adapters.ip_spinnerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** A picture from the device's albums, cropped, becomes the editor's background. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Before
    public void reset() {
        // The phone's part: a file that is no picture does not decode (legacy graphics would
        // make a bitmap of any data).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Static flags are restored here, and ChangeBgImage is emptied, so the equality check in
        // cropAndDone proves the crop screen set it.
        MyPlugin.flagViewLoad = false;
        Utilities.fromMain = false;
        Utilities.ChangeBgImage = "";
        FakeMediaStore.install();
    }

    /** The phone's part: a JPEG of the given size in the album's folder, listed in MediaStore. */
    static String addPicture(String album, String bucketId, String name, int w, int h) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/" + name);
        // Creates the album folder, since FileOutputStream cannot create missing parent folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank w×h bitmap saved as a JPEG at quality 90; only its size matters, and
            // cropAndDone checks the crop against it.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Pictures that share a bucketId form one album in the picker.
        FakeMediaStore.addImage(file.getPath(), album, bucketId);
        return file.getPath();
    }

    /**
     * Reads only the rows attached to the RecyclerView, in child order, so it returns what is laid
     * out rather than the whole adapter. Every row must contain a TextView with textId, or this
     * throws.
     */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Waits for Glide to show the grid's picture at pos. */
    static ImageView loaded(Activity picker, int pos) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.rvImageAlbum);
        // Glide delivers the result through the main looper, so each poll idles 20 and then checks
        // whether the drawable is set, for up to 5000.
        assertTrue(TestSupport.idleUntil(5000, () -> {
            idle(20);
            return image(grid, pos).getDrawable() != null;
        }));
        return image(grid, pos);
    }

    static ImageView image(RecyclerView grid, int pos) {
        // Throws NullPointerException if the position has no laid-out holder.
        return grid.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.imageView1);
    }

    /** Crop screen from the picker's intent; Done; checks the saved centred square. */
    static CropImageActivity cropAndDone(ShadowActivity.IntentForResult toCrop, String picture) {
        // The picker must start the crop screen with request code 111 and a "savePath" extra.
        assertEquals(111, toCrop.requestCode);
        String savePath = toCrop.intent.getStringExtra("savePath");
        // savePath is tempImagesFolder plus the picture's own file name, e.g. ".../c.jpg".
        assertEquals(MyApplication.tempImagesFolder + "/" + new File(picture).getName(), savePath);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.iv_done).performClick();
        BitmapFactory.Options in = new BitmapFactory.Options();
        // Decoding the original fills outWidth and outHeight. For an 80×40 picture the crop must
        // be 40×40, the smaller side, centred.
        BitmapFactory.decodeFile(picture, in);
        Bitmap saved = BitmapFactory.decodeFile(savePath);
        assertEquals(Math.min(in.outWidth, in.outHeight), saved.getWidth());
        assertEquals(saved.getWidth(), saved.getHeight());
        // Done must record the saved path, close the crop screen and return RESULT_OK.
        assertEquals(savePath, Utilities.ChangeBgImage);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return crop;
    }

    @Test
    public void editorsAddPictureShowsAlbumsAndSendsTheCroppedPicture() throws Exception {
        // Two pictures share bucket "1" (Camera) and one has bucket "2" (Wallpapers), giving two
        // albums.
        addPicture("Camera", "1", "a.jpg", 60, 40);
        addPicture("Camera", "1", "b.jpg", 50, 50);
        String wallpaper = addPicture("Wallpapers", "2", "c.jpg", 80, 40);
        UnityPlayerActivity editor = EditorTest.openEditor("1/0");
        EditorTest.showControls(editor);

        editor.findViewById(R.id.iv_addImage).performClick();
        Intent toPicker = takeStarted(editor).intent;
        ip_ImagePickerActivity picker = Robolectric.buildActivity(ip_ImagePickerActivity.class, toPicker).setup().get();
        idle(50);
        RecyclerView albums = picker.findViewById(R.id.rvAlbum);
        RecyclerView grid = picker.findViewById(R.id.rvImageAlbum);
        assertEquals(asList("Camera", "Wallpapers"), texts(albums, R.id.textView1));
        // The first album is selected at the start, so the grid holds its two pictures. The
        // spinner adapter also counts two albums.
        assertEquals(2, grid.getChildCount());
        assertEquals(2, new ip_spinnerAdapter(picker, R.layout.ip_album_items).getCount());
        // Choosing Wallpapers leaves the single 80×40 picture in the grid.
        albums.getChildAt(1).findViewById(R.id.textView1).performClick();
        idle(50);
        assertEquals(1, grid.getChildCount());

        loaded(picker, 0).performClick();
        ShadowActivity.IntentForResult toCrop = takeStarted(picker);
        CropImageActivity crop = cropAndDone(toCrop, wallpaper);
        // The editor is sent the cropped path.
        assertEquals("MainScript.ChangeBgImage(" + Utilities.ChangeBgImage + ")", lastSent());

        // Passing the crop's RESULT_OK back makes the picker finish with RESULT_OK as well.
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void aPictureThatDoesNotLoadOpensNothingAndBackClearsTheSelection() throws Exception {
        addPicture("Camera", "1", "good.jpg", 40, 40);
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/broken.jpg");
        // Plain text bytes at a .jpg path. The reset turned off decoding of invalid data, so this
        // file cannot become a bitmap.
        Files.write(broken.toPath(), "not a picture".getBytes());
        FakeMediaStore.addImage(broken.getPath(), "Camera", "1");
        ip_ImagePickerActivity picker = Robolectric.buildActivity(ip_ImagePickerActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rvImageAlbum);
        // Waits until position 1 shows its picture; the test then treats position 0 as the file
        // that does not decode.
        loaded(picker, 1);
        // The condition is never true, so this runs the looper for the full 500 and lets position
        // 0's load attempt end. The boolean result is ignored.
        TestSupport.idleUntil(500, () -> false);
        image(grid, 0).performClick();
        // Clicking the undecodable picture must show this toast and start no activity.
        assertEquals("Image currpted or not support.", ShadowToast.getTextOfLatestToast());
        assertNull(takeStarted(picker));

        MyApplication app = MyApplication.getInstance();
        // Selects the album's second image so that back's clearing of the selection can be seen.
        app.addSelectedImage(app.getImageByAlbum(app.getSelectedFolderId()).get(1));
        picker.findViewById(R.id.iv_back).performClick();
        assertTrue(app.getSelectedImages().isEmpty());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void homesCreateVideoOpensTheEditorWithTheCroppedPicture() throws Exception {
        // Home needs server data to load its lists.
        TestSupport.serverData();
        String picture = addPicture("Camera", "1", "a.jpg", 60, 40);
        MainActivity home = HomeTest.openHome();
        home.findViewById(R.id.iv_createvideo).performClick();
        ShadowActivity.IntentForResult toPicker = takeStarted(home);
        assertEquals(ip_ImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        ip_ImagePickerActivity picker = Robolectric.buildActivity(ip_ImagePickerActivity.class, toPicker.intent).setup().get();
        // Home's create video starts the picker. A picture click and Done on the crop screen then
        // start UnityPlayerActivity directly.
        loaded(picker, 0).performClick();
        ShadowActivity.IntentForResult toCrop = takeStarted(picker);
        CropImageActivity crop = cropAndDone(toCrop, picture);
        Intent toEditor = takeStarted(crop).intent;
        assertEquals(UnityPlayerActivity.class.getName(), toEditor.getComponent().getClassName());
        // Utilities.fromMain is still false after the crop.
        assertFalse(Utilities.fromMain);
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), null);
        assertTrue(picker.isFinishing());

        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class, toEditor).setup().get();
        // When created, the editor must send the cropped path recorded under the crop intent's
        // savePath.
        assertTrue(unity().contains("MainScript.ChangeBgImage(" + toCrop.intent.getStringExtra("savePath") + ")"));
        EditorTest.showControls(editor);
    }
}
