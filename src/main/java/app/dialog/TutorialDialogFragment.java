/*
 * Shows an eight-page full-screen tutorial in a ViewPager with eight indicator dots, a skip button
 * and a finish button. The static isShown flag is set in show() and cleared in dismiss() and
 * onCancel(); it keeps a second copy from opening while one is up, even across instances.
 * onCreateView builds the pager with TutorialPagerAdapter and marks the first dot. A page listener
 * then moves the selected dot and swaps skip for finish on the last page. Skip and finish both
 * call onRefresh() on the hosting activity, which must implement RefreshListener.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callback.RefreshListener;
import app.home.AboutFragment;
import app.home.FaqFragment;
import app.home.HelpFragment;
import app.home.IntroFragment;
import app.home.OnboardingFragment;
import app.home.PromoFragment;
import app.home.SettingsFragment;
import app.home.TutorialFragment;
import app.util.UrlBuilder;
import net.mellafen.id.R;

/**
 * The dialog fragment for the tutorial
 */
public class TutorialDialogFragment extends DialogFragment
{
    //Whether the tutorial is shown
    public static boolean isShown = false;

	public TutorialPagerAdapter adapter;
    public ViewPager pager;

    public Button skipButton, finishButton;
    
    //The page indicator dots
    public Button dot0, dot1, dot2, dot3, dot4, dot5, dot6, dot7;
    
    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is cleared only after the dialog is dismissed, so the tutorial can be shown
        // again.
        isShown = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back press does not go through dismiss(), so the flag has to be reset here
        // too.
        isShown = false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The style must be set before the dialog is created, and onCreate runs before the dialog
        // is built; 0 is the normal style, used with a fullscreen theme without a title bar.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inflate the view from the layout
        View v = inflater.inflate(R.layout.layout_dialog_tutorial, container);
        
        //Instantiate the skip button
        skipButton = v.findViewById(R.id.dialog_tutorial_btn_skip);

        // Both branches make the same single-argument fromHtml call on the pieces "<u>", the skip
        // label and "</u>".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            skipButton.setText(Html.fromHtml(UrlBuilder.
                    begin("<u>").
                    append(getResources().getString(R.string.tutorial_dialog_button_skip)).
                    append("</u>").toString()));
        else
            skipButton.setText(Html.fromHtml(UrlBuilder.
                    begin("<u>").
                    append(getResources().getString(R.string.tutorial_dialog_button_skip)).
                    append("</u>").toString()));

        // This throws ClassCastException if the activity does not implement RefreshListener; both
        // buttons use this reference.
        host = (RefreshListener) getActivity();

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The skip button only notifies the host; nothing here dismisses the dialog.
                host.onRefresh();
            }
        });
        
        //load the fragment pager
        pager = v.findViewById(R.id.dialog_tutorial_view_pager);
        // The child fragment manager makes the page fragments belong to this dialog fragment.
        adapter = new TutorialPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // A limit of 8 is at least the 7 other pages, so once created, every page is kept and
        // swiping never destroys page state.
        pager.setOffscreenPageLimit(8);
        pager.setPageMargin(0);
        
        //load the dots
        dot0 = v.findViewById(R.id.dialog_tutorial_btn_dot0);
        dot1 = v.findViewById(R.id.dialog_tutorial_btn_dot1);
        dot2 = v.findViewById(R.id.dialog_tutorial_btn_dot2);
        dot3 = v.findViewById(R.id.dialog_tutorial_btn_dot3);
        dot4 = v.findViewById(R.id.dialog_tutorial_btn_dot4);
        dot5 = v.findViewById(R.id.dialog_tutorial_btn_dot5);
        dot6 = v.findViewById(R.id.dialog_tutorial_btn_dot6);
        dot7 = v.findViewById(R.id.dialog_tutorial_btn_dot7);
        
        //select only the first dot
        dot0.setSelected(true);
        // The pager does not call onPageSelected for the starting page 0, so this initial
        // selection stands until the first swipe.
        dot1.setSelected(false);
        dot2.setSelected(false);
        dot3.setSelected(false);
        dot4.setSelected(false);
        dot5.setSelected(false);
        dot6.setSelected(false);
        dot7.setSelected(false);
        
        //load the finish button
        finishButton = v.findViewById(R.id.dialog_tutorial_btn_finish);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The finish button has the same effect as skip: it only calls host.onRefresh().
                host.onRefresh();
            }
        });
        
        //request a window without title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        //add a page listener to the ViewPager so the dots can change according to the position
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i)
            {
                //set all dots to unselected, then select the one with the correct position
                //afterwards
                dot0.setSelected(false);
                dot1.setSelected(false);
                dot2.setSelected(false);
                dot3.setSelected(false);
                dot4.setSelected(false);
                dot5.setSelected(false);
                dot6.setSelected(false);
                dot7.setSelected(false);

                //by default: show the skip button and hide the finish button
                skipButton.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the finish button's space in the layout, unlike the GONE used
                // for skip on the last page.
                finishButton.setVisibility(View.INVISIBLE);
                
                // Page i selects dot i; for example, swiping to page 3 leaves only dot3 selected.
                switch (i)
                {
                    case 0: dot0.setSelected(true); break;
                    case 1: dot1.setSelected(true); break;
                    case 2: dot2.setSelected(true); break;
                    case 3: dot3.setSelected(true); break;
                    case 4: dot4.setSelected(true); break;
                    case 5: dot5.setSelected(true); break;
                    case 6: dot6.setSelected(true); break;
                    case 7: dot7.setSelected(true);
                        //if the page is 7 (last), hide the skip button and show the 
                        //finish button
                        skipButton.setVisibility(View.GONE);
                        // Leaving page 7 restores skip and hides finish through the defaults set
                        // above the switch.
                        finishButton.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        return v;
    }

    public RefreshListener host;
    
    /**
     * The pager adapter for the eight tutorial pages
     */
    public class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // This count must match the eight dots and the last-page case 7 in the page listener.
            return 8;
        }

        /**
         * The eight tutorial pages in order, each showing its own image.
         */
        @Override
        public Fragment getItem(int position) {
            // A new fragment is created for each call; the state adapter calls this only for pages
            // it does not already hold.
            switch (position) {
                case 0: return new IntroFragment();
                case 1: return new OnboardingFragment();
                case 2: return new PromoFragment();
                case 3: return new TutorialFragment();
                case 4: return new HelpFragment();
                case 5: return new FaqFragment();
                case 6: return new AboutFragment();
                // The default branch covers page 7.
                default: return new SettingsFragment();
            }
        }
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // The static flag makes this a no-op while any instance is showing, so repeated calls
        // cannot stack copies.
        if (isShown)
            return;

        super.show(manager, tag);
        // The flag is set after super.show(), which only schedules the fragment transaction.
        isShown = true;
    }
}
