package com.pelletra.kzl.sofiafoodparadise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CuisinePhotoFragment extends Fragment {

    private static final String ARG_PHOTO_LINK = "photoLink";
    String photoLink;
    ImageLoader imageLoader;

    /**
     * Creates a page for one photo. The link is also kept in the arguments, from which onCreateView
     * reads it, so a page that the system builds again still shows its photo.
     */
    public static CuisinePhotoFragment getNewInstance(String photoLink){
        CuisinePhotoFragment cuisinePhotoFragment = new CuisinePhotoFragment();
        cuisinePhotoFragment.photoLink = photoLink;
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PHOTO_LINK, photoLink);
        cuisinePhotoFragment.setArguments(arguments);
        return cuisinePhotoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageLoader = ImageLoader.getInstance();
        photoLink = getArguments().getString(ARG_PHOTO_LINK);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.frame_photo, container, false);
        initPhoto(view);
        return view;
    }

    private void initPhoto(View view){
        ImageView imgView = (ImageView) view.findViewById(R.id.imageCuisine);
        // Loads the image at photoLink into the page's ImageView through the shared loader fetched
        // in onCreateView.
        imageLoader.displayImage(photoLink, imgView);
    }

}
