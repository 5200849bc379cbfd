/*
 * Robolectric tests of the screens reached from the home screen, each starting from a fresh
 * openHome: the agreement dialog and its privacy link, the left menu dialog and its rows, the help
 * tiles, the instructions page and the language choice. Screens are not really switched;
 * nextScreen reads the intent a screen started, and openNext builds the matching activity from it,
 * as Android would. No camera runs here, so the home screen stays unconnected.
 */
package com.rennedor.activity;

import static com.rennedor.TestHost.openNext;
import static com.rennedor.TestHost.texts;
import static com.rennedor.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ahwl.ahscope.R;
import com.rennedor.config.Apps;
import com.rennedor.config.SwitchConfig;
import com.rennedor.images.LeftDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The pages the home screen opens: agreement, policy, left menu, help, instructions, language. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    @After
    public void tearDown() {
        // Apps.cmdSocket is static, so its thread is stopped to keep it from posting into a later
        // test.
        Apps.cmdSocket.stopRunKeyThread();
    }

    private static HomePagerActivity openHome() {
        // The tests read ShadowDialog.getLatestDialog() right after this, expecting the agreement
        // dialog on a first start.
        return Robolectric.buildActivity(HomePagerActivity.class).setup().windowFocusChanged(true).get();
    }

    private static String nextScreen(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void agreementShowsOnceAgreed() {
        HomePagerActivity home = openHome();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertEquals(home.getString(R.string.str_home_Prompt_privacy), ((TextView) agreement.findViewById(R.id.tv_dialog_content)).getText().toString());
        agreement.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(agreement.isShowing());
        // readFirst turning false records the agreement, so the second openHome below shows no new
        // dialog and the latest one is still this one.
        assertFalse(HomePagerActivity.readFirst(home));
        openHome();
        assertEquals(agreement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeClosesTheApp() {
        HomePagerActivity home = openHome();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_no).performClick();
        assertTrue(home.isFinishing());
        // Disagreeing leaves readFirst true, so the agreement would show again on the next start.
        assertTrue(HomePagerActivity.readFirst(home));
    }

    @Test
    public void privacyLinkOpensThePolicyWhichReturnsHome() throws Exception {
        HomePagerActivity home = openHome();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        Spanned text = (Spanned) content.getText();
        // The first ClickableSpan in the agreement text is the privacy link, covering exactly the
        // str_Privacy1 text.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(home.getString(R.string.str_Privacy1), text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(content);
        // Following the link finishes the home screen as it starts the policy page.
        assertTrue(home.isFinishing());
        PolicyActivity policy = openNext(home);
        assertTrue(texts(policy.getWindow().getDecorView()).contains(policy.getString(R.string.str_policy)));
        policy.findViewById(R.id.iv_Return).performClick();
        // Return from the policy starts the home screen again.
        assertEquals(HomePagerActivity.class.getName(), nextScreen(policy));
    }

    @Test
    public void leftMenuShowsTheDeviceAndOpensEachPage() throws Exception {
        Context context = Apps.mAppsContext;
        // A saved device name shows in the menu header with text1 hidden; the empty name at the
        // end gives the str_Smart_ear_pick header with text1 shown.
        SwitchConfig.writeName(context, context.getString(R.string.str_home_title1));
        HomePagerActivity home = openHome();
        home.findViewById(R.id.iv_show_left).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.str_home_title1), ((TextView) menu.findViewById(R.id.text)).getText());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.text1).getVisibility());

        menu.findViewById(R.id.device_layout).performClick();
        // The device row only shows a toast and leaves the menu open.
        assertEquals("暂未开放。", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isShowing());
        LeftDialog left = (LeftDialog) menu;
        // dismissWithFailure first shows the message in the dialog; waitUntil idles the main
        // looper and advances its clock, so a delayed close can run.
        left.dismissWithFailure("No camera");
        assertEquals("No camera", ((TextView) left.findViewById(R.id.tv_message)).getText());
        waitUntil("the menu to close", () -> !left.isShowing());
        int[] rows = {R.id.help_layout, R.id.problem_layout, R.id.photo_layout, R.id.policy_layout, R.id.language_layout};
        Class<?>[] pages = {HpleActivity1.class, HpleActivity.class, PlaybackActivity.class, PolicyActivity.class, LanguageActivity.class};
        // rows[i] opens pages[i]; menu still refers to the dialog from the first click, so each
        // reopening is expected to show that same dialog again.
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(R.id.iv_show_left).performClick();
            menu.findViewById(rows[i]).performClick();
            assertFalse(menu.isShowing());
            assertEquals(pages[i].getName(), nextScreen(home));
        }
        // Opening pages from the menu leaves the home screen finishing.
        assertTrue(home.isFinishing());

        SwitchConfig.writeName(context, "");
        home = openHome();
        home.findViewById(R.id.iv_show_left).performClick();
        menu = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.str_Smart_ear_pick), ((TextView) menu.findViewById(R.id.text)).getText());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.text1).getVisibility());
    }

    @Test
    public void helpTilesShowTheirEntriesAndRowsTheirText() throws Exception {
        HomePagerActivity home = openHome();
        home.findViewById(R.id.iv_help).performClick();
        HpleActivity help = openNext(home);
        RecyclerView list = help.findViewById(R.id.mRecyclerView);
        help.findViewById(R.id.layout1).performClick();
        // RecyclerView children appear only after a layout pass, hence the wait: tile 1 lists two
        // entries and tile 3 three.
        waitUntil("tile 1's entries", () -> list.getChildCount() == 2);
        help.findViewById(R.id.layout3).performClick();
        waitUntil("tile 3's entries", () -> list.getChildCount() == 3);
        assertEquals(help.getString(R.string.str_help11), ((TextView) list.getChildAt(2).findViewById(R.id.tv)).getText());

        list.getChildAt(2).performClick();
        // A row's title comes from list_help by tile, tile 3 using index 2 and tile 5 below index
        // 4, while the detail text is the row's own string.
        assertEquals(help.getResources().getStringArray(R.array.list_help)[2], ((TextView) help.findViewById(R.id.text)).getText());
        assertEquals(help.getString(R.string.str_help11), ((TextView) help.findViewById(R.id.tv_help)).getText());
        assertEquals(View.VISIBLE, help.findViewById(R.id.help_layout).getVisibility());

        // The first return leaves the detail for the tile view, restoring the str_help title.
        help.findViewById(R.id.iv_Return).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.instruction_layout).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.help_layout).getVisibility());
        assertEquals(help.getString(R.string.str_help), ((TextView) help.findViewById(R.id.text)).getText());
        help.findViewById(R.id.layout5).performClick();
        waitUntil("tile 5's entries", () -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        assertEquals(help.getResources().getStringArray(R.array.list_help)[4], ((TextView) help.findViewById(R.id.text)).getText());
        assertEquals(help.getString(R.string.str_help13), ((TextView) help.findViewById(R.id.tv_help)).getText());
        // Two returns: one back to the tiles, the next off the page to the home screen.
        help.findViewById(R.id.iv_Return).performClick();
        help.findViewById(R.id.iv_Return).performClick();
        assertEquals(HomePagerActivity.class.getName(), nextScreen(help));
    }

    @Test
    public void instructionsReturnHome() throws Exception {
        HomePagerActivity home = openHome();
        home.findViewById(R.id.iv_show_left).performClick();
        // The menu's help row opens HpleActivity1, the instructions page, not HpleActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.help_layout).performClick();
        HpleActivity1 instructions = openNext(home);
        assertTrue(texts(instructions.getWindow().getDecorView()).contains(instructions.getString(R.string.str_instructions_text)));
        instructions.findViewById(R.id.iv_Return).performClick();
        assertTrue(instructions.isFinishing());
        assertEquals(HomePagerActivity.class.getName(), nextScreen(instructions));
    }

    @Test
    public void chosenLanguageIsSavedAndTheHomeScreenSpeaksIt() throws Exception {
        // Each row saves its name under the DefaultLanguage key of the DefaultLanguage
        // preferences: layout_zh saves chinese with menu 菜单, layout_ge saves Espagnol with menu
        // Menü.
        int[] rows = {R.id.layout_zh, R.id.layout_ge};
        String[] names = {"chinese", "Espagnol"};
        String[] menus = {"菜单", "Menü"};
        for (int i = 0; i < rows.length; i++) {
            HomePagerActivity home = openHome();
            home.findViewById(R.id.iv_set).performClick();
            LanguageActivity language = openNext(home);
            language.findViewById(rows[i]).performClick();
            assertEquals(names[i], language.getSharedPreferences("DefaultLanguage", Context.MODE_PRIVATE).getString("DefaultLanguage", ""));
            home = openNext(language);
            List<String> texts = texts(home.getWindow().getDecorView());
            assertEquals(menus[i], texts.get(0));
            // The last text is the translated Unconnected, and the English word must be gone.
            assertEquals(home.getString(R.string.Unconnected), texts.get(texts.size() - 1));
            assertFalse(texts.contains("Unconnected"));
        }
    }
}
