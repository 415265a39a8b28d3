/*
 * Switches one screen area between a loading spinner, a RecyclerView list and a message panel with
 * an image and text, according to the load result passed to hideProgressView. Errors that arrive
 * while the list is already visible go to a Snackbar instead, and the list stays in place.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.objects.ImpFactory;

public class DisplayFormat {
    private RecyclerView recyclerView;
    private View messageLayout;
    private ProgressBar progressBar;
    private TextView txtMessage;
    private CoordinatorLayout parentCoordinatorLayout = null;
    private ImageView imageMessage;
    /**
     * Drawable for the message image. A value of -1 means none has been set yet. Once set, it
     * stays for later messages, including the empty one.
     */
    private int resourceId = -1;

    DisplayFormat(View parent, CoordinatorLayout coordinatorLayout) {
        parentCoordinatorLayout = coordinatorLayout;
        progressBar = (ProgressBar) parent.findViewById(R.id.containerProgressBar);
        messageLayout = parent.findViewById(R.id.messageLayout);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        imageMessage = (ImageView) parent.findViewById(R.id.imageMessage);
        txtMessage = (TextView) parent.findViewById(R.id.txtMessage);
    }

    /**
     * Hides both the list and the message, so an error that follows is shown in the panel rather
     * than in a Snackbar.
     */
    public void showProgressView() {
        txtMessage.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.INVISIBLE);
    }

    public void hideProgressView(ImpFactory.TYPE_ERROR typeError) {
        progressBar.setVisibility(View.GONE);
        switch (typeError) {
            // The panel ends up visible here in both branches of showErrorMessage, because this
            // line runs after it.
            case EMPTY_DATA:
                showErrorMessage("Empty");
                messageLayout.setVisibility(View.VISIBLE);
                break;
            case DATA_ERROR:
                resourceId = R.drawable.ic_info_outline_white_24dp;
                showErrorMessage("Retrieve data problem.\nTry again.");
                break;
            case CONNECTION_ERROR:
                resourceId = R.drawable.ic_no_internet;
                showErrorMessage("No internet connection");
                break;
            case NO_ERROR:
                recyclerView.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void showErrorMessage(String msg) {
        // INVISIBLE, as set by showProgressView, means no list is showing. A list that is GONE or
        // VISIBLE takes the Snackbar branch.
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
            if (resourceId != -1)
                imageMessage.setBackgroundResource(resourceId);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(msg);
        } else {
            messageLayout.setVisibility(View.GONE);
            Snackbar.make(parentCoordinatorLayout, msg, Snackbar.LENGTH_SHORT).show();
        }
    }

}
