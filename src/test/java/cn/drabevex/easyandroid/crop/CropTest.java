package cn.drabevex.easyandroid.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import cn.drabevex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The crop step of the avatar path: confirming the crop screen writes the framed square as a JPEG
 * into the cache dir and returns its path for request 10021.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    @Test
    public void confirmWritesSquareJpegAndReturnsItsPath() throws Exception {
        File source = File.createTempFile("source", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", source);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Crop.of(caller, source).asSquare().start(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(10021, started.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        // The title bar's right action is the confirm.
        ((ViewGroup) ((ViewGroup) crop.findViewById(R.id.titlebar)).getChildAt(2)).getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File output = new File(Crop.getOutputFilePath(shadowOf(crop).getResultIntent()));
        assertEquals(crop.getCacheDir(), output.getParentFile());
        byte[] bytes = Files.readAllBytes(output.toPath());
        assertTrue(bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
        BufferedImage image = ImageIO.read(output);
        assertEquals(image.getWidth(), image.getHeight());
        // The first frame covers 80% of the shorter side.
        assertEquals(160, image.getWidth(), 1);
    }
}
