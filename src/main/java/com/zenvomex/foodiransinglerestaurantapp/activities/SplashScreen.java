/*
 * Loads everything the app needs before its main screen through a chain of POST requests whose
 * replies all arrive in onResponse, keyed by their tag. The init reply supplies the branches: with
 * one branch the chain goes on at once, with several the user picks one from an animated list, and
 * in both cases a device registration is sent alongside. For the chosen branch the chain fetches
 * status, config and menu in that order, storing each reply and publishing it to StaticData, and
 * opens the main screen after the menu. A failed step gets a retry bar, and an offline step
 * replays its stored reply.
 */
package com.zenvomex.foodiransinglerestaurantapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.adapters.BranchListAdapter;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchConfigModel;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchModel;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchStatusModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.models.ResponseModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Interfaces;
import com.zenvomex.foodiransinglerestaurantapp.utilities.NetworkRequests;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashScreen extends AppCompatActivity implements Interfaces.NetworkListeners {

    /**
     * Set from the init reply when there is only one branch, or by onBranchModelClicked; the
     * status, config and menu requests all use its client id.
     */
    BranchModel selectedBranch;
    RecyclerView recyclerView;
    /**
     * Set by the status reply and read by the config and menu replies for their version numbers,
     * so status must complete before those steps, which the chain's order ensures.
     */
    BranchStatusModel selectedBranchStatus;
    /**
     * Kept from the init reply so that a register retry resends the same body.
     */
    Map<String, String> registerParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tint the status bar
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // APP_TYPE 3 colors the status bar with the splash background color; other types use
            // the common status bar color.
            if (Constants.APP_TYPE == 3)
                window.setStatusBarColor(getResources().getColor(R.color.splashBackColor));
            else
                window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        } else {
            if (Constants.APP_TYPE == 3)
                tintManager.setTintColor(getResources().getColor(R.color.splashBackColor));
            else
                tintManager.setTintColor(getResources().getColor(R.color.statusBarColor));

        }
        // Layout is forced right to left on API 17 and above, where setLayoutDirection exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setContentView(R.layout.activity_splash_screen);
        // Everything after this runs from the network callbacks.
        initApp();
    }

    private void initApp() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(Constants.CODE, Constants.APP_CODE);
        NetworkRequests.postRequest(Constants.APP_INITIALIZE_URL, this, "https://customapi.foodapp.example/CustomAPI/V1/app/init", postParams);
    }


    @Override
    public void onResponse(final String response, String tag) {
        switch (tag) {
            case "https://customapi.foodapp.example/CustomAPI/V1/app/init":
                ResponseModel responseModel = null;
                try {
                    responseModel = JSON.parseObject(response, ResponseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply that fails to parse or lists no branch gets the retry bar for init.
                if (responseModel != null) {
                    if (responseModel.getBranches() != null && responseModel.getBranches().size() > 0) {
                        StaticData.setBranchList(responseModel.getBranches());
                        // The raw reply is stored so onOffline can replay init.
                        Snippets.setSP(Constants.BRANCH_LIST, response);
                        if (responseModel.getBranches().size() > 1) {
                            showBranchList(responseModel.getBranches());
                        } else {
                            selectedBranch = responseModel.getBranches().get(0);
                            StaticData.setBranchModel(selectedBranch);
                            downloadBranchStatusForSelectedBranch(selectedBranch);
                        }
                        // Registration runs independently of the branch chain; its reply only
                        // stores the token and never advances the chain.
                        Map<String, String> postParams = new HashMap<>();
                        postParams.put(Constants.DEVICE_MODEL, Build.MANUFACTURER + Build.MODEL);
                        postParams.put(Constants.OS_VERSION, Build.VERSION.RELEASE);
                        postParams.put(Constants.AppVersion, String.valueOf(Constants.APP_VERSION));
                        postParams.put(Constants.AppName, Constants.APP_CODE + "-android");
                        registerParams = postParams;
                        NetworkRequests.postRequest(Constants.DEVICE_REGISTER_URL, this, "https://customapi.foodapp.example/CustomAPI/V1/app/register", postParams);
                    } else {
                        networkError(tag);
                    }
                } else {
                    networkError(tag);
                }
                break;
            case "https://customapi.foodapp.example/CustomAPI/V1/app/register":
                ResponseModel registerResponseModel = null;
                try {
                    registerResponseModel = JSON.parseObject(response, ResponseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a token the register step shows its own retry bar, even while the branch
                // chain goes on.
                if (registerResponseModel == null || registerResponseModel.getAppToken() == null)
                    networkError(tag);
                else {
                    Snippets.setSP(Constants.APP_TOKEN, registerResponseModel.getAppToken());
                    // The whole reply is stored under the register URL as its key, which onOffline
                    // reads back.
                    Snippets.setSP("https://customapi.foodapp.example/CustomAPI/V1/app/register", response);
                }
                break;
            case "https://customapi.foodapp.example/CustomAPI/V1/restaurant/status":
                // Cleared before parsing so that a failed parse cannot leave an earlier status in
                // place.
                selectedBranchStatus = null;
                try {
                    selectedBranchStatus = JSON.parseObject(response, BranchStatusModel.class);
                } catch (Exception e) {
                }
                if (selectedBranchStatus != null) {
                    Snippets.setSP(Constants.BRANCH_STATUS, response);
                    // CLIENT_ID names the branch whose replies are stored. onOffline compares it
                    // with the selected branch to decide whether cached data still applies.
                    Snippets.setSP(Constants.CLIENT_ID, selectedBranch.getClientId());
                    Snippets.setSP(Constants.SELECTED_BRANCH, JSON.toJSONString(selectedBranch));
                    StaticData.setBranchStatus(selectedBranchStatus);
                    downloadBranchConfigForSelectedBranch(selectedBranch);
                } else {
                    networkError(tag);
                }
                break;
            case "https://customapi.foodapp.example/CustomAPI/V1/restaurant/config":
                BranchConfigModel branchConfigModel = null;
                try {
                    branchConfigModel = JSON.parseObject(response, BranchConfigModel.class);
                } catch (Exception e) {
                }
                if (branchConfigModel != null) {
                    Snippets.setSP(Constants.BRANCH_CONFIG, response);
                    // CONFIG_VERSION comes from the status reply, not from the config.
                    Snippets.setSPInt(Constants.CONFIG_VERSION, selectedBranchStatus.getConfigVersion());
                    StaticData.setBranchConfig(branchConfigModel);
                    Snippets.setSPInt(Constants.BRANCH_DISCOUNT, branchConfigModel.getDiscountPercentage());
                    downloadMainMenuForSelectedBranch(selectedBranch);
                } else {
                    networkError(tag);
                }
                break;
            case "https://customapi.foodapp.example/CustomAPI/V1/restaurant/subcatmenu":
                // onOffline replays the stored menu, which is the converted list, not the reply.
                List<MenuCatModel> menuCatModels = response.startsWith("[") ? JSON.parseArray(response, MenuCatModel.class) : MenuCatModel.covertAlafoodToNormal(response);
                // A null menu leads to the retry prompt, as an unparsable status or config does.
                if (menuCatModels != null) {
                    // Stored as a JSON array, so a replay starts with "[" and is parsed directly
                    // rather than converted again.
                    Snippets.setSP(Constants.BRANCH_MENU, JSON.toJSONString(menuCatModels));
                    StaticData.setRestaurantMenu(menuCatModels);
                    // MENU_VERSION also comes from the status reply.
                    Snippets.setSPInt(Constants.MENU_VERSION, selectedBranchStatus.getMenuVersion());
                    openMainActivity();
                } else {
                    networkError(tag);
                }
                break;
        }
    }

    /**
     * SEPARATED_CAT_MENU picks the screen; finish removes the splash so Back does not return to
     * it.
     */
    private void openMainActivity() {
        Intent intent;
        if (Constants.SEPARATED_CAT_MENU)
            intent = new Intent(SplashScreen.this, CatMenuActivity.class);
        else
            intent = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    private void downloadBranchConfigForSelectedBranch(BranchModel selectedBranch) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(Constants.CLIENT_ID, selectedBranch.getClientId());
        NetworkRequests.postRequest(Constants.BRANCH_CONFIG_URL, this, "https://customapi.foodapp.example/CustomAPI/V1/restaurant/config", postParams);
    }

    private void downloadBranchStatusForSelectedBranch(BranchModel branchModel) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(Constants.CLIENT_ID, branchModel.getClientId());
        Log.d(Constants.LOG_TAG, "selected client id  =  " + branchModel.getClientId());
        NetworkRequests.postRequest(Constants.BRANCH_STATUS_URL, this, "https://customapi.foodapp.example/CustomAPI/V1/restaurant/status", postParams);
    }

    /**
     * Each step sends only the branch's client id; the menu request names it "id", while status
     * and config use the CLIENT_ID key.
     */
    private void downloadMainMenuForSelectedBranch(BranchModel branchModel) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("id", branchModel.getClientId());
        NetworkRequests.postRequest(Constants.BRANCH_SUB_MENU, this, "https://customapi.foodapp.example/CustomAPI/V1/restaurant/subcatmenu", postParams);

    }

    /**
     * Collections.sort orders branches by BranchModel's natural ordering. After 300 ms the list
     * slides up from 1000 and fades in, and the spinner stops and the list shows only when that
     * animation starts; the logo moves up 220 dp and shrinks to a quarter.
     */
    private void showBranchList(List<BranchModel> branches) {
        Collections.sort(branches);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        final BranchListAdapter adapter = new BranchListAdapter(branches, this, this);
        recyclerView.setAdapter(adapter);
        ViewAnimator.animate(recyclerView).startDelay(300).translationY(1000, 0).alpha(0, 1).duration(500).onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                ((ProgressView) findViewById(R.id.progressBar)).stop();
                recyclerView.setVisibility(View.VISIBLE);
            }
        }).andAnimate(findViewById(R.id.splashLogo)).startDelay(100).dp().translationY(0, -220).scale(0.25f).duration(700).start();
    }

    /**
     * Reverses the list animation and starts the spinner and the status request only when the
     * animations stop; the logo part takes a 300 ms delay plus 500 ms, so the chain resumes about
     * 800 ms after the tap.
     */
    public void onBranchModelClicked(int position, BranchModel branchModel) {
        selectedBranch = branchModel;
        StaticData.setBranchModel(selectedBranch);
        ViewAnimator.animate(recyclerView).translationY(0, 1000).alpha(1, 0).duration(400).andAnimate(findViewById(R.id.splashLogo)).dp().translationY(-220, 40).startDelay(300).duration(500).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                ((ProgressView) findViewById(R.id.progressBar)).start();
                downloadBranchStatusForSelectedBranch(selectedBranch);
            }
        }).start();
    }

    /**
     * Retry re-sends only the step named by the tag.
     */
    private void networkError(final String tag) {
        ((ProgressView) findViewById(R.id.progressBar)).stop();
        // The bar stays until its action is pressed; a tag matching no case below only restarts
        // the spinner.
        Snackbar.make(findViewById(R.id.root), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProgressView) findViewById(R.id.progressBar)).start();
                if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/app/init")) {
                    initApp();
                } else if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/restaurant/config")) {
                    downloadBranchConfigForSelectedBranch(selectedBranch);
                } else if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/restaurant/status")) {
                    downloadBranchStatusForSelectedBranch(selectedBranch);
                } else if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/restaurant/subcatmenu")) {
                    downloadMainMenuForSelectedBranch(selectedBranch);
                } else if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/app/register")) {
                    // Registration is retried with the saved registerParams rather than rebuilt.
                    NetworkRequests.postRequest(Constants.DEVICE_REGISTER_URL, SplashScreen.this, tag, registerParams);
                }
            }
        }).setActionTextColor(Color.YELLOW).show();
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Every Volley error leads to the same retry bar, whichever step failed.
        networkError(tag);
    }

    @Override
    public void onOffline(final String tag) {
        // Starts as FALSE so that a tag with no stored entry falls through to the retry bar.
        String offlineResponse = Constants.FALSE;
        switch (tag) {
            case "https://customapi.foodapp.example/CustomAPI/V1/app/init":
                offlineResponse = Snippets.getSP(Constants.BRANCH_LIST);
                break;
            case "https://customapi.foodapp.example/CustomAPI/V1/restaurant/config":
                offlineResponse = Snippets.getSP(Constants.BRANCH_CONFIG);
                break;
            case "https://customapi.foodapp.example/CustomAPI/V1/app/register":
                offlineResponse = Snippets.getSP("https://customapi.foodapp.example/CustomAPI/V1/app/register");
                break;
            case "https://customapi.foodapp.example/CustomAPI/V1/restaurant/status":
                offlineResponse = Snippets.getSP(Constants.BRANCH_STATUS);
                break;
            case "https://customapi.foodapp.example/CustomAPI/V1/restaurant/subcatmenu":
                offlineResponse = Snippets.getSP(Constants.BRANCH_MENU);
                break;
        }
        // Once a branch model is set, stored replies count only if they were saved for the same
        // client id: with branch "12" selected and "9" stored, every replay is dropped. When no
        // branch model is set, no check applies.
        if (StaticData.getBranchModel() != null) {
            if (!StaticData.getBranchModel().getClientId().equals(Snippets.getSP(Constants.CLIENT_ID)))
                offlineResponse = Constants.FALSE;
        }
        // With nothing usable stored, the register step fails silently and leaves the token unset,
        // while every other step gets a retry bar that has no register case.
        if (offlineResponse.equals(Constants.FALSE)) {
            if (!tag.equals("https://customapi.foodapp.example/CustomAPI/V1/app/register")) {
                ((ProgressView) findViewById(R.id.progressBar)).stop();
                Snackbar.make(findViewById(R.id.root), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProgressView) findViewById(R.id.progressBar)).start();
                        if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/app/init")) {
                            initApp();
                        } else if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/restaurant/config")) {
                            downloadBranchConfigForSelectedBranch(selectedBranch);
                        } else if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/restaurant/status")) {
                            downloadBranchStatusForSelectedBranch(selectedBranch);
                        } else if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/restaurant/subcatmenu")) {
                            downloadMainMenuForSelectedBranch(selectedBranch);
                        }
                    }
                }).setActionTextColor(Color.YELLOW).show();

            }
        } else {
            // The stored reply goes through onResponse as if it came from the network, so the
            // chain continues; its next request may go offline and replay in turn.
            onResponse(offlineResponse, tag);
        }
    }
}
