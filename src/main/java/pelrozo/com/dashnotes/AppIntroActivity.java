/*
 * Shows a full-screen introduction of six pages in a ViewPager with a parallax page transformer.
 * IntroPagerAdapter builds one IntroSectionFragment per page and passes it a section number from 1
 * to 6. Each fragment fills the shared layout for its section, highlights that section's indicator
 * label, and wires back and next buttons that jump the pager to the neighbouring pages through the
 * static pager field. The last page's button finishes the activity, and onStop sets show_intro to
 * false in the sort_by preferences.
 */
package pelrozo.com.dashnotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AppIntroActivity extends AppCompatActivity {
    private IntroPagerAdapter pagerAdapter;
    /**
     * Static because the listeners in the static IntroSectionFragment have no reference to the
     * activity; onCreate overwrites it each time the activity is created.
     */
    private static ViewPager pager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature and the fullscreen flags are set before setContentView, because
        // window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_app_intro);
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.container);
        pager.setAdapter(pagerAdapter);
        // The transformer is applied to each page as it scrolls, with pages drawn in normal order.
        pager.setPageTransformer(false, new ParallaxPageTransformer());
        // The action bar, if there is one, is hidden as well as the window title.
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page buttons reach the pager through this static field; it lets go of this screen's.
        if (pager == findViewById(R.id.container)) {
            pager = null;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app_intro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class IntroPagerAdapter extends FragmentPagerAdapter {
        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are numbered from 1 in the fragment arguments.
          return IntroSectionFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // The six sections handled in onCreateView match this count; any higher section number
            // would fall through every branch and leave the page unwired.
            return 6;
        }
    }

    /**
     * Static so the framework can recreate it without an activity instance; its only input is the
     * section number stored in its arguments.
     */
    public static class IntroSectionFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static IntroSectionFragment newInstance(int sectionNumber) {
            IntroSectionFragment fragment = new IntroSectionFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Every section inflates the same layout and differs only in the highlighted label,
            // the image, the body text and the button targets.
            View rootView = inflater.inflate(R.layout.fragment_app_intro, container, false);
            // The title font is loaded from the app's assets each time a page view is created.
            Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), "BroshK.otf");
            TextView title = (TextView)rootView.findViewById(R.id.textView55);
            title.setTypeface(tf);
            final Button backButton = (Button)rootView.findViewById(R.id.button57);
            final Button nextButton = (Button)rootView.findViewById(R.id.button58);
            final TextView bodyText=(TextView)rootView.findViewById(R.id.textView60);
            ImageView imageView=(ImageView)rootView.findViewById(R.id.imageView9);
            // Section 1 is the first page, so its back button is hidden and next goes to pager
            // index 1.
            if(getArguments().getInt(ARG_SECTION_NUMBER)==1){
                backButton.setVisibility(View.GONE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(1);
                    }
                });
                TextView section1 = (TextView)rootView.findViewById(R.id.textView56);
                section1.setBackgroundColor(Color.parseColor("#96FFFFFF"));
                bodyText.setText("Dash Notes is here to help you organize your life and make it better\n\nSwipe left to continue");
            }
            else if(getArguments().getInt(ARG_SECTION_NUMBER)==2){
                TextView section2 = (TextView)rootView.findViewById(R.id.textView57);
                section2.setBackgroundColor(Color.parseColor("#96FFFFFF"));
                // Button targets are zero-based pager indices one below and one above this page's
                // own: section 2 sits at index 1, so next goes to 2 and back goes to 0.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(2);
                    }
                });
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(0);
                    }
                });
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes the image at full resolution, without downscaling.
                options.inSampleSize = 1;
                Bitmap image=BitmapFactory.decodeResource(getResources(), R.drawable.pp1, options);
                imageView.setImageBitmap(image);
                bodyText.setText("Dash Notes is equiped with various text effects like bold, italic, strikethrough and bullet points to enable you to create effective notes. You can also choose different note colors for easier grouping");
            }
            else if(getArguments().getInt(ARG_SECTION_NUMBER)==3){
                TextView section3 = (TextView)rootView.findViewById(R.id.textView58);
                section3.setBackgroundColor(Color.parseColor("#96FFFFFF"));
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(3);
                    }
                });
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(1);
                    }
                });
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap image=BitmapFactory.decodeResource(getResources(), R.drawable.pp2, options);
                imageView.setImageBitmap(image);
                bodyText.setText("Dash Notes supports images and voice audio recording to enable you to make even more rich notes and reminders");
            }
            else if(getArguments().getInt(ARG_SECTION_NUMBER)==4){
                TextView section4 = (TextView)rootView.findViewById(R.id.textView59);
                section4.setBackgroundColor(Color.parseColor("#96FFFFFF"));
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(4);
                    }
                });
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(2);
                    }
                });
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap image=BitmapFactory.decodeResource(getResources(), R.drawable.pp3, options);
                imageView.setImageBitmap(image);
                bodyText.setText("You can place your notes in the Vault area where they are kept safe with a passcode of your choice");
            }
            else if(getArguments().getInt(ARG_SECTION_NUMBER)==5){
                TextView section5 = (TextView)rootView.findViewById(R.id.textView61);
                section5.setBackgroundColor(Color.parseColor("#96FFFFFF"));
                bodyText.setText("You can add widgets of any note to your home screen or lock screen. Click on the title bar to view the note in the app");

                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(5);
                    }
                });
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(3);
                    }
                });
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;

                Bitmap image=BitmapFactory.decodeResource(getResources(), R.drawable.pp4, options);
                imageView.setImageBitmap(image);
            }
            else if(getArguments().getInt(ARG_SECTION_NUMBER)==6){
                // The last section has no next page: its next button is relabelled DONE and
                // finishes the activity, and the subtitle text and size are replaced.
                TextView section6 = (TextView)rootView.findViewById(R.id.textView62);
                section6.setBackgroundColor(Color.parseColor("#96FFFFFF"));
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(4);
                    }
                });
                nextButton.setText("DONE");
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                TextView subtitle = (TextView)rootView.findViewById(R.id.textView54);
                subtitle.setText("enjoy");
                subtitle.setTextSize(16);
                bodyText.setText("Don't forget to create an account to use our UNLIMITED cloud service for FREE so that you can backup and never lose your information even when you lose your device.");

            }


            return rootView;
        }
    }



    @Override
    protected void onStop(){
        super.onStop();
        SharedPreferences preferences =getSharedPreferences("sort_by", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_intro", false);
        // apply writes in the background, so onStop does not wait on disk.
        editor.apply();


    }

}
