/*
 * Robolectric tests of the customer-service screens, driven end to end against SdkTestBase's test
 * server: filing tickets, the unread badge, chatting with text and pictures, rating, list reloads,
 * the call-center chat and the email page. Helpers either file a ticket straight through
 * TwHttpRequestCenter or walk the real path of chooser, my tickets, then the newest ticket's chat,
 * answering the permission and picture requests the screens raise. Several cases count a path's
 * recorded requests before an action so that only that action's requests are checked.
 */
package com.eltator.mobile.dialog.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.dialog.TwCallCenterDialog;
import com.eltator.mobile.net.model.IssueListBean;
import com.eltator.mobile.net.model.IssueResponseBean;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.google.gson.Gson;
import com.qualerio.SdkTestBase;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerServiceTest extends SdkTestBase {

    /**
     * Looks up the SDK's string by resource name, so expected texts follow the app's own strings.
     */
    private String str(String name) {
        return activity.getString(UtilCom.getIdByName("string", name));
    }

    private static Map<String, String> last(List<Map<String, String>> requests) {
        // Newest recorded request; the list must not be empty.
        return requests.get(requests.size() - 1);
    }

    private String text(ListView list, int row, String id) {
        // Idles so the list has laid out before a visible child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(UtilCom.getIdByName("id", id))).getText().toString();
    }

    /** Files a ticket with the request the create screen sends (with kf.jpg's picture if there is one); returns its id. */
    private String fileTicket(String describe) {
        // Common params are built first, then the same fields the create screen sends, with
        // type_id fixed at 1.
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        params.addParam("uname", TwUserInfo.getInstance().getUserName());
        params.addParam("type_id", "1");
        params.addParam("describe", describe);
        // aReopenedTicketShowsItsPicturesAndOpensEach writes a picture with
        // ImageUtils.writeTWKFImg beforehand so that this param carries it.
        params.addParam("img", TwKFOnlineCICreateDialog.getKFImgBase64());
        // A one-slot array lets the callback hand the id out of the lambda.
        String[] id = new String[1];
        // The regex keeps only the digits of issue_id, e.g. {"data":{"issue_id":"57"}} gives 57; a
        // body without issue_id comes back unchanged.
        TwHttpRequestCenter.getInstance().doHelp(params, BaseService.ISSUE_ADD,
                result -> id[0] = result.replaceAll(".*\"issue_id\":\"(\\d+)\".*", "$1"));
        // Blocks until the response callback has run.
        waitFor(() -> id[0] != null);
        return id[0];
    }

    /** My tickets, then a tap on the newest one. */
    private ListView openChat() {
        ListView list = openMyTickets();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is tapped on its item_layout, which opens the chat dialog.
        list.getChildAt(0).findViewById(UtilCom.getIdByName("id", "item_layout")).performClick();
        waitFor(() -> fragment("enterKFDiaChatDialog") != null);
        return view("enterKFDiaChatDialog", "tw_kf_chat_lv");
    }

    private void openChooser() {
        TwPlatform.getInstance().showCustomerService(activity);
        waitFor(() -> fragment("enterKFChooseCenter") != null);
    }

    private ListView openMyTickets() {
        click("enterKFChooseCenter", "tw_kf_online_tv");
        // Opening my tickets raises request 13, answered here through userAllows before the screen
        // appears.
        userAllows(13);
        waitFor(() -> fragment("enterKFOnlineCenter") != null);
        return view("enterKFOnlineCenter", "tw_issue_lv");
    }

    /** Picks a picture through the screen's button: gallery (22), then crop (23), as the host answers. */
    private void pickFromGallery(String tag, String button) {
        click(tag, button);
        // Item 1 of the picture-source dialog is the gallery entry, and request 12 that follows is
        // answered through userAllows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        userAllows(12);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TwPlatform.CODE_GALLERY_REQUEST, pick.requestCode);
        // The gallery answer is a content URI; the crop request starts only after it arrives, so
        // the two must be answered in this order.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TwPlatform.CODE_RESULT_REQUEST, crop.requestCode);
        // The crop result carries a 40x40 bitmap under the data extra, which later checks see as a
        // 40-pixel-wide preview.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview decodes the picture's file as the start draws it
    public void aTicketIsCreatedWithAPictureAndListedAsWaiting() throws Exception {
        loginAsGuest();
        openChooser();
        ListView list = openMyTickets();
        // Counted first so the later assert sees exactly one new add request.
        int before = server.received("/client/issue/add").size();
        click("enterKFOnlineCenter", "tw_submit");
        waitFor(() -> fragment("enterKFOnlineCICreate") != null);
        click("enterKFOnlineCICreate", "tw_kf_submit_btn");
        // Submitting an empty form is refused with a toast and adds no request.
        assertEquals(str("tw_disbug"), ShadowToast.getTextOfLatestToast());

        Thread.sleep(2000); // the submit button's debounce
        Spinner types = view("enterKFOnlineCICreate", "tw_kf_type_sp");
        // Per the asserts below, spinner position 1 goes out as type_id "2".
        types.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the chosen type reads dark on the white screen",
                Color.luminance(((TextView) types.getSelectedView()).getCurrentTextColor()) < 0.5f);
        ((EditText) view("enterKFOnlineCICreate", "tw_kf_content_et")).setText("充值未到账");
        // Storage is marked mounted before the pick, which the picture handling needs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pickFromGallery("enterKFOnlineCICreate", "tw_kf_addpic_btn");
        click("enterKFOnlineCICreate", "tw_kf_pic_iv");
        waitFor(() -> fragment("enterKFShowImageDialog") != null);
        // The preview shows the cropped bitmap at its own 40-pixel width.
        assertEquals(40, ((ImageView) view("enterKFShowImageDialog", "tw_kf_show_iv")).getDrawable().getIntrinsicWidth());
        click("enterKFShowImageDialog", "tw_kf_show_iv");
        // Tapping the preview closes it.
        assertNull(fragment("enterKFShowImageDialog"));
        click("enterKFOnlineCICreate", "tw_kf_submit_btn");
        waitFor(() -> fragment("TwKFOKDialog") != null);
        // Exactly one add request, carrying the chosen type, the text and a picture.
        assertEquals(before + 1, server.received("/client/issue/add").size());
        Map<String, String> sent = last(server.received("/client/issue/add"));
        assertEquals("2", sent.get("type_id"));
        assertEquals("充值未到账", sent.get("describe"));
        assertNotNull(sent.get("img"));
        // A successful submit also closes the create dialog.
        assertNull(fragment("enterKFOnlineCICreate"));

        click("TwKFOKDialog", "tw_kf_ok_btn");
        // OK returns to my tickets, which reload with the new ticket on top under the waiting
        // label.
        waitFor(() -> list.getAdapter() != null && "账号问题".equals(text(list, 0, "title_tv")));
        assertEquals(str("tw_kefu_wait"), text(list, 0, "type_btn"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a cut-off screen shows
    public void theStaffReplyIsShownAndTheUserAnswers() throws Exception {
        loginAsGuest();
        String id = fileTicket("账号被盗");
        // The staff answer exists on the server before the chooser opens, so the chooser counts
        // one unread reply.
        server.staffReply(id, "请提供角色名");
        openChooser();
        TextView badge = view("enterKFChooseCenter", "tw_kf_unread_tv");
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        ListView chat = openChat();
        // Opening the chat clears the badge at once.
        assertEquals(View.GONE, badge.getVisibility());
        // Two rows: the ticket's own text, then the staff reply on the left side.
        waitFor(() -> chat.getAdapter().getCount() == 2);
        assertEquals("请提供角色名", text(chat, 1, "tw_chat_lift_tv"));

        // Counted before the empty send, so the later check proves the empty tap sent nothing.
        int sent = server.received("/client/issue/response").size();
        click("enterKFDiaChatDialog", "tw_kf_send_btn");
        assertEquals(str("tw_contentnokong"), ShadowToast.getTextOfLatestToast());
        String mine = "角色名是小明，在三区，昨天充值的六百钻石还没有到账";
        ((EditText) view("enterKFDiaChatDialog", "tw_kf_input_et")).setText(mine);
        click("enterKFDiaChatDialog", "tw_kf_send_btn");
        waitFor(() -> chat.getAdapter().getCount() == 3);
        assertEquals(sent + 1, server.received("/client/issue/response").size());
        Map<String, String> reply = last(server.received("/client/issue/response"));
        assertEquals(id, reply.get("issue_id"));
        assertEquals(mine, reply.get("content"));
        assertEquals(mine, text(chat, 2, "tw_chat_right_tv"));
        // whole, from SdkTestBase, is asked whether the right-hand bubble shows its long text in
        // full.
        assertTrue("a long message wraps within the screen",
                whole(chat.getChildAt(2).findViewById(UtilCom.getIdByName("id", "tw_chat_right_tv"))));
    }

    @Test
    public void aPictureSentInTheConversationOpensFullScreen() throws Exception {
        loginAsGuest();
        fileTicket("截图如下");
        openChooser();
        ListView chat = openChat();
        // One row: the ticket alone, since no one has replied.
        waitFor(() -> chat.getAdapter().getCount() == 1);
        pickFromGallery("enterKFDiaChatDialog", "tw_kf_pic_btn");
        // The picked picture is sent and appears as a second row.
        waitFor(() -> chat.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The row's image opens a full-screen bitmap dialog, and tapping that image closes it.
        chat.getChildAt(1).findViewById(UtilCom.getIdByName("id", "tw_content_iv")).performClick();
        waitFor(() -> fragment("TwKFShowBitMapDialog") != null);
        assertNotNull(((ImageView) view("TwKFShowBitMapDialog", "tw_kf_show_iv")).getDrawable());
        click("TwKFShowBitMapDialog", "tw_kf_show_iv");
        assertNull(fragment("TwKFShowBitMapDialog"));
    }

    @Test
    public void aReopenedTicketShowsItsPicturesAndOpensEach() throws Exception {
        loginAsGuest();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A picture written before filing is attached to the ticket, giving row 0 an image.
        ImageUtils.writeTWKFImg(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        String id = fileTicket("截图如下");
        server.staffReply(id, "已收到");
        openChooser();
        ListView chat = openChat();
        waitFor(() -> chat.getAdapter().getCount() == 2);
        pickFromGallery("enterKFDiaChatDialog", "tw_kf_pic_btn");
        // Three rows: the ticket with its picture, the staff reply, and the sent picture.
        waitFor(() -> chat.getAdapter().getCount() == 3);
        // Back returns to my tickets, whose list is still on screen.
        click("enterKFDiaChatDialog", "tw_kf_back_tv");

        ((ListView) view("enterKFOnlineCenter", "tw_issue_lv")).getChildAt(0)
                .findViewById(UtilCom.getIdByName("id", "item_layout")).performClick();
        waitFor(() -> fragment("enterKFDiaChatDialog") != null);
        ListView reopened = view("enterKFDiaChatDialog", "tw_kf_chat_lv");
        // Reopening rebuilds the conversation from the server, still three rows.
        waitFor(() -> reopened.getAdapter().getCount() == 3);
        for (int row : new int[] {0, 2}) {
            // the row as the list builds it; the list shows only the rows that fit
            ImageView picture = reopened.getAdapter().getView(row, null, reopened)
                    .findViewById(UtilCom.getIdByName("id", "tw_content_iv"));
            // Pictures load asynchronously, so each is awaited before its tap.
            waitFor(() -> picture.getDrawable() != null);
            picture.performClick();
            waitFor(() -> fragment("TwKFShowBitMapDialog") != null);
            // Each full-screen dialog is closed before the next picture is opened.
            click("TwKFShowBitMapDialog", "tw_kf_show_iv");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a cut-off screen shows
    public void ratingSendsTheScoreAndClosesTheTicket() throws Exception {
        loginAsGuest();
        String id = fileTicket("无法登录");
        openChooser();
        openChat();
        click("enterKFDiaChatDialog", "tw_kf_pingfen_btn");
        waitFor(() -> fragment("enterKFPingFenDialog") != null);
        // The submit button must fit on screen in full.
        assertTrue(whole(view("enterKFPingFenDialog", "tw_submit")));
        assertEquals("the stars are alike", view("enterKFPingFenDialog", "tw_pf_image1").getWidth(),
                view("enterKFPingFenDialog", "tw_pf_image5").getWidth());
        // The third star gives score 3.
        click("enterKFPingFenDialog", "tw_pf_image3");
        Thread.sleep(2000); // the same 2 s debounce guards this submit
        click("enterKFPingFenDialog", "tw_submit");
        // Submitting closes the rating dialog and the chat beneath it.
        waitFor(() -> fragment("enterKFPingFenDialog") == null);
        Map<String, String> deal = last(server.received("/client/issue/deal"));
        assertEquals(id, deal.get("issue_id"));
        assertEquals("3", deal.get("score"));
        assertNull(fragment("enterKFDiaChatDialog"));

        ListView list = openMyTickets();
        // The reloaded list marks the ticket as solved.
        waitFor(() -> list.getAdapter() != null && str("tw_kefu_solve").equals(text(list, 0, "type_btn")));
    }

    @Test
    public void myTicketsAreNotRepeatedWhenTheGameComesBack() throws Exception {
        loginAsGuest();
        fileTicket("闪退");
        openChooser();
        ListView list = openMyTickets();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter shown = list.getAdapter();
        // Pause then resume makes the list reload with a new adapter.
        controller.pause().resume();
        waitFor(() -> list.getAdapter() != shown);
        // Same count after the reload, so a resume replaces the rows instead of appending to them.
        assertEquals(shown.getCount(), list.getAdapter().getCount());
    }

    /** Call center conversation: what was sent is shown, and a draft typed while it was on its way stays. */
    @Test
    public void aDraftTypedWhileAMessageIsSentIsKept() throws Exception {
        loginAsGuest();
        String id = fileTicket("闪退");
        // Shown directly, without going through the chooser.
        TwCallCenterDialog center = new TwCallCenterDialog();
        center.show(activity.getFragmentManager(), "callCenter");
        shadowOf(Looper.getMainLooper()).idle();
        // Posting a ticket item that holds only its issue_id makes the call center open that
        // ticket's chat.
        EventBus.getDefault().post(new Gson().fromJson("{\"issue_id\":\"" + id + "\"}", IssueListBean.DataBean.class));
        View chat = center.getChildFragmentManager().findFragmentByTag("tChatFragment").getView();
        ListView rows = chat.findViewById(UtilCom.getIdByName("id", "tw_chat_lv"));
        // One row: the filed description.
        waitFor(() -> rows.getAdapter().getCount() == 1);

        EditText input = chat.findViewById(UtilCom.getIdByName("id", "tw_input_content_ev"));
        input.setText("进游戏就闪退");
        chat.findViewById(UtilCom.getIdByName("id", "tw_send_content_tv")).performClick();
        // Typed before the reply arrives, so it must outlive the send's completion.
        input.setText("机型是");
        waitFor(() -> rows.getAdapter().getCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.add(((IssueResponseBean.DataBean) rows.getAdapter().getItem(i)).getContent());
        }
        // The rows hold the filed description and the sent message, in that order.
        assertEquals(List.of("闪退", "进游戏就闪退"), shown);
        // The draft survives, so completing the send must not clear or overwrite the input.
        assertEquals("机型是", input.getText().toString());
    }

    @Test
    public void emailServiceShowsTheHelpAddress() throws Exception {
        loginAsGuest();
        openChooser();
        click("enterKFChooseCenter", "tw_kf_email_tv");
        waitFor(() -> fragment("enterKFEmailDialog") != null);
        TextView address = view("enterKFEmailDialog", "tw_kf_email_address_tv");
        // The address comes from the server, so it is awaited.
        waitFor(() -> "service@example.com".equals(address.getText().toString()));
        click("enterKFEmailDialog", "tw_kf_copy_btn");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the address on the clipboard's primary clip.
        assertEquals("service@example.com", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
