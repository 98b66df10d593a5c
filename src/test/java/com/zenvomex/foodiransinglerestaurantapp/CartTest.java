/*
 * End-to-end tests of the shopping cart screen. Each test fills StaticData's cart from the loaded
 * menu and opens ShoppingCartActivity from the main screen. It then walks the cart's steps
 * (delivery or pick-up details, note, payment, captcha) by tapping "go on" and waiting for each
 * layout's fade. The stub server's clock is fixed per test so pick-up times are predictable, and
 * it is restored afterwards. Refusals are read from the dialogs they raise, prices are compared in
 * the app's rial format, and saved orders are read back from the day's list in the shared
 * preferences.
 */
package com.zenvomex.foodiransinglerestaurantapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvomex.foodiransinglerestaurantapp.activities.*;
import com.zenvomex.foodiransinglerestaurantapp.models.*;
import com.zenvomex.foodiransinglerestaurantapp.utilities.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.*;
import java.util.*;
import java.util.concurrent.Callable;

import stubserver.StubApiServer;

import static com.zenvomex.foodiransinglerestaurantapp.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends AppTest {

    /** The stub server's pick-up times follow its clock: at 23:45 every branch is past its last one. */
    @Before
    public void noPickUpTimes() {
        clockAt("23:45");
    }

    @After
    public void realClock() {
        // The clock is a static field of the stub server shared by every test, so the real clock
        // is put back after each one.
        StubApiServer.clock = Clock.systemDefaultZone();
    }

    static void clockAt(String time) {
        // Today's date at the given time, read as UTC and fixed in UTC, so the server sees exactly
        // that time whatever the machine's zone; the pick-up tests set "12:00" and then find 12:45
        // offered.
        StubApiServer.clock = Clock.fixed(LocalDate.now().atTime(LocalTime.parse(time)).toInstant(ZoneOffset.UTC), ZoneOffset.UTC);
    }

    /** Lets replies arrive and animations run as the looper's clock moves. */
    static void settle(Callable<Boolean> done) throws Exception {
        idleUntil(() -> {
            // Unlike idleUntil alone, each poll moves the looper's clock on by 100 ms, so delayed
            // posts and animations progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps "go on", then waits until the layout has faded to alpha and the step is over. */
    static void step(Activity a, int layout, float alpha) throws Exception {
        click(a, completeOrder);
        settle(() -> a.findViewById(layout).getAlpha() == alpha);
        // A further 100 ms lets work posted at the end of the fade run before the test touches the
        // next layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Formats with the default locale's grouping, a space and the rial word; 6320000 gives
     * "6,320,000 " followed by the rial string.
     */
    static String rial(Activity a, int amount) {
        return String.format("%,d ", amount) + a.getString(R.string.rial);
    }

    /**
     * Only the latest dialog is inspected, and it must be showing and hold the text somewhere in
     * its view tree; an older dialog left open does not count.
     */
    static Dialog dialog(String text) throws Exception {
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Goes on, which the step refuses with the message in a dialog. */
    static void refused(Activity a, String message) throws Exception {
        click(a, completeOrder);
        dialog(message).dismiss();
    }

    /**
     * The value is typed first, so the refusal checked is the one for that value, named by its
     * string resource.
     */
    static void refused(Activity a, int field, String value, int message) throws Exception {
        type(a, field, value);
        refused(a, a.getString(message));
    }

    /** Picks an item of the list dialog and confirms it. */
    static void choose(String item) throws Exception {
        // Waits for a dialog that shows the item before looking inside it.
        Dialog dialog = dialog(item);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the item, and only the first match
        // is tapped, so the item text must single out one entry.
        dialog.getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The choice is confirmed with the material dialog's positive action, and the helper
        // returns only after the dialog has closed.
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        settle(() -> !dialog.isShowing());
    }

    /** Puts foods of the menu in the cart as the menu list's add button does, and taps the cart. */
    static ShoppingCartActivity open(Activity main, int... ids) throws Exception {
        // Every category's foods are searched, and each id adds one per occurrence, so open(main,
        // 201, 201, 203) puts two of 201 and one of 203 in the cart.
        for (int id : ids)
            for (MenuCatModel cat : StaticData.getRestaurantMenu())
                for (MenuItemModel food : cat.getFood())
                    if (food.getId() == id)
                        StaticData.increment(food);
        click(main, toolbarShoppingCart);
        ShoppingCartActivity cart = next(main, ShoppingCartActivity.class);
        // The cart's item layout fades in, and its alpha reaching 1 marks the screen as ready for
        // taps.
        settle(() -> cart.findViewById(shoppingCartItemsLay).getAlpha() == 1);
        return cart;
    }

    /**
     * With the "single" code the splash goes straight to MainActivity without a branch list, which
     * next asserts.
     */
    static MainActivity startSingle() throws Exception {
        Constants.APP_CODE = "single";
        return next(Robolectric.buildActivity(SplashScreen.class).setup().get(), MainActivity.class);
    }

    static CaptchaModel captcha(Activity cart) throws Exception {
        // captchaModel is private to ShoppingCartActivity, so it is read by reflection; the wait
        // for a non-null value covers the time the captcha request takes.
        Field field = ShoppingCartActivity.class.getDeclaredField("captchaModel");
        field.setAccessible(true);
        settle(() -> field.get(cart) != null);
        return (CaptchaModel) field.get(cart);
    }

    /** Types the code that the captcha shows; its fourth character sends the order. */
    static void submit(Activity cart) throws Exception {
        // The expected code is computed by the stub server from the validator it issued, so
        // nothing on screen has to be read.
        type(cart, captchaTxt, StubApiServer.captchaCode(captcha(cart).getValidator()));
        // Either outcome ends the wait: the activity finishing, or the order status layout fully
        // shown.
        settle(() -> cart.isFinishing() || cart.findViewById(orderStatus).getAlpha() == 1);
    }

    static List<OrderModel> todaysOrders() {
        Calendar today = Calendar.getInstance();
        // year * 1000 + day of year is added as int before ORDER_LIST is concatenated, because +
        // is evaluated left to right; each day thus has its own key.
        String saved = Snippets.getSP(today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR) + Constants.ORDER_LIST);
        // A stored value equal to Constants.FALSE means no orders and gives an empty list;
        // anything else is parsed as a JSON array of OrderModel.
        return saved.equals(Constants.FALSE) ? List.of() : JSON.parseArray(saved, OrderModel.class);
    }

    @Test
    public void theCartListsItsFoodsAndItsTotalFollowsEveryChange() throws Exception {
        // Branch at position 1 of the demo list, whose menu holds the foods 201 and 203 used here.
        MainActivity main = startMain(1);
        var cart = open(main, 201, 201, 203);
        ViewGroup rows = cart.findViewById(baseLinLay);
        // The row's texts come in view order: title, unit price, plus, count and minus. 201 costs
        // 1,850,000, so two of it plus one 203 make 5,800,000, which puts 203 at 2,100,000.
        assertEquals("چلوکباب کوبیده\n1,850,000 " + cart.getString(R.string.rial) + "\n+\n2\n−\n", texts(rows.getChildAt(0).findViewById(itemCV)));
        // 5,800,000 and 9% tax, to the nearest 10,000
        assertEquals(rial(cart, 6320000), text(cart, priceTotal));
        // The second row holds 203; the same view object is kept after the first row is deleted,
        // when it becomes the only row.
        View last = rows.getChildAt(1);
        last.findViewById(increment).performClick();
        settle(() -> texts(last.findViewById(itemCount)).equals("2\n"));
        // Two of 203 and two of 201 make 7,900,000; with 9% tax that is 8,611,000, rounded to
        // 8,610,000.
        assertEquals(rial(cart, 8610000), text(cart, priceTotal));
        rows.getChildAt(0).findViewById(delete).performClick();
        assertEquals(1, rows.getChildCount());
        // Only the two of 203 remain: 4,200,000 with tax is 4,578,000, rounded to 4,580,000.
        assertEquals(rial(cart, 4580000), text(cart, priceTotal));
        last.findViewById(decrement).performClick();
        // One 203 left: 2,289,000 rounds to 2,290,000.
        assertEquals(rial(cart, 2290000), text(cart, priceTotal));
        last.findViewById(decrement).performClick();
        // Decrementing a count of 1 removes the row, and the cart screen closes once it is empty.
        assertEquals(0, rows.getChildCount());
        assertTrue(cart.isFinishing());

        // A fresh cart screen checks that the toolbar delete empties the whole cart and closes the
        // screen too.
        cart = open(main, 203);
        click(cart, toolbarDelete);
        assertTrue(cart.isFinishing());
        assertEquals(0, StaticData.getShoppingCart().size());
    }

    @Test
    public void pricesAboveSixteenMillionKeepEveryDigit() {
        // 16,777,217 is 2^24 + 1, the first whole number a float cannot hold exactly, so
        // formatting through a float would print 16,777,216.
        assertEquals("16,777,217", Constants.formatPrice("16777217"));
    }

    @Test
    public void totalsTakeOffTheDiscountAddTheTaxAndMustReachTheMinimumOfAnOpenBranch() throws Exception {
        MainActivity main = startSingle();
        // Three of 501 and one 502 make the 2,800,000 the next comment starts from.
        var cart = open(main, 501, 501, 501, 502);
        // 2,800,000 less 5% is 2,660,000; with 9% tax 2,899,400, to the nearest 1,000
        assertEquals(rial(cart, 2899000), text(cart, priceTotal));
        // The discount line shows the amount taken off: 5% of 2,800,000.
        assertEquals(rial(cart, 140000), text(cart, discount));
        assertEquals(cart.getString(R.string.total_price_with_tax), text(cart, priceTotalTitle));
        // Emptying the cart keeps the next open from adding to these items.
        click(cart, toolbarDelete);

        cart = open(main, 501);
        // A single 501 costs 650,000, under the 1,000,000 minimum, so going on is refused with the
        // minimum in rials.
        refused(cart, cart.getString(R.string.minimum_order) + rial(cart, 1000000));
        // The status of branch 1002, as the server sends it, replaces the current one; going on is
        // then refused with that status's own offline text.
        StaticData.setBranchStatus(JSON.parseObject(post("restaurant/status", form("clientId", "1002")), BranchStatusModel.class));
        refused(cart, StaticData.getBranchStatus().getOfflineText());
    }

    @Test
    public void aDeliveryOrderChecksEachAnswerIsSavedAndItsAnswersAreOfferedNextTime() throws Exception {
        MainActivity main = startSingle();
        // 501 and 502 make 1,500,000; with the 2,800,000 above, that puts 501 at 650,000 and 502
        // at 850,000.
        var cart = open(main, 501, 502);
        step(cart, orderInfoLayDelivery, 1);
        // Each refusal types a value that either fixes the previous complaint or tests the next
        // rule: a one-letter name fails, then with a full name the empty mobile fails.
        refused(cart, orderInfoDeliveryName, "س", R.string.you_have_to_enter_your_name);
        refused(cart, orderInfoDeliveryName, "سارا", R.string.you_have_to_enter_your_mobile);
        // Ten digits are rejected, and so are eleven digits that do not start with 0; only
        // 09121234567 passes and moves the complaint on to the area.
        refused(cart, orderInfoDeliveryMobile, "0912123456", R.string.you_have_to_enter_your_mobile);
        refused(cart, orderInfoDeliveryMobile, "19121234567", R.string.you_have_to_enter_your_mobile);
        refused(cart, orderInfoDeliveryMobile, "09121234567", R.string.you_have_to_choose_one_area);
        // The branch has one zone: its areas are offered at once.
        click(cart, orderInfoDeliveryZone);
        choose("جمهوری");
        refused(cart, orderInfoDeliveryAddress, "پل", R.string.you_have_to_enter_your_address);
        type(cart, orderInfoDeliveryAddress, "پلاک ۳");
        // The note step has no check, so the note is typed after arriving there.
        step(cart, orderInfoLayDeliveryNote, 1);
        type(cart, orderInfoDeliveryNoteTxt, "زنگ دوم");
        step(cart, paymentMethodsLay, 1);
        // The area chosen above carries an 80,000 delivery charge, which joins the total before
        // the discount.
        assertEquals(rial(cart, 80000), text(cart, shipmentPrice));
        // 1,500,000 and 80,000 delivery, less 5% is 1,501,000; with 9% tax 1,636,090, to the nearest 1,000
        assertEquals(rial(cart, 1636000), text(cart, paymentPriceTotal));
        // No payment method is preselected, so going on without one is refused.
        refused(cart, cart.getString(R.string.you_have_to_choose_one_payment));
        click(cart, paymentItem2Radio);
        step(cart, captchaLay, 1);
        submit(cart);
        assertEquals(cart.getString(R.string.order_successful), text(cart, orderStatusTxt));
        assertEquals(0, StaticData.getShoppingCart().size());
        // Today's list has this order first, and its factor id matches the one stored as the last.
        OrderModel saved = todaysOrders().get(0);
        assertEquals(Snippets.getSP(Constants.LAST_FACTOR_ID), saved.getFactorID());
        // The total is saved as the rounded figure, the area is saved as id 112, radio 2 is cash,
        // and the note is kept.
        assertEquals("1636000 112 cash زنگ دوم", saved.getTotal() + " " + saved.getAreaID() + " " + saved.getPaymentMethod() + " " + saved.getNote());
        assertTrue(saved.getTime().matches("\\d\\d:\\d\\d"));
        click(cart, orderStatusCheck);
        // The status screen's check button leads to the orders list.
        next(cart, OrdersActivity.class);

        // A second order takes the same path; the fields now suggest the name and address saved
        // with the first.
        cart = open(main, 501, 502);
        step(cart, orderInfoLayDelivery, 1);
        assertEquals("سارا", ((AutoCompleteTextView) cart.findViewById(orderInfoDeliveryName)).getAdapter().getItem(0));
        assertEquals("پلاک ۳", ((AutoCompleteTextView) cart.findViewById(orderInfoDeliveryAddress)).getAdapter().getItem(0));
    }

    @Test
    public void aPickUpOrderIsPaidAtTheBankAndTheBanksReturnLinkSavesIt() throws Exception {
        // At 12:00 this branch still has pick-up times, unlike the 23:45 the other tests use.
        clockAt("12:00");
        var cart = open(startMain(1), 201);
        // This branch asks for the shipping method first, and going on without one is refused.
        step(cart, shippingMethodsLay, 1);
        refused(cart, cart.getString(R.string.you_have_to_choose_one_shipping));
        click(cart, shippingItem1Radio);
        // After choosing pick-up, the shipping layout fading to 0 marks the move to the pick-up
        // form.
        step(cart, shippingMethodsLay, 0);
        type(cart, orderInfoPickUpName, "سارا");
        // Name and mobile pass, so the refusal is for the missing pick-up time.
        refused(cart, orderInfoPickUpMobile, "09121234567", R.string.you_have_to_choose_one_pick_up_time);
        click(cart, orderInfoPickUpTimeLay);
        choose("ساعت 12:45");
        step(cart, captchaLay, 1);
        submit(cart);

        // The bank order is held as a temporary order, not in today's list, until a return link
        // arrives.
        OrderModel waiting = OrderModel.getOrderFromTemp();
        assertEquals("12:45 bank", waiting.getPickupValue() + " " + waiting.getPaymentMethod());
        Intent bank = shadowOf(cart).getNextStartedActivity();
        // The bank page is opened with a VIEW intent whose URL ends with the factor id.
        assertEquals(Intent.ACTION_VIEW + " " + Constants.BANK_URL + waiting.getFactorID(), bank.getAction() + " " + bank.getData());
        // The unpaid return comes first; the check at the start of the second pass shows it left
        // today's list empty.
        for (boolean paid : new boolean[]{false, true}) {
            assertEquals(0, todaysOrders().size());
            // The return link uses the app code as its scheme and carries success as a query
            // parameter; building the cart screen with it stands for the app being reopened by the
            // link.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(cart.getString(R.string.app_code) + "://pay?success=" + paid));
            var back = Robolectric.buildActivity(ShoppingCartActivity.class, link).setup().get();
            assertEquals(back.getString(paid ? R.string.payment_successful : R.string.payment_unsuccessful), text(back, orderStatusTxt));
            click(back, orderStatusCheck);
            assertTrue(back.isFinishing());
            Intent started = shadowOf(back).getNextStartedActivity();
            // Only a paid return goes on to the orders list; the unpaid one just closes.
            assertEquals(paid, started != null && started.getComponent().getClassName().equals(OrdersActivity.class.getName()));
        }
        // The paid return moved the waiting order into today's list.
        assertEquals(waiting.getFactorID(), todaysOrders().get(0).getFactorID());
    }

    /** A pick-up order up to its captcha step; the captcha is asked for as the step's animation ends. */
    static ShoppingCartActivity pickUpToTheCaptcha(Activity main, boolean offlineThen) throws Exception {
        var cart = open(main, 201);
        step(cart, shippingMethodsLay, 1);
        click(cart, shippingItem1Radio);
        step(cart, shippingMethodsLay, 0);
        type(cart, orderInfoPickUpName, "سارا");
        type(cart, orderInfoPickUpMobile, "09121234567");
        click(cart, orderInfoPickUpTimeLay);
        choose("ساعت 12:45");
        // The last "go on" is tapped directly rather than through step, so the network can be cut
        // before the step's animation ends.
        click(cart, completeOrder);
        if (offlineThen)
            goOffline();
        // Waits for the captcha layout whether or not a captcha arrived.
        settle(() -> cart.findViewById(captchaLay).getAlpha() == 1);
        return cart;
    }

    @Test
    public void theCaptchaSendsTheOrderOnceAfterABackAndWithoutACaptchaOrOfflineNothingGoesOn() throws Exception {
        clockAt("12:00");
        MainActivity main = startMain(1);
        var cart = pickUpToTheCaptcha(main, false);
        // Back from the captcha step hides its layout; going on again asks for a captcha anew.
        cart.onBackPressed();
        settle(() -> cart.findViewById(captchaLay).getAlpha() == 0);
        step(cart, captchaLay, 1);
        submit(cart);
        // Half a second of real time and another drain give any late reply time to be handled
        // before the check.
        Thread.sleep(500);
        settle(() -> true);
        // The order went out only once: no dialog reports an invalid captcha after the submit.
        assertFalse(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(cart.getString(R.string.invalid_captcha)));

        // This time the connection goes down before the captcha is fetched.
        var offline = pickUpToTheCaptcha(main, true);
        // Four characters trigger sending; with no network the screen shows the connection error
        // instead.
        type(offline, captchaTxt, "1234");
        settle(() -> texts(offline.getWindow().getDecorView()).contains(offline.getString(R.string.connection_error)));
        offline.onBackPressed();
        settle(() -> offline.findViewById(captchaLay).getAlpha() == 0);
        // Going on while offline is refused with a dialog.
        click(offline, completeOrder);
        dialog(offline.getString(R.string.you_are_offline)).dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second later the captcha layout is still hidden, so the offline refusal did not
        // advance the step.
        assertEquals(0, offline.findViewById(captchaLay).getAlpha(), 0);
    }

    @Test
    public void refusalsSayWhyAWrongCaptchaGetsANewOneAndTheCartIsKept() throws Exception {
        MainActivity main = startMain(1);
        // A branch closed since its status was read (400), one the server does not know (500), a food no longer available (406).
        Object[][] refusals = {{"1002", new int[]{201}, R.string.restaurant}, {"9999", new int[0], R.string.can_t_register_order},
                {"1001", new int[]{202}, R.string.some_food_not_available}};
        // The cart is kept after each refusal, so rounds add up: the first holds 201, the second
        // adds nothing and still holds 201, and the third adds 202.
        for (Object[] refusal : refusals) {
            var cart = open(main, (int[]) refusal[1]);
            // The refusal's client id is in the preferences only while going on from the cart into
            // the delivery form; 1001 is written back before the rest of the flow.
            Snippets.setSP(Constants.CLIENT_ID, (String) refusal[0]);
            step(cart, orderInfoLayDelivery, 1);
            Snippets.setSP(Constants.CLIENT_ID, "1001");
            type(cart, orderInfoDeliveryName, "سارا");
            type(cart, orderInfoDeliveryMobile, "09121234567");
            click(cart, orderInfoDeliveryZone);
            // This branch has more than one zone, so a zone is chosen before its area.
            choose("منطقه ۶");
            choose("یوسف‌آباد");
            type(cart, orderInfoDeliveryAddress, "پلاک ۳");
            step(cart, orderInfoLayDeliveryNote, 1);
            step(cart, paymentMethodsLay, 1);
            click(cart, paymentItem1Radio);
            step(cart, captchaLay, 1);
            if (refusal == refusals[0]) {
                // Only the first round checks the captcha itself first: going on with an empty
                // code is refused.
                refused(cart, cart.getString(R.string.incorrect_captcha));
                CaptchaModel wrong = captcha(cart);
                type(cart, captchaTxt, "0000"); // no captcha shows a 0
                dialog(cart.getString(R.string.invalid_captcha)).dismiss();
                // A wrong code replaces the captcha model (compared by identity) and clears the
                // typed text.
                settle(() -> captcha(cart) != wrong && text(cart, captchaTxt).isEmpty());
            }
            submit(cart);
            // The status line shows the string paired with that refusal.
            assertEquals(cart.getString((Integer) refusal[2]), text(cart, orderStatusTxt));
            // The second round leaves by back and the others by the status check; either way the
            // cart screen must close.
            if (refusal == refusals[1])
                cart.onBackPressed();
            else
                click(cart, orderStatusCheck);
            assertTrue(cart.isFinishing());
            assertTrue(StaticData.getShoppingCart().size() > 0);
        }
        // No refused order reached today's list.
        assertEquals(0, todaysOrders().size());
    }
}
