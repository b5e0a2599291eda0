/*
 * Loads three remote images into three Fresco SimpleDraweeViews. The first uses a controller built
 * explicitly from an ImageRequest, and the other two use setImageURI. Fresco must already be
 * initialized when setContentView inflates these views.
 */
package net.briverix.blackboxservice;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public class TestImage extends AppCompatActivity {
    private SimpleDraweeView my_image_view, my_image_view2, my_image_view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_image);

        my_image_view = findViewById(R.id.my_image_view);
        my_image_view2 = findViewById(R.id.my_image_view2);
        my_image_view3 = findViewById(R.id.my_image_view3);

        // Building an ImageRequest first lets request options be attached; none beyond the URI are
        // set here.
        ImageRequest request1 = ImageRequest.fromUri(Uri.parse("https://api1.service.example:124//images//a636964499073427241.jpg"));
        AbstractDraweeController controller1 = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request1)
                .setOldController(my_image_view.getController())
                .build();

        Uri uri = Uri.parse("https://i.imgur.com/IJF8x9D.jpg");
        Uri uri2 = Uri.parse("https://raw.githubusercontent.com/facebook/fresco/master/docs/static/logo.png");
        my_image_view.setController(controller1);

        // setImageURI builds a default controller internally for the given URI.
        my_image_view2.setImageURI(uri);
        my_image_view3.setImageURI(uri2);
    }
}
