/*
 * Drives the feedback form and the signed-in user's feedback list against the server started by
 * ServerTest. Tests open screens with start, act on their views, and call waitFor wherever a
 * server answer must arrive before the next check. One test submits with an image and checks the
 * list, the image viewer and the stored custom field. Another replies to and deletes a list item.
 * A third covers refusals that leave the form open.
 */
package cn.drabevex.android.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.ServerTest;
import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.imageselector.ImageDetailListActivity;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The feedback form and the user's feedback list, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTest {

    /** The form as the food detail opens it, with the content replaced. */
    private static FeedbackActivity submit(String content) {
        // Opens the form with the extras the food detail sends; the content extra "123" is then
        // overwritten in the view, so the given text is what gets submitted.
        FeedbackActivity form = start(FeedbackActivity.class, new Intent().putExtra("tag", "其他").putExtra("content", "123").putExtra("custom", "from=food_detail_activity&foodid=7"));
        ((TextView) form.findViewById(R.id.feedback_content)).setText(content);
        return form;
    }

    private static RecyclerView list() {
        RecyclerView list = start(FeedbackUserListActivity.class, new Intent()).findViewById(R.id.swipe_target);
        // Items come from the server after the screen starts, so the list is polled until its
        // first row is laid out.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static AlertDialog dialog(RecyclerView list, String tag) {
        // The dialogs are DialogFragments in the list activity's fragment manager under the given
        // tag; casting their dialog to AlertDialog reaches its buttons and custom view.
        return (AlertDialog) ((DialogFragment) ((FeedbackUserListActivity) list.getContext()).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void aSubmittedFormWithAnImageReachesTheList() throws Exception {
        signIn("反馈");
        FeedbackActivity form = submit("辣椒太多");
        assertEquals("其他", text(form.view, R.id.feedback_tag));
        form.findViewById(R.id.feedback_image_add).performClick();
        // Tapping add starts a picker for a result; the captured request is answered below with a
        // three-byte temporary file as the only selected path.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        File image = File.createTempFile("feedback", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectFilePaths", new ArrayList<>(List.of(image.getPath()))));
        // The image row holds two children once the picked image is shown.
        waitFor(() -> ((ViewGroup) form.findViewById(R.id.feedback_images)).getChildCount() == 2);
        form.findViewById(R.id.feedback_submit).performClick();
        // A successful submit finishes the form with RESULT_OK and a thank-you toast.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        RecyclerView list = list();
        View item = list.getChildAt(0);
        assertEquals("辣椒太多", text(item, R.id.feedback_user_list_item_content));
        assertEquals("其他", text(item, R.id.feedback_user_list_item_tag));
        // Only one image was attached, so the second image slot stays hidden.
        assertEquals(View.GONE, item.findViewById(R.id.feedback_user_list_item_content_image_1).getVisibility());
        item.findViewById(R.id.feedback_user_list_item_content_image_0).performClick();
        Intent viewer = nextStarted((Activity) list.getContext());
        assertEquals(ImageDetailListActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the image URLs as a JSON string array under "list"; the first must
        // be served by the test server under /oss/feedback with a numeric file name.
        String url = GsonUtils.fromJson(viewer.getStringExtra("list"), String[].class)[0];
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/oss/feedback/\\d+\\.jpg"));

        // custom is sent along, though the list does not show it
        AtomicReference<JsonObject> answer = new AtomicReference<>();
        // The list screen does not show custom, so the list is fetched straight through the HTTP
        // client and the first entry's custom field is compared with what the form sent.
        FeedbackHttpClient.userList(form, 20, 1).observeToJson().subscribe(answer::set);
        waitFor(() -> answer.get() != null);
        assertEquals("from=food_detail_activity&foodid=7", answer.get().getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("custom").getAsString());
    }

    @Test
    public void aReplyAndADeleteFromTheListChangeWhatTheServerLists() {
        signIn("回复");
        FeedbackActivity form = submit("能否加入过敏提示");
        form.findViewById(R.id.feedback_submit).performClick();
        waitFor(form::isFinishing);
        RecyclerView list = list();

        list.getChildAt(0).findViewById(R.id.feedback_user_list_item_reply).performClick();
        // The first child of this dialog's custom area is the text field that takes the reply.
        AlertDialog reply = dialog(list, "EasyInputDialogFragment");
        ((TextView) ((ViewGroup) reply.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("已补充");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewGroup replies = list.getChildAt(0).findViewById(R.id.feedback_user_list_item_reply_list_layout);
        waitFor(() -> replies.getChildCount() == 1);
        // The reply row names the current user by id, in the form "回复 <id> 回复:".
        assertEquals("回复 " + UserBaseUtils.getCurUser(form).getUserId() + " 回复:", text(replies.getChildAt(0), R.id.feedback_user_list_reply_item_nickname));
        assertEquals("已补充", text(replies.getChildAt(0), R.id.feedback_user_list_reply_item_content));

        list.getChildAt(0).findViewById(R.id.feedback_user_list_item_delete).performClick();
        dialog(list, "EasyAlertDialogFragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete dialog empties the adapter once the server has answered.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyContentIsRefusedAndARefusedSubmitKeepsTheForm() {
        FeedbackActivity form = start(FeedbackActivity.class, new Intent().putExtra("tag", "提升推广等级"));
        form.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // Empty content is refused before any loading dialog appears.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));

        // signed out: the server refuses, and the form stays with what was typed
        ((TextView) form.findViewById(R.id.feedback_content)).setText("想提升等级");
        form.findViewById(R.id.feedback_submit).performClick();
        // No user is signed in here, so the refusal comes from the server asynchronously and is
        // awaited.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals("想提升等级", text(form.view, R.id.feedback_content));
    }
}
