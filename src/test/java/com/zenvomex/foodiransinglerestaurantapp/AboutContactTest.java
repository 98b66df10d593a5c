/*
 * Robolectric tests on the AppTest base for the about, contact, gallery and exit screens. Each
 * test starts from the main menu, the splash branch list or stored preferences. It clicks a view,
 * follows the started activity with next, and checks what the current pager page shows and which
 * intents its buttons start. page waits for the pager's current fragment to have a view. tap
 * clicks a view and returns the intent it started.
 */
package com.zenvomex.foodiransinglerestaurantapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenvomex.foodiransinglerestaurantapp.activities.AboutUsActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.CatMenuActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.ContactUsActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.ImageGalleryActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.MainActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.SplashScreen;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutContactTest extends AppTest {

    /** The view of the pager page the screen shows, once it is made. */
    static View page(Activity screen) throws Exception {
        final ViewPager pager = screen.findViewById(R.id.viewpager);
        final FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        // Pager pages are built after the activity starts, so the page view is polled until it
        // exists.
        idleUntil(() -> pages.getItem(pager.getCurrentItem()).getView() != null);
        return pages.getItem(pager.getCurrentItem()).getView();
    }

    static Intent tap(Activity screen, View view) {
        view.performClick();
        // Robolectric hands out each started intent once; null means the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theDrawersSecondItemOpensAboutUsOnTheBranchAndAPhotoOpensTheGallery() throws Exception {
        MainActivity main = startMain(1);
        BranchModel branch = StaticData.getBranchModel();
        main.findViewById(R.id.nav_item_1_lay).performClick();
        AboutUsActivity about = next(main, AboutUsActivity.class);
        View page = page(about);
        TabLayout tabs = about.findViewById(R.id.tabs);
        // The about screen shows two tabs and selects the one labelled with the current branch's
        // ItemText.
        assertEquals(2, tabs.getTabCount());
        assertEquals(branch.getItemText(), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertTrue(texts(page).contains(branch.getAbout()));
        View slider = page.findViewById(R.id.headerSlider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.singleImage).getVisibility());

        ((View) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image).getParent()).performClick();
        ImageGalleryActivity gallery = next(about, ImageGalleryActivity.class);
        // The gallery gets one page per photo, and the extra IMAGE + i holds photo i.
        assertEquals(branch.getPhoto().size(), ((ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter().getCount());
        for (int i = 0; i < branch.getPhoto().size(); i++)
            assertEquals(branch.getPhoto().get(i), gallery.getIntent().getStringExtra(Constants.IMAGE + i));
    }

    @Test
    public void theTitleImageOpensAboutUsWithTheCoverElseNoImageAndTabsOnlyWhenTheyApply() throws Exception {
        MainActivity main = startMain(0);
        // APP_CODE is set before the click, so the about page is built with it; with "Dolphin" the
        // page shows the single cover image and no slider.
        Constants.APP_CODE = "Dolphin";
        main.findViewById(R.id.toolbarTitleImage).performClick();
        AboutUsActivity about = next(main, AboutUsActivity.class);
        View page = page(about);
        assertEquals(View.GONE, about.findViewById(R.id.tabs).getVisibility());
        assertTrue(texts(page).contains(StaticData.getBranchModel().getAbout()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.singleImage).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.headerSlider).getVisibility());

        // After resetApp, the app code is set before a fresh splash screen runs, and this time the
        // page shows neither image nor tabs.
        resetApp();
        Constants.APP_CODE = "single";
        main = next(Robolectric.buildActivity(SplashScreen.class).setup().get(), MainActivity.class);
        main.findViewById(R.id.toolbarTitleImage).performClick();
        about = next(main, AboutUsActivity.class);
        page = page(about);
        assertEquals(View.GONE, about.findViewById(R.id.tabs).getVisibility());
        assertTrue(texts(page).contains(StaticData.getBranchModel().getAbout()));
        assertEquals(View.GONE, page.findViewById(R.id.singleImage).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.headerSlider).getVisibility());
    }

    @Test
    public void theDrawersThirdItemOpensContactUsWithItsLinksAndItsMap() throws Exception {
        MainActivity main = startMain(1);
        BranchModel branch = StaticData.getBranchModel();
        main.findViewById(R.id.nav_item_2_lay).performClick();
        ContactUsActivity contact = next(main, ContactUsActivity.class);
        View page = page(contact);
        String shown = texts(page);
        assertTrue(shown.contains(branch.getFullAddress()));
        // The page also shows this fixed hours line.
        assertTrue(shown.contains("11:30 ظهر تا 23:00 شب"));
        Intent dial = tap(contact, page.findViewById(R.id.tellLay));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + branch.getTel(), dial.getDataString());
        Intent mail = tap(contact, page.findViewById(R.id.email));
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The mail button opens a chooser that wraps an intent whose data holds the branch's mail
        // address.
        assertEquals(branch.getMail(), ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        // Each social button starts a view intent at the expected profile address.
        assertEquals("https://facebook.com/demokitchen", tap(contact, page.findViewById(R.id.facebook)).getDataString());
        assertEquals("https://www.instagram.com/demokitchen", tap(contact, page.findViewById(R.id.instagram)).getDataString());
        assertEquals("https://telegram.me/demokitchen", tap(contact, page.findViewById(R.id.telegram)).getDataString());

        View map = page.findViewById(R.id.map);
        assertEquals(View.VISIBLE, map.getVisibility());
        Canvas canvas = new Canvas();
        map.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The map view draws exactly one circle at its centre and the branch title as text.
        assertEquals(1, drawn.getCirclePaintHistoryCount());
        assertEquals(map.getWidth() / 2f, drawn.getDrawnCircle(0).centerX, 0.5);
        assertEquals(map.getHeight() / 2f, drawn.getDrawnCircle(0).centerY, 0.5);
        assertEquals(branch.getTitle(), drawn.getDrawnTextEvent(0).text);
        // A tap on the map starts a map query at fixed coordinates, followed by a label.
        assertTrue(tap(contact, map).getDataString().startsWith("http://maps.google.com/maps?q=loc:35.7575,51.4100 ("));
    }

    @Test
    public void catMenusTitleImageOpensContactUsWithoutWhatTheBranchLacks() throws Exception {
        // With separate category menus, a branch tap in the splash list goes to CatMenuActivity.
        Constants.SEPARATED_CAT_MENU = true;
        SplashScreen splash = branchList();
        ((RecyclerView) splash.findViewById(R.id.listView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        CatMenuActivity menu = next(splash, CatMenuActivity.class);
        menu.findViewById(R.id.toolbarTitleImage).performClick();
        ContactUsActivity contact = next(menu, ContactUsActivity.class);
        View page = page(contact);
        assertTrue(texts(page).contains(StaticData.getBranchModel().getFullAddress()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tellLay).getVisibility());
        // For this branch only the phone row stays visible; the mail row, the social buttons and
        // the map are hidden.
        for (int id : new int[]{R.id.email, R.id.facebook, R.id.instagram, R.id.telegram, R.id.map})
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
    }

    @Test
    public void backOnTheMenuAsksAndTheSnackbarsActionLeaves() throws Exception {
        final MainActivity main = startMain(1);
        // The first back press only asks; the activity keeps running until the snackbar's action
        // is clicked.
        main.onBackPressed();
        final View root = main.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains(main.getString(R.string.confirm_exit)));
        assertFalse(main.isFinishing());
        root.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theAboutPagesReadTheBranchListFromStorage() throws Exception {
        // The init response and the second branch are stored where the about screen reads them.
        // The activity is then started without an intent and still shows two tabs and that
        // branch's about text.
        String init = post("app/init", form("code", "demo"));
        Snippets.setSP(Constants.BRANCH_LIST, init);
        BranchModel second = JSON.parseObject(init).getJSONArray("Branches").getObject(1, BranchModel.class);
        Snippets.setSP(Constants.SELECTED_BRANCH, JSON.toJSONString(second));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View page = page(about);
        assertEquals(2, ((TabLayout) about.findViewById(R.id.tabs)).getTabCount());
        assertTrue(texts(page).contains(second.getAbout()));
    }
}
