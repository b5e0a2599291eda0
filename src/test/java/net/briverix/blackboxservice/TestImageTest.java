/*
 * Opens the image test screen and checks each of its three drawee views against controllers built
 * with Fresco's builder. Each view must hold the image request for the URL at its own index, and
 * must not match the URL at the next index.
 */
package net.briverix.blackboxservice;

import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The image test screen, with Fresco initialised by AppController. */
@RunWith(RobolectricTestRunner.class)
public class TestImageTest extends AppTest {

    @Test
    public void eachViewGetsItsImageRequest() {
        // The builder calls in expected need Fresco to be initialised already, so the test stops
        // here first if it is not.
        assertTrue(Fresco.hasBeenInitialized());
        TestImage screen = start(TestImage.class, new Intent());
        String[] urls = {"https://api1.service.example:124//images//a636964499073427241.jpg",
                "https://i.imgur.com/IJF8x9D.jpg",
                "https://raw.githubusercontent.com/facebook/fresco/master/docs/static/logo.png"};
        int[] ids = {R.id.my_image_view, R.id.my_image_view2, R.id.my_image_view3};
        for (int i = 0; i < ids.length; i++) {
            // The cast only succeeds if the view's controller came from Fresco's pipeline;
            // isSameImageRequest then compares that controller's request with the one built by
            // expected.
            PipelineDraweeController c = (PipelineDraweeController) ((SimpleDraweeView) screen.findViewById(ids[i])).getController();
            assertTrue(urls[i], c.isSameImageRequest(expected(i, urls[i])));
            // The index wraps with % 3, so each view is also checked against another view's URL:
            // for i = 0 that is urls[1], and for i = 2 it is urls[0].
            assertFalse(urls[i], c.isSameImageRequest(expected(i, urls[(i + 1) % 3])));
        }
    }

    /** The first view's request is an ImageRequest built from its URI; setImageURI's requests rotate at render time. */
    private static PipelineDraweeController expected(int view, String url) {
        return (PipelineDraweeController) (view == 0
                ? Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(url))
                : Fresco.newDraweeControllerBuilder().setUri(url)).build();
    }
}
