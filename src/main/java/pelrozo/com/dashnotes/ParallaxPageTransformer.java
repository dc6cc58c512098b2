package pelrozo.com.dashnotes;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // position runs from -1 to 1 while the page is visible. The offset grows with the distance
        // from the centre.
        float width = view.getWidth()*position;

        float absPosition = Math.abs(position);

        // Off-screen pages get no changes here. A centred page (position 0) is set back to full
        // alpha and no translation.
        if (position <= -1.0f || position >= 1.0f) {

        } else {
            view.findViewById(R.id.textView55).setAlpha(1 - absPosition);
            {
                View v = view.findViewById(R.id.imageView9);
                // The image and the caption move in opposite vertical directions. For example,
                // width 1000 at position 0.5 gives -250 and +250, both at alpha 0.5.
                v.setTranslationY(-width / 2);
                v.setAlpha(1 - absPosition);
            }
            {
                View v = view.findViewById(R.id.textView60);
                v.setTranslationY(width / 2);
                v.setAlpha(1 - absPosition);
            }
        }
    }
}
