/*
 * Robolectric tests for chatting with sellers through the NIM SDK and its UI kit: the recent
 * conversation list, the chat screen, the custom card attachments with their parser, and the
 * seller popup. Before each test a user is set on the application and logged in to IM, and a
 * seller with a sid and a cid of 4 is registered with the UI kit's user info provider. Incoming
 * messages are made by saving messages marked as incoming to the SDK's local store. The questions,
 * welcome, search and sensitive-word calls go through the rule's backend. The chat is opened
 * through the UI kit's own start method, so its Intent carries the kit's extras.
 */
package com.prilavia.daoxila.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.v3.entity.im.MsgWelcomeEntity;
import com.prilavia.daoxila.v3.im.ChatActivity;
import com.prilavia.daoxila.v3.im.CustomAttachParser;
import com.prilavia.daoxila.v3.im.PrilaviaIMManger;
import com.prilavia.daoxila.v3.im.RecentChatListFragment;
import com.prilavia.daoxila.v3.im.attachment.BhzGoodsAttachment;
import com.prilavia.daoxila.v3.im.attachment.BhzGuideAttachment;
import com.prilavia.daoxila.v3.im.attachment.CaseAttachment;
import com.prilavia.daoxila.v3.im.attachment.CaseLinkAttachment;
import com.prilavia.daoxila.v3.im.attachment.GoodsAttachment;
import com.prilavia.daoxila.v3.im.attachment.GoodsLinkAttachment;
import com.prilavia.daoxila.v3.im.attachment.SaleActivityAttachment;
import com.prilavia.daoxila.v3.im.attachment.WelcomeAttachment;
import com.prilavia.daoxila.v3.other.SellerIMPopWindow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with sellers: the conversation list, the chat screen, the app's cards and their parser. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String QUESTIONS = "https://api.wedding-app.example/outer/im/questions";
    private static final String WELCOME = "https://api.wedding-app.example/owner/im/sendWelcome";
    private static final String SEARCH = "https://app.example/outer/search/search";
    private static final String DIRTY_WORDS = "https://api.service.example/outer/im/getDirtyWordList";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The SDK's message service, used both to save incoming messages and to read back what the
     * chat stored for the seller.
     */
    private final MsgService messages = NIMClient.getService(MsgService.class);
    /**
     * The seller (IM account and sid) of this test: the IM store and the stored settings live as
     * long as the process, so each test has its own.
     */
    private final String seller = "seller-" + UUID.randomUUID();
    private final String sid = "s-" + UUID.randomUUID();

    @Before
    public void signIn() {
        // imServiceId "service" is the account a test below sends from and expects shown as the
        // official conversation.
        UserInfo user = new UserInfo();
        user.userid = "u1";
        user.accid = "me";
        user.imServiceId = "service";
        PrilaviaApplication.setUserInfo(user);
        // Logged in as "me", the same account as accid.
        NIMClient.getService(AuthService.class).login(new LoginInfo("me", "token"));
        Map<String, Object> ext = new HashMap<>();
        ext.put("sid", sid);
        ext.put("cid", "4");
        // The seller's ext carries sid and cid; the welcome request body must contain this sid,
        // and the questions answer below uses the same cid, 4.
        NimUIKitImpl.getUserInfoProvider().putUserInfo(new NimUserInfo(seller, "花艺工作室", null, ext));
        // the sensitive words are kept for the process once asked: each test asks its own backend
        TestBackend.set(PrilaviaIMManger.class, null, "instance", null);
    }

    private void receive(IMMessage message) {
        // Marked incoming before saving, so it reads as sent by the other side; the second
        // argument of saveMessageToLocal asks the SDK to notify its observers.
        message.setDirect(MsgDirectionEnum.In);
        messages.saveMessageToLocal(message, true);
    }

    private void receiveWelcome(String from) {
        // A welcome card with text and one quick question, q1, whose text "有优惠吗" the chat test
        // expects to see.
        MsgWelcomeEntity entity = new MsgWelcomeEntity();
        entity.msg = "欢迎光临";
        MsgWelcomeEntity.LinkBean link = new MsgWelcomeEntity.LinkBean();
        link.qid = "q1";
        link.txt = "有优惠吗";
        entity.link = new ArrayList<>(Arrays.asList(link));
        receive(MessageBuilder.createCustomMessage(from, SessionTypeEnum.P2P, new WelcomeAttachment().setWelcomeEntity(entity)));
    }

    private ChatActivity openChat(Bundle customBundle) {
        // The UI kit builds and starts the chat Intent; the test takes it from the shadow
        // application and builds ChatActivity from it, adding customBundle when one is given.
        NimUIKitImpl.startP2PChatting(RuntimeEnvironment.getApplication(), seller, ChatActivity.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (customBundle != null) {
            intent.putExtra("customBundle", customBundle);
        }
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Runs the main thread's posted work so the first render is done before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the shown text and lets the chat handle the tap. */
    private static void click(Activity activity, String text) {
        Screens.tap(activity, text);
        // A tap may post its work, so the main looper is run after each one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(ChatActivity activity, String text) {
        EditText edit = activity.findViewById(R.id.nim_edit_text_message);
        edit.requestFocus();
        edit.setText(text);
    }

    @Test
    public void recentListShowsTheConversationsAndOpensTheChat() {
        // A welcome from the seller and a text from the service account give two conversations.
        receiveWelcome(seller);
        receive(MessageBuilder.createTextMessage("service", SessionTypeEnum.P2P, "官方在此"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the list at once, and the looper then runs its loading.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecentChatListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the welcome card's digest is its text, read back through the app's parser
        assertTrue(Screens.shows(host, "欢迎光临"));
        assertTrue(Screens.shows(host, "官方"));
        ViewGroup list = host.findViewById(R.id.nim_recent_list);
        // The first row must hold the official message, so the service conversation is expected at
        // the top.
        assertTrue(Screens.find(list.getChildAt(0), "官方在此") != null);

        click(host, "花艺工作室");
        Intent chat = Screens.next(host, ChatActivity.class);
        // Tapping the seller opens ChatActivity for the seller's IM account.
        assertEquals(seller, chat.getStringExtra("account"));
    }

    @Test
    public void recentListWithoutAnImAccountShowsTheEmptyPage() {
        backend.json(SEARCH, ok("{\"list\":[{\"title\":\"中式婚礼套餐\",\"sid\":\"s1\",\"gid\":\"g1\"}]}"));
        // An empty accid and a logout leave no IM account, so the list shows its empty page.
        PrilaviaApplication.getUserInfo().accid = "";
        NIMClient.getService(AuthService.class).logout();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecentChatListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.shows(host, "暂时没有收到商家消息"));
        // the goods everyone looks at fill the empty page
        TestBackend.idleUntil(() -> Screens.shows(host, "大家都在看"));
    }

    @Test
    public void chatShowsTheHistoryAsksTheSellerAndSendsText() {
        // QUESTIONS answers with one question for cid 4; WELCOME answers with an empty JSON
        // string.
        backend.json(QUESTIONS, ok("[{\"content\":\"有档期吗\",\"id\":\"1\",\"cid\":\"4\"}]"));
        backend.json(WELCOME, ok("\"\""));
        receiveWelcome(seller);
        ChatActivity activity = openChat(null);
        assertTrue(Screens.shows(activity, "花艺工作室"));
        assertTrue(Screens.shows(activity, "欢迎光临"));
        assertTrue(Screens.shows(activity, "有优惠吗"));

        // Time is advanced 600 ms before waiting for both requests to be sent; the welcome body
        // must then contain this test's sid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestBackend.idleUntil(() -> backend.last(WELCOME) != null && backend.last(QUESTIONS) != null);
        assertTrue(backend.last(WELCOME).body.contains(sid));

        type(activity, "明天见");
        click(activity, "发送");
        assertTrue(Screens.shows(activity, "明天见"));
        List<IMMessage> stored = messages.queryMessageList(seller);
        // The latest stored message for the seller is the text just sent.
        assertEquals("明天见", stored.get(stored.size() - 1).getContent());

        // The questions may not be in yet on the first tap, so the consult button is tapped again
        // each round until a question shows.
        TestBackend.idleUntil(() -> {
            click(activity, "咨询");
            return Screens.shows(activity, "有档期吗");
        });
        // Tapping a question sends it as a message, so it becomes the latest stored one.
        click(activity, "有档期吗");
        stored = messages.queryMessageList(seller);
        assertEquals("有档期吗", stored.get(stored.size() - 1).getContent());
    }

    @Test
    public void aSensitiveWordKeepsTheMessageFromBeingSent() {
        // The word list answers with one word, and the typed text contains it, so sending is
        // refused with a toast and nothing is stored for the seller.
        backend.json(DIRTY_WORDS, ok("[\"微信\"]"));
        ChatActivity activity = openChat(null);
        // the screen's requests are answered while the user types the first message
        TestBackend.idleUntilAnswered();

        type(activity, "加我微信");
        click(activity, "发送");
        assertEquals("您发送的文字包含敏感词汇~", Screens.toast());
        assertTrue(messages.queryMessageList(seller).isEmpty());
    }

    @Test
    public void aGoodsLinkCardIsShownAndSentOnTap() {
        // A goods entity handed to the chat in customBundle under goods_obj, which the chat shows
        // as a card with a send-link button.
        WeddingGoodsEntity goods = new WeddingGoodsEntity();
        goods.title = "喜糖礼盒";
        goods.price = "99";
        goods.cid = "4";
        goods.sid = "s9";
        goods.gid = "g1";
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods_obj", goods);
        ChatActivity activity = openChat(bundle);
        // The card is read only after 600 ms of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(Screens.shows(activity, "喜糖礼盒"));

        click(activity, "发送链接");
        // Once sent, the send-link button is gone, the stored attachment is exactly
        // GoodsAttachment (not a subclass) with gid g1, and the price shows as "¥99".
        assertFalse(Screens.shows(activity, "发送链接"));
        List<IMMessage> stored = messages.queryMessageList(seller);
        GoodsAttachment sent = (GoodsAttachment) stored.get(stored.size() - 1).getAttachment();
        assertEquals(GoodsAttachment.class, sent.getClass());
        assertEquals("g1", sent.getGid());
        assertTrue(Screens.shows(activity, "¥99"));
    }

    @Test
    public void theWelcomeIsAskedForOncePerSellerAndDay() {
        backend.json(WELCOME, ok("\"\""));
        // The first open must send the welcome request; every request is let finish before
        // counting.
        openChat(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestBackend.idleUntil(() -> backend.last(WELCOME) != null);
        TestBackend.idleUntilAnswered();
        // Index of the first request made by the second open for the same seller; none from there
        // on may be a welcome request.
        int sent = backend.requests().size();
        openChat(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestBackend.idleUntilAnswered();
        for (int i = sent; i < backend.requests().size(); i++) {
            assertFalse(backend.requests().get(i).path.endsWith("sendWelcome"));
        }
    }

    @Test
    public void theParserMakesEachCardTypeAndRefusesOthers() {
        // The array index is the card type code: 0 and 1 give GoodsAttachment, 2 and 3
        // GoodsLinkAttachment, and so on up to 9 for BhzGoodsAttachment.
        Class<?>[] types = {GoodsAttachment.class, GoodsAttachment.class, GoodsLinkAttachment.class,
                GoodsLinkAttachment.class, CaseAttachment.class, CaseLinkAttachment.class,
                SaleActivityAttachment.class, WelcomeAttachment.class, BhzGuideAttachment.class, BhzGoodsAttachment.class};
        CustomAttachParser parser = new CustomAttachParser();
        for (int type = 0; type < types.length; type++) {
            // packData wraps a type code and a data object into the string that parse reads back.
            assertEquals(types[type], parser.parse(CustomAttachParser.packData(type, new JSONObject())).getClass());
        }
        // Type 10 is past the known codes; a missing type and text that is not JSON also parse to
        // null.
        assertNull(parser.parse(CustomAttachParser.packData(10, new JSONObject())));
        assertNull(parser.parse("{\"data\":{}}"));
        assertNull(parser.parse("not json"));

        // cover is empty and picUrl set; the card parsed for type 5 must keep the title and report
        // "b.jpg" as its pic URL.
        JSONObject data = new JSONObject();
        data.put("title", "婚纱照");
        data.put("cover", "");
        data.put("picUrl", "b.jpg");
        CaseAttachment parsed = (CaseAttachment) parser.parse(CustomAttachParser.packData(5, data));
        assertEquals("婚纱照", parsed.getTitle());
        assertEquals("b.jpg", parsed.getPicUrl());
        // A null data object is packed without a data key.
        assertFalse(CustomAttachParser.packData(6, null).contains("data"));
    }

    @Test
    public void thePopupRunsItsListenerOnceDismissed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One flag per listener: index 0 for the first, 1 for the second.
        boolean[] clicked = new boolean[2];
        SellerIMPopWindow popup = new SellerIMPopWindow(host, "https://img.example/logo.jpg", "在线咨询享优惠",
                v -> clicked[0] = true, v -> clicked[1] = true);
        popup.showUp(host.getWindow().getDecorView());
        assertTrue(popup.isShowing());
        // Clicking the content view must dismiss the popup and run only the first listener.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        assertTrue(clicked[0]);
        assertFalse(clicked[1]);
    }
}
