/*
 * Tests the profile page MyInfoActivtiy and each of its editor pages against a ProfileServer
 * created per test for the user EXPERT. A test opens the profile, clicks a row and builds the
 * editor from the intent that click started (openEditor). It then edits and confirms, and
 * returnResult waits for the editor to finish and feeds its result back. Checks read the page, the
 * server's stored user record and a freshly opened profile, so a saved edit must survive a new
 * read. Logging out is simulated by saving uid 0, after which the server refuses the edit and the
 * editor returns RESULT_CANCELED.
 */
package com.lanranor.dkzj.ui.my;

import static com.lanranor.dkzj.ui.my.ProfileServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * The profile page and its editors, through the stand-in server: what it shows comes from
 * userInfo.htm, an edit saved by an editor shows on the page and in the next read.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivtiyTest {

    /**
     * Id of the user the server is seeded with; server.user(EXPERT) reads that user's stored
     * record.
     */
    private static final long EXPERT = 2001;
    private ProfileServer server;

    @Before
    public void setUp() throws Exception {
        server = new ProfileServer(EXPERT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MyInfoActivtiy openProfile() throws Exception {
        // The page counts as loaded once the name field holds text, which happens only after the
        // profile answer arrives.
        final MyInfoActivtiy activity = Robolectric.buildActivity(MyInfoActivtiy.class, new Intent()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.tv_author_name).length() > 0;
            }
        });
        return activity;
    }

    /**
     * Depth-first, parent before children, so it returns the first view of the type in layout
     * order, or null when there is none; the birthday test relies on the year wheel being the
     * first NumberPicker.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the editor the click opened, as the profile page asked for it. */
    private static <T extends Activity> T openEditor(MyInfoActivtiy profile, int row, Class<T> editor) {
        profile.findViewById(row).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /** Waits for the editor to close and hands its result back to the profile page. */
    private static void returnResult(MyInfoActivtiy profile, final Activity editor) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(profile).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void showsTheProfileFromTheServer() throws Exception {
        MyInfoActivtiy profile = openProfile();

        assertEquals("陈营养师", text(profile, R.id.tv_author_name));
        // The phone number is expected with its four middle digits masked.
        assertEquals("139****0001", text(profile, R.id.tv_phone_num));
        assertEquals("1980-02-20", text(profile, R.id.tv_birthday));
        assertEquals("女", text(profile, R.id.tv_gender));
        assertEquals("营养师", text(profile, R.id.tv_alias));
        // The range is shown as both ends joined by a dash, the same range the fixed-price test
        // checks against.
        assertEquals("￥5—50", text(profile, R.id.tv_price));
    }

    @Test
    public void loggedOutTheProfileLeavesNoSpinnerAndTheGenderRowOpensNothing() throws Exception {
        // uid 0 counts as logged out, so the page does not load the profile.
        SpUtils.saveLong("uid", 0, RuntimeEnvironment.getApplication());
        MyInfoActivtiy profile = Robolectric.buildActivity(MyInfoActivtiy.class, new Intent()).setup().get();
        // A dialog was created, since getLatestDialog is not null, but it must not be left
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        profile.findViewById(R.id.rl_gender).performClick();
        // While logged out the gender row must start no editor.
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void anEditedNameShowsOnTheProfileAndInTheNextRead() throws Exception {
        MyInfoActivtiy profile = openProfile();
        AlterNameActivity editor = openEditor(profile, R.id.rl_name, AlterNameActivity.class);
        // The editor opens prefilled with the current name.
        assertEquals("陈营养师", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());

        ((EditText) editor.findViewById(R.id.et_name)).setText("陈老师");
        editor.findViewById(R.id.tv_overall_right).performClick();
        returnResult(profile, editor);

        assertEquals("陈老师", text(profile, R.id.tv_author_name));
        // The new name is checked three times: on the page, in the server record and in a fresh
        // profile read.
        assertEquals("陈老师", server.user(EXPERT).get("trueName"));
        assertEquals("陈老师", text(openProfile(), R.id.tv_author_name));
    }

    @Test
    public void anEmptyNameIsRefusedBeforeAnyRequest() throws Exception {
        AlterNameActivity editor = openEditor(openProfile(), R.id.rl_name, AlterNameActivity.class);

        ((EditText) editor.findViewById(R.id.et_name)).setText("");
        editor.findViewById(R.id.tv_overall_right).performClick();

        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The stored name is unchanged, so the refused edit reached the server with nothing.
        assertEquals("陈营养师", server.user(EXPERT).get("trueName"));
    }

    @Test
    public void anEditedSexTitleAndRemarkShowOnTheProfileAndInTheNextRead() throws Exception {
        MyInfoActivtiy profile = openProfile();

        // All three editors return to the same profile page, so each check sees the latest result
        // added on top of the earlier ones.
        AlterSexActivity sex = openEditor(profile, R.id.rl_gender, AlterSexActivity.class);
        sex.findViewById(R.id.ll_man).performClick();
        sex.findViewById(R.id.tv_overall_right).performClick();
        returnResult(profile, sex);
        assertEquals("男", text(profile, R.id.tv_gender));

        AlterMyTitleActivity title = openEditor(profile, R.id.rl_alias, AlterMyTitleActivity.class);
        ((EditText) title.findViewById(R.id.et_name)).setText("高级营养师");
        title.findViewById(R.id.tv_confirm).performClick();
        returnResult(profile, title);
        assertEquals("高级营养师", text(profile, R.id.tv_alias));

        AlterRemarkActivity remark = openEditor(profile, R.id.rl_synopsis, AlterRemarkActivity.class);
        ((EditText) remark.findViewById(R.id.ed_Content)).setText("擅长糖尿病饮食");
        remark.findViewById(R.id.tv_confirm).performClick();
        returnResult(profile, remark);
        assertEquals("擅长糖尿病饮食", text(profile, R.id.tv_jianjie));

        // A fresh profile shows all three values, so each one was saved on the server.
        MyInfoActivtiy again = openProfile();
        assertEquals("男", text(again, R.id.tv_gender));
        assertEquals("高级营养师", text(again, R.id.tv_alias));
        assertEquals("擅长糖尿病饮食", text(again, R.id.tv_jianjie));
    }

    @Test
    public void aBirthdayPickedOnTheWheelsShowsOnTheProfileAndInTheNextRead() throws Exception {
        MyInfoActivtiy profile = openProfile();
        AlterBirthdayActivity editor = openEditor(profile, R.id.rl_birthday, AlterBirthdayActivity.class);
        // The birthday editor opens with the current date.
        assertEquals("1980-02-20", text(editor, R.id.tv_sr));

        editor.findViewById(R.id.tv_sr).performClick();
        // The wheel sheet is a dialog whose decor view holds the wheels and, in the row above
        // them, the buttons.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = find(sheet, NumberPicker.class);
        year.setValue(1985);
        // The button row is the first child of the wheels' grandparent; the confirm button is its
        // last child, which the next assertion checks by its text.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) year.getParent().getParent()).getChildAt(0);
        TextView confirm = (TextView) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        // Only the year was set, and the expected date has month and day at 01 rather than the old
        // 02-20.
        assertEquals("1985-01-01", text(editor, R.id.tv_sr));

        editor.findViewById(R.id.tv_overall_right).performClick();
        returnResult(profile, editor);
        assertEquals("1985-01-01", text(profile, R.id.tv_birthday));
        assertEquals("1985-01-01", server.user(EXPERT).get("birthday"));
        assertEquals("1985-01-01", text(openProfile(), R.id.tv_birthday));
    }

    /** Confirms the price and waits for the dialog with the server's answer. */
    private static void confirmPrice(AlterPriceActivity price) throws Exception {
        price.findViewById(R.id.tv_confirm).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void aFixedPriceInsideTheRangeIsSavedAndOneOutsideIsRefused() throws Exception {
        MyInfoActivtiy profile = openProfile();
        AlterPriceActivity price = openEditor(profile, R.id.rl_price, AlterPriceActivity.class);
        // the seeded expert has a price range; one tap on the fixed-price switch picks fixed
        price.findViewById(R.id.off_ding).performClick();

        ((EditText) price.findViewById(R.id.et_ding_price)).setText("80");
        price.findViewById(R.id.tv_confirm).performClick();
        // 80 lies outside the range 5 to 50, so it is refused locally with a toast.
        assertEquals("请输入区间内的价格", ShadowToast.getTextOfLatestToast());

        ((EditText) price.findViewById(R.id.et_ding_price)).setText("20");
        confirmPrice(price);
        // 20 lies inside the range; confirming the answer dialog finishes the editor with its
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        returnResult(profile, price);

        assertEquals("￥20", text(profile, R.id.tv_price));
        // priceType "0" is the value stored for a fixed price.
        assertEquals("0", server.user(EXPERT).get("priceType"));
        assertEquals("￥20", text(openProfile(), R.id.tv_price));
    }

    @Test
    public void turningTheRangeSwitchOffPicksTheFixedPrice() throws Exception {
        MyInfoActivtiy profile = openProfile();
        AlterPriceActivity price = openEditor(profile, R.id.rl_price, AlterPriceActivity.class);
        // Clicking the range switch off also selects a fixed price, checked through the same
        // priceType value.
        price.findViewById(R.id.off_dong).performClick();

        ((EditText) price.findViewById(R.id.et_ding_price)).setText("20");
        confirmPrice(price);
        assertEquals("0", server.user(EXPERT).get("priceType"));
    }

    /** Logs the user out while the editor is open, then confirms the text: the server refuses it. */
    private static void confirmRefused(final Activity editor, int field, String text) throws Exception {
        SpUtils.saveLong("uid", 0, RuntimeEnvironment.getApplication());
        ((EditText) editor.findViewById(field)).setText(text);
        editor.findViewById(R.id.tv_confirm).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
    }

    @Test
    public void aRemarkTheServerRefusesIsNotReturnedAsSaved() throws Exception {
        AlterRemarkActivity remark = openEditor(openProfile(), R.id.rl_synopsis, AlterRemarkActivity.class);
        confirmRefused(remark, R.id.ed_Content, "擅长糖尿病饮食");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(remark).getResultCode());
    }

    @Test
    public void aPriceTheServerRefusesIsNotReturnedAsSaved() throws Exception {
        final AlterPriceActivity price = openEditor(openProfile(), R.id.rl_price, AlterPriceActivity.class);
        // The price is confirmed with its current value; only the logged-out state makes the
        // server refuse it.
        SpUtils.saveLong("uid", 0, RuntimeEnvironment.getApplication()); // logged out meanwhile

        confirmPrice(price);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Confirming the answer dialog closes the editor, but its result code stays
        // RESULT_CANCELED.
        assertTrue(price.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(price).getResultCode());
    }

    @Test
    public void aTitleTheServerRefusesIsNotReturnedAsSaved() throws Exception {
        AlterMyTitleActivity title = openEditor(openProfile(), R.id.rl_alias, AlterMyTitleActivity.class);
        confirmRefused(title, R.id.et_name, "高级营养师");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(title).getResultCode());
    }

    @Test
    public void aPriceTypedWithAPointKeepsOnlyItsDigits() throws Exception {
        AlterPriceActivity price = openEditor(openProfile(), R.id.rl_price, AlterPriceActivity.class);
        EditText field = (EditText) price.findViewById(R.id.et_ding_price);
        field.setText("");
        field.requestFocus();
        // Each key is sent as a down and an up event, as a real key press would be; typing 1, 9,
        // point, 9 must leave "199", so the point is dropped.
        for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_9}) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("199", field.getText().toString());
    }

    /** Opens the avatar chooser, picks the item at position and returns the Intent it started. */
    private static Intent chooseAvatar(MyInfoActivtiy profile, int position, String item) {
        // The permissions are granted first so the chooser opens directly, with no permission
        // request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.im_photo).performClick();
        // Idling the main looper lets the chooser dialog, posted after the click, appear before it
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The label is checked first, so a changed order of choices fails here rather than
        // starting the wrong action.
        assertEquals(item, choices.getItemAtPosition(position));
        choices.performItemClick(null, position, position);
        return shadowOf(profile).getNextStartedActivityForResult().intent;
    }

    private static void writePhoto(OutputStream out) throws Exception {
        // Writes a small 40 by 30 JPEG at quality 90 and closes the stream so the file is complete
        // before it is read.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The upload ends with a new read of the profile, which keeps the new portrait. */
    private void assertPortraitUploaded(final Context context) throws Exception {
        // Waits until the saved portrait url points into the server's userImg files, which only
        // the read after the upload sets.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SpUtils.getString("portraitUrl", "", context).contains("/files/userImg/");
            }
        });

        // Strips the "/files/" prefix from the stored user_img to get the file's key in the
        // server's store; a value such as "/files/userImg/a.jpg" gives "userImg/a.jpg". The saved
        // url must end with that key and the stored file must hold bytes.
        String key = String.valueOf(server.user(EXPERT).get("user_img")).substring("/files/".length());
        assertTrue(SpUtils.getString("portraitUrl", "", context).endsWith(key));
        assertTrue(server.server.store().getFile(key).data.length > 0);
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploadedAndBecomesThePortrait() throws Exception {
        MyInfoActivtiy profile = openProfile();
        // The gallery is simulated by a JPEG in the cache dir, returned as a file Uri in the pick
        // result.
        File photo = new File(profile.getCacheDir(), "gallery.jpg");
        writePhoto(new FileOutputStream(photo));

        // Position 1 of the chooser is the gallery entry.
        Intent pick = chooseAvatar(profile, 1, "从相册中选取");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertPortraitUploaded(profile);
    }

    @Test
    public void anAvatarShotWithTheCameraThroughTheFileProviderIsUploadedAndBecomesThePortrait() throws Exception {
        // Mounted external storage makes getExternalCacheDir usable, where the camera's output
        // file lives.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyInfoActivtiy profile = openProfile();

        // Position 0 of the chooser is the camera entry.
        Intent capture = chooseAvatar(profile, 0, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content Uri from the app's file provider rather than a file Uri.
        assertEquals("content", output.getScheme());
        assertEquals(profile.getPackageName() + ".fileprovider", output.getAuthority());
        // the camera writes the photo into the file the provider's path "external_cache" maps the Uri to
        writePhoto(new FileOutputStream(new File(profile.getExternalCacheDir(),
                output.getPath().substring("/external_cache/".length()))));
        // The data is null because the camera writes to the EXTRA_OUTPUT Uri; the page has to read
        // the photo from that file.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);

        assertPortraitUploaded(profile);
    }
}
