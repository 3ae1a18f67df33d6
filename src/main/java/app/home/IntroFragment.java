/*
 * First tutorial page. onCreateView inflates tutorial_image_view, keeps its photo_view ImageView
 * in a field and loads the tutorial01 drawable into it; onDestroy then clears the image held by
 * that field.
 */
package app.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import net.mellafen.id.R;

public class IntroFragment extends Fragment {

    public ImageView imageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is not attached to container here, since the fragment manager adds it;
        // container only provides layout parameters.
        View view = inflater.inflate(R.layout.tutorial_image_view, container, false);

        imageView = view.findViewById(R.id.photo_view);

        // The attached activity is the Context; onCreateView runs only after attachment, so
        // getActivity returns an activity.
        Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.tutorial01);
        imageView.setImageDrawable(d);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the drawable reference; imageView is set only in onCreateView, so it stays null
        // when no view was ever created.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

}
