/*
 * Shows the about page of one restaurant branch, picked by the PARENT_ID index from the arguments
 * out of the shared static branch list. The branch's about text fills its text view, or the whole
 * about section is hidden when there is none. Branch photos go into an auto-cycling header slider.
 * With no photos a single cover image is loaded with Picasso instead, and with no cover the header
 * shows nothing. Tapping any slide opens the image gallery with the full photo list, and the
 * slider's auto-cycling is stopped when the view is destroyed.
 */
package com.zenvomex.foodiransinglerestaurantapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.activities.ImageGalleryActivity;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.squareup.picasso.Picasso;

public class AboutUsBranchFragment extends Fragment implements BaseSliderView.OnSliderClickListener {

    /**
     * These three fields are set in onCreateView and read by every helper and callback below, so
     * they must be assigned before showInfo and showImages run.
     */
    View view;
    BranchModel branchModel;
    SliderLayout slider;

    public AboutUsBranchFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // The argument is an index into the static list, so a missing argument bundle or an
        // out-of-range index throws here before anything is shown.
        branchModel = StaticData.getBranchList().get(getArguments().getInt(Constants.PARENT_ID));

        slider = (SliderLayout) view.findViewById(R.id.headerSlider);
        // Both helpers read view and branchModel, so they run only after both fields are set.
        showInfo();
        showImages();
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/theme.ttf");
        Snippets.setFontForActivity(view.findViewById(R.id.root), tf);

        return view;
    }

    private void showImages() {
        // A null or empty photo list falls through to the cover image, so photos always take
        // precedence over the cover.
        if (branchModel.getPhoto() != null && branchModel.getPhoto().size() > 0) {

            for (int i = 0; i < branchModel.getPhoto().size(); i++) {
                DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                sliderView
                        .image(branchModel.getPhoto().get(i))
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .setOnSliderClickListener(this);

                //add your extra information
                Bundle bundle = new Bundle();
                // Each slide carries its own URL and its zero-based index, e.g. the third photo
                // gets POSITION 2.
                bundle.putString(Constants.LINK, branchModel.getPhoto().get(i));
                bundle.putInt(Constants.POSITION, i);
                sliderView.bundle(bundle);

                slider.addSlider(sliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Default);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

            slider.setCustomAnimation(new DescriptionAnimation());
            // Eight seconds is used both as the slide transition duration and as the auto-cycle
            // period below.
            long animDuration = 8000;
            slider.setDuration(animDuration);

            // The first slide change comes after 8000 − 2000 = 6000 ms, then one every 8000 ms
            // until the view is destroyed. The true flag lets cycling resume after the user
            // touches the slider.
            slider.startAutoCycle(animDuration - 2000, animDuration, true);
        } else if (branchModel.getCover() != null) {
            // The cover URL holds a size placeholder that is swapped for "normal", e.g.
            // ".../#SIZEOFIMAGE#/a.jpg" becomes ".../normal/a.jpg".
            String cover = branchModel.getCover().replace("#SIZEOFIMAGE#", "normal");
            Picasso.with(getActivity())
                    .load(cover)
                    .into((ImageView) view.findViewById(R.id.singleImage));
            // Only one header is visible at a time: the single image is shown and the slider
            // hidden.
            view.findViewById(R.id.singleImage).setVisibility(View.VISIBLE);
            slider.setVisibility(View.GONE);
        } else {
            slider.setVisibility(View.GONE);
        }
    }

    private void showInfo() {
        if (branchModel.getAbout() != null) {
            ((TextView) view.findViewById(R.id.aboutTxt)).setText(branchModel.getAbout());
        } else {
            view.findViewById(R.id.aboutLay).setVisibility(View.GONE);
        }
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The gallery receives the photo count under MAX_NUMBER and each URL under IMAGE plus its
        // index, e.g. three photos give MAX_NUMBER 3 and keys IMAGE+"0" to IMAGE+"2". Slides exist
        // only when the photo list is non-empty.
        Intent gallery = new Intent(getActivity(), ImageGalleryActivity.class);
        gallery.putExtra(Constants.MAX_NUMBER, branchModel.getPhoto().size());

        for (int i = 0; i < branchModel.getPhoto().size(); i++) {
            gallery.putExtra(Constants.IMAGE + i, branchModel.getPhoto().get(i));
        }

        startActivity(gallery);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        slider.stopAutoCycle();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
