/*
 * Runs under Robolectric to check small view helpers: app-bar commands that expand, collapse and
 * pre-scroll an AppBarLayout, a circular reveal animator, view-to-global matrix transforms, a
 * drawable alpha property, font temp-file utilities and a java.util.logging adapter. Each test
 * builds real Android objects from the application context and checks an observable result such as
 * a translation, mapped points or file bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.PreScrollCommand;
import com.google.android.material.appbar.SetExpandedCommand;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appBarCommandsExpandCollapseAndScroll() {
        // The bar is laid out 50 tall so collapsing has a range: this AppBarLayout treats minus
        // its height as fully collapsed.
        AppBarLayout bar = new AppBarLayout(context);
        bar.layout(0, 0, 100, 50);
        assertTrue(new SetExpandedCommand(bar, false).perform(bar));
        assertEquals(-50, bar.getTranslationY(), 0);
        new SetExpandedCommand(bar, true).perform(bar);
        assertEquals(0, bar.getTranslationY(), 0);
        CoordinatorLayout parent = new CoordinatorLayout(context);
        AppBarLayout.BaseBehavior behavior = new AppBarLayout.BaseBehavior();
        // Pre-scrolling by 30 moves the bar from 0 to -30; the second 30 would reach -60 but is
        // clamped at -50, the bar's height.
        assertTrue(new PreScrollCommand(behavior, parent, bar, parent, 30).perform(bar));
        assertEquals(-30, bar.getTranslationY(), 0);
        new PreScrollCommand(behavior, parent, bar, parent, 30).perform(bar);
        assertEquals(-50, bar.getTranslationY(), 0);
    }

    @Test
    public void revealAnimatorMovesRevealInfo() {
        CircularRevealFrameLayout view = new CircularRevealFrameLayout(context);
        // Building the animator before any RevealInfo is set must fail with exactly this message.
        assertEquals("Caller must set a non-null RevealInfo before calling this.", assertThrows(IllegalStateException.class,
                () -> RevealAnimatorHelper.createRevealAnimator(view, 1, 2, 3)).getMessage());
        view.setRevealInfo(new CircularRevealView.RevealInfo(0, 0, 10));
        Robolectric.setupActivity(Activity.class).setContentView(view);
        AnimatorSet set = (AnimatorSet) RevealAnimatorHelper.createRevealAnimator(view, 20, 40, 30);
        set.start();
        ValueAnimator animator = (ValueAnimator) set.getChildAnimations().get(0);
        // Halfway from centre (0, 0) radius 10 to (20, 40) radius 30 gives (10, 20) radius 20,
        // read back from the view's RevealInfo.
        animator.setCurrentFraction(0.5f);
        CircularRevealView.RevealInfo info = view.getRevealInfo();
        assertArrayEquals(new float[]{10, 20, 20}, new float[]{info.centerX, info.centerY, info.radius}, 0);
    }

    @Test
    public void transformsFollowTheViewPosition() {
        View view = new View(context);
        // Left 10 and top 20 plus translationX 5 put local (1, 1) at global (16, 21); the local
        // matrix must map that point back to (1, 1).
        view.layout(10, 20, 30, 40);
        view.setTranslationX(5);
        ViewTransformHelper helper = new ViewTransformHelper();
        Matrix toGlobal = new Matrix();
        helper.transformToGlobal(view, toGlobal);
        Matrix toLocal = new Matrix();
        helper.transformToLocal(view, toLocal);
        float[] point = {1, 1};
        toGlobal.mapPoints(point);
        assertArrayEquals(new float[]{16, 21}, point, 0);
        toLocal.mapPoints(point);
        assertArrayEquals(new float[]{1, 1}, point, 0);
    }

    @Test
    public void drawableAlphaProperty() {
        GradientDrawable drawable = new GradientDrawable();
        DrawableAlphaProperty.ALPHA_COMPAT.set(drawable, 100);
        assertEquals(100, DrawableAlphaProperty.ALPHA_COMPAT.get(drawable));
    }

    @Test
    public void fontFiles() throws Exception {
        // Two calls must give two distinct files, both existing in the cache directory.
        File first = TypefaceFileUtil.createTempFontFile(context);
        File second = TypefaceFileUtil.createTempFontFile(context);
        assertEquals(context.getCacheDir(), first.getParentFile());
        assertTrue(first.exists() && second.exists() && !first.equals(second));

        // A drawable resource serves as raw data: the written file must match the resource's
        // bytes, and mapping the file's Uri must return those same bytes.
        assertTrue(TypefaceFileUtil.writeRawResourceToFile(first, context.getResources(), com.ddxv.app.R.drawable.appicon));
        byte[] bytes = Files.readAllBytes(first.toPath());
        assertArrayEquals(context.getResources().openRawResource(com.ddxv.app.R.drawable.appicon).readAllBytes(), bytes);
        ByteBuffer buffer = TypefaceFileUtil.mapUriToBuffer(context, Uri.fromFile(first));
        byte[] mapped = new byte[buffer.remaining()];
        buffer.get(mapped);
        assertArrayEquals(bytes, mapped);

        // Copying into a directory instead of a file must return false rather than throw, and
        // mapping the Uri of a deleted file gives null.
        assertFalse(TypefaceFileUtil.copyStreamToFile(context.getCacheDir(), new ByteArrayInputStream(bytes)));
        second.delete();
        assertNull(TypefaceFileUtil.mapUriToBuffer(context, Uri.fromFile(second)));
    }

    @Test
    public void juliLoggerLogsDebugAtFine() {
        List<LogRecord> records = new ArrayList<>();
        // The handler captures records published to this named logger, and the level is lowered to
        // FINE so the debug call is not filtered out.
        Logger logger = Logger.getLogger("unnamed.test");
        logger.setLevel(Level.FINE);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        // logDebug must map to Level.FINE and pass the message text through unchanged.
        new JuliLogger("unnamed.test").logDebug("hello");
        assertEquals(Level.FINE, records.get(0).getLevel());
        assertEquals("hello", records.get(0).getMessage());
    }
}
