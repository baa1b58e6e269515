/*
 * Wraps the View methods that transform a matrix to global and local coordinates. When the runtime
 * lacks one of them, the resulting NoSuchMethodError clears a static flag. Later calls on any
 * instance then skip that method and leave the matrix unchanged.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;

public class ViewTransformHelper extends ViewTransformBase {
    /**
     * Both flags are static, so they are shared by all instances; they start true and are only
     * ever cleared.
     */
    public static boolean globalTransformSupported = true;
    public static boolean localTransformSupported = true;

    @SuppressLint({"NewApi"})
    public void transformToGlobal(View view, Matrix matrix) {
        if (globalTransformSupported) {
            try {
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError e) {
                globalTransformSupported = false;
            }
        }
    }

    @SuppressLint({"NewApi"})
    public void transformToLocal(View view, Matrix matrix) {
        if (localTransformSupported) {
            try {
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError e) {
                localTransformSupported = false;
            }
        }
    }
}
