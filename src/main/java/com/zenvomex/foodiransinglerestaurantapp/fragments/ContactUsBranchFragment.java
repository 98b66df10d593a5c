/*
 * Shows contact details for one branch, chosen by the PARENT_ID index into the static branch list.
 * showInfo fills the address and ordering hours. For each contact field that is present, it wires
 * the field's row to a dial, email chooser or browser intent, and it hides the row when the field
 * is null. onCreateView then parses the branch coordinates. If they parse and the MapView yields a
 * map, it centres the map on them with a titled marker; otherwise the map is hidden. Tapping the
 * map or the address opens an external maps URL for the same coordinates, and the MapView follows
 * the fragment's lifecycle through the forwarded callbacks.
 */
package com.zenvomex.foodiransinglerestaurantapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.activities.ImageGalleryActivity;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ContactUsBranchFragment extends Fragment implements BaseSliderView.OnSliderClickListener {

    /**
     * mMapView is the view from the layout; mMap is the map taken from it, which may be null.
     */
    MapView mMapView;
    GoogleMap mMap;
    View view;
    BranchModel branchModel;
    SliderLayout slider;

    public ContactUsBranchFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // Same lookup as the about page: a missing argument bundle or an out-of-range index throws
        // here.
        branchModel = StaticData.getBranchList().get(getArguments().getInt(Constants.PARENT_ID));

        slider = (SliderLayout) view.findViewById(R.id.headerSlider);
        // showInfo runs before the map set-up, so the contact rows are filled and wired even when
        // the map is later hidden or onCreateView returns early.
        showInfo();
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/theme.ttf");
        Snippets.setFontForActivity(view.findViewById(R.id.root), tf);

        mMapView = (MapView) view.findViewById(R.id.map);
        // The MapView only works with this onCreate call and the resume, pause, destroy,
        // low-memory and state-saving calls forwarded in the overrides below.
        mMapView.onCreate(savedInstanceState);
        // A null map here sends control to the else branch below, which hides the map view.
        mMap = mMapView.getMap();
        LatLng restaurantLocation = null;

        // Any parse failure leaves restaurantLocation null and the map hidden. A null coordinate
        // throws NullPointerException and a value such as "abc" throws NumberFormatException. For
        // example, "35.7" and "51.4" give LatLng(35.7, 51.4).
        try {
            restaurantLocation = new LatLng(
                    Double.parseDouble(branchModel.getLat()),
                    Double.parseDouble(branchModel.getLon())
            );
        } catch (Exception e) {

        }

        if (restaurantLocation != null && mMap != null) {
            try {
                // The maps API is initialized before CameraUpdateFactory is used. A failure here
                // is logged and hides the map, as a missing location or map does.
                MapsInitializer.initialize(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                mMapView.setVisibility(View.GONE);
                // This early return skips the marker and the map click listener, but the contact
                // info is already filled in.
                return view;
            }

            // Zoom level 16 is close enough to show individual streets, and the camera animates
            // there instead of jumping.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(restaurantLocation, 16);
            mMap.animateCamera(cameraUpdate);
            MarkerOptions options = new MarkerOptions().title(branchModel.getTitle()).position(restaurantLocation);
            mMap.addMarker(options);
            mMapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoogleMaps();
                }
            });
            // Set explicitly because the else branch hides the map, so the visible state never
            // relies on the layout default.
            mMapView.setVisibility(View.VISIBLE);
        } else {
            mMapView.setVisibility(View.GONE);
        }


        return view;
    }

    private void showInfo() {
        // This link opens one fixed web page in the browser, whatever the branch.
        TextView myClickableUrl = (TextView) view.findViewById(R.id.tvDelino);
        myClickableUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.orderingservice.example"));
                startActivity(browserIntent);
            }
        });

        // The check is on getAddress but the text comes from getFullAddress; with no address the
        // field is cleared rather than left with layout text.
        if (branchModel.getAddress() != null) {
            ((TextView) view.findViewById(R.id.addressTxt)).setText(branchModel.getFullAddress());
        } else {
            ((TextView) view.findViewById(R.id.addressTxt)).setText("");
        }

        // substring(0, 5) keeps hours and minutes, e.g. "12:00:00" becomes "12:00". Only the noon
        // start and night end times are shown, and a time shorter than five characters throws
        // StringIndexOutOfBoundsException.
        if (branchModel.getNoonMealFrom() != null && branchModel.getNightMealTo() != null) {
            ((TextView) view.findViewById(R.id.orderTimeTxt)).setText(branchModel.getNoonMealFrom().substring(0, 5) + " ظهر تا " + branchModel.getNightMealTo().substring(0, 5) + " شب");
        } else {
            ((TextView) view.findViewById(R.id.orderTimeTxt)).setText("");
        }

        if (branchModel.getTel() != null) {
            view.findViewById(R.id.tellLay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call,
                    // so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + branchModel.getTel()));
                    startActivity(callIntent);
                }
            });
        } else {
            view.findViewById(R.id.tellLay).setVisibility(View.GONE);
        }

        if (branchModel.getMail() != null) {
            view.findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uri.fromParts builds a mailto URI from the address, and the chooser lets the
                    // user pick the mail app.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", branchModel.getMail(), null));
                    startActivity(Intent.createChooser(emailIntent, "ارسال ایمیل با:"));
                }
            });
        } else {
            view.findViewById(R.id.email).setVisibility(View.GONE);
        }

        if (branchModel.getFacebook() != null) {
            view.findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same rule holds for all three social links. A value starting with "http"
                    // is used as a full URL, and anything else is treated as a handle appended to
                    // the site's base URL, e.g. "branch1" becomes the base URL followed by
                    // "branch1".
                    String url = "";
                    if (branchModel.getFacebook().startsWith("http")) {
                        url = branchModel.getFacebook();
                    } else {
                        url = "https://facebook.com/" + branchModel.getFacebook();
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });
        } else {
            view.findViewById(R.id.facebook).setVisibility(View.GONE);
        }

        if (branchModel.getInstagram() != null) {
            view.findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "";
                    if (branchModel.getInstagram().startsWith("http")) {
                        url = branchModel.getInstagram();
                    } else {
                        url = "https://www.instagram.com/" + branchModel.getInstagram();
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });
        } else {
            view.findViewById(R.id.instagram).setVisibility(View.GONE);
        }

        if (branchModel.getTelegram() != null) {
            view.findViewById(R.id.telegram).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "";
                    if (branchModel.getTelegram().startsWith("http")) {
                        url = branchModel.getTelegram();
                    } else {
                        url = "https://telegram.me/" + branchModel.getTelegram();
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });
        } else {
            view.findViewById(R.id.telegram).setVisibility(View.GONE);
        }

        // The address is made clickable only when both coordinates are non-null; whether they
        // parse is not checked here.
        if (branchModel.getLat() != null && branchModel.getLon() != null) {
            view.findViewById(R.id.addressTxt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoogleMaps();
                }
            });
        }
    }

    public void openGoogleMaps() {
        // Builds a maps query with a label, e.g. lat 35.7 and lon 51.4 give "...q=loc:35.7,51.4 ("
        // plus the app_name_persian string plus ")". Used by both the map click and the address
        // click.
        String uri = "http://maps.google.com/maps?q=loc:" + branchModel.getLat() + "," + branchModel.getLon() + " (" + getString(R.string.app_name_persian) + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent gallery = new Intent(getActivity(), ImageGalleryActivity.class);
        // Like the about page, the gallery gets the photo count and each URL under IMAGE plus its
        // index.
        gallery.putExtra(Constants.MAX_NUMBER, branchModel.getPhoto().size());

        for (int i = 0; i < branchModel.getPhoto().size(); i++) {
            gallery.putExtra(Constants.IMAGE + i, branchModel.getPhoto().get(i));
        }

        startActivity(gallery);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView belongs to the view being torn down, so it is destroyed here rather than in
        // onDestroy.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same bundle that later comes back as savedInstanceState to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
