/*
 * Full-screen image viewer that decodes the file path passed in the intent and hands the bitmap to
 * TouchImageView for panning and zooming.
 */
package pelrozo.com.dashnotes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the image file named by the "imagePath" extra in the pan and zoom TouchImageView.
 */
public class ViewImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        // The null check covers themes that supply no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TouchImageView imageView = (TouchImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath")));
    }
}
